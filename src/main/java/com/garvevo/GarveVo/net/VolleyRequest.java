/*
 * Adapts Volley's Request to this app's JSON API: the constructor turns the RequestParams into a
 * JSON string once, and getBody sends it as UTF-8 along with the shared header map. On a reply,
 * the body is first read as a BaseResponse to check its status, and only then is the same text
 * parsed into the caller's class. Network, status and parse failures all reach the listener
 * through onNetError.
 */
package com.garvevo.GarveVo.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.garvevo.GarveVo.config.MyApplication;
import com.garvevo.GarveVo.net.Response.BaseResponse;
import com.iznet.libraries.utils.JsonMapper;
import com.iznet.libraries.utils.LogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class VolleyRequest<T> extends Request<T> {

	private static final String PROTOCOL_CHARSET = "utf-8";

	private static final String PROTOCOL_CONTENT_TYPE =
			String.format("application/json; charset=%s", PROTOCOL_CHARSET);

	private final VolleyRequestListener mListener;

	private RequestParams parameters;

	private String mRequestBody;

	private Class<T> mClass;

	public VolleyRequest(int method, String url, final RequestParams params, final VolleyRequestListener<T> listener,
						 Class<T> cls) {
		// The error listener is created inside the super call, so it captures the listener
		// argument, since mListener is not yet assigned; with a null listener, errors are silent.
		super(method, url, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				if (listener != null) {
					listener.onNetError(volleyError);
				}
			}
		});

		mClass = cls;
		parameters = params;

		// Must run after parameters is assigned, because it reads that field.
		generateParams();

		mListener = listener;
	}

	private void generateParams() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();

		if (parameters != null) {
			paramsMap.putAll(parameters.getUrlParams());
		}

		mRequestBody = JsonMapper.toJson(paramsMap);
		LogUtil.i("http", "requestBody = " + mRequestBody);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return HttpHeader.getInstance(MyApplication.context).getHeaderMap();
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// With getBody overridden, the request body comes only from the JSON string, not from form
		// parameters.
		return null;
	}

	@Override
	public byte[] getBody() {
		byte[] body = null;
		try {
			body = mRequestBody == null ? null : mRequestBody.getBytes(PROTOCOL_CHARSET);
		} catch (UnsupportedEncodingException uee) {
			VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
					mRequestBody, PROTOCOL_CHARSET);
		}
		return body;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response<T> retVal = null;
		try {
			String jsonString = new String(response.data, "utf-8");
			System.out.println(jsonString);
			BaseResponse baseResponse = JsonMapper.fromJson(jsonString, BaseResponse.class);
			// A false status turns a reply that succeeded over HTTP into a MessageError carrying
			// the server's msg.
			if (!baseResponse.status) {
				retVal = Response.error(new MessageError(baseResponse.msg));
			} else {
				retVal = Response.success(JsonMapper.fromJson(jsonString, mClass),
						HttpHeaderParser.parseCacheHeaders(response));
			}
		} catch (Exception e) {
			e.printStackTrace();
			retVal = Response.error(new ParseError(e));
		}

		return retVal;
	}

	@Override
	protected void deliverResponse(final T response) {
		// Null results are dropped, and an IOException thrown by onSuccess is printed but not
		// rethrown.
		if (response != null && mListener != null) {
			try {
				mListener.onSuccess(response);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String getBodyContentType() {
		return PROTOCOL_CONTENT_TYPE;
	}
}
