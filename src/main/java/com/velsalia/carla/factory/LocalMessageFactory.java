package com.velsalia.carla.factory;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.velsalia.carla.constants.Constants;
import com.velsalia.carla.type.InteractivityType;

/**
 * Action strings and extra keys are the contract with receivers, so renaming one stops delivery
 * without any error.
 */
public class LocalMessageFactory {

    /**
     * Broadcast a "JumpToPage" message
     * 
     * @param aContext
     * @param aPageUri
     * @param aPageZeroBasedNumber
     * @param aIsArticlePortrait
     */
    public static void sendJumpToPageMessage(final Context aContext, final String aPageUri,
            final int aPageZeroBasedNumber, final boolean aIsArticlePortrait) {
        // The article page number is always sent as 0; only the target page number varies.
        Intent intent = new Intent(Constants.INTERACTIVE_JUMP_TO_PAGE);

        /* Indicate the orientation of the Article */
        intent.putExtra(Constants.CURRENT_ARTICLE_ORIENTATION, aIsArticlePortrait);

        /* Article Zero Base Number is always 0 */
        intent.putExtra(Constants.CURRENT_ARTICLE_PAGE_NUM, 0);
        intent.putExtra(Constants.CURRENT_ARTICLE_PAGE_URI, aPageUri);

        /* To which Page, zero base number */
        intent.putExtra(Constants.CURRENT_ARTICLE_SUB_PAGE_NUM, aPageZeroBasedNumber);

        // Asynchronous: the broadcast is queued and receivers run later on the main thread.
        LocalBroadcastManager.getInstance(aContext).sendBroadcast(intent);
    }

    /**
     * Broadcast a "Jump to URL" message
     * 
     * @param aContext
     * @param aUri
     */
    public static void sendJumpToUrlMessage(final Context aContext, final String aUri) {
        // The extra key is spelled exactly as receivers expect it.
        Intent intent = new Intent(Constants.INTERACTIVE_JUMP_TO_URL);
        intent.putExtra(Constants.JUMP_TO_CHROME_URL, aUri);
        LocalBroadcastManager.getInstance(aContext).sendBroadcast(intent);
    }

    /**
     * Broadcast a "child view tapped" message
     * 
     * @param aContext
     */
    public static void sendChildViewTappedMessage(final Context aContext) {
        // Carries no extras; the action alone is the signal.
        Intent intent = new Intent(Constants.CHILD_VIEW_TAPPED);
        LocalBroadcastManager.getInstance(aContext).sendBroadcast(intent);
    }

    /**
     * Same as calling sendAction(final Context aContext, final String
     * aCommonActionType, final Integer aControlAction, final String aInteractivityID, String[] aOtherArguments)
     * 
     * @param aContext
     * @param aInteractivityType
     * @param aControlAction
     * @param aInteractivityID
     */
    public static void sendAction(final Context aContext, final InteractivityType aInteractivityType,
            final Integer aControlAction, final String aInteractivityID) {
        // aInteractivityType must not be null, because it is dereferenced to get the action
        // string.
        sendAction(aContext, aInteractivityType.getTypeInString(), aControlAction, aInteractivityID, null);
    }
    
    /**
     * Same as calling sendAction(final Context aContext, final String
     * aCommonActionType, final Integer aControlAction, final String aInteractivityID, String[] aOtherArguments)
     * 
     * @param aContext
     * @param aInteractivityType
     * @param aControlAction
     * @param aInteractivityID
     * @param aOtherArguments
     */
    public static void sendAction(final Context aContext, final InteractivityType aInteractivityType,
            final Integer aControlAction, final String aInteractivityID, String[] aOtherArguments) {
        sendAction(aContext, aInteractivityType.getTypeInString(), aControlAction, aInteractivityID, aOtherArguments);
    }

    /**
     * Broadcast an action synchronously; null arguments are left out of the Intent
     * 
     * @param aContext
     * @param aCommonActionType
     * @param aControlAction
     * @param aInteractivityID
     * @param aOtherArguments
     */
    public static void sendAction(final Context aContext, final String aCommonActionType,
            final Integer aControlAction, final String aInteractivityID, String[] aOtherArguments) {
        // The type string is the Intent action, so only receivers filtering on that exact string
        // get it.
        Intent intent = new Intent(aCommonActionType);

        // Null arguments are left out, so receivers can use hasExtra to tell a value that was not
        // given.
        if (aInteractivityID != null) {
            intent.putExtra(Constants.TARGETID, aInteractivityID);
        }

        if (aControlAction != null) {
            intent.putExtra(Constants.ACTION_TYPE, aControlAction);
        }

        if (aOtherArguments != null) {
            intent.putExtra(Constants.NON_TARGETID, aOtherArguments);
        }

        // Unlike the jump messages, this blocks until every matching receiver has run.
        LocalBroadcastManager.getInstance(aContext).sendBroadcastSync(intent);
    }
}
