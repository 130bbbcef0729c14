/*
 * ImageSwitcher that shows the states of a multistate interactivity, making its ImageViews from
 * one rect scaled by two factors. The static factory picks the default state from the bean's
 * interactivities, builds the switcher around that state's rect, and sets fade-in and fade-out
 * animations from the bean's durations in seconds. The overridden setters load the image into the
 * hidden view and then flip to it, so each call runs the transition.
 */
package com.velsalia.carla.view.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.velsalia.carla.model.InteractivityBean;
import com.velsalia.carla.model.RectBean;
import com.velsalia.carla.util.BeanUtil;
import com.velsalia.carla.util.RectUtil;

public class MultistateImageSwitcher extends ImageSwitcher implements ViewSwitcher.ViewFactory {

	/**
	 * The scale factors go to RectUtil together with rect for every view made.
	 */
	private float scaleWidth, scaleHeight;
	private RectBean rect;
	private ImageView myImageView;

	public MultistateImageSwitcher(Context context, RectBean rect, float scaleWidth, float scaleHeight) {
		super(context);
		this.rect = rect;
		this.scaleWidth = scaleWidth;
		this.scaleHeight = scaleHeight;
		// setFactory makes ViewSwitcher call makeView for the views it alternates between, so rect
		// and the scales must already be set here.
		this.setFactory(this);
	}

	@Override
	public View makeView() {
		// With no rect, no view is made.
		if (rect == null) {
			return null;
		}
		// Before a new view is made, the bitmap of the last view made is recycled if it holds a
		// BitmapDrawable.
		if (myImageView != null) {
			Drawable drawable = myImageView.getDrawable();
			if (drawable instanceof BitmapDrawable) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
				Bitmap bitmap = bitmapDrawable.getBitmap();
				bitmap.recycle();
			}
		}
		myImageView = new ImageView(getContext());
		myImageView.setLayoutParams(RectUtil.getFrameLayoutParams(rect, scaleWidth, scaleHeight));
		myImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return myImageView;
	}


	@Override
	public void setImageDrawable(Drawable drawable) {
		// getNextView is the hidden child. After it is filled, showNext swaps it in using the in
		// and out animations.
		ImageView image = (ImageView) getNextView();
		image.setImageDrawable(drawable);
		showNext();
	}

	public void setImageBitmap(Bitmap bitmap) {
		ImageView image = (ImageView) getNextView();
		image.setImageBitmap(bitmap);
		showNext();
	}

	public static MultistateImageSwitcher getMultistateImageSwitcher(Context context, InteractivityBean multistate, float scaleWidth, float scaleHeight) {
		MultistateImageSwitcher imageSwitcher = null;
		// The factory returns null when no default state is found.
		InteractivityBean defaultState = BeanUtil.getDefaultState(multistate.getInteractivities());
		if (defaultState == null) {
			return null;
		}
		
		imageSwitcher = new MultistateImageSwitcher(context, defaultState.getRect(), scaleWidth, scaleHeight);
		Animation inAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
		// Durations are in seconds, so 0.5 becomes 500 ms.
		inAnimation.setDuration((long) (multistate.getAutoTransitionDuration() * 1000.0));
		imageSwitcher.setInAnimation(inAnimation);
		
		Animation outAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
		// Fade-out uses the cross fade duration when it is set, otherwise the state transition
		// duration. For example, a null cross fade and a state transition of 1.2 give 1200 ms.
		double duration = multistate.getCrossFadeDuration() == null ? multistate.getStateTransitionDuration() : multistate.getCrossFadeDuration();
		outAnimation.setDuration((long) (duration * 1000.0));
		imageSwitcher.setOutAnimation(outAnimation);
		
		// Returning false leaves touches unconsumed, so they fall through to the view's own
		// handling.
		imageSwitcher.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		
		return imageSwitcher;
	}
}
