/*
 * Sends Volley GET and POST requests through one app-wide RequestQueue that is created lazily,
 * turns Volley errors into toast messages, and loads images into views through a shared xUtils
 * BitmapUtils. get and post build a VolleyRequest and hand it to addRequest, which tags it, turns
 * off caching and sets the retry policy before queueing it. All image methods share the static
 * bitmapUtils and config, so each LoaderImage call changes the placeholder that
 * LoaderImageCallBack uses later. getHttpBitmap is a separate download that blocks the calling
 * thread.
 */
package com.garvevo.GarveVo.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.garvevo.GarveVo.R;
import com.garvevo.GarveVo.config.MyApplication;
import com.garvevo.GarveVo.utils.ViewUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Http请求工具类
 */
public class HttpUtil{

	private static ImageLoader mImageLoader;
	
	/**
	 * Created on the first image call and reused by every later one.
	 */
	private static BitmapUtils bitmapUtils;
	/**
	 * Replaced by each LoaderImage call and reused unchanged by LoaderImageCallBack.
	 */
	private static BitmapDisplayConfig config;
	/**
	 * False, so no request reads from or writes to Volley's response cache.
	 */
	private final static boolean SHOULD_CACHE = false;
	public static RequestQueue mRequestQueue;
	private static final String TAG = "httpUtil";
	/**
	 * The tag is set only when it is non-null, because cancelAll looks requests up by tag; the
	 * queue is built from the application context on the first call.
	 */
	public static void addRequest(Request<?> request, Object tag) {
		if (tag != null) {
			request.setTag(tag);
		}
		if (mRequestQueue == null)
			mRequestQueue = Volley.newRequestQueue(MyApplication.context);

		request.setShouldCache(SHOULD_CACHE);
		// 500000 ms is 500 seconds per attempt; with maxRetries 0 a request fails after its first
		// timeout and is not retried.
		int socketTimeout = 500000;
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		request.setRetryPolicy(policy);
		mRequestQueue.add(request);
	}

	/**
	 * Before addRequest has created the queue there is nothing to cancel. A null tag cancels
	 * nothing.
	 */
	public static void cancelAll(Object tag) {
		if (tag != null && mRequestQueue != null) {
			mRequestQueue.cancelAll(tag);
		}
	}

	/**
	 * GET sends no params; url, callback and cls go to VolleyRequest unchanged.
	 */
	public static void get(String url, VolleyRequestListener callback, Class cls, Object tag) {
		VolleyRequest request = new VolleyRequest(Request.Method.GET, url, null, callback, cls);
		addRequest(request, tag);
	}

	public static void post(String url, RequestParams params, VolleyRequestListener callback, Class cls, Object tag) {
		VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, callback, cls);
		addRequest(request, tag);

	}

	/**
	 * 显示错误响应的弹出窗
	 */
	public static void showErrorToast(VolleyError error) {
		// Order matters: in Volley, NoConnectionError is a subclass of NetworkError, so it must be
		// checked first to get its own text. A MessageError is shown as-is, so a null or empty
		// mMessage shows no toast.
		String errorText = null;
		if (error instanceof MessageError) {
			errorText = ((MessageError) error).mMessage;
		} else if (error instanceof TimeoutError) {
			errorText = "操作超时！";
		} else if (error instanceof ServerError) {
			errorText = "服务器异常！";
		} else if (error instanceof NoConnectionError) {
			errorText = "无法连接到服务器！";
		} else if (error instanceof NetworkError) {
			errorText = "网络异常！";
		} else if (error instanceof BusyError) {
			errorText = "服务器忙！";
		} else {
			errorText = "操作失败！";
		}
		if (errorText != null && !"".equals(errorText)) {
			ViewUtil.showToast(errorText);
		}
	}
	
	public static ImageLoader getImageLoader(){
		return mImageLoader;
	}
	
	
	/**
	 * Uses the big placeholder both while the image loads and when it fails, and stores a fresh
	 * config in the shared field.
	 */
	public static void LoaderImage(String uri,ImageView imageView){

		if(bitmapUtils==null){
			bitmapUtils = new BitmapUtils(MyApplication.getContext());
		}
		Drawable failedDrawable = MyApplication.getContext().getResources().getDrawable(R.mipmap.place_holder_big);
		config = new BitmapDisplayConfig();
		config.setLoadFailedDrawable(failedDrawable);
		config.setLoadingDrawable(failedDrawable);
		bitmapUtils.display(imageView, uri,config);
	}
	
	/**
	 * Same as the two-argument version, but the caller's drawable resource id serves as both the
	 * loading and the failure image.
	 */
	public static void LoaderImage(String uri,ImageView imageView,int defaultImageResid){

		if(bitmapUtils==null){
			bitmapUtils = new BitmapUtils(MyApplication.getContext());
		}
		Drawable failedDrawable = MyApplication.getContext().getResources().getDrawable(defaultImageResid);
		config = new BitmapDisplayConfig();
		config.setLoadFailedDrawable(failedDrawable);
		config.setLoadingDrawable(failedDrawable);
		bitmapUtils.display(imageView, uri,config);
	}
	
	
	/**
	 * When the instance is created here, config is also set to the big placeholder, so
	 * LoaderImageCallBack always finds a config.
	 */
	public static BitmapUtils getBitmapUtils(){
		if(bitmapUtils==null){
			Drawable failedDrawable = MyApplication.getContext().getResources().getDrawable(R.mipmap.place_holder_big);
			config = new BitmapDisplayConfig();
			config.setLoadFailedDrawable(failedDrawable);
			config.setLoadingDrawable(failedDrawable);
			bitmapUtils = new BitmapUtils(MyApplication.getContext());
		}
		return bitmapUtils;
	}
	
	/**
	 * If an instance already exists, the shared config is used as last set; after LoaderImage(uri,
	 * v, someResId), for example, callback loads also show someResId.
	 */
	public static void LoaderImageCallBack(String uri,ImageView imageView,BitmapLoadCallBack<ImageView> callBack){

		if(bitmapUtils==null){
			Drawable failedDrawable = MyApplication.getContext().getResources().getDrawable(R.mipmap.place_holder_big);
			config = new BitmapDisplayConfig();
			config.setLoadFailedDrawable(failedDrawable);
			config.setLoadingDrawable(failedDrawable);
			bitmapUtils = new BitmapUtils(MyApplication.getContext());
		}
		bitmapUtils.display(imageView, uri,config,callBack);
	}
	
	
	
	  /**
	   * Downloads and decodes a bitmap on the calling thread, so it must run off Android's main
	   * thread; it returns null on any exception or when the data cannot be decoded.
	   */
	  public static Bitmap getHttpBitmap(String url) {  
	        Bitmap bitmap = null;  
	        HttpURLConnection conn = null;
	        try {  
	            URL myFileUrl = new URL(url);  
	            conn = (HttpURLConnection) myFileUrl.openConnection();  
	            // Only connecting is limited, to 6000 ms; reading has no timeout set.
	            conn.setConnectTimeout(6000);
	            conn.setDoInput(true);  
	            conn.setUseCaches(false);  
	            InputStream is = conn.getInputStream();  
	            bitmap = BitmapFactory.decodeStream(is);  
	            is.close(); 
	        } catch (Exception e) {  
	            e.printStackTrace();  
	        } finally {
	            if (conn != null) conn.disconnect();
	        }  
	        return bitmap;  
	    }  
}
