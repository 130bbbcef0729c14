/*
 * Opens the central database once through CentralDatabaseHelper and keeps it in a static field
 * that every subclass instance then shares.
 */
package com.velsalia.carla.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class AbstractCentralDao
{

	protected static SQLiteDatabase centralDatabase;

    public AbstractCentralDao( Context context )
    {
        if ( centralDatabase == null )
        {
            CentralDatabaseHelper helper = new CentralDatabaseHelper( context );
            centralDatabase = helper.getCentralDatabase();
        }
    }

}
