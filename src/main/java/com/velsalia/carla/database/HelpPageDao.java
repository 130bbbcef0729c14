/*
 * Maps rows of the help_page table to HtmlPageBeans of type PAGE_HELP; PageDao supplies the
 * loading loop, and only the row conversion is overridden here.
 */
package com.velsalia.carla.database;

import android.database.Cursor;

import com.velsalia.carla.model.PageBean;
import com.velsalia.carla.model.page.HtmlPageBean;
import com.velsalia.carla.type.PageType;

public class HelpPageDao extends PageDao
{
	
	public HelpPageDao()
	{
		super( "help_page" );
	}
	
	/**
	 * 
	 * Function to convert from a Cursor to a help page HtmlPageBean
	 * 
	 */
	@Override
	protected PageBean convert( Cursor cursor ) throws InstantiationException, IllegalAccessException
	{
		HtmlPageBean toRet = new HtmlPageBean();
		// Column layout: 0 id, 1 image, 2 parent id, 3 thumbnail, 4 width, 5 height. This matches
		// HtmlPageDao, except the subpage number is not set here.
		toRet.setId(cursor.getString(0));
        toRet.setType(PageType.PAGE_HELP.getType());
        toRet.setImage(cursor.getString(1));
        toRet.setParentId(cursor.getString(2));
        toRet.setThumbnailImage( cursor.getString(3) );
        toRet.setPageWidth( cursor.getInt(4) );
        toRet.setPageHeight( cursor.getInt(5) );
        
		return toRet;
	}

}
