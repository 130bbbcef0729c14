/*
 * SQLiteOpenHelper that creates three tables the first time carlachrome.sqlite is opened. Each
 * caller gets a fresh helper, and the platform opens the file only on the first database request.
 */
package com.velsalia.carla.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own database: the issues on the device (MagazineInfo), the bookmarks (BookMark) and
 * the progress of issue downloads (filedownlog).
 *
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	/**
	 * Not "*.db": an issue's database is copied into the same folder as "&lt;key&gt;.db".
	 */
	private static final String DATABASE_NAME = "carlachrome.sqlite";

	/**
	 * SQLiteOpenHelper compares this number with the version stored in the file: onCreate runs
	 * only for a new file, and onUpgrade runs when this number is higher.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * A helper of its own for each caller: DBConnection closes the database after every call, and
	 * a shared one would be closed under another thread's query (the download's progress rows).
	 */
	public static DBOpenHelper getInstance(Context context) {
		return new DBOpenHelper(context);
	}

	public DBOpenHelper(Context context) {
		// A null CursorFactory gives the default cursors.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Numbers compared in the code's SQL (issue, volume, pageno, article, downloadflag) are
		// declared INTEGER, so '0012' matches 12. One row for each issue: downMessage inserts it
		// again when an earlier download failed, and the first row stays.
		db.execSQL("CREATE TABLE MagazineInfo (key TEXT PRIMARY KEY, issue INTEGER, title TEXT, desc TEXT, longdesc TEXT,"
				+ " volume INTEGER, latestrevision TEXT, displayPrice TEXT, appStoreProductID TEXT, issueDate TEXT,"
				+ " ImgPath TEXT, dbPath TEXT, zipPath TEXT, previewdbPath TEXT, previewzipPath TEXT,"
				+ " downloadflag INTEGER)");
		// Only id is unique, so the same key and page can be bookmarked twice.
		db.execSQL("CREATE TABLE BookMark (id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, pageno INTEGER,"
				+ " article INTEGER, articleuri TEXT, pagetitle TEXT, isPreview TEXT)");
		// One row for each download thread of a file: the bytes it has written so far.
		db.execSQL("CREATE TABLE filedownlog (id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, downpath TEXT,"
				+ " threadid INTEGER, downlength INTEGER)");
	}

	/**
	 * onUpgrade leaves the tables as they are, so raising the version alone changes no schema.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// only one version so far
	}
}
