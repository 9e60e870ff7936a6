/*
 * Static view helpers used by screens such as RegisterPhoneActivity: toasts, soft-keyboard show
 * and hide, and a double-press exit check. canExit keeps its own static press time, separate from
 * the one in ApplicationUtils.
 */
package com.garvevo.GarveVo.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.garvevo.GarveVo.config.MyApplication;

public class ViewUtil {

	private static long clickTime;

	/**
	 * 显示Toast消息
	 * @param message
     */
	public static void showToast(String message) {
		// Passes the message straight to Toast with no null or empty check, and uses the context
		// held in MyApplication.context.
		Toast.makeText(MyApplication.context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 隐藏输入法
	 * @param mContext
     */
	public static void hideSystemKeyBoard(Context mContext) {
		// Acts only when the context, the focused view and its window token are all present; the
		// context must still be an Activity for the cast.
		if (mContext != null &&
				((Activity) mContext).getCurrentFocus() != null &&
				((Activity) mContext).getCurrentFocus().getWindowToken() != null)
			((InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 显示输入法
	 * @param mContext
	 */
	public static void showSystemKeyBoard(Context mContext) {
		if (mContext != null &&
				((Activity) mContext).getCurrentFocus() != null &&
				((Activity) mContext).getCurrentFocus().getWindowToken() != null)
			((InputMethodManager) mContext
					.getSystemService(mContext.INPUT_METHOD_SERVICE))
					.showSoftInput(((Activity) mContext).getCurrentFocus(),
							InputMethodManager.SHOW_FORCED);
	}

	/**
	 * Uses the given view rather than the current focus; hiding passes flags 0.
	 */
	public static void doKeyBoard(Context context,View view,boolean showInput){
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

		if(showInput){
			imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		}else{
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}


	/**
	 * 退出时需要点击两次
	 * 在Activity点击返回判断是否真正需要退出
	 * @return
	 */
	public static boolean canExit(){
		long currentTime = System.currentTimeMillis();
		boolean flag;
		// Example: the first call compares against 0 and returns false; a second call 300 ms later
		// returns true.
		if(currentTime-clickTime>800){
			showToast("再次点击返回退出应用");
			flag = false;
		}else{
			flag = true;
		}

		clickTime = currentTime;
		return flag;
	}


}
