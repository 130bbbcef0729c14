/*
 * Reads every row of a page table named by the subclass and turns each row into a PageBean through
 * the subclass's convert, keyed by page id. Subclasses fix the table and the column layout.
 * getPageList owns the cursor, skips rows whose conversion throws, and sets the article type as
 * each page's parent type.
 */
package com.velsalia.carla.database;

import android.database.Cursor;
import android.util.Log;

import com.velsalia.carla.model.PageBean;
import com.velsalia.carla.type.ArticleType;

import java.util.HashMap;
import java.util.Map;

public abstract class PageDao extends AbstractMagazineDBDao {
    public static final String TAG = "PageDao";

    public PageDao(String tableName) {
        super(tableName);
    }

    /**
     * Called once per row with the cursor already placed on that row, so it must not move the
     * cursor itself.
     */
    protected abstract PageBean convert(Cursor c)
            throws InstantiationException, IllegalAccessException;

    public Map<String, PageBean> getPageList() {
        Map<String, PageBean> toRet = new HashMap<String, PageBean>();
        Cursor cursor = super.selectAll();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    try {
                        PageBean page = convert(cursor);
                        if (page != null) {
                            page.setParentType(ArticleType.article.getType());
                            // A later row with the same id replaces the earlier entry.
                            toRet.put(page.getId(), page);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // Callers get null, not an empty map, when there are no usable rows.
        if (toRet.size() == 0) {
            toRet = null;
        }
        return toRet;
    }
}
