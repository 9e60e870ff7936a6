/*
 * Reply listing exam records, where each PesBean pairs an exam id with a score and a date string.
 */
package com.garvevo.GarveVo.net.Response;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ExamListResponse extends BaseResponse {

    @Expose
    public List<PesBean> pes;

    public static class PesBean {
        @Expose
        public int examId;
        /**
         * Defaults to 0 when absent, so a missing score looks like a zero score.
         */
        @Expose
        public int examScore;
        @Expose
        public String examDate;
        @Expose
        public int id;
        @Expose
        public String name;
    }
}
