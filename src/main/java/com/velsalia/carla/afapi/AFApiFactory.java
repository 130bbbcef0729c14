/*
 * Maps an AFAPI function name and its parsed key/value pairs to the Processor that carries out the
 * request. It also filters the callback names that pages pass in before they are written into
 * javascript: URLs. Dispatch is a chain of string comparisons on the function name, then on the
 * "action" key and in some cases "type", "id" or "url". Any combination that matches nothing gives
 * null, which callers treat as nothing to do.
 */
package com.velsalia.carla.afapi;

import java.util.HashMap;

public class AFApiFactory {
	
	/**
	 * A callback that a page names, as it goes into a javascript: URL: a plain function name (or
	 * none) other than the window's own functions that run text as script, else a function that
	 * does nothing, so no page value runs as script.
	 */
	public static String callbackName(String name) {
		// For example, "onDone" and "$cb1" pass unchanged, while "eval", "alert(1)" and "1abc"
		// become the no-op function. The listed names are rejected only as whole names, so
		// "evaluate" still passes.
		return name == null || name.matches("(?!(eval|Function|setTimeout|setInterval|setImmediate|execScript|open)$)[A-Za-z_$][\\w$]*")
				? name : "(function(){})";
	}
	
	/**
	 * className must be non-null. Only library, store and home assign the processor variable;
	 * every other branch returns directly, so a branch whose inner tests all fail drops through to
	 * the final return with null.
	 */
	public static Processor getProcessor(String className, HashMap<String, String> afAPIPair){
		
		Processor processor = null;
		
		if(className.equals("library"))
			processor = new Library.OpenLibrary();
		else if(className.equals("store"))
			processor = new Store.OpenStore();
		else if(className.equals("home"))
			processor = new Home.OpenHome();
		else if(className.equals("bookmark")){
			// A bookmark request without a map opens the bookmark page. When a map is given, it
			// must hold "action", because equals is called on that value.
			if(afAPIPair == null)
				return new Bookmark.OpenBookmark();
			else if(afAPIPair.get("action").equals("add"))
				return new Bookmark.AddBookmark();
			else if(afAPIPair.get("action").equals("delete")){
				// A delete that has neither "id" nor "url" gives null.
				if(afAPIPair.containsKey("id"))
					return new Bookmark.DeleteBookmarkById();
				else if(afAPIPair.containsKey("url"))
					return new Bookmark.DeleteBookmarkByURL();
			} else if(afAPIPair.get("action").equals("launch")){
				// Launch with an id reads the stored bookmark row; without one, Bookmark.Launch
				// builds the reader intent straight from the request's own keys.
				if(afAPIPair.containsKey("id"))
					return new Bookmark.LaunchById();
				else
					return new Bookmark.Launch();
			} else if(afAPIPair.get("action").equals("getList"))
				return new Bookmark.GetAllBookmarkAction();
		} else if(className.equals("purchase")){
			// A purchase getList is answered only when type is "subscription"; any other type
			// gives null.
			if(afAPIPair.get("action").equals("buy"))
				return new Purchase.Buy();
			else if(afAPIPair.get("action").equals("restore"))
				return new Purchase.Restore();
			else if(afAPIPair.get("action").equals("getList"))
				if(afAPIPair.get("type").equals("subscription"))
					return new Purchase.GetSubscription();
		} else if(className.equals("issue")){
			if(afAPIPair.get("action").equals("download"))
				return new Issue.Download();
			else if(afAPIPair.get("action").equals("update"))
				return new Issue.Update();
			else if(afAPIPair.get("action").equals("delete"))
				return new Issue.Delete();
			else if(afAPIPair.get("action").equals("launch"))
				return new Issue.Launch();
			else if(afAPIPair.get("action").equals("preview"))
				return new Issue.Preview();
			else if(afAPIPair.get("action").equals("getList")){
				// getList with no "type" lists every issue; an unrecognised type gives null.
				if(!afAPIPair.containsKey("type"))
					return new Issue.GetAllIssues();
				else if(afAPIPair.get("type").equals("available"))
					return new Issue.GetAllAvailableIssues();
				else if(afAPIPair.get("type").equals("downloaded"))
					return new Issue.GetAllDownloadedIssues();
				else if(afAPIPair.get("type").equals("downloading"))
					return new Issue.getAllDownloadingIssues();
			}
			else if(afAPIPair.get("action").equals("setDownloadProgressCallback"))
				return new Issue.SetDownloadProgressCallback();
		} else if(className.equals("utils")){
			if(afAPIPair.get("action").equals("downloadResource"))
				return new Utils.DownloadResource();
		} else if(className.equals("alert")){
			// An alert with no "type" is a one-button message; any type value at all selects the
			// two-button dialog.
			if(afAPIPair.get("type") == null)
				return new Alert.PopMessage();
			else
				return new Alert.PopTwoButtonMessage();
		} else if(className.equals("printsub"))  //print subscription magazines
			return new Subscription.PrintSubscription();
		else if(className.equals("share"))
			return new Share.Post();
		
		// This is non-null only for library, store or home.
		return processor;
	}
}
