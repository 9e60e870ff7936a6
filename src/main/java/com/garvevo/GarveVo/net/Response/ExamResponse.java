/*
 * Reply describing one exam and its questions. exam holds the totals, timing and pass rate, and
 * questions holds each question with its options. questionsBean holds a single question of the
 * same type. Gson reads every field by its exact name.
 */
package com.garvevo.GarveVo.net.Response;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ExamResponse extends BaseResponse {
    @Expose
    public ExamBean exam;
    @Expose
    public List<QuestionsBean> questions;

    /**
     * This field is separate from questions: Gson fills it only when the reply has a questionsBean
     * key, and otherwise it stays null.
     */
    @Expose
    public QuestionsBean questionsBean;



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
         * One option of a question; isAnswer is a per-option flag read straight from JSON, false
         * when absent.
         */
        public static class OptionsBean {
            @Expose
            public boolean isAnswer;
            @Expose
            public String option;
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
