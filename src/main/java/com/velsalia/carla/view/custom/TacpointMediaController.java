/*
 * MediaController that moves its control panel into the anchor view as a bar along the bottom edge
 * and can add a fullscreen button. setAnchorView finds the panel and takes the bar and button
 * sizes from the first button's drawable height, stored in static fields that all instances share.
 * show places the panel, makes its ancestors transparent and adds the button, while hide removes
 * the panel again. The fullscreen button stops the app's shared video view and starts
 * FullScreenInteractivity with the video path and playback position.
 */
package com.velsalia.carla.view.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;

import com.velsalia.carla.controller.CarlaApplication;
import com.velsalia.carla.view.interactive.FullScreenInteractivity;

public class TacpointMediaController extends MediaController {

	public final static String TAG = "TacpointMediaController";

	private View anchorView;

	private ViewGroup controlPanel;

	private ImageButton mFSBtn = null;

	/**
	 * Both sizes are set in setAnchorView. Because they are static, the last controller that found
	 * a panel sets them for every instance.
	 */
	public static int CONTROLBAR_HEIGHT;

	public static int FSBUTTON_HEIGHT;

	private Context mContext = null;

	private String mVideoPath = null;

	/**
	 * Checked on each show to decide whether buildFSBtn runs.
	 */
	private boolean fullscreenBtnEnable = true;

	public TacpointMediaController(Context context) {
		super(context);
		mContext = context;
	}

	public TacpointMediaController(Context context, View anchorView,
			boolean isFullscreenBtnEnabled) {
		super(context);
		setAnchorView(anchorView);
		mContext = context;
		fullscreenBtnEnable = isFullscreenBtnEnabled;

	}

	@Override
	public void setAnchorView(View view) {
		super.setAnchorView(view);
		anchorView = view;
		// The panel exists only once the base setAnchorView has filled the controller. The first
		// child of its first row is taken as a button, and its drawable's intrinsic height sets
		// the sizes: a 40 px icon gives a 40 px fullscreen button and a 120 px bar.
		if (getChildCount() > 0) {
			controlPanel = ((ViewGroup) getChildAt(0));
			ImageButton btn = (ImageButton) ((LinearLayout) controlPanel
					.getChildAt(0)).getChildAt(0);
			Drawable temp = btn.getDrawable();
			int temp_height = temp.getIntrinsicHeight();
			FSBUTTON_HEIGHT = temp_height;
			CONTROLBAR_HEIGHT = temp_height * 3;

		}
	}

	@Override
	public void hide() {
		super.hide();

		/** Remove the controlBar from its current super view **/
		if (controlPanel != null && controlPanel.getParent() != null) {
			ViewGroup vg = (ViewGroup) controlPanel.getParent();
			vg.removeView(controlPanel);
		}

	}

	@Override
	public void show() {
		super.show();
		// cleanBackground reads controlPanel, so setAnchorView must have found the panel before
		// show is called.
		cleanBackground();

		if (anchorView != null) {
			if (fullscreenBtnEnable)
				buildFSBtn();

			// Only a ViewGroup anchor can host the panel. Otherwise the base positioning stays.
			if (anchorView instanceof ViewGroup) {

				if (controlPanel != null) {
					// A view can have only one parent, so the panel is detached first.
					if (controlPanel.getParent() != null) {
						ViewGroup vg = (ViewGroup) controlPanel.getParent();
						vg.removeView(controlPanel);
					}
					// The top margin pushes the bar to the bottom: a 600 px anchor and a 120 px
					// bar give a 480 px margin.
					int yPadding = anchorView.getHeight() - CONTROLBAR_HEIGHT;

					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							anchorView.getWidth(), CONTROLBAR_HEIGHT);
					params.setMargins(0, yPadding, 0, 0);

					controlPanel.setLayoutParams(params);
					((ViewGroup) anchorView).addView(controlPanel);
				}

			}
		}

	}

	/**
	 * Starts above the panel's direct parent and sets alpha 0 on each View ancestor, stopping at
	 * the first parent that is not a View.
	 */
	public void cleanBackground() {
		ViewParent parent = controlPanel.getParent();

		while (parent != null) {
			parent = parent.getParent();

			if (parent instanceof View) {
				((View) parent).setAlpha(0);
			} else {
				break;
			}
		}
	}

	private View buildFSBtn() {

		// When there is no panel row to add to, the existing button is returned, which may be
		// null.
		if (controlPanel == null || controlPanel.getChildCount() <= 0) {
			return mFSBtn;
		}
		View firstRow = controlPanel.getChildAt(0);

		ViewGroup firstRowVg = null;
		if (firstRow == null) {
			return mFSBtn;
		} else {
			firstRowVg = (ViewGroup) firstRow;
		}

		// Id 999 marks the button so that repeated show calls don't add a second one to the same
		// row.
		if (mFSBtn != null) {
			ImageButton temp = (ImageButton) firstRowVg.findViewById(999);
			if (temp != null) {
				return mFSBtn;
			}
		}

		mFSBtn = new ImageButton(mContext);
		mFSBtn.setId(999);
		mFSBtn.setBackgroundDrawable(CarlaApplication.getInstance()
				.getFullscreenButton());

		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
				FSBUTTON_HEIGHT, FSBUTTON_HEIGHT);

		llParams.gravity = Gravity.RIGHT;
		llParams.gravity = Gravity.CENTER_VERTICAL;
		llParams.setMargins(FSBUTTON_HEIGHT, 0, 0, 0);
		mFSBtn.setLayoutParams(llParams);

		firstRowVg.addView(mFSBtn);
		mFSBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The bar is hidden before the full screen activity takes over.
				hide();
				Context tempContext = CarlaApplication.getInstance()
						.getActivityContext();
				if (tempContext != null) {
					TacpointVideoView tvv = CarlaApplication.getInstance()
							.getTacpointVideoView();

					// The position is read before stopPlayback so the full screen player can
					// resume there. It is 0 when no video view is registered.
					int currentPosition = tvv != null ? tvv.getCurrentPosition() : 0;

					if (tvv != null) {
						// release video resource
						tvv.stopPlayback();
					}

					Intent i = new Intent(tempContext,
							FullScreenInteractivity.class);

					// HTTP paths go under one extra key, and anything else, including null, goes
					// under the local key.
					if (URLUtil.isHttpUrl(mVideoPath)) {
						i.putExtra("jumptourlurl", mVideoPath);
					} else {
						i.putExtra("jumptourllocalurl", mVideoPath);
					}

					i.putExtra("fullscreenactivitytype", "fsv"); // fsv: fullscreen video
					i.putExtra("vcp", currentPosition);
					tempContext.startActivity(i);
				}
			}
		});

		return mFSBtn;
	}

	public String getVideoPath() {
		return mVideoPath;
	}

	public void setVideoPath(String mVideoPath) {
		this.mVideoPath = mVideoPath;
	}

	public boolean isFullscreenBtnEnable() {
		return fullscreenBtnEnable;
	}

	public void setFullscreenBtnEnable(boolean fullscreenBtnEnable) {
		this.fullscreenBtnEnable = fullscreenBtnEnable;
	}

}
