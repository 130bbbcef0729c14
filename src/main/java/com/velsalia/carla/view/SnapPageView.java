/*
 * Renders one page: a horizontally centred, scaled page image with its interactive items, inside a
 * screen-wide frame. addToParentView either appends the view or replaces a parent child at a given
 * index, and it skips the work when a SnapPageView already sits there. Display and dismiss events
 * pass through to the children of the inner container.
 */
package com.velsalia.carla.view;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velsalia.carla.constants.Constants;
import com.velsalia.carla.controller.CarlaApplication;
import com.velsalia.carla.message.DisplayableItem;
import com.velsalia.carla.message.Messenger;
import com.velsalia.carla.model.PageBean;
import com.velsalia.carla.util.DisplayableItemUtil;
import com.velsalia.carla.util.ImageUtil;
import com.velsalia.carla.util.RectUtil;

public class SnapPageView extends FrameLayout implements DisplayableItem {
	public static final String TAG = "SnapPageView";

	protected PageBean page;

	/**
	 * Holds the image and the interactivity views; it is rebuilt on each effective
	 * addToParentView.
	 */
	private FrameLayout container;

	public SnapPageView(Context context, PageBean page) {
		super(context);
		this.page = page;
	}

	public void addToParentView(Messenger observer, ViewGroup parentView,
			float scaleWidth, float scaleHeight) {
		// An index of -1 means append rather than replace.
		addToParentView(observer, parentView, scaleWidth, scaleHeight, -1);
	}

	public void addToParentView(Messenger observer, ViewGroup parentView,
			float scaleWidth, float scaleHeight, int targetViewIndex) {
		if (targetViewIndex >= 0 && targetViewIndex < parentView.getChildCount()
				&& SnapPageView.class.isInstance(parentView
						.getChildAt(targetViewIndex))) {
			return;
		}
		// Empties the previous container before a new one is made, so a re-added view drops its
		// old image and interactive items.
		if (container != null) {
			container.removeAllViews();
		}
		container = new FrameLayout(getContext());

		// Centres the scaled page: with an 800-pixel screen, a 768 page width and scale 1, the
		// left offset is (800-768)/2 = 16.
		int startWidth = (CarlaApplication.getInstance().getScreenWidth() - (int) (page
				.getPageWidth() * scaleWidth)) / 2;

		container.setLayoutParams(RectUtil.getFrameLayoutParams(page,
				startWidth, 0, scaleWidth, scaleHeight));

		FrameLayout.LayoutParams viewGroupLayoutParams;

		viewGroupLayoutParams = RectUtil.getFrameLayoutParams(page, 0, 0,
				scaleWidth, scaleHeight);

		ImageView imageView = new ImageView(getContext());

		ImageUtil.setImageView(imageView, page.getThumbnailImage(),
				page.getImage(), viewGroupLayoutParams.width,
				viewGroupLayoutParams.height);

		imageView.setLayoutParams(viewGroupLayoutParams);

		imageView.setScaleType(ImageView.ScaleType.FIT_XY);

		container.addView(imageView);

		// The outer frame spans the full screen width, with a width factor of 1, and the page
		// height scaled by scaleHeight.
		setLayoutParams(RectUtil.getFrameLayoutParams(0, 0,
				CarlaApplication.getInstance().getScreenWidth(),
				page.getPageHeight(), 1, scaleHeight));

		addView(container);

		if (targetViewIndex < 0) {
			parentView.addView(this);
		} else {
			// Replacing keeps the page at the same index, so child indices still match page
			// numbers.
			parentView.removeViewAt(targetViewIndex);
			parentView.addView(this, targetViewIndex);
		}

		// Interactivity is added after the image, so it lies above it in the container.
		DisplayableItemUtil.populateInteractivity(observer, container,
				scaleWidth, scaleHeight, page.getInteractivities());
	}

	/**
	 * Does nothing until addToParentView has built the container.
	 */
	private void on(int state) {
		if (container != null) {
			for (int i = 0; i < container.getChildCount(); i++) {
				DisplayableItemUtil.on(state, container.getChildAt(i));
			}
		}

	}

	@Override
	public void onDisplay() {
		Log.i(TAG, "ondisplay: " + page.getId());
		on(Constants.DISPLAYABLE_ONDISPLAY);
	}

	@Override
	public void onDismiss() {
		Log.i(TAG, "ondismiss: " + page.getId());
		on(Constants.DISPLAYABLE_ONDISMISS);
	}

}
