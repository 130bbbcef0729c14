/*
 * Converts page-model geometry (RectBean and page sizes) into Android Rects and layout params,
 * scaling by separate X and Y ratios. Whole pages are centered on the screen size reported by
 * CarlaApplication. Scaled values are truncated toward zero by int casts. The public
 * getFrameLayoutParams overloads all funnel into the (x, y, width, height) version, which places a
 * view through its left and top margins. The zoomable and HTML-view page variants share one
 * private helper.
 */
package com.velsalia.carla.util;

import android.graphics.Rect;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velsalia.carla.controller.CarlaApplication;
import com.velsalia.carla.model.InteractivityBean;
import com.velsalia.carla.model.PageAsset;
import com.velsalia.carla.model.PageBean;
import com.velsalia.carla.model.RectBean;
import com.velsalia.carla.model.page.HtmlPageBean;
import com.velsalia.carla.model.page.ZoomablePageBean;

import java.util.List;

public class RectUtil {

	/**
	 * Returns null for an empty list; otherwise it grows the first item's rect to cover each later
	 * one through Rect.union. Example: (0,0,10,10) and a bean at x 20, y 5, size 5 by 5 give
	 * (0,0,25,10).
	 */
	public static Rect getUnionRect(List<InteractivityBean> interactives) {
		Rect toRet = null;
		
		for(InteractivityBean interactive : interactives) {
			if(toRet == null) 
				toRet = getRect(interactive.getRect());
			else 
				toRet.union(getRect(interactive.getRect()));
		}
		
		return toRet;
	}
	
	/**
	 * RectBean holds an origin and a size, while Rect wants right and bottom edges, so width and
	 * height are added to x and y.
	 */
	public static Rect getRect(RectBean bean) {
		return new Rect(bean.getX().intValue(), bean.getY().intValue(), 
				bean.getX().intValue()+bean.getWidth().intValue(), bean.getY().intValue()+bean.getHeight().intValue());
	}   
	
	/**
	 * Each value is truncated to int before scaling and truncated again afterwards, and the right
	 * edge is the scaled x plus the scaled width. Example: x 10, width 15, ratio 0.5 give left 5,
	 * width 7 and right 12.
	 */
	public static Rect getRect(RectBean bean, float ratioX, float ratioY) {
		int x = (int) (bean.getX().intValue()*ratioX);
		int y = (int) (bean.getY().intValue()*ratioY);
		int width = (int) (bean.getWidth().intValue()*ratioX);
		int height = (int) (bean.getHeight().intValue()*ratioY);
		
		return new Rect(x, y, x+width, y+height);
	}
	
	/**
	 * Position goes into the left and top margins rather than into the size; the right and bottom
	 * margins stay 0. Example: x 100 at scale 1.5 gives a left margin of 150.
	 */
	public static FrameLayout.LayoutParams getFrameLayoutParams(int x, int y, int width, int height, float scaleWidth, float scaleHeight) {
		int left = (int) (x*scaleWidth);
		int top = (int) (y*scaleHeight);
		int w = (int) (width*scaleWidth);
		int h = (int) (height*scaleHeight);
		FrameLayout.LayoutParams toRet = new FrameLayout.LayoutParams(w, h);
		toRet.setMargins(left, top, 0, 0);
		return toRet;
	}
	
	public static FrameLayout.LayoutParams getFrameLayoutParams(Rect rect, float scaleX, float scaleY) {
		return getFrameLayoutParams(rect.left, rect.top, rect.width(), rect.height(), scaleX, scaleY);
	}
	
	public static FrameLayout.LayoutParams getFrameLayoutParams(RectBean rect, float scaleX, float scaleY) {
		return getFrameLayoutParams(rect.getX().intValue(), rect.getY().intValue(), rect.getWidth().intValue(), rect.getHeight().intValue(), scaleX, scaleY);
	}
	
	/**
	 * Only the page size is scaled; dx and dy are used unscaled and replace the zero margins set
	 * by the inner call.
	 */
	public static FrameLayout.LayoutParams getFrameLayoutParams(PageBean page, int dx, int dy, float scaleX, float scaleY) {
		FrameLayout.LayoutParams toRet = getFrameLayoutParams(0,0,page.getPageWidth().intValue(), page.getPageHeight().intValue(), scaleX, scaleY);
		toRet.setMargins(dx, dy, 0, 0);
		return toRet;
	}
	
	/**
	 * Returns null when the page or either dimension is missing. The view wraps its content, and
	 * equal margins of (screen minus scaled page) / 2 on each side center it. For example, a
	 * screen width of 800 and a page of 600 at ratio 1 give 100 on the left and on the right.
	 */
	public static LinearLayout.LayoutParams getHtmlPageLayoutParams (HtmlPageBean page, float ratioX, float ratioY) {
		if(page == null || page.getPageWidth() == null || page.getPageHeight() == null)
			return null;
		
		LinearLayout.LayoutParams toRet = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
		        										  	LinearLayout.LayoutParams.WRAP_CONTENT);
		
		int pageWidth = (int) (page.getPageWidth().intValue() * ratioX);
		int pageHeight = (int) (page.getPageHeight().intValue() * ratioY);
		
		int x = (CarlaApplication.getInstance().getScreenWidth() - pageWidth) / 2;
		int y = (CarlaApplication.getInstance().getScreenHeight() - pageHeight) / 2;
		toRet.setMargins(x, y, x, y);
		
		return toRet;
	}
	
	public static FrameLayout.LayoutParams getZoomablePageLayoutParams (ZoomablePageBean page, float ratioX, float ratioY) {
		return getHtmlViewLayoutParams(page, ratioX, ratioY);
	}

	public static FrameLayout.LayoutParams getHtmlViewPageLayoutParams (HtmlPageBean page, float ratioX, float ratioY) {
		return getHtmlViewLayoutParams(page, ratioX, ratioY);
	}
	
	/**
	 * Unlike getHtmlPageLayoutParams, this sets the view size to the scaled page and uses only
	 * left and top margins. Only the top margin is clamped at zero. Example: a screen of 800x1280
	 * and a page of 1000x1400 at ratio 1 give x -100, and y -60 clamped to 0.
	 */
	private static FrameLayout.LayoutParams getHtmlViewLayoutParams (PageBean page, float ratioX, float ratioY) {
		
		if(page == null || page.getPageWidth() == null || page.getPageHeight() == null)
			return null;
		
		int pageWidth = (int) (page.getPageWidth().intValue() * ratioX);
		int pageHeight = (int) (page.getPageHeight().intValue() * ratioY);
		
		int x = (CarlaApplication.getInstance().getScreenWidth() - pageWidth) / 2;
		int y = (CarlaApplication.getInstance().getScreenHeight() - pageHeight) /2;
		FrameLayout.LayoutParams toRet = new FrameLayout.LayoutParams(pageWidth, pageHeight);
		if (y <= 0) {
			y = 0;
		}
		toRet.setMargins(x, y, 0, 0);

		return toRet;
	}
	
	/**
	 * Only the asset's size is scaled; its x and y are not used. A null rect gives null.
	 */
	public static LinearLayout.LayoutParams getPageAssetLayoutParams(PageAsset pageAsset, float ratioX, float ratioY) {

		RectBean rect = pageAsset.getRect();
		
		LinearLayout.LayoutParams toRet;
		if(rect == null) {
			toRet = null;
		}
		else {
			int width = (int) (rect.getWidth().intValue() * ratioX);
			int height = (int) (rect.getHeight().intValue() * ratioY);
			
			toRet = new LinearLayout.LayoutParams(width, height);
		}
	    return toRet;
	}
	
	
	
}
