/*
 * A WebView that passes each touch event to a GestureDetector first. The detector consumes
 * double-tap sequences, and only the events it does not claim reach the normal WebView touch
 * handling.
 */
package com.velsalia.carla.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

public class MyWebView extends WebView{
	GestureDetector gestureDetector=new GestureDetector(new MyGestureListener()); 
	public MyWebView(Context context) {
		super(context);
	}
	public MyWebView(Context context,AttributeSet attr) {
		super(context,attr);
	}
	
	// consumes double taps so the web view does not react to them
	public class MyGestureListener extends GestureDetector.SimpleOnGestureListener implements
			GestureDetector.OnDoubleTapListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return true;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When the detector returns true, as it does for the taps of a double tap,
		// super.onTouchEvent is skipped, so WebView's own handling never sees those events.
		boolean eventConsumed = gestureDetector.onTouchEvent(event);
		boolean result;
		if (eventConsumed) {
			result=true;
		} else {
			result=super.onTouchEvent(event);
		}
		return result;
	}
}
