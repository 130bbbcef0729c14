/*
 * Base for DAOs that each read one table of the current magazine DB. The database handle is
 * static, so setMagazineDBFile must run before any selectAll, and switching files changes it for
 * every DAO. Each instance only stores its table name.
 */
package com.velsalia.carla.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class AbstractMagazineDBDao {

	protected static SQLiteDatabase magazineDatabase;
	protected static final int TRUE_INT_VALUE = 1;
    protected static final int FALSE_INT_VALUE = 0;

	private String tableName;
	protected static Context mContext;

	public AbstractMagazineDBDao( String tableName )
	{
		this.tableName = tableName;
	}

	protected Cursor selectAll()
	{
		// Returns every row of the table; callers read columns by position and close the cursor
		// themselves.
		String query = "select * from " + tableName;
		return magazineDatabase.rawQuery( query, new String[]{} );
	}

	/**
	 * Opens the given magazine DB file and makes it the database shared by all magazine DAOs.
	 */
	public static void setMagazineDBFile( Context context, String magazineDbFile )
	{
		MagazineDatabaseHelper helper = new MagazineDatabaseHelper( context );
		helper.setMagazineDatabaseFile( magazineDbFile );
		magazineDatabase = helper.getMagazineDatabase();
		mContext = context;
	}

	public static void closeMagazineDB()
    {
		if ( magazineDatabase != null )
		{
			magazineDatabase.close();
			// Nulling the handle makes a second close call do nothing.
			magazineDatabase = null;
		}
	}
}
