/*
 * Reply listing chapters with their order and content counts, with each JSON object in chapters
 * mapped onto a ChaptersEntity.
 */
package com.garvevo.GarveVo.net.Response;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ChapterResponse extends BaseResponse {
    @Expose
    public List<ChaptersEntity> chapters;

    public class ChaptersEntity {
        @Expose
        public int id;
        @Expose
        public String chapterName;
        @Expose
        public int chapterOrder;
        /**
         * The primitive counters here read 0 when their keys are absent, the same as a real zero.
         */
        @Expose
        public int contentNum;
        @Expose
        public int learnedNum;
    }
}
