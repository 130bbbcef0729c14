/*
 * Handlers that a web page calls through the app's JavaScript bridge to list, download, update,
 * preview, open and remove magazine issues. Each nested Processor reads its arguments from the
 * string map (issueId, success, fail, updateProgress). It works against the shared static store
 * list CarlaChrome.StoreJson and the local MagazineInfo table, and answers by loading a
 * javascript: URL that calls the named page callback with JSON or a message string.
 * GetAllAvailableIssues and Preview start HttpTask requests and carry on in callBack once the
 * response arrives. Handlers cast the given activity to CarlaChrome where they need it, so that
 * activity must be a CarlaChrome.
 */
package com.velsalia.carla.afapi;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.velsalia.carla.CarlaChrome;
import com.velsalia.carla.CarlaChromeApplication;
import com.velsalia.carla.CarlaChromeReader;
import com.velsalia.carla.afapi.bean.JSONIssue;
import com.velsalia.carla.resourcemanager.CarlaRegistry;
import com.velsalia.carla.util.CommandBean;
import com.velsalia.carla.util.ConditionBean;
import com.velsalia.carla.util.DBConnection;
import com.velsalia.carla.util.FileManager;
import com.velsalia.carla.util.HttpTask;
import com.velsalia.carla.util.InAppBillingUtils;
import com.velsalia.carla.util.InternetCallBack;
import com.velsalia.carla.util.MagazineListJsonHelper;
import com.velsalia.carla.util.analytics.CarlaAnalyticsManager;
import com.velsalia.carla.util.printSubscription.AbstractValidatePrintSubscriptionUtil;
import com.velsalia.carla.view.WebViewLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only groups the processors and two static helpers; it keeps no state of its own.
 */
public class Issue {
	
	// Doubles single quotes so the value can sit inside a quoted SQL literal
	private static String escapeSqlLiteral(String value) {
		// A null value stays null; O'Neil becomes O''Neil, so the quote no longer ends the literal
		// the callers wrap around the value.
		return value == null ? null : value.replace("'", "''");
	}
	
	// Whether the given path lies below the magazine root folder
	private static boolean isInsideRootPath(String path) {
		try {
			// Both paths are made canonical so that .. segments and symbolic links are resolved
			// before the text comparison.
			String base = new File(CommandBean.rootPath).getCanonicalPath();
			// The trailing separator stops a sibling such as a root named mags from matching
			// magsold, and it also means the root folder itself does not count as inside.
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside, so the caller skips its action.
			return false;
		}
	}
	
	/**
	 * Removes an issue's rows from the MagazineInfo, filedownlog and BookMark tables, then its
	 * folder under the magazine root.
	 */
	public static class Delete implements Processor{

		@Override
		public void process(WebViewLayout webViewLayout,
		         HashMap<String, String> map, Activity activity) {
			String issueid = map.get("issueId");
			
			DBConnection db = new DBConnection(activity.getBaseContext());
			
			// The id comes from the page, so it is escaped before being put into each statement.
			String sql = "delete from MagazineInfo where key = '"+ escapeSqlLiteral(issueid) +"'";
			db.exec(sql);
			
			sql = "delete from filedownlog where key = '"+ escapeSqlLiteral(issueid)+"'";
			db.exec(sql);
			
			sql = "delete from BookMark where key = '"+ escapeSqlLiteral(issueid)+"'";
			db.exec(sql);
			
			// An empty id gives the root itself and an id of .. gives its parent; the containment
			// check rejects both, so only a folder below the root is deleted.
			String issueDir = CommandBean.rootPath + issueid +"/";
			if(isInsideRootPath(issueDir)){
				FileManager.deleteDir(issueDir);
			}
		}
		
	}
	
	/**
	 * Starts downloading one store issue, but only when no other issue is downloading and the
	 * store list is already loaded.
	 */
	public static class Download implements Processor{
	    /**
	     * Set on each process call; checkCanDownload uses it for the billing lookups.
	     */
	    private CarlaChrome cat;
		@Override
		public void process(WebViewLayout webViewLayout,
		         HashMap<String, String> map, Activity activity) {
		    cat =(CarlaChrome)activity;
			// An empty downloading_issue is the only state in which a new download starts;
			// otherwise message 1002 is shown.
			if(CarlaChrome.downloading_issue.length() == 0){
			    
				String issueid = map.get("issueId");
				if(CarlaChrome.StoreJson != null){
					try {
						int len = CarlaChrome.StoreJson.length();
						for(int i = 0;i < len; i++){
							JSONObject obj = CarlaChrome.StoreJson.getJSONObject(i);
							
							// Every matching entry is handled, since the loop does not stop at a
							// match; an entry without magazineId throws JSONException and ends the
							// whole loop.
							if(obj.getString("magazineId")!=null && obj.getString("magazineId").equals(issueid)){
							    // A blocked issue gets message 1003 instead; downMessage is given
							    // null here, while Update passes "update".
							    if(checkCanDownload(obj,CarlaChrome.StoreJson)){
								 cat.downMessage(obj,null);
								 
								 // add analytics tracking
							        String magazineTitle = obj.getString("title");
                                                              String issue = obj.getString("issue");
                                                              String volume = obj.getString("volume");
                                                              // The download is recorded for analytics only after
                                                              // downMessage has been called for it.
                                                              CarlaAnalyticsManager tracker = (CarlaAnalyticsManager) CarlaRegistry.getInstance().getAnalyticsManager();
                                                              tracker.trackMagazineDownload(magazineTitle, issue, volume);
							    } else {
							        cat.showMessage(1003);
							    }
                             
							 }
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
				    cat.showMessage(1001);
				}
			}
			else{
			    cat.showMessage(1002);
			}
			
		}

		/**
		 * An issue is downloadable unless billing is on, it has a non-empty product id, that SKU
		 * is neither purchased nor covered by a subscription among the store's product ids, and no
		 * print subscription covers the magazine. For example, with billing on, a product id that
		 * is neither bought nor subscribed, and no print subscription utility instance, the result
		 * is false. An issue without a product id is always downloadable.
		 */
		private boolean checkCanDownload(JSONObject magJson, JSONArray storeJson) {
	    	boolean canDownload = true;
			if(!CommandBean.disable_inapp_billing) {
				String productId = MagazineListJsonHelper.getProductId(magJson);
				if(productId!=null && !productId.equals("") && !InAppBillingUtils.isSkuPurchased(productId, cat.getBaseContext())
						&& !InAppBillingUtils.isSkuSubscripted(productId, MagazineListJsonHelper.getProductIdList(storeJson), cat.getBaseContext())) {
		    		AbstractValidatePrintSubscriptionUtil printSubUtil = AbstractValidatePrintSubscriptionUtil.getInstance();
		    		if(printSubUtil==null || !printSubUtil.isMagazineSubscripted(MagazineListJsonHelper.getMagazineId(magJson), storeJson)) {
	    	    		canDownload = false;
					}
		    	}
			}
			return canDownload;
		}
		
	}
	
	/**
	 * Answers with the store issues that have no MagazineInfo row yet, fetching the store list
	 * first when none is cached.
	 */
	public static class GetAllAvailableIssues implements Processor,InternetCallBack{

		/**
		 * The request map is kept so the later callBack can find the success and fail callback
		 * names.
		 */
		private HashMap<String, String> callbackmap;
		private CarlaChrome cat;
		/**
		 * Kept so callBack can answer the page after the request finishes.
		 */
		private WebViewLayout wvLayout;
		@Override
		public void process(WebViewLayout webViewLayout,
		         HashMap<String, String> map, Activity activity) {
			wvLayout = webViewLayout;
			cat =(CarlaChrome)activity;
			callbackmap = map;
			// A cached, non-empty list is answered at once; otherwise the store page is fetched
			// and the spinner shows until callBack runs.
			if(CarlaChrome.StoreJson != null && CarlaChrome.StoreJson.length()!=0 ){
				webViewLayout.loadPage("javascript:" + AFApiFactory.callbackName(map.get("success")) + "("+ this.getStoreList() +")");
				
			}else{
				getPageInfo();
				cat.showLoading(true);
			}
			
			
		}

		/**
		 * HttpTask later calls callBack under the key getPageInfo, with the parsed response or
		 * null.
		 */
		private void getPageInfo() {
			ConditionBean cb = new ConditionBean();
			cb.setCallback(this);
			cb.setPath(CarlaChromeApplication.getCommandBeanInstance().storePage);
			cb.setCallbackkey("getPageInfo");
			HttpTask task = new HttpTask();
			task.execute(cb);
		}
		
		@Override
		public void callBack(Object object, String key, String callbackparams) {
			// The spinner is hidden first, whatever the outcome.
			cat.showLoading(false);
			if(object != null){
				try {
					// A response without a magazines array goes to the fail callback; on success
					// the array replaces the shared StoreJson, so later handlers reuse it without
					// a request.
					JSONArray storeArray = ((JSONObject)(object)).getJSONArray("magazines");
					CarlaChrome.StoreJson = storeArray;
					
					wvLayout.loadPage("javascript:" + AFApiFactory.callbackName(callbackmap.get("success")) + "("+this.getStoreList()+")");
					
				} catch (JSONException e) {
					e.printStackTrace();
					wvLayout.loadPage("javascript:" + AFApiFactory.callbackName(callbackmap.get("fail")) + "('Load data error! please try again.')");
				}
				
			}else{
				wvLayout.loadPage("javascript:" + AFApiFactory.callbackName(callbackmap.get("fail")) + "('Load data error! please try again.')");
			}
		}

		/**
		 * Builds the reply: each store entry becomes a JSONIssue unless its magazineId already has
		 * a MagazineInfo row, then the list is sorted newest issueDate first. With StoreJson null
		 * the reply carries an empty issues array.
		 */
		private String getStoreList(){
			JSONArray array = new JSONArray();
			if(CarlaChrome.StoreJson != null){
				DBConnection db = new DBConnection(cat.getBaseContext());
				// When this query returns null, every store entry is listed through the else
				// branch below.
				ArrayList<HashMap<String,Object>> downList =db.query("select key from MagazineInfo");
				
				int len = CarlaChrome.StoreJson.length();
				
				try {
					
					ArrayList<String> productIdList = new ArrayList<String>();
					for(int j = 0;j<len;j++){
						JSONObject magazine = CarlaChrome.StoreJson.getJSONObject(j);
						
						String productId = MagazineListJsonHelper.getProductId(magazine);
						if(productId!=null && productId.length()>0) {
							productIdList.add(productId);
						}
					}
					
					for(int i = 0;i<len;i++){
						JSONObject magazine = CarlaChrome.StoreJson.getJSONObject(i);
						if(downList != null ){
							boolean haddownload = false;
							for(HashMap<String,Object> down : downList){
								// Any row key counts, downloaded or still downloading, so both
								// kinds are left out of the available list.
								if(down.get("key").equals(magazine.getString("magazineId"))){
									haddownload = true;
									break;
								}
							}
							if(!haddownload){
								String imgurl = MagazineListJsonHelper.getThumbnailImageUrl(magazine);
								imgurl = imgurl.replaceAll("https", "http");
								JSONIssue issue = new JSONIssue();
								issue.setIssueId(magazine.getString("magazineId"));
								issue.setIssue(magazine.getString("issue"));
								issue.setCoverImageUrl(imgurl);
								issue.setDisplayPrice(magazine.getString("displayPrice"));
								issue.setIssueDate(magazine.getString("issueDate"));
								issue.setLongDesc(magazine.getString("longDescription").replaceAll("'", "\\'"));
								issue.setShortDesc(magazine.getString("shortDescription").replaceAll("'", "\\'"));
								issue.setTitle(magazine.getString("title").replaceAll("'", "\\'"));
								issue.setVolume(magazine.getString("volume"));
								issue.setProductId(MagazineListJsonHelper.getProductId(magazine)); //For In-app Billing
								issue.setDownloaded(false);
								// A missing android object or previewDbUrl throws here, which only
								// means the issue has no preview.
								try {
									issue.setHasPreview(magazine.getJSONObject("android").getString("previewDbUrl")!=null
											&& !magazine.getJSONObject("android").getString("previewDbUrl").equals(""));
								} catch (Exception e) {
									issue.setHasPreview(false);
								}
								issue.setDownloading(false);
								
								// The flag tells the page whether the issue can be fetched now or
								// must be bought first.
								if(checkCanDownload(magazine,CarlaChrome.StoreJson)) {
									issue.setCanDownload(true);
								} else {
									issue.setCanDownload(false);
								}
								// In this branch the store price is replaced by the price from
								// InAppBillingUtils whenever one is known, for any issue with a
								// product id.
								if(issue.getProductId()!=null && issue.getProductId().length()>0) {
									String googlePrice = InAppBillingUtils.getSkuPrice(issue.getProductId());
									if(googlePrice!=null && googlePrice.length()>0) {
										Log.d("InAppBilling", "Price for sku " + issue.getProductId() + ": " + googlePrice);
										issue.setDisplayPrice(googlePrice);
									}
								}
								
								// Only issues without a local row reach the array.
								array.put(issue.toJSON());
							}
						}else{
							// Same conversion as above, applied to every store entry because there
							// is no list of local rows to filter against.
							String imgurl = MagazineListJsonHelper.getThumbnailImageUrl(magazine);
							imgurl = imgurl.replaceAll("https", "http");
							JSONIssue issue = new JSONIssue();
							issue.setIssueId(magazine.getString("magazineId"));
							issue.setIssue(magazine.getString("issue"));
							issue.setCoverImageUrl(imgurl);
							issue.setDisplayPrice(magazine.getString("displayPrice"));
							issue.setIssueDate(magazine.getString("issueDate"));
							issue.setLongDesc(magazine.getString("longDescription").replaceAll("'", "\\'"));
							issue.setShortDesc(magazine.getString("shortDescription").replaceAll("'", "\\'"));
							issue.setTitle(magazine.getString("title").replaceAll("'", "\\'"));
							issue.setVolume(magazine.getString("volume"));
							issue.setProductId(MagazineListJsonHelper.getProductId(magazine)); //For In-app Billing
							issue.setDownloaded(false);
							try {
								issue.setHasPreview(magazine.getJSONObject("android").getString("previewDbUrl")!=null
										&& !magazine.getJSONObject("android").getString("previewDbUrl").equals(""));
							} catch (Exception e) {
								issue.setHasPreview(false);
							}
							issue.setDownloading(false);
							
							if(checkCanDownload(magazine,CarlaChrome.StoreJson)) {
								issue.setCanDownload(true);
							} else {
								issue.setCanDownload(false);
							}
							// This condition is the one difference from the branch above, which
							// looks up the price for downloadable issues too.
							if(!issue.isCanDownload() && issue.getProductId()!=null && issue.getProductId().length()>0) {
								//Only look for the price if this is not for free issue for quicker load
								String googlePrice = InAppBillingUtils.getSkuPrice(issue.getProductId());
								if(googlePrice!=null && googlePrice.length()>0) {
									issue.setDisplayPrice(googlePrice);
								}
							}
							
							array.put(issue.toJSON());
						}
					}
					
				} catch (Exception e) {
					// Any exception ends the loop but keeps the issues added so far, so the reply
					// can be partial.
					e.printStackTrace();
				}
				
			}
			
			// Sorting is done on the converted issues, so it reads their issueDate field.
			JSONArray sortedArray = sort(array,getSortByIssueDateComparator());
			// The type field lets the page tell this reply apart from the downloading and
			// downloaded lists.
			return "{\"type\":\"available\",\"issues\":" + sortedArray.toString() + "}";
		}

		/**
		 * Same rule as in Download, using this handler's activity for the billing lookups.
		 */
		private boolean checkCanDownload(JSONObject magJson, JSONArray storeJson) {
	    	boolean canDownload = true;
			if(!CommandBean.disable_inapp_billing) {
				String productId = MagazineListJsonHelper.getProductId(magJson);
				if(productId!=null && !productId.equals("") && !InAppBillingUtils.isSkuPurchased(productId, cat.getBaseContext())
						&& !InAppBillingUtils.isSkuSubscripted(productId, MagazineListJsonHelper.getProductIdList(storeJson), cat.getBaseContext())) {
		    		AbstractValidatePrintSubscriptionUtil printSubUtil = AbstractValidatePrintSubscriptionUtil.getInstance();
		    		if(printSubUtil==null || !printSubUtil.isMagazineSubscripted(MagazineListJsonHelper.getMagazineId(magJson), storeJson)) {
	    	    		canDownload = false;
					}
		    	}
			}
			return canDownload;
	    }
		
		/**
		 * Copies the array into a list, sorts it with the comparator and builds a new array; the
		 * raw list lets the untyped values from opt go to a JSONObject comparator.
		 */
		private JSONArray sort(JSONArray array, Comparator<JSONObject> c) {
            List asList = new ArrayList(array.length());
            for (int i = 0; i < array.length(); i++) {
        	    asList.add(array.opt(i));
            }
            Collections.sort(asList, c);
            JSONArray res = new JSONArray();
            for (Object o : asList)
        	    res.put(o);
            return res;
        }
		
		private Comparator<JSONObject> getSortByIssueDateComparator() {
	    	 return new Comparator<JSONObject>(){
	    	    public int compare(JSONObject object1, JSONObject object2) {
	                // Reversed text order of lower-cased issueDate: with values "b" and "a", "b"
	                // comes first; a missing issueDate counts as the empty string and so sorts
	                // last.
	                return object2.optString("issueDate","").toLowerCase().compareTo(object1.optString("issueDate","").toLowerCase());
	            }};
	    }
		
	}
	
	/**
	 * Reports the one issue still marked downloadflag 0 in MagazineInfo and, when
	 * CarlaChrome.downloadflag is false, hands it back to the activity to download.
	 */
	public static class getAllDownloadingIssues implements Processor{

		@Override
		public void process(WebViewLayout webViewLayout,
		         HashMap<String, String> map, Activity activity) {
			DBConnection db = new DBConnection(activity.getBaseContext());
			String sql = "select * from MagazineInfo where downloadflag = 0";
			ArrayList<HashMap<String,Object>> list = db.query(sql);

			JSONArray array = new JSONArray();
			String issueid = "";
			
			if(list != null){
			
				// Only the first pending row is reported, even if the query returns more.
				if(list.size() >0){
					HashMap<String,Object> mag = list.get(0);
					issueid = mag.get("key").toString();
					JSONIssue issue = new JSONIssue();
					issue.setIssueId(mag.get("key").toString());
					issue.setIssue(mag.get("issue").toString());
					issue.setCoverImageUrl(mag.get("ImgPath").toString());
					issue.setDisplayPrice(mag.get("displayPrice").toString());
					issue.setIssueDate(mag.get("issueDate").toString());
					issue.setLongDesc(mag.get("longdesc").toString());
					issue.setShortDesc(mag.get("desc").toString());
					issue.setTitle(mag.get("title").toString());
					issue.setDownloaded(false);
					issue.setVolume(mag.get("volume").toString());
					try {
						// A missing or null product id column throws, and the issue is simply left
						// without one.
						issue.setProductId(mag.get("appStoreProductID").toString());
					} catch (Exception e) {}
					issue.setDownloading(true);
					issue.setHasUpdate(false);
					
					array.put(issue.toJSON());
				}
				
				// Needs both a pending row and a false downloadflag; the matching store entry then
				// goes to downloadMagazine.
				if(!CarlaChrome.downloadflag && issueid.length() >0){
					if(CarlaChrome.StoreJson != null){
						int len = CarlaChrome.StoreJson.length();
						for(int i = 0;i < len; i++){
							try {
								JSONObject obj = CarlaChrome.StoreJson.getJSONObject(i);
								
								if(obj.getString("magazineId")!=null && obj.getString("magazineId").equals(issueid)){
									CarlaChrome cat = ((CarlaChrome)activity);
									 cat.downloadMagazine(obj);
								}
								 
							} catch (JSONException e) {
								e.printStackTrace();
								// A malformed store entry stops the search instead of skipping to
								// the next one.
								break;
							}
						}
					}
				}
				
				// Only a null query result goes to fail; an empty one still succeeds with an empty
				// issues array.
				webViewLayout.loadPage("javascript:" + AFApiFactory.callbackName(map.get("success")) + "({\"type\":\"downloading\",\"issues\":"+array.toString()+"})");
			}else{
				webViewLayout.loadPage("javascript:" + AFApiFactory.callbackName(map.get("fail")) + "('No Downloading List!')");
			}
			
		}
		
	}
	
	/**
	 * Lists every finished issue (downloadflag 1) from MagazineInfo and marks those whose store
	 * revision has changed.
	 */
	public static class GetAllDownloadedIssues implements Processor{

		@Override
		public void process(WebViewLayout webViewLayout,
		         HashMap<String, String> map, Activity activity) {
			
			DBConnection db = new DBConnection(activity.getBaseContext());
			String sql = "select * from MagazineInfo where downloadflag = 1";
			ArrayList<HashMap<String,Object>> list =db.query(sql);
			
			JSONArray array = new JSONArray();
			if(list != null){
				for(HashMap<String,Object> mag : list){
					JSONIssue issue = new JSONIssue();
					issue.setIssueId(mag.get("key").toString());
					issue.setIssue(mag.get("issue").toString());
					issue.setCoverImageUrl(mag.get("ImgPath").toString());
					issue.setDisplayPrice(mag.get("displayPrice").toString());
					issue.setIssueDate(mag.get("issueDate").toString());
					issue.setLongDesc(mag.get("longdesc").toString());
					issue.setShortDesc(mag.get("desc").toString());
					issue.setTitle(mag.get("title").toString());
					issue.setDownloaded(true);
					issue.setVolume(mag.get("volume").toString());
					try {
						issue.setProductId(mag.get("appStoreProductID").toString());
					} catch (Exception e) {}
					issue.setDownloading(false);
					issue.setHasUpdate(false);
					
					// Without a cached store list no issue can be marked as having an update.
					if(CarlaChrome.StoreJson != null && CarlaChrome.StoreJson.length()>0){
						boolean flag = false;
						try {int len =CarlaChrome.StoreJson.length();
							
							for(int i = 0;i< len; i++){
								JSONObject obj = CarlaChrome.StoreJson.getJSONObject(i);
								if(obj.getString("magazineId").equals(mag.get("key").toString())){
									// The store's latestRevision string is compared with the saved
									// latestrevision column; for example a saved 3 against a store
									// 4 marks an update.
									if(!obj.getString("latestRevision").equals(mag.get("latestrevision")))
										flag = true;
									// The search stops at the first entry with the same id,
									// whether or not its revision differs.
									break;
								}
							}
							
						} catch (JSONException e) {
							// On a parse error the flag keeps whatever value it had reached, so
							// the issue is still listed.
							e.printStackTrace();
						}
						
						if(flag)
							issue.setHasUpdate(true);
					}
					
					array.put(issue.toJSON());
				}
				// A null query result goes to fail; an empty one succeeds with an empty issues
				// array.
				webViewLayout.loadPage("javascript:" + AFApiFactory.callbackName(map.get("success")) + "({\"type\":\"downloaded\",\"issues\":"+array.toString()+"})");
			}else{
				webViewLayout.loadPage("javascript:" + AFApiFactory.callbackName(map.get("fail")) + "('No Downloaded List!')");
			}
			
		}
		
	}
	
	/**
	 * All issues: the available, downloading and downloaded lists, each as its typed list builds it
	 * and flags its issues, handed to the same callbacks.
	 */
	public static class GetAllIssues implements Processor{

		@Override
		public void process(WebViewLayout webViewLayout,
		         HashMap<String, String> map, Activity activity) {
			// Each handler calls the success callback on its own, so the page gets up to three
			// calls told apart by type. The available list can arrive last when it must first be
			// fetched.
			new GetAllAvailableIssues().process(webViewLayout, map, activity);
			new getAllDownloadingIssues().process(webViewLayout, map, activity);
			new GetAllDownloadedIssues().process(webViewLayout, map, activity);
		}
		
	}
	
	/**
	 * Opens a downloaded issue in CarlaChromeReader and records the view for analytics.
	 */
	public static class Launch implements Processor{

		@Override
		public void process(WebViewLayout webViewLayout,
		         HashMap<String, String> map, Activity activity) {
			String issueid = map.get("issueId");
			
			// The reader gets the issue folder under the root, a database file named after the id,
			// and the id itself as key.
			Intent myIntent = new Intent(activity.getBaseContext(), CarlaChromeReader.class);
			myIntent.putExtra("zipPath", CommandBean.rootPath + issueid +"/");
			myIntent.putExtra("dbPath", issueid+".db");
			myIntent.putExtra("key", issueid);
			activity.startActivity(myIntent);
	        
			
			// track magazine view
			trackMagazineView(activity, issueid);
		
		}
		
		// add analytics tracking
		private void trackMagazineView(Activity activity, String issueid) {
			DBConnection db = new DBConnection(activity.getBaseContext());
			// Only downloaded rows for this id are read, with the id escaped as in Delete.
			String sql = "select * from MagazineInfo where downloadflag = 1 and key = '"+ escapeSqlLiteral(issueid) +"'";
			ArrayList<HashMap<String,Object>> list =db.query(sql);
			String magazineTitle = "";
			String issue = "";
			String volume ="";
			if(list != null){
				// If several rows match, the last one's values are used; with none, the view is
				// tracked with empty strings.
				for(HashMap<String,Object> mag : list) {
					magazineTitle = mag.get("title").toString();
					issue = mag.get("issue").toString();
					volume = mag.get("volume").toString();
				}
			}
			
			CarlaAnalyticsManager tracker = (CarlaAnalyticsManager) CarlaRegistry.getInstance().getAnalyticsManager();
            tracker.trackMagazineView(magazineTitle, issue, volume);
		}
	}
	
	/**
	 * Downloads an issue's preview database and zip into its preview folder the first time, unzips
	 * the zip and opens the result in preview mode; later calls open the existing folder directly.
	 */
	public static class Preview implements Processor,InternetCallBack{
		private CarlaChrome cat = null;
		private HashMap<String,String> callbackmap = null;
		/**
		 * Holds the magazineId, previewDbUrl and previewUrl, in that order; process fills them and
		 * callBack reads them to chain the downloads.
		 */
		private String[] urls = new String[3];
		@Override
		public void process(WebViewLayout webViewLayout,
		         HashMap<String, String> map, Activity activity) {
			cat = (CarlaChrome)activity;
			callbackmap = map;
			String folderPath = CommandBean.rootPath + map.get("issueId") + "/preview/";
			File folder = new File(folderPath);
			String issueid = map.get("issueId");
			
			if(!folder.exists()){
				if(CarlaChrome.StoreJson != null){
					try {
						int len = CarlaChrome.StoreJson.length();
						for(int i = 0;i < len; i++){
							JSONObject obj = CarlaChrome.StoreJson.getJSONObject(i);
							
							if(obj.getString("magazineId")!=null && obj.getString("magazineId").equals(issueid)){
								this.urls[0] = obj.getString("magazineId");
								// An entry without the android object or either URL throws, which
								// ends the search before the spinner is shown.
								this.urls[1] = obj.getJSONObject("android").getString("previewDbUrl");
								this.urls[2] = obj.getJSONObject("android").getString("previewUrl");
								
								cat.showLoading(true);
								
								// The database is fetched first; its callBack then starts the zip,
								// so the two downloads run one after the other.
								previewDownLoad(urls[1],"db",CommandBean.rootPath + urls[0] +"/preview/",urls[0]+".db");
								break;
							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					cat.showMessage(1001);
				}
			}else{
				this.showMagazine(issueid);
			}
			
		}

		
		/**
		 * The file type only picks the callback key; checkPath prepares the save folder before
		 * HttpTask writes the response to savePath plus FileName.
		 */
		private void previewDownLoad(String url,String filetype,String savePath,String FileName){
			ConditionBean cb = new ConditionBean();
			cb.setCallback(this);
			if(filetype.equals("db"))
				cb.setCallbackkey("getPreviewDB");
			else
				cb.setCallbackkey("getPreviewZip");
			
			FileManager fm = new FileManager(this.cat.getBaseContext());
			fm.checkPath(savePath);
			cb.setFilepath(savePath + FileName);
			cb.setPath(url);
			cb.setReturnType("file");
			HttpTask task = new HttpTask();
			task.execute(cb);
		}

		@Override
		public void callBack(Object object, String key, String callbackparams) {
			if(object != null){
				if(key.equals("getPreviewDB")){
					// The database has arrived, so the zip download starts into the same preview
					// folder.
					previewDownLoad(urls[2],"zip",CommandBean.rootPath + urls[0] +"/preview/",urls[0]+".zip");
				}else if(key.equals("getPreviewZip")){
					FileManager fm = new FileManager(cat.getBaseContext());
					try {
						// The zip is unpacked into the preview folder and then deleted, leaving
						// only its contents next to the database.
						fm.upZipFile(CommandBean.rootPath + urls[0] +"/preview/"+urls[0]+".zip", CommandBean.rootPath + urls[0] +"/preview/");
						File idFile = new File(CommandBean.rootPath + urls[0] +"/preview/"+urls[0]+".zip");
						idFile.delete();
					} catch (Exception e) {
						// On an unzip failure a toast is shown, the spinner hidden and the reader
						// not opened.
						Toast.makeText(this.cat.getBaseContext(), "Installation Failed!", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
						cat.showLoading(false);
						return;
					}
					
					this.cat.showLoading(false);
					this.showMagazine(this.urls[0]);
					return;
				}
			} else {
				// the download failed: hide the spinner and drop the preview folder, so a later tap
				// downloads it again
				cat.showLoading(false);
				FileManager.deleteDir(CommandBean.rootPath + urls[0] + "/preview/");
			}
		}
		
		private void showMagazine(String key){
			// Same extras as Launch, but pointing at the preview folder and with isPreview set.
			Intent myIntent = new Intent(cat.getBaseContext(), CarlaChromeReader.class);
			myIntent.putExtra("zipPath", CommandBean.rootPath + key +"/preview/");
			myIntent.putExtra("dbPath", key+".db");
			myIntent.putExtra("key", key);
			myIntent.putExtra("isPreview", true);
			cat.startActivity(myIntent);
		}
	}
	
	/**
	 * Stores the page's updateProgress callback name in the activity for later progress reports.
	 */
	public static class SetDownloadProgressCallback implements Processor{
		@Override
		public void process(WebViewLayout webViewLayout,
		         HashMap<String, String> map, Activity activity) {
			CarlaChrome cat =((CarlaChrome)activity);
			cat.setJsDownloadProgressCallback(AFApiFactory.callbackName(map.get("updateProgress")));
		}
		
	}
	
	/**
	 * Looks up the issue as Download does, but is gated by CarlaChrome.downloadflag, skips the
	 * purchase check and passes "update" to downMessage for every matching entry.
	 */
	public static class Update implements Processor{
		@Override
		public void process(WebViewLayout webViewLayout, HashMap<String, String> map, Activity activity) {
			// A true downloadflag shows message 1002 and nothing is started; a missing store list
			// shows message 1001.
			if(!CarlaChrome.downloadflag){
				String issueid = map.get("issueId");
				if(CarlaChrome.StoreJson != null){
					try {
						int len = CarlaChrome.StoreJson.length();
						for(int i = 0;i < len; i++){
							JSONObject obj = CarlaChrome.StoreJson.getJSONObject(i);
							if(obj.getString("magazineId")!=null && obj.getString("magazineId").equals(issueid)){
								CarlaChrome cat = (CarlaChrome)activity;
								cat.downMessage(obj,"update");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					((CarlaChrome)activity).showMessage(1001);
		        }
			} else {
	        	((CarlaChrome)activity).showMessage(1002);
			}
		}
	}

}
