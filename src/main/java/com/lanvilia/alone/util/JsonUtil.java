/*
 * Turns JSON text into plain Java collections: the public toMap parses an object, the private
 * toMap copies each key, and toValue converts each value, recursing through nested objects and
 * arrays to any depth.
 */
package com.lanvilia.alone.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class JsonUtil {
    /**
     * A JSON object as a HashMap, its objects as HashMaps and its arrays as lists; null for null or bad JSON.
     */
    public static HashMap<String, Object> toMap(String json) {
        if (json == null) {
            return null;
        }
        try {
            return toMap(new JSONObject(json));
        } catch (JSONException e) {
            // Malformed text gives null, and so does valid JSON whose top level is not an object,
            // such as [1].
            return null;
        }
    }

    private static HashMap<String, Object> toMap(JSONObject object) throws JSONException {
        HashMap<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        // JSONObject.NULL becomes Java null, so {"a":null} maps a to null; strings, numbers and
        // booleans pass through as parsed.
        return value == JSONObject.NULL ? null : value;
    }
}
