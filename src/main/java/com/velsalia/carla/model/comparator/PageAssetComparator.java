/*
 * Orders PageAsset instances by ascending layer order value.
 */
package com.velsalia.carla.model.comparator;

import com.velsalia.carla.model.PageAsset;

import java.util.Comparator;

public class PageAssetComparator implements Comparator<PageAsset> {

	@Override
	public int compare(PageAsset lhs, PageAsset rhs) {
		// Orders 4 and 4 yield 0, so equal layers compare as equal.
		return lhs.getLayerOrder().intValue() - rhs.getLayerOrder().intValue();
	}

}
