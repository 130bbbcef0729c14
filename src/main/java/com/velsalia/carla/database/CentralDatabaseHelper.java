package com.velsalia.carla.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CentralDatabaseHelper
{

	/**
	 * onUpgrade is empty, so raising this version keeps the existing table unchanged.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "database.db";

	private SQLiteDatabase centralDatabase;
	private Context context;

	public SQLiteDatabase getCentralDatabase()
	{
		return centralDatabase;
	}

	public CentralDatabaseHelper( Context context )
	{
		this.context = context;
		OpenHelper openHelper = new OpenHelper( this.context );
		// Creates database.db and runs onCreate on the first open; later opens reuse the file.
		this.centralDatabase = openHelper.getWritableDatabase();
	}

	/**
	 * Owns the schema of the central database, which holds one row per magazine issue.
	 */
	private static class OpenHelper extends SQLiteOpenHelper
	{

		OpenHelper( Context c )
		{
			super( c, CentralDatabaseHelper.DATABASE_NAME, null, DATABASE_VERSION );
		}

		@Override
		public void onCreate( SQLiteDatabase db )
		{
			/*
			 TABLE magazine
			 -------------
			 magazine_id  INTEGER PRIMARY KEY AUTOINCREMENT
			 issue_number   INTEGER
			 volume_number  INTEGER
			 file_folder TEXT
			 issue_date INTEGER
			 app_store_product_id TEXT
			 cover_image_filename TEXT
			 cover_thumbnail_filename TEXT
			 title TEXT
			 short_description TEXT
			 long_description TEXT
			 display_price TEXT
			 app_version REAL
			 db_location TEXT
			 download_url TEXT
			 cover_image_url TEXT
			 thumbnail_image_url TEXT
			 portrait_splash_url TEXT
			 landscape_splash_url TEXT
			 has_preview INTEGER
			 is_downloaded INTEGER
			 failed_download INTEGER
			 is_deleted INTEGER
			 is_purchased INTEGER
			 download_db TEXT
			 */
			String magazine = "CREATE TABLE magazine ("
							+ "magazine_id INTEGER PRIMARY KEY AUTOINCREMENT, "
							+ " issue_number INTEGER, "
						    + " volume_number INTEGER, "
						    + " file_folder TEXT, "
						    + " issue_date INTEGER, "
						    + " app_store_product_id TEXT, "
						    + " cover_image_filename TEXT, "
						    + " cover_thumbnail_filename TEXT, "
						    + " title TEXT, "
						    + " short_description TEXT, "
						    + " long_description TEXT, "
						    + " display_price TEXT, "
						    + " app_version REAL, "
						    + " db_location TEXT, "
						    + " download_url TEXT, "
						    + " cover_image_url TEXT, "
						    + " thumbnail_image_url TEXT, "
						    + " portrait_splash_url TEXT, "
						    + " landscape_splash_url TEXT, "
						    + " has_preview INTEGER, "
						    + " is_downloaded INTEGER, "
						    + " failed_download INTEGER, "
						    + " is_deleted INTEGER, "
						    + " is_purchased INTEGER, "
						    + " download_db TEXT)";

			// Runs only when the file is first created; a changed schema reaches no existing
			// install without an upgrade step.
			db.execSQL( magazine );


		}

		@Override
		public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
		{

		}

	}

}
