-- The issue database's tables, shared by the sample issues: build.sh runs it before each
-- <key>.sql.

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
