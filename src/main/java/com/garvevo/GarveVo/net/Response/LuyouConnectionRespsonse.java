/*
 * Adds three ints to the common reply, group_state, person_state and contentId, each 0 when
 * missing.
 */
package com.garvevo.GarveVo.net.Response;

import com.google.gson.annotations.Expose;

public class LuyouConnectionRespsonse extends BaseResponse {

    @Expose
    public int group_state;

    @Expose
    public int person_state;

    @Expose
    public int contentId;
}
