/*
 * Parses JSON text into an ArticleBean through the app's shared parser and Gson instances;
 * malformed or non-object JSON makes Gson throw.
 */
package com.velsalia.carla.database.json;

import com.google.gson.JsonObject;
import com.velsalia.carla.manager.GsonManager;
import com.velsalia.carla.model.ArticleBean;

public class ArticleJao {
    public static ArticleBean getArticle(String attribute) {
        JsonObject attrJson = GsonManager.getParserInstance().parse(attribute).getAsJsonObject();
        return GsonManager.getGsonInstance().fromJson(attrJson, ArticleBean.class);
    }
}
