// Stand-in for the OkGo library's OkGo (2.x calls): written from this app's calls, handing on to okhttp3.
package com.lzy.okgo;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.OkHttpClient;

public class OkGo {

    static final OkHttpClient CLIENT = new OkHttpClient();

    public static <T> BaseRequest<T> get(String url) {
        return new BaseRequest<>(CLIENT, "GET", url);
    }

    public static <T> BaseRequest<T> post(String url) {
        return new BaseRequest<>(CLIENT, "POST", url);
    }
}
