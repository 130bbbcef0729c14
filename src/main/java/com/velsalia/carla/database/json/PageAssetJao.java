/*
 * Builds a PageAsset by merging a JSON attribute object with a JSON rectangle object and binding
 * the result with the shared Gson instance.
 */
package com.velsalia.carla.database.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velsalia.carla.manager.GsonManager;
import com.velsalia.carla.model.PageAsset;

import java.util.Map;
import java.util.Set;

public class PageAssetJao {
    public static PageAsset getPageAsset(String attribute, String rect) {
        JsonObject attrJson = GsonManager.getParserInstance().parse(attribute).getAsJsonObject();
        JsonObject rectJson = GsonManager.getParserInstance().parse(rect).getAsJsonObject();
        Set<Map.Entry<String, JsonElement>> keys = rectJson.entrySet();
        for (Map.Entry<String, JsonElement> key : keys) {
            // A key present in both objects ends up with the rect value, because JsonObject.add
            // replaces any existing member.
            attrJson.add(key.getKey(), key.getValue());
        }
        return GsonManager.getGsonInstance().fromJson(attrJson, PageAsset.class);
    }
}
