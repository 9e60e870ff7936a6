package com.garvevo.GarveVo.net;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数，VolleyRequest把它转成json作为请求体
 */
public class RequestParams {

	private final Map<String, Object> urlParams = new HashMap<String, Object>();

	public void put(String key, String value) {
		urlParams.put(key, value);
	}

	public void put(String key, int value) {
		urlParams.put(key, value);
	}

	public void put(String key, long value) {
		urlParams.put(key, value);
	}

	/**
	 * A json body cannot carry the file's content, so the file's path is sent.
	 */
	public void put(String key, File file) {
		urlParams.put(key, file.getAbsolutePath());
	}

	public Map<String, Object> getUrlParams() {
		return urlParams;
	}
}
