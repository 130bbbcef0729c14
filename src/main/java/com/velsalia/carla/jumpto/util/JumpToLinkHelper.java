package com.velsalia.carla.jumpto.util;

import android.net.Uri;
import android.util.Log;

public class JumpToLinkHelper {

	private static final String TAG = "JumpToLinkHelper";
	private String function;
	private String issue = null;
	private String issueVolume = null;
	
	public String getFunction() {
		return this.function;
	}
	
	public String getIssue() {
		return this.issue;
	}
	
	public String getIssueVolume() {
		return this.issueVolume;
	}
	
	public static boolean isJumpToLink(String link) {
		boolean isJumpTo = false;
		if(link.startsWith("jumpto://")) {
			isJumpTo = true;
		}
		return isJumpTo;
	}

	/**
	 * The prefix is cut off by length and never checked, so run isJumpToLink on the link before
	 * calling this.
	 */
	public void parseJumpToLink(String link) {
		try {
			link = Uri.decode(link);
			link = link.trim();
			// Strip the "jumpto://" prefix
			String body = link.substring(9);
			
			String[] params = body.split("\\/");
			if(params.length == 1) {
				function = params[0];
			} else {
				function = params[0];
	
				// Params[1] consists of the issue and volume info.
				issue = params[1].substring(0, 4);
				issueVolume = params[1].substring(4);
			}
		} catch (Exception e) {
			// A second segment shorter than four characters lands here and is only logged. The
			// fields keep whatever was assigned before the failure.
			Log.e(TAG, "Error with parsing JumpToLink.");
		}
	}
	
}
