package com.garvevo.GarveVo.net;

import android.util.Base64;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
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
	 * The json body carries the file's content as Base64 text; a file that can't be read is left out.
	 */
	public void put(String key, File file) {
		try {
			urlParams.put(key, Base64.encodeToString(FileUtils.readFileToByteArray(file), Base64.NO_WRAP));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public Map<String, Object> getUrlParams() {
		return urlParams;
	}
}
