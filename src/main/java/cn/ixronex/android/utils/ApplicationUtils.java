/*
 * Lazily creates one shared instance that holds the application context. Its methods read the
 * version name and version code from the package manager's record of this app's own package. A
 * missing package is rethrown as an unchecked SystemException.
 */
package cn.ixronex.android.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.ixronex.android.lang.SystemException;

/**
 * Version details of the running application, read from its package info.
 */
public class ApplicationUtils {
	private static ApplicationUtils instance;

	private final Context context;

	private ApplicationUtils(Context context) {
		// Keeping the application context means the instance does not hold on to the activity that
		// first asked for it.
		this.context = context.getApplicationContext();
	}

	public static ApplicationUtils getInstance(Context context) {
		if (instance == null) {
			instance = new ApplicationUtils(context);
		}
		return instance;
	}

	public String getAppVersionName() {
		return getPackageInfo().versionName;
	}

	public int getAppVersionCode() {
		return getPackageInfo().versionCode;
	}

	private PackageInfo getPackageInfo() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new SystemException(e);
		}
	}
}
