/*
 * Callbacks for when an item is shown and when dismissed.
 */
package com.velsalia.carla.message;

public interface DisplayableItem {

	void onDisplay();

	void onDismiss();

}
