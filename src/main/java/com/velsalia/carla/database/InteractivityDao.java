package com.velsalia.carla.database;

import android.database.Cursor;
import android.util.Log;

import com.velsalia.carla.database.json.InteractivityJao;
import com.velsalia.carla.model.InteractivityBean;
import com.velsalia.carla.type.InteractivityType;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * DAO for the interactivity tables of a magazine DB
 *
 */
public class InteractivityDao extends AbstractMagazineDBDao {

    private static final String TAG = "InteractivityDao";

	/**
	 * One instance per interactivity table; every bean it reads gets this type and this type's
	 * bean class.
	 */
	private InteractivityType type;

	public InteractivityDao( String tableName, InteractivityType type )
	{
		super( tableName );
		this.type = type;
	}

	/**
	 *
	 * Function to select a list of Interactive Beans
	 *
	 * @return interactivities mapped by their ids, or null if there are none
	 */
	public Map<String, InteractivityBean> getInteractivity( )
	{
		// Failed rows are logged and skipped, a duplicate id replaces the earlier row, and an
		// empty result comes back as null.
		Map<String, InteractivityBean> toRet = new HashMap<String, InteractivityBean>();
		Cursor cursor = super.selectAll();

		if ( cursor != null && cursor.moveToFirst() )
		{
			do
			{
				try
				{
					InteractivityBean interactive = convert(cursor);
					if ( interactive != null )
					{
						toRet.put( interactive.getId(), interactive );
					}
				}
				catch (Exception e)
				{
					Log.e( TAG, e.toString()) ;
				}
			}
			while (cursor.moveToNext());
		}
		cursor.close();
		if ( toRet.size() == 0 )
		{
			toRet = null;
		}
		return toRet;

	}

	/*
	 *
	 * Function to convert from a Cursor to a InteractiveBean
	 *
	 */
	protected InteractivityBean convert( Cursor cursor ) throws InstantiationException, IllegalAccessException
	{
		// Columns 4 and 5 go to InteractivityJao with the bean class; then 0 id, 1 parent id, 2
		// parent type read as long, 3 layer.
		InteractivityBean toRet = InteractivityJao.getInteractivity( cursor.getString(4), cursor.getString(5), this.type.getBeanClass() );
        toRet.setId(cursor.getString(0));
        toRet.setType(this.type.getType());
        toRet.setParentId( cursor.getString(1) );
        toRet.setParentType( cursor.getLong(2) );
        toRet.setLayer( cursor.getInt(3) );
		return toRet;
	}

}
