/*
 * Tests the practice exam screen reached from the exams tab. openPractice taps an exam row, takes
 * the started ExerciseActivity and checks its examId extra. The tests then answer by clicking
 * radio buttons, read toasts as feedback, and count submitted scores through
 * CourseExamTest.scores. One test takes a five-question exam through to its score, one uses an
 * exam id the server lacks, and one checks that exam titles stay unique when the fragment's view
 * is rebuilt.
 */
package com.garvevo.GarveVo.exam;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.garvevo.GarveVo.AppTestBase;
import com.garvevo.GarveVo.R;
import com.garvevo.GarveVo.net.Response.ExamTitleEntity;
import com.garvevo.GarveVo.ui.MainActivity;
import com.garvevo.GarveVo.ui.lessons.ExerciseActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static com.garvevo.GarveVo.exam.CourseExamTest.scores;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PracticeExamTest extends AppTestBase {

    @Test
    public void practiceExamLoadsShowsAnswersAndSubmitsScore() throws Exception {
        ExerciseActivity ex = openPractice(loginToMain(), "高处作业登高架设作业初训模拟试题1(国家题库)", 212);
        // The counter reading 1/5 shows that the questions have loaded; the assertions below
        // depend on it.
        waitFor(() -> "1/5".equals(text(ex, R.id.tv_currentSub)));
        assertEquals("高处作业登高架设作业初训模拟试题1(国家题库)", text(ex, R.id.tv_examName));
        assertEquals("高处作业是指在坠落高度基准面多少米以上有可能坠落的高处进行的作业？", text(ex, R.id.tv_examTitle));
        assertEquals("C.3", text(ex, R.id.rb_answerC));

        ex.findViewById(R.id.tv_nextSub).performClick();
        // Next with no choice is refused with a toast. The counter stays on question 1, as the 2/5
        // after answering B shows.
        assertEquals("请选择答案", ShadowToast.getTextOfLatestToast());
        ex.findViewById(R.id.tv_correctSub).performClick();
        assertEquals(View.VISIBLE, ex.findViewById(R.id.tv_answer).getVisibility());
        assertEquals("本题正确答案是B", text(ex, R.id.tv_answer));

        // each answer moves on; a true/false question hides C; the third answer is wrong
        ex.findViewById(R.id.rb_answerB).performClick();
        assertEquals("2/5", text(ex, R.id.tv_currentSub));
        assertEquals("登高架设作业人员必须持证上岗。", text(ex, R.id.tv_examTitle));
        assertEquals(View.GONE, ex.findViewById(R.id.tv_answer).getVisibility());
        assertEquals(View.GONE, ex.findViewById(R.id.rb_answerC).getVisibility());
        int[] radios = {R.id.rb_answerA, R.id.rb_answerB, R.id.rb_answerC};
        // Answering moves on to 3/5. A is the keyed answer of question 2, as RecordsTest's all-A
        // run shows.
        ex.findViewById(R.id.rb_answerA).performClick();
        // 上一题 from the next, unanswered question shows the answer checked
        ex.findViewById(R.id.tv_lastSub).performClick();
        assertEquals("2/5", text(ex, R.id.tv_currentSub));
        assertTrue(((RadioButton) ex.findViewById(R.id.rb_answerA)).isChecked());
        ex.findViewById(R.id.tv_nextSub).performClick();
        // radios[a - 'A'] maps each letter to its button, for example 'C' to index 2. A answers
        // question 3, C question 4 and B question 5, and the last answer stays on 5/5 because
        // there is no next question.
        for (char a : "ACB".toCharArray()) ex.findViewById(radios[a - 'A']).performClick();
        assertEquals("5/5", text(ex, R.id.tv_currentSub));
        assertEquals("当前是最后一题！", ShadowToast.getTextOfLatestToast());

        // The count is taken before submitting so that exactly one new record can be checked
        // afterwards.
        int before = scores().size();
        ex.findViewById(R.id.rightText).performClick();
        // Five questions at 20 points each, with only question 3 wrong (A), give 4 × 20 = 80.
        waitFor(() -> "最终得分为：80".equals(ShadowToast.getTextOfLatestToast()));
        // Advancing the looper by 1.5 s lets the screen finish and show its second toast.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(ex.isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, scores().size());
        // Index 0 is expected to hold the record just sent, with both its score and its exam id.
        assertEquals(80, scores().get(0).getAsJsonObject().get("examScore").getAsInt());
        assertEquals(212, scores().get(0).getAsJsonObject().get("examId").getAsInt());
    }

    @Test
    public void practiceExamThatFailsToLoadTakesAnswerAndSubmitTapsQuietly() {
        // the server holds no practice exam 213
        ExerciseActivity ex = openPractice(loginToMain(), "高处作业登高架设作业初训模拟试题2(国家题库)", 213);
        waitFor(() -> "试卷不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Because the load failed, an answer tap only brings the choose-an-answer toast, and the
        // submit tap only brings a toast, without a crash.
        ex.findViewById(R.id.rb_answerA).performClick();
        assertEquals("请选择答案", ShadowToast.getTextOfLatestToast());
        ex.findViewById(R.id.rightText).performClick();
        // The leading space is part of the expected toast text.
        assertEquals(" 尚有题目未完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void examRowsHaveTheirOwnTitlesAndShowOnceWhenTheViewIsMadeAgain() {
        MainActivity main = loginToMain();
        main.findViewById(R.id.examLayout).performClick();
        ShadowLooper.idleMainLooper();
        ListAdapter rows = ((ListView) main.findViewById(R.id.exam_listView)).getAdapter();
        Set<String> titles = new HashSet<>();
        // Titles are trimmed before they go into the set, so rows that differ only in surrounding
        // spaces count as one. The size check below fails on any repeat.
        for (int i = 0; i < rows.getCount(); i++) titles.add(((ExamTitleEntity) rows.getItem(i)).getTitle().trim());
        assertEquals(rows.getCount(), titles.size());
        assertTrue(titles.contains("安全生产管理人员烟花爆竹经营单位初训模拟试题7(国家题库)"));
        assertTrue(titles.contains("特种作业人员危险化学品安全作业重氮化工艺作业初训模拟试题8(国家题库)"));

        // the fragment's view is made again while the fragment stays, as on coming back from the back stack
        Fragment exam = main.getSupportFragmentManager().findFragmentByTag("mExamFragment");
        // commitNow runs each transaction at once, so the view is destroyed and created again
        // before the count is read. An unchanged count shows that the rows were not added a second
        // time.
        main.getSupportFragmentManager().beginTransaction().detach(exam).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(exam).commitNow();
        assertEquals(titles.size(), ((ListView) main.findViewById(R.id.exam_listView)).getAdapter().getCount());
    }

    /** Opens the exams tab and taps the practice exam with the given title. */
    static ExerciseActivity openPractice(MainActivity main, String title, int examId) {
        main.findViewById(R.id.examLayout).performClick();
        row(main.findViewById(R.id.exam_listView), title).performClick();
        ExerciseActivity ex = startNext(main, ExerciseActivity.class);
        // The extra is read with a default of 0, so a start without examId fails this check.
        assertEquals(examId, ex.getIntent().getIntExtra("examId", 0));
        return ex;
    }
}
