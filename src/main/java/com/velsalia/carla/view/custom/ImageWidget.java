/*
 * Abstract ImageView base for an InteractivityBean. It shows the bean's default image and swaps to
 * the selected image while it is pressed.
 */
package com.velsalia.carla.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.velsalia.carla.message.SelfDisplayableItem;
import com.velsalia.carla.model.InteractivityBean;
import com.velsalia.carla.util.ImageUtil;

/**
 * Image view that contains <code>InteractivityBean</code>.
 * Extend ImageWidget to build image view that contains different interactive item.
 * 
 */
public abstract class ImageWidget extends ImageView implements SelfDisplayableItem {

	protected InteractivityBean interactive;

	public ImageWidget(Context context, InteractivityBean interactive) {
		super(context);
		this.interactive = interactive;
		this.setBackgroundColor(Color.TRANSPARENT);
		// Unlike HtmlWidget, this needs a non-null interactive. The default image is sized to the
		// width and height of the bean's rect.
		if(interactive.getDefaultImage() != null){
			ImageUtil.setImageView(this, interactive.getDefaultImage(), interactive.getRect().getWidth(), interactive.getRect().getHeight());
		}
	}

	@Override
	public void onDisplay() {}

	@Override
	public void onDismiss() {}
	
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// On press the selected image is shown, and on release or cancel the default image comes
		// back, both loaded as URIs. Other actions, such as moves, change nothing.
		switch(me.getAction()) {
			case MotionEvent.ACTION_DOWN: 			
				if (interactive.getSelectedImage() != null){
					this.setImageURI(Uri.parse(interactive.getSelectedImage()));
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (interactive.getDefaultImage() != null){
					this.setImageURI(Uri.parse(interactive.getDefaultImage()));
				}				
				break;
		}
		// The event still reaches ImageView's own handling, so the default press and click
		// handling runs.
		return super.onTouchEvent(me);
	}
}
