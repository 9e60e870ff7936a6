/*
 * Adds the faceId string to the common reply, null when the reply omits it.
 */
package com.garvevo.GarveVo.net.Response;

import com.google.gson.annotations.Expose;

public class FaceIdResponse extends BaseResponse {
    @Expose
    public String faceId;
}
