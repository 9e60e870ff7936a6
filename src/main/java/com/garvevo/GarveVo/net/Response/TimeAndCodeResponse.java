/*
 * Reply listing time and code pairs, with time as a long and code as an int.
 */
package com.garvevo.GarveVo.net.Response;

import com.google.gson.annotations.Expose;

import java.util.List;

public class TimeAndCodeResponse  extends BaseResponse{
    @Expose
    public List<TimeAndCode> timeAndCode;



    /**
     * Differs from TimeCodeResponse.TimeAndCodeBean, which keeps both values as strings.
     */
    public static class TimeAndCode{
        @Expose
        public long time;
        @Expose
        public int code;
    }
}
