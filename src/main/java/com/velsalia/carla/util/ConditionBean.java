/*
 * Mutable holder for the settings of one request: target path, command and callback keys with
 * callback parameters, GET parameters as an array, POST parameters as a map, a submit type, a file
 * path, a return type and an InternetCallBack. Each field starts null except submitType, which
 * starts at 0.
 */
package com.velsalia.carla.util;

import java.util.HashMap;

public class ConditionBean {
	private InternetCallBack callback;
	private String commandkey = null;
	private String path = null;
	private String callbackkey = null;
	private String callbackparams = null;
	private String filepath = null;
	private String returnType = null;
	private String[] getParam = null;
	private HashMap<String, Object> postParam = null;
	private int submitType = 0;

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getCallbackparams() {
		return callbackparams;
	}

	public void setCallbackparams(String callbackparams) {
		this.callbackparams = callbackparams;
	}

	public String getCommandKey() {
		return this.commandkey;
	}

	public void setCommandKey(String key) {
		this.commandkey = key;
	}

	public String getCallbackkey() {
		return callbackkey;
	}

	public void setCallbackkey(String callbackkey) {
		this.callbackkey = callbackkey;
	}

	public String getReturnType() {
		return returnType;
	}

	public void setReturnType(String type) {
		this.returnType = type;
	}

	public String[] getGetParam() {
		return getParam;
	}

	/**
	 * The array is stored by reference, so later changes the caller makes to it are seen through
	 * getGetParam; setPostParam keeps its map the same way.
	 */
	public void setGetParam(String[] param) {
		this.getParam = param;
	}

	public HashMap<String, Object> getPostParam() {
		return postParam;
	}

	public void setPostParam(HashMap<String, Object> postParam) {
		this.postParam = postParam;
	}

	public int getSubmitType() {
		return submitType;
	}

	public void setSubmitType(int submitType) {
		this.submitType = submitType;
	}

	public InternetCallBack getCallback() {
		return callback;
	}

	public void setCallback(InternetCallBack callback) {
		this.callback = callback;
	}
}
