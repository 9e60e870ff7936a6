/*
 * Runs an exam screen: it joins an exam for the saved service and person ids, then shows one
 * question at a time on four toggle buttons, lets the user step back and forth or jump through a
 * list dialog, and submits a computed score. Answers live in myAnswer, indexed by question
 * position. The live selection sits in answer for single choice, or in a, b, c, d for multiple
 * choice. It is copied into myAnswer when the user presses previous or next, and multiple-choice
 * selections are also copied on submit. initView redraws the question at currentIndex and
 * re-checks buttons from the saved string, which fires onCheckedChanged and rebuilds the live
 * selection.
 */
package com.garvevo.GarveVo.ui.lessons;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garvevo.GarveVo.R;
import com.garvevo.GarveVo.custom.ExamlistDialog;
import com.garvevo.GarveVo.custom.PickDialogListener;
import com.garvevo.GarveVo.net.HttpUtil;
import com.garvevo.GarveVo.net.RequestClient;
import com.garvevo.GarveVo.net.Response.ExamResponse;
import com.garvevo.GarveVo.net.VolleyRequestListener;
import com.garvevo.GarveVo.ui.BaseActivity;
import com.garvevo.GarveVo.utils.SharePreferenceUtils;
import com.garvevo.GarveVo.utils.ViewUtil;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Registered as the checked-change listener of all four option buttons; clicks on the header,
 * navigation and list views arrive through the overridden onClick.
 */
public class ExamActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    int examId;

    private TextView themeText;
    private TextView examText;
    private RadioButton radioA;
    private RadioButton radioB;
    private RadioButton radioC;
    private RadioButton radioD;
    private TextView viewExamBtn;
    private TextView lastText;
    private TextView nextText;
    private ExamlistDialog examlistDialog;
    /**
     * Full score of the exam as sent by the server; sumTotalScore counts down from it.
     */
    private int totalScore;
    /**
     * Result of the last sumTotalScore call, sent to the server on submit.
     */
    int score;
    String json = "{\"status\":true,\"msg\":\"进入考试！\",\"exam\":{\"id\":10,\"name\":\"危险化学品经营单位主要负责人安培复训测试\"," +
            "\"examType\":1,\"examTime\":1000000,\"totalScore\":100,\"totalNum\":10,\"passRate\":0.6},\"questions\":[{\"id\":63," +
            "\"title\":\"最新《危险化学品目录》是多少年版？\",\"options\":[{\"option\":\"2015\",\"isAnswer\":true},{\"option\":\"2014\"," +
            "\"isAnswer\":false},{\"option\":\"2013\",\"isAnswer\":false},{\"option\":\"2012\",\"isAnswer\":false}]," +
            "\"answer\":\"A\",\"questionType\":\"1\",\"questionScore\":10},{\"id\":64,\"title\":\"下列哪项不是安全电压额定值？\"," +
            "\"options\":[{\"option\":\"6V\",\"isAnswer\":false},{\"option\":\"12V\",\"isAnswer\":false},{\"option\":\"18V\"," +
            "\"isAnswer\":true},{\"option\":\"24V\",\"isAnswer\":false}],\"answer\":\"C\",\"questionType\":\"1\"," +
            "\"questionScore\":10},{\"id\":65,\"title\":\"水下的安全电压值国际电工标准委员会规定为多少V？\"," +
            "\"options\":[{\"option\":\"1.5\",\"isAnswer\":false},{\"option\":\"2.5\",\"isAnswer\":true},{\"option\":\"2\"," +
            "\"isAnswer\":false},{\"option\":\"3.5\",\"isAnswer\":false}],\"answer\":\"B\",\"questionType\":\"1\"," +
            "\"questionScore\":10},{\"id\":66,\"title\":\"危险化学品企业安全生产标准化企业设几个等级？\",\"options\":[{\"option\":\"1\"," +
            "\"isAnswer\":false},{\"option\":\"2\",\"isAnswer\":false},{\"option\":\"3\",\"isAnswer\":true},{\"option\":\"4\"," +
            "\"isAnswer\":false}],\"answer\":\"C\",\"questionType\":\"1\",\"questionScore\":10},{\"id\":67,\"title\":\"" +
            "评审组织单位收到危化品企业的达标评审申请后，应在几个工作日内完成申请材料审查工作？\",\"options\":[{\"option\":\"2\"," +
            "\"isAnswer\":false},{\"option\":\"5\",\"isAnswer\":false},{\"option\":\"8\",\"isAnswer\":false},{\"option\":\"10\"," +
            "\"isAnswer\":true}],\"answer\":\"D\",\"questionType\":\"1\",\"questionScore\":10},{\"id\":68,\"title\":\"评审组织单位受理危" +
            "化品企业的申请后，应在几个工作日内选定评审单位并向其转交危化品企业提交的申请材料，由选定的评审单位进行评审?\",\"options" +
            "\":[{\"option\":\"1\",\"isAnswer\":false},{\"option\":\"2\",\"isAnswer\":true},{\"option\":\"3\"," +
            "\"isAnswer\":false},{\"option\":\"4\",\"isAnswer\":false}],\"answer\":\"B\",\"questionType\":\"1\"," +
            "\"questionScore\":10},{\"id\":69,\"title\":\"HAN阻隔防爆技术的作用不包括下列哪项？\",\"options\":[{\"option\":\"阻止燃烧\"," +
            "\"isAnswer\":false},{\"option\":\"阻止浪涌\",\"isAnswer\":false},{\"option\":\"防止爆炸\",\"isAnswer\":false},{\"option\":\"" +
            "阻止侧翻\",\"isAnswer\":true}],\"answer\":\"D\",\"questionType\":\"1\",\"questionScore\":10},{\"id\":70,\"title\":\"下列哪种不" +
            "属于惰性气体？\",\"options\":[{\"option\":\"氦\",\"isAnswer\":false},{\"option\":\"氖\",\"isAnswer\":false},{\"option\":\"" +
            "氢\",\"isAnswer\":true},{\"option\":\"氩\",\"isAnswer\":false}],\"answer\":\"C\",\"questionType\":\"1\",\"questionScore\":10}," +
            "{\"id\":71,\"title\":\"防雷建筑物分为几类？\",\"options\":[{\"option\":\"1\",\"isAnswer\":false},{\"option\":\"2\",\"isAnswer\"" +
            ":false},{\"option\":\"3\",\"isAnswer\":true},{\"option\":\"4\",\"isAnswer\":false}],\"answer\":\"C\",\"questionType\":\"1\"," +
            "\"questionScore\":10},{\"id\":72,\"title\":\"下列哪种属于二级遇水燃烧物质？\",\"options\":[{\"option\":\"钾\"," +
            "\"isAnswer\":false},{\"option\":\"锂\",\"isAnswer\":false},{\"option\":\"钠\",\"isAnswer\":false},{\"option\":\"" +
            "锌粉\",\"isAnswer\":true}],\"answer\":\"D\",\"questionType\":\"1\",\"questionScore\":10}]}";

    /**
     * Starts empty and is replaced when the join request succeeds; every question-dependent
     * handler reads questions from it, so they rely on that request having finished.
     */
    ExamResponse examResponse = new ExamResponse();
    /**
     * One label per question; a label's position equals its question index, which the list dialog
     * hands back on a tap.
     */
    private ArrayList<String> list = new ArrayList<>();

    /**
     * Zero-based index of the shown question, kept within 0..size-1 by the previous and next
     * checks.
     */
    private int currentIndex = 0;
    /**
     * Saved answer per question position; null or "" means unanswered. Single choice stores one
     * letter, multiple choice stores letters in A–D order such as "AC". Sized for at most 200
     * questions.
     */
    private String[] myAnswer = new String[200];
    /**
     * Server answer string per position, compared verbatim with myAnswer when scoring.
     */
    private String[] correctAnswer = new String[200];

    /**
     * Current single-choice letter, set by onCheckedChanged and restored by initView from
     * myAnswer.
     */
    private String answer = "";
    /**
     * Each holds its letter while that box is checked in a multiple-choice question, else "";
     * concatenating them in fixed order gives a sorted answer, e.g. B and D checked gives "" + "B"
     * + "" + "D" = "BD".
     */
    String a = "", b = "", c = "", d = "";
    private boolean isAutoRemove = true;
    /**
     * Becomes false once a score submission succeeds; onDestroy reads it.
     */
    private boolean submitRecode = true;

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_exam_layout );

        // findView must run first because the join callback writes themeText and initView uses the
        // option buttons.
        findView();
        initData();
    }

    private void initData() {

        int serviceId = SharePreferenceUtils.getServiceId();
        int personId = SharePreferenceUtils.getPersonID();

        // The request is asynchronous; the success callback fills the exam state and draws the
        // first question.
        RequestClient.join_exam( serviceId, personId, new VolleyRequestListener<ExamResponse>() {
            @Override
            public void onSuccess( ExamResponse response ) throws IOException {

                examResponse = response;

                // The exam id is kept in preferences, and the submit request reads it back through
                // getExamId.
                SharePreferenceUtils.initExamId( examResponse.exam.id );
                themeText.setText( examResponse.exam.name );

                totalScore = examResponse.exam.totalScore;
                // With ten questions this fills correctAnswer[0..9] and adds the labels "第1题" to
                // "第10题".
                for (int i = 0; i < examResponse.questions.size(); i++) {
                    correctAnswer[i] = examResponse.questions.get( i ).answer;
                    list.add( "第" + (i + 1) + "题" );
                }

                // Drawn only after the questions arrive, so currentIndex 0 refers to an existing
                // question.
                initView();
            }

            @Override
            public void onNetError( VolleyError error ) {
                HttpUtil.showErrorToast( error );
                // Without questions nothing can be shown, so the screen closes after the error
                // toast.
                finish();
            }
        }, this );


    }


    /**
     * Binds views and listeners. rightText, backText and titleText are not declared in this class
     * and are inherited fields; the right header text becomes the submit button.
     */
    private void findView() {

        //提交
        rightText = (TextView) findViewById( R.id.rightText );
        rightText.setVisibility( View.VISIBLE );
        rightText.setText( "提交考试" );
        rightText.setTextColor( getResources().getColor( R.color.white ) );
        // Drops any drawables on the right header text so only the submit label shows.
        rightText.setCompoundDrawables( null, null, null, null );
        rightText.setOnClickListener( this );

        //返回
        backText = (TextView) findViewById( R.id.backText );
        backText.setVisibility( View.VISIBLE );
        backText.setOnClickListener( this );

        //标题
        titleText = (TextView) findViewById( R.id.titleText );
        titleText.setText( "学习考试" );

        viewExamBtn = (TextView) findViewById( R.id.viewExamBtn );
        viewExamBtn.setOnClickListener( this );

        themeText = (TextView) findViewById( R.id.themeText );
        examText = (TextView) findViewById( R.id.examText );

        radioA = (RadioButton) findViewById( R.id.radioA );
        // Each option gets a checked-change listener that records the selection and, below, a
        // click listener that auto-advances.
        radioA.setOnCheckedChangeListener( this );

        radioB = (RadioButton) findViewById( R.id.radioB );
        radioB.setOnCheckedChangeListener( this );

        radioC = (RadioButton) findViewById( R.id.radioC );
        radioC.setOnCheckedChangeListener( this );

        radioD = (RadioButton) findViewById( R.id.radioD );
        radioD.setOnCheckedChangeListener( this );

        // For single-choice questions a tap moves to the next question. CompoundButton toggles
        // (firing onCheckedChanged, which sets answer) before running this click listener, so the
        // next handler saves the new letter. For multiple choice the tap only toggles.
        radioA.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                if (examResponse.questions.get( currentIndex ).questionType.equals( "1" )) {
                    nextText.performClick();
                }
            }
        } );
        radioB.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                if (examResponse.questions.get( currentIndex ).questionType.equals( "1" )) {
                    nextText.performClick();
                }
            }
        } );
        radioC.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                if (examResponse.questions.get( currentIndex ).questionType.equals( "1" )) {
                    nextText.performClick();
                }
            }
        } );
        radioD.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                if (examResponse.questions.get( currentIndex ).questionType.equals( "1" )) {
                    nextText.performClick();
                }
            }
        } );

        lastText = (TextView) findViewById( R.id.lastText );
        lastText.setOnClickListener( this );

        nextText = (TextView) findViewById( R.id.nextText );
        nextText.setOnClickListener( this );
    }

    @Override
    public void onClick( View v ) {
        // Base handling runs first for every click, then the cases below.
        super.onClick( v );
        switch (v.getId()) {
            case R.id.lastText:
                // For single choice answer already holds the letter from onCheckedChanged;
                // multiple choice builds the string from a..d; with nothing checked "" is stored,
                // which scoring treats as unanswered.
                if (radioA.isChecked() || radioB.isChecked() || radioC.isChecked() || radioD.isChecked()) {

                    if (!examResponse.questions.get( currentIndex ).questionType.equals( "1" )) {
                        answer = a + b + c + d;
                    }
                } else {
                    answer = "";
                }
                // Saved before the first-question check, so the answer is kept even when the move
                // is refused.
                myAnswer[currentIndex] = answer;
                if (currentIndex == 0) {
                    ViewUtil.showToast( "第一题" );
                    return;
                }
                currentIndex--;
                initView();
                break;

            case R.id.nextText:
                if (radioA.isChecked() || radioB.isChecked() || radioC.isChecked() || radioD.isChecked()) {

                    if (!examResponse.questions.get( currentIndex ).questionType.equals( "1" )) {
                        answer = a + b + c + d;
                    }
                } else {
                    answer = "";
                }

                // Saved before the last-question check for the same reason as in the previous
                // case.
                myAnswer[currentIndex] = answer;

                if (currentIndex == examResponse.questions.size() - 1) {
                    ViewUtil.showToast( "已是最后一题" );
                    return;
                }
                currentIndex++;
                initView();
                break;
            case R.id.viewExamBtn:
                // Tapping an item jumps straight to that question index and redraws it; the
                // dialog's other callbacks do nothing.
                examlistDialog = new ExamlistDialog( ExamActivity.this, "试题列表", new PickDialogListener() {
                    @Override
                    public void onListItemClick( int position, String id ) {
                        currentIndex = position;
                        initView();
                    }

                    @Override
                    public void onListItemLongClick( int position, String tabId ) {

                    }

                    @Override
                    public void onLeftBtnClick() {

                    }

                    @Override
                    public void onRightBtnClick() {

                    }

                    @Override
                    public void onCancel() {

                    }
                } );
                examlistDialog.show();

                // The Handler is created on the UI thread, so the list is filled there, 500 ms
                // after the dialog is shown.
                Handler mHandler = new Handler();
                mHandler.postDelayed( new Runnable() {
                    @Override
                    public void run() {
                        examlistDialog.initListViewData( list );
                    }
                }, 500 );
                break;
            case R.id.rightText:
                // Only multiple-choice selections are copied here; for a single-choice current
                // question scoring sees what navigation already stored.
                if (!examResponse.questions.get( currentIndex ).questionType.equals( "1" )) {
                    myAnswer[currentIndex] = a + b + c + d;
                }
                score = sumTotalScore();
                // State 2 means some question is unanswered, and sumTotalScore has already shown a
                // toast, so nothing is sent; states 1 and 3 both submit.
                if (answerState == 2) {
                    return;
                } else {

                    ViewUtil.showToast( "最终得分为：" + score );

                    // Sends the score with the exam id stored at join time; success clears
                    // submitRecode, and network errors produce no feedback.
                    RequestClient.sumbit_examscore( score, SharePreferenceUtils.getExamId(), new VolleyRequestListener() {
                        @Override
                        public void onSuccess( Object response ) throws IOException {

                            ViewUtil.showToast( "提交成功" );
                            submitRecode = false;
                        }

                        @Override
                        public void onNetError( VolleyError error ) {

                        }
                    }, this );
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls finish during destruction only when a submission has succeeded.
        if (!submitRecode) {
            finish();
        }
    }


    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate( R.menu.diaoglist, menu );
        // Returning true lets the inflated menu be displayed.
        return true;
    }

    boolean flag = false;
    // 1: all answers correct, 2: some question unanswered, 3: some answer wrong
    int answerState=1;

    //计算总得分
    public int sumTotalScore() {

        // Reset on every call so a result from an earlier submit attempt does not carry over.
        answerState = 1;
        int total = totalScore;
        // Example: totalScore 100, ten questions worth 10 each, wrong at indexes 2 and 7 gives 100
        // - 10 - 10 = 80 and state 3. If index 4 is unanswered the loop stops there with state 2,
        // and the total holds only deductions from indexes 0 to 3.
        for (int i = 0; i < examResponse.questions.size(); i++) {

            if (myAnswer[i] == null || myAnswer[i].equals( "" )) {
                ViewUtil.showToast( "尚有题目未完成" );
                answerState=2;
                break;
            } else if (!myAnswer[i].equals( correctAnswer[i] )) {
                answerState = 3;
                total = total - examResponse.questions.get( i ).questionScore;
            }
        }
        return total;
    }

    @Override
    public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {

        // Question type "1" is single choice; any other value is handled as multiple choice.
        if (examResponse.questions.get( currentIndex ).questionType.equals( "1" )) {
            //单选题
            switch (buttonView.getId()) {
                case R.id.radioA:
                    // Unchecking events are ignored here. On a check, all four are cleared and the
                    // tapped one is checked again, so only one stays selected.
                    if (isChecked) {
                        reSetRadio();
                        answer = "A";
                        radioA.setChecked( true );
                    }
                    break;
                case R.id.radioB:
                    if (isChecked) {
                        reSetRadio();
                        answer = "B";
                        radioB.setChecked( true );
                    }
                    break;
                case R.id.radioC:
                    if (isChecked) {
                        reSetRadio();
                        answer = "C";
                        radioC.setChecked( true );
                    }
                    break;
                case R.id.radioD:
                    if (isChecked) {
                        reSetRadio();
                        answer = "D";
                        radioD.setChecked( true );
                    }
                    break;
            }

        } else {
            //多选题

            switch (buttonView.getId()) {
                // Each box toggles its own letter independently, so any subset can be selected.
                case R.id.radioA:
                    if (isChecked) {
                        a = "A";
                    } else {
                        a = "";
                    }
                    break;
                case R.id.radioB:
                    if (isChecked) {
                        b = "B";
                    } else {
                        b = "";
                    }
                    break;
                case R.id.radioC:
                    if (isChecked) {
                        c = "C";
                    } else {
                        c = "";
                    }
                    break;
                case R.id.radioD:
                    if (isChecked) {
                        d = "D";
                    } else {
                        d = "";
                    }
                    break;
            }
        }
    }

    /**
     * Redraws the question at currentIndex and restores its saved selection onto the buttons.
     */
    public void initView() {

        // currentIndex already points at the new question, so the unchecking callbacks follow its
        // type; a..d are then cleared explicitly because a single-choice question leaves them
        // untouched.
        reSetRadio();
        a = b = c = d = "";
        int currentId = currentIndex + 1;

        if (examResponse.questions.get( currentIndex ).questionType.equals( "1" )) {
            examText.setText( "(单选)" + currentId + "." + examResponse.questions.get( currentIndex ).title );

        } else {
            examText.setText( "(多选)" + currentId + "." + examResponse.questions.get( currentIndex ).title );

        }

        int length = examResponse.questions.get( currentIndex ).options.size();

        // Two to four options map onto the buttons in order, hiding C and D when there are fewer;
        // any other count leaves the buttons as they were.
        switch (length) {
            case 2:
                radioA.setText( examResponse.questions.get( currentIndex ).options.get( 0 ).option );
                radioB.setText( examResponse.questions.get( currentIndex ).options.get( 1 ).option );
                radioC.setVisibility( View.GONE );
                radioD.setVisibility( View.GONE );
                break;
            case 3:
                radioA.setText( examResponse.questions.get( currentIndex ).options.get( 0 ).option );
                radioB.setText( examResponse.questions.get( currentIndex ).options.get( 1 ).option );
                radioC.setText( examResponse.questions.get( currentIndex ).options.get( 2 ).option );
                radioC.setVisibility( View.VISIBLE );
                radioD.setVisibility( View.GONE );
                break;

            case 4:
                radioA.setText( examResponse.questions.get( currentIndex ).options.get( 0 ).option );
                radioB.setText( examResponse.questions.get( currentIndex ).options.get( 1 ).option );
                radioC.setText( examResponse.questions.get( currentIndex ).options.get( 2 ).option );
                radioD.setText( examResponse.questions.get( currentIndex ).options.get( 3 ).option );
                radioC.setVisibility( View.VISIBLE );
                radioD.setVisibility( View.VISIBLE );
                break;
        }

        // The setChecked calls below fire onCheckedChanged, which for multiple choice rebuilds
        // a..d; e.g. a saved "BD" checks B and D, sets b = "B" and d = "D", so moving on saves
        // "BD" again.
        if (myAnswer[currentIndex] != null && !myAnswer[currentIndex].equals( "" )) {

            // Restored so that leaving a single-choice question without touching it saves the same
            // letter.
            answer = myAnswer[currentIndex];

            switch (myAnswer[currentIndex]) {
                // The cases cover all fifteen non-empty sorted letter sets; any other string
                // leaves every button unchecked from the reset at the top.
                case "A":
                    radioA.setChecked( true );
                    radioB.setChecked( false );
                    radioC.setChecked( false );
                    radioD.setChecked( false );
                    break;
                case "B":
                    radioA.setChecked( false );
                    radioB.setChecked( true );
                    radioC.setChecked( false );
                    radioD.setChecked( false );
                    break;
                case "C":
                    radioA.setChecked( false );
                    radioB.setChecked( false );
                    radioC.setChecked( true );
                    radioD.setChecked( false );
                    break;
                case "D":
                    radioA.setChecked( false );
                    radioB.setChecked( false );
                    radioC.setChecked( false );
                    radioD.setChecked( true );
                    break;
                case "AB":
                    reSetRadio();
                    radioA.setChecked( true );
                    radioB.setChecked( true );
                    break;
                case "CD":
                    reSetRadio();
                    radioC.setChecked( true );
                    radioD.setChecked( true );
                    break;
                case "AC":
                    reSetRadio();
                    radioA.setChecked( true );
                    radioC.setChecked( true );
                    break;
                case "AD":
                    reSetRadio();
                    radioA.setChecked( true );
                    radioD.setChecked( true );
                    break;
                case "BC":
                    reSetRadio();
                    radioB.setChecked( true );
                    radioC.setChecked( true );
                    break;
                case "BD":
                    reSetRadio();
                    radioB.setChecked( true );
                    radioD.setChecked( true );
                    break;
                case "ABC":
                    radioA.setChecked( true );
                    radioB.setChecked( true );
                    radioC.setChecked( true );
                    radioD.setChecked( false );

                    break;
                case "ABD":
                    radioA.setChecked( true );
                    radioB.setChecked( true );
                    radioC.setChecked( false );
                    radioD.setChecked( true );

                    break;
                case "BCD":
                    radioA.setChecked( false );
                    radioB.setChecked( true );
                    radioC.setChecked( true );
                    radioD.setChecked( true );

                    break;
                case "ACD":
                    radioA.setChecked( true );
                    radioB.setChecked( false );
                    radioC.setChecked( true );
                    radioD.setChecked( true );

                    break;
                case "ABCD":
                    radioA.setChecked( true );
                    radioB.setChecked( true );
                    radioC.setChecked( true );
                    radioD.setChecked( true );

                    break;
            }

        } else {
            // Unanswered: all buttons unchecked, and a..d were already cleared above.
            reSetRadio();
        }
    }


    /**
     * Unchecks all four buttons; each change that occurs reaches onCheckedChanged with isChecked
     * false.
     */
    public void reSetRadio() {
        radioA.setChecked( false );
        radioB.setChecked( false );
        radioC.setChecked( false );
        radioD.setChecked( false );
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows starting this screen from a context that is not an Activity.
     */
    public static void actionStart( Context context ) {
        Intent intent = new Intent( context, ExamActivity.class );
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        context.startActivity( intent );
    }
}
