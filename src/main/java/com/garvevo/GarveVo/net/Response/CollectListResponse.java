/*
 * Reply listing favorite entries, each with an id, a time string, and a product name and id.
 */
package com.garvevo.GarveVo.net.Response;

import com.google.gson.annotations.Expose;

import java.util.List;

public class CollectListResponse extends BaseResponse{

    /**
     * The JSON key must be list_favorite exactly, since no other name mapping is declared.
     */
    @Expose
    public List<ListFavoriteBean> list_favorite;

    public class ListFavoriteBean {
        @Expose
        public int id;
        @Expose
        public String markTime;
        @Expose
        public String productName;
        @Expose
        public int product_id;
    }
}
