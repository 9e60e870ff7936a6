// Stand-in for the iznet libraries' LogUtil: written from this app's calls.
package com.iznet.libraries.utils;

import android.util.Log;

public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
