/*
 * Callback pair that receives either a parsed reply or a Volley error.
 */
package com.garvevo.GarveVo.net;

import com.android.volley.VolleyError;

import java.io.IOException;

public interface VolleyRequestListener<T> {

	void onSuccess(final T response) throws IOException;

	void onNetError(VolleyError volleyError);
}
