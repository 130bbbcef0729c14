/*
 * Wraps SQLite access for the app: reads come back as a list of maps, a single map or a single
 * string, keyed by column name with string values, and writes go through ContentValues built from
 * parallel key and value arrays. Each call opens a database from a DBOpenHelper, waits in 10 ms
 * sleeps while another thread holds the database lock (queryString skips this wait), runs one
 * statement and closes the database in a finally block, so no connection is kept between calls.
 * query, Insert, Update, Delete and exec use the helper from getInstance, while queryString and
 * queryColumn build and close a helper of their own.
 */
package com.velsalia.carla.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Database連線元件
 *
 */
public class DBConnection {
	
	private Context context;
	/**
	 * Set once in the constructor; only query reads this field, as every other method uses a local
	 * helper.
	 */
	DBOpenHelper openHelper;
	
	/**
	 * The helper from getInstance serves query and the write methods. The context is kept
	 * because queryString and queryColumn build their own helper.
	 */
	public DBConnection(Context context){
		this.context = context;
		openHelper = DBOpenHelper.getInstance(context);
	}
	

	/**
	 * SELECT多筆資料
	 * 
	 * @param sql
	 *            SQL指令
	 * @param conditions
	 *            查詢條件
	 * @return 查詢結果
	 */
	public synchronized ArrayList<HashMap<String, Object>> query(String sql,String[]conditions){
		Cursor cursor = null;
		// Stays null unless the query returns a row, so callers get null, not an empty list, when
		// nothing matches.
		ArrayList<HashMap<String, Object>> resultList = null;
		
		SQLiteDatabase sqlDB = null;
		 try
		 {
			 sqlDB=openHelper.getReadableDatabase();
			
			 //檢查資料庫(select)是否被其他執行緒佔用
			 while(sqlDB.isDbLockedByOtherThreads())
			 {
				// Polls every 10 ms until the lock is free; an interrupt is only printed and the
				// wait goes on.
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			 }
			 cursor = sqlDB.rawQuery(sql, conditions);
			 if (cursor.moveToFirst()) {
				 resultList = new ArrayList<HashMap<String, Object>>();
				 
				String[] colname = cursor.getColumnNames();
				int len = colname.length;
				// The test above has already moved to the first row; this call just sets the start
				// of the walk again.
				cursor.moveToFirst();
				while ( !cursor.isAfterLast() ) {
					HashMap<String, Object> resultMap = new HashMap<String, Object>();
					
					for (int i = 0; i < len; i++) {
						try {
							// Every column is read with getString, so numbers come back as text; a
							// column that cannot be read this way is stored as null instead of
							// failing the row.
							resultMap.put(colname[i],cursor.getString(cursor.getColumnIndex(colname[i])));
						} catch (Exception e) {
							resultMap.put(colname[i], null);
						}
					}
					
					resultList.add(resultMap);
					cursor.moveToNext();
				}
			}
		}
		finally
		{
			if( cursor != null )
			{
				cursor.close();
			}

			if(sqlDB != null)
			{
				sqlDB.close();
			}
		}
		
		return resultList;
	}

	/**
	 * SELECT單筆資料
	 * 
	 * @param sql
	 *            SQL指令
	 * @param conditions
	 *            查詢條件
	 * @return 查詢結果
	 */
	public synchronized String queryString(String sql,String[]conditions) {
		String returnStr = null;
		
		// A fresh helper for this call only, closed in finally together with the database.
		DBOpenHelper openHelper=new DBOpenHelper(context);
		SQLiteDatabase sqlDB=openHelper.getReadableDatabase();
		Cursor cursor=null;
		
		try {
			cursor = sqlDB.rawQuery(sql, conditions);
			if (cursor.moveToFirst()) {
				 
				// Only column 0 of the first row is returned; null when there are no rows.
				returnStr =cursor.getString(0);
			}
		}
		finally
		{
			if(cursor!=null)
			{
				cursor.close();
			}
			sqlDB.close();
			openHelper.close();
		}
		return returnStr;
	}

	/**
	 * SELECT單筆資料
	 * 
	 * @param sql
	 *            SQL指令
	 * @param conditions
	 *            查詢條件
	 * @return 查詢結果
	 */
	public synchronized HashMap<String, Object> queryColumn(String sql,
			String[] conditions) {
		HashMap<String, Object> resultMap = null;
		
	    DBOpenHelper openHelper=new DBOpenHelper(context);
		SQLiteDatabase sqlDB = null;
		
		 Cursor cursor = null;
		
		 try
		 {			 
			 sqlDB=openHelper.getReadableDatabase();
			 
			 //檢查資料庫(select)是否被其他執行緒佔用
			 while(sqlDB.isDbLockedByOtherThreads())
			 {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			 }
			 
			 cursor = sqlDB.rawQuery(sql, conditions);
				// Only the first row is mapped and any further rows are ignored; null is returned
				// when there are none.
				if (cursor.moveToFirst()) {
					String[] colname = cursor.getColumnNames();
					int len = colname.length;

					resultMap = new HashMap<String, Object>();

					for (int i = 0; i < len; i++) {
						try {
							resultMap.put(colname[i], cursor
									.getString(cursor
											.getColumnIndex(colname[i])));
						} catch (Exception e) {
							resultMap.put(colname[i], null);
						}
					}
				}
		}
		finally
		{
			if(cursor!=null)
			{
				cursor.close();
			}
			if(sqlDB!=null)
			{
				sqlDB.close();
			}
			openHelper.close();
		}
		
		
		
		return resultMap;
	}
	
	/**
	 * SELECT多筆資料
	 * 
	 * @param sql
	 *            SQL指令
	 * @return 查詢結果
	 */
	public ArrayList<HashMap<String, Object>> query(String sql) {
		return query(sql,null);
	}

	/**
	 * SELECT單筆資料
	 * 
	 * @param sql
	 *            SQL指令
	 * @return 查詢結果
	 */
	public String queryString(String sql) {
		return queryString(sql, null);
	}

	/**
	 * SELECT單筆資料
	 * 
	 * @param sql
	 *            SQL指令
	 * @return 查詢結果
	 */
	public HashMap<String, Object> queryColumn(String sql) {
		return queryColumn(sql,null);
	}


	/**
	 * 建立檔案路徑
	 * 
	 * @param path
	 *            檔案路徑字串
	 */
	public void createPath(String path) {
		File file = new File(path);
		if (!file.exists()) {
			// mkdir makes only the last level of the path, so nothing is created when the parent
			// folder is missing.
			file.mkdir();
		}
	}

	/**
	 * 執行新增動作
	 * 
	 * @param tablename
	 *            資料表名稱
	 * @param key
	 *            資料欄位名稱
	 * @param value
	 *            資料欄位值
	 * @return 新增資料的row ID;參數不合時為0
	 */
	public synchronized long Insert(String tablename, String[] key, String[] value) {
		long result=0;
		
		DBOpenHelper openHelper = DBOpenHelper.getInstance(context);
		SQLiteDatabase sqlDB = null;
		
		try
		{		
			sqlDB=openHelper.getWritableDatabase();
			
			//檢查資料庫(insert或update)是否被其他執行緒佔用
			while(sqlDB.isDbLockedByOtherThreads())
			{
				try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
			}
			
			// ContentValues
			ContentValues cv = new ContentValues();
			
			// Checked only after the database is opened and the lock wait is over; e.g. key
			// {"a","b"} with value {"1"} returns 0 without touching the table.
			if (key == null || value == null || key.length != value.length) {
				result=0;
			}
			else
			{
				for (int i = 0; i < key.length; i++) {
					
					cv.put(key[i], value[i]);
				}
				
				
				// SQLiteDatabase.insert gives the new row ID or -1 when the insert fails, so a
				// caller sees 0 for bad arguments and -1 for a failed insert.
				result=sqlDB.insert(tablename, null, cv);
			}
			
		}
		finally
		{
			if(sqlDB!=null)
			{
				sqlDB.close();
			}
		}

		return result;
	}

	/**
	 * 執行修改動作
	 * 
	 * @param tablename
	 *            資料表名稱
	 * @param key
	 *            資料欄位名稱
	 * @param value
	 *            資料欄位值
	 * @param swhere
	 *            比對條件
	 * @param condition
	 *            比對值
	 * @return 影響Row數
	 */
	public long Update(String tablename, String[] key, String[] value,
			String swhere, String[] condition) {
		long result=0;
		DBOpenHelper openHelper = DBOpenHelper.getInstance(context);
		SQLiteDatabase sqlDB = null;
		
		try {
			sqlDB=openHelper.getWritableDatabase();
			
			//檢查資料庫(insert或update)是否被其他執行緒佔用
			while(sqlDB.isDbLockedByOtherThreads())
			{
				try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
			}
			
			// ContentValues
			ContentValues cv = new ContentValues();
			if (key == null || value == null || key.length != value.length) {
				result=0;
			}
			else
			{
				for (int i = 0; i < key.length; i++) {

					cv.put(key[i], value[i]);
				}
				
				// Gives the number of changed rows; a null swhere lets the update reach every row
				// of the table.
				result=sqlDB.update(tablename, cv, swhere, condition);
			}
		}
		
		finally
		{
			
			if(sqlDB!=null)
			{
				sqlDB.close();
			}			
		}
		
		return result;
	}

	/**
	 * 執行刪除動作
	 * 
	 * @param tablename
	 *            資料表名稱
	 * @param swhere
	 *            比對條件
	 * @param condition
	 *            比對值
	 * @return 影響Row數
	 */
	public long Delete(String tablename, String swhere, String[] condition) 
	{
		long result=0;
		DBOpenHelper openHelper = DBOpenHelper.getInstance(context);
		SQLiteDatabase sqlDB = null;
		
		try 
		{
			sqlDB=openHelper.getWritableDatabase();
			
			//檢查資料庫(insert或update)是否被其他執行緒佔用
			while(sqlDB.isDbLockedByOtherThreads())
			{
				try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
			}
			
			// A missing or empty where clause or argument list returns 0 without deleting, so this
			// method never empties a whole table.
			if (swhere == null || condition == null 
					|| swhere.length() <= 0 || condition.length <= 0) 
			{
				result=0;
				
			} 
			else 
			{
				result=sqlDB.delete(tablename, swhere, condition);
			}
		} 
		
		finally
		{
			
			if(sqlDB!=null)
			{
				sqlDB.close();
			}			
		}
				
		return result;
	}

	/**
	 * 執行文字指令
	 * 
	 * @param sql
	 *            文字指令
	 * @return true=執行成功;false=執行失敗
	 */
	public boolean exec(String sql) {
		boolean bolResult=true;
				
		DBOpenHelper openHelper = DBOpenHelper.getInstance(context);
		SQLiteDatabase sqlDB = null;
		
		try	{
			sqlDB=openHelper.getWritableDatabase();
			
			//檢查資料庫(insert或update)是否被其他執行緒佔用
			while(sqlDB.isDbLockedByOtherThreads())
			{
				try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
			}
			
			sqlDB.execSQL(sql);
			
			
		}
		catch(Exception e)
		{
			// Any failure, including bad SQL, is reported only as false and the exception itself
			// is dropped.
			bolResult=false;			
		}
		finally
		{
			if(sqlDB!=null)
			{
				sqlDB.close();
			}				
		}
		
		return bolResult;
	}
	
	
	
}
