package com.velsalia.carla.view.custom;

import android.content.Context;

import com.velsalia.carla.message.SelfDisplayableItem;
import com.velsalia.carla.model.InteractivityBean;

/**
 * Null display that contains <code>InteractivityBean</code>.
 * Extend Null to build a non-visual display for different interactive item.
 * 
 */
public abstract class Null implements SelfDisplayableItem {

	/**
	 * Non-visual base class. Subclasses get the context and bean, and must implement onDisplay and
	 * onDismiss themselves.
	 */
	protected Context context;
	protected InteractivityBean interactive;

	public Null(Context context, InteractivityBean interactive) {
		this.context = context;
		this.interactive = interactive;
	}
}
