package com.velsalia.carla.constants;

/**
 * Constants Definitions
 * 
 * Store Constants used by the project in here
 *
 */
public class Constants {

	/**
	 * Page URI Key
	 */
	public static final String CURRENT_ARTICLE_PAGE_URI = "articlepageuri";
	
	/**
	 * Page Mapping URI Key
	 */
	public static final String CURRENT_ARTICLE_PAGE_M_URI = "articlepagemappinguri";
	
	/**
	 * The article orientation key
	 */
	public static final String CURRENT_ARTICLE_ORIENTATION = "articleorientation";
	
	/**
	 * The current article page number key
	 */
	public static final String CURRENT_ARTICLE_PAGE_NUM = "articlepagenumber";
	
	/**
	 * The current sub page number key
	 */
	public static final String CURRENT_ARTICLE_SUB_PAGE_NUM = "pagenumber";

	/**
	 * Some interactive items require a unique id assigned to it. See {@link JumpToPageItem#action}
	 */
	public static final String TARGETID = "id";
	
	/**
	 * Some views can have similarity hence require an id to differentiate them. See {@link HtmlView}
	 */
	public static final String NON_TARGETID = "notme";

	/**
	 * Default android html5 video view cannot display in native Android WebView
	 * @usage {@link HtmlArticlePaddingView#injectCSS()}
	 */
	public static final String REGEX_YOUTUBE_LINK = "/.*(?:youtu.be\\/|v\\/|u/\\w/|embed\\/|watch\\?.*&?v=)";	

	/**
	 * Key for the current playback position of a video
	 */
	public static final String VIDEO_CURRENT_POSITION = "vcp";
	
	/**
	 * Key for full screen WebView
	 */
	public static final String FULL_SCREEN_WEBVIEW = "fsw";
	
	/**
	 * Key for full screen VideoView
	 */
	public static final String FULL_SCREEN_VIDEOVIEW = "fsv";
	
	/**
	 * This key holds the current position of an {@link InteractiveVideoView} when clicked the fullscreen button
	 */
	public static final String FULL_SCREEN_ACTIVITY_VIDEO_CURRENT_POSITION = "full_screen_video_current_position";

	/**
	 * This key holds the current type of full screen activity.<br>
	 * For example : InteractiveVideoView, InteractiveHtmlView or External VideoViews
	 * 
	 */
	public static final String FULL_SCREEN_ACTIVITY_TYPE = "fullscreenactivitytype";
	
	/**
	 * Use to track which view the user has tapped to pass the click through to.<br>
	 * @usage {@link ExtendedWebView#onTouch(android.view.View, MotionEvent)}
	 */
	public static final String CHILD_VIEW_TAPPED = "cvt";
	
	/**
	 * {@link InteractiveJumpToPage}
	 */
	public static final String INTERACTIVE_JUMP_TO_PAGE = "jtp";
	
	/**
	 * {@link InteractiveJumpToURL}
	 */
	public static final String INTERACTIVE_JUMP_TO_URL = "jtu";

	/**
	 * {@link JumpToUrlDialog}<br>
	 * The URL which will load in new window if the {@link #JUMP_TO_URL_OPEN_IN_APP} argument is passed.
	 */
	public static final String JUMP_TO_URL_URL = "jumptourlurl";
	
	/**
	 * {@link JumpToUrlDialog}<br>
	 * Use this key to determine whether the given URL is Local URL or not
	 */
	public static final String JUMP_TO_URL_LOCAL_URL = "jumptourllocalurl";

	/**
	 * {@link JumpToUrlDialog}<br>
	 * Use this key to determine to determine if the URL used for fulfilling a JUMP_TO_URL action should be open in a browser window or if it should be open in a lightbox opened inside the reading app. 
	 */
	public static final String JUMP_TO_URL_OPEN_IN_APP = "jumptourlopeninapp";
	
	/**
	 * {@link JumpToUrlDialog}<br>
	 * A boolean flag indicating if the user must confirm before browsing to the link
	 */
	public static final String JUMP_TO_URL_REQUIRE_NAV_CONFIRM = "jumptourlrequirenavconfirm";
	
	/**
	 * {@link ArticleBean#chrome_url}
	 */
	public static final String JUMP_TO_CHROME_URL = "jumtochromeurl";

	/**
	 * {@link InteractiveHtmlView}<br>
	 * Resize images to phones' screen resolution shrink it to save on precious memory
	 */
	public static final boolean SCALE_BITMAP_MODE = true;
	
	/**
	 * {@link HtmlArticlePaddingView} <br>
	 * Changes to the HTML Article page will be reflected in {@link InteractiveHtmlView}
	 */
	public static final boolean SCALE_HTML_ARTICLE = false;

	/**
	 * Key for the action type of an action item, followed by the action type values
	 */
	public static final String ACTION_TYPE = "actiontype";
		/**
		 * These ints are the values that go with the ACTION_TYPE key, indented under it to show
		 * that. They run 0 to 8 with no gaps or repeats, and a stored or compared action type
		 * means only what its number says. Renumbering or reordering silently changes which action
		 * an existing value selects, so give a new type the next unused number.
		 */
		public static final int ACTION_TYPE_CHANGESTATE = 0;
		public static final int ACTION_TYPE_NEXTSTATE = 1;
		public static final int ACTION_TYPE_PREVSTATE = 2;
		/**
		 * The three _MS types sit between the state types (0 to 2) and the media types (6 to 8); a
		 * range check written against these bounds has to be updated if a value is inserted here.
		 */
		public static final int ACTION_TYPE_AUTOPLAY_MS = 3;
		public static final int ACTION_TYPE_RESET_MS = 4;
		public static final int ACTION_TYPE_SLEEP_MS = 5;
		/**
		 * Start, stop and pause are 6, 7 and 8, kept together so the media actions form one
		 * contiguous block after the state and _MS blocks.
		 */
		public static final int ACTION_TYPE_START_MEDIA = 6;
		public static final int ACTION_TYPE_STOP_MEDIA = 7;
		public static final int ACTION_TYPE_PAUSE_MEDIA = 8;

	/**
	 * Compute the scaled down width and height of the thumbnail
	 * @see ZoomablePageView
	 * @see ZoomableImageView
	 */
	public static final float SCALE_THUMBNAIL = 0.2f;
	
	/**
	 * Image sequence and audio video view both have click and double-click actions 
	 */
	public static final String ACTION_CLICK = "click";
	
	/**
	 * Image sequence and audio video view both have click and double-click actions 
	 */
	public static final String ACTION_DOUBLE_CLICK = "doubleclick";
	
	/**
	 * There are no on-display logic implement into 'interactive_continue_yes' implicitly
	 * but we need to dismiss any {@link InteractivePopupView} associated to it if any of them are still hanging around.
	 */
	public static final int DISPLAYABLE_ONDISPLAY = 0;
	
	/**
	 * There are some dismiss logic implement into 'interactive_continue_yes' implicitly
	 * and can get overwritten if we were to use it otherwise. See ContinueOnClickListener
	 */
	public static final int DISPLAYABLE_ONDISMISS = 1;
}
