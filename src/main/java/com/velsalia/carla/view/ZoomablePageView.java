/*
 * Shows the first page of an article as one image, loaded from a local file into a WebView the
 * user can pinch-zoom. calibrate works out scaleWidth and scaleHeight from the page size, the
 * screen size and the model's scale or stretch mode. populate reads those values when sizing the
 * WebView, so calibrate needs to have run first for the size to match the page. Only the first
 * page is ever shown, and getCurrentChildPage always returns 0.
 */
package com.velsalia.carla.view;

import android.net.Uri;
import android.view.LayoutInflater;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.velsalia.carla.controller.CarlaApplication;
import com.velsalia.carla.message.Messenger;
import com.velsalia.carla.model.page.ZoomablePageBean;
import com.velsalia.carla.util.RectUtil;

/**
 * Class that supports the displaying of one ZoomablePageBean. This component
 * does not support flipping of pages.
 * 
 * 
 */
public class ZoomablePageView extends ArticleView {

	/**
	 * {@inheritDoc}
	 */
	public ZoomablePageView(LayoutInflater inflater,
			Messenger messenger) {
		super(inflater, messenger);
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * 
	 * The actual work of populating this ZoomablePageView is done here. The
	 * page image is loaded into a zoomable WebView.
	 */
	@Override
	public void populate(Messenger messenger) {
		super.populate(messenger);

		// Get the specific PageBean
		if (article == null || article.getPages() == null
				|| article.getPages().size() == 0
				|| !(article.getPages().get(0) instanceof ZoomablePageBean)) {
			// Nothing is added when there are no pages or when the first page is not a
			// ZoomablePageBean; the view then stays empty.
			return;
		}
		ZoomablePageBean zoomablePage = (ZoomablePageBean) article.getPages()
				.get(0);

		// Create the WebView object
		WebView view = new WebView(CarlaApplication.getInstance().getApplicationContext());
		// The size comes from the factors set by calibrate; when neither scale nor stretch mode is
		// on, both factors are 1.0.
		FrameLayout.LayoutParams params = RectUtil
				.getZoomablePageLayoutParams(zoomablePage, scaleWidth,
						scaleHeight);
		view.setLayoutParams(params);

		WebSettings webSettings = view.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		// Pinch zoom works, but the on-screen zoom buttons stay hidden.
		webSettings.setDisplayZoomControls(false);

		String imagePath = "file:///" + zoomablePage.getImage();

		String decodedImagePath = Uri.decode(imagePath);

		view.loadUrl(decodedImagePath);

		addView(view);
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * 
	 * Sets the scaleFactor for this ZoomablePageView
	 */
	@Override
	public void calibrate() {

		// Both factors are reset first, so with no pages or no display mode set, the page shows at
		// its original size.
		scaleHeight = 1.0f;
		scaleWidth = 1.0f;

		// Make sure there is at least one page available.
		if (article != null && article.getPages() != null
				&& article.getPages().size() != 0) {

			// Fetch the original dimensions of the page.
			int originalPageWidth = article.getPages().get(0).getPageWidth();
			int originalPageHeight = article.getPages().get(0).getPageHeight();

			// Compute the scale factor that fits the page on the screen.

			// Fetch the preferred dimensions of the page as they have to be
			// displayed on screen
			int preferredDisplayedWidth = CarlaApplication.getInstance()
					.getScreenWidth();
			int preferredDisplayedHeight = CarlaApplication.getInstance()
					.getScreenHeight();

			// Scale mode is tested first, so if both modes are on, the page keeps its aspect
			// ratio.
			if (CarlaApplication.getInstance().getModel().isScale()) {
				scaleWidth = scaleHeight = getScaleFactor(originalPageWidth,
						originalPageHeight, preferredDisplayedWidth,
						preferredDisplayedHeight);
			} else if (CarlaApplication.getInstance().getModel().isStretch()) {
				// Stretch fills the screen on each axis separately and may distort the image. For
				// example, a 1000x1500 page on an 800x1280 screen gives 0.8 across and about 0.853
				// down.
				scaleWidth = preferredDisplayedWidth / (float) originalPageWidth;
				scaleHeight = preferredDisplayedHeight
						/ (float) originalPageHeight;
			}
		}

	}

	/**
	 * Returns the scale factor by which the image must be multiplied to be
	 * displayed on screen.
	 * 
	 * @param originalPageWidth
	 *            original width of the page.
	 * @param originalPageHeight
	 *            original height of the page.
	 * @param preferredDisplayedWidth
	 *            displayed width of the page.
	 * @param preferredDisplayedHeight
	 *            displayed height of the page.
	 * @return scale factor.
	 */
	private float getScaleFactor(int originalPageWidth,
			int originalPageHeight, int preferredDisplayedWidth,
			int preferredDisplayedHeight) {

		// Calculate how the image must be scaled
		float scaleFactor;
		float originalAspectRatio = (float) originalPageWidth
				/ originalPageHeight;
		float newAspectRatio = (float) preferredDisplayedWidth
				/ preferredDisplayedHeight;
		// The tighter axis decides the factor. For a 1000x1500 page on an 800x1280 screen, 0.667 >
		// 0.625, so width limits: the factor is 0.8, and the 800x1200 result fits the height as
		// well.
		if (originalAspectRatio > newAspectRatio) {
			scaleFactor = (float) preferredDisplayedWidth / originalPageWidth;
		} else {
			scaleFactor = (float) preferredDisplayedHeight / originalPageHeight;
		}
		return scaleFactor;

	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * 
	 * Lets the controller know that the ZoomablePageView doesn't have a notion
	 * of pages.
	 */
	@Override
	public int getCurrentChildPage() {
		return 0;
	}

}
