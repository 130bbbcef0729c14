/*
 * Loads every row of the toc_section table as top-level TocSection objects for the table of
 * contents, in cursor order. getTocSectionList walks the cursor, skips rows whose conversion
 * throws, and always closes a non-null cursor.
 */
package com.velsalia.carla.database;

import android.database.Cursor;
import android.util.Log;

import com.velsalia.carla.model.toc.TocSection;
import com.velsalia.carla.type.ArticleType;

import java.util.ArrayList;
import java.util.Collection;

public class TocSectionDao extends AbstractMagazineDBDao {
    private static final String TAG = "TocSectionDao";

    public TocSectionDao() {
        super("toc_section");
    }

    private TocSection convert(Cursor c) throws InstantiationException, IllegalAccessException {
        TocSection toRet = new TocSection();
        toRet.setId(c.getString(0));
        // The id that is kept is column 0 read as an int and written in decimal, matching the
        // string form that groups use as their parent id.
        toRet.setId(String.valueOf(c.getInt(0)));
        toRet.setTitle(c.getString(1));
        toRet.setTocThumbnailUrl(c.getString(2));
        toRet.setTocThumbnailType(c.getString(3));
        toRet.setSorting(c.getInt(4));

        toRet.setType(ArticleType.section.getType());
        // Sections carry no parent id and a parent type of -1, unlike groups, which point to their
        // section.
        toRet.setParentId(null);
        toRet.setParentType(-1L);
        return toRet;
    }

    public Collection<TocSection> getTocSectionList() {
        Collection<TocSection> toRet = new ArrayList<TocSection>();
        Cursor cursor = super.selectAll();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                try {
                    TocSection tocSection = convert(cursor);
                    if (tocSection != null) {
                        toRet.add(tocSection);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        // No usable rows yields null, not an empty collection.
        if (toRet.size() == 0){
            toRet = null;
        }
        return toRet;
    }

}
