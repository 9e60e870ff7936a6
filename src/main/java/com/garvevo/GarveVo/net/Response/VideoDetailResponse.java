/*
 * Reply describing one video content item: its URL, its name, a duration as both an int and a
 * string, the last study record, a list of study records and a list of question groups. The study
 * records appear twice with identical fields but separate types, so lastStudyHistory cannot be
 * added to list_studyHistory without copying. Question groups nest down to choice objects.
 */
package com.garvevo.GarveVo.net.Response;

import com.google.gson.annotations.Expose;

import java.util.List;

public class VideoDetailResponse extends BaseResponse {

    @Expose
    public int duration;
    @Expose
    public String contentUrl;
    @Expose
    public int id;
    @Expose
    public String contentName;

    @Expose
    public LastStudyHistoryEntity lastStudyHistory;
    @Expose
    public String videoDuration;
    @Expose
    public List<List_studyHistoryEntity> list_studyHistory;
    @Expose
    public List<QuestionListEntity> questionList;

    /**
     * Start and end each come as a date string plus separate minute and second ints. finished is
     * an int, not a boolean, so it holds whatever number the server sends.
     */
    public class List_studyHistoryEntity {
        @Expose
        public String startTimeDate;
        @Expose
        public String endTimeDate;
        @Expose
        public int startTimeMinute;
        @Expose
        public int startTimeSecond;
        @Expose
        public int endTimeMinute;
        @Expose
        public int endTimeSecond;
        @Expose
        public String timeInterval;
        @Expose
        public int vid;
        @Expose
        public int finished;
    }

    /**
     * Field for field the same as List_studyHistoryEntity. Gson fills it from the single
     * lastStudyHistory object, and it stays null if that key is absent.
     */
    public class LastStudyHistoryEntity {
        @Expose
        public String startTimeDate;
        @Expose
        public String endTimeDate;
        @Expose
        public int startTimeMinute;
        @Expose
        public int startTimeSecond;
        @Expose
        public int endTimeMinute;
        @Expose
        public int endTimeSecond;
        @Expose
        public String timeInterval;
        @Expose
        public int vid;
        @Expose
        public int finished;
    }

    public class QuestionListEntity {
        /**
         * minitue is the exact JSON key, and renaming the field breaks the mapping.
         */
        @Expose
        public int minitue;
        @Expose
        public int second;
        @Expose
        public List<QuestionEntity> question;

        public class QuestionEntity {
            @Expose
            public ChoiceEntity choice;
            @Expose
            public String key;
            @Expose
            public String title;

            /**
             * Only the keys A and B are captured, and Gson skips any other choice keys in the
             * JSON.
             */
            public class ChoiceEntity {
                @Expose
                public String A;
                @Expose
                public String B;
            }
        }
    }
}
