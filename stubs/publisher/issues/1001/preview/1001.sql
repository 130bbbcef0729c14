-- Preview of sample issue 1001: the database the reader downloads as preview/1001.db.
-- It holds the cover story only; file names are relative to the preview folder,
-- where preview/1001.zip is unpacked.

INSERT INTO metadata VALUES ('content.scale', 'YES'), ('content.stretch', 'NO');

INSERT INTO article VALUES
 (1, 0, 1, 0, '{"articleUri":"cover-story","mappingArticleUri":"cover-story","name":"Cover story","tocSection":"Features","tocGroup":"Cover story","tocDescription":"Preview: two pages","scaleFactor":0.75}'),
 (5, 0, 1, 1, '{"articleUri":"cover-story","mappingArticleUri":"cover-story","name":"Cover story","tocSection":"Features","tocGroup":"Cover story","tocDescription":"Preview: two pages","scaleFactor":1.3333}');
INSERT INTO snap_page VALUES
 (101, 'pages/cover-p1.png', 1, 0, 'thumbs/cover-p1.png', 768, 1024),
 (102, 'pages/cover-p2.png', 1, 1, 'thumbs/cover-p2.png', 768, 1024),
 (201, 'pages/cover-l1.png', 5, 0, 'thumbs/cover-l1.png', 1024, 768),
 (202, 'pages/cover-l2.png', 5, 1, 'thumbs/cover-l2.png', 1024, 768);

INSERT INTO toc_section VALUES (1, 'Features', 'toc/features.png', 'image', 1);
INSERT INTO toc_group VALUES
 (11, 'Cover story', 'toc/cover-story.png', NULL, 'image', 1, 1, 0),
 (21, 'Cover story', 'toc/cover-story.png', NULL, 'image', 1, 1, 1);
