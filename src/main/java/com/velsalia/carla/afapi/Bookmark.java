/*
 * Carries out the bookmark requests that a page makes through the AFAPI, using the BookMark table
 * opened through DBConnection. Opening switches the shared web view to the bookmark page, and the
 * deletes remove rows by id or by article URI. Listing turns every row into JSON and passes it to
 * the page's success callback. The two launch actions start CarlaChromeReader on an issue, using
 * either the request's own keys or a stored row. Several actions cast the activity to CarlaChrome,
 * so they must be run with that activity.
 */
package com.velsalia.carla.afapi;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;

import com.velsalia.carla.CarlaChrome;
import com.velsalia.carla.CarlaChromeReader;
import com.velsalia.carla.afapi.bean.JSONBookmark;
import com.velsalia.carla.util.CommandBean;
import com.velsalia.carla.util.DBConnection;
import com.velsalia.carla.view.WebViewLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * Bookmark API
 *
 */
public class Bookmark {
	
	/**
	 * Open Bookmark Page
	 *
	 */
	public static class OpenBookmark implements Processor{

		@Override
		public void process(WebViewLayout webViewLayout, HashMap<String, String> map, Activity activity){
			// The cast needs a CarlaChrome activity; its download-progress callback is reset to
			// null before the bookmark page replaces the current one.
			CarlaChrome chrome = (CarlaChrome)activity;
			chrome.setJsDownloadProgressCallback(null);
			webViewLayout.loadPage(webViewLayout.getBookmarkPage());
		}
	}
	
	/**
	 * Add Bookmark
	 *
	 */
	public static class AddBookmark implements Processor{
		
		@Override
		public void process(WebViewLayout webViewLayout, HashMap<String, String> map, Activity activity){
		}
		
	}
	
	/**
	 * Delete Bookmark by the "id" parameter
	 *
	 */
	public static class DeleteBookmarkById implements Processor {
		
		@Override
		public void process(WebViewLayout webViewLayout, HashMap<String, String> map, Activity activity){
			
			DBConnection db = new DBConnection(activity.getBaseContext());
			String id = map.get("id");
			// sqlEscapeString wraps the value in single quotes and doubles any quotes inside it,
			// so "5" becomes '5' and "a'b" becomes 'a''b'. A missing id is compared with null,
			// which matches no row.
			String sql = "delete from BookMark where id = " + (id == null ? "null" : DatabaseUtils.sqlEscapeString(id));
			db.exec(sql);
		}
	}

	/**
	 * Delete Bookmark by the "url" parameter
	 *
	 */
	public static class DeleteBookmarkByURL implements Processor{
		
		@Override
		public void process(WebViewLayout webViewLayout, HashMap<String, String> map, Activity activity) {
			
			DBConnection db = new DBConnection(activity.getBaseContext());
			String url = map.get("url");
			// The article URI is quoted the same way, and bookmarks are matched on the articleuri
			// column.
			String sql = "delete from BookMark where articleuri = " + (url == null ? "null" : DatabaseUtils.sqlEscapeString(url));
			db.exec(sql);
		}
		
	}

	/**
	 * Get all Bookmarks
	 *
	 */
	public static class GetAllBookmarkAction implements Processor{
		
		@Override
		public void process(WebViewLayout webViewLayout, HashMap<String, String> map, Activity activity) {
			
			try{
				String sql = "select * from BookMark order by id";
				DBConnection db = new DBConnection(activity.getBaseContext());
				// Each row comes back as a map from column name to value, in id order; a null list
				// simply produces an empty array.
				ArrayList<HashMap<String, Object>> markList = db.query(sql);
				JSONArray array = new JSONArray();
				if(markList != null){
					for(HashMap<String,Object> mark : markList){
						JSONBookmark jb = new JSONBookmark();
						// pagetitle may be null and is then left unset; key, articleuri and id are
						// read with toString, so every row needs them.
						if(mark.get("pagetitle") != null){
							jb.setTitle(mark.get("pagetitle").toString());
						}
						jb.setIssue(mark.get("key").toString());
						jb.setArticleId(mark.get("articleuri").toString());
						// The volume is always reported as "1".
						jb.setVolume("1");
						jb.setId(mark.get("id").toString());
						// For example, key "K1", article "3" and pageno "7" give rootPath +
						// "K1/bookmark/imgK1_3_7.jpg".
						jb.setThumbnailFilePath(CommandBean.rootPath + mark.get("key") + "/bookmark/img" + mark.get("key") + "_" + mark.get("article") + "_" + mark.get("pageno") + ".jpg");
						array.put(jb.toJSON());
					}
				}
				
				// The page receives the result as a call to its "success" callback with an object
				// like {"bookmarks":[...]}; any exception calls "fail" with a fixed message
				// instead.
				webViewLayout.loadPage("javascript:" + AFApiFactory.callbackName(map.get("success")) + "({\"bookmarks\":" + array.toString() + "})");
			}catch(Exception ex){
				ex.printStackTrace();
				webViewLayout.loadPage("javascript:" + AFApiFactory.callbackName(map.get("fail"))  + "(\'Load Data Error!!\')");
			}
		}
		
	}
	
	/**
	 * Launch Bookmark
	 *
	 */
	public static class Launch implements Processor{
		@Override
		public void process(WebViewLayout webViewLayout, HashMap<String, String> map, Activity activity)  {
			
			// The map must contain "isPreview", "issue" and "url"; isPreview is true only for the
			// exact string "1".
			CarlaChrome act = (CarlaChrome)activity;
			Intent myIntent = new Intent(act.getBaseContext(), CarlaChromeReader.class);
			boolean isPreview;
			if(map.get("isPreview").toString().equals("1")){
				isPreview = true;
			}else{
				isPreview = false;
			}

			if(!isPreview){
				// For issue "K1" the zip path is rootPath + "K1/", or rootPath + "K1/preview/" for
				// a preview, and the database is "K1.db".
				myIntent.putExtra("zipPath", CommandBean.rootPath + map.get("issue") + "/");
			}else{
				myIntent.putExtra("zipPath", CommandBean.rootPath + map.get("issue") + "/preview/");
			}
			myIntent.putExtra("dbPath", map.get("issue") + ".db");
			myIntent.putExtra("key", map.get("issue").toString());
			myIntent.putExtra("articleuri", map.get("url"));
			// There is no stored page on this path, so the reader always opens at page "0".
			myIntent.putExtra("pageno", "0");
			myIntent.putExtra("isPreview", isPreview);
			
			act.startActivity(myIntent);
		}
		
	}

	/**
	 * Launch Bookmark by the "id" parameter
	 *
	 */
	public static class LaunchById implements Processor{
		
		@Override
		public void process(WebViewLayout webViewLayout, HashMap<String, String> map, Activity activity)  {
			
			String sql = "select * from BookMark where id = ?";
			DBConnection db = new DBConnection(activity.getBaseContext());
			// Here the id is bound as a query argument instead of being escaped into the SQL text;
			// when no row matches, nothing happens.
			ArrayList<HashMap<String, Object>> markList = db.query(sql, new String[]{map.get("id")});
			if(markList != null && markList.size() > 0){
				HashMap<String, Object> bm = markList.get(0);
				CarlaChrome act = (CarlaChrome)activity;
				Intent myIntent = new Intent(act.getBaseContext(), CarlaChromeReader.class);
				boolean isPreview;
				// The stored row supplies isPreview, key, articleuri and pageno, so the reader
				// opens at the bookmarked page rather than at page 0.
				if(bm.get("isPreview").toString().equals("1")){
					isPreview = true;
				}else{
					isPreview = false;
				}
			
				if(!isPreview){
					myIntent.putExtra("zipPath", CommandBean.rootPath + bm.get("key") + "/");
				}else{
					myIntent.putExtra("zipPath", CommandBean.rootPath + bm.get("key") + "/preview/");
				}
				myIntent.putExtra("dbPath", bm.get("key") + ".db");
				myIntent.putExtra("key", bm.get("key").toString());
				myIntent.putExtra("articleuri", bm.get("articleuri").toString());
				myIntent.putExtra("pageno", bm.get("pageno").toString());
				myIntent.putExtra("isPreview", isPreview);
				act.startActivity(myIntent);
			}
		}
	}
}
