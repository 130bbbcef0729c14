/*
 * Hosts one article as a fragment. A factory builds its view, and the view is tagged with the
 * article's position from the model's index map. Message objects arrive through register, and a
 * LifeCycle flag decides whether a newly added one is registered at once or left for onResume.
 * interceptGesture calls turnOff on the view's direct parent when that parent is an IssueView.
 */
package com.velsalia.carla.displaymanager;

import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.velsalia.carla.controller.CarlaApplication;
import com.velsalia.carla.factory.ArticleFactory;
import com.velsalia.carla.message.Message;
import com.velsalia.carla.message.Messenger;
import com.velsalia.carla.model.ArticleBean;
import com.velsalia.carla.type.OrientationType;
import com.velsalia.carla.view.ArticleView;
import com.velsalia.carla.view.IssueView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Fragment showing one article. It keeps its Messages by id and has their receivers registered
 * with LocalBroadcastManager only between onResume and onPause.
 */
public class ArticleDisplayManager extends Fragment implements Messenger {
    public static final String ARG_PAGE = "page";
    private ArticleBean article;
    /**
     * Is ACTIVE only between onResume and onPause; register reads it to decide whether to register
     * a receiver at once.
     */
    private LifeCycle myCycle = LifeCycle.INACTIVE;
    /**
     * Created lazily on the first register, so it stays null for a fragment that never receives a
     * message; the lifecycle methods check for that.
     */
    private Map<String, Message> messageList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The article is held only in a field and not in the arguments Bundle, so an instance
        // recreated by the system has a null article and onCreateView returns no view.
        setRetainInstance(false);
    }

    private enum LifeCycle {
        ACTIVE, INACTIVE
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArticleView toRet;
        if (article == null) {
            toRet = null;
        } else {
            toRet = ArticleFactory.getArticleView(inflater, this);
            if (toRet != null) {
                // The index map is chosen by the article's orientation and keyed by article URI;
                // an article missing from the map leaves the view without a tag.
                Map<String, Integer> map = CarlaApplication.getInstance().getModel().getIndexMap(OrientationType.isPortrait(article.getOrientation()));
                Integer index = map.get(article.getArticleUri());
                if (index != null) {
                    // The tag holds the index as a string, so index 3 becomes "3".
                    toRet.setTag(index.toString());
                }
            } else {
                toRet = null;
            }
        }
        return toRet;
    }

    @Override
    public void onResume() {
        super.onResume();

        myCycle = LifeCycle.ACTIVE;
        if (messageList != null) {
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getActivity());
            for (Message msg : messageList.values()) {
                manager.registerReceiver(msg.getAction(), msg.getTargetFilter());
            }
        }
    }

    @Override
    public void onPause() {
        if (messageList != null) {
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getActivity());
            for (Message msg : messageList.values()) {
                // Receivers are removed but the messages stay in the map, so the next onResume
                // registers all of them again.
                manager.unregisterReceiver(msg.getAction());
            }
        }
        myCycle = LifeCycle.INACTIVE;
        super.onPause();
    }

    /**
     * obtain the drawable object from asset folder
     *
     * @param imagePath the path of image under the asset folder
     * @return the drawable, or null if the asset could not be opened
     */
    public Drawable loadDataFromAsset(Context con, String imagePath) {
        Drawable drawable = null;
        // Try-with-resources closes the asset stream whether decoding succeeds or not; an
        // IOException leaves the result null.
        try (InputStream in = con.getAssets().open(imagePath)) {
            drawable = Drawable.createFromStream(in, null);
        } catch (IOException e) {

        }
        return drawable;
    }

    /**
     * Sets the article directly on the new fragment's field; see onCreate for what this means
     * after the fragment is recreated.
     */
    public static Fragment getDisplayManager(ArticleBean article) {
        ArticleDisplayManager toRet = new ArticleDisplayManager();
        toRet.setArticle(article);
        return toRet;
    }

    public void setArticle(ArticleBean article) {
        this.article = article;
    }

    @Override
    public void register(Message message) {
        if (message == null) {
            return;
        }
        if (messageList == null) {
            messageList = new HashMap<String, Message>();
        }
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getActivity());
        // Replacing a message that has an existing id first removes the old receiver, so at most
        // one receiver per id stays registered.
        if (messageList.containsKey(message.getId())) {
            manager.unregisterReceiver(messageList.get(message.getId()).getAction());
        }
        messageList.put(message.getId(), message);
        // While paused the message is only stored, and onResume registers it later.
        if (myCycle == LifeCycle.ACTIVE) {
            manager.registerReceiver(message.getAction(), message.getTargetFilter());
        }
    }

    @Override
    public ArticleBean getArticle() {
        return article;
    }

    @Override
    public void interceptGesture() {
        // Only the direct parent of the view is checked; any other parent leaves gestures
        // unchanged.
        ViewParent parentView = getView().getParent();
        if (parentView instanceof IssueView) {
            ((IssueView) parentView).turnOff();
        }
    }
}
