/*
 * Loads every row of the magazine DB's article table into ArticleBeans keyed by id. Column 4's
 * text is handed to ArticleJao to build each bean, and columns 0 to 3 then set id, page type, page
 * number and orientation; the type is always set to the article type.
 */
package com.velsalia.carla.database;

import android.database.Cursor;
import android.util.Log;

import com.velsalia.carla.database.json.ArticleJao;
import com.velsalia.carla.model.ArticleBean;
import com.velsalia.carla.type.ArticleType;

import java.util.HashMap;
import java.util.Map;

public class ArticleDao extends AbstractMagazineDBDao
{

    private static final String TAG = "ArticleDao";

	public ArticleDao()
	{
		super( "article" );
	}

	/**
	 * Function to select a list of ArticleBeans
	 *
	 * @return articles mapped by their ids, or null if there are none
	 */
	public Map<String, ArticleBean> getArticleList( )
	{
		Map<String, ArticleBean> toRet = new HashMap<String, ArticleBean>();
		Cursor cursor = super.selectAll();

		if ( cursor != null && cursor.moveToFirst() )
		{
			do
			{
				// A row whose conversion throws is logged and skipped, so the remaining rows still
				// load.
				try
				{
					ArticleBean article = convert(cursor);
					if ( article != null )
					{
						// Rows with the same id overwrite each other, so the last one read wins.
						toRet.put( article.getId(), article);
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
		// An empty result becomes null, so callers must check for null rather than for an empty
		// map.
		if ( toRet.size() == 0 )
		{
			toRet = null;
		}
		return toRet;

	}

	/*
	 *
	 * Function to convert from a Cursor to a ArticleBean
	 *
	 */
	private ArticleBean convert( Cursor cursor ) throws InstantiationException, IllegalAccessException
	{
		ArticleBean toRet = ArticleJao.getArticle( cursor.getString(4) );
        toRet.setId(cursor.getString(0));
        toRet.setPageType(cursor.getInt(1));
        toRet.setPageNumber(cursor.getInt(2));
        toRet.setOrientation(cursor.getInt(3));
        toRet.setType( ArticleType.article.getType() );
		return toRet;
	}

}
