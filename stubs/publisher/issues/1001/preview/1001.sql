-- Preview of sample issue 1001: the database the reader downloads as preview/1001.db.
-- It holds the cover story only; file names are relative to the preview folder,
-- where preview/1001.zip is unpacked.

PRAGMA page_size = 512;
CREATE TABLE metadata (key TEXT, value TEXT);
CREATE TABLE article (id INTEGER PRIMARY KEY, page_type INTEGER, page_number INTEGER, orientation INTEGER, attribute TEXT);
CREATE TABLE snap_page (id INTEGER PRIMARY KEY, image TEXT, parent_id INTEGER, sub_page_number INTEGER, thumbnail TEXT, width INTEGER, height INTEGER);
CREATE TABLE zoomable_page (id INTEGER PRIMARY KEY, image TEXT, parent_id INTEGER, sort INTEGER, thumbnail TEXT, width INTEGER, height INTEGER);
CREATE TABLE html_page (id INTEGER PRIMARY KEY, image TEXT, parent_id INTEGER, thumbnail TEXT, width INTEGER, height INTEGER);
CREATE TABLE help_page (id INTEGER PRIMARY KEY, image TEXT, parent_id INTEGER, thumbnail TEXT, width INTEGER, height INTEGER);
CREATE TABLE long_page (id INTEGER PRIMARY KEY, parent_id INTEGER, thumbnail TEXT, width INTEGER, height INTEGER);
CREATE TABLE long_page_image (id INTEGER PRIMARY KEY, parent_id INTEGER, parent_type INTEGER, layer_order INTEGER, attribute TEXT, rect TEXT);
CREATE TABLE toc_section (id INTEGER PRIMARY KEY, title TEXT, thumbnail_url TEXT, thumbnail_type TEXT, sorting INTEGER);
CREATE TABLE toc_group (id INTEGER PRIMARY KEY, title TEXT, thumbnail_url TEXT, selected_thumbnail_url TEXT, thumbnail_type TEXT, section_id INTEGER, sorting INTEGER, orientation INTEGER);
CREATE TABLE action_item (id INTEGER PRIMARY KEY, parent_id INTEGER, parent_type INTEGER, layer INTEGER, attribute TEXT, rect TEXT);
CREATE TABLE addon_item AS SELECT * FROM action_item;
CREATE TABLE audio_item AS SELECT * FROM action_item;
CREATE TABLE audio_item_pause_image AS SELECT * FROM action_item;
CREATE TABLE audio_item_play_image AS SELECT * FROM action_item;
CREATE TABLE button_item AS SELECT * FROM action_item;
CREATE TABLE html_item AS SELECT * FROM action_item;
CREATE TABLE image_seq_item AS SELECT * FROM action_item;
CREATE TABLE image_seq_item_image AS SELECT * FROM action_item;
CREATE TABLE jump_to_page_item AS SELECT * FROM action_item;
CREATE TABLE jump_to_url_item AS SELECT * FROM action_item;
CREATE TABLE multistate_item AS SELECT * FROM action_item;
CREATE TABLE multistate_item_image AS SELECT * FROM action_item;
CREATE TABLE popup_item AS SELECT * FROM action_item;
CREATE TABLE scroll_window_item AS SELECT * FROM action_item;
CREATE TABLE scroll_window_item_image AS SELECT * FROM action_item;
CREATE TABLE slideshow_item AS SELECT * FROM action_item;
CREATE TABLE slideshow_item_image AS SELECT * FROM action_item;
CREATE TABLE video_item AS SELECT * FROM action_item;
CREATE TABLE zoomable_window_item AS SELECT * FROM action_item;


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
