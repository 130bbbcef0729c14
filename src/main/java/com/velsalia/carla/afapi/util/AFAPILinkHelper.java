package com.velsalia.carla.afapi.util;

import android.net.Uri;
import android.util.Log;

import java.util.HashMap;

/**
 * AFAPILinkHelper: Parser for afapilinks. For changing AFAPI, alter this file
 * 
 */
public class AFAPILinkHelper {
	private static final String TAG = "AFAPILinkHelper";
	
    private String function;

    private HashMap<String, String> AFAPIPair;
    
    /**
     * Return the collected routine's name
     * 
     * @return the value of function
     */
    public String getFunction() {
        return function;
    }

    /**
     * Return the AFAPIPair.
     * 
     * @return the parsed argument pairs, or null when the link has none
     */
    public HashMap<String, String> getAFAPIPair() {
        return AFAPIPair;
    }
    
    /**
     * Parse afapi xhr link, the format is 'http://afapi/functioncall?arg1=argvalue'.
     * 
     * @param afapiXHRLink the link will be passed
     */
    public void parseAFAPIXHRLink(String afapiXHRLink) {
        try {
            // skip the 13-character "http://afapi/" prefix
        	String []  subString = afapiXHRLink.trim().substring(13).split("\\?",2);
            if (subString.length == 1) {
                this.function = subString[0];
                this.AFAPIPair = null;
            } else {
                this.function = subString[0];
                //Map String Part into HashMap
                this.AFAPIPair = new HashMap<String, String>();
                // Pairs split on "&", and each pair splits on its first "=" only, so "a=b=c"
                // stores a as "b=c". Decoding after splitting lets an encoded "&" or "=" sit
                // inside a value. A repeated key keeps its last value; e.g. "title=Hi%20there"
                // maps title to "Hi there".
                String[] AFPair = subString[1].split("&");
                for (int i = 0; i < AFPair.length; i++) {
                    // A pair without "=" leaves part with one element, so part[1] throws; the
                    // catch logs it and keeps the function and the pairs parsed so far.
                    String[] part = AFPair[i].split("=", 2);
                    this.AFAPIPair.put(Uri.decode(part[0]), Uri.decode(part[1]));
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "Error with parsing AFAPILink.");
        }
    }

    /**
     * Parse af.api link, the format is 'afapi://functioncall?arg1=argvalue'.
     * 
     * @param afapiLink the link will be passed
     */
    public void parseAFAPILink(String afapiLink) {
        try {
        	String [] subString = afapiLink.trim().substring(8).split("\\?",2);
            if (subString.length == 1) {
                this.function = subString[0];
                this.AFAPIPair = null;
            } else {
                this.function = subString[0];
                //Map String Part into HashMap
                this.AFAPIPair = new HashMap<String, String>();
                String[] AFPair = subString[1].split("&");
                for (int i = 0; i < AFPair.length; i++) {
                    String[] part = AFPair[i].split("=", 2);
                    this.AFAPIPair.put(Uri.decode(part[0]), Uri.decode(part[1]));
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "Error with parsing AFAPILink.");
        }
    }
    
    /**
     * Test whether link is af.api format
     * 
     * @param link 
     * @return result, true when with "afapi://"
     */
    public static boolean isAFAPI(String link) {
        boolean result = false;
        if (link.startsWith("afapi://")) {
            result = true;
        }
        return result;
    }
    
    /**
     * Test whether link is afapi xhr format
     * 
     * @param link
     * @return result, true when with "http://afapi/"
     */
    public static boolean isAFAPIXHR(String link) {
        boolean result = false;
        if (link.startsWith("http://afapi/")) {
            result = true;
        }
        return result;
    }
    
}
