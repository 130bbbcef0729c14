package com.velsalia.carla.type;

import com.velsalia.carla.model.PageBean;
import com.velsalia.carla.model.page.HelpPageBean;
import com.velsalia.carla.model.page.HtmlPageBean;
import com.velsalia.carla.model.page.LongPageBean;
import com.velsalia.carla.model.page.SnapPageBean;
import com.velsalia.carla.model.page.ZoomablePageBean;

/**
 * 
 * <p>An repository of Page type predefined in Carla</p>
 * 
 */
public enum PageType {
	/**
	 * Constants are not in numeric order. getType(int) matches on the code, not the ordinal, so
	 * each code must stay unique.
	 */
	PAGE_LONG		( 1, LongPageBean.class ),
	PAGE_HELP		( 3, HelpPageBean.class ),
	PAGE_HTML		( 2, HtmlPageBean.class ),
	PAGE_SNAP		( 0, SnapPageBean.class ),
	PAGE_ZOOM		( 4, ZoomablePageBean.class );
	
	private long type;
	private Class<? extends PageBean> beanClass;
	
	private PageType( long type, Class<? extends PageBean> beanClass ) {
		setType(type);
		setBeanClass(beanClass);
	}

	/**
	 * Returns a prefined Carla Page type value
	 * @return a prefined Carla Page type value
	 */
	public long getType() {
		return type;
	}

	/**
	 * Sets the Carla Page type value 
	 * @param type The Carla Page type value
	 */
	public void setType( long type ) {
		this.type = type;
	}

	/**
	 * Returns the corresponding {@link PageBean PageBean} class of this Page type
	 * @return the corresponding {@link PageBean PageBean} class of this Page type
	 */
	public Class<? extends PageBean> getBeanClass() {
		return beanClass;
	}

	/**
	 * Sets the corresponding {@link PageBean PageBean} class of this Page type
	 * @param beanClass The corresponding {@link PageBean PageBean} class of this Page type
	 */
	public void setBeanClass( Class<? extends PageBean> beanClass ) {
		this.beanClass = beanClass;
	}

	/**
	 * Returns a Page type by specified type value
	 * @param pageType The type value for a particular Page type
	 * @return a Page type by specified type value, or null if not found any
	 */
	public static PageType getType( final int pageType ) {
		// Stays null for a code no constant carries, e.g. 5, so callers must handle null.
		PageType type = null;
		for( final PageType candidate : values() ) {
			// The int argument is widened to long for the comparison.
			if ( candidate.getType() == pageType ) {
				type = candidate;
				break;
			}
		}
		
		return type;
	}
}
