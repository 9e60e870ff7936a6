/*
 * Reply with the same exam and question shape as ExamResponse. It declares status and msg itself
 * instead of extending BaseResponse, so it cannot be passed where a BaseResponse is expected. Its
 * nested ExamBean and QuestionsBean are distinct types from ExamResponse's despite having
 * identical fields.
 */
package com.garvevo.GarveVo.net.Response;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ExerciseResponse {
    @Expose
    public boolean status;
    @Expose
    public String msg;
    @Expose
    public ExamBean exam;
    @Expose
    public List<QuestionsBean> questions;

    public static class ExamBean {
        @Expose
        public double passRate;
        @Expose
        public int totalNum;
        @Expose
        public int examTime;
        @Expose
        public int examType;
        @Expose
        public int totalScore;
        @Expose
        public int id;
        @Expose
        public String name;
    }

    public static class QuestionsBean {
        /**
         * The field order differs from ExamResponse.QuestionsBean.OptionsBean, but Gson maps by
         * name, so order has no effect.
         */
        public static class OptionsBean {
            @Expose
            public String option;
            @Expose
            public boolean isAnswer;
        }

        @Expose
        public String title;
        @Expose
        public String questionType;
        @Expose
        public String answer;
        @Expose
        public int questionScore;
        @Expose
        public int id;
        @Expose
        public List<OptionsBean> options;
    }
}
