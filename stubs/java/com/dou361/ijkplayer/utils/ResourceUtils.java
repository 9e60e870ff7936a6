// Stands in for the ijkplayer library's ResourceUtils (plain stand-in): looks a resource id up by type and name.
package com.dou361.ijkplayer.utils;

import android.content.Context;

public class ResourceUtils {

    public static int getResourceIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
