/*
 * Maps rows of the zoomable_page table to ZoomablePageBean objects for the shared PageDao loading
 * loop, and tags each one with the zoom page type.
 */
package com.velsalia.carla.database;

import android.database.Cursor;

import com.velsalia.carla.model.PageBean;
import com.velsalia.carla.model.page.ZoomablePageBean;
import com.velsalia.carla.type.PageType;

public class ZoomablePageDao extends PageDao {
    public ZoomablePageDao() {
        super("zoomable_page");
    }

    @Override
    protected PageBean convert(Cursor c) throws InstantiationException, IllegalAccessException {
        ZoomablePageBean toRet = new ZoomablePageBean();
        // Columns are read by position (0 id, 1 image, 2 parent id, 3 sort, 4 thumbnail, 5 width,
        // 6 height), so the table's column order must match.
        toRet.setId(c.getString(0));
        toRet.setType(PageType.PAGE_ZOOM.getType());
        toRet.setImage(c.getString(1));
        toRet.setParentId(c.getString(2));
        toRet.setSort(c.getInt(3));
        toRet.setThumbnailImage(c.getString(4));
        toRet.setPageWidth(c.getInt(5));
        toRet.setPageHeight(c.getInt(6));
        return toRet;
    }
}
