/*
 * Standalone reply with status, msg and imgPath; it does not extend BaseResponse.
 */
package com.garvevo.GarveVo.net.Response;

import com.google.gson.annotations.Expose;

public class UploadResponse {
    @Expose
    public boolean status;

    @Expose
    public String msg;

    @Expose
    public String imgPath;
}
