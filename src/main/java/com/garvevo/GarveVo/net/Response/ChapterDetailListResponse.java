/*
 * Reply carrying a list of content entries, each filled by Gson from JSON keys that match the
 * field names exactly.
 */
package com.garvevo.GarveVo.net.Response;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ChapterDetailListResponse extends BaseResponse {

    /**
     * Stays null when the reply has no contents key, so check it before iterating.
     */
    @Expose
    public List<ContentsEntity> contents;

    public class ContentsEntity {
        @Expose
        public int id;
        @Expose
        public String contentName;
        @Expose
        public String contentChoose;
        @Expose
        public String state;
        @Expose
        public String videoDuration;
    }
}
