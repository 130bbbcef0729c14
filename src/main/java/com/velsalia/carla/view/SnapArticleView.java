/*
 * Shows an article as a vertical stack of snapping pages with a thin scrollbar overlay on the
 * right edge. populate builds the SnapView first, then the scrollbar, then the listener, because
 * the listener's callbacks use the scrollbar views. Only the page the user has snapped to holds a
 * full SnapPageView; every other page holds an EmptyPageView placeholder, and the pages are
 * swapped as snapping moves. calibrate sets the inherited scale factors that the page views use
 * when they are built.
 */
package com.velsalia.carla.view;

import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.velsalia.carla.R;
import com.velsalia.carla.constants.Constants;
import com.velsalia.carla.controller.CarlaApplication;
import com.velsalia.carla.message.Messenger;
import com.velsalia.carla.model.PageBean;
import com.velsalia.carla.util.DisplayableItemUtil;
import com.velsalia.carla.view.custom.SnapView;

public class SnapArticleView extends ArticleView {
	public static final String TAG = "SnapArticleView";

	/**
	 * Thumb inside scrollerView; its top margin is moved on scroll to show the position.
	 */
	private View scrollButton;
	private ScrollView scrollerView;

	public SnapArticleView(LayoutInflater inflater, Messenger observer) {
		super(inflater, observer);
	}

	@Override
	public void populate(final Messenger observer) {
		super.populate(observer);

		if (article != null && article.getPages() != null
				&& article.getPages().size() != 0) {
			// The container must be assigned before setSnapView, which adds the page views to it.
			final SnapView snapView = (SnapView) inflater.inflate(
					R.layout.snap_article_view, null);
			// Assumes all pages are the same size, so the first page is used.
			final int pageHeight = article.getPages().get(0).getPageHeight();
			this.container = snapView;
			setSnapView(observer);
			setCustomScrollbar();
			addView(snapView);
			// Added after the SnapView and brought to the front so the scrollbar draws over the
			// pages.
			addView(scrollerView);
			bringChildToFront(scrollerView);
			// pageHeight here is unscaled; onScroll multiplies it by scaleHeight.
			setSnapListener(observer, pageHeight);

		}
	}

	@Override
	public void calibrate() {
		// Reset to 1 so that with no pages, or with neither scale nor stretch set, pages keep
		// their original size.
		scaleHeight = 1;
		scaleWidth = 1;
		if (article != null && article.getPages() != null
				&& article.getPages().size() != 0) {
			int originalWidth = article.getPages().get(0).getPageWidth();
			int originalHeight = article.getPages().get(0).getPageHeight();

			int targetWidth = CarlaApplication.getInstance().getScreenWidth();
			int targetHeight = CarlaApplication.getInstance().getScreenHeight();

			if (CarlaApplication.getInstance().getModel().isScale()) {
				// One factor for both axes keeps the page's aspect ratio.
				scaleWidth = scaleHeight = getScaleFactor(originalWidth,
						originalHeight, targetWidth, targetHeight);

			} else if (CarlaApplication.getInstance().getModel().isStretch()) {
				// Stretch fills the screen on each axis on its own, so the aspect ratio can
				// change.
				scaleWidth = (float) targetWidth / originalWidth;
				scaleHeight = (float) targetHeight / originalHeight;

			}

		}
	}

	/**
	 * Picks the axis that limits the fit. For a 768x1024 page (0.75) on an 800x1280 screen
	 * (0.625), the page is relatively wider, so scale = 800/768, about 1.04, and the height ends
	 * below the screen height.
	 */
	private float getScaleFactor(int originalWidth, int originalHeight,
			int targetWidth, int targetHeight) {
		float originalScaleFactor = (float) originalWidth
				/ (float) originalHeight;
		float targetScaleFactor = (float) targetWidth / (float) targetHeight;
		float scale = 0;

		if (originalScaleFactor > targetScaleFactor) {
			scale = (float) targetWidth / (float) originalWidth;
		} else {
			scale = (float) targetHeight / (float) originalHeight;
		}

		return scale;
	}

	@Override
	public void jumpToSubPage(int page) {
		if (container != null && container instanceof SnapView) {
			SnapView articleSnapView = ((SnapView) container);
			// Already on the target page, so the base class handles it; otherwise the SnapView
			// animates to it.
			if (page == articleSnapView.getCurrentPage()) {
				super.jumpToSubPage(page);
			} else {
				articleSnapView.snapToPage(page);
			}
		}
	}

	private void setSnapListener(final Messenger observer, final int pageHeight) {

		final int pageNumber = article.getPages().size();
		final SnapView snapView = (SnapView) container;
		snapView.addOnScrollListener(new SnapView.OnScrollListener() {

			@Override
			public void onViewScrollFinished(int currentPage) {
			}

			@Override
			public void onStartScrolling() {
			}

			@Override
			public void onScroll(int scrollY) {
				// A scroll shows the scrollbar again, since a finished snap makes it transparent.
				// A single page keeps it hidden.
				if (pageNumber > 1) {
					scrollerView.setBackgroundColor(getResources().getColor(
							R.color.custom_scrollbar_bg));
					scrollButton.setBackgroundColor(getResources().getColor(
							R.color.custom_scrollbar));
				}
				// The fraction of the total scaled content height scrolled. With pageHeight 1024,
				// scaleHeight 1, 4 pages and scrollY 2048, this gives 0.5, so the thumb starts at
				// half the screen height.
				float percentage = (float) scrollY
						/ (float) (pageHeight * scaleHeight * pageNumber);

				LinearLayout.LayoutParams scrollButtonParams;

				// The thumb height is one page's share of the screen: with a 1280 screen and 4
				// pages it is 320, and at 0.5 its offset is 640.
				scrollButtonParams = new LinearLayout.LayoutParams(4,
						CarlaApplication.getInstance().getScreenHeight()
								/ pageNumber);

				int offsetY = (int) (CarlaApplication.getInstance()
						.getScreenHeight() * percentage);

				scrollButtonParams.setMargins(1, offsetY, 0, 0);
				scrollButton.setLayoutParams(scrollButtonParams);
			}

			@Override
			public void onPageSnapCompleted(int currentPage) {
				Log.i("ARTHUR", "currentpage: " + currentPage);

				// With 0 the window holds only currentPage, so every other page becomes a
				// placeholder.
				int halfCacheNum = 0;
				for (int i = 0; i < article.getPages().size(); i++) {
					if (article.getPages().get(i) != null) {
						if (i >= currentPage - halfCacheNum
								&& i <= currentPage + halfCacheNum) {
							// addToParentView returns early when a SnapPageView is already at
							// index i, so the current page is not rebuilt on every snap.
							SnapPageView pageView = new SnapPageView(
									getContext(), article.getPages().get(i));
							pageView.addToParentView(observer, snapView,
									scaleWidth, scaleHeight, i);
						} else {
							// The page left is dismissed before its placeholder replaces it.
							DisplayableItemUtil.on(Constants.DISPLAYABLE_ONDISMISS, snapView.getChildAt(i));
							EmptyPageView pageView = new EmptyPageView(
									getContext(), article.getPages().get(i));
							pageView.addToParentView(observer, snapView,
									scaleWidth, scaleHeight, i);
						}
					}
				}

				// Hides the scrollbar one second after the snap; the Handler posts to the looper
				// of the thread that creates it.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						scrollerView.setBackgroundColor(Color.TRANSPARENT);
						scrollButton.setBackgroundColor(Color.TRANSPARENT);

					}
				}, 1000);

				// Fired after the loop, so the display event reaches the freshly placed page view.
				View child = container.getChildAt(currentPage);
				DisplayableItemUtil.on(Constants.DISPLAYABLE_ONDISPLAY, child);
			}
		});

	}

	private void setSnapView(Messenger observer) {

		for (int i = 0; i < article.getPages().size(); i++) {
			if (article.getPages().get(i) != null) {
				// Only the first page is built in full at start, matching the snap window at page
				// 0; the others are appended as placeholders in page order.
				if (i > 0) {
					EmptyPageView pageView = new EmptyPageView(getContext(),
							article.getPages().get(i));
					pageView.addToParentView(observer, container, scaleWidth,
							scaleHeight);
				} else {
					SnapPageView pageView = new SnapPageView(getContext(),
							article.getPages().get(i));
					pageView.addToParentView(observer, container, scaleWidth,
							scaleHeight);
				}
			}
		}

	}

	private void setCustomScrollbar() {

		int pageNumber = article.getPages().size();
		Log.i(TAG, "pageNumber:" + pageNumber);
		scrollerView = new ScrollView(getContext());

		// A single page needs no scrollbar, so the strip and thumb start transparent.
		if (pageNumber == 1) {
			scrollerView.setBackgroundColor(Color.TRANSPARENT);
		} else {
			scrollerView.setBackgroundColor(getResources().getColor(
					R.color.custom_scrollbar_bg));
		}

		FrameLayout.LayoutParams viewGroupLayoutParams;

		int sHeight = CarlaApplication.getInstance().getScreenHeight();

		viewGroupLayoutParams = new FrameLayout.LayoutParams(6, sHeight);

		// A 6-pixel strip pinned to the right screen edge; the 4-pixel thumb with a 1-pixel left
		// margin sits inside it.
		viewGroupLayoutParams.setMargins(
				CarlaApplication.getInstance().getScreenWidth() - 6, 0, 0, 0);

		scrollerView.setLayoutParams(viewGroupLayoutParams);
		LinearLayout linearLay = new LinearLayout(getContext());
		linearLay.setOrientation(LinearLayout.VERTICAL);

		scrollButton = new View(scrollerView.getContext());

		if (article.getPages().size() == 1) {
			scrollButton.setBackgroundColor(Color.TRANSPARENT);
		} else {
			scrollButton.setBackgroundColor(getResources().getColor(
					R.color.custom_scrollbar));
		}

		LinearLayout.LayoutParams scrollButtonParams;

		scrollButtonParams = new LinearLayout.LayoutParams(4, sHeight
				/ pageNumber);

		scrollButtonParams.setMargins(1, 0, 0, 0);
		scrollButton.setLayoutParams(scrollButtonParams);
		linearLay.addView(scrollButton);
		scrollerView.addView(linearLay);
	}

	@Override
	public void onDisplay() {

		// Only the current page gets the display event, while onDismiss sends dismiss to every
		// child.
		View child = container.getChildAt(((SnapView) container)
				.getCurrentPage());
		DisplayableItemUtil.on(Constants.DISPLAYABLE_ONDISPLAY, child);

	}

	@Override
	public void onDismiss() {

		final SnapView snapView = (SnapView) container;
		for (int i = 0; i < snapView.getChildCount(); i++) {
			DisplayableItemUtil.on(Constants.DISPLAYABLE_ONDISMISS,
					snapView.getChildAt(i));
		}
	}

	@Override
	public int getCurrentChildPage() {
		SnapView snapView = (SnapView) container;

		return snapView.getmCurrentPage();

	}

}
