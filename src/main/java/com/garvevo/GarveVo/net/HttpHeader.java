package com.garvevo.GarveVo.net;

import android.content.Context;

import com.garvevo.GarveVo.utils.SharePreferenceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求头：带上登录后的session，服务器据此识别用户
 */
public class HttpHeader {

	private static HttpHeader instance;

	private HttpHeader() {
	}

	public static HttpHeader getInstance(Context context) {
		if (instance == null) {
			instance = new HttpHeader();
		}
		return instance;
	}

	/**
	 * Built on every call, so a session saved after login is sent from the next request on.
	 */
	public Map<String, String> getHeaderMap() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Cookie", "JSESSIONID=" + SharePreferenceUtils.getSessionId());
		return headers;
	}
}
