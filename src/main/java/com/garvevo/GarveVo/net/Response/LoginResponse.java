/*
 * Login reply holding the session id and the user id, both marked with @Expose for Gson.
 */
package com.garvevo.GarveVo.net.Response;

import com.google.gson.annotations.Expose;

public class LoginResponse extends BaseResponse {
    @Expose
    public String JSESSIONID;
    @Expose
    public int id;
}
