/*
 * Shows native dialogs on behalf of a page. PopMessage displays the "msg" value with a single OK
 * button. PopTwoButtonMessage shows "message" with two buttons labelled from "button1" and
 * "button2". Each of its buttons answers the page by loading a javascript: URL into the shared web
 * view layout, which calls the page's named callback with "messageId". Both keep the request map
 * in a field so that click listeners can still read it after process returns.
 */
package com.velsalia.carla.afapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.velsalia.carla.view.WebViewLayout;

import org.json.JSONObject;

import java.util.HashMap;

public class Alert {
	
	public static class PopMessage implements Processor{
		
		private HashMap<String, String> callbackmap = null;
		
		@Override
		public void process(WebViewLayout webViewLayout, HashMap<String, String> map, Activity activity) {
			
			this.callbackmap = map;
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			// Any exception while building or showing the dialog is printed and swallowed, and the
			// page then receives no reply.
			try{
				String msg = callbackmap.get("msg");
				builder.setMessage(msg);
				builder.setTitle("Message");
				// A negative button is used here only for its label; touching outside the dialog
				// also dismisses it.
				builder.setNegativeButton("OK", new DialogInterface.OnClickListener(){
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						try{
							dialog.dismiss();
						}catch(Exception ex){
							ex.printStackTrace();
						}
						
					}
					
				});
				AlertDialog ad = builder.create();
				ad.setCanceledOnTouchOutside(true);
				ad.show();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		
	}
	
	public static class PopTwoButtonMessage implements Processor{
		
		private HashMap<String, String> callbackmap = null;
		/**
		 * Kept so that the button listeners, which run after process returns, can still load the
		 * callback URL.
		 */
		private WebViewLayout wvLayout = null;
		
		public void process(WebViewLayout webViewLayout, HashMap<String, String> map, Activity activity) {
			
			this.wvLayout = webViewLayout;
			this.callbackmap = map;
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			try{
				String msg = callbackmap.get("message");
				builder.setMessage(msg);
				builder.setNegativeButton(callbackmap.get("button1"), new DialogInterface.OnClickListener(){
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						try{
							// button1 calls callback1 and button2 calls callback2, each with the
							// same messageId, so the page can only tell the replies apart by which
							// callback runs.
							wvLayout.loadPage(callback(callbackmap.get("callback1"), callbackmap.get("messageId")));
							dialog.dismiss();
						}catch(Exception ex){
							ex.printStackTrace();
						}
						
					}
					
				});
				builder.setPositiveButton(callbackmap.get("button2"), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try{
							wvLayout.loadPage(callback(callbackmap.get("callback2"), callbackmap.get("messageId")));
							dialog.dismiss();
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}
				});
				
				AlertDialog ad = builder.create();
				// Unlike PopMessage, touches outside this dialog do not cancel it.
				ad.setCanceledOnTouchOutside(false);
				ad.show();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		
		/**
		 * The page's callback as a script URL: its name as AFApiFactory.callbackName lets it through,
		 * and the message id as a number or else as a string literal ('%' kept from the URL's
		 * decoding), so no page value runs as script.
		 */
		private static String callback(String function, String messageId) {
			// For example, messageId "42" gives "javascript:onOk(42)". The id "a%b" becomes the
			// quoted literal "a%25b", and a null id is written as the word null.
			String id = (messageId == null || messageId.matches("-?\\d+")) ? messageId
					: JSONObject.quote(messageId).replace("%", "%25");
			return "javascript:" + AFApiFactory.callbackName(function) + "(" + id + ")";
		}
		
	}
}
