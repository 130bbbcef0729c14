/*
 * Wraps a JavaScript-enabled WebView, inflated from a layout, and decides what happens to each
 * link it tries to open. Navigations and resource requests pass first through
 * UrlProcessFilterChain. Jump-to links, mailto links and AFAPI calls come next, and each of these
 * is handed to a processor built by a factory. Any other link either loads in place or opens in a
 * separate webpage activity. The static loadedUrl is shared by every instance and stops the same
 * URL from being handled twice. reloadHomePage loads the online home page and caches it once under
 * external storage, and getHomePage points at that cached copy for offline use.
 */
package com.velsalia.carla.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.velsalia.carla.CarlaChrome;
import com.velsalia.carla.CarlaChromeApplication;
import com.velsalia.carla.R;
import com.velsalia.carla.WebpageDisplayActivity;
import com.velsalia.carla.afapi.AFApiFactory;
import com.velsalia.carla.afapi.Processor;
import com.velsalia.carla.afapi.util.AFAPILinkHelper;
import com.velsalia.carla.afapi.util.UrlProcessFilterChain;
import com.velsalia.carla.jumpto.JumpToFactory;
import com.velsalia.carla.jumpto.JumpToProcessor;
import com.velsalia.carla.jumpto.util.JumpToLinkHelper;
import com.velsalia.carla.util.CommandBean;
import com.velsalia.carla.util.FileManager;
import com.velsalia.carla.util.HtmlFileLink;
import com.velsalia.carla.util.JSONConnection;
import com.velsalia.carla.util.JsoupManager;
import com.velsalia.carla.util.NetworkUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewLayout extends LinearLayout {

	public String mcallbackparams;

	public Context m_Context;
	ViewGroup m_layout;
	Handler m_handler;
	public Handler handler;
	private MyWebView main_wv;
	private ReloadUrl reloadUrl;
	String url = "";
	private LinearLayout loading;

	/** The url that is currently loaded in this WebViewLayout */
	private static String loadedUrl = "";

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param attrs
	 * @param handle
	 */
	public WebViewLayout(Context context, AttributeSet attrs, Handler handle) {
		super(context, attrs);
		// The layout is inflated with no parent, so it is not attached to this LinearLayout. It is
		// handed out through getLayout, and every child view is looked up inside it.
		m_layout = (ViewGroup) inflate(context, R.layout.main_weblayout, null);
		m_handler = handle;
		m_Context = context;
		// A no-argument Handler binds to the looper of the thread running the constructor.
		// ReloadUrl posts its JavaScript calls through it.
		handler = new Handler();

		loading = (LinearLayout) (m_layout.findViewById(R.id.home_loading));

		// setup webview
		main_wv = (MyWebView) (m_layout.findViewById(R.id.main_wv));
		main_wv.getSettings().setJavaScriptEnabled(true);
		main_wv.getSettings().setUseWideViewPort(true);
		main_wv.getSettings().setLoadWithOverviewMode(true);
		// A scale of 0 leaves the initial zoom to the WebView, which, with wide viewport and
		// overview mode on, fits the page width to the screen.
		main_wv.setInitialScale(0);
		main_wv.getSettings().setBuiltInZoomControls(false);
		main_wv.getSettings().setSupportZoom(false);

		reloadUrl = new ReloadUrl(main_wv, handler);

		main_wv.setWebViewClient(getJSApi());
		// setup to support HTML5 geolocation
		main_wv.setWebChromeClient(new WebChromeClient() {
			// Called when a page asks for the location; the WebView waits until callback.invoke
			// grants or refuses access.
			public void onGeolocationPermissionsShowPrompt(final String origin,
					final GeolocationPermissions.Callback callback) {
				// Ask the user whether the page may use the location
				final AlertDialog.Builder builder = new AlertDialog.Builder(
						m_Context);
				builder.setTitle("Locations");
				builder.setMessage(
						"The website would like to use your Current Location.")
						.setCancelable(true)
						.setPositiveButton("Allow",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										// The third argument true keeps the answer beyond the page
										// now shown, so the same origin is not asked again.
										callback.invoke(origin, true, true);
									}
								})
						.setNegativeButton("Don't Allow",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										// A refusal is kept in the same way as an approval.
										callback.invoke(origin, false, true);
									}
								});
				final AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}

	/**
	 * Returns the currently loaded url - helps ensure an infinite loop is not
	 * caused in shouldOverrideUrlLoading
	 * 
	 * @return
	 */
	public static String getLoadedUrl() {
		return loadedUrl;
	}

	public static void setLoadedUrl(String loadedUrl) {
		// Writes the static field, so every WebViewLayout sees the new value, not just this
		// instance.
		WebViewLayout.loadedUrl = loadedUrl;
	}

	private class ReloadUrl {
		WebView wv;
		Handler handler;

		public ReloadUrl(WebView mainwv, Handler mainhandler) {
			wv = mainwv;
			handler = mainhandler;
		}

		/**
		 * Calls the page's reloadImg JavaScript function with key and name placed inside single
		 * quotes. Posting through the handler makes the loadUrl call on the handler's thread,
		 * because WebView methods must run on the thread that owns the view.
		 */
		public synchronized void reloadUrl(final String key, final String name) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					main_wv.loadUrl("javascript:reloadImg('" + key + "','"
							+ name + "')");
				}
			});

		}
	}

	public WebView getMainWebView() {
		return this.main_wv;
	}

	public WebViewClient getJSApi() {

		return new WebViewClient() {
			// Returning true tells the WebView the URL has been dealt with and it must not
			// navigate; false lets it load the URL itself. The checks run in a fixed order, so a
			// URL claimed by the filter chain never reaches the jump-to, mailto or AFAPI tests,
			// and the loadedUrl guard applies only to ordinary links.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				boolean returnValue = false;

				// Check if we have a regex available that matches this
				// processor.
				if (UrlProcessFilterChain.processChain(url, WebViewLayout.this,
						(Activity) m_Context)) {
					returnValue = true;
				} else {
					if (JumpToLinkHelper.isJumpToLink(url)) {
						JumpToLinkHelper helper = new JumpToLinkHelper();
						helper.parseJumpToLink(url);
						JumpToProcessor processor = JumpToFactory
								.getProcessor(helper);
						// A jump-to link with no matching processor is still consumed below, so it
						// is never loaded as a page.
						if (processor != null) {
							processor.process(WebViewLayout.this,
									(Activity) m_Context);
						}
						returnValue = true;
					} else if (isMailToLink(url)) {
						handleMailTo(url);
						returnValue = true;
					} else if (AFAPILinkHelper.isAFAPI(url)) {
						AFAPILinkHelper helper = new AFAPILinkHelper();
						helper.parseAFAPILink(url);

						String functionCall = helper.getFunction();
						HashMap<String, String> parameters = helper
								.getAFAPIPair();
						Processor processor = AFApiFactory.getProcessor(
								functionCall, parameters);
						if (processor != null) {
							processor.process(WebViewLayout.this, parameters,
									(Activity) m_Context);
						}
						// As with jump-to links, an AFAPI link is consumed whether or not a
						// processor was found.
						returnValue = true;
					} else if (url.equals(loadedUrl)) {
						// A link equal to the last recorded URL is swallowed, so it is neither
						// reloaded in place nor opened in a new activity.
						return true;
					} else {
						// Recorded before the branch below, so if the same link fires again it
						// hits the guard above.
						loadedUrl = url;
						// && binds tighter than ||, so the WebView follows the link itself when
						// the current page is neither home page, or when showFeedPageInSameWebview
						// is set. String.valueOf turns a null current URL into "null", so equals
						// never throws. For example, a link tapped on the portrait home page with
						// the flag off goes to displayWebpage, while a link on any other page
						// loads in place.
						if (!String.valueOf(view.getUrl())
								.equals(CarlaChromeApplication
										.getCommandBeanInstance().homePage)
								&& !String.valueOf(view.getUrl())
										.equals(CarlaChromeApplication
												.getCommandBeanInstance().homePageLandscape)
								|| CarlaChromeApplication
										.getCommandBeanInstance().showFeedPageInSameWebview) {
							returnValue = false;
						} else {
							// The link opens in a new activity, and returning true keeps the home
							// page on screen.
							displayWebpage(url);
							returnValue = true;
						}
					}
				}

				return returnValue;
			}

			// Called for every resource request on a background thread, not the UI thread, which
			// is why processors are posted with runOnUiThread. Returning null lets the WebView
			// fetch the resource itself, so the request still goes ahead after a jump-to or AFAPI
			// processor is started.
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					String url) {
				WebResourceResponse result = null;
				// Check if we have a regex available that matches this
				// processor.
				if (UrlProcessFilterChain.processChain(url, WebViewLayout.this,
						(Activity) m_Context)) {
					result = null;
				} else {
					if (JumpToLinkHelper.isJumpToLink(url)) {
						JumpToLinkHelper helper = new JumpToLinkHelper();
						helper.parseJumpToLink(url);
						final JumpToProcessor processor = JumpToFactory
								.getProcessor(helper);
						if (processor != null) {
							((Activity) m_Context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									processor.process(WebViewLayout.this,
											(Activity) m_Context);
								}
							});
						}
					} else if (isMailToLink(url)) {
						handleMailTo(url);
					} else if (AFAPILinkHelper.isAFAPIXHR(url)) {
						// Only XHR-style AFAPI URLs are recognised here, parsed with
						// parseAFAPIXHRLink; plain AFAPI links are handled by
						// shouldOverrideUrlLoading.
						AFAPILinkHelper helper = new AFAPILinkHelper();
						helper.parseAFAPIXHRLink(url);

						String functionCall = helper.getFunction();
						final HashMap<String, String> parameters = helper
								.getAFAPIPair();
						final Processor processor = AFApiFactory.getProcessor(
								functionCall, parameters);
						if (processor != null) {

							Activity act = (Activity) m_Context;
							act.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									processor.process(WebViewLayout.this,
											parameters, (Activity) m_Context);
								}
							});
						}

					}

					else {
						// Requests that match nothing fall through to the default WebViewClient
						// behaviour.
						return super.shouldInterceptRequest(view, url);
					}
				}

				return result;
			}
		};
	}

	/**
	 * Returns a boolean value indicating whether or not this is mailto link.
	 * 
	 * @param url
	 *            string url
	 * @return true: mailto link, false: non-mailto link.
	 */
	protected boolean isMailToLink(String url) {
		boolean mailtoFlag = false;

		// A case-sensitive prefix test, so a URL starting with "MAILTO:" is not treated as mailto.
		if (url.startsWith("mailto")) {
			mailtoFlag = true;
		}
		return mailtoFlag;
	}

	/**
	 * Handle mailTo link.
	 * 
	 * @param url
	 *            string url
	 */
	protected void handleMailTo(String url) {

		// The limit of 2 splits only at the first colon, so email[1] holds everything after the
		// scheme.
		String[] email = url.split(":", 2);

		String toSend = null;

		String subject = new String();
		String decodedSubject = new String();

		String content = new String();
		String decodedContent = new String();

		// Try to handle the case of a missing address. Eg:
		// mailto:?subject=foo&body=bar
		// The user should still receive a dialog that goes to the email client
		if (!email[1].startsWith("?")) {
			// Everything before the first "?" is the address; if there is no "?", the whole
			// remainder is used.
			toSend = email[1].split("\\?", 2)[0];
		}

		// Handle the case where there is no additional
		// param, i.e. only an address follows "mailto:"
		String[] subjectArray = email[1].split("=", 2);
		if (subjectArray.length == 1) {
			subject = null;
			content = null;
		} else {

			String[] contentArray = subjectArray[1].split("&", 2);
			subject = contentArray[0];
			decodedSubject = Uri.decode(subject).trim();

			if (contentArray.length == 1) {
				content = null;
			} else {
				String[] contentArray1 = contentArray[1].split("=", 2);
				// If the second parameter has no "=", content keeps its initial empty string
				// rather than null, so an empty EXTRA_TEXT is still added below.
				if (contentArray1 != null && contentArray1.length == 2) {
					content = contentArray1[1];
					decodedContent = Uri.decode(content).trim();
				}
			}
		}

		// ACTION_SEND with text/plain lets the user pick any app that accepts shared text, not
		// only mail clients.
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("text/plain");

		if (toSend != null) {
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { toSend });
		}

		if (subject != null) {
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, decodedSubject);
		}

		if (content != null) {
			// The body is parsed as HTML, so tags become styled text and entities are unescaped.
			emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(decodedContent));
		}

		m_Context.startActivity(emailIntent);
	}

	/**
	 * Launches a WebpageActivity for the given url
	 * 
	 * @param originalUrl
	 */
	public void displayWebpage(String originalUrl) {
		// start Activity with said information
		String className = CarlaChromeApplication.getCommandBeanInstance().WebpageActivityClass;
		// Class.forName needs a fully qualified name in WebpageActivityClass; if the lookup fails,
		// this default stays in place.
		Class<?> webpageActivityClass = WebpageDisplayActivity.class;
		try {
			webpageActivityClass = Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Fall back to WebpageDisplayActivity.
		}
		Intent intent = new Intent(m_Context, webpageActivityClass);
		// The URL is passed to the started activity under the "OriginalUrl" extra key.
		intent.putExtra("OriginalUrl", originalUrl);
		m_Context.startActivity(intent);
		// When the flag is set, the hosting activity closes right after starting the new one; this
		// requires m_Context to be an Activity.
		if (CarlaChromeApplication.getCommandBeanInstance().finishWebpageActivity) {
			((Activity) m_Context).finish();
		}
	}

	/**
	 * On a background thread, for a "page" request, calls JsoupManager.makeHeatMapHtml with the
	 * map's url, path and filename. The result is treated as a list of HtmlFileLink images, and
	 * each image is downloaded and saved into the home folder under external storage.
	 */
	private class LoadHomePageManager extends
			AsyncTask<HashMap<String, Object>, Integer, Object> {

		/**
		 * Set in doInBackground and read again in onPostExecute; only the first map passed to
		 * execute is used.
		 */
		private HashMap<String, Object> info;

		/** {@inheritDoc} */
		@Override
		protected Object doInBackground(HashMap<String, Object>... params) {
			info = params[0];
			Object result = info.get("type").equals("page") ? JsoupManager
					.makeHeatMapHtml(info.get("url").toString(), info
							.get("path").toString(), info.get("filename")
							.toString()) : null;
			if (info.get("type").equals("page") && result != null) {
				// This unchecked cast relies on makeHeatMapHtml returning an ArrayList of
				// HtmlFileLink for page requests.
				ArrayList<HtmlFileLink> imgList = (ArrayList<HtmlFileLink>) result;
				for (int i = 0; i < imgList.size(); i++) {
					HtmlFileLink imginfo = imgList.get(i);
					Bitmap image = JSONConnection.getInstance().getImage(
							imginfo.getHref());
					// A null image is skipped, and the loop goes on with the next link.
					if (image != null) {
						FileManager fm = new FileManager(m_Context);
						try {
							
								Log.i("HOMEPAGE","image info: " + imginfo.getFilename());
								// The folder and the full path share one prefix, so each image is
								// saved under its own filename in the same home/ folder that
								// reloadHomePage passes as the page path.
								fm.saveBitmap(
										image,
										String.valueOf(Environment.getExternalStorageDirectory()) + "/"
												+ CommandBean.appName + "/" + "home/",
										(String.valueOf(Environment.getExternalStorageDirectory()) + "/"
												+ CommandBean.appName + "/" + "home/" + imginfo.getFilename()));
						} catch (IOException e) {
							// An I/O failure loses only this image; the rest are still saved.
							e.printStackTrace();
						}
					}
				}
			}
			return result;
		}

		/** {@inheritDoc} */
		@Override
		protected void onPostExecute(Object result) {
			// The loading view is hidden only when the page result is non-null.
			if (info.get("type").equals("page") && result != null) {
				loading.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Online, this loads the home page chosen by orientation, and the first such call also starts
	 * caching it. Offline, it loads the cached copy.
	 */
	public void reloadHomePage(Context context, boolean isPortrait) {
		if (NetworkUtil.checkNetWork(context) && url != null) {
			if (isPortrait) {
				main_wv.loadUrl(CarlaChromeApplication.getCommandBeanInstance().homePage);
			} else {	
				// Landscape falls back to the portrait home page when no landscape URL is
				// configured, whether null or empty.
				if (CarlaChromeApplication.getCommandBeanInstance().homePageLandscape != null
						&& CarlaChromeApplication.getCommandBeanInstance().homePageLandscape.length() > 0) {
					main_wv.loadUrl(CarlaChromeApplication.getCommandBeanInstance().homePageLandscape);
				} else {
					main_wv.loadUrl(CarlaChromeApplication.getCommandBeanInstance().homePage);
				}
			}
			// Only the portrait homePage URL is cached, even when the landscape page was loaded
			// above.
			if (!CarlaChrome.homePageCached) {
				HashMap<String, Object> info = new HashMap<String, Object>();

				info.put("url", CarlaChromeApplication.getCommandBeanInstance().homePage);
				info.put("path",
						String.valueOf(Environment
								.getExternalStorageDirectory()) +"/"+ CommandBean.appName +"/" + "home/");
				info.put("filename", "home.html");
				info.put("type", "page");
				new LoadHomePageManager().execute(info);

				// The flag is set as soon as the task starts, not when it ends. Later calls
				// therefore never start a second download, and they hide the loading view at once
				// even while the first download is still running.
				CarlaChrome.homePageCached = true;
			} else {
				loading.setVisibility(View.GONE);
			}
		} else {
			// Offline, the cached file is shown, through loadPage so that loadUrl runs on the UI
			// thread.
			loadPage(getHomePage());
			loading.setVisibility(View.GONE);
		}
	}

	public String getHomePage() {
		return "file://"
				+ String.valueOf(Environment.getExternalStorageDirectory())+"/"+ CommandBean.appName + "/"
				+ "home/" + "home.html";
	}
	
	public String getLibraryPage() {
		// Library, store and bookmark pages sit directly in the app folder, not in home/.
		return "file://"
				+ String.valueOf(Environment.getExternalStorageDirectory())+"/"+ CommandBean.appName + "/"
				+ "library.html";
	}
	
	public String getStorePage() {
		return "file://"
				+ String.valueOf(Environment.getExternalStorageDirectory())+"/"+ CommandBean.appName + "/"
				+ "store.html";
	}
	
	public String getBookPage() {
		// Unlike the other pages, this one comes from configuration rather than a local file.
		return CarlaChromeApplication.getCommandBeanInstance().BookUrl;
	}
	public String getBookmarkPage() {
		return "file://"
				+ String.valueOf(Environment.getExternalStorageDirectory())+"/"+ CommandBean.appName + "/"
				+ "bookmark.html";
	}
	public String getCurrentUrl() {
		// Returns the static loadedUrl, so it holds the last URL recorded by any WebViewLayout,
		// which need not be the page now on screen.
		return loadedUrl;
	}
	
	public void loadPage(final String url) {
		Activity act = (Activity) m_Context;
		// runOnUiThread runs the call at once when already on the UI thread and posts it
		// otherwise, so loadPage may be called from any thread.
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				main_wv.loadUrl(url);
			}
		});
	}

	public View getLayout() {
		return m_layout;
	}
}
