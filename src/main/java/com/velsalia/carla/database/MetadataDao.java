package com.velsalia.carla.database;

import android.database.Cursor;
import android.util.Log;

import java.util.Hashtable;

public class MetadataDao extends AbstractMagazineDBDao
{

    private static final String TAG = "MetadataDao";

	public MetadataDao( )
	{
		super( "metadata" );
	}

	/**
	 *
	 * Function to select the metadata key/value pairs
	 *
	 * @return metadata values mapped by their keys, or null if there are none
	 */
	public Hashtable<String, String> getMetadata( )
	{
		Hashtable<String, String> toRet = new Hashtable<String, String>();
		Cursor cursor = super.selectAll();

		if ( cursor != null && cursor.moveToFirst() )
		{
			do
			{
				try
				{
					 // Column 0 is the key, column 1 the value. Hashtable rejects null, so a row
					 // with either one null throws, is logged and is skipped.
					 toRet.put( cursor.getString(0), cursor.getString(1) );
				}
				catch (Exception e)
				{
					Log.e( TAG, e.toString()) ;
				}
			}
			while (cursor.moveToNext());
		}
		// An empty result comes back as null, not an empty table.
		cursor.close();
		if ( toRet.size() == 0 )
		{
			toRet = null;
		}
		return toRet;

	}

}
