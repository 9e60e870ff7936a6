/*
 * Adds an int id to the common reply, 0 when the key is missing.
 */
package com.garvevo.GarveVo.net.Response;

import com.google.gson.annotations.Expose;

public class SignInResponse extends BaseResponse {
    @Expose
    public int id;
}
