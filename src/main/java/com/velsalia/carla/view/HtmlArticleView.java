package com.velsalia.carla.view;

import android.view.LayoutInflater;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.velsalia.carla.controller.CarlaApplication;
import com.velsalia.carla.factory.LocalMessageFactory;
import com.velsalia.carla.message.Messenger;
import com.velsalia.carla.model.page.HtmlPageBean;
import com.velsalia.carla.type.OrientationType;
import com.velsalia.carla.util.RectUtil;

@Deprecated
/**
 * Represents a containing view for HTML files.
 * <p>
 * Currently only one HTML file is supported.</p>
 */
public class HtmlArticleView extends ArticleView {

	public HtmlArticleView(LayoutInflater inflater, Messenger messenger) {
		super(inflater, messenger);
	}

	@Override
	public void populate(Messenger messenger) {
		super.populate(messenger);

		if(article == null || article.getPages() == null || article.getPages().size() == 0) {
			return;
		}
		// Any other page type leaves the view empty apart from what the base populate did.
		if (article.getPages().get(0) instanceof HtmlPageBean) {
		HtmlPageBean htmlPage = (HtmlPageBean) article.getPages().get(0);
	        
		WebView view = new WebView(CarlaApplication.getInstance().getApplicationContext());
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
		};
		view.setWebViewClient(client);
        FrameLayout.LayoutParams params = RectUtil.getHtmlViewPageLayoutParams(htmlPage, scaleWidth, scaleHeight);
        view.setLayoutParams(params);
        
        // Wide viewport together with overview mode makes the WebView honour the page's viewport
        // and open zoomed out to fit its width.
        view.getSettings().setUseWideViewPort(true);
        view.getSettings().setLoadWithOverviewMode(true);
        
        final WebSettings webSettings = view.getSettings();
        webSettings.setJavaScriptEnabled(true); //Access to JavaScript switch
        
        String url = htmlPage.getImage();
        view.loadUrl(url);
        addView(view);

		}
	}

	@Override
	public void calibrate() {
		
		// Both scales return to 1 first, which also holds when the article has no pages or neither
		// scale nor stretch mode is on.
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
			// Scale mode keeps the aspect ratio by using one factor for both axes.
			scaleWidth = scaleHeight = getScaleFactor(originalWidth, originalHeight, targetWidth, targetHeight);
		} else if (CarlaApplication.getInstance().getModel().isStretch()){
			scaleWidth = ((float)targetWidth) / originalWidth;
			scaleHeight = ((float)targetHeight) / originalHeight;

		}
	}
	
	private float getScaleFactor(int originalWidth, int originalHeight,
			int targetWidth, int targetHeight) {

		float originalScaleFactor = (float) originalWidth / (float) originalHeight;

		float targetScaleFactor = (float) targetWidth / (float) targetHeight;

		// A 600 x 800 page (0.75) on a 1280 x 800 screen (1.6) is limited by height: 800 / 800 =
		// 1.0.
		return targetScaleFactor < originalScaleFactor ? (float) targetWidth
				/ (float) originalWidth : (float) targetHeight
				/ (float) originalHeight;
	}

	/**
	 * Empty, so container children are not turned on when this view is displayed or jumped to.
	 */
	@Override
	public void onDisplay() {

	}

	@Override
	public int getCurrentChildPage() {
		
		return 0;
	}

}
