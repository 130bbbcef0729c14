package com.velsalia.carla.util;

import android.view.ViewGroup;
import android.view.ViewParent;

import com.velsalia.carla.view.ArticleView;
import com.velsalia.carla.view.IssueView;

/**
 * <p>Handle the touch interception of the parents for the interactivities.</p>
 */
public class TouchUtil {
    
    /**
     * <p>Pass the disallow-intercept flag to each parent up to the nearest ArticleView or
     * IssueView.</p>
     * 
     * @param disallowIntercept
     *            boolean flag that indicates parent wants allow/intercept touch event
     * @param vg
     *            interactivity view
     */
    public static void touchOnParent(boolean disallowIntercept, ViewGroup vg) {
        ViewParent toRet = vg.getParent();
        
        // The walk stops below the nearest ArticleView or IssueView, so those keep their own
        // interception. With neither above, every ancestor up to the root gets the flag.
        while (toRet != null && !(toRet instanceof ArticleView) && 
                !(toRet instanceof IssueView)) {
            toRet.requestDisallowInterceptTouchEvent(disallowIntercept);
            toRet = toRet.getParent();
        }
    }
}
