/*
 * Shows the page named by the starting intent's "OriginalUrl" extra in a WebView and decides what
 * happens to each link that page follows. Every URL goes to UrlProcessFilterChain first. If the
 * chain does not claim it, jumpto "close" links go to a JumpToProcessor and mailto links become a
 * plain-text share intent. AFAPI links are parsed into a function name and key/value pairs and
 * dispatched through AFApiFactory against the shared CarlaChrome web view layout, and this screen
 * then closes half a second later. The bar_index button also closes the screen.
 */
package com.velsalia.carla;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.velsalia.carla.afapi.AFApiFactory;
import com.velsalia.carla.afapi.Processor;
import com.velsalia.carla.afapi.util.AFAPILinkHelper;
import com.velsalia.carla.afapi.util.UrlProcessFilterChain;
import com.velsalia.carla.jumpto.JumpToFactory;
import com.velsalia.carla.jumpto.JumpToProcessor;
import com.velsalia.carla.jumpto.util.JumpToLinkHelper;

import java.util.HashMap;

/*
 * Web page display and share logic
 */

public class WebpageDisplayActivity extends Activity {

	private static final String TAG = "WebpageDisplayActivity";

	/**
	 * Assigned in onCreate from the layout, so it is null before onCreate runs.
	 */
	protected WebView webView;

	// go back url
	protected String goBackUrl;

	// local listener
	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the bar_index view does anything; clicks from any other view given this
			// listener are ignored.
			int id = v.getId();

			// go back button
			if (id == R.id.bar_index) {
				// Finishing the activity leaves this screen entirely rather than stepping back
				// through the WebView's own history.
				finish();
			}
		}
	};

	/**
	 * Order matters: the layout must be set before findViewById, and the client must be installed
	 * before loadUrl so that the first navigation already goes through the routing below.
	 */
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_webview);

		Intent intent = getIntent();
		// getExtras() is null when the intent has no extras, so this screen must be started with
		// an "OriginalUrl" extra; the same value becomes the first page loaded.
		goBackUrl = intent.getExtras().getString("OriginalUrl");

		webView = (WebView) findViewById(R.id.webview);

		// home button
		ImageButton homebtn = (ImageButton) findViewById(R.id.bar_index);
		homebtn.setOnClickListener(mListener);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		// A wide viewport with overview mode lays the page out at its own width and then fits it
		// to the screen; setInitialScale(80) requests 80 percent as the starting scale.
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setInitialScale(80);

		// With zoom off, the user cannot change the scale set above.
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportZoom(false);

		webView.setWebViewClient(new WebViewClient() {

			// Give an interface for user to specify specific behaviors for the
			// url clicked.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Returning true tells the WebView this code handled the URL and it must not load
				// it; false lets it load normally. The tests run in a fixed order, so a URL the
				// filter chain claims never reaches the jumpto, mailto or AFAPI checks.
				boolean result = false;

				if (UrlProcessFilterChain.processChain(url, CarlaChrome.getWebViewLayout(), WebpageDisplayActivity.this))
					result = true;
				else if (JumpToLinkHelper.isJumpToLink(url)) {
					JumpToLinkHelper jumptoLinkHelper = new JumpToLinkHelper();
					jumptoLinkHelper.parseJumpToLink(url);
					// Only a jumpto link whose function is "close" is acted on; any other jumpto
					// function leaves result false, so the WebView loads that URL itself.
					if (jumptoLinkHelper.getFunction().equals("close")) {
						JumpToProcessor processor = JumpToFactory.getProcessor(jumptoLinkHelper);
						if (processor != null)
							processor.process(CarlaChrome.getWebViewLayout(), WebpageDisplayActivity.this);
						// The link counts as handled even when the factory returns no processor.
						result = true;
					}
				} else if (isMailToLink(url)) {
					handleMailTo(url);
					result = true;
				} else {
					// A URL of none of the known kinds keeps result false and loads in the
					// WebView.
					if (AFAPILinkHelper.isAFAPI(url)) {
						AFAPILinkHelper afapiLinkHelper = new AFAPILinkHelper();
						afapiLinkHelper.parseAFAPILink(url);
						String className = afapiLinkHelper.getFunction();
						HashMap<String, String> map = afapiLinkHelper.getAFAPIPair();
						Processor processor = AFApiFactory.getProcessor(className, map);
						// The processor acts on the main CarlaChrome layout and receives that
						// layout's own context cast to Activity, not this screen.
						if (processor != null)
							processor.process(CarlaChrome.getWebViewLayout(), map, (Activity) CarlaChrome.getWebViewLayout().m_Context);

						// After 500 ms this screen finishes, whether or not a processor was found
						// for the AFAPI link.
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						}, 500);

						result = true;
					}
				}

				return result;
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

				// Runs for every resource request, including subresources. Each branch here
				// returns null, so the WebView still fetches the resource itself; the branches
				// only trigger side effects and never supply content. AFAPI links get no handling
				// on this path.
				if (UrlProcessFilterChain.processChain(url, CarlaChrome.getWebViewLayout(), WebpageDisplayActivity.this))
					return null;
				else if (JumpToLinkHelper.isJumpToLink(url)) {
					JumpToLinkHelper jumptoLinkHelper = new JumpToLinkHelper();
					jumptoLinkHelper.parseJumpToLink(url);
					if (jumptoLinkHelper.getFunction().equals("close")) {
						JumpToProcessor processor = JumpToFactory.getProcessor(jumptoLinkHelper);
						if (processor != null)
							processor.process(CarlaChrome.getWebViewLayout(), WebpageDisplayActivity.this);
						return null;
					}
				} else {
					if (isMailToLink(url)) {
						handleMailTo(url);
						return null;
					}
				}
				// Anything not handled above gets the default WebViewClient behaviour.
				return super.shouldInterceptRequest(view, url);
			}
		});

		webView.loadUrl(goBackUrl);
	}

	/**
	 * This is only a case-sensitive prefix test that does not require the colon, so "MAILTO:x"
	 * gives false while "mailtox" gives true.
	 */
	protected boolean isMailToLink(String url) {
		boolean mailtoFlag = false;
		if (url.startsWith("mailto")) {
			mailtoFlag = true;
		}
		return mailtoFlag;
	}

	// Mail share operation.
	protected void handleMailTo(String url) {

		Log.i(TAG, "jumptoemail:" + url);

		// split url to get receiver part
		String[] email = url.split(":", 2);

		for (int i = 0; i < email.length; i++) {
			if (email[i] != null)
				Log.i(TAG, "email" + i + ":" + email[i]);
		}

		String toSend;
		String subject = new String();
		String decodedSubject = new String();
		String content = new String();
		String decodedContent = new String();

		if (email[1].startsWith("?")) {
			toSend = null;
		} else {
			toSend = email[1].split("\\?", 2)[0];
		}
		Log.i(TAG, "toSend:" + toSend);

		// split Subject: & Content: texts

		String[] subjectArray = email[1].split("=", 2);
		// The subject value starts after the first '=', whatever that parameter is called. With no
		// '=' at all, neither subject nor body is set. In the example, subjectArray[1] is
		// "Hi&body=Yo".
		if (subjectArray.length == 1) {
			subject = null;
			content = null;
		} else {
			// The first parameter's value always becomes the subject and the second's the body,
			// regardless of their names, so "?body=Yo&subject=Hi" gives subject "Yo" and body
			// "Hi".
			String[] contentArray = subjectArray[1].split("&", 2);
			if (contentArray.length == 1) {
				subject = contentArray[0];
				// Uri.decode turns percent escapes such as %20 back into characters before
				// trimming.
				decodedSubject = Uri.decode(subject).trim();
				content = null;
			} else {
				subject = contentArray[0];
				decodedSubject = Uri.decode(subject).trim();
				String[] contentArray1 = contentArray[1].split("=", 2);
				// When the part after '&' has no '=', content stays the empty string it started
				// as; because that is non-null, an empty body extra is still added.
				if (contentArray1 == null || contentArray1.length != 2) {
				} else {
					content = contentArray1[1];
					decodedContent = Uri.decode(content).trim();
				}
			}
		}

		// ACTION_SEND with text/plain offers every app that accepts shared text, not only mail
		// apps; each extra below is added only when its part was parsed.
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/plain");

		if (toSend != null)
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { toSend });
		if (subject != null)
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, decodedSubject);
		// The body is parsed as HTML, so tags in it become styled text rather than being sent as
		// written.
		if (content != null)
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(decodedContent));

		startActivity(emailIntent);
	}
}
