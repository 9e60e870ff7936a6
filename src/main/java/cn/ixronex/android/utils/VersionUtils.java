/*
 * Checks whether the running platform is Honeycomb or newer.
 */
package cn.ixronex.android.utils;

import android.os.Build;

public class VersionUtils {

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
