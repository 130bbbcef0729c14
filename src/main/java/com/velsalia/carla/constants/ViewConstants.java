/*
 * Maps each listed interactivity type and each listed page type to the view class used to show it,
 * with null where no view is used. Both maps are filled once in static blocks, in LinkedHashMap
 * insertion order, and wrapped read-only. Several interactivity types share one view class, so a
 * view class alone does not identify the type that chose it.
 */
package com.velsalia.carla.constants;

import com.velsalia.carla.type.InteractivityType;
import com.velsalia.carla.type.PageType;
import com.velsalia.carla.view.HtmlArticlePaddingView;
import com.velsalia.carla.view.LongArticleView;
import com.velsalia.carla.view.SnapArticleView;
import com.velsalia.carla.view.ZoomablePageView;
import com.velsalia.carla.view.interactive.ButtonView;
import com.velsalia.carla.view.interactive.ColorContainerView;
import com.velsalia.carla.view.interactive.ColorWidgetView;
import com.velsalia.carla.view.interactive.HtmlView;
import com.velsalia.carla.view.interactive.JumpToPageView;
import com.velsalia.carla.view.interactive.JumpToUrlView;
import com.velsalia.carla.view.interactive.MultistateImageView;
import com.velsalia.carla.view.interactive.MultistateView;
import com.velsalia.carla.view.interactive.ScrollWindowView;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * It is a convenient way to centrally store the constants that must be defined 
 * consistently in a certain place in the project.
 */
@Deprecated
public class ViewConstants {
	
	/**
	 * View class for each interactivity type, null where none is used
	 */
	public static final Map<InteractivityType, Class<?>> INTERACTIVE_VIEWS;
	static {
		// LinkedHashMap accepts null values, and get returns null both for a type mapped to null
		// and for one not in the map; use containsKey to tell the two apart.
		Map<InteractivityType, Class<?>> aMap = new LinkedHashMap<InteractivityType, Class<?>>();
		aMap.put(InteractivityType.INTERACTIVITY_ACTION, 			null);
		aMap.put(InteractivityType.INTERACTIVITY_ADDON, 			null);
		// ColorWidgetView is shared by the audio, video and zoomable types, so a caller that needs
		// to know which type it is drawing must carry the type separately.
		aMap.put(InteractivityType.INTERACTIVITY_AUDIO, 			ColorWidgetView.class);
		aMap.put(InteractivityType.INTERACTIVITY_AUDIO_PAUSE_IMG, 	null);
		aMap.put(InteractivityType.INTERACTIVITY_AUDIO_PLAY_IMG, 	null);
		aMap.put(InteractivityType.INTERACTIVITY_BUTTON, 			ButtonView.class);
		aMap.put(InteractivityType.INTERACTIVITY_HTML, 				HtmlView.class);
		// ColorContainerView is shared by the image sequence, popup and slideshow types.
		aMap.put(InteractivityType.INTERACTIVITY_IMGSEQ, 			ColorContainerView.class);
		// Image sub-item types such as this one map to null, so no view class is looked up for
		// them here.
		aMap.put(InteractivityType.INTERACTIVITY_IMGSEQ_IMG, 		null);
		aMap.put(InteractivityType.INTERACTIVITY_JUMP_TO_PAGE, 		JumpToPageView.class);
		aMap.put(InteractivityType.INTERACTIVITY_JUMP_TO_URL, 		JumpToUrlView.class);
		aMap.put(InteractivityType.INTERACTIVITY_MULTISTATE, 		MultistateView.class);
		aMap.put(InteractivityType.INTERACTIVITY_MULTISTATE_IMG, 	MultistateImageView.class);
		aMap.put(InteractivityType.INTERACTIVITY_POPUP, 			ColorContainerView.class);
		aMap.put(InteractivityType.INTERACTIVITY_SCROLL_WIN, 		ScrollWindowView.class);
		aMap.put(InteractivityType.INTERACTIVITY_SCROLL_WIN_IMG, 	null);
		aMap.put(InteractivityType.INTERACTIVITY_SLIDESHOW, 		ColorContainerView.class);
		aMap.put(InteractivityType.INTERACTIVITY_SLIDESHOW_IMG, 	null);
		aMap.put(InteractivityType.INTERACTIVITY_VIDEO, 			ColorWidgetView.class);
		aMap.put(InteractivityType.INTERACTIVITY_ZOOMABLE, 			ColorWidgetView.class);
		// Once wrapped, any put or remove throws UnsupportedOperationException.
		INTERACTIVE_VIEWS = Collections.unmodifiableMap(aMap);
	}
	
	/**
	 * View class for each page type, null where none is used
	 */
	public static final Map<PageType, Class<?>> ARTICLE_VIEWS;
	static {
		Map<PageType, Class<?>> aMap = new LinkedHashMap<PageType, Class<?>>();
		// The help page type is present with a null value, so containsKey is true while get still
		// returns null.
		aMap.put(PageType.PAGE_HELP, null); // Do not support
		aMap.put(PageType.PAGE_HTML, HtmlArticlePaddingView.class);
		aMap.put(PageType.PAGE_LONG, LongArticleView.class);
		aMap.put(PageType.PAGE_SNAP, SnapArticleView.class);
		aMap.put(PageType.PAGE_ZOOM, ZoomablePageView.class);
		// Same read-only wrapping as the interactive map; lookups never change it.
		ARTICLE_VIEWS = Collections.unmodifiableMap(aMap);
	}
	
}
