/*
 * Abstract View base for an InteractivityBean, with empty display and dismiss callbacks for
 * subclasses to override.
 */
package com.velsalia.carla.view.custom;

import android.content.Context;
import android.view.View;

import com.velsalia.carla.message.SelfDisplayableItem;
import com.velsalia.carla.model.InteractivityBean;
import com.velsalia.carla.type.InteractivityType;

/**
 * Widget that contains <code>InteractivityBean</code>.
 * Extend Widget to build widget that contains different interactive item.
 * 
 */
public abstract class Widget extends View implements SelfDisplayableItem {

	protected InteractivityBean interactive;

	public Widget(Context context, InteractivityBean interactive) {
		super(context);
		this.interactive = interactive;
	}
	
	public InteractivityType getType() {
		// Converts the bean's raw type through InteractivityType.getType, so interactive must be
		// non-null.
		return InteractivityType.getType(this.interactive.getType());
	}

	@Override
	public void onDisplay() {}
	
	@Override
	public void onDismiss() {}
}
