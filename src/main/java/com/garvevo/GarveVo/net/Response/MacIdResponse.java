/*
 * Adds an int id to the common reply, defaulting to 0 if absent.
 */
package com.garvevo.GarveVo.net.Response;

import com.google.gson.annotations.Expose;

public class MacIdResponse extends BaseResponse {

    @Expose
    public int id;
}
