/*
 * Reply holding a status flag and a topNews list. It does not extend BaseResponse, so there is no
 * msg.
 */
package com.garvevo.GarveVo.net.Response;

import com.google.gson.annotations.Expose;

import java.util.List;

public class NewsDetailResponse {
    @Expose
    public boolean status;
    @Expose
    public List<TopNewsBean> topNews;

    /**
     * Has the same fields as NewsResponse.TopNewsBean but is a separate type, so entries from the
     * two replies are not interchangeable.
     */
    public static class TopNewsBean {
        @Expose
        public int id;
        @Expose
        public String title;
        @Expose
        public String content;
        @Expose
        public String titleImage;
        @Expose
        public String lastUpdate;
        @Expose
        public String summary;
    }
}
