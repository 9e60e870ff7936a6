/*
 * Standalone reply with only status and sign; it does not extend BaseResponse and has no msg
 * field.
 */
package com.garvevo.GarveVo.net.Response;

import com.google.gson.annotations.Expose;

public class InOrOutResponse {
    @Expose
    public boolean status;
    @Expose
    public int sign;
}
