/*
 * Static helpers that read device and bitmap facts from the Android framework: the ANDROID_ID
 * setting, a bitmap's pixel byte count and the context's display metrics.
 */
package cn.ixronex.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.util.DisplayMetrics;

public class AndroidUtils {

	/**
	 * The device's ANDROID_ID.
	 */
	public static String getUUID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Size of the bitmap's pixels in bytes.
	 */
	public static int getBitmapSize(Bitmap bitmap) {
		return bitmap.getByteCount();
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
