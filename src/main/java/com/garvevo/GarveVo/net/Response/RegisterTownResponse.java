/*
 * Same region shape as the city and county replies, with its own nested RegionsBean that cannot be
 * mixed with theirs.
 */
package com.garvevo.GarveVo.net.Response;

import com.google.gson.annotations.Expose;

import java.util.List;

public class RegisterTownResponse extends BaseResponse {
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
         * Untyped like its counterparts, so nested regions and companies arrive as generic maps
         * and lists.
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
