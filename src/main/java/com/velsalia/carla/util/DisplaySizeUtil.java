/*
 * Reads the pixel size of the default display through the window service.
 */
package com.velsalia.carla.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 螢幕大小工具類
 *
 */
public class DisplaySizeUtil {
	/**
	 * Pixels taken off the screen height below HONEYCOMB_MR2; an 800-pixel-high display then
	 * reports 752.
	 */
	public static final int STATUS_BAR_HEIGHT = 48;
	/**
	 * 取得螢幕高
	 * 
	 * @return 螢幕高
	 */
	public static int getScreenHeight(Context context) {
		int screenHeight=getDisplayMetrics(context).heightPixels;
		//API 13前要去掉上方狀態列的高度
		if( Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB_MR2 )
		{
			screenHeight=screenHeight-STATUS_BAR_HEIGHT;
		}
		return screenHeight;
	}

	/**
	 * 取得螢幕寬
	 * 
	 * @return 螢幕寬
	 */
	public static int getScreenWidth(Context context) {
		return getDisplayMetrics(context).widthPixels;
	}
	
	/**
	 * 取得螢幕資訊類別
	 * 
	 * @return 螢幕資訊類別
	 */
	public static DisplayMetrics getDisplayMetrics(Context context){

		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
	    DisplayMetrics dm = new DisplayMetrics(); 
	    display.getMetrics(dm);
	    
	    return dm;
	}

}
