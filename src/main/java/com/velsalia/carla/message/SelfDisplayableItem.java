/*
 * A displayable item that draws itself into a ViewGroup at x, y.
 */
package com.velsalia.carla.message;

import android.view.ViewGroup;

public interface SelfDisplayableItem extends DisplayableItem {

	void draw(Messenger messenger, ViewGroup viewGroup, float x, float y);
		
}
