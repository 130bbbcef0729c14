/*
 * Runs the magazine reading screen on top of MagazineReaderController: it wires the top menu,
 * bottom navigation strip and side panels (table of contents, bookmarks, share, settings) to one
 * click listener, and routes panel callbacks through a Handler to handleMessage. Jumps to an
 * article go through requestJumpToPage, and the reader listener's onJumpToArticleDone then updates
 * curr_article, pushes the URI onto a fixed-size back history, logs analytics and may start an
 * advertisement. The last article URI is stored per issue key in SharedPreferences in onStop and
 * read back in onResume, while article and page numbers survive recreation through the
 * saved-instance Bundle.
 */
package com.velsalia.carla;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velsalia.carla.afapi.util.AFAPILinkHelper;
import com.velsalia.carla.controller.CarlaApplication;
import com.velsalia.carla.controller.CarlaReaderListener;
import com.velsalia.carla.controller.MagazineReaderController;
import com.velsalia.carla.jumpto.util.JumpToLinkHelper;
import com.velsalia.carla.manager.ModelManager;
import com.velsalia.carla.resourcemanager.CarlaRegistry;
import com.velsalia.carla.util.CommandBean;
import com.velsalia.carla.util.Constants;
import com.velsalia.carla.util.DBConnection;
import com.velsalia.carla.util.FileManager;
import com.velsalia.carla.view.BookMarkViewLayout;
import com.velsalia.carla.view.MagazineContentViewLayout;
import com.velsalia.carla.view.MagazineNavigationViewLayout;
import com.velsalia.carla.view.MagazineShareViewLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the click listener for every bar and settings button, and as the Handler.Callback for
 * messages sent by the navigation, contents, bookmark and share layouts.
 */
public class MagazineReader extends MagazineReaderController implements View.OnClickListener, Handler.Callback {
	////////////////////////////////////////////////////////////////
	//
	//	CutScreen Logic
	//
	////////////////////////////////////////////////////////////////
	// use tag to mark the reader orientation
	// 0: portrait
	// 1: landscape
	public static int screen_flag =0;
	public static final String TAG = "CutScreen";

	////////////////////////////////////////////////////////////////
	//
	//	Magazine UI components Logic
	//
	////////////////////////////////////////////////////////////////
	// view
	private RelativeLayout menuLayout;
	/**
	 * Bottom strip that hosts the page navigation layout built in onCreate; navigationflag records
	 * whether it is shown.
	 */
	private LinearLayout navigationLayout;
	private ImageButton index_bt;
	private ImageButton content_bt;
	private ImageButton bookmark_bt;
	private ImageButton setting_bt;
	private ImageButton share_bt;
	private ImageButton back_logo_bt;
	private LinearLayout left_layout;
	private LinearLayout right_layout;
	private LinearLayout full_layout;
	private LinearLayout setting_window;
	private Button howto_bt;
	private Button faq_bt;
	private Button privacy_bt;
	private Button terms_bt;

	// layout
	private MagazineNavigationViewLayout mnv;
	/**
	 * Created on the first contents click and reused afterwards, so its sections and screen_flag
	 * are fixed at that moment.
	 */
	private MagazineContentViewLayout tocCache;
	private BookMarkViewLayout bookmarkCache;

	// variable
	private Handler m_handler;
	/**
	 * Folder of the open issue, rootPath + key + "/"; static, so it holds the value of the most
	 * recently created reader.
	 */
	public static String path;
	private String key;
	private boolean isPreview;
	private Context context;

	/**
	 * True while the top menu bar is shown; showMenu flips it.
	 */
	private boolean menuflag=false;
	/**
	 * While false, onJumpToArticleDone skips updating the navigation strip, which also keeps it
	 * from touching mnv before onCreate has built it.
	 */
	private boolean navigationflag=false;

	/**
	 * View id of the open bar panel (contents, share or bookmark), or -1 when none is open; a
	 * second click on the same button closes it.
	 */
	private int curr_tag = -1;
	private String curr_articleuri="";
	private int curr_article = 0;
	private int curr_page = 0;

	// for Back Logo
	private String[] articleHistory;
	/**
	 * Set to false just before a back-logo jump so onJumpToArticleDone does not push the article
	 * it returns to; it is set back to true after every jump.
	 */
	private boolean saveArticleUriFlag = true;

	private static final String SAVED_ARTICLE_NUM = "savedCurrentArticle";
	private static final String SAVED_PAGE_NUM = "savedCurrentPage";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent it = getIntent();
		key=it.getStringExtra("key");
		isPreview=it.getBooleanExtra("isPreview", false);
		// CommandBean carries the app-wide switches read throughout this class: root path, which
		// buttons to show, URLs and activity class names.
		CommandBean cmd=CarlaChromeApplication.getCommandBeanInstance();
		path=cmd.rootPath+key + "/";
		context=getBaseContext();

		menuLayout= (RelativeLayout) findViewById(R.id.bar);
		navigationLayout=(LinearLayout) findViewById(R.id.magazine_bottomlayout);
		index_bt=(ImageButton) findViewById(R.id.bar_index);
		content_bt=(ImageButton) findViewById(R.id.bar_content_bt);
		bookmark_bt=(ImageButton) findViewById(R.id.bar_bookmark_bt);
		setting_bt=(ImageButton) findViewById(R.id.bar_setting_bt);
		left_layout=(LinearLayout) findViewById(R.id.magazine_leftlayout);
		right_layout=(LinearLayout) findViewById(R.id.magazine_rightlayout);
		full_layout=(LinearLayout) findViewById(R.id.magazine_fulllayout);

		setting_window = (LinearLayout) findViewById(R.id.setting_subwindow);
		howto_bt = (Button) findViewById(R.id.setting_howto_bt);
		faq_bt = (Button) findViewById(R.id.setting_faq_bt);
		privacy_bt = (Button) findViewById(R.id.setting_privacy_bt);
		terms_bt = (Button) findViewById(R.id.setting_terms_bt);
		howto_bt.setOnClickListener(this);
		privacy_bt.setOnClickListener(this);
		terms_bt.setOnClickListener(this);

		index_bt.setOnClickListener(this);
		content_bt.setOnClickListener(this);
		bookmark_bt.setOnClickListener(this);
		setting_bt.setOnClickListener(this);

		// Add Sharing Button if necessary
		setSharingButton();
		// Add back logo button if necessary
		setBackLogoButton();
		// Add faq button if necessary
		setFAQButton();

		// Initialize the variable screen_flag
		screen_flag=this.getResources().getConfiguration().orientation;
		// Configuration reports portrait as 1 and landscape as 2, so they are remapped to this
		// class's 0/1 convention: a landscape device gives 2, stored as 1. Any other orientation
		// value is kept as reported.
		if(screen_flag == Configuration.ORIENTATION_LANDSCAPE){
			screen_flag = 1;
		}else if(screen_flag == Configuration.ORIENTATION_PORTRAIT){
			screen_flag = 0;
		}

		m_handler = new Handler(this);

		// These values come from onSaveInstanceState; curr_page is later used by
		// initiateFirstArticle on resume.
		if (savedInstanceState != null) {
			curr_article = savedInstanceState.getInt(SAVED_ARTICLE_NUM);
			curr_page = savedInstanceState.getInt(SAVED_PAGE_NUM);
		}

		// Callbacks from the controller for article jumps, taps and in-content links.
		setCarlaReaderListener(new CarlaReaderListener() {
			@Override
			public void onJumpToArticleBegin(int articleIndex) {
				System.out.println("Jump to article begin: " + articleIndex);
			}

			@Override
			public void onJumpToArticleDone(int articleIndex) {
				// The navigation strip is only updated when visible; showNavigation(true) syncs it
				// from curr_article anyway.
				curr_article = articleIndex;
				if (navigationflag)
					mnv.setCurrPage(curr_article);

				ModelManager mg = CarlaApplication.getInstance().getModel();
				long mid = mg.getCurrentIssue();
				long cid = mg.getCurrentVolume();
				int page = getCurrentPageIndex();
				String pageName = getCurrentArticleUri();
				// Front of articleHistory is the article now showing, so the entry below it is
				// what the back logo returns to.
				if (saveArticleUriFlag)
					saveCurrentArticleUri(pageName);
				saveArticleUriFlag = true;	// reset the flag

				// analytic after jump to article
				CarlaRegistry.getInstance().getAnalyticsManager()
						.trackPageView(pageName, mid, cid, articleIndex, page, isPortrait());

				// advertisement after jump to article
				// use the currentArticle Description
				String tocDescription = getCurrentArticleDescription();
				// Only a non-empty description is handed on; startAdvertisement further requires
				// it to be an AFAPI link.
				if (tocDescription != null && tocDescription.length() > 0)
					startAdvertisement(tocDescription);

				System.out.println("Jump to article done: " + articleIndex);
			}

			@Override
			public void onSingleTapConfirmed(MotionEvent e) {
				// A single tap toggles the menu, and the navigation strip then follows the new
				// menu state.
				showMenu();
				showNavigation(menuflag);
			}

			@Override
			public void onJumpToUrl(final String jumpToUrl) {
				JumpToLinkHelper jumpToLinkHelper = new JumpToLinkHelper();
				jumpToLinkHelper.parseJumpToLink(jumpToUrl);

				// Target activity is named in CommandBean; if that name cannot be loaded,
				// CarlaChrome is used.
				Class carlaChromeClass = CarlaChrome.class;
				try {
					carlaChromeClass = Class.forName(CarlaChromeApplication.getCommandBeanInstance().CarlaChromeActivityClass);
				} catch (ClassNotFoundException e2) {
				}

				Intent myIntent = new Intent(MagazineReader.this,
						carlaChromeClass);
				myIntent.putExtra("switchView", true);
				// Each recognised function opens the chrome activity on the matching tab and
				// closes the reader; any other function leaves the reader open and starts nothing.
				if (jumpToLinkHelper.getFunction().equals("feed")) {
					// jump to Index
					myIntent.putExtra("ViewId", R.id.bar_index);
					startActivity(myIntent);
					MagazineReader.this.finish();
				} else if (jumpToLinkHelper.getFunction()
						.equals("library")) {
					// jump to library
					myIntent.putExtra("ViewId", R.id.bar_library_bt);
					startActivity(myIntent);
					MagazineReader.this.finish();
				} else if (jumpToLinkHelper.getFunction().equals("store")) {
					// jump to store
					myIntent.putExtra("ViewId", R.id.bar_store_bt);
					startActivity(myIntent);
					MagazineReader.this.finish();
				} else if (jumpToLinkHelper.getFunction().equals("ibook")) {
					// jump to iBook
					myIntent.putExtra("ViewId", R.id.bar_book_bt);
					startActivity(myIntent);
					MagazineReader.this.finish();
				}
			}
		});

		// Images for the controller's close and full-screen buttons are decoded from drawables.
		Bitmap closeButtonImage = BitmapFactory
				.decodeResource(this.getApplicationContext().getResources(),
						R.drawable.jump_back);
		setCloseButtonImage(closeButtonImage);

		// add full screen button
		Bitmap fullScreenButtonImage = BitmapFactory.decodeResource(this
				.getApplicationContext().getResources(),
				R.drawable.full_screen);
		setFullScreenButton(fullScreenButtonImage);

		// Strip is built with the articles for the current orientation and curr_article, which may
		// have been restored from the Bundle above.
		mnv = new MagazineNavigationViewLayout(context, null, m_handler,
				getArticlesForCurrentOrientation(), curr_article);
		navigationLayout.addView(mnv.getLayout());

		// History must exist before onResume triggers the first jump, since onJumpToArticleDone
		// writes into it.
		initializeArticleHistory();
	}

	/**
	 * Resumes where the reader left off: the URI saved under this issue key in onStop, or an empty
	 * string on first open, together with curr_page.
	 */
	private void initiateFirstArticle() {
		SharedPreferences pref = this.getSharedPreferences(getPackageName(), 0);
		curr_articleuri = pref.getString(key, "");
		// curr_article is read back from the controller after the jump so the navigation strip
		// matches the page actually shown.
		requestJumpToPage(curr_articleuri, curr_page);
		// initiate curr_article
		curr_article = getCurrentArticleIndex();
		mnv.setCurrPage(curr_article);
	}

	/**
	 * Starts MasAdvertisementActivity when the text is an AFAPI link, passing its domain, portId
	 * and landId values.
	 */
	private void startAdvertisement(String tocDescription) {
    	// try to parse advertisement
    	if (AFAPILinkHelper.isAFAPI(tocDescription)) {
	    	AFAPILinkHelper afLinkHelper = new AFAPILinkHelper(); 
	    	afLinkHelper.parseAFAPILink(tocDescription);
			// Any key absent from the link yields null from the map, and that null is put into the
			// Intent as is.
			HashMap<String,String> keyValues = afLinkHelper.getAFAPIPair();
			String domain = keyValues.get("domain");
			String portId = keyValues.get("portId");
			String landId = keyValues.get("landId");
			
			Intent intent = new Intent(this, MasAdvertisementActivity.class);
			intent.putExtra("domain", domain);
			intent.putExtra("portId", portId);
			intent.putExtra("landId", landId);
			startActivity(intent);
		}
	}
	
	/**
	 * When sharing is off, share_bt stays null; onClick and clearAllSelected check showShareButton
	 * before touching it.
	 */
	private void setSharingButton() {
		if (CarlaChromeApplication.getCommandBeanInstance().showShareButton) {
			share_bt = (ImageButton) findViewById(R.id.bar_share_bt);
			share_bt.setOnClickListener(this);
		} else {
			findViewById(R.id.bar_share_bt).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Back logo reuses the bar_index button, and onClick gives that id back-navigation meaning
	 * only while showBackLogo is set.
	 */
	private void setBackLogoButton() {
		if (CarlaChromeApplication.getCommandBeanInstance().showBackLogo) {
			back_logo_bt = (ImageButton) findViewById(R.id.bar_index);
			back_logo_bt.setOnClickListener(this);
		}
	}
	
	/**
	 * With FAQ on, the button gets its listener here, since onCreate registers the other settings
	 * buttons but not this one; with it off, the button and its divider image are removed.
	 */
	private void setFAQButton() {
		if (CarlaChromeApplication.getCommandBeanInstance().showFAQ) {
			faq_bt.setOnClickListener(this);
		} else {
			// Make sure this function never break
			try {
				((LinearLayout) faq_bt.getParent()).removeView(faq_bt);
				// Any failure while removing the views is swallowed so onCreate still finishes.
				ImageView faq_bt_line = (ImageView) findViewById(R.id.setting_faq_bt_line);
				((LinearLayout) faq_bt_line.getParent()).removeView(faq_bt_line);
			} catch (Exception e) {}
		}
	}
	
	private void closeSettingMenu() {
		setting_window.setVisibility(View.GONE);
	}

	private void hideSettingMenu() {
		setting_window.setVisibility(View.GONE);
	}


	@Override
	protected void onResume() {
		super.onResume();

		Intent it = getIntent();
		// Both extras must be present, and pageno must parse as a decimal integer, or
		// Integer.parseInt throws; otherwise the stored last article is opened.
		if (it.getStringExtra("articleuri") != null && it.getStringExtra("pageno") != null) {
			curr_articleuri = it.getStringExtra("articleuri");
			requestJumpToPage(curr_articleuri, Integer.parseInt(it.getStringExtra("pageno")));
		} else {
			initiateFirstArticle();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		SharedPreferences pref = this.getSharedPreferences(
				getPackageName(), 0);
		SharedPreferences.Editor editor = pref.edit();
		// Saved under the issue key so initiateFirstArticle can reopen this article next time.
		curr_articleuri = getCurrentArticleUri();
		editor.putString(key, curr_articleuri);
		editor.commit();
	}

	/**
	 * Saves the article and page numbers read back in onCreate.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(SAVED_ARTICLE_NUM, curr_article);
		int pageNo = getCurrentPageIndex();
		outState.putInt(SAVED_PAGE_NUM, pageNo);
	}


	@Override
	public void onClick(View v) {
		// Any click on a bar or settings button hides the bottom navigation strip first.
		showNavigation(false);

		int viewId = v.getId();
		// Back logo pops the history: with [C, B, A, FAKE, ...] it jumps to B and leaves [B, A,
		// FAKE, ...]. Popping FAKE or an empty string means nothing earlier remains.
		if (CarlaChromeApplication.getCommandBeanInstance().showBackLogo && viewId == R.id.bar_index) {
			curr_articleuri = popPreviousArticleUri();
			saveArticleUriFlag = false;
			if (curr_articleuri.equals("") || curr_articleuri.equals(Constants.FAKE_FIRST_ARTICLE_URI)) {
				// no previous article left, leave the reader
				finish();
			} else {
				requestJumpToPage(curr_articleuri, 0);
			}
		} else if (viewId == R.id.bar_content_bt) {
			// Panel buttons toggle: clicking the open panel's button closes it, and any other
			// click first resets all selections through clearAllSelected.
			if (curr_tag == R.id.bar_content_bt) {
				left_layout.removeAllViews();
				left_layout.setVisibility(View.GONE);
				content_bt.setSelected(false);
				curr_tag = -1;
			} else {
				clearAllSelected();
				right_layout.removeAllViews();
				left_layout.removeAllViews();
				if (setting_window.getVisibility() != View.GONE)
					hideSettingMenu();
				// Contents panel goes into left_layout; share and bookmark panels go into
				// right_layout.
				if (tocCache == null)
					tocCache = new MagazineContentViewLayout(context, null,
							m_handler, getTocSections(), screen_flag);
				left_layout.addView(tocCache.getLayout());
				content_bt.setSelected(true);
				left_layout.setVisibility(View.VISIBLE);
				curr_tag = R.id.bar_content_bt;
			}

		} else if (CarlaChromeApplication.getCommandBeanInstance().showShareButton
				&& viewId == R.id.bar_share_bt) {
			if (curr_tag == R.id.bar_share_bt) {
				curr_tag = -1;
				share_bt.setSelected(false);
				right_layout.removeAllViews();
				right_layout.setVisibility(View.GONE);
			} else {
				clearAllSelected();
				if (setting_window.getVisibility() != View.GONE)
					hideSettingMenu();
				share_bt.setSelected(true);
				right_layout.removeAllViews();
				right_layout.setVisibility(View.VISIBLE);
				// Unlike the cached contents and bookmark views, a new share layout is built on
				// every open.
				right_layout.addView(new MagazineShareViewLayout(this, null,
						m_handler).getLayout());
				curr_tag = R.id.bar_share_bt;
			}
		} else if (viewId == R.id.bar_bookmark_bt) {
			if (curr_tag == R.id.bar_bookmark_bt) {
				right_layout.removeAllViews();
				right_layout.setVisibility(View.GONE);
				bookmark_bt.setSelected(false);
				curr_tag = -1;
			} else {
				clearAllSelected();
				left_layout.removeAllViews();
				right_layout.removeAllViews();
				if (setting_window.getVisibility() != View.GONE)
					hideSettingMenu();
				// Bookmark view is created once and reused, so bookmarks added through addMark
				// appear in the same instance.
				if (bookmarkCache == null)
					bookmarkCache = new BookMarkViewLayout(context, null,
							m_handler, key);
				right_layout.addView(bookmarkCache.getLayout(),
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.FILL_PARENT));
				right_layout.setVisibility(View.VISIBLE);
				bookmark_bt.setSelected(true);
				curr_tag = R.id.bar_bookmark_bt;
			}
		} else if (viewId == R.id.bar_setting_bt) {
			// clearAllSelected also closes any open panel, so the settings window never shows
			// beside one.
			clearAllSelected();
			if (setting_window.getVisibility() == View.GONE) {
				setting_bt.setSelected(true);
				setting_window.setVisibility(View.VISIBLE);
			} else {
				closeSettingMenu();
			}
		} else if (viewId == R.id.setting_faq_bt) {
			// Each settings link opens its URL in the web page activity, then hides the settings
			// window.
			String faqUrl = CarlaChromeApplication.getCommandBeanInstance().supportUrl;
			displayWebpage(faqUrl);
			closeSettingMenu();
		} else if (viewId == R.id.setting_howto_bt) {
			String howToUrl = CarlaChromeApplication.getCommandBeanInstance().howToUrl;
			displayWebpage(howToUrl);
			closeSettingMenu();
		} else if (viewId == R.id.setting_privacy_bt) {
			String privacyUrl = CarlaChromeApplication.getCommandBeanInstance().privacyPolicyUrl;
			displayWebpage(privacyUrl);
			closeSettingMenu();
		} else if (viewId == R.id.setting_terms_bt) {
			String termsUrl = CarlaChromeApplication.getCommandBeanInstance().termsConditionsUrl;
			displayWebpage(termsUrl);
			closeSettingMenu();
		}
	}

	////////////////////////////////////////////////////////////////
	//
	//	Helper Magazine Functions
	//
	////////////////////////////////////////////////////////////////
	/**
	 * Initialize the {@link #articleHistory}
	 */
	private void initializeArticleHistory() {
		// create an article history for the activity
		articleHistory = new String[Constants.MAX_TRACKING_NUM];
		// Slot 0 starts as the FAKE_FIRST_ARTICLE_URI marker and the rest as empty strings;
		// onClick treats reaching either as the end of history.
		for (int i = 0; i < articleHistory.length; i++)
		     if (i == 0 ) 
		    	 articleHistory[i] = Constants.FAKE_FIRST_ARTICLE_URI;
		     else 
		    	 articleHistory[i] = "";
	}

	/**
	 * Pushes a URI at slot 0, shifting older entries down and dropping the last: [A, FAKE, "",
	 * ...] with B becomes [B, A, FAKE, ...].
	 */
	private void saveCurrentArticleUri(String articleUri) {
		for (int i = articleHistory.length - 1; i > 0; i--) {
			articleHistory[i] = articleHistory[i-1];
		}
		articleHistory[0] = articleUri;
	}

	/**
	 * Slot 0 is the article now showing, so slot 1 is the one to go back to. The array shifts up
	 * and is padded with an empty string only when slot 1 is not empty, leaving an empty history
	 * unchanged.
	 */
	public String popPreviousArticleUri() {
		String previousArticleUri = articleHistory[1];
		if (!previousArticleUri.equals("")) {
			for (int i = 0; i < articleHistory.length - 1; i++) {
				articleHistory[i] = articleHistory[i+1];
			}
			articleHistory[articleHistory.length - 1] = "";
		}
		return previousArticleUri;
	}

	/**
	 * Deselects every bar button and hides all three panel containers, leaving their child views
	 * in place.
	 */
	private void clearAllSelected() {
		bookmark_bt.setSelected(false);
		content_bt.setSelected(false);
		if (CarlaChromeApplication.getCommandBeanInstance().showShareButton) {
			share_bt.setSelected(false);
		}
		setting_bt.setSelected(false);
		left_layout.setVisibility(View.GONE);
		right_layout.setVisibility(View.GONE);
		full_layout.setVisibility(View.GONE);
		// the panels are hidden, so none counts as open
		curr_tag = -1;
	}

	/**
	 * Codes come from the child layouts built with m_handler.
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1001: // add bookmark
			BookMarkViewLayout bookmarkLayout = (BookMarkViewLayout) msg.obj;
			addMark(bookmarkLayout);
			break;
		case 1002: // home
			curr_articleuri=getCurrentArticleUri();
			this.requestJumpToPage(msg.obj.toString(), 0);
			break;
		case 1004: // select thumbnail / toc
			clearAllSelected();
			full_layout.removeAllViews();
			full_layout.setVisibility(View.GONE);
			curr_articleuri=msg.obj.toString();
			requestJumpToPage(msg.obj.toString(), 0);
			break;
		case 1005: // select bookmark
			clearAllSelected();
			right_layout.removeAllViews();
			right_layout.setVisibility(View.GONE);
			// Bookmark selection sends a map with "articleuri" and "pageno"; pageno's string form
			// must be an integer.
			HashMap<String, Object> obj = (HashMap<String, Object>) msg.obj;
			curr_articleuri=obj.get("articleuri").toString();
			requestJumpToPage(curr_articleuri,Integer.parseInt(obj.get("pageno").toString()));
			break;
		case 1003: // share
			sharePage((Integer) msg.obj);
			break;
		default:
			break;
		}
		// Returning false lets the Handler also run its own handleMessage after this callback.
		return false;
	}

	/**
	 * Saves a thumbnail and a Bookmark row for the current page unless checkDuplicatedBookmark
	 * finds a match, then adds it to the given layout.
	 */
	private void addMark(BookMarkViewLayout bookmarkLayout) {
		FileManager fm = new FileManager(context);
		try {
			// Placeholder drawable is used when the controller has no thumbnail for the page.
			Bitmap img = getCurrentThumbnailPageImage();
			if (img == null)
				img = BitmapFactory.decodeResource(getResources(), R.drawable.place_holder);

			CommandBean cmd =CarlaChromeApplication.getCommandBeanInstance();
			// File name joins key, article and page: key "abc", article 3, page 2 gives rootPath +
			// "abc/bookmark/imgabc_3_2.jpg". An IOException here skips the database insert.
			fm.saveBitmap(
					img,
					cmd.rootPath + key + "/bookmark/",
					cmd.rootPath + key + "/bookmark/img" + key + "_"
							+ getCurrentArticleIndex() + "_"
							+ getCurrentPageIndex() + ".jpg");
			DBConnection db = new DBConnection(context);
			// values must line up with keys by position; the article URI fills both articleuri and
			// pagetitle.
			String[] keys = { "key", "pageno", "article", "articleuri", "pagetitle", "isPreview"};
			String[] value = new String[6];
			value[0] = key;
			value[1] = getCurrentPageIndex()+"";
			value[2] = getCurrentArticleIndex()+"";
			value[3] = getCurrentArticleUri();
			value[4] = getCurrentArticleUri();
			value[5] = (isPreview)? "1" : "0";

			// Image is already written at this point, so a duplicate still rewrites its file
			// before the alert shows.
			boolean hasDuplicatedBookmarkFlag = checkDuplicatedBookmark(
					getCurrentArticleUri(), getCurrentArticleIndex() + "", getCurrentPageIndex() + "");
			if (!hasDuplicatedBookmarkFlag) {
				db.Insert("Bookmark", keys, value);
				bookmarkLayout.addBookMark(img, value);
			} else {
				alertDuplicatedBookmark();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}

	/**
	 * Starts the web page activity named in CommandBean, falling back to WebpageDisplayActivity,
	 * and closes the reader if finishWebpageActivity is set.
	 */
	private void displayWebpage(String url) {
		Class webpageActivityClass = WebpageDisplayActivity.class;
		try {
			webpageActivityClass = Class.forName(CarlaChromeApplication.getCommandBeanInstance().WebpageActivityClass);
		} catch (ClassNotFoundException e) {
		}
		Intent intent = new Intent(this, webpageActivityClass);
		intent.putExtra("OriginalUrl", url);
		startActivity(intent);
		if (CarlaChromeApplication.getCommandBeanInstance().finishWebpageActivity) {
			finish();
		}
	}

	/**
	 * Scans every row of the BookMark table in id order and stops at the first match.
	 */
	private boolean checkDuplicatedBookmark(
			String articleUri,
			String articleIndex,
			String pageIndex) {
		boolean duplicateBookmarkFlag = false;

		String sql = "select * from BookMark order by id";
		DBConnection db = new DBConnection(context);
		ArrayList<HashMap<String,Object>> markList = db.query(sql);
		if(markList != null){
			for (HashMap<String,Object> mark : markList) {
				// A match needs both article URI and article index equal; pageIndex is not
				// compared, so two pages of one article count as the same bookmark.
				boolean hasSameArticleUri = articleUri.equals(mark.get("articleuri"));
				boolean hasSameArticleIndex = articleIndex.equals(mark.get("article"));
				if (hasSameArticleUri && hasSameArticleIndex) {
					duplicateBookmarkFlag = true;
					break;
				}
			}
		}

		return duplicateBookmarkFlag;
	}

	/**
	 * Any exception while building or showing the dialog is printed and ignored.
	 */
	private void alertDuplicatedBookmark() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		try {
			String msg = "Sorry, you bookmarked this article already.";
			builder.setMessage(msg);
			builder.setTitle("Message");
			builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						dialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			AlertDialog ad = builder.create();
			ad.setCanceledOnTouchOutside(true);
			ad.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Toggles the top bar: showing slides it in; hiding closes every panel, empties their
	 * containers and hides settings.
	 */
	private void showMenu() {
		if (!menuflag) {
			menuLayout.setVisibility(View.VISIBLE);
			// With this set, the bar discards touches that arrive while another window covers it.
			menuLayout.setFilterTouchesWhenObscured(true);
			Animation pushintop = AnimationUtils.loadAnimation(this,
					R.anim.push_menu_in);
			menuLayout.startAnimation(pushintop);
			menuflag = true;
		} else {
			clearAllSelected();
			Animation pushouttop = AnimationUtils.loadAnimation(this,
					R.anim.push_menu_out);
			menuLayout.startAnimation(pushouttop);
			menuLayout.setVisibility(View.GONE);
			menuflag = false;

			hiddenLayout();
			if (setting_window.getVisibility() != View.GONE)
				hideSettingMenu();
		}
	}

	/**
	 * Showing first moves the strip to curr_article so it matches the article shown.
	 */
	private void showNavigation(boolean flag) {
		if (flag) {
			mnv.setCurrPage(curr_article);
			navigationLayout.setVisibility(View.VISIBLE);
			Animation pushindown = AnimationUtils.loadAnimation(this,
					R.anim.push_navigation_in);
			navigationLayout.startAnimation(pushindown);
			navigationflag = true;
		} else {
			Animation pushoutdown = AnimationUtils.loadAnimation(this,
					R.anim.push_navigation_out);
			navigationLayout.startAnimation(pushoutdown);
			navigationLayout.setVisibility(View.GONE);
			navigationflag = false;
		}
	}

	/**
	 * Empties the three panel containers; tocCache and bookmarkCache stay and are added back on
	 * the next open.
	 */
	private void hiddenLayout() {
		right_layout.removeAllViews();
		left_layout.removeAllViews();
		full_layout.removeAllViews();
	}

	/**
	 * Only type 1 is handled: it starts an ACTION_SEND chooser with request code 1001, and any
	 * exception from starting it is ignored.
	 */
	private void sharePage(int type) {
		switch (type) {
		case 1:
			try{
				Intent email=new Intent(Intent.ACTION_SEND);
				startActivityForResult(email, 1001);
			}catch(Exception e){
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns 1 for portrait and 0 for every other orientation, the reverse of screen_flag, where
	 * 0 means portrait.
	 */
	public int isPortrait() {
		int ori = getApplicationContext().getResources().getConfiguration().orientation;
		if (ori != Configuration.ORIENTATION_PORTRAIT) {
			return 0;
		} else {
			return 1;
		}
	}

}
