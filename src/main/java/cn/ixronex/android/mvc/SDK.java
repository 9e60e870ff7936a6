/*
 * Constants sent as the type and sdkVersion fields of the app-validation request.
 */
package cn.ixronex.android.mvc;

public interface SDK {
	final String TYPE = "2";
	final String VERSION = "3.4.1";
}
