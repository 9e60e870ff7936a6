// Stands in for the Megvii liveness library's ConUtil (plain stand-in): a device id for the licence request.
package com.megvii.livenesslib.util;

import android.content.Context;

import java.util.UUID;

public class ConUtil {

    public static String getUUIDString(Context context) {
        return UUID.randomUUID().toString();
    }
}
