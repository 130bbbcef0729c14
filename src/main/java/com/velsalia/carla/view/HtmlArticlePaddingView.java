package com.velsalia.carla.view;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.velsalia.carla.controller.CarlaApplication;
import com.velsalia.carla.factory.LocalMessageFactory;
import com.velsalia.carla.message.Messenger;
import com.velsalia.carla.model.PageBean;
import com.velsalia.carla.model.page.HtmlPageBean;
import com.velsalia.carla.type.OrientationType;
import com.velsalia.carla.util.RectUtil;

/**
 * Represents an article which can only hold one HTML page at a time.
 */
public class HtmlArticlePaddingView extends ArticleView {

	/**
	 * Ratio of the width scale to the WebView's scale at creation; set in getHtmlView.
	 */
	private float zoomFactor;

	public HtmlArticlePaddingView(LayoutInflater inflater, Messenger messenger) {
		super(inflater, messenger);
	}

	@Override
	public void populate(Messenger messenger) {
		super.populate(messenger);
		// Without pages nothing is added beyond what the base populate did; pages after the first
		// are never shown.
		if(article == null || article.getPages() == null || article.getPages().size() == 0) {
			return;
		}
		PageBean htmlPage = article.getPages().get(0);
		if (htmlPage != null && htmlPage instanceof HtmlPageBean) {
			addView(getPageLayout((HtmlPageBean) htmlPage));
		}
	}

	private FrameLayout getPageLayout(HtmlPageBean htmlPage) {
		ScrollView toRet = new ScrollView(this.getContext());
		toRet.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
				android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
				android.widget.FrameLayout.LayoutParams.WRAP_CONTENT));
		LinearLayout linearLayout = new LinearLayout(this.getContext());
		toRet.addView(linearLayout);
		WebView webView = getHtmlView(htmlPage, toRet, scaleWidth);
		webView.setLayoutParams(RectUtil.getHtmlPageLayoutParams(
				htmlPage, scaleWidth, scaleHeight));
		linearLayout.addView(webView);
		return toRet;
	}

	private WebView getHtmlView(PageBean htmlPage,
			final ScrollView scrollView, float scaleWidth) {
		WebView toRet = new WebView(CarlaApplication.getInstance()
				.getApplicationContext()) {

			/**
			 *  On touch down, nudges the vertical scroll position by one pixel and back
			 *  before handling the event.
			 */
			@Override
			public boolean onTouchEvent (MotionEvent ev) {
				switch (ev.getAction()) {
			        case MotionEvent.ACTION_DOWN :
			            final int temp_ScrollX = getScrollX(), temp_ScrollY = getScrollY();
			            scrollTo(temp_ScrollX, temp_ScrollY + 1);
			            scrollTo(temp_ScrollX, temp_ScrollY);
			        break;
				}
			    return super.onTouchEvent(ev);
			}
		};
		final boolean isPortrait = OrientationType.isPortrait(article.getOrientation());
		// html link loading method
		WebViewClient client = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("navto://")) {
					String target = url.substring(8); // get rid of 'navto://'
					LocalMessageFactory.sendJumpToPageMessage(getContext(), target, 0, isPortrait);
					return true;
				}
				return false;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Scrolls the wrapper, not the WebView, so every newly loaded page starts at the
				// top.
				scrollView.scrollTo(0, 0);
			}
		};

		toRet.setWebViewClient(client);
		WebSettings webSettings = toRet.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		// The page's image value is used as the URL to load.
		toRet.loadUrl(htmlPage.getImage());
		toRet.setVerticalScrollBarEnabled(false);
		float currentScale = toRet.getScale();
		// For example, scaleWidth 1.5 with a WebView scale of 1.0 gives 1.5.
		zoomFactor = scaleWidth / currentScale;
		return toRet;
	}

	@Override
	public void calibrate() {
		// Scales are reset first so that content stays at 1 when there are no pages or when
		// neither scale nor stretch mode is set.
		scaleHeight = 1;
		scaleWidth = 1;
		if(article == null || article.getPages() == null || article.getPages().size() == 0) {
			return;
		}
			
		int originalWidth = article.getPages().get(0).getPageWidth();
		int originalHeight = article.getPages().get(0).getPageHeight();
		int targetWidth = CarlaApplication.getInstance().getScreenWidth();
		int targetHeight = CarlaApplication.getInstance().getScreenHeight();
		if (CarlaApplication.getInstance().getModel().isScale()){
			scaleWidth = scaleHeight = getScaleFactor(originalWidth, originalHeight, targetWidth, targetHeight);
		} else if (CarlaApplication.getInstance().getModel().isStretch()){
			// Stretch scales each axis on its own: a 768 x 1024 page on a 600 x 1024 screen gives
			// 0.78125 and 1.0.
			scaleWidth = ((float)targetWidth) / originalWidth;
			scaleHeight = ((float)targetHeight) / originalHeight;

		}
	}

	private float getScaleFactor(int originalWidth, int originalHeight,
			int targetWidth, int targetHeight) {

		float originalScaleFactor = (float) originalWidth / (float) originalHeight;

		float targetScaleFactor = (float) targetWidth / (float) targetHeight;

		// Picks the axis that limits the fit: a 1000 x 800 page (ratio 1.25) on an 800 x 1280
		// screen (0.625) uses 800 / 1000 = 0.8 for both axes, so the whole page fits.
		return targetScaleFactor < originalScaleFactor ? (float) targetWidth
				/ (float) originalWidth : (float) targetHeight
				/ (float) originalHeight;
	}

	/**
	 * Empty override, so the base behaviour of turning on container children is not used for this
	 * view.
	 */
	@Override
	public void onDisplay() {

	}

	@Override
	public int getCurrentChildPage() {
		// Always 0 because only one page is shown.
		return 0;
	}

}
