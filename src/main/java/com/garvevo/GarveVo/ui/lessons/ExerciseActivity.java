/*
 * Runs one fetched exam a question at a time. initData loads the question list for the examId
 * passed in the launching intent, onClick moves between questions and submits, and
 * onCheckedChanged stores the chosen letter for each question index. currentIndex is the shared
 * cursor into both mQuestionsBeen and myAnswer. Picking an option stores the letter through the
 * checked-change callback, then the click handler clicks the next-question view, so answering also
 * advances. On submit, sumScore totals the score locally, the score is sent, and mHandler closes
 * the screen after a short delay.
 */
package com.garvevo.GarveVo.ui.lessons;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garvevo.GarveVo.R;
import com.garvevo.GarveVo.net.HttpUtil;
import com.garvevo.GarveVo.net.RequestClient;
import com.garvevo.GarveVo.net.Response.ExerciseResponse;
import com.garvevo.GarveVo.net.VolleyRequestListener;
import com.garvevo.GarveVo.ui.BaseActivity;
import com.garvevo.GarveVo.utils.ViewUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as checked-change listener for the three option buttons, which record answers, and
 * handles clicks from the option buttons, navigation views and submit text through the onClick
 * override.
 */
public class ExerciseActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private TextView tv_lastSub;
    private TextView tv_nextSub;
    private TextView tv_examName;
    private TextView tv_examTitle;
    private TextView tv_currentSub;
    private TextView tv_correctSub;
    private TextView tv_answer;
    private RadioButton radioA, radioB, radioC;
    private static final String TAG = "ExerciseActivity";
    /**
     * Defaults to 0 when the intent carries no extra; the same id goes to both the load request
     * and the score submission.
     */
    private int examId = 0;
    /**
     * Zero-based position in mQuestionsBeen; the on-screen counter shows currentIndex + 1.
     */
    private int currentIndex = 0;
    private List<ExerciseResponse.QuestionsBean> mQuestionsBeen = new ArrayList<>();//题库表
    /**
     * Index i holds "A", "B" or "C" for question i, or null while unanswered; the fixed size of
     * 200 caps how many questions can be recorded.
     */
    private String[] myAnswer = new String[200];//选择的答案
    /**
     * Filled alongside myAnswer, but scoring compares against the answer held in mQuestionsBeen,
     * not against this array.
     */
    private String[] correctAnswer = new String[200];//正确答案
    private String answer = "";
    /**
     * Kept in a field so the asynchronous submit callback can show the same total that was sent.
     */
    int totalScore = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise);
        setTitle("国家题库", Boolean.TRUE);
        examId = getIntent().getIntExtra("examId", 0);
        findView();
        initData();
    }

    private void findView() {
        // rightText is inherited from BaseActivity and is turned into the submit button; it
        // reports clicks to this activity's onClick.
        rightText = (TextView) findViewById(R.id.rightText);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("提交考试");
        rightText.setTextColor(getResources().getColor(R.color.white));
        //去掉默认图片
        rightText.setCompoundDrawables(null, null, null, null);
        rightText.setOnClickListener(this);
        radioA = (RadioButton) findViewById(R.id.rb_answerA);
        radioB = (RadioButton) findViewById(R.id.rb_answerB);
        radioC = (RadioButton) findViewById(R.id.rb_answerC);
        tv_examTitle = (TextView) findViewById(R.id.tv_examTitle);
        tv_examName = (TextView) findViewById(R.id.tv_examName);
        tv_answer = (TextView) findViewById(R.id.tv_answer);
        tv_currentSub = (TextView) findViewById(R.id.tv_currentSub);
        // Each option gets two listeners: the checked-change one records the letter, and the click
        // one advances to the next question.
        radioA.setOnClickListener(this);
        radioB.setOnClickListener(this);
        radioC.setOnClickListener(this);
        radioA.setOnCheckedChangeListener(this);
        radioB.setOnCheckedChangeListener(this);
        radioC.setOnCheckedChangeListener(this);
        tv_lastSub = (TextView) findViewById(R.id.tv_lastSub);
        tv_nextSub = (TextView) findViewById(R.id.tv_nextSub);
        tv_correctSub = (TextView) findViewById(R.id.tv_correctSub);
        tv_lastSub.setOnClickListener(this);
        tv_nextSub.setOnClickListener(this);
        tv_correctSub.setOnClickListener(this);

    }

    private void initData() {
        RequestClient.join_exercise(examId, new VolleyRequestListener<ExerciseResponse>() {
            @Override
            public void onSuccess(ExerciseResponse response) throws IOException {
                tv_examName.setText("" + response.exam.name);
                // Clearing before addAll makes each successful response replace the list rather
                // than append to it.
                mQuestionsBeen.clear();
                mQuestionsBeen.addAll(response.questions);
                // With no questions the views stay blank and the counter is not set; submit and
                // onCheckedChanged both check for an empty list before indexing.
                if (mQuestionsBeen.isEmpty()) {
                    return;
                }
                // Only the first question is drawn here; a type other than "1" or "3" sets no
                // title or options, only the counter below.
                if (response.questions.get(0).questionType.equals("1")) {
                    tv_examTitle.setText(response.questions.get(0).title);
                    radioA.setText("A." + response.questions.get(0).options.get(0).option);
                    radioB.setText("B." + response.questions.get(0).options.get(1).option);
                    radioC.setText("C." + response.questions.get(0).options.get(2).option);
                    // The correct-answer text is filled in now but stays hidden until the
                    // tv_correctSub view is clicked.
                    tv_answer.setVisibility(View.GONE);
                    tv_answer.setText("本题正确答案是" + mQuestionsBeen.get(currentIndex).answer);
                } else if (response.questions.get(0).questionType.equals("3")) {
                    // Type "3" questions have two options, so the third button is hidden.
                    radioC.setVisibility(View.GONE);
                    tv_examTitle.setText(response.questions.get(0).title);
                    radioA.setText("A." + response.questions.get(0).options.get(0).option);
                    radioB.setText("B." + response.questions.get(0).options.get(1).option);
                    tv_answer.setVisibility(View.GONE);
                    tv_answer.setText("本题正确答案是" + mQuestionsBeen.get(currentIndex).answer);

                }
                // For example, a five-question exam shows "1/5".
                tv_currentSub.setText("1/" + mQuestionsBeen.size());
            }

            @Override
            public void onNetError(VolleyError error) {
                HttpUtil.showErrorToast(error);
            }
        }, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backText:
                finish();
                break;
            case R.id.rightText:
                // Only the last slot is checked because the next-question handler refuses to
                // advance until the current question has an answer, so an answered last question
                // means every earlier slot is filled, which sumScore relies on.
                if (mQuestionsBeen.isEmpty() || myAnswer[mQuestionsBeen.size() - 1] == null) {
                    ViewUtil.showToast(" 尚有题目未完成");
                    return;
                } else {
                    totalScore = sumScore();
                    RequestClient.sumbit_examscore(totalScore, examId, new VolleyRequestListener() {
                        @Override
                        public void onSuccess(Object response) throws IOException {
                            ViewUtil.showToast("最终得分为：" + totalScore);
                            // The 1500 ms delay leaves the score toast on screen before message 1
                            // shows the success toast and finishes the activity.
                            mHandler.sendEmptyMessageDelayed(1, 1500);
                        }

                        @Override
                        public void onNetError(VolleyError error) {
                            HttpUtil.showErrorToast(error);
                        }
                    }, this);
                }
                break;
            case R.id.tv_lastSub:
                if (currentIndex == 0) {
                    ViewUtil.showToast("当前是第一题");
                } else {
                    // The counter is written before the decrement because the old zero-based index
                    // equals the new one-based position: at index 2 the screen shows "3/5", this
                    // writes "2/5", and currentIndex becomes 1.
                    tv_currentSub.setText(currentIndex + "/" + mQuestionsBeen.size());
                    currentIndex--;
                    if (mQuestionsBeen.get(currentIndex).questionType.equals("1")) {
                        radioC.setVisibility(View.VISIBLE);
                        tv_examTitle.setText(mQuestionsBeen.get(currentIndex).title);
                        radioA.setText("A." + mQuestionsBeen.get(currentIndex).options.get(0).option);
                        radioB.setText("B." + mQuestionsBeen.get(currentIndex).options.get(1).option);
                        radioC.setText("C." + mQuestionsBeen.get(currentIndex).options.get(2).option);
                        tv_answer.setVisibility(View.GONE);
                        tv_answer.setText("本题正确答案是：" + mQuestionsBeen.get(currentIndex).answer);
                        // Earlier questions always hold an answer, since moving forward required
                        // one. setChecked on a button in the group unchecks the others and fires
                        // onCheckedChanged, which rewrites the same letter. Each case sets all
                        // three colors, so no reSetRadio call is needed.
                        switch (myAnswer[currentIndex]) {
                            case "A":
                                radioA.setTextColor(getResources().getColor(R.color.new_main_bg));
                                radioB.setTextColor(getResources().getColor(R.color.darkgrey));
                                radioC.setTextColor(getResources().getColor(R.color.darkgrey));
                                radioA.setChecked(true);
                                break;
                            case "B":
                                radioA.setTextColor(getResources().getColor(R.color.darkgrey));
                                radioB.setTextColor(getResources().getColor(R.color.new_main_bg));
                                radioC.setTextColor(getResources().getColor(R.color.darkgrey));
                                radioB.setChecked(true);
                                break;
                            case "C":
                                radioA.setTextColor(getResources().getColor(R.color.darkgrey));
                                radioB.setTextColor(getResources().getColor(R.color.darkgrey));
                                radioC.setTextColor(getResources().getColor(R.color.new_main_bg));
                                radioC.setChecked(true);
                                break;
                        }
                    } else if (mQuestionsBeen.get(currentIndex).questionType.equals("3")) {
                        radioC.setVisibility(View.GONE);
                        tv_examTitle.setText(mQuestionsBeen.get(currentIndex).title);
                        radioA.setText("A." + mQuestionsBeen.get(currentIndex).options.get(0).option);
                        radioB.setText("B." + mQuestionsBeen.get(currentIndex).options.get(1).option);
                        tv_answer.setVisibility(View.GONE);
                        tv_answer.setText("本题正确答案是：" + mQuestionsBeen.get(currentIndex).answer);
                        // Type "3" stores only "A" or "B", so no "C" case is needed.
                        switch (myAnswer[currentIndex]) {
                            case "A":
                                radioA.setTextColor(getResources().getColor(R.color.new_main_bg));
                                radioB.setTextColor(getResources().getColor(R.color.darkgrey));
                                radioA.setChecked(true);
                                break;
                            case "B":
                                radioA.setTextColor(getResources().getColor(R.color.darkgrey));
                                radioB.setTextColor(getResources().getColor(R.color.new_main_bg));
                                radioB.setChecked(true);
                                break;
                        }
                    }
                }
                break;
            case R.id.tv_nextSub:
                // Blocks moving on from an unanswered question; this is what keeps every slot
                // before the current one filled.
                if (myAnswer[currentIndex] == null) {
                    ViewUtil.showToast("请选择答案");
                } else {
                    if (currentIndex < mQuestionsBeen.size() - 1) {
                        // The group is cleared while currentIndex still points at the old
                        // question; clearCheck only produces isChecked == false callbacks, which
                        // onCheckedChanged ignores, so the stored answer survives.
                        reSetRadio();
                        currentIndex++;
                        // For example, moving from index 0 to 1 in a five-question exam shows
                        // "2/5".
                        tv_currentSub.setText((currentIndex + 1) + "/" + mQuestionsBeen.size());
                        if (mQuestionsBeen.get(currentIndex).questionType.equals("1")) {
                            tv_examTitle.setText(mQuestionsBeen.get(currentIndex).title);
                            radioC.setVisibility(View.VISIBLE);
                            radioA.setText("A." + mQuestionsBeen.get(currentIndex).options.get(0).option);
                            radioB.setText("B." + mQuestionsBeen.get(currentIndex).options.get(1).option);
                            radioC.setText("C." + mQuestionsBeen.get(currentIndex).options.get(2).option);
                            tv_answer.setVisibility(View.GONE);
                            tv_answer.setText("本题正确答案是：" + mQuestionsBeen.get(currentIndex).answer);
                            // A stored answer exists here only when the user had gone back and is
                            // now returning to a question already answered; it is re-selected and
                            // highlighted.
                            if (myAnswer[currentIndex] != null) {
                                switch (myAnswer[currentIndex]) {
                                    case "A":
                                        radioA.setTextColor(getResources().getColor(R.color.new_main_bg));
                                        radioB.setTextColor(getResources().getColor(R.color.darkgrey));
                                        radioC.setTextColor(getResources().getColor(R.color.darkgrey));
                                        radioA.setChecked(true);
                                        break;
                                    case "B":
                                        radioA.setTextColor(getResources().getColor(R.color.darkgrey));
                                        radioB.setTextColor(getResources().getColor(R.color.new_main_bg));
                                        radioC.setTextColor(getResources().getColor(R.color.darkgrey));
                                        radioB.setChecked(true);
                                        break;
                                    case "C":
                                        radioA.setTextColor(getResources().getColor(R.color.darkgrey));
                                        radioB.setTextColor(getResources().getColor(R.color.darkgrey));
                                        radioC.setTextColor(getResources().getColor(R.color.new_main_bg));
                                        radioC.setChecked(true);
                                        break;
                                }
                            }

                        } else if (mQuestionsBeen.get(currentIndex).questionType.equals("3")) {
                            // Re-hides the third option, which a preceding type "1" question may
                            // have made visible.
                            radioC.setVisibility(View.GONE);
                            tv_examTitle.setText(mQuestionsBeen.get(currentIndex).title);
                            radioA.setText("A." + mQuestionsBeen.get(currentIndex).options.get(0).option);
                            radioB.setText("B." + mQuestionsBeen.get(currentIndex).options.get(1).option);
                            tv_answer.setVisibility(View.GONE);
                            tv_answer.setText("本题正确答案是：" + mQuestionsBeen.get(currentIndex).answer);

                            if (myAnswer[currentIndex] != null) {
                                switch (myAnswer[currentIndex]) {
                                    case "A":
                                        radioA.setTextColor(getResources().getColor(R.color.new_main_bg));
                                        radioB.setTextColor(getResources().getColor(R.color.darkgrey));
                                        radioA.setChecked(true);
                                        break;
                                    case "B":
                                        radioA.setTextColor(getResources().getColor(R.color.darkgrey));
                                        radioB.setTextColor(getResources().getColor(R.color.new_main_bg));
                                        radioB.setChecked(true);
                                        break;
                                }
                            }
                        }

                    } else {
                        // On the last question, a click on an option still records the answer
                        // through onCheckedChanged and then ends up here.
                        ViewUtil.showToast("当前是最后一题！");
                    }
                }
                break;
            case R.id.tv_correctSub:
                // Reveals the text prepared when the question was drawn; the next navigation hides
                // it again.
                tv_answer.setVisibility(View.VISIBLE);
                break;
            case R.id.rb_answerA:
                // A CompoundButton updates its checked state before calling its click listener, so
                // myAnswer already holds the new letter when the next-question guard runs.
                // Clicking an option that is already checked also advances.
                tv_nextSub.performClick();
                break;
            case R.id.rb_answerB:
                tv_nextSub.performClick();
                break;
            case R.id.rb_answerC:
                tv_nextSub.performClick();
                break;
        }

    }

    /**
     * Adds questionScore for each question whose stored letter equals its answer string. For
     * example, with scores 2, 2 and 5 and correct picks on the first and third questions, the
     * result is 7. Expects myAnswer to be non-null for every index below the list size.
     */
    public int sumScore() {
        int score = 0;
        for (int i = 0; i < mQuestionsBeen.size(); i++) {
            // The comparison is an exact string match, so the answer field must use the same
            // "A"/"B"/"C" letters the buttons store.
            if (myAnswer[i].equals(mQuestionsBeen.get(i).answer)) {
                score += mQuestionsBeen.get(i).questionScore;
            }
        }
        return score;
    }
    /**
     * Created during activity construction on the main thread, so it is bound to the main looper.
     * Message 1 is the delayed close sent after a successful submit.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ViewUtil.showToast("提交成功");
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Guards against callbacks that fire before the questions load, when there is no current
        // question to index.
        if (mQuestionsBeen.isEmpty()) {
            return;
        }
        // The letter is recorded only for type "1" and "3" questions, and the third option counts
        // only for type "1".
        if (mQuestionsBeen.get(currentIndex).questionType.equals("1")) {
            switch (buttonView.getId()) {
                case R.id.rb_answerA:
                    // Only the newly checked button writes; the unchecked callback that the group
                    // sends for the previously checked button is ignored.
                    if (isChecked) {
                        myAnswer[currentIndex] = "A";
                        correctAnswer[currentIndex] = mQuestionsBeen.get(currentIndex).answer;
                    }
                    break;
                case R.id.rb_answerB:
                    if (isChecked) {
                        myAnswer[currentIndex] = "B";
                        correctAnswer[currentIndex] = mQuestionsBeen.get(currentIndex).answer;
                    }
                    break;
                case R.id.rb_answerC:
                    if (isChecked) {
                        myAnswer[currentIndex] = "C";
                        correctAnswer[currentIndex] = mQuestionsBeen.get(currentIndex).answer;
                    }
                    break;
            }
        } else if (mQuestionsBeen.get(currentIndex).questionType.equals("3")) {
            switch (buttonView.getId()) {
                case R.id.rb_answerA:
                    if (isChecked) {
                        myAnswer[currentIndex] = "A";
                        correctAnswer[currentIndex] = mQuestionsBeen.get(currentIndex).answer;
                    }
                    break;
                case R.id.rb_answerB:
                    if (isChecked) {
                        myAnswer[currentIndex] = "B";
                        correctAnswer[currentIndex] = mQuestionsBeen.get(currentIndex).answer;
                    }
                    break;
            }

        }

    }

    /**
     * Unchecks every option in the enclosing RadioGroup and greys all labels so the next question
     * starts with no highlight. Stored answers are untouched because onCheckedChanged ignores
     * unchecked events.
     */
    public void reSetRadio() {
        ((RadioGroup) radioA.getParent()).clearCheck();
        radioA.setTextColor(getResources().getColor(R.color.darkgrey));
        radioB.setTextColor(getResources().getColor(R.color.darkgrey));
        radioC.setTextColor(getResources().getColor(R.color.darkgrey));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the loaded question list when the activity is destroyed.
        mQuestionsBeen.clear();
    }
}
