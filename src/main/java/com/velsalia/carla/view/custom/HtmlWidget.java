/*
 * Abstract WebView base holding an InteractivityBean, with empty display and dismiss callbacks for
 * subclasses to override.
 */
package com.velsalia.carla.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;

import com.velsalia.carla.message.SelfDisplayableItem;
import com.velsalia.carla.model.InteractivityBean;

/**
 * Web view that contains <code>InteractivityBean</code>.
 * Extend HtmlWidget to build web view that contains different interactive item.
 * 
 */
public abstract class HtmlWidget extends WebView implements SelfDisplayableItem {

	protected InteractivityBean interactive;

	public HtmlWidget(Context context, InteractivityBean interactive) {
		super(context);
		this.interactive = interactive;
		// Transparency is applied only when the bean is present and its flag is non-null and true.
		// A null bean or a null flag keeps the default background. Along with the transparent
		// color, the view switches to a software layer.
		if(interactive != null && interactive.getUseTransparentBackground() != null && interactive.getUseTransparentBackground()) {
			this.setBackgroundColor(Color.TRANSPARENT);
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	@Override
	public void onDisplay() {}

	@Override
	public void onDismiss() {}
}
