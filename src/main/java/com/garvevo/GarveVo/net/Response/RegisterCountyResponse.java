/*
 * Same region shape as RegisterCityResponse, but with its own nested RegionsBean type, so lists
 * from the two cannot be mixed.
 */
package com.garvevo.GarveVo.net.Response;

import com.google.gson.annotations.Expose;

import java.util.List;

public class RegisterCountyResponse extends BaseResponse {
    @Expose
    public List<RegionsBean> regions;

    public static class RegionsBean {
        @Expose
        public int id;

        @Expose
        public String name;
        @Expose
        public String level;
        @Expose
        public String regionCode;
        @Expose
        public String regionExtend;
        /**
         * parent and the three lists below are untyped, so their contents come back as Gson's
         * generic values rather than RegionsBean objects.
         */
        @Expose
        public Object parent;
        @Expose
        public List<?> subRegions;
        @Expose
        public List<?> regionStrategies;
        @Expose
        public List<?> companys;
    }
}
