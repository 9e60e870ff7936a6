// Stand-in for the OkGo library's StringCallback (2.x calls): written from this app's calls.
package com.lzy.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Called on the UI thread with the body of a successful (2xx) response; otherwise onError, whose
 * response is null when none arrived.
 */
public abstract class StringCallback {

    public abstract void onSuccess(String body, Call call, Response response);

    public void onError(Call call, Response response, Exception e) {
    }
}
