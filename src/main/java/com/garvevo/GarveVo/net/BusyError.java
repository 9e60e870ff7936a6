/*
 * VolleyError subtype with no message; showErrorToast turns it into a server-busy text.
 */
package com.garvevo.GarveVo.net;

import com.android.volley.VolleyError;

public class BusyError extends VolleyError{
	
	public BusyError(){}

}
