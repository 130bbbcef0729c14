/*
 * Declares the analytics contract: one call for page views and one for categorized events, plus
 * the shared string values used as categories and actions when reporting reader swipes, page
 * views, taps and media starts. Implementations receive these constants as the category and action
 * arguments. The constants let callers and reports agree on the same strings.
 */
package com.velsalia.carla.manager;

/**
 * Every call carries issueId and volumeId plus the page (pageNbr and childPageNbr) and
 * orientation, so events can be grouped per page and per layout.
 */
public interface AnalyticsManager {
    /**
     * entityLabel names what was viewed. pageNbr and childPageNbr together locate the page within
     * the issue and volume.
     */
    void trackPageView(String entityLabel, long issueId, long volumeId, int pageNbr, int childPageNbr, int orientation);

    /**
     * category takes one of the CATEGORY_ values at the end of this interface, and action takes
     * one of the ACTION_ values.
     */
    void trackEvent(String category, String action, String entityLabel, long issueId, long volumeId, int pageNbr, int childPageNbr, int orientation);

    // Analytics Swipe Gesture Types
    public static final String ACTION_READER_PAGE_SWIPE_UP = "READER_PAGE_SWIPE_UP";
    public static final String ACTION_READER_PAGE_SWIPE_DOWN = "READER_PAGE_SWIPE_DOWN";
    public static final String ACTION_READER_PAGE_SWIPE_LEFT = "READER_PAGE_SWIPE_LEFT";
    public static final String ACTION_READER_PAGE_SWIPE_RIGHT = "READER_PAGE_SWIPE_RIGHT";

    // Analytics Page Views Types
    public static final String ACTION_READER_VIEW_PAGE_START = "READER_VIEW_PAGE_START";
    public static final String ACTION_READER_VIEW_PAGE_STOP = "READER_VIEW_PAGE_STOP";
    public static final String ACTION_READER_VIEW_INDEX = "READER_VIEW_INDEX";
    public static final String ACTION_READER_VIEW_IMAGE_SEQUENCE = "READER_VIEW_IMAGE_SEQUENCE";
    public static final String ACTION_READER_VIEW_SLIDESHOW_IMAGE = "READER_VIEW_SLIDESHOW_IMAGE";

    // Analytics Click Gesture Types
    public static final String ACTION_READER_TAP_JUMP_TO_PAGE = "READER_TAP_JUMP_TO_PAGE";
    public static final String ACTION_READER_TAP_URL_LINK = "READER_TAP_URL_LINK";
    public static final String ACTION_READER_TAP_HOTSPOT = "READER_TAP_HOTSPOT";
    /**
     * Some of these values carry an "ACTION_" prefix inside the string and others do not. Anything
     * matching on the reported text must use the exact value, not the constant's name.
     */
    public static final String ACTION_READER_TAP_TAPSLIDESHOW = "ACTION_READER_TAP_TAPSLIDESHOW";
    public static final String ACTION_READER_TAP_POPUP = "ACTION_READER_TAP_POPUP";
    public static final String ACTION_READER_TAP_PAGE_RIGHT = "READER_TAP_PAGE_RIGHT";
    public static final String ACTION_READER_TAP_PAGE_LEFT = "READER_TAP_PAGE_LEFT";
    public static final String ACTION_READER_TAP_WWPOPUP = "ACTION_READER_TAP_WWPOPUP";
    public static final String ACTION_READER_TAP_POPUPSLIDESHOW = "ACTION_READER_TAP_POPUPSLIDESHOW";
    public static final String ACTION_READER_TAP_MULTISTATESLIDESHOW = "ACTION_READER_TAP_MULTISTATESLIDESHOW";

    // Analytics Media Types
    public static final String ACTION_READER_AUDIO_START = "READER_AUDIO_START";
    public static final String ACTION_READER_VIDEO_START = "READER_VIDEO_START";

    /**
     * Interface fields are implicitly public static final, so these are shared constants, not
     * per-implementation state.
     */
    public static final String CATEGORY_SWIPE = "CATEGORY_SWIPE";
    public static final String CATEGORY_CLICK = "CATEGORY_CLICK";
}
