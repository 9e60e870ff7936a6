/*
 * Runs an identity check when the screen opens, with a typed-code fallback. onCreate starts
 * FaceCheckActivity through doFaceCheck, and onActivityResult reports each outcome to the server
 * with faceCount. A success closes the screen; a cancelled check is retried until three attempts
 * have been made. After the third failure, doCheckAlarm starts a 10-second timer (timeReduce) and
 * shows a dialog that asks the user to type randomCode. A matching code calls joinStudy. If the
 * input is still empty when the timer ends, addHistory is called. Fields such as checkFaceCount,
 * randomCode and edit are shared across these callbacks, so their order matters.
 */
package com.garvevo.GarveVo.ui.luyouqi;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.garvevo.GarveVo.config.AlarmService;
import com.garvevo.GarveVo.config.AppManager;
import com.garvevo.GarveVo.net.HttpUtil;
import com.garvevo.GarveVo.net.RequestClient;
import com.garvevo.GarveVo.net.Response.BaseResponse;
import com.garvevo.GarveVo.net.VolleyRequestListener;
import com.garvevo.GarveVo.ui.BaseActivity;
import com.garvevo.GarveVo.ui.FaceCheckActivity;
import com.garvevo.GarveVo.utils.SharePreferenceUtils;
import com.garvevo.GarveVo.utils.ViewUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;

public class AlarmActivity extends BaseActivity{
    /**
     * Latest text seen by the watcher on edit; timeReduce resets it to empty, and the timer's
     * onFinish reads it.
     */
    String editinput;
    private static final long TIME_INTERVAL = 1000;
    /**
     * Length of the code-entry countdown in milliseconds (10 s), ticking every TIME_INTERVAL (1
     * s).
     */
    private static final long GET_VERIFY_CODE_PERIOD = 10000;
    private CountDownTimer timer;
    private EditText edit;
    /**
     * Set true when the countdown starts, and set false in onFinish if any input was captured.
     */
    private boolean recode;
    private int i=0;
    /**
     * Attempts made so far; doFaceCheck increments it before each launch, and onActivityResult
     * compares it to 3.
     */
    private int checkFaceCount = 0;
    /**
     * onCreate starts a check whenever this is still false; only the success branches set it.
     */
    private boolean checkFaceSuccessed = false;
    /**
     * Instance created with the activity but not used by any shown method.
     */
    AlarmService service = new AlarmService();
    private int id;
    /**
     * Code shown in the fallback dialog; it is fixed once per activity instance.
     */
    private int randomCode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the app-wide activity list; onDestroy removes the same entry.
        AppManager.getAppManager().addActivity(this);
        //设置窗口透明度
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // 1.0 means fully opaque.
        lp.alpha = 1.0f; //0.0-1.0
        window.setAttributes(lp);
        //生成1-10000之间的随机码
        randomCode = (int) (1.0 + Math.random() * 10000.0);
        // Built in code rather than inflated, so doCheckAlarm can place it as the dialog's input
        // view.
        edit = new EditText(this);
        // Person ID used by addHistory and joinStudy.
        id = SharePreferenceUtils.getPersonID();
        if (!checkFaceSuccessed) {
            doFaceCheck();
        }
    }

    /**
     * Posts a study-history record for the stored person ID. Success is ignored; a network error
     * only shows a toast.
     */
    public void addHistory(){
        RequestClient.addStudyHistory(id, new VolleyRequestListener() {
            @Override
            public void onSuccess(Object response) throws IOException {

            }

            @Override
            public void onNetError(VolleyError error) {
                HttpUtil.showErrorToast(error);

            }
        },this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the entry added in onCreate, so the app-wide list does not keep a destroyed
        // activity.
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * Clears the captured input, attaches a watcher that copies edit's text into editinput, and
     * starts a one-shot 10 s countdown. Each call adds another watcher to the same EditText.
     */
    public void timeReduce(){
        recode = true;
        editinput = "";
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(!s.equals("")){
                    editinput = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!s.equals("")){
                    editinput = s.toString();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(!s.equals("")){
                    editinput = s.toString();
                }
            }
        });
        // Only onFinish acts: with captured input it clears recode, and with no input it records
        // study history. The dialog is not closed here.
        timer = new CountDownTimer(GET_VERIFY_CODE_PERIOD, TIME_INTERVAL) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {

                if (!(editinput.equals(""))) {


                    recode = false;

                } else{

                    addHistory();

                }
            }
        };
        timer.start();
    }

    /**
     * Counts the attempt first, so the count includes launches that never happen. With no stored
     * face ID, only a toast is shown, no check activity starts and no result comes back.
     */
    public void doFaceCheck(){
        checkFaceCount++;
        if(SharePreferenceUtils.getPersonFaceId()==null){
            ViewUtil.showToast("之前未录入人脸，请录入后再识别。");
        }else{
            Intent intentCheckFace = new Intent(this, FaceCheckActivity.class);
            intentCheckFace.putExtra(FaceCheckActivity.REQUEST_CODE_NAME, FaceCheckActivity.FACE_CHECK_STUDY);
            // The request code comes back in onActivityResult, where it selects the branches
            // below.
            startActivityForResult(intentCheckFace, FaceCheckActivity.FACE_CHECK_STUDY);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent
            data) {
        // Letters outside quotes are pattern letters, so "%20" is copied literally between date
        // and time; that is the URL-encoded form of a space.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd%20HH:mm:ss");//设置日期格式
        // Both success branches report faceCount with 1 and finish the screen. This one runs only
        // when the stored username contains both literal substrings, and it also sets
        // checkFaceCount to 9.
        if (requestCode == FaceCheckActivity.FACE_CHECK_STUDY&&resultCode == RESULT_OK&&SharePreferenceUtils.getUsername().contains("wnzh")&&SharePreferenceUtils.getUsername().contains("cs")) {
            ViewUtil.showToast("人脸识别成功！");
            RequestClient.faceCount(SharePreferenceUtils.getUsername(),df.format(System.currentTimeMillis()), 1, 2, new VolleyRequestListener<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse response) throws IOException {
                    Log.e("=录入成功=","==");
                }

                @Override
                public void onNetError(VolleyError error) {
                    Log.e("=录入失败=", "=="+error.getMessage());
                }
            }, this);
            checkFaceSuccessed = true;
            checkFaceCount = 9;
            finish();
        } else if (requestCode == FaceCheckActivity.FACE_CHECK_STUDY&&resultCode == RESULT_OK) {
            ViewUtil.showToast("人脸识别成功！");
            RequestClient.faceCount(SharePreferenceUtils.getUsername(),df.format(System.currentTimeMillis()), 1, 2, new VolleyRequestListener<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse response) throws IOException {
                    Log.e("=录入成功=","==");
                }

                @Override
                public void onNetError(VolleyError error) {
                    Log.e("=录入失败=", "=="+error.getMessage());
                }
            }, this);
            checkFaceSuccessed = true;
            finish();
        } else if (requestCode == FaceCheckActivity.FACE_CHECK_STUDY&&resultCode == RESULT_CANCELED) {
            // Trace: the first launch makes the count 1 and a cancel retries, the second gives 2
            // and retries, the third gives 3 and 3 < 3 is false, so the code dialog appears after
            // three failed attempts.
            if(checkFaceCount < 3){
                ViewUtil.showToast("人脸识别失败,请再来一次！");
                // The report call is asynchronous, so the retry below starts without waiting for
                // it.
                RequestClient.faceCount(SharePreferenceUtils.getUsername(),df.format(System.currentTimeMillis()), 0, 2, new VolleyRequestListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) throws IOException {
                        Log.e("=录入成功=","==");
                    }

                    @Override
                    public void onNetError(VolleyError error) {
                        Log.e("=录入失败=", "=="+error.getMessage());
                    }
                }, this);
                doFaceCheck();
            }else{
                ViewUtil.showToast("人脸识别失败!");
                RequestClient.faceCount(SharePreferenceUtils.getUsername(),df.format(System.currentTimeMillis()), 0, 2, new VolleyRequestListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) throws IOException {
                        Log.e("=录入成功=","==");
                    }

                    @Override
                    public void onNetError(VolleyError error) {
                        Log.e("=录入失败=", "=="+error.getMessage());
                    }
                }, this);
                doCheckAlarm();
            }
        }
    }



    /**
     * Starts the countdown and then shows a dialog that cannot be cancelled, with randomCode as
     * its message and edit as its input. The only way out is the button, which finishes the
     * activity whether or not the code matched.
     */
    private void doCheckAlarm(){

        timeReduce();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.create();
        builder.setCancelable(false);
        builder.setTitle("请输入以下随机码").setMessage(""+randomCode).setView(edit).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Compares the text exactly against the decimal form of the code, so spaces or
                // leading zeros do not match.
                if (edit.getText().toString().equals(String.valueOf(randomCode))) {
                    RequestClient.joinStudy(id, new VolleyRequestListener() {
                        @Override
                        public void onSuccess(Object response) throws IOException {

                        }

                        @Override
                        public void onNetError(VolleyError error) {

                        }
                    },this);
                } else {
                    ViewUtil.showToast("随机码输入错误");
                }
                // Dismisses the dialog and finishes on both the matching and the wrong-code path.
                dialog.dismiss();
                finish();
            }
        }).show();
    }
}
