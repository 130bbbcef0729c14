/*
 * Orders InteractivityBean instances by ascending layer, lowest layer first.
 */
package com.velsalia.carla.model.comparator;

import com.velsalia.carla.model.InteractivityBean;

import java.util.Comparator;

public class InteractivityComparator implements Comparator<InteractivityBean> {
	@Override
	public int compare(InteractivityBean lhs, InteractivityBean rhs) {
		// Layers 2 and 1 yield 1, so layer 1 sorts first.
		return lhs.getLayer().intValue() - rhs.getLayer().intValue();
	}
}
