/*
 * VolleyError carrying a display text in the public mMessage field; super() leaves Volley's own
 * message unset.
 */
package com.garvevo.GarveVo.net;

import com.android.volley.VolleyError;

public class MessageError extends VolleyError{
	

	/**
	 * 错误信息
	 */
	public String mMessage;

	public MessageError(String message) {
		super();
		this.mMessage = message;
	}
}
