/*
 * Maps rows of the long_page table to LongPageBeans of type PAGE_LONG, with PageDao supplying the
 * loading loop.
 */
package com.velsalia.carla.database;

import android.database.Cursor;

import com.velsalia.carla.model.PageBean;
import com.velsalia.carla.model.page.LongPageBean;
import com.velsalia.carla.type.PageType;

public class LongPageDao extends PageDao
{

	public LongPageDao()
	{
		super( "long_page" );
	}

	@Override
	protected PageBean convert( Cursor cursor ) throws InstantiationException, IllegalAccessException
	{
		LongPageBean toRet = new LongPageBean();
		toRet.setType(PageType.PAGE_LONG.getType());
		// This table has no image column: 0 id, 1 parent id, 2 thumbnail, 3 width, 4 height.
		toRet.setId( cursor.getString(0) );
		toRet.setParentId( cursor.getString(1) );
		toRet.setThumbnailImage( cursor.getString(2) );
		toRet.setPageWidth( cursor.getInt(3) );
		toRet.setPageHeight( cursor.getInt(4) );
		return toRet;
	}

}
