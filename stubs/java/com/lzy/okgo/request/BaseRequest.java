// Stand-in for the OkGo library's request builder (2.x calls): written from this app's calls, handing on to okhttp3.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BaseRequest<T> {

    private final OkHttpClient mClient;
    private final String mMethod;
    private final String mUrl;
    private Object mTag;
    private boolean mMultipart;
    private final Headers.Builder mHeaders = new Headers.Builder();
    private final Map<String, File> mFiles = new LinkedHashMap<>();

    public BaseRequest(OkHttpClient client, String method, String url) {
        mClient = client;
        mMethod = method;
        mUrl = url;
    }

    public BaseRequest<T> tag(Object tag) {
        mTag = tag;
        return this;
    }

    public BaseRequest<T> headers(String key, String value) {
        mHeaders.add(key, value);
        return this;
    }

    public BaseRequest<T> isMultipart(boolean multipart) {
        mMultipart = multipart;
        return this;
    }

    public BaseRequest<T> params(String key, File file) {
        mFiles.put(key, file);
        return this;
    }

    /**
     * Only onSuccess or onError is called here, whereas OkGo's execute also calls the callback's
     * onBefore before the request and onAfter once it ends.
     */
    public void execute(final StringCallback callback) {
        Request.Builder builder = new Request.Builder().url(mUrl).tag(mTag).headers(mHeaders.build());
        if ("POST".equals(mMethod)) {
            if (mMultipart || !mFiles.isEmpty()) {
                MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, File> e : mFiles.entrySet()) {
                    body.addFormDataPart(e.getKey(), e.getValue().getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), e.getValue()));
                }
                builder.post(body.build());
            } else {
                builder.post(new FormBody.Builder().build());
            }
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        mClient.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                handler.post(() -> callback.onError(call, null, e));
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                final String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                handler.post(() -> {
                    if (response.isSuccessful()) {
                        callback.onSuccess(body, call, response);
                    } else {
                        callback.onError(call, response, new IOException("HTTP " + response.code()));
                    }
                });
            }
        });
    }
}
