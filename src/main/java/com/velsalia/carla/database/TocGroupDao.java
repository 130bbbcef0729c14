/*
 * Loads every row of the toc_group table as TocGroup objects for the table of contents. Each group
 * is typed as a group and gets its section as parent, using the section id from column 5.
 * getTocGroupList walks the cursor, drops rows whose conversion throws, and closes the cursor once
 * the loop ends.
 */
package com.velsalia.carla.database;

import android.database.Cursor;
import android.util.Log;

import com.velsalia.carla.model.toc.TocGroup;
import com.velsalia.carla.type.ArticleType;

import java.util.ArrayList;
import java.util.Collection;

public class TocGroupDao extends AbstractMagazineDBDao {
    private static final String TAG = "TocGroupDao";

    public TocGroupDao() {
        super("toc_group");
    }

    private TocGroup convert(Cursor c) throws InstantiationException, IllegalAccessException {
        TocGroup toRet = new TocGroup();
        toRet.setId(c.getString(0));
        // The id that is kept is column 0 read as an int and written in decimal, so a stored 12
        // gives "12".
        toRet.setId(String.valueOf(c.getInt(0)));
        toRet.setTitle(c.getString(1));
        toRet.setTocThumbnailUrl(c.getString(2));
        toRet.setTocSelectedThumbnailUrl(c.getString(3));
        toRet.setTocThumbnailType(c.getString(4));
        toRet.setSectionId(String.valueOf(c.getInt(5)));
        toRet.setSorting(c.getInt(6));
        toRet.setOrientation(c.getInt(7));

        // The parent id reuses the section id, so groups match sections on the string form of the
        // integer key.
        toRet.setParentId(toRet.getSectionId());
        toRet.setParentType(ArticleType.section.getType());

        toRet.setType(ArticleType.group.getType());
        return toRet;
    }

    public Collection<TocGroup> getTocGroupList() {
        Collection<TocGroup> toRet = new ArrayList<TocGroup>();
        Cursor cursor = super.selectAll();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                try {
                    TocGroup tocGroup = convert(cursor);
                    if (tocGroup != null) {
                        toRet.add(tocGroup);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        // An empty result is returned as null rather than as an empty collection, so callers must
        // check for null.
        if (toRet.size() == 0){
            toRet = null;
        }
        return toRet;
    }
}
