/*
 * Common reply envelope: Gson fills msg and status, and every subclass here inherits both.
 */
package com.garvevo.GarveVo.net.Response;

import com.google.gson.annotations.Expose;

public class BaseResponse {
    @Expose
    public String msg;
    @Expose
    public boolean status;
}
