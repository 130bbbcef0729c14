/*
 * Loads every row of the long_page_image table into PageAssets keyed by id. Columns 4 and 5 are
 * handed to PageAssetJao to build each asset. Columns 0 to 3 then set id, parent id, parent type
 * and layer order.
 */
package com.velsalia.carla.database;

import android.database.Cursor;
import android.util.Log;

import com.velsalia.carla.database.json.PageAssetJao;
import com.velsalia.carla.model.PageAsset;

import java.util.HashMap;
import java.util.Map;

public class PageAssetDao extends AbstractMagazineDBDao {

    private static final String TAG = "PageAssetDao";

    public PageAssetDao() {
        super("long_page_image");
    }

    /**
     * @return Page assets mapped by their Ids, or null if there are none
     */
    public Map<String, PageAsset> getPageAssetList() {
        Map<String, PageAsset> toRet = new HashMap<String, PageAsset>();
        Cursor cursor = super.selectAll();
        // The cursor is closed only when one was returned; a null cursor leaves the map empty, and
        // the map is then returned as null.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    try {
                        PageAsset pageAsset = convert(cursor);
                        if (pageAsset != null) {
                            // Rows sharing an id overwrite each other, so the last one read is
                            // kept.
                            toRet.put(pageAsset.getId(), pageAsset);
                        }
                    } catch (Exception e) {
                        // A row that fails to convert is logged and skipped, so the other rows
                        // still load.
                        Log.e(TAG, e.toString());
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // An empty map becomes null, so callers must test for null, not for an empty map.
        if (toRet.size() == 0) {
            toRet = null;
        }
        return toRet;

    }

    /**
     * Function to convert from a Cursor to a PageAsset
     */
    protected PageAsset convert(Cursor cursor) throws InstantiationException, IllegalAccessException {
        PageAsset toRet = PageAssetJao.getPageAsset(cursor.getString(4), cursor.getString(5));
        toRet.setId(cursor.getString(0));
        toRet.setParentId(cursor.getString(1));
        toRet.setParentType(cursor.getLong(2));
        toRet.setLayerOrder(cursor.getInt(3));
        return toRet;
    }

}
