/*
 * Wraps one SQLite database file, opened or created under the app's data directory, behind a
 * lazily created shared instance that callers reach through getInstance. The read methods run raw
 * SQL with optional bind arguments and turn result rows into maps from column name to string
 * value. The write helpers build ContentValues from parallel key and value arrays. All methods
 * share the static database handle, and the three full query methods are synchronized on the
 * instance.
 */
package com.velsalia.carla.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>webviewCache.db is a client side db used as the web view cache.
 * </p>
 */
public class WebCacheConnection {
    public static final String PACKAGE_NAME = "com.velsalia.carla";
    private static final String TAG = "DBConnection";

    /**
     * Set once by the first getInstance call; the static sqlDB handle is assigned only in the
     * constructor.
     */
    private static WebCacheConnection dbConn = null;

    // data
    private static SQLiteDatabase sqlDB = null;
    /**
     * Environment.getDataDirectory is normally "/data", which gives
     * "/data/data/com.velsalia.carla".
     */
    public static final String dbPath = "/data" + Environment.getDataDirectory().getAbsolutePath()
            + "/" + PACKAGE_NAME;
    // private variable
    private Context context;

    private String dbName = "webviewCache.db";

    // buffer size
    private final int BUFFER_SIZE = 400000;

    private WebCacheConnection() {
        // openOrCreateDatabase creates the file if it is absent, so the first getInstance call may
        // create an empty database.
        sqlDB = SQLiteDatabase.openOrCreateDatabase(dbPath + "/" + dbName, null);
    }

    public static WebCacheConnection getInstance() {
        // The first call builds the instance and opens the database; later calls return that same
        // instance.
        if (dbConn == null) {
            dbConn = new WebCacheConnection();
        }
        return dbConn;
    }

    /**
     * Returns null, not an empty list, when the query yields no rows. Otherwise each row becomes
     * one map. For example, two rows with columns id and url give a list of two maps, each keyed
     * by id and url. A column whose getString throws is stored as null.
     */
    public synchronized ArrayList<HashMap<String, Object>> query(String sql, String[] args) {
        Cursor cursor = sqlDB.rawQuery(sql, args);
        ArrayList<HashMap<String, Object>> resultList = null;

        if (cursor.moveToFirst()) {
            resultList = new ArrayList<HashMap<String, Object>>();
            String[] colname = cursor.getColumnNames();
            int len = colname.length;

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                HashMap<String, Object> resultMap = new HashMap<String, Object>();

                for (int i = 0; i < len; i++) {
                    try {
                        resultMap
                                .put(colname[i], cursor.getString(cursor.getColumnIndex(colname[i])));
                    } catch (Exception e) {
                        resultMap.put(colname[i], null);
                    }
                }

                resultList.add(resultMap);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return resultList;
    }

    /**
     * Gives the first column of the first row, or null when there are no rows.
     */
    public synchronized String queryString(String sql, String[] args) {
        Cursor cursor = sqlDB.rawQuery(sql, args);

        String returnStr = null;
        if (cursor.moveToFirst()) {
            returnStr = cursor.getString(0);
        }
        cursor.close();
        return returnStr;
    }

    /**
     * Reads only the first row into a map keyed by column name, and returns null when there are no
     * rows.
     */
    public synchronized HashMap<String, Object> queryColumn(String sql, String[] args) {
        Cursor cursor = sqlDB.rawQuery(sql, args);
        HashMap<String, Object> resultMap = null;

        if (cursor.moveToFirst()) {
            String[] colname = cursor.getColumnNames();
            int len = colname.length;

            resultMap = new HashMap<String, Object>();

            for (int i = 0; i < len; i++) {
                try {
                    resultMap.put(colname[i], cursor.getString(cursor.getColumnIndex(colname[i])));
                } catch (Exception e) {
                    resultMap.put(colname[i], null);
                }
            }
        }
        cursor.close();
        return resultMap;
    }

    /**
     * These overloads pass null bind arguments, so they suit SQL that has no placeholders.
     */
    public ArrayList<HashMap<String, Object>> query(String sql) {
        return query(sql, null);
    }

    public String queryString(String sql) {
        return queryString(sql, null);
    }

    public HashMap<String, Object> queryColumn(String sql) {
        return queryColumn(sql, null);
    }

    /**
     * mkdir creates only the last directory, so the parent path must already exist.
     */
    public void createPath(String path) {
        File file = new File(path);
        if (!file.exists())
            file.mkdir();
    }

    /**
     * Returns 0 without touching the database if either array is null or their lengths differ.
     * Otherwise it returns SQLiteDatabase.insert's result, which is the new row id or -1 on error.
     */
    public long Insert(String tablename, String[] key, String[] value) {
        ContentValues cv = new ContentValues();
        long insert = 0;
        if (key != null && value != null && key.length == value.length) {
            for (int i = 0; i < key.length; i++) {
                cv.put(key[i], value[i]);
            }
            insert = sqlDB.insert(tablename, null, cv);
        }
        return insert;
    }

    /**
     * Uses the same array checks as Insert and returns the number of rows updated, or 0 when the
     * checks fail.
     */
    public long Update(String tablename, String[] key, String[] value, String swhere,
            String[] condition) {
        ContentValues cv = new ContentValues();
        long count = 0;
        if (key != null && value != null && key.length == value.length) {
            for (int i = 0; i < key.length; i++) {
                cv.put(key[i], value[i]);
            }
            count = sqlDB.update(tablename, cv, swhere, condition);
        }
        return count;
    }

    public long Delete(String tablename, String swhere, String[] condition) {
        long count = 0;
        // Needs a non-empty where clause and at least one argument, so a delete with no WHERE
        // clause never runs here.
        if (swhere != null && condition != null && swhere.length() > 0 && condition.length > 0) {
            count = sqlDB.delete(tablename, swhere, condition);
        }
        return count;
    }

    /**
     * Returns true only if execSQL finishes without throwing; any failure comes back as false.
     */
    public boolean exec(String sql) {
        boolean result = false;
        try {
            sqlDB.execSQL(sql);
            result = true;
        } catch (Exception e) {
        }
        return result;
    }


}
