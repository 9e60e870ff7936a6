/*
 * Adds an int code and a long expiration to the common reply.
 */
package com.garvevo.GarveVo.net.Response;

import com.google.gson.annotations.Expose;

public class VerificationCodeResponse extends BaseResponse{
    @Expose
    public int code;
    @Expose
    public long expiration;
}
