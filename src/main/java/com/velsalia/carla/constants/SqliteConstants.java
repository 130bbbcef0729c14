/*
 * Builds two fixed lookup tables once, when the class is first loaded: one from each listed
 * interactivity type to a table name, and one from each listed page type to a DAO class. Each
 * static block fills a LinkedHashMap, so iteration follows the order of the put calls. Each map is
 * then wrapped read-only before it is assigned to its final field.
 */
package com.velsalia.carla.constants;

import com.velsalia.carla.database.HelpPageDao;
import com.velsalia.carla.database.HtmlPageDao;
import com.velsalia.carla.database.LongPageDao;
import com.velsalia.carla.database.SnapPageDao;
import com.velsalia.carla.database.ZoomablePageDao;
import com.velsalia.carla.type.InteractivityType;
import com.velsalia.carla.type.PageType;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * It is a convenient way to centrally store the constants that must be defined
 * consistently in a certain place in the project.
 */
@Deprecated
public class SqliteConstants {
	
	/**
	 * Table name string per interactivity type; a type with no entry returns null from get.
	 */
	public static final Map<InteractivityType, String> INTERACTIVE_TABLES;
	static {
		// LinkedHashMap keeps insertion order, so code that iterates the tables sees them in the
		// order listed below.
		Map<InteractivityType, String> aMap = new LinkedHashMap<InteractivityType, String>();
		aMap.put(InteractivityType.INTERACTIVITY_ACTION, 			"action_item");
		aMap.put(InteractivityType.INTERACTIVITY_ADDON, 			"addon_item");
		aMap.put(InteractivityType.INTERACTIVITY_AUDIO, 			"audio_item");
		aMap.put(InteractivityType.INTERACTIVITY_AUDIO_PAUSE_IMG, 	"audio_item_pause_image");
		aMap.put(InteractivityType.INTERACTIVITY_AUDIO_PLAY_IMG, 	"audio_item_play_image");
		aMap.put(InteractivityType.INTERACTIVITY_BUTTON, 			"button_item");
		aMap.put(InteractivityType.INTERACTIVITY_HTML, 				"html_item");
		aMap.put(InteractivityType.INTERACTIVITY_IMGSEQ, 			"image_seq_item");
		aMap.put(InteractivityType.INTERACTIVITY_IMGSEQ_IMG, 		"image_seq_item_image");
		aMap.put(InteractivityType.INTERACTIVITY_JUMP_TO_PAGE, 		"jump_to_page_item");
		aMap.put(InteractivityType.INTERACTIVITY_JUMP_TO_URL, 		"jump_to_url_item");
		aMap.put(InteractivityType.INTERACTIVITY_MULTISTATE, 		"multistate_item");
		aMap.put(InteractivityType.INTERACTIVITY_MULTISTATE_IMG, 	"multistate_item_image");
		aMap.put(InteractivityType.INTERACTIVITY_POPUP, 			"popup_item");
		aMap.put(InteractivityType.INTERACTIVITY_SCROLL_WIN, 		"scroll_window_item");
		aMap.put(InteractivityType.INTERACTIVITY_SCROLL_WIN_IMG, 	"scroll_window_item_image");
		aMap.put(InteractivityType.INTERACTIVITY_SLIDESHOW, 		"slideshow_item");
		aMap.put(InteractivityType.INTERACTIVITY_SLIDESHOW_IMG, 	"slideshow_item_image");
		aMap.put(InteractivityType.INTERACTIVITY_VIDEO, 			"video_item");
		aMap.put(InteractivityType.INTERACTIVITY_ZOOMABLE, 			"zoomable_window_item");
		// The unmodifiable wrapper makes any later put or remove throw
		// UnsupportedOperationException, so the table stays as built here.
		INTERACTIVE_TABLES = Collections.unmodifiableMap(aMap);
	}

	/**
	 * DAO class per page type, held as a Class object rather than an instance, so callers must
	 * create or use the DAO themselves.
	 */
	public static final Map<PageType, Class<?>> PAGES_DAO_TABLES;
	static {
		Map<PageType, Class<?>> aMap = new LinkedHashMap<PageType, Class<?>>();
		aMap.put(PageType.PAGE_HELP, HelpPageDao.class);
		aMap.put(PageType.PAGE_HTML, HtmlPageDao.class);
		aMap.put(PageType.PAGE_LONG, LongPageDao.class);
		aMap.put(PageType.PAGE_SNAP, SnapPageDao.class);
		aMap.put(PageType.PAGE_ZOOM, ZoomablePageDao.class);
		// Read-only like the interactive table; an unknown page type gets null from get.
		PAGES_DAO_TABLES = Collections.unmodifiableMap(aMap);
	}
}
