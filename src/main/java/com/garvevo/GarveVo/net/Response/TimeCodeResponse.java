/*
 * Reply under the same timeAndCode key as TimeAndCodeResponse, but each entry keeps time and code
 * as unparsed strings.
 */
package com.garvevo.GarveVo.net.Response;

import com.google.gson.annotations.Expose;

import java.util.List;

public class TimeCodeResponse extends BaseResponse {

    @Expose
    public List<TimeAndCodeBean> timeAndCode;

    public static class TimeAndCodeBean {
        @Expose
        public String time;
        @Expose
        public String code;
    }
}
