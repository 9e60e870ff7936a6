/*
 * Runs course exams end to end against the stub server. tapExam logs in, opens a product's
 * services, taps one service and then the exam button. The tests answer with the radio buttons,
 * jump between questions through the question-list dialog, submit, and compare the toast score
 * with the record the server stored. examQuestions swaps exam 10's question list under the server
 * lock and returns the old list for restoring. scores reads the seeded user's results newest
 * first, so before-and-after counts show one new record per submission.
 */
package com.garvevo.GarveVo.exam;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garvevo.GarveVo.AppTestBase;
import com.garvevo.GarveVo.R;
import com.garvevo.GarveVo.ui.MainActivity;
import com.garvevo.GarveVo.ui.lessons.ChapterActivity;
import com.garvevo.GarveVo.ui.lessons.ChildClassActivity;
import com.garvevo.GarveVo.ui.lessons.ExamActivity;
import com.garvevo.GarveVo.utils.SharePreferenceUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CourseExamTest extends AppTestBase {

    @Test
    public void courseExamAnswersJumpsAndSubmitsScore() throws Exception {
        // Counted first, so the check after submission shows exactly one new record.
        int before = scores().size();
        ExamActivity exam = startNext(tapExam("低压电工作业初训", "低压电器设备"), ExamActivity.class);
        TextView question = exam.findViewById(R.id.examText);
        waitFor(() -> "低压电器设备考试".equals(text(exam, R.id.themeText)));
        assertEquals("(单选)1.我国安全电压额定值的等级不包括下列哪项？", question.getText().toString());

        // Submitting with unanswered questions is refused with a toast.
        exam.findViewById(R.id.rightText).performClick();
        assertEquals("尚有题目未完成", ShadowToast.getTextOfLatestToast());

        // a single choice moves on by itself; the first answer is wrong (A, not C)
        int[] radios = {R.id.radioA, R.id.radioB, R.id.radioC, R.id.radioD};
        // Nine single-choice answers, one per question from 1 to 9, each click moving on, so
        // question 10 shows afterwards; only the first is wrong.
        for (char a : "ABADBACCC".toCharArray()) exam.findViewById(radios[a - 'A']).performClick();
        assertEquals("(多选)10.下列哪些属于个人安全防护用品？", question.getText().toString());
        // Multiple choice does not move on by itself, so A, B and D all end up checked on question
        // 10.
        for (int r : new int[]{R.id.radioA, R.id.radioB, R.id.radioD}) exam.findViewById(r).performClick();
        exam.findViewById(R.id.nextText).performClick();
        assertEquals("已是最后一题", ShadowToast.getTextOfLatestToast());

        // Jumping back through the list shows question 1 with its stored answer A.
        pickInList(exam, 0);
        assertTrue(question.getText().toString().startsWith("(单选)1."));
        assertEquals("A", checked(exam, radios));
        pickInList(exam, 9);
        assertEquals("ABD", checked(exam, radios));

        exam.findViewById(R.id.rightText).performClick();
        // Nine right answers at 10 points each gives 90.
        assertEquals("最终得分为：90", ShadowToast.getTextOfLatestToast());
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonArray after = scores();
        assertEquals(before + 1, after.size());
        // Index 0 is the newest record, this submission, taken on exam 10.
        assertEquals(10, after.get(0).getAsJsonObject().get("examId").getAsInt());
        assertEquals(90, after.get(0).getAsJsonObject().get("examScore").getAsInt());
    }

    @Test
    public void examOfThreeQuestionsKeepsEachAnswerAsShown() {
        // 低压电器设备's exam as multiple choice (ABD), single choice (C), the same multiple choice again
        JsonArray ids = new JsonArray();
        // Ids 11, 1, 11: question 11 appears twice, so answers must be kept per position, not per
        // question id.
        for (int id : new int[]{11, 1, 11}) ids.add(id);
        // Keeps the previous list so that finally can put it back.
        JsonArray seeded = examQuestions(ids);
        try {
            int before = scores().size();
            ExamActivity exam = startNext(tapExam("低压电工作业初训", "低压电器设备"), ExamActivity.class);
            waitFor(() -> "低压电器设备考试".equals(text(exam, R.id.themeText)));
            exam.findViewById(R.id.viewExamBtn).performClick();
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            // The list dialog has one row per seeded question, three in all.
            assertEquals(3, find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).getAdapter().getCount());
            ShadowDialog.getLatestDialog().dismiss();

            int[] radios = {R.id.radioA, R.id.radioB, R.id.radioC, R.id.radioD};
            for (int r : new int[]{R.id.radioA, R.id.radioB, R.id.radioD}) exam.findViewById(r).performClick();
            // Multiple choice needs the next button to move on.
            exam.findViewById(R.id.nextText).performClick();
            // Question 2 is single choice, so checking C moves on to question 3.
            exam.findViewById(R.id.radioC).performClick();
            assertEquals("(多选)3.下列哪些属于个人安全防护用品？", text(exam, R.id.examText));
            // Question 3 shares question 1's id yet shows no checks: question 1's answers are not
            // carried over.
            assertEquals("", checked(exam, radios));
            // the last question is answered A and B only and submitted as shown, without 下一题
            for (int r : new int[]{R.id.radioA, R.id.radioB}) exam.findViewById(r).performClick();
            exam.findViewById(R.id.rightText).performClick();
            // Questions 1 and 2 are right and the partial answer on 3 is wrong: two at 10 points
            // gives 20.
            assertEquals("最终得分为：20", ShadowToast.getTextOfLatestToast());
            waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(before + 1, scores().size());
            assertEquals(20, scores().get(0).getAsJsonObject().get("examScore").getAsInt());
        } finally {
            // Restores exam 10's list even after a failed assertion, so other tests see the seeded
            // exam.
            examQuestions(seeded);
        }
    }

    @Test
    public void examThatCannotBeJoinedSaysWhyAndCloses() {
        loginToMain();
        // 低压电工基础知识 is not yet studied, so the server refuses its exam
        SharePreferenceUtils.initServiceId(1);
        // The test expects the refusal toast and the activity finishing on its own.
        ExamActivity exam = Robolectric.buildActivity(ExamActivity.class).setup().get();
        waitFor(exam::isFinishing);
        assertEquals("课程尚未学完，不能参加考试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serviceThatMayNotBeTestedSaysSo() {
        ChildClassActivity child = tapExam("高处作业登高架设作业初训", "登高架设安全技术");
        assertEquals("不能进行考试", ShadowToast.getTextOfLatestToast());
        assertTrue(child.isFinishing());
    }

    @Test
    public void examJoinsTheTappedServiceNotTheLastShown() {
        // 低压电工基础知识 is not yet studied; 低压电器设备, shown below it, may be tested
        ChildClassActivity child = tapExam("低压电工作业初训", "低压电工基础知识");
        // The same toast as for the untestable service, so the exam request used the tapped row
        // and not the last one shown.
        assertEquals("不能进行考试", ShadowToast.getTextOfLatestToast());
        assertTrue(child.isFinishing());
    }

    /** From the courses tab opens the product's services, taps the service (its chapters open) and then 进入考试. */
    static ChildClassActivity tapExam(String product, String service) {
        MainActivity main = loginToMain();
        // row waits until the list has loaded a row showing the product's name; the click goes to
        // that row's lessonLayout.
        row(main.findViewById(R.id.classList), product).findViewById(R.id.lessonLayout).performClick();
        ChildClassActivity child = startNext(main, ChildClassActivity.class);
        row(child.findViewById(R.id.classList), service).findViewById(R.id.lessonLayout).performClick();
        // Waits for the chapters screen, then presses the exam button on the service list.
        waitForStart(child, ChapterActivity.class);
        child.findViewById(R.id.rightText).performClick();
        return child;
    }

    static void pickInList(ExamActivity exam, int position) {
        exam.findViewById(R.id.viewExamBtn).performClick();
        // Advances the main looper by 500 ms so that the dialog appears before it is searched.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // Rows are labelled with one-based numbers, so position 9 carries the number 10.
        assertEquals("第" + (position + 1) + "题", list.getAdapter().getItem(position));
        list.performItemClick(null, position, position);
        // Picking a row must also close the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    static String checked(ExamActivity a, int[] radios) {
        StringBuilder s = new StringBuilder();
        // Letters follow the order of the radios: A, B and D checked gives "ABD".
        for (int i = 0; i < radios.length; i++) if (((RadioButton) a.findViewById(radios[i])).isChecked()) s.append((char) ('A' + i));
        return s.toString();
    }

    static <T extends View> T find(View v, Class<T> type) {
        // Depth-first search that returns the first match in child order, or null when there is
        // none.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    /** Sets the questions of exam 10 on the server; returns those it had. */
    static JsonArray examQuestions(JsonArray ids) {
        return server(data -> {
            for (JsonElement e : data.getAsJsonArray("exams")) {
                JsonObject exam = e.getAsJsonObject();
                // Exam 10 is the one whose score the tests above check.
                if (exam.get("id").getAsInt() == 10) {
                    JsonArray had = exam.getAsJsonArray("questions");
                    // add replaces the questions member, while the old array is returned as it
                    // was.
                    exam.add("questions", ids);
                    return had;
                }
            }
            throw new AssertionError("no exam 10");
        });
    }

    /** The seeded user's exam results as the server holds them, newest first (read beside the app). */
    static JsonArray scores() {
        return server(data -> {
            JsonArray all = data.getAsJsonArray("examScores"), mine = new JsonArray();
            // Walks from the end so that the last-stored record comes first, and deep-copies each
            // one so later server changes leave the result as read.
            for (int k = all.size() - 1; k >= 0; k--) if (all.get(k).getAsJsonObject().get("personId").getAsInt() == 1) mine.add(all.get(k).deepCopy());
            return mine;
        });
    }
}
