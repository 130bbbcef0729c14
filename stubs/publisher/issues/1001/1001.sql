-- Sample issue 1001 (free): the issue database the reader downloads as 1001.db.
-- File names are relative to the issue folder, where 1001.zip is unpacked.
-- Parent types: 0 snap page, 1 long page, 2 html page, 4 zoomable page,
-- 1000 article, otherwise the code of the parent interactivity (InteractivityType).

INSERT INTO metadata VALUES ('content.scale', 'YES'), ('content.stretch', 'NO');

-- Articles, stored out of page order. Portrait 1-4, landscape 5-8.
INSERT INTO article VALUES
 (3, 1, 3, 0, '{"articleUri":"long-read","mappingArticleUri":"long-read","name":"Long read","tocSection":"Extras","tocGroup":"Long read","tocDescription":"One long page built from images","scaleFactor":0.75}'),
 (1, 0, 1, 0, '{"articleUri":"cover-story","mappingArticleUri":"cover-story","name":"Cover story","tocSection":"Features","tocGroup":"Cover story","tocDescription":"Two pages of interactive items","scaleFactor":0.75}'),
 (4, 4, 4, 0, '{"articleUri":"zoom-map","mappingArticleUri":"zoom-map","name":"Zoom map","tocSection":"Extras","tocGroup":"Zoom map","tocDescription":"A page to zoom into","scaleFactor":0.75}'),
 (2, 2, 2, 0, '{"articleUri":"html-article","mappingArticleUri":"html-article","name":"Html article","tocSection":"Features","tocGroup":"Html article","tocDescription":"A page written in HTML","scaleFactor":0.75}'),
 (8, 4, 4, 1, '{"articleUri":"zoom-map","mappingArticleUri":"zoom-map","name":"Zoom map","tocSection":"Extras","tocGroup":"Zoom map","tocDescription":"A page to zoom into","scaleFactor":1.3333}'),
 (6, 2, 2, 1, '{"articleUri":"html-article","mappingArticleUri":"html-article","name":"Html article","tocSection":"Features","tocGroup":"Html article","tocDescription":"A page written in HTML","scaleFactor":1.3333}'),
 (5, 0, 1, 1, '{"articleUri":"cover-story","mappingArticleUri":"cover-story","name":"Cover story","tocSection":"Features","tocGroup":"Cover story","tocDescription":"Two pages of interactive items","scaleFactor":1.3333}'),
 (7, 1, 3, 1, '{"articleUri":"long-read","mappingArticleUri":"long-read","name":"Long read","tocSection":"Extras","tocGroup":"Long read","tocDescription":"One long page built from images","scaleFactor":1.3333}');

-- Pages: second snap page stored before the first.
INSERT INTO snap_page VALUES
 (102, 'pages/cover-p2.png', 1, 1, 'thumbs/cover-p2.png', 768, 1024),
 (101, 'pages/cover-p1.png', 1, 0, 'thumbs/cover-p1.png', 768, 1024),
 (202, 'pages/cover-l2.png', 5, 1, 'thumbs/cover-l2.png', 1024, 768),
 (201, 'pages/cover-l1.png', 5, 0, 'thumbs/cover-l1.png', 1024, 768);
INSERT INTO html_page VALUES
 (103, 'html/article-p.html', 2, 'thumbs/html-p.png', 768, 1024),
 (203, 'html/article-l.html', 6, 'thumbs/html-l.png', 1024, 768);
INSERT INTO long_page VALUES
 (104, 3, 'thumbs/long-p.png', 768, 3072),
 (204, 7, 'thumbs/long-l.png', 1024, 2304);
INSERT INTO zoomable_page VALUES
 (105, 'zoom/map-p.png', 4, 0, 'thumbs/zoom-p.png', 1536, 2048),
 (205, 'zoom/map-l.png', 8, 0, 'thumbs/zoom-l.png', 2048, 1536);

-- Images of the long pages; the rule between parts is the same file each time.
INSERT INTO long_page_image VALUES
 (305, 104, 1, 4, '{"image":"long/long-p-bottom.png"}', '{"rect":{"x":0,"y":2048,"width":768,"height":1024}}'),
 (301, 104, 1, 0, '{"image":"long/long-p-top.png"}', '{"rect":{"x":0,"y":0,"width":768,"height":1000}}'),
 (302, 104, 1, 1, '{"image":"long/rule.png"}', '{"rect":{"x":0,"y":1000,"width":768,"height":24}}'),
 (303, 104, 1, 2, '{"image":"long/long-p-middle.png"}', '{"rect":{"x":0,"y":1024,"width":768,"height":1000}}'),
 (304, 104, 1, 3, '{"image":"long/rule.png"}', '{"rect":{"x":0,"y":2024,"width":768,"height":24}}'),
 (311, 204, 1, 0, '{"image":"long/long-l-top.png"}', '{"rect":{"x":0,"y":0,"width":1024,"height":750}}'),
 (312, 204, 1, 1, '{"image":"long/rule.png"}', '{"rect":{"x":0,"y":750,"width":1024,"height":18}}'),
 (313, 204, 1, 2, '{"image":"long/long-l-middle.png"}', '{"rect":{"x":0,"y":768,"width":1024,"height":750}}'),
 (314, 204, 1, 3, '{"image":"long/rule.png"}', '{"rect":{"x":0,"y":1518,"width":1024,"height":18}}'),
 (315, 204, 1, 4, '{"image":"long/long-l-bottom.png"}', '{"rect":{"x":0,"y":1536,"width":1024,"height":768}}');

-- Table of contents: one group per article and orientation.
INSERT INTO toc_section VALUES
 (1, 'Features', 'toc/features.png', 'image', 1),
 (2, 'Extras', 'toc/extras.png', 'image', 2);
INSERT INTO toc_group VALUES
 (11, 'Cover story', 'toc/cover-story.png', NULL, 'image', 1, 1, 0),
 (12, 'Html article', 'toc/html-article.png', NULL, 'image', 1, 2, 0),
 (13, 'Long read', 'toc/long-read.png', NULL, 'image', 2, 1, 0),
 (14, 'Zoom map', 'toc/zoom-map.png', NULL, 'image', 2, 2, 0),
 (21, 'Cover story', 'toc/cover-story.png', NULL, 'image', 1, 1, 1),
 (22, 'Html article', 'toc/html-article.png', NULL, 'image', 1, 2, 1),
 (23, 'Long read', 'toc/long-read.png', NULL, 'image', 2, 1, 1),
 (24, 'Zoom map', 'toc/zoom-map.png', NULL, 'image', 2, 2, 1);

-- Interactivities. Portrait ids 4xx, landscape 5xx; rects of children are relative to their parent.
-- Cover page 1: a multistate with three states, buttons acting on it and on the audio, jumps.
INSERT INTO multistate_item VALUES
 (401, 101, 0, 1, '{"name":"Colours","autoTransitionDuration":0.3,"stateTransitionDuration":0.3,"crossFadeDuration":0.3}', '{"rect":{"x":84,"y":96,"width":600,"height":400}}'),
 (501, 201, 0, 1, '{"name":"Colours","autoTransitionDuration":0.3,"stateTransitionDuration":0.3,"crossFadeDuration":0.3}', '{"rect":{"x":112,"y":64,"width":560,"height":380}}');
INSERT INTO multistate_item_image VALUES
 (404, 401, 112, 2, '{"name":"Blue","defaultImage":"states/blue.png"}', '{"rect":{"x":0,"y":0,"width":600,"height":400}}'),
 (402, 401, 112, 0, '{"name":"Red","defaultImage":"states/red.png","isDefault":true}', '{"rect":{"x":0,"y":0,"width":600,"height":400}}'),
 (403, 401, 112, 1, '{"name":"Green","defaultImage":"states/green.png"}', '{"rect":{"x":0,"y":0,"width":600,"height":400}}'),
 (502, 501, 112, 0, '{"name":"Red","defaultImage":"states/red.png","isDefault":true}', '{"rect":{"x":0,"y":0,"width":560,"height":380}}'),
 (503, 501, 112, 1, '{"name":"Green","defaultImage":"states/green.png"}', '{"rect":{"x":0,"y":0,"width":560,"height":380}}'),
 (504, 501, 112, 2, '{"name":"Blue","defaultImage":"states/blue.png"}', '{"rect":{"x":0,"y":0,"width":560,"height":380}}');
INSERT INTO button_item VALUES
 (405, 101, 0, 2, '{"name":"Next","defaultImage":"buttons/next.png","selectedImage":"buttons/next-on.png"}', '{"rect":{"x":84,"y":540,"width":180,"height":72}}'),
 (407, 101, 0, 3, '{"name":"Red","defaultImage":"buttons/red.png","selectedImage":"buttons/red-on.png"}', '{"rect":{"x":294,"y":540,"width":180,"height":72}}'),
 (412, 101, 0, 5, '{"name":"Stop","defaultImage":"buttons/stop.png","selectedImage":"buttons/stop-on.png"}', '{"rect":{"x":504,"y":636,"width":180,"height":72}}'),
 (416, 101, 0, 8, '{"name":"Previous","defaultImage":"buttons/prev.png","selectedImage":"buttons/prev-on.png"}', '{"rect":{"x":84,"y":636,"width":180,"height":72}}'),
 (505, 201, 0, 2, '{"name":"Next","defaultImage":"buttons/next.png","selectedImage":"buttons/next-on.png"}', '{"rect":{"x":712,"y":64,"width":200,"height":72}}'),
 (507, 201, 0, 3, '{"name":"Red","defaultImage":"buttons/red.png","selectedImage":"buttons/red-on.png"}', '{"rect":{"x":712,"y":156,"width":200,"height":72}}'),
 (512, 201, 0, 5, '{"name":"Stop","defaultImage":"buttons/stop.png","selectedImage":"buttons/stop-on.png"}', '{"rect":{"x":712,"y":340,"width":200,"height":72}}'),
 (516, 201, 0, 8, '{"name":"Previous","defaultImage":"buttons/prev.png","selectedImage":"buttons/prev-on.png"}', '{"rect":{"x":712,"y":424,"width":200,"height":64}}');
-- Action types (constants.Constants): 0 change state, 1 next state, 2 previous state, 7 stop media.
INSERT INTO action_item VALUES
 (406, 405, 115, 0, '{"actionType":1,"targetType":112,"targetPid":"401"}', '{}'),
 (408, 407, 115, 0, '{"actionType":0,"targetType":112,"targetPid":"402"}', '{}'),
 (413, 412, 115, 0, '{"actionType":7,"targetType":106,"targetPid":"409"}', '{}'),
 (417, 416, 115, 0, '{"actionType":2,"targetType":112,"targetPid":"401"}', '{}'),
 (506, 505, 115, 0, '{"actionType":1,"targetType":112,"targetPid":"501"}', '{}'),
 (508, 507, 115, 0, '{"actionType":0,"targetType":112,"targetPid":"502"}', '{}'),
 (513, 512, 115, 0, '{"actionType":7,"targetType":106,"targetPid":"509"}', '{}'),
 (517, 516, 115, 0, '{"actionType":2,"targetType":112,"targetPid":"501"}', '{}');
INSERT INTO audio_item VALUES
 (409, 101, 0, 4, '{"name":"Chime","localUrl":"media/chime.wav","isAutoPlay":false}', '{"rect":{"x":504,"y":540,"width":180,"height":72}}'),
 (509, 201, 0, 4, '{"name":"Chime","localUrl":"media/chime.wav","isAutoPlay":false}', '{"rect":{"x":712,"y":248,"width":200,"height":72}}');
INSERT INTO audio_item_play_image VALUES
 (410, 409, 106, 0, '{"defaultImage":"audio/play.png"}', '{}'),
 (510, 509, 106, 0, '{"defaultImage":"audio/play.png"}', '{}');
INSERT INTO audio_item_pause_image VALUES
 (411, 409, 106, 0, '{"defaultImage":"audio/pause.png"}', '{}'),
 (511, 509, 106, 0, '{"defaultImage":"audio/pause.png"}', '{}');
INSERT INTO jump_to_page_item VALUES
 (414, 101, 0, 6, '{"name":"To the long read","articleUri":"long-read","subPageNumber":0}', '{"rect":{"x":84,"y":780,"width":290,"height":72}}'),
 (514, 201, 0, 6, '{"name":"To the long read","articleUri":"long-read","subPageNumber":0}', '{"rect":{"x":112,"y":500,"width":380,"height":72}}'),
 (440, 104, 1, 0, '{"name":"Back to page 2","articleUri":"cover-story","subPageNumber":1}', '{"rect":{"x":234,"y":2900,"width":300,"height":100}}'),
 (540, 204, 1, 0, '{"name":"Back to page 2","articleUri":"cover-story","subPageNumber":1}', '{"rect":{"x":362,"y":2150,"width":300,"height":100}}');
INSERT INTO jump_to_url_item VALUES
 (415, 101, 0, 7, '{"name":"Publisher site","url":"http://example.com/","openInApp":true,"requireNavConfirm":false}', '{"rect":{"x":394,"y":780,"width":290,"height":72}}'),
 (515, 201, 0, 7, '{"name":"Publisher site","url":"http://example.com/","openInApp":true,"requireNavConfirm":false}', '{"rect":{"x":532,"y":500,"width":380,"height":72}}');

-- Cover page 2: popup, slideshow, image sequence, scroll window, video, zoomable window, html.
INSERT INTO popup_item VALUES
 (420, 102, 0, 0, '{"name":"Popup","popupImage":"popup/popup.png","closeImage":"popup/close.png","hotspotImage":"popup/hotspot.png","hotspot":{"x":0,"y":0,"width":280,"height":200},"closeFrame":{"x":236,"y":0,"width":44,"height":44}}', '{"rect":{"x":84,"y":96,"width":280,"height":200}}'),
 (520, 202, 0, 0, '{"name":"Popup","popupImage":"popup/popup.png","closeImage":"popup/close.png","hotspotImage":"popup/hotspot.png","hotspot":{"x":0,"y":0,"width":280,"height":200},"closeFrame":{"x":236,"y":0,"width":44,"height":44}}', '{"rect":{"x":64,"y":64,"width":280,"height":200}}');
INSERT INTO slideshow_item VALUES
 (421, 102, 0, 1, '{"name":"Slides","autoTransitionDuration":2.0,"swipeEnabled":true,"allowCircularSwiping":true,"showScrollIndicator":true}', '{"rect":{"x":404,"y":96,"width":280,"height":200}}'),
 (521, 202, 0, 1, '{"name":"Slides","autoTransitionDuration":2.0,"swipeEnabled":true,"allowCircularSwiping":true,"showScrollIndicator":true}', '{"rect":{"x":372,"y":64,"width":280,"height":200}}');
INSERT INTO slideshow_item_image VALUES
 (422, 421, 107, 0, '{"defaultImage":"slides/slide-1.png"}', '{"rect":{"x":0,"y":0,"width":280,"height":200}}'),
 (423, 421, 107, 1, '{"defaultImage":"slides/slide-2.png"}', '{"rect":{"x":0,"y":0,"width":280,"height":200}}'),
 (424, 421, 107, 2, '{"defaultImage":"slides/slide-3.png"}', '{"rect":{"x":0,"y":0,"width":280,"height":200}}'),
 (522, 521, 107, 0, '{"defaultImage":"slides/slide-1.png"}', '{"rect":{"x":0,"y":0,"width":280,"height":200}}'),
 (523, 521, 107, 1, '{"defaultImage":"slides/slide-2.png"}', '{"rect":{"x":0,"y":0,"width":280,"height":200}}'),
 (524, 521, 107, 2, '{"defaultImage":"slides/slide-3.png"}', '{"rect":{"x":0,"y":0,"width":280,"height":200}}');
INSERT INTO image_seq_item VALUES
 (425, 102, 0, 2, '{"name":"Sequence","framePerSecond":4.0,"isAutoPlay":true,"loopCount":0}', '{"rect":{"x":84,"y":336,"width":280,"height":200}}'),
 (525, 202, 0, 2, '{"name":"Sequence","framePerSecond":4.0,"isAutoPlay":true,"loopCount":0}', '{"rect":{"x":680,"y":64,"width":280,"height":200}}');
INSERT INTO image_seq_item_image VALUES
 (426, 425, 109, 0, '{"defaultImage":"sequence/frame-1.png"}', '{"rect":{"x":0,"y":0,"width":280,"height":200}}'),
 (427, 425, 109, 1, '{"defaultImage":"sequence/frame-2.png"}', '{"rect":{"x":0,"y":0,"width":280,"height":200}}'),
 (428, 425, 109, 2, '{"defaultImage":"sequence/frame-3.png"}', '{"rect":{"x":0,"y":0,"width":280,"height":200}}'),
 (526, 525, 109, 0, '{"defaultImage":"sequence/frame-1.png"}', '{"rect":{"x":0,"y":0,"width":280,"height":200}}'),
 (527, 525, 109, 1, '{"defaultImage":"sequence/frame-2.png"}', '{"rect":{"x":0,"y":0,"width":280,"height":200}}'),
 (528, 525, 109, 2, '{"defaultImage":"sequence/frame-3.png"}', '{"rect":{"x":0,"y":0,"width":280,"height":200}}');
INSERT INTO scroll_window_item VALUES
 (429, 102, 0, 3, '{"name":"Scroll","scrollVertically":true,"scrollHorizontally":false,"showScrollIndicator":true}', '{"rect":{"x":404,"y":336,"width":280,"height":200}}'),
 (529, 202, 0, 3, '{"name":"Scroll","scrollVertically":true,"scrollHorizontally":false,"showScrollIndicator":true}', '{"rect":{"x":64,"y":304,"width":280,"height":200}}');
INSERT INTO scroll_window_item_image VALUES
 (430, 429, 102, 0, '{"defaultImage":"scroll/strip.png"}', '{"rect":{"x":0,"y":0,"width":280,"height":600}}'),
 (530, 529, 102, 0, '{"defaultImage":"scroll/strip.png"}', '{"rect":{"x":0,"y":0,"width":280,"height":600}}');
INSERT INTO video_item VALUES
 (431, 102, 0, 4, '{"name":"Clip","localUrl":"media/clip.mp4","isAutoPlay":false,"showControlsByDefault":true}', '{"rect":{"x":84,"y":576,"width":280,"height":200}}'),
 (531, 202, 0, 4, '{"name":"Clip","localUrl":"media/clip.mp4","isAutoPlay":false,"showControlsByDefault":true}', '{"rect":{"x":372,"y":304,"width":280,"height":200}}');
INSERT INTO zoomable_window_item VALUES
 (432, 102, 0, 5, '{"name":"Detail","defaultImage":"zoom/detail.png"}', '{"rect":{"x":404,"y":576,"width":280,"height":200}}'),
 (532, 202, 0, 5, '{"name":"Detail","defaultImage":"zoom/detail.png"}', '{"rect":{"x":680,"y":304,"width":280,"height":200}}');
INSERT INTO html_item VALUES
 (433, 102, 0, 6, '{"name":"Widget","localUrl":"html/widget.html","scaleContentToFit":true,"userInteractionEnabled":true}', '{"rect":{"x":84,"y":816,"width":600,"height":160}}'),
 (533, 202, 0, 6, '{"name":"Widget","localUrl":"html/widget.html","scaleContentToFit":true,"userInteractionEnabled":true}', '{"rect":{"x":64,"y":544,"width":896,"height":160}}');
