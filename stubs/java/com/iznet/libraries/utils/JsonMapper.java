// Stand-in for the iznet libraries' JsonMapper: written from this app's calls, handing on to Gson.
package com.iznet.libraries.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Maps only fields marked @Expose: every response field that is read from the server carries it,
 * and the few that do not (OrderListResponse.OrderEntity.per/value) are set by the app itself.
 */
public class JsonMapper {

    private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }
}
