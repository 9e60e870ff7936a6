/*
 * Shows the signed-in user's profile and runs the face features: enrolling a face, checking it,
 * and following a passed check with a server report and either a QR scan or a second server call.
 * Profile text comes from RequestClient.getUserInfo on create, resume and restart. Enrollment
 * starts LivenessActivity. Its best image goes both to the IdentityVerifier engine and, on a
 * worker thread, to Face++ detection, whose face id is stored in preferences and then registered
 * through mHandler on the main thread. A check needs that stored id and sets checkFaceMode, which
 * onActivityResult reads to pick the follow-up calls.
 */
package com.garvevo.GarveVo.ui.personal;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garvevo.GarveVo.R;
import com.garvevo.GarveVo.net.HttpUtil;
import com.garvevo.GarveVo.net.RequestClient;
import com.garvevo.GarveVo.net.Response.BaseResponse;
import com.garvevo.GarveVo.net.Response.PersonInfoResponse;
import com.garvevo.GarveVo.net.Response.RegisterFaceResponse;
import com.garvevo.GarveVo.net.VolleyRequestListener;
import com.garvevo.GarveVo.ui.BaseActivity;
import com.garvevo.GarveVo.ui.FaceCheckActivity;
import com.garvevo.GarveVo.utils.FaceUtil;
import com.garvevo.GarveVo.utils.SharePreferenceUtils;
import com.garvevo.GarveVo.utils.ViewUtil;
import com.facepp.error.FaceppParseException;
import com.facepp.http.HttpRequests;
import com.facepp.http.PostParameters;
import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityResult;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.megvii.livenesslib.LivenessActivity;
import com.zxing.activity.CaptureActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks arrive through onClick, because findView registers this activity as the listener of each
 * clickable view. The fields checkFaceMode and faceId carry state from a started activity or
 * worker thread to its later callback.
 */
public class UserInfoActivity extends BaseActivity {

    private static final String TAG = UserInfoActivity.class.getSimpleName();
    private TextView username;
    private TextView userid;
    private TextView usercoin;
    private TextView userphone;
    private TextView useremail;
    private TextView useraddress;

    private LinearLayout checkuserface;
    private LinearLayout changepw;
    private LinearLayout checkface;
    private LinearLayout useface;
    private TextView usercompany;
    private String faceId;
    /**
     * Set to 1 by the checkface row and to 2 by the checkuserface row, then read in
     * onActivityResult. It is a plain field that is not saved to a Bundle, so a new instance
     * starts at 0. With 0, a passed check only shows its toast, and a failed check reports with
     * last argument 3.
     */
    int checkFaceMode;

    /**
     * Request codes for startActivityForResult: 400 for FaceCheckActivity and 300 for
     * LivenessActivity, while the scanner uses the literal 100. The three must stay distinct for
     * onActivityResult to route each result.
     */
    private static final int FACE_CHECK_LIVENESS = 400;//人脸确认标识
    private static final int FACE_REGISTER_LIVENESS = 300;
    private TextView righttext;
    private TextView edit_userinfo;
    /**
     * Labels for the popup opened by the right title text. The order matters: position 0 opens
     * EditUserInfoActivity and position 1 opens UploadCertificatesActivity.
     */
    private String[] datas = {"编辑信息", "上传证件"};
    private TextView userSex;
    private TextView userBirth;
    private TextView userWorkType;
    private TextView userTrainingData;
    private TextView userSchool;
    private TextView userGraduate;
    private TextView userMajor;
    private TextView userCertificationDate;
    /**
     * Only letters are pattern letters in SimpleDateFormat, so "%20" is copied as is between the
     * date and the time; it is the percent-encoded form of a space. format(Object) accepts the
     * Long from currentTimeMillis because DateFormat formats any Number as milliseconds.
     */
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd%20HH:mm:ss");

    private byte[] mImageData = null;
    /**
     * Message codes for mHandler; they only need to differ from each other.
     */
    private static final int GET_FACE_SUCCESS = 8;
    private static final int GET_FACE_FAIL = -2;
    /**
     * Read once, when the activity object is constructed, so a username changed later in
     * preferences is not seen by registerFace.
     */
    private String authid = SharePreferenceUtils.getUsername();
    //人脸注册
    private ProgressDialog mProDialog;
    /**
     * Created in initFaceEngine during onCreate. registerFace only runs after a LivenessActivity
     * result, so the verifier already exists by then.
     */
    private IdentityVerifier mIdVerifier;

    /**
     * Receives the engine's enrollment outcome after registerFace calls startWorking and
     * stopWrite. Both callbacks close the progress dialog first, so it never stays open once an
     * answer arrives.
     */
    private IdentityListener mEnrollListener = new IdentityListener() {

        @Override
        public void onResult(IdentityResult result, boolean islast) {
            Log.d(TAG, result.getResultString());
            if (null != mProDialog) {
                mProDialog.dismiss();
            }

            try {
                JSONObject object = new JSONObject(result.getResultString());
                // A ret of 0 means success; any other value is turned into a SpeechError so the
                // engine's own description is shown.
                int ret = object.getInt("ret");
                if (ret == 0) {
                    ViewUtil.showToast("人脸录入成功");
                } else {
                    SpeechError error = new SpeechError(ret);
                    ViewUtil.showToast(error.getPlainDescription(true));
                }
            } catch (JSONException e) {
                // A malformed result is only printed; the dialog has already been dismissed above,
                // so the screen is not left blocked.
                e.printStackTrace();
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

        @Override
        public void onError(SpeechError error) {
            if (null != mProDialog) {
                mProDialog.dismiss();
            }
            // Engine-level failures reach the user as a toast with the error's plain description.
            ViewUtil.showToast(error.getPlainDescription(true));
        }
    };
    private File file1;
    /**
     * Fixed external-storage path to the app's files directory, ending in a separator, so path1
     * ends in "files/1.txt".
     */
    private String path = File.separator + "storage" + File.separator + "emulated" + File.separator + "0"
            + File.separator + "Android" + File.separator + "data" + File.separator + "com.garvevo.GarveVo"
            + File.separator + "files" + File.separator;

    private String fileName1 = "1.txt";
    private String path1 = path + fileName1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // findView must run before initData, because the response callback writes into the
        // TextViews that findView looks up.
        findView();
        initData();
        initFaceEngine();


    }

    private void initFaceEngine() {
        mProDialog = new ProgressDialog(this);
        // A cancelable dialog lets the user back out of enrollment; the cancel listener below then
        // stops the verifier session.
        mProDialog.setCancelable(true);
        mProDialog.setTitle("请稍候");
        mProDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (null != mIdVerifier) {
                    mIdVerifier.cancel();
                }
            }
        });

        // Initialization completes asynchronously; errno 0 means the engine is ready, and any
        // other code is shown in the toast.
        mIdVerifier = IdentityVerifier.createVerifier(this, new InitListener() {
            @Override
            public void onInit(int errno) {
                if (errno == 0) {
                    ViewUtil.showToast("引擎初始化成功");
                } else {

                    ViewUtil.showToast("引擎初始化失败，错误码：" + errno);

                }

            }

        });
    }

    @Override
    protected void onResume() {
        // Reloading here means values changed in EditUserInfoActivity appear when the user returns
        // to this screen.
        initData();
        super.onResume();
        Log.e(TAG, "onResume: ");
    }

    @Override
    protected void onRestart() {

        super.onRestart();
        initData();
    }

    private void initData() {
        // The callback fills every profile TextView from one PersonInfoResponse. On a network
        // error nothing changes, so the views keep their previous text.
        RequestClient.getUserInfo(new VolleyRequestListener<PersonInfoResponse>() {
            @Override
            public void onSuccess(PersonInfoResponse response) throws IOException {
                username.setText(response.name);
                userid.setText(response.identityNum);
                // Appending "" turns the value into a String. A numeric value is then shown as
                // digits instead of going to the setText(int) resource-id overload, and a null
                // field shows as the text "null".
                usercoin.setText(response.points + "");
                userphone.setText(response.mobilePhone);
                useremail.setText(response.email);
                useraddress.setText(response.address);
                usercompany.setText(response.company);
                userSex.setText(response.sex + "");
                userBirth.setText(response.birthDate + "");
                userWorkType.setText(response.workType + "");
                userTrainingData.setText(response.trainingDate + "");
                userSchool.setText(response.school + "");
                userGraduate.setText(response.education + "");
                userMajor.setText(response.major + "");
                userCertificationDate.setText(response.certificationDate + "");
            }

            @Override
            public void onNetError(VolleyError error) {

            }
        }, this);
    }

    private void findView() {
        setTitle("修改个人信息", true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//隐藏软键盘
        // righttext and edit_userinfo both look up R.id.rightText, so they are the same view; its
        // clicks reach the rightText case in onClick.
        righttext = (TextView) findViewById(R.id.rightText);
        righttext.setVisibility(View.VISIBLE);
        righttext.setText("编辑");
        righttext.setTextColor(getResources().getColor(R.color.white));
        // Clears any drawables the shared title layout puts beside the text, leaving only the
        // label.
        righttext.setCompoundDrawables(null, null, null, null);
        righttext.setOnClickListener(this);

        edit_userinfo = (TextView) findViewById(R.id.rightText);
        edit_userinfo.setVisibility(View.VISIBLE);
        username = (TextView) findViewById(R.id.username);
        userid = (TextView) findViewById(R.id.userid);
        usercoin = (TextView) findViewById(R.id.usercoin);
        userphone = (TextView) findViewById(R.id.userphone);
        useremail = (TextView) findViewById(R.id.useremail);
        useraddress = (TextView) findViewById(R.id.useraddress);
        usercompany = (TextView) findViewById(R.id.usercompany);
        changepw = (LinearLayout) findViewById(R.id.changepw);

        userSex = (TextView) findViewById(R.id.userSex);
        userBirth = (TextView) findViewById(R.id.userBirth);
        userWorkType = (TextView) findViewById(R.id.userWorkType);
        userTrainingData = (TextView) findViewById(R.id.userTrainingData);
        userSchool = (TextView) findViewById(R.id.userSchool);
        userGraduate = (TextView) findViewById(R.id.userGraduate);
        userMajor = (TextView) findViewById(R.id.userMajor);
        userCertificationDate = (TextView) findViewById(R.id.userCertificationDate);

        changepw.setOnClickListener(this);
        checkuserface = (LinearLayout) findViewById(R.id.checkuserface);
        checkuserface.setOnClickListener(this);
        useface = (LinearLayout) findViewById(R.id.useface);
        checkface = (LinearLayout) findViewById(R.id.checkface);
        checkface.setOnClickListener(this);
        useface.setOnClickListener(this);
        edit_userinfo.setOnClickListener(this);
        setRightText();


    }

    private void setRightText() {
        edit_userinfo.setTextColor(getResources().getColor(R.color.white));
        edit_userinfo.setText("编辑");
    }

    public void changeInfo() {
        String newName = username.getText().toString();
        String newPhoneNumber = userphone.getText().toString();
        String newEmail = useremail.getText().toString();
        String newAddress = useraddress.getText().toString();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {

            case R.id.checkface:
                // A check needs the face id that getFaceId stored, so without one the user is told
                // to enroll first and nothing is started.
                if (SharePreferenceUtils.getPersonFaceId() == null) {
                    ViewUtil.showToast("之前未录入人脸，请录入后再识别。");
                } else {
                    // Mode 1 makes a passed check open the QR scanner after its report; mode 2
                    // below instead calls checkfaceSuccess.
                    checkFaceMode = 1;
                    Intent intentCheckFace = new Intent(this, FaceCheckActivity.class);
                    intentCheckFace.putExtra(FaceCheckActivity.REQUEST_CODE_NAME, FaceCheckActivity.FACE_CHECK_INFO);
                    startActivityForResult(intentCheckFace, FACE_CHECK_LIVENESS);
                }
                break;
            case R.id.changepw:
                intent = new Intent(this, ChangepwActivity.class);
                startActivity(intent);
                break;
            case R.id.useface:
                // Enrollment begins with the liveness capture; its result returns under
                // FACE_REGISTER_LIVENESS.
                Intent intent1 = new Intent(this, LivenessActivity.class);
                startActivityForResult(intent1, FACE_REGISTER_LIVENESS);
                break;

            case R.id.checkuserface:
                if (SharePreferenceUtils.getPersonFaceId() == null) {
                    ViewUtil.showToast("之前未录入人脸，请录入后再识别。");
                } else {
                    checkFaceMode = 2;
                    Intent intentCheckFace = new Intent(this, FaceCheckActivity.class);
                    intentCheckFace.putExtra(FaceCheckActivity.REQUEST_CODE_NAME, FaceCheckActivity.FACE_CHECK_INFO);
                    startActivityForResult(intentCheckFace, FACE_CHECK_LIVENESS);
                }
                break;


            case R.id.backText:

                finish();
                break;

            case R.id.rightText:
                // A new popup is built on every click. Its list shows datas, and the item listener
                // starts one of two activities by position.
                View popupView = getLayoutInflater().inflate(R.layout.popupwindow, null);
                ListView lsvMore = (ListView) popupView.findViewById(R.id.lsvMore);
                lsvMore.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, datas));

                // Width is a fixed 350 pixels and height wraps the list; it is shown 20 pixels
                // below the edit text view.
                PopupWindow popupWindow = new PopupWindow(popupView, 350, ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));
                popupWindow.setFocusable(true);
                // With a background drawable set, focusable and outside-touchable let a touch
                // outside or the back key close the popup.
                popupWindow.setOutsideTouchable(true);
                popupWindow.update();
                popupWindow.showAsDropDown(edit_userinfo, 0, 20);
                lsvMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0:
                                startActivity(new Intent(UserInfoActivity.this, EditUserInfoActivity.class));
                                break;
                            case 1:
                                startActivity(new Intent(UserInfoActivity.this, UploadCertificatesActivity.class));
                                break;
                        }
                    }
                });
                break;

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Taken only when the username contains both "wnzh" and "cs". Any other passed check goes
        // on to the plain FACE_CHECK_LIVENESS branch below.
        if (requestCode == FACE_CHECK_LIVENESS && resultCode == RESULT_OK && SharePreferenceUtils.getUsername().contains("wnzh")
                && SharePreferenceUtils.getUsername().contains("cs")) {
            if (SharePreferenceUtils.getUsername().contains("cs")) {
                // Mode 1 reports the passed check and then opens the scanner, the same as the
                // plain success branch further down.
                if (checkFaceMode == 1){
                    RequestClient.faceCount(SharePreferenceUtils.getUsername(), df.format(System.currentTimeMillis()), 1, 4, new VolleyRequestListener<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse response) throws IOException {
                            Log.e("=录入成功=","==");
                        }

                        @Override
                        public void onNetError(VolleyError error) {
                            Log.e("=录入失败=","=="+error.getMessage());
                        }
                    }, UserInfoActivity.this);


                        /*
                打开二维码扫描界面
             */
                    Intent intent = new Intent(UserInfoActivity.this, CaptureActivity.class);
                    // The scanner's result comes back with request code 100 and is forwarded to
                    // ScanLoginActivity.
                    startActivityForResult(intent, 100);



                }else if (checkFaceMode == 2){
                    RequestClient.faceCount(SharePreferenceUtils.getUsername(), df.format(System.currentTimeMillis()), 1, 3, new VolleyRequestListener<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse response) throws IOException {
                            Log.e("=录入成功=","==");
                        }

                        @Override
                        public void onNetError(VolleyError error) {
                            Log.e("=录入失败=","=="+error.getMessage());
                        }
                    }, UserInfoActivity.this);

                    // Mode 2 also sends the person id from preferences to checkfaceSuccess. Only
                    // its error is shown to the user; success is silent.
                    RequestClient.checkfaceSuccess(SharePreferenceUtils.getPersonID(), new VolleyRequestListener() {
                        @Override
                        public void onSuccess(Object response) throws IOException {

                        }

                        @Override
                        public void onNetError(VolleyError error) {
                            HttpUtil.showErrorToast(error);
                        }
                    }, this);
                }

            }

        } else if (requestCode == FACE_REGISTER_LIVENESS && resultCode == RESULT_OK) {
            // The same best image feeds both registration paths, which start together and do
            // not wait for each other.
            String result = data.getStringExtra("result");
            // "imageBest" is the liveness capture's chosen frame, passed unchanged to both
            // registration paths.
            byte[] imageData = data.getByteArrayExtra("imageBest");

            //人脸注册
            registerFace(imageData);
            //人脸转faceId
            getFaceId(imageData);

        } else if (requestCode == FACE_CHECK_LIVENESS && resultCode == RESULT_OK) {
            // This branch runs for every passed check that the special username condition above
            // did not take.
            ViewUtil.showToast("人脸识别成功！");

            if (checkFaceMode == 1) {
                // The report is sent with first argument 1 for a passed check, and its callbacks
                // only log. The scanner then starts without waiting for the report's reply.
                RequestClient.faceCount(SharePreferenceUtils.getUsername(), df.format(System.currentTimeMillis()), 1, 4, new VolleyRequestListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) throws IOException {
                        Log.e("=录入成功=","==");
                    }

                    @Override
                    public void onNetError(VolleyError error) {
                        Log.e("=录入失败=","=="+error.getMessage());
                    }
                }, UserInfoActivity.this);

            /*
                打开二维码扫描界面
             */
                Intent intent = new Intent(UserInfoActivity.this, CaptureActivity.class);
                startActivityForResult(intent, 100);
            }else if (checkFaceMode == 2){
                RequestClient.faceCount(SharePreferenceUtils.getUsername(), df.format(System.currentTimeMillis()), 1, 3, new VolleyRequestListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) throws IOException {
                        Log.e("=录入成功=","==");
                    }

                    @Override
                    public void onNetError(VolleyError error) {
                        Log.e("=录入失败=","=="+error.getMessage());
                    }
                }, UserInfoActivity.this);

                // Same pair of calls as mode 2 in the first branch: a report with last argument 3,
                // then checkfaceSuccess.
                RequestClient.checkfaceSuccess(SharePreferenceUtils.getPersonID(), new VolleyRequestListener() {
                    @Override
                    public void onSuccess(Object response) throws IOException {

                    }

                    @Override
                    public void onNetError(VolleyError error) {
                        HttpUtil.showErrorToast(error);
                    }
                }, this);
            }

        } else if (requestCode == 100) {//扫描二维码得到的信息
            // A cancelled or empty scan is ignored. Otherwise the scanned text goes to
            // ScanLoginActivity under the extra "scanlogin".
            if (resultCode == RESULT_OK && data != null) {
                String result = data.getExtras().getString("result");
                Intent it = new Intent(this, ScanLoginActivity.class);
                it.putExtra("scanlogin", result);
                startActivity(it);

            }
        } else if (requestCode == FACE_CHECK_LIVENESS && resultCode == RESULT_CANCELED) {//人脸确认失败
            {
                // A failed check is reported with first argument 0. Mode 1 reports with last
                // argument 4, and every other mode, 0 included, reports with 3.
                ViewUtil.showToast("人脸识别失败！");
                if (checkFaceMode == 1){
                    RequestClient.faceCount(SharePreferenceUtils.getUsername(), df.format(System.currentTimeMillis()), 0, 4, new VolleyRequestListener<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse response) throws IOException {
                            Log.e("=录入成功=","==");
                        }

                        @Override
                        public void onNetError(VolleyError error) {
                            Log.e("=录入失败=","=="+error.getMessage());
                        }
                    }, UserInfoActivity.this);
                }else {
                    RequestClient.faceCount(SharePreferenceUtils.getUsername(), df.format(System.currentTimeMillis()), 0, 3, new VolleyRequestListener<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse response) throws IOException {
                            Log.e("=录入成功=","==");
                        }

                        @Override
                        public void onNetError(VolleyError error) {
                            Log.e("=录入失败=","=="+error.getMessage());
                        }
                    }, UserInfoActivity.this);
                }

                // The activity closes right after the report is queued; the report's callbacks
                // only log, so closing does not hide any message from the user.
                finish();
            }


        }

    }

    private void registerFace(byte[] mImageData) {
        // A null image shows a toast and starts no session, so the dialog is never opened in that
        // case.
        if (null != mImageData) {
            mProDialog.setMessage("注册中...");
            mProDialog.show();

            // Parameters are set before startWorking: scene "ifr", mode "enroll", and the auth id
            // derived from authid.
            mIdVerifier.setParameter("params", null);
            mIdVerifier.setParameter("scenes", "ifr");
            //设置注册模式和监听器
            mIdVerifier.setParameter("sst", "enroll");

            mIdVerifier.setParameter("auth_id", FaceUtil.getVerifyUserName(authid));

            // The session starts with mEnrollListener. The whole image is then written in one call
            // from offset 0, with empty write parameters. stopWrite ends the input so the engine
            // can deliver its result to the listener.
            mIdVerifier.startWorking(mEnrollListener);

            StringBuffer params = new StringBuffer();

            mIdVerifier.writeData("ifr", params.toString(), mImageData, 0, mImageData.length);
            mIdVerifier.stopWrite("ifr");
        } else {
            ViewUtil.showToast("请选择图片后再注册");

        }
    }

    /**
     * Runs the Face++ detection off the main thread. Only the first detected face is used. An
     * empty "face" array makes getJSONObject(0) throw JSONException, which is caught here. In that
     * case no face id is stored and GET_FACE_FAIL is sent instead of GET_FACE_SUCCESS.
     */
    private void getFaceId(byte[] imageData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The network call runs here, on the new thread, so the main thread is not held
                // while detection is waiting.
                HttpRequests httpRequests = new HttpRequests("YOUR_FACEPP_API_KEY", "YOUR_FACEPP_API_SECRET", true, true);
                JSONObject result = null;
                try {
                    result = httpRequests.detectionDetect(new PostParameters().setImg(imageData));

                    // Only index 0 is read, so with several faces in the image the first one
                    // returned is used.
                    JSONArray faces = result.getJSONArray("face");
                    JSONObject object = faces.getJSONObject(0);
                    faceId = object.getString("face_id");
                    // Storing the id here is what lets the checkface and checkuserface rows pass
                    // their null check later.
                    SharePreferenceUtils.initPersonFaceId(faceId);

                    // faceId is written above before this message is sent, so the handler reads
                    // the new id when it handles GET_FACE_SUCCESS.
                    mHandler.obtainMessage(GET_FACE_SUCCESS).sendToTarget();
                } catch (JSONException | FaceppParseException e) {
                    e.printStackTrace();
                    mHandler.obtainMessage(GET_FACE_FAIL).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Created while the activity is constructed on the main thread. The no-argument Handler binds
     * to that thread's Looper, so the worker thread's messages run here, where views and requests
     * are used.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_FACE_SUCCESS:
                    // Registers the stored face id for the current username with an empty third
                    // argument. Success shows a toast and closes the activity; a failure shows the
                    // network error.
                    RequestClient.FaceRegister(SharePreferenceUtils.getUsername(), faceId, "", new VolleyRequestListener<RegisterFaceResponse>() {
                        @Override
                        public void onSuccess(RegisterFaceResponse response) throws IOException {
                            mDialogHelper.dismiss();
                            ViewUtil.showToast("人脸录入成功！");
                            finish();
                        }

                        @Override
                        public void onNetError(VolleyError error) {
                            mDialogHelper.dismiss();
                            HttpUtil.showErrorToast(error);
                        }
                    }, this);
                    break;
                case GET_FACE_FAIL:
                    // Reached when detection found no face or could not be parsed; the user is
                    // asked to retake the photo, and no face id is stored.
                    ViewUtil.showToast("未检测到人脸，请重新拍照");
                    break;
                default:
                    break;
            }
        }
    };


}
