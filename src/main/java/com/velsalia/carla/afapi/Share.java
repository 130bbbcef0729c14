/*
 * Hands a title and link from the page to the system share sheet as a plain-text send intent, so
 * the user picks the target app.
 */
package com.velsalia.carla.afapi;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;

import com.velsalia.carla.view.WebViewLayout;

import java.util.HashMap;

/**
 * API for call share method of the native. Share with the shared activities,
 * use the selected one to perform shared action.
 */
public class Share {
    public static class Post implements Processor {
        @Override
        public void process(WebViewLayout webViewLayout, HashMap<String, String> request,
                Activity activity) {
            Intent shareIntent = new Intent(
                    android.content.Intent.ACTION_SEND);

            shareIntent.setType("text/plain");
            String postBody = "";

            // A non-empty title becomes the subject and also starts the body, followed by two
            // spaces and a newline.
            if (request.get("title") != null && request.get("title").length() > 0) {
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, request.get("title"));
                postBody = request.get("title") + "  \n";
            }
            if (request.get("url") != null && request.get("url").length() > 0) {
                // The url passes through Html.fromHtml, so markup and entities become plain text;
                // e.g. title "Hi" and url "a&amp;b" give the body "Hi  \na&b".
                postBody += Html.fromHtml(request.get("url"));
            }
            // When neither field is set, no text extra is added and the chooser still opens.
            if (postBody.length() > 0) {
                shareIntent.putExtra(Intent.EXTRA_TEXT, postBody);
            }

            activity.startActivity(Intent.createChooser(shareIntent,
                    request.get("service")));
        }
    }
}
