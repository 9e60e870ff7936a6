/*
 * Gathers static UI helpers: a double-press exit check, a toast that skips null or empty text,
 * soft-keyboard show and hide, window brightness, and Drawable-to-Bitmap conversion. canExit keeps
 * its last-press time in a static field that all callers share.
 */
package com.garvevo.GarveVo.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.garvevo.GarveVo.config.MyApplication;

public class ApplicationUtils {

	/**
	 * Time of the previous canExit call in epoch milliseconds. It starts at 0, so the first call
	 * always sees a huge gap and returns false.
	 */
	private static long clickTime;

	/**
	 * Example: a press at t=10000 is more than 800 ms after the last one, so it shows the hint and
	 * returns false; a press at t=10500 is 500 ms later and returns true. The time is updated on
	 * every call, so presses spaced 900 ms apart never exit.
	 */
	public static boolean canExit(){
		long currentTime = System.currentTimeMillis();
		boolean flag;
		if(currentTime-clickTime>800){
			ApplicationUtils.showToast("再次点击返回退出应用");
			flag = false;
		}else{
			flag = true;
		}
		
		clickTime = currentTime;
		return flag;
	}
	/**
	 * 显示Toast的消息
	 * 
	 * @param text
	 */
	public static void showToast(String text) {
		if (text == null)
			return;
		if ("".equals(text))
			return;
		Toast.makeText(MyApplication.getContext(), text, Toast.LENGTH_SHORT).show();

	}

	/**
	 * 关闭软键盘
	 */
	public static void hideSystemKeyBoard(Context mContext) {
		// The context must be an Activity or the cast throws; with no focused view nothing
		// happens.
		if (((Activity) mContext).getCurrentFocus() != null)
			((InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}


	/**
	 * 打开软键盘
	 */
	public static void showSystemKeyBoard(Context mContext) {
		if (((Activity) mContext).getCurrentFocus() != null)
			((InputMethodManager) mContext
				.getSystemService(mContext.INPUT_METHOD_SERVICE))
				.showSoftInput(((Activity) mContext).getCurrentFocus(),
						InputMethodManager.SHOW_FORCED);
	}

	/**
	 * Works from a given view instead of the current focus, so it also works when nothing is
	 * focused.
	 */
	public static void doKeyBoard(Context context,View view,boolean showInput){
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		if(showInput){
			imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		}else{
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
	public static void adjustScreenBrightness(Activity activity,float level) {
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		// Window brightness runs from 0 to 1, and a negative value falls back to the user's system
		// setting.
		params.screenBrightness = level;
		activity.getWindow().setAttributes(params);
	}
	
	/**
	 * 将图标转换为位图
	 * 
	 * @param drawable
	 * @return
	 */
	public static Bitmap drawableToBitmap(final Drawable drawable) {
		Bitmap bitmap = null;

		if (drawable != null) {
			// Any Drawable that is not a BitmapDrawable throws ClassCastException here; a null
			// drawable returns null.
			BitmapDrawable bd = (BitmapDrawable) drawable;
			bitmap = bd.getBitmap();
		}
		return bitmap;
	}
}
