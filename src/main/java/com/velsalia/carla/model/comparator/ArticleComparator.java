/*
 * Orders ArticleBean instances by ascending page number.
 */
package com.velsalia.carla.model.comparator;

import com.velsalia.carla.model.ArticleBean;

import java.util.Comparator;

public class ArticleComparator implements Comparator<ArticleBean> {
	@Override
	public int compare(ArticleBean lhs, ArticleBean rhs) {
		// Pages 3 and 5 yield -2, so page 3 sorts first.
		return lhs.getPageNumber().intValue() - rhs.getPageNumber().intValue();
	}
}
