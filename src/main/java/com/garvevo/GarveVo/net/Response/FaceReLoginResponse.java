/*
 * Extends the common reply with an int code and a long expiration value.
 */
package com.garvevo.GarveVo.net.Response;

import com.google.gson.annotations.Expose;

public class FaceReLoginResponse extends BaseResponse{
    @Expose
    public int code;
    @Expose
    public long expiration;
}
