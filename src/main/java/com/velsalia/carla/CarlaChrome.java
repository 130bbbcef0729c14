/*
 * Runs the app's main screen. A bottom bar of image buttons switches one shared web view layout
 * between the home, library, store and bookmark pages, and toggles a settings panel whose buttons
 * open web pages in another activity or restore purchases. Magazine downloads run on a worker
 * thread that posts progress messages to this activity's handler. The handler passes percentages
 * to a JavaScript callback supplied by the page and, once both files arrive, starts an async unzip
 * that marks the issue as downloaded in the local database. Purchases go through the bound Play
 * billing service: a buy flow comes back in onActivityResult, and restore walks owned
 * subscriptions and items, recording each one. The public static fields (store list, download
 * state, web view layout) can be seen outside this activity and outlive any single instance of it.
 */
package com.velsalia.carla;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.velsalia.carla.afapi.Purchase;
import com.velsalia.carla.resourcemanager.CarlaRegistry;
import com.velsalia.carla.util.CommandBean;
import com.velsalia.carla.util.Constants;
import com.velsalia.carla.util.DBConnection;
import com.velsalia.carla.util.FileManager;
import com.velsalia.carla.util.InAppBillingUtils;
import com.velsalia.carla.util.JSONConnection;
import com.velsalia.carla.util.MagazineListJsonHelper;
import com.velsalia.carla.util.NetworkUtil;
import com.velsalia.carla.util.analytics.CarlaAnalyticsManager;
import com.velsalia.carla.util.filedown.DownloadProgressListener;
import com.velsalia.carla.util.filedown.FileDownloader;
import com.velsalia.carla.view.WebViewLayout;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description Main Activity
 */
public class CarlaChrome extends Activity implements View.OnClickListener,Handler.Callback {
	/**
	 * The field is static, so it outlives the activity; each onCreate replaces it with a new
	 * layout built on that instance's handler.
	 */
	public static WebViewLayout homeLayout;

	public static boolean homePageCached = false;
	public static long downtime = 0;
	/**
	 * Holds the magazine list from the store page. getPageInfo fills it from the network or, when
	 * offline, from the copy saved in preferences. It can stay null, and every reader here checks
	 * for null before walking it.
	 */
	public static JSONArray StoreJson = null;
	/**
	 * Holds the id of the magazine being downloaded, or an empty string when none is.
	 * downloadMagazine sets it, and a failure message or the end of the unzip clears it. UnZip
	 * builds its file paths from it.
	 */
	public static String downloading_issue = "";
	/**
	 * True from the moment downloadMagazine starts the transfer until the unzip finishes or a
	 * failure message arrives. handleMessage starts the unzip only while this is true.
	 */
	public static boolean downloadflag = false;
	
	/**
	 * Points to the same object as homeLayout while this activity lives. onDestroy sets it to
	 * null, and every JavaScript progress call checks it first, so progress reported after
	 * teardown is dropped.
	 */
	public static WebViewLayout staticWebViewLayout = null;
		
	/**
	 * Created in onCreate on the main thread with this activity as its callback, so messages
	 * posted from worker threads are handled on the UI thread.
	 */
	Handler m_hAction;
	private RelativeLayout progressLayout;
	protected ImageButton index_bt, library_bt, store_bt, bookmark_bt, setting_bt;
	Button faq_bt, howto_bt, privacy_bt, terms_bt;
	WebView main_wv;
	/**
	 * Holds the Constants view id of the page opened last. onConfigurationChanged reloads only
	 * when it is the home page.
	 */
	public int viewId = Constants.HOME_PAGE_VIEW_ID;
	/**
	 * Holds the sizes for the running download as FileDownloader reports them. Index 0 is the
	 * combined size of both files, index 1 is the amount of the db file received so far, and index
	 * 2 is the amount of the zip received so far.
	 */
	public int[] load_count = new int[3];
	private JSONObject downobj;
	protected LinearLayout main_layout, setting_window;
	/**
	 * Holds a fixed-length history of view ids, newest at index 0, with unused slots set to
	 * INVALID_PAGE_VIEW_ID.
	 */
	private int[] previousViews;
	/**
	 * Records which bar button was selected when the settings panel opened, as one of the state
	 * strings below, so closing the panel can select that button again.
	 */
	protected String previousState;
	/**
	 * These strings only travel between getPreviousState and setToPreviousState; getPreviousState
	 * never returns BOOK_STATE.
	 */
	protected final String INDEX_STATE = "index";
	protected final String LIBRARY_STATE = "library";
	protected final String STORE_STATE = "store";
	protected final String BOOK_STATE = "book";
	protected final String BOOKMARK_STATE = "bookmark";
	protected final String SETTING_STATE = "setting";
	
	/**
	 * JavaScript callback that receives the download progress.
	 */
	public String jsDownloadProgressCallback;
	/**
	 * set download progress call back.
	 * @param callBack the js call back funcion
	 */
	public void setJsDownloadProgressCallback (String callBack) {
		// The name is inserted as is into a javascript: URL in the form name(value). Tab switches
		// and orientation reloads set it back to null, which stops all progress reports.
		jsDownloadProgressCallback = callBack;
	}
	
	
	
	
	// In-App Billing
	private static final String ITEM_TYPE_INAPP = "inapp";
	/**
	 * These are the keys and item types of the billing service's Bundle protocol; the item type
	 * chooses between the subscription and one-time purchase flows.
	 */
	private static final String ITEM_TYPE_SUBS = "subs";
	private static final String INAPP_CONTINUATION_TOKEN    = "INAPP_CONTINUATION_TOKEN";
	private static final String RESPONSE_BUY_INTENT         = "BUY_INTENT";
	private static final String RESPONSE_INAPP_PURCHASE_DATA  = "INAPP_PURCHASE_DATA";
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String RESPONSE_INAPP_SIGNATURE   = "INAPP_DATA_SIGNATURE";
	private static final String RESPONSE_INAPP_ITEM_LIST   = "INAPP_PURCHASE_ITEM_LIST";
	private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST  = "INAPP_PURCHASE_DATA_LIST";
	private static final String RESPONSE_INAPP_SIGNATURE_LIST   = "INAPP_DATA_SIGNATURE_LIST";
	private static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
	
	private static final String GET_SKU_DETAILS_ITEM_TYPE_LIST = "ITEM_TYPE_LIST";
	private static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";
	
	/**
	 * Set when the bind made in onCreate connects and set to null on disconnect. doPurchases and
	 * restorePurchases call it directly, so they need the connection to be up already.
	 */
	IInAppBillingService mService;
	
	/**
	 * Request code that matches the buy flow's result to onActivityResult.
	 */
	private static final int RC_BUY = 1001;
    /**
     * Response codes returned by the billing service; this class compares only against OK.
     */
    private static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    private static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    private static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    private static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    private static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    private static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    
    /**
     * Helper error codes, kept in a negative range apart from the service's non-negative response
     * codes.
     */
    private static final int IABHELPER_ERROR_BASE        = -1000;
    private static final int IABHELPER_REMOTE_EXCEPTION  = -1001;
    private static final int IABHELPER_BAD_RESPONSE      = -1002;
    private static final int IABHELPER_VERIFICATION_FAILED = -1003;
    private static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    private static final int IABHELPER_USER_CANCELLED     = -1005;
    private static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    private static final int IABHELPER_MISSING_TOKEN = -1007;
    private static final int IABHELPER_UNKNOWN_ERROR = -1008;
    private static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
    private static final int IABHELPER_INVALID_CONSUMPTION = -1010;
   
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The thread policy only logs disk and network access on this thread, while the VM policy
		// ends the process when a SQLite object is leaked.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
        .detectDiskReads().detectDiskWrites().detectNetwork()
        .penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
        .detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
        
        // Must come before setContentView, because window features can't be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
		setContentView(R.layout.activity_main);
		m_hAction = new Handler(this);
		progressLayout = (RelativeLayout)findViewById(R.id.progressbar);
		
		index_bt = (ImageButton) findViewById(R.id.bar_index);
		library_bt = (ImageButton) findViewById(R.id.bar_library_bt);
		store_bt = (ImageButton) findViewById(R.id.bar_store_bt);
		bookmark_bt = (ImageButton) findViewById(R.id.bar_bookmark_bt);
		setting_bt = (ImageButton) findViewById(R.id.bar_setting_bt);
		index_bt.setOnClickListener(this);
		library_bt.setOnClickListener(this);
		store_bt.setOnClickListener(this);
		bookmark_bt.setOnClickListener(this);
		setting_bt.setOnClickListener(this);
		
		// The FAQ button gets no listener here; setFAQButton either adds one or removes the
		// button.
		howto_bt = (Button) findViewById(R.id.setting_howto_bt);
		faq_bt = (Button) findViewById(R.id.setting_faq_bt);
		privacy_bt = (Button) findViewById(R.id.setting_privacy_bt);
		terms_bt = (Button) findViewById(R.id.setting_terms_bt);
		howto_bt.setOnClickListener(this);
		privacy_bt.setOnClickListener(this);
		terms_bt.setOnClickListener(this);
		findViewById(R.id.setting_restore_bt).setOnClickListener(this);
		setFAQButton();
		
		setting_window = (LinearLayout)findViewById(R.id.setting_subwindow);
		
		// Starts the history with only the home page recorded.
		initializePreviousViewsArray();
		FileManager fm =new FileManager(this);
		fm.copyInitData();
		main_layout = (LinearLayout) findViewById(R.id.main);
		homeLayout = new WebViewLayout(this, null, m_hAction);
		
		main_layout.addView(homeLayout.getLayout(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		// The first load picks the portrait or landscape home layout from the current orientation.
		homeLayout.reloadHomePage(this, isPortrait());
	
	    index_bt.setSelected(true);

		// Runs on the main thread and must finish before the thread below reads StoreJson. When
		// offline with nothing saved, StoreJson stays null and the thread does nothing.
		getPageInfo();
		InAppBillingUtils.loadSubscriptionFromDevice(this);
		// Collects every non-empty product id in the store list and passes the list to
		// InAppBillingUtils off the main thread. Any exception, including a JSON error, is
		// swallowed.
		new Thread() {
			@Override
			public void run() {
				try {
					if (StoreJson != null && StoreJson.length() > 0) {
						ArrayList<String> magazineSkuList = new ArrayList<String>();
						for (int i=0; i < StoreJson.length(); i++) {
							JSONObject magObj = StoreJson.getJSONObject(i);
							String sku = MagazineListJsonHelper.getProductId(magObj);
							if (sku != null && sku.length() > 0) {
								magazineSkuList.add(sku);
							}
						}
						InAppBillingUtils.getAllSubscriptedSkus(magazineSkuList, getBaseContext());
					}
				} catch (Exception ex) {
					// do nothing at all
				}
			}
		}.start();
		// Once connected, the connection restores purchases on first run and loads prices, so
		// billing calls only work after that callback has run.
		bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), mServiceConn, Context.BIND_AUTO_CREATE);
		
		staticWebViewLayout = homeLayout;
		// A launch intent with switchView true opens the tab given by ViewId, falling back to the
		// index tab. Passing saveFlag false leaves the history unchanged.
		if (getIntent().getBooleanExtra("switchView", false)) {
			switchView(getIntent().getIntExtra("ViewId", R.id.bar_index), false);
		}
	}
	/**
	 * Returns the display's width and height in pixels as Display reports them, for example 800 by
	 * 1280.
	 */
	public static Point getDisplaySize(final Display display) {
	    final Point point = new Point();
	    point.x = display.getWidth();
	    point.y = display.getHeight();
	    return point;
	}
	private void setFAQButton() {
		// When showFAQ is false, the button and its separator line are removed from their parent
		// layouts; the catch covers a layout in which either one is missing.
		if (CarlaChromeApplication.getCommandBeanInstance().showFAQ) {
			faq_bt.setOnClickListener(this);
		} else {
			try {
				((LinearLayout)faq_bt.getParent()).removeView(faq_bt);
				ImageView faq_bt_line = (ImageView)findViewById(R.id.setting_faq_bt_line);
				((LinearLayout)faq_bt_line.getParent()).removeView(faq_bt_line);
			} catch (Exception ex) {
				// on nothing, just because no faq button
			}
		}
	}
	@Override
	public void onClick(View view) {
	    int id;
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Both branches pass the clicked view's id to switchView with saveFlag false, so clicks on
		// the bar never add to previousViews.
		Point point = getDisplaySize(display);
		if (point.x < 801) {
			 id = view.getId();
			 switchView(id, false);
			 
		} else {
			id = view.getId();
			switchView(id, false);
		}
		Log.i("****CURRENTID", homeLayout.getBookmarkPage());


	}
	/**
	 * Tab ids clear the JS callback, reset the highlight, hide the settings panel, load their page
	 * and record viewId. The settings id toggles the panel. Each settings-item id opens its
	 * configured URL or restores purchases, then closes the panel. Any other id does nothing.
	 */
	public void switchView(int id, boolean saveFlag) {
        if(id==R.id.bar_index){
        	// Clearing the callback stops a running download from reporting into the new page;
        	// that page has to register its own callback.
        	jsDownloadProgressCallback = null;
        	// Unlike the other tabs, home calls reloadHomePage instead of loadPage, so it is
        	// rebuilt for the current orientation.
        	homeLayout.reloadHomePage(this, isPortrait());//magazine存放方式 true:存放直式 false:存放橫式
            resetbt();
            if(setting_window.getVisibility()!=View.GONE){hideSettingMenu();}
            index_bt.setSelected(true);
            viewId = Constants.HOME_PAGE_VIEW_ID;
            
            if (saveFlag) {
            	saveCurrentViewId(viewId);
            }

        }else if(id==R.id.bar_library_bt){
        	jsDownloadProgressCallback = null;
            resetbt();
            if(setting_window.getVisibility()!=View.GONE){hideSettingMenu();}
            library_bt.setSelected(true);
            homeLayout.loadPage(homeLayout.getLibraryPage());
            viewId = Constants.LIBRARY_PAGE_VIEW_ID;
            if (saveFlag) {
            	saveCurrentViewId(viewId);
            }

        }else if(id==R.id.bar_store_bt){
        	jsDownloadProgressCallback = null;
        	resetbt();
            if(setting_window.getVisibility()!=View.GONE){hideSettingMenu();}
            homeLayout.loadPage(homeLayout.getStorePage());
            store_bt.setSelected(true);
            viewId = Constants.STORE_PAGE_VIEW_ID;
            if (saveFlag) {
            	saveCurrentViewId(viewId);
            }

        }else if(id==R.id.bar_bookmark_bt){
        	jsDownloadProgressCallback = null;
        	resetbt();
        	if(setting_window.getVisibility()!=View.GONE){hideSettingMenu();}
            bookmark_bt.setSelected(true);
            homeLayout.loadPage(homeLayout.getBookmarkPage());
            viewId = Constants.BOOKMARK_PAGE_VIEW_ID;
            if (saveFlag) {
            	saveCurrentViewId(viewId);
            }

        }else if(id==R.id.bar_setting_bt){
        	// viewId and the history record the settings id whether the panel is opening or
        	// closing.
        	viewId = Constants.SETTING_PAGE_VIEW_ID;
            if (saveFlag) {
            	saveCurrentViewId(viewId);
            }
            // Opening the panel remembers the selected tab and highlights only the settings
            // button. Closing it puts that tab's highlight back without reloading any page.
            if(setting_window.getVisibility()==View.GONE){
            	previousState=getPreviousState();
            	resetbt();
            	setting_bt.setSelected(true);
            	setting_window.setVisibility(View.VISIBLE);
            }else{
            	resetbt();
            	setToPreviousState(previousState);
            	setting_window.setVisibility(View.GONE);
            }

        }else if(id==R.id.setting_faq_bt)	{
        	String faqUrl = CarlaChromeApplication.getCommandBeanInstance().supportUrl;
        	displayWebpage(faqUrl);
			closeSettingMenu();
        }else if(id==R.id.setting_howto_bt){
        	String howToUrl = CarlaChromeApplication.getCommandBeanInstance().howToUrl;
        	displayWebpage(howToUrl);
        	closeSettingMenu();
        }else if(id==R.id.setting_privacy_bt){
        	String privacyUrl = CarlaChromeApplication.getCommandBeanInstance().privacyPolicyUrl;
        	displayWebpage(privacyUrl);
        	closeSettingMenu();
        }else if(id==R.id.setting_restore_bt){
        	// Starts from the first page of results with no callback, so mService must already be
        	// connected.
        	restorePurchases(null, null);
        	closeSettingMenu();
        }else if(id==R.id.setting_terms_bt){
        	String termsUrl = CarlaChromeApplication.getCommandBeanInstance().termsConditionsUrl;
        	displayWebpage(termsUrl);
			closeSettingMenu();
        }
    }

	// These methods keep a history of the previously shown views.
	public void initializePreviousViewsArray() {
		// With MAX_TRACKING_NUM of 3, the array starts as HOME, INVALID, INVALID.
		previousViews = new int[Constants.MAX_TRACKING_NUM];
		for (int i=0; i < Constants.MAX_TRACKING_NUM; i++) {
			if (i == 0) {
				previousViews[i] = Constants.HOME_PAGE_VIEW_ID;
			} else {
				previousViews[i] = Constants.INVALID_PAGE_VIEW_ID;
			}
		}
	}
	/**
	 * Moves every entry one slot towards the end, dropping the oldest, then stores the id at index
	 * 0. For example, HOME, LIBRARY, INVALID plus STORE gives STORE, HOME, LIBRARY.
	 */
	public void saveCurrentViewId(int id) {
		for (int i=previousViews.length-1; i > 0; i--) {
			previousViews[i] = previousViews[i-1];
		}
		previousViews[0] = id;
	}
	/**
	 * Index 0 is the current view, so index 1 is the one to return to; this needs MAX_TRACKING_NUM
	 * of at least 2. For example, STORE, HOME, LIBRARY returns HOME and leaves HOME, LIBRARY,
	 * INVALID. If index 1 is INVALID, nothing moves and INVALID is returned.
	 */
	public int popPreviousViewId() {
		int previousId = previousViews[1];
		/*　if previous is not defined, we can do nothing. */
		if (previousId != Constants.INVALID_PAGE_VIEW_ID) {
			for (int i=0; i < previousViews.length-1; i++) {
				previousViews[i] = previousViews[i+1];
			}
			previousViews[previousViews.length-1] = Constants.INVALID_PAGE_VIEW_ID;
		}
		return previousId;
	}
	
	/**
	 * Turns a Constants view id back into the bar button id that switchView expects. Unknown ids,
	 * including INVALID, give -1, which switchView ignores. BOOK gives bar_book_bt, which has no
	 * branch in switchView either.
	 */
	public int selectView(int previousId) {
		int bar_index = -1;
		switch (previousId) {
			case Constants.HOME_PAGE_VIEW_ID:
				bar_index = R.id.bar_index;
				break;
			case Constants.LIBRARY_PAGE_VIEW_ID:
				bar_index = R.id.bar_library_bt;
				break;
			case Constants.STORE_PAGE_VIEW_ID:
				bar_index = R.id.bar_store_bt;
				break;
			case Constants.BOOK_PAGE_VIEW_ID:
				bar_index = R.id.bar_book_bt;
				break;
			case Constants.BOOKMARK_PAGE_VIEW_ID:
				bar_index = R.id.bar_bookmark_bt;
				break;
			case Constants.SETTING_PAGE_VIEW_ID:
				bar_index = R.id.bar_setting_bt;
				break;
		}
		return bar_index;
	}

	/**
	 * A touch that reaches the activity itself, because no child view consumed it, closes an open
	 * settings panel and restores the tab highlight. Returning false leaves the event marked as
	 * not handled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(setting_window.getVisibility()!=View.GONE){
			closeSettingMenu();
			resetbt();
        	setToPreviousState(previousState);
		}
		return false;
	}
	
	/**
	 * Also hides the loading overlay, so every tab switch clears a spinner left over from the page
	 * before.
	 */
	public void resetbt(){
		showLoading(false);
		index_bt.setSelected(false);
		library_bt.setSelected(false);
		store_bt.setSelected(false);
		bookmark_bt.setSelected(false);
		setting_bt.setSelected(false);
	}
	
	/**
	 * Checks the buttons in bar order and returns an empty string when none is selected;
	 * setToPreviousState then selects nothing.
	 */
	protected String getPreviousState() {
		String state = "";
		if(index_bt.isSelected()){
			state =INDEX_STATE;
		}else if(library_bt.isSelected()){
			state =LIBRARY_STATE;
		}else if(store_bt.isSelected()){
			state =STORE_STATE;
		}else if(bookmark_bt.isSelected()){
			state =BOOKMARK_STATE;
		}else if(setting_bt.isSelected()){
			state =SETTING_STATE;
		}
		return state;
	}

	/**
	 * previousState must not be null; switchView sets it when it opens the settings panel.
	 */
	protected void setToPreviousState(String previousState) {
		if(previousState.equals(INDEX_STATE)){
			index_bt.setSelected(true);
		}else if(previousState.equals(LIBRARY_STATE)){
			library_bt.setSelected(true);
		}else if(previousState.equals(STORE_STATE)){
			store_bt.setSelected(true);
		}else if(previousState.equals(BOOKMARK_STATE)){
			bookmark_bt.setSelected(true);
		}else if(previousState.equals(SETTING_STATE)){
			setting_bt.setSelected(true);
		}
	}

	public void closeSettingMenu() {
		setting_window.setVisibility(View.GONE);
	}
	
	public void hideSettingMenu() {
		setting_window.setVisibility(View.GONE);
	}

	/**
	 * The activity class comes from the configured class name, falling back to
	 * WebpageDisplayActivity when that class can't be found. The URL is passed as the OriginalUrl
	 * extra. With finishWebpageActivity set, this activity finishes right after, and its onDestroy
	 * unbinds billing.
	 */
	public void displayWebpage(String url) {
		String webpageActivityClassName = CarlaChromeApplication.getCommandBeanInstance().WebpageActivityClass;
		Class<?> webpageActivityClass = WebpageDisplayActivity.class;
		try {
			webpageActivityClass = Class.forName(webpageActivityClassName);
		} catch (ClassNotFoundException e) {
			// keep the default webpage activity
		}
		Intent intent=new Intent(CarlaChrome.this, webpageActivityClass);
		intent.putExtra("OriginalUrl", url);
		startActivity(intent);

		if(CarlaChromeApplication.getCommandBeanInstance().finishWebpageActivity){
			finish();
		}
	}

	/**
	 * action handler
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// Message codes: 1 is download progress, -1 is download failure, 1001 shows the no-network
		// alert, 1002 starts the Intent in msg.obj, 1003 opens the library page, and 1004 only
		// clears the bar highlight.
		switch(msg.what){
			case 1:
					if(library_bt.isSelected()){
					// The percentage is the received amount over the total. With a total of 1000,
					// 200 of the db and 300 of the zip, num is 0.5 and result is 50. It is
					// reported only while the library tab is selected, and 100 is left to the
					// completion branch below.
					float num = (float) (load_count[1]+load_count[2])/(load_count[0]);
					int result = (int) (num*100);
					if (result != 100) {
						if( jsDownloadProgressCallback != null && staticWebViewLayout!= null){
							staticWebViewLayout.loadPage("javascript:" + jsDownloadProgressCallback + "(" + result + ")");
						}
					}
				}
				// This check runs whatever tab is showing. Once the received amount reaches the
				// total during an active download, it reports 100 and starts the unzip.
				if(load_count[0] <= load_count[1]+load_count[2] && downloadflag){		
						if( jsDownloadProgressCallback != null && staticWebViewLayout!= null){
							staticWebViewLayout.loadPage("javascript:" + jsDownloadProgressCallback + "(100)");
						}
					// unzip files after download; the progress still queued would start it again
					m_hAction.removeMessages(1);
					// UnZip reads downloading_issue, so it must still be set here; onPostExecute
					// clears it.
					UnZip uz = new UnZip();
					uz.execute("");
				}
				break;
			case -1:
				// Clearing the download state lets another download begin; the download thread
				// reports -1 to the page on its own.
				Toast.makeText(getBaseContext(), "Download failed!", Toast.LENGTH_LONG).show();
				downloadflag = false;
				downloading_issue = "";
				break;
			case 1001:
				showMessage(1001);
				break;
			case 1002:
				Intent intent = (Intent) msg.obj;
                CarlaChrome.this.startActivity(intent);
				break;
			case 1003:
				resetbt();
                library_bt.setSelected(true);
                homeLayout.loadPage(homeLayout.getLibraryPage());
				break;
			case 1004:
				resetbt();
				break;
		}
		return false;
	}
	/**
	 * download magazine display
	 * @param obj magazine data
	 * @param type message type (not used)
	 */
	public void downMessage(JSONObject obj, String type){
		// If the stored downloadflag is "1", the row is reset for a new download. Otherwise a new
		// row is inserted. A required JSON field that is missing throws, gets logged, and no
		// download starts. Either way the library button ends up highlighted.
		downobj = obj;
		try {
			DBConnection db = new DBConnection(getBaseContext());
			// quotes are doubled so the id stays inside the SQL string literal
			String sql = "select downloadflag from MagazineInfo where key= '" + downobj.getString("magazineId").replace("'", "''") +"'";

			String result = db.queryString(sql);
			if(result != null && result.equals("1")){	
				//already download, re-download follows these steps:
				// 1. reset downloadflag to 0
				sql = "update MagazineInfo set downloadflag = 0 where key= '" + downobj.getString("magazineId").replace("'", "''") +"'";
				db.exec(sql);
				// The new revision is stored as a bound parameter, matched on the magazine id.
				db.Update("MagazineInfo", new String[] { "latestrevision" }, new String[] { downobj.getString("latestRevision") },
						"key = ?", new String[] { downobj.getString("magazineId") });
				
				// 2. delete filedownlog records
				sql = "delete from filedownlog where key = '" + downobj.getString("magazineId").replace("'", "''") + "'";
				db.exec(sql);
			} else {
				//insert DB
				String key[] = {"key", "issue", "title", "desc", "longdesc", "volume", "latestrevision", "displayPrice", "appStoreProductID", "issueDate", "ImgPath", "dbPath", "zipPath", "previewdbPath", "previewzipPath", "downloadflag"};
				String value[] = new String[16];
				value[0] = downobj.getString("magazineId");	 // key
				value[1] = downobj.getString("issue");	 // magazine issue
				value[2] = downobj.getString("title");	 // magazine title
				value[3] = downobj.getString("shortDescription");	 // magazine short description
				value[4] = downobj.getString("longDescription");	// magazine long description
				value[5] = downobj.getString("volume");	// magazine volume
				value[6] = downobj.getString("latestRevision");	 // magazine latest revision
				value[7] = downobj.getString("displayPrice");	 // magazine price
				value[8] = MagazineListJsonHelper.getProductId(downobj);	 // magazine app store product id
				value[9] = downobj.getString("issueDate");	 // magazine issue date
				value[10] = MagazineListJsonHelper.getThumbnailImageUrl(downobj);  // magazine image
				value[11] = downobj.getJSONObject("android").getString("dbUrl");	 // magazine db download
				value[12] = downobj.getJSONObject("android").getString("contentUrl");
				
				// preview url
				String previewDbKey = null, previewDbValue = null;
				String previewZipKey = null, previewZipValue = null;
				try {
					previewDbValue = downobj.getJSONObject("android").getString("previewDbUrl");
					previewZipValue = downobj.getJSONObject("android").getString("previewUrl");
				} catch (Exception ex) {
					// nothing to do, no preview url
				}
				value[13] = previewDbValue==null?"":previewDbValue; // preview db url
				value[14] = previewZipValue==null?"":previewZipValue; // preview zip url
				
				// New rows start at 0; UnZip sets 1 only after a successful extraction.
				value[15] = "0";	 // download flag
				db.Insert("MagazineInfo", key, value);
			}

			downloadMagazine(downobj);
		} catch (Exception e) {
			Log.e("download", "unable to start download", e);
	 	}
		resetbt();
		library_bt.setSelected(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		WebViewLayout.setLoadedUrl("");
	}
	
	/**
	 * Sets downloading_issue before the transfer starts, because the failure path and the later
	 * unzip both depend on it. download() only starts a thread and returns, so downloadflag is set
	 * before any file has arrived.
	 */
	public void downloadMagazine(JSONObject obj) throws JSONException{
		downobj = obj;
		downloading_issue = downobj.getString("magazineId");

		//get db & zip file path
		String dbPath = downobj.getJSONObject("android").getString("dbUrl");
		String zipPath = downobj.getJSONObject("android").getString("contentUrl");
		//download db & file											
		download(dbPath, zipPath, downloading_issue);
		downloadflag = true;	
		
	}
	/**
	 * Show an alert dialog for the given message code.
	 * @param code message code
	 */
	public void showMessage(int code){
		// Codes 1001 to 1003 pick the text; any other code shows an alert with an empty title and
		// message.
		String message = "";
		String title = "";
		
		if(code==1001){
			message = "No Network.";
			title = "Message";
		}else if(code == 1002){
			message = "Downloading, please wait!";
			title = "Error";
		}else if(code == 1003){
			message = "Error purchasing the magazine.";
			title = "Error";
		}
		
		new AlertDialog.Builder(this)
		.setTitle(title)
		.setPositiveButton("Confirm", null)
		.setMessage(message)
		.show();
	}
	/**
	 * download file 
	 * @param path db path
	 * @param zippath zip path
	 * @param key magazine key
	 */
	public void download(final String path,final String zippath,final String key){
		// Uses a fresh array for each download so sizes from an earlier download don't count. Both
		// files go under rootPath plus key plus "/", named key.db and key.zip.
		load_count = new int[3];
		new Thread(new Runnable() {
			@Override
			public void run() {
				FileDownloader loader_db = new FileDownloader(getBaseContext(), path, new File(CarlaChromeApplication.getCommandBeanInstance().rootPath+key+"/"),1,key+".db");
				FileDownloader loader_zip = new FileDownloader(getBaseContext(), zippath, new File(CarlaChromeApplication.getCommandBeanInstance().rootPath+key+"/"),3,key+".zip");
				// The total is stored before either transfer reports progress, because
				// handleMessage divides each report by it.
				load_count[0] =loader_db.getFileSize()+loader_zip.getFileSize();
				try {
					// The zip transfer starts only after loader_db.download returns, so the db
					// count is complete before the zip count starts to grow.
					loader_db.download(new DownloadProgressListener() {
						@Override
						public void onDownloadSize(int size) {
							Message msg = new Message();
							msg.what = 1;
							msg.getData().putInt("size", size);
							load_count[1] =size;
							m_hAction.sendMessage(msg);

						}
					}, key);

					loader_zip.download(new DownloadProgressListener() {
						@Override
						public void onDownloadSize(int size) {
							Message msg = new Message();
							msg.what = 1;
							msg.getData().putInt("size", size);
							load_count[2] =size;
							m_hAction.sendMessage(msg);
						}
					}, key);
				} catch (Exception e) {
					// A failure in either file posts -1 to the handler and sends -1 to the page's
					// callback.
					m_hAction.obtainMessage(-1).sendToTarget();
					if(jsDownloadProgressCallback != null && staticWebViewLayout !=null){
						staticWebViewLayout.loadPage("javascript:"+jsDownloadProgressCallback+"(-1)");
					}
				}
			}
		}).start();
	}
	/**
	 * unzip async class
	 *
	 */
	public class UnZip extends AsyncTask<String, Integer, Object>{
		/**
		 * Extracts key.zip into its issue folder off the main thread and returns true only if
		 * upZipFile threw nothing.
		 */
		@Override
		protected Object doInBackground(String... params) {

			FileManager fm =new FileManager(getBaseContext());
			Boolean b = false;
			try {
				fm.upZipFile(CommandBean.rootPath+downloading_issue+"/"+downloading_issue+".zip", CommandBean.rootPath+downloading_issue);
				b = true;
			} catch (Exception e) {
				Log.e("unzip", "unzip failed.", e);
			}

			return b;
		}

		@Override
		protected void onPostExecute(Object result) {
			// On success, marks the issue as downloaded, deletes the zip and sends 200 to the
			// page. On failure, sends -2 and leaves the flag at 0 and the files in place. In both
			// cases the download state is cleared afterwards.
			if((Boolean) result){
				DBConnection db = new DBConnection(getBaseContext());
				String sql = "update MagazineInfo set downloadflag = 1 where key='"+downloading_issue.replace("'", "''")+"'";
				db.exec(sql);

				Toast.makeText(getBaseContext(), "Download complete!", Toast.LENGTH_SHORT).show();
				File zipFile=new File(CommandBean.rootPath+downloading_issue+"/"+downloading_issue+".zip");
				zipFile.delete();
				if( jsDownloadProgressCallback != null && staticWebViewLayout!= null){
					staticWebViewLayout.loadPage("javascript:"+jsDownloadProgressCallback+"(200)");
				}

			}else{
				Toast.makeText(getBaseContext(), "Installation failed!", Toast.LENGTH_SHORT).show();
				if( jsDownloadProgressCallback != null && staticWebViewLayout!= null){
					staticWebViewLayout.loadPage("javascript:"+jsDownloadProgressCallback+"(-2)");
				}
			}
			downloadflag = false;
			downloading_issue = "";
		}
	}
	/**
	 * Load book information
	 */
	private void getPageInfo(){
		// Online, fetches the store page on the calling thread and saves the magazines array,
		// wrapped as an object under the key Magazine, in private preferences. Offline, it parses
		// that saved copy. With nothing saved, parsing the empty default throws, the error is
		// printed, and StoreJson keeps its previous value.
		if(NetworkUtil.checkNetWork(this)){
			JSONObject returnValue = JSONConnection.getInstance().getConnection(
					CarlaChromeApplication.getCommandBeanInstance().storePage, null);		
			if(returnValue !=null){
				try {
					StoreJson = returnValue.getJSONArray("magazines");
					String magjson = "{\"Magazine\":"+StoreJson.toString()+"}";
					SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
			        SharedPreferences.Editor editor = prefs.edit();
			        editor.putString("MagazineJSON", magjson);
			        editor.commit();		
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else{
			SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
			if(prefs.getString("MagazineJSON", "") != null){		
				try {
					StoreJson = new JSONObject(prefs.getString("MagazineJSON", "")).getJSONArray("Magazine");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}			
		}
	}
	/*
	 * Show or hide the loading indicator
	 */
	public void showLoading(boolean flag){
		
		if (flag){
			progressLayout.setVisibility(View.VISIBLE);
		} else {
			progressLayout.setVisibility(View.GONE);
		}
	}
	
	// In-App Billing
	ServiceConnection mServiceConn = new ServiceConnection() {
		  @Override
		  public void onServiceDisconnected(ComponentName name) {
			  mService = null;
		  }

		   @Override
		   public void onServiceConnected(ComponentName name, 
		      IBinder service) {
			   // Restore runs before prices are loaded, and the price map is built against
			   // StoreJson, which can still be null here.
			   mService = IInAppBillingService.Stub.asInterface(service);
			   restorePurchaseIfNeeded();
			   InAppBillingUtils.populatePriceMap(getBaseContext(), mService, StoreJson);
		   }
		};
	
	/**
	 * Non-null while a buy flow is pending; onActivityResult reports to it and then clears it.
	 */
	private Purchase.Buy.PurchaseCallBack currentPurchaseCallBack = null;
	
	/**
	 * As of now, user can do a single purchase at one time only
	 * otherwise, any further purchase will be rejected
	 * 
	 * @param sku
	 * @param purchaseCallBack
	 * @throws Exception 
	 */
	public void doPurchases(String sku, Purchase.Buy.PurchaseCallBack purchaseCallBack) throws Exception{
		
		// A second purchase while one is pending fails at once without calling the service. Skus
		// in subscriptionSkuList are bought as subscriptions, the rest as one-time items. On a
		// non-OK response the pending callback is cleared and the failure carries the numeric code
		// as text, for example "7".
		if (currentPurchaseCallBack != null) {
			purchaseCallBack.doFailedCallBack("Another purchase in progress");
		} else {
			Bundle buyIntentBundle;
			
			currentPurchaseCallBack = purchaseCallBack;
			
			if (CommandBean.subscriptionSkuList.contains(sku)) {
				buyIntentBundle = mService.getBuyIntent(3, getPackageName(), sku, ITEM_TYPE_SUBS,"");
			} else {
				buyIntentBundle = mService.getBuyIntent(3, getPackageName(), sku, ITEM_TYPE_INAPP,"");
			}
			
			PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
			if (buyIntentBundle.getInt("RESPONSE_CODE") == BILLING_RESPONSE_RESULT_OK) {
				// The result comes back to onActivityResult with request code RC_BUY.
				startIntentSenderForResult(pendingIntent.getIntentSender(), RC_BUY, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
			} else {
				currentPurchaseCallBack = null;
				purchaseCallBack.doFailedCallBack(Integer.toString(buyIntentBundle.getInt("RESPONSE_CODE")));
			}
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_OK result parses the purchase JSON and records the sku. For subscriptions it
		// also records the token against every product id in the store list. It then sends the
		// order id, revenue and sku to analytics. Any other result fails the callback with its
		// result code as text.
		if (requestCode == RC_BUY) {
	         int responseCode = data.getIntExtra(RESPONSE_CODE, 0);
	         String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
	         String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
	
				if (resultCode == RESULT_OK) {
					try {
						Log.i("in-app-billing", "purchase data received");
						JSONObject jo = new JSONObject(purchaseData);
						String sku = jo.getString("productId");
						String token = jo.getString("purchaseToken");
						String transactionId = jo.getString("orderId");
						String priceTag = InAppBillingUtils.getSkuPrice(sku);
						String packageName = jo.getString("packageName");
						double revenue = getRevenue(priceTag);
						
						Log.d("in-app-billing", "productId: "+ sku);
						Log.d("in-app-billing", "priceTag: "+ priceTag);
						Log.d("in-app-billing", "packageName: "+ packageName);
						Log.d("in-app-billing", "revenue: "+ revenue);
						
						if (CommandBean.subscriptionSkuList.contains(sku)) {
							Log.d("in-app-billing", "is subscription");
							InAppBillingUtils.recordPurchase(sku, this);
							ArrayList<String> magazineSkuList = new ArrayList<String>();
							if (StoreJson != null) {
								for (int i=0; i < StoreJson.length(); i++) {
									JSONObject magObj = StoreJson.getJSONObject(i);
									String productsku = MagazineListJsonHelper.getProductId(magObj);
									if (productsku != null && productsku.length() > 0) {
										magazineSkuList.add(productsku);
									}
								}
							}
							InAppBillingUtils.recordSubscription(sku, token, this, magazineSkuList);
						} else {
							Log.d("in-app-billing", "single purchase");
							InAppBillingUtils.recordPurchase(sku, this);
						}
						
						
						((CarlaAnalyticsManager)CarlaRegistry.getInstance().getAnalyticsManager()).trackPurchase(
								transactionId, "", revenue, 0.0, null, priceTag, sku, packageName);
						
						if (currentPurchaseCallBack != null) {
							currentPurchaseCallBack.doSuccessCallBack();
						}
					} catch (JSONException ex) {
						Log.e("in app purchase", ex.getMessage(), ex);
						if (currentPurchaseCallBack != null) {
							currentPurchaseCallBack.doFailedCallBack(ex.getMessage());
						}
					}
				} else {
					if (currentPurchaseCallBack != null) {
						currentPurchaseCallBack.doFailedCallBack(Integer.toString(resultCode));
					}
				}
				
				currentPurchaseCallBack = null;
	   }
	}
	
	/**
	 * Parses the amount starting at the first digit: "$4.99" gives 4.99. Null, text without
	 * digits, or a number with separators or a trailing symbol such as "1,200.00" or "4.99 €"
	 * fails to parse and returns 0.0.
	 */
	private double getRevenue(String priceTag) {
		if (priceTag == null) {
			return 0.0;
		}
		try {
			char[] arr = priceTag.toCharArray();
			int flag = 0;
			for (int i=0; i < arr.length; i++) {
				if (arr[i] >= '0' && arr[i] <= '9') {
					flag = i;
					break;
				}
			}
			String sub = priceTag.substring(flag);
			return Double.valueOf(sub).doubleValue();
		} catch (Exception err) {
			err.printStackTrace();
		}
		
		return 0.0;
	}
	
	/**
	 * restore all the in app purchases on device ONLY if 
	 * user does not yet restore the purchase  
	 */
	public void restorePurchaseIfNeeded() {
		
		// Runs only when online and only while has_restore is unset. restorePurchases logs its own
		// errors instead of throwing, so the flag is set after any attempt and later connections
		// skip the restore.
		if (NetworkUtil.checkNetWork(CarlaChrome.this)) {
			SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
			if (!prefs.getBoolean("has_restore", false)) {
				try {
					restorePurchases(null, null);
					
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("has_restore", true);
					editor.commit();
				} catch (Exception e) {
					Log.e("billing", "Unable to restore purchase", e);
				}
			}
		}
		
	}
	
	/**
	 * restore all in-app purchases on device
	 */
	public void restorePurchases(String continueTokens, Purchase.Restore.RestoreCallBack restoreCallBack) {
		// Subscriptions are read only on the first call, when continueTokens is null. One-time
		// items are read page by page, each continuation token causing a recursive call, and the
		// success callback fires only after the last page. A non-OK response ends the walk without
		// calling either callback.
		Bundle ownedItems;
		
		// handle subscription first
		try {
			if (continueTokens == null) {
				ownedItems = mService.getPurchases(3, getPackageName(), ITEM_TYPE_SUBS,continueTokens );
				int response = ownedItems.getInt(RESPONSE_CODE);
				if (response == BILLING_RESPONSE_RESULT_OK) {
					ArrayList<String> ownedSkus = ownedItems.getStringArrayList(RESPONSE_INAPP_ITEM_LIST);
					ArrayList<String>  purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
					ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE);
					String continuationToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
					
					// The sku list and purchase data list line up by index; each subscription's
					// token is recorded against every product id in the store list.
					for (int i=0; i < purchaseDataList.size(); i++) {
						String sku = ownedSkus.get(i);
						InAppBillingUtils.recordPurchase(sku, this);
						
						JSONObject jo = new JSONObject(purchaseDataList.get(i));
						String token = jo.getString("purchaseToken");
						
						ArrayList<String> magazineSkuList = new ArrayList<String>();
						if (StoreJson != null) {
							for (int j=0; j < StoreJson.length(); j++) {
								JSONObject magObj = StoreJson.getJSONObject(j);
								String productsku = MagazineListJsonHelper.getProductId(magObj);
								if (productsku != null && productsku.length() > 0) {
									magazineSkuList.add(productsku);
								}
							}
						}
						InAppBillingUtils.recordSubscription(sku, token, this, magazineSkuList);
					}
				}
			}
		} catch (Exception ex) {
			Log.e("restore", "unable to restore subscription.", ex);
		}
		
		try {
			ownedItems = mService.getPurchases(3, getPackageName(), ITEM_TYPE_INAPP,continueTokens );
			int response = ownedItems.getInt(RESPONSE_CODE);
			if (response == BILLING_RESPONSE_RESULT_OK) {
				ArrayList<String> ownedSkus = ownedItems.getStringArrayList(RESPONSE_INAPP_ITEM_LIST);
				ArrayList<String>  purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
				ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE);
				String continuationToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
				
				// One-time items record only the sku; their purchase data isn't parsed.
				for (int i=0; i < purchaseDataList.size(); i++) {
					String sku = ownedSkus.get(i);
					InAppBillingUtils.recordPurchase(sku, this);
				}
				
				if (continuationToken != null) {
					restorePurchases(continuationToken, restoreCallBack);
				} else {
					if (restoreCallBack != null) {
						restoreCallBack.doSuccessCallBack();
					}
				}
			}
		} catch (Exception ex) {
			Log.e("restore", ex.getMessage(), ex);
			if (restoreCallBack != null) {
				restoreCallBack.doFailedCallBack(ex.getMessage());
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mServiceConn != null) {
			// Undoes the bind made in onCreate.
			unbindService(mServiceConn);
		}
		// Clearing the static reference keeps late download reports from reaching this activity's
		// web view after it is destroyed.
		staticWebViewLayout = null;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Checks the orientation of the screen
		if (viewId == Constants.HOME_PAGE_VIEW_ID && !CarlaChromeApplication.getCommandBeanInstance().showFeedPageInSameWebview) {
			jsDownloadProgressCallback = null;
		    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
				homeLayout.reloadHomePage(this, false);//magazine存放方式 true:存放直式 false:存放橫式
						
					} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
				homeLayout.reloadHomePage(this, true);
			}	
		      resetbt();
		}
	}

	/**
	 * True only for ORIENTATION_PORTRAIT; landscape and undefined both count as not portrait.
	 */
	public boolean isPortrait(){
		int orientation = getApplicationContext().getResources().getConfiguration().orientation;
		if(orientation==Configuration.ORIENTATION_PORTRAIT)
			return true;
		else
			return false;
	}
	/**
	 * Returns the layout of the most recently created instance, since homeLayout is static.
	 */
	public static WebViewLayout getWebViewLayout(){
		return homeLayout;
	}
	
}
