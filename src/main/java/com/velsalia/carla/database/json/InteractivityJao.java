/*
 * Builds an interactivity bean of a caller-chosen subclass from two JSON object texts, an
 * attribute object and a rectangle object. The two are merged into one object before Gson binds it
 * to the class.
 */
package com.velsalia.carla.database.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velsalia.carla.manager.GsonManager;
import com.velsalia.carla.model.InteractivityBean;

import java.util.Map;
import java.util.Set;

public class InteractivityJao {
    public static InteractivityBean getInteractivity(String attribute, String rect, Class<? extends InteractivityBean> className) {
        JsonObject attrJson = GsonManager.getParserInstance().parse(attribute).getAsJsonObject();
        JsonObject rectJson = GsonManager.getParserInstance().parse(rect).getAsJsonObject();
        Set<Map.Entry<String, JsonElement>> keys = rectJson.entrySet();
        for (Map.Entry<String, JsonElement> key : keys) {
            // Rect members are added onto the attribute object, so a key present in both ends up
            // with the rect value.
            attrJson.add(key.getKey(), key.getValue());
        }
        return GsonManager.getGsonInstance().fromJson(attrJson, className);
    }
}
