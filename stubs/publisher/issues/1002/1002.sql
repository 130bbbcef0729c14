-- Sample issue 1002 (paid, product id issue_1002): the issue database the reader downloads
-- as 1002.db once the issue is bought. File names are relative to the issue folder,
-- where 1002.zip is unpacked.

INSERT INTO metadata VALUES ('content.scale', 'NO'), ('content.stretch', 'YES');

INSERT INTO article VALUES
 (1, 0, 1, 0, '{"articleUri":"paid-story","mappingArticleUri":"paid-story","name":"Paid story","tocSection":"Features","tocGroup":"Paid story","tocDescription":"One page","scaleFactor":0.75}'),
 (2, 0, 1, 1, '{"articleUri":"paid-story","mappingArticleUri":"paid-story","name":"Paid story","tocSection":"Features","tocGroup":"Paid story","tocDescription":"One page","scaleFactor":1.3333}');
INSERT INTO snap_page VALUES
 (101, 'pages/paid-p1.png', 1, 0, 'thumbs/paid-p1.png', 768, 1024),
 (201, 'pages/paid-l1.png', 2, 0, 'thumbs/paid-l1.png', 1024, 768);

INSERT INTO toc_section VALUES (1, 'Features', 'toc/features.png', 'image', 1);
INSERT INTO toc_group VALUES
 (11, 'Paid story', 'toc/paid-story.png', NULL, 'image', 1, 1, 0),
 (21, 'Paid story', 'toc/paid-story.png', NULL, 'image', 1, 1, 1);
