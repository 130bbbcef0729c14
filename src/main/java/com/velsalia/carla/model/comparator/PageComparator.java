/*
 * Orders PageBean instances by ascending sub-page number.
 */
package com.velsalia.carla.model.comparator;

import com.velsalia.carla.model.PageBean;

import java.util.Comparator;

public class PageComparator implements Comparator<PageBean> {
	@Override
	public int compare(PageBean lhs, PageBean rhs) {
		// Sub-pages 1 and 0 yield 1, so sub-page 0 sorts first.
		return lhs.getSubPageNumber().intValue() - rhs.getSubPageNumber().intValue();
	}
}
