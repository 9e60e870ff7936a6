package cn.ixronex.android.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * Appends the params to the url as name=value pairs joined by "&", after "?" or, when the url
	 * already has a query, after "&". With encode set, names and values are URL-encoded as UTF-8.
	 */
	public static String buildQueryString(String url, Map<String, String> params, boolean encode)
			throws UnsupportedEncodingException {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(encode ? URLEncoder.encode(param.getKey(), "UTF-8") : param.getKey());
			query.append('=');
			query.append(encode ? URLEncoder.encode(param.getValue(), "UTF-8") : param.getValue());
		}
		return url + (url.indexOf('?') < 0 ? "?" : "&") + query;
	}
}
