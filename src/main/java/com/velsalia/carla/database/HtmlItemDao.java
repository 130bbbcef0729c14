/*
 * Reads an interactivity table as InteractivityDao does, then retypes YouTube embed links as
 * jump-to-URL interactivities.
 */
package com.velsalia.carla.database;

import android.database.Cursor;

import com.velsalia.carla.model.InteractivityBean;
import com.velsalia.carla.type.InteractivityType;

public class HtmlItemDao extends InteractivityDao
{

    public HtmlItemDao(String tableName, InteractivityType type)
    {
        super(tableName, type);
    }

    /**
     * This Dao requires a function to
     * check for YouTube URLs
     */
    @Override
    protected InteractivityBean convert( Cursor cursor ) throws InstantiationException, IllegalAccessException
    {
        InteractivityBean toRet = super.convert( cursor );
        // The match is case-sensitive and on this exact http prefix only; any other URL keeps the
        // type given by the table's InteractivityType.
        if ( toRet.getUrl() != null && toRet.getUrl().startsWith( "http://www.youtube.com/embed/" ) )
        {
            toRet.setType( InteractivityType.INTERACTIVITY_JUMP_TO_URL.getType() );
        }

        return toRet;
    }
}
