/*
 * Opens a magazine SQLite file by name through an SQLiteOpenHelper whose create and upgrade hooks
 * do nothing, so the file's own schema is used as it is. getMagazineDatabase returns null until
 * setMagazineDatabaseFile has run.
 */
package com.velsalia.carla.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MagazineDatabaseHelper
{

	private static final int DATABASE_VERSION = 1;

	private SQLiteDatabase magazineDatabase;
	private Context context;

	public MagazineDatabaseHelper( Context context )
	{
		this.context = context;
	}

	public SQLiteDatabase setMagazineDatabaseFile( String magazineDbFile )
	{
		// The previous handle of this helper is closed before another file is opened, so switching
		// files on one helper does not leave two open.
		if ( magazineDatabase != null )
		{
			magazineDatabase.close();
		}

		OpenHelper openHelper = new OpenHelper( context, magazineDbFile );
		// If no file of that name exists, SQLiteOpenHelper creates one and calls the empty
		// onCreate, which yields a database with no tables.
		this.magazineDatabase = openHelper.getReadableDatabase();

		return magazineDatabase;
	}

	public SQLiteDatabase getMagazineDatabase()
	{
		return magazineDatabase;
	}

	private static class OpenHelper extends SQLiteOpenHelper
	{

		OpenHelper( Context context, String magazineDbFile )
		{
			super( context, magazineDbFile, null, DATABASE_VERSION );
		}

		@Override
		public void onCreate( SQLiteDatabase db )
		{

		}

		@Override
		public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
		{
		   // Intentional Noop
		}

	}

}
