/*
 * Reply listing regions, each with an id, a name, and level, code and extension strings.
 */
package com.garvevo.GarveVo.net.Response;

import com.google.gson.annotations.Expose;

import java.util.List;

public class RegisterCityResponse extends BaseResponse {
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
         * These fields are untyped, so Gson fills them with its generic maps, lists, strings,
         * numbers and booleans. Callers must inspect or cast what comes back.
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
