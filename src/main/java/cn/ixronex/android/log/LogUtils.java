package cn.ixronex.android.log;

import android.util.Log;

/**
 * android.util.Log behind one switch; nothing is logged while it is off.
 */
public class LogUtils {
	private static boolean logEnabled = true;

	public static boolean isLogEnabled() {
		return logEnabled;
	}

	public static void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	public static void d(String tag, String msg) {
		if (logEnabled) {
			Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (logEnabled) {
			Log.e(tag, msg, tr);
		}
	}
}
