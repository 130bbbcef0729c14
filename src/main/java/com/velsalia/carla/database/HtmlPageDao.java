/*
 * Converts rows of the html_page table into HtmlPageBeans of type PAGE_HTML; the loading loop
 * comes from PageDao.
 */
package com.velsalia.carla.database;

import android.database.Cursor;

import com.velsalia.carla.model.PageBean;
import com.velsalia.carla.model.page.HtmlPageBean;
import com.velsalia.carla.type.PageType;

public class HtmlPageDao extends PageDao
{
	public HtmlPageDao()
	{
		super("html_page");
	}
	
	/**
	 * 
	 * Function to convert from a Cursor to a HtmlPageBean
	 * 
	 */
	@Override
	protected PageBean convert( Cursor cursor ) throws InstantiationException, IllegalAccessException
	{
		HtmlPageBean toRet = new HtmlPageBean();
		toRet.setId(cursor.getString(0));
        toRet.setType(PageType.PAGE_HTML.getType());
        toRet.setImage(cursor.getString(1));
        toRet.setParentId(cursor.getString(2));
        toRet.setThumbnailImage( cursor.getString(3) );
        toRet.setPageWidth( cursor.getInt( 4 ) );
        toRet.setPageHeight( cursor.getInt( 5 ) );
        // The subpage number is always set to 0 for HTML pages; HelpPageDao, which reads the same
        // columns, does not set it.
        toRet.setSubPageNumber(0);
		return toRet;
	}

}
