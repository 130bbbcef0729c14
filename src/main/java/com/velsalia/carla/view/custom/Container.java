/*
 * Abstract FrameLayout base for views built around an InteractivityBean. Subclasses add child
 * views, and the display and dismiss callbacks are passed on to the direct children through
 * DisplayableItemUtil, each with its own state constant.
 */
package com.velsalia.carla.view.custom;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velsalia.carla.constants.Constants;
import com.velsalia.carla.message.SelfDisplayableItem;
import com.velsalia.carla.model.InteractivityBean;
import com.velsalia.carla.type.InteractivityType;
import com.velsalia.carla.util.DisplayableItemUtil;

/**
 * Container that contains <code>InteractivityBean</code>.
 * Extend Container to build container that contains different interactive item.
 * 
 */
public abstract class Container extends FrameLayout implements SelfDisplayableItem {

	protected InteractivityBean interactive;

	public Container(Context context, InteractivityBean interactive) {
		super(context);
		this.interactive = interactive;
	}
	
	public InteractivityType getType() {
		// Maps the bean's raw type value to an InteractivityType, so interactive must be non-null
		// when this is called.
		return InteractivityType.getType(this.interactive.getType());
	}
	
	protected void on(int state, ViewGroup container) {
		// Only direct children are walked, not their descendants. Null children are skipped, and
		// every other child gets the same state.
		for (int i = 0; i < container.getChildCount(); i++) {
		    if (container.getChildAt(i) != null) {
				DisplayableItemUtil.on(state, container.getChildAt(i));
		    }
		}
	}

	@Override
	public void onDisplay() {
		// state 0: display
		on(Constants.DISPLAYABLE_ONDISPLAY, this);
	}

	@Override
	public void onDismiss() {
		// state 1: dismiss
		on(Constants.DISPLAYABLE_ONDISMISS, this);
	}
}
