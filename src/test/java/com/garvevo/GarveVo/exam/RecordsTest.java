/*
 * Checks two lists opened from the personal tab: the exam records shown after a practice exam was
 * just submitted, and the favourite courses. Each test taps the tab and its entry, picks up the
 * started activity with startNext, and reads texts from rows found by title.
 */
package com.garvevo.GarveVo.exam;

import android.widget.ListView;

import com.garvevo.GarveVo.AppTestBase;
import com.garvevo.GarveVo.R;
import com.garvevo.GarveVo.ui.CollectActivity;
import com.garvevo.GarveVo.ui.ExamRecordActivity;
import com.garvevo.GarveVo.ui.MainActivity;
import com.garvevo.GarveVo.ui.lessons.ExerciseActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.garvevo.GarveVo.exam.PracticeExamTest.openPractice;
import static org.junit.Assert.assertEquals;

public class RecordsTest extends AppTestBase {

    @Test
    public void examRecordsShowResultJustSubmittedWithState() {
        // a practice exam answered all A: only the second answer is right, 20 points
        MainActivity main = loginToMain();
        ExerciseActivity ex = openPractice(main, "高处作业登高架设作业初训模拟试题1(国家题库)", 212);
        waitFor(() -> "1/5".equals(text(ex, R.id.tv_currentSub)));
        // Each A tap answers one question and moves on, so five taps answer all five. Only
        // question 2 is keyed A, which gives 1 × 20 = 20 points.
        for (int i = 0; i < 5; i++) ex.findViewById(R.id.rb_answerA).performClick();
        ex.findViewById(R.id.rightText).performClick();
        waitFor(() -> "最终得分为：20".equals(ShadowToast.getTextOfLatestToast()));

        main.findViewById(R.id.personLayout).performClick();
        main.findViewById(R.id.exam).performClick();
        ExamRecordActivity records = startNext(main, ExamRecordActivity.class);
        ListView list = records.findViewById(R.id.examlist);
        // newest first: the one just submitted, not passed; the seeded 80 counts as done
        assertEquals("未完成", text(row(list, "高处作业登高架设作业初训模拟试题1(国家题库)"), R.id.exam_state));
        // Child 0 is the top row on screen, so the record just submitted heads the list.
        assertEquals("高处作业登高架设作业初训模拟试题1(国家题库)", text(list.getChildAt(0), R.id.exam_title));
        // The earlier 80-point record of another exam shows as done, while the new 20-point one
        // shows as not done.
        assertEquals("已完成", text(row(list, "危险化学品安全管理考试"), R.id.exam_state));
    }

    @Test
    public void favouritesShowTheUsersCourses() {
        MainActivity main = loginToMain();
        main.findViewById(R.id.personLayout).performClick();
        main.findViewById(R.id.collect).performClick();
        CollectActivity collect = startNext(main, CollectActivity.class);
        ListView list = collect.findViewById(R.id.listv_collect);
        row(list, "低压电工作业初训");
        assertEquals(2, list.getCount());
        assertEquals("危险化学品经营单位主要负责人复训", text(list.getChildAt(0), R.id.title_collect));
    }
}
