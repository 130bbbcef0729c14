/*
 * Maps rows of the snap_page table to SnapPageBean objects for the shared PageDao loading loop,
 * and tags each one with the snap page type.
 */
package com.velsalia.carla.database;

import android.database.Cursor;

import com.velsalia.carla.model.PageBean;
import com.velsalia.carla.model.page.SnapPageBean;
import com.velsalia.carla.type.PageType;

public class SnapPageDao extends PageDao {
    public SnapPageDao() {
        super("snap_page");
    }

    @Override
    protected PageBean convert(Cursor c) throws InstantiationException, IllegalAccessException {
        SnapPageBean toRet = new SnapPageBean();
        toRet.setType(PageType.PAGE_SNAP.getType());
        // Columns are read by position (0 id, 1 image, 2 parent id, 3 sub-page number, 4
        // thumbnail, 5 width, 6 height), so the table's column order must match.
        toRet.setId(c.getString(0));
        toRet.setImage(c.getString(1));
        toRet.setParentId(c.getString(2));
        toRet.setSubPageNumber(c.getInt(3));
        toRet.setThumbnailImage(c.getString(4));
        toRet.setPageWidth(c.getInt(5));
        toRet.setPageHeight(c.getInt(6));
        return toRet;
    }
}
