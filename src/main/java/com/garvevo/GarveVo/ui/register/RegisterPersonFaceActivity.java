/*
 * Opens a liveness capture screen as soon as this activity starts, shows the best frame it
 * returns, and then sends that frame down two asynchronous paths at once. One path runs a Face++
 * detection request on a background thread and posts MATCH_SUCCESS or MATCH_FAIL to mHandler. On
 * success the handler stores the face id, returns it with result code 1006 and finishes; on
 * failure it reopens capture. The other path enrolls the frame with the iFlytek IdentityVerifier
 * under the stored user name and reports the outcome through mEnrollListener. registerFace relies
 * on mProDialog and mIdVerifier, which onCreate creates before any activity result can arrive.
 */
package com.garvevo.GarveVo.ui.register;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevo.GarveVo.R;
import com.garvevo.GarveVo.ui.BaseActivity;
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

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPersonFaceActivity extends BaseActivity {
    /**
     * Request code that onActivityResult matches to recognise the liveness screen's reply.
     */
    private static final int FACE_REGISTER_LIVENESS = 100;
    private static final String TAG = RegisterPersonFaceActivity.class.getSimpleName();

    /**
     * Message codes for mHandler; the two values only need to differ from each other.
     */
    private final static int MATCH_SUCCESS = 6;
    private final static int MATCH_FAIL = -1;

    private TextView back;
    /**
     * Written by the detection thread, and read on the main thread only after MATCH_SUCCESS has
     * been posted, so the handler sees the value that thread set.
     */
    private String faceId;
    private ImageView faceImage;
    private byte[] mImageData = null;
    private ProgressDialog mProDialog;
    /**
     * Read from shared preferences once, when the activity instance is constructed; registerFace
     * passes it through FaceUtil.getVerifyUserName to form the enrollment auth_id.
     */
    private String authid = SharePreferenceUtils.getUsername();
    private IdentityVerifier mIdVerifier;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_person_face);
        findView();
        initData();
        initFaceEngine();
    }

    private void initFaceEngine() {
        mProDialog = new ProgressDialog(this);
        mProDialog.setCancelable(true);
        mProDialog.setTitle("请稍候");
        // Dismissing the cancelable dialog also cancels whatever the verifier is doing, so the
        // user can abort an enrollment that hangs.
        mProDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                if (null != mIdVerifier) {
                    mIdVerifier.cancel();
                }
            }
        });

        // 初始化身份验证对象
        mIdVerifier = IdentityVerifier.createVerifier(this,
                new InitListener() {
                    @Override
                    public void onInit(int errorCode) {
                        // Only error code 0 counts as a successful engine start; any other code is
                        // shown to the user as it is.
                        if (0 == errorCode) {
                            ViewUtil.showToast("引擎初始化成功");
                        } else {
                            ViewUtil.showToast("引擎初始化失败，错误码：" + errorCode);
                        }
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any verifier session still in progress when the screen is destroyed.
        if (null != mIdVerifier) {
            mIdVerifier.cancel();
        }
    }

    private void initData() {
        // Called from onCreate and again after MATCH_FAIL, so each failed detection reopens the
        // capture screen.
        Intent intent = new Intent(RegisterPersonFaceActivity.this, LivenessActivity.class);
        startActivityForResult(intent, FACE_REGISTER_LIVENESS);
    }

    private void findView() {
        setTitle("录入人脸", true);
        faceImage = (ImageView) findViewById(R.id.faceImage);
        back = (TextView) findViewById(R.id.backText);
        back.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.backText:
                finish();
                break;

            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled captures and other request codes are ignored, and the screen keeps showing
        // whatever it showed before.
        if (requestCode == FACE_REGISTER_LIVENESS && resultCode == Activity.RESULT_OK) {
            byte[] imageData = data.getByteArrayExtra("imageBest");
            Bitmap tmpBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            faceImage.setImageBitmap(tmpBitmap);
            // Both calls start asynchronous work. Because MATCH_SUCCESS finishes the activity, the
            // screen may close before the enrollment callback arrives.
            verifyFace(imageData);
            registerFace(imageData);
        }
    }


    private void verifyFace(final byte[] imageData) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                HttpRequests httpRequests = new HttpRequests("YOUR_FACEPP_API_KEY", "YOUR_FACEPP_API_SECRET", true, true);
                try {
                    JSONObject result = httpRequests.detectionDetect(new PostParameters().setImg(imageData));
                    // Only the first detected face is used. An empty "face" array makes
                    // getJSONObject(0) throw JSONException, which is reported as MATCH_FAIL.
                    faceId = result.getJSONArray("face").getJSONObject(0).getString("face_id");
                    // mHandler was created on the main thread, so this message carries the result
                    // back to the UI thread.
                    mHandler.obtainMessage(MATCH_SUCCESS).sendToTarget();
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.obtainMessage(MATCH_FAIL).sendToTarget();
                } catch (FaceppParseException e) {
                    e.printStackTrace();
                    mHandler.obtainMessage(MATCH_FAIL).sendToTarget();
                }
            }
        }).start();
    }


    private void registerFace(byte[] imageData) {
        if (null != imageData) {
            // The dialog stays up until mEnrollListener reports either a result or an error.
            mProDialog.setMessage("注册中...");
            mProDialog.show();

            // 设置相关参数
            mIdVerifier.setParameter("params", null);
            // The scene "ifr" selects face data, and sst "enroll" makes this session a
            // registration rather than a check.
            mIdVerifier.setParameter("scenes", "ifr");
            // 设置业务类型为注册
            mIdVerifier.setParameter("sst", "enroll");
            mIdVerifier.setParameter("auth_id", FaceUtil.getVerifyUserName(authid));
            // The session must be started before data is written. The whole image is written as
            // one chunk, and stopWrite then ends the input for the "ifr" scene.
            mIdVerifier.startWorking(mEnrollListener);

            StringBuffer params = new StringBuffer();
            mIdVerifier.writeData("ifr", params.toString(), imageData, 0, imageData.length);
            mIdVerifier.stopWrite("ifr");
        } else {
            ViewUtil.showToast("请选择图片后再注册");
        }
    }

    private IdentityListener mEnrollListener = new IdentityListener() {

        @Override
        public void onResult(IdentityResult result, boolean islast) {
            Log.d(TAG, result.getResultString());
            if (null != mProDialog) {
                mProDialog.dismiss();
            }
            JSONObject lastResult;
            try {
                lastResult = new JSONObject(result.getResultString());
                int ret = lastResult.getInt("ret");
                if (ret == 0) {
                    ViewUtil.showToast("人脸录入成功");
                } else {
                    ViewUtil.showToast(new SpeechError(ret).getPlainDescription(true));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Intermediate events are ignored; only the final result or an error changes the UI.
        public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
        }

        public void onError(SpeechError error) {
            if (null != mProDialog) {
                mProDialog.dismiss();
            }
            ViewUtil.showToast(error.getPlainDescription(true));
        }
    };


    /**
     * Created during construction on the main thread, so its messages are handled on that thread's
     * looper.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MATCH_SUCCESS:
                    // The face id is stored in preferences and also returned in the "faceId"
                    // extra; callers tell this reply apart by the code 1006.
                    SharePreferenceUtils.initPersonFaceId(faceId);
                    Intent intent = new Intent();
                    intent.putExtra("faceId", faceId);
                    setResult(1006, intent);
                    ViewUtil.showToast("人脸录入成功");
                    finish();
                    break;
                case MATCH_FAIL:
                    ViewUtil.showToast("未检测到人脸，请重新录入");
                    initData();
                    break;
            }
        }
    };


}
