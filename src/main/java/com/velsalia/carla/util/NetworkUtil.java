package com.velsalia.carla.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Contains all network helper methods
 * 
 *
 */
public class NetworkUtil {
	
	/**
	 * Validate whether internet connection
	 * 
	 * @param context
	 * @return true, if successful
	 */
	public static boolean checkNetWork(Context context) {

		// Only the mobile and wifi networks are checked. getNetworkInfo returns null for a type the
		// device lacks, hence the null checks. CONNECTING also counts, so true does not mean a link
		// is usable yet.
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
			NetworkInfo.State mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
			if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
				return true;
			}
		}
		if (connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI)!=null) {
			NetworkInfo.State wifi=connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Get html from url
	 * 
	 * @param urlString
	 * @param charsetName
	 * @return returned html
	 * @throws Exception
	 */
	public static String getStringFromUrl(String urlString, String charsetName) throws Exception {
	    // The whole body is read into memory. Line endings are normalised and a newline follows
	    // every line, so "a\r\nb" becomes "a\nb\n". An empty body gives "". Failures are logged
	    // and rethrown; errors on close are ignored.
	    BufferedReader in = null;
	    StringBuilder returned = new StringBuilder();
	    try {
	       URL url = new URL(urlString);

	       in = new BufferedReader(new InputStreamReader(url.openStream(), charsetName));
	       String line;

	       while ((line = in.readLine()) != null) {
	          returned.append(line).append("\n");
	       }
	    }
	    catch (Exception e) {
	    	Log.e("NetworkUtil", "Unable to get url.", e);
	    	throw e;
	    }
	    finally {
	       if (in != null)
	          try {in.close();} catch (Exception e) {}
	    }
	    return returned.toString();
	}
	
	/**
	 * Get file's data from url
	 * 
	 * @param urlString
	 * 		url
	 * @return byte[]
	 * 		url data
	 * @throws Exception
	 */
	public static byte[] getDataFromUrl(String urlString) throws Exception {
		// The whole body is held in memory, copied in 1024-byte chunks.
		BufferedOutputStream out = null;
		BufferedInputStream in = null;
		byte[] data;
		try {
			URL url = new URL(urlString);
			
			ByteArrayOutputStream dataBuffer = new ByteArrayOutputStream();
			in = new BufferedInputStream(url.openStream());
			out = new BufferedOutputStream(dataBuffer);
			
			byte[] buffer = new byte[1024];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			
			// BufferedOutputStream keeps up to one buffer of bytes. Without this flush,
			// toByteArray would miss the tail of the data.
			out.flush();
			data = dataBuffer.toByteArray();
		}
		catch (Exception e) {
			Log.e("NetworkUtil", "Unable to get url.", e);
			throw e;
		}
		finally {
			if (in != null) {
				try {in.close();} catch (Exception e) {/* Nothing we can do */}
			}
			if (out != null) {
				try {out.close();} catch (Exception e) {/* Nothing we can do */}
			}
		}
		
		return data;
	}
	
	/**
	 * gets a file from a URL and saves it to the input file.
	 * 
	 * @param urlString
	 * @param localFile
	 * @throws Exception
	 */
	public static void saveUrlToFile(String urlString, File localFile) throws Exception {
		// Overwrites localFile. If the copy fails partway, the partially written file is left in
		// place.
		BufferedOutputStream out = null;
		BufferedInputStream in = null;
		try {
			URL url = new URL(urlString);			
			in = new BufferedInputStream(url.openStream());
			out = new BufferedOutputStream(new FileOutputStream(localFile));
			
			byte[] buffer = new byte[1024];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}			
			// Writes the last buffered bytes here, so a failure to write them is thrown as well.
			out.flush();
		}
		catch (Exception e) {
			Log.e("NetworkUtil", "Unable to save file from url.", e);
			throw e;
		}
		finally {
			if (in != null) {
				try {in.close();} catch (Exception e) {/* Nothing we can do */}
			}
			if (out != null) {
				try {out.close();} catch (Exception e) {/* Nothing we can do */}
			}
		}
	}
}
