package com.velsalia.carla.factory;

import android.util.Log;
import android.view.LayoutInflater;

import com.velsalia.carla.controller.CarlaApplication;
import com.velsalia.carla.message.Messenger;
import com.velsalia.carla.type.PageType;
import com.velsalia.carla.util.LogUtil;
import com.velsalia.carla.view.ArticleView;

import java.lang.reflect.Constructor;

/**
 * To dynamically create ArticleView for PageSequence
 * 
 * The ArticleView MUST have a constructor with arguments
 * android.view.LayoutInflater and
 * com.velsalia.carla.message.Messenger and as the argument
 * of Factory. And the ArticleView MUST implement ArticleView interface.
 */
public class ArticleFactory {

    private final static String TAG = "ArticleFactory";

    /**
     * To get ArticleView from Factory
     * 
     * @param aInflater
     * @param aViewPagerContainer
     * @return
     */
    public static ArticleView getArticleView(final LayoutInflater aInflater, final Messenger aViewPagerContainer) {
        // Stays null on every failure path, so callers must handle a null view.
        ArticleView result = null;
        Class<?> articleViewClass = null;

        try {
            PageType type = PageType.getType(aViewPagerContainer.getArticle().getPageType());

            Log.i(TAG, "type,pageNumber: " + aViewPagerContainer.getArticle().getPageType() + ","
                    + aViewPagerContainer.getArticle().getPageNumber());

            // A page type with no registered class gives null here; getConstructor then throws,
            // and the catch turns that into a null result.
            articleViewClass = CarlaApplication.getInstance().getSettings().getArticleViews().get(type);

            // Only a public constructor declared as exactly (LayoutInflater, Messenger) is found;
            // anything else throws NoSuchMethodException.
            Constructor<?> articleViewClassConstructor = articleViewClass.getConstructor(
                    LayoutInflater.class, Messenger.class);

            Object articleView = articleViewClassConstructor.newInstance(aInflater, aViewPagerContainer);

            // A class that does not implement ArticleView is still constructed, then dropped with
            // a null result.
            result = (articleView instanceof ArticleView) ? (ArticleView) articleView : null;

        } catch (Exception e) {
            // Failures are logged, not rethrown.
            Log.e(TAG, "Fail to retrieve the article view from Factory.\n" + e.toString());
            Log.e(TAG, LogUtil.getStackTraceAsString(e));
        }

        return result;
    }
}
