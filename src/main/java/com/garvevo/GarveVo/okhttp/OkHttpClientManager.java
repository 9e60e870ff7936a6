/*
 * Performs blocking GET requests through one shared OkHttp client and returns the response body as
 * text.
 */
package com.garvevo.GarveVo.okhttp;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpClientManager {

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * 同步GET请求，返回响应体
     */
    public static String getAsString(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        // execute blocks the calling thread until the response arrives, so callers must not run
        // this on the UI thread.
        Response response = client.newCall(request).execute();
        return response.body().string();
    }
}
