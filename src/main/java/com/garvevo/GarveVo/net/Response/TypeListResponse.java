/*
 * Reply listing dictionary entries, each with an id, a type, a prefix, a value and a parent.
 */
package com.garvevo.GarveVo.net.Response;

import com.google.gson.annotations.Expose;

import java.util.List;

public class TypeListResponse extends BaseResponse {
    @Expose
    public List<DicsBean> dics;

    public static class DicsBean {
        @Expose
        public int id;
        @Expose
        public String type;
        /**
         * Untyped, so Gson returns whatever generic value the JSON holds (a map for an object,
         * null if absent) rather than a DicsBean.
         */
        @Expose
        public Object parentDic;
        @Expose
        public String prefix;
        @Expose
        public String value;
    }
}
