/*
 * Wraps one shared, thread-safe Gson instance. It turns objects into JSON, and JSON into untyped
 * maps or lists of maps.
 */
package com.lab.web.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * JSON text to maps and back; numbers in maps come back as Double.
 */
public class GsonUtil {
    private static final Gson gson = new Gson();

    public static String toGsonString(Object object) {
        return gson.toJson(object);
    }

    public static Map<String, Object> changeGsonToMaps(String json) {
        // The anonymous TypeToken subclass keeps the generic type at runtime. Nested objects
        // become maps too, and null or empty text gives null.
        return gson.fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
    }

    public static List<Map<String, Object>> changeGsonToListMaps(String json) {
        return gson.fromJson(json, new TypeToken<List<Map<String, Object>>>() {}.getType());
    }
}
