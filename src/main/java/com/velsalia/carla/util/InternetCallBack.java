/*
 * Contract for passing an operation's outcome and response text back.
 */
package com.velsalia.carla.util;

public interface InternetCallBack {
	public void callBack(Object callingObject, String outCome, String internetResponse);
}
