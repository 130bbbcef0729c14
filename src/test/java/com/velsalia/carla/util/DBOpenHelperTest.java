/*
 * Uses DBConnection on the app's database to check that the MagazineInfo and BookMark tables
 * accept the rows the app inserts and answer the queries it runs on them.
 */
package com.velsalia.carla.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class DBOpenHelperTest {

    @Test
    public void tablesServeTheAppsQueries() {
        DBConnection db = new DBConnection(RuntimeEnvironment.getApplication());

        // the row CarlaChrome.downMessage inserts, and the queries jumpto, afapi and the unzip use
        String[] key = {"key", "issue", "title", "desc", "longdesc", "volume", "latestrevision", "displayPrice",
                "appStoreProductID", "issueDate", "ImgPath", "dbPath", "zipPath", "previewdbPath", "previewzipPath",
                "downloadflag"};
        // The values line up one-to-one with the keys above; the issue is stored as "12" and the
        // volume as "3".
        String[] value = {"m1", "12", "Title", "Short", "Long", "3", "1", "Free", "", "2014-01-01", "cover.png",
                "m1.db", "m1.zip", "", "", "0"};
        db.Insert("MagazineInfo", key, value);
        // The row matches although it stores "12". The issue column must therefore have numeric
        // affinity, so SQLite turns the text '0012', the four-digit form a jumpto link gives, into
        // 12 before comparing.
        assertEquals("m1", db.queryString("select key from MagazineInfo where issue= '0012' and volume= '3'"));
        // query returns one map per matching row; downloadflag stored as "0" matches the number 0.
        assertEquals(1, db.query("select * from MagazineInfo where downloadflag = 0").size());
        db.exec("update MagazineInfo set downloadflag = 1 where key='m1'");
        ArrayList<HashMap<String, Object>> done = db.query("select * from MagazineInfo where downloadflag = 1");
        // Values are read back by column name.
        assertEquals("Short", done.get(0).get("desc"));

        // MagazineReader's bookmark, then BookMarkViewLayout's delete by page and article
        String[] keys = {"key", "pageno", "article", "articleuri", "pagetitle", "isPreview"};
        // The table is named Bookmark here and BookMark in the queries; SQLite table names ignore
        // case.
        db.Insert("Bookmark", keys, new String[] {"m1", "2", "3", "article-3", "article-3", "0"});
        HashMap<String, Object> mark = db.query("select * from BookMark order by id").get(0);
        // The id column, absent from the insert, is given 1 for the first row. Values come back as
        // strings.
        assertEquals("1", mark.get("id"));
        assertEquals("3", mark.get("article"));
        // The delete is built from the row's own page number and article, as the app deletes by
        // page and article.
        db.exec("delete from BookMark where key = 'm1' and pageno = " + mark.get("pageno") + " and article = "
                + mark.get("article"));
        // A query that matches no rows returns null, not an empty list.
        assertNull(db.query("select * from BookMark"));
    }
}
