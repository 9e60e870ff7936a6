/*
 * Re-enrols the user's face in several steps: it requests a verification code, takes a photo,
 * finds a face in it, sends the face and the code to the server, then replaces the face model
 * stored in the face engine. Control runs from onClick through permissionListener and the camera
 * to onActivityResult, then Luban compression, File2Bytes, getFaceId on a worker thread, mHandler1
 * on the main thread, RequestClient.FaceRegister, beforeUpdateFace, executeModelCommand("delete"),
 * mModelListener, registerFace and finally mEnrollListener. The fields userName, verifyCode,
 * imageData, faceId and authid carry data between these asynchronous steps, so each must be set by
 * its earlier step before a later one reads it. The code button only sends the request and starts
 * a 60-second countdown; the photo flow starts only once a non-empty code has been typed.
 */
package com.garvevo.GarveVo.ui.personal;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garvevo.GarveVo.R;
import com.garvevo.GarveVo.net.HttpUtil;
import com.garvevo.GarveVo.net.RequestClient;
import com.garvevo.GarveVo.net.Response.FaceReLoginResponse;
import com.garvevo.GarveVo.net.Response.RegisterFaceResponse;
import com.garvevo.GarveVo.net.VolleyRequestListener;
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
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class FaceRegistActivity extends BaseActivity {
    /**
     * Countdown length for the code button, 60 000 ms, ticking every TIME_INTERVAL (1 000 ms), so
     * the label shows the whole seconds left.
     */
    private static final long GET_VERIFY_CODE_PERIOD = 60 * 1000;
    private static final long TIME_INTERVAL = 1000;
    private static final int FACE_REGISTER_LIVENESS = 300;

    /**
     * One face-engine object serves both the model delete and the enrolment; it is created in
     * initFaceEngine during onCreate, before any click can use it.
     */
    private IdentityVerifier mIdVerifier;
    private ProgressDialog mProDialog;
    private String verifyCode;
    /**
     * Compressed photo bytes, written by the compression callback and read again much later by
     * mModelListener when enrolment starts.
     */
    private byte[] imageData;
    private byte[] picData;
    /**
     * First face_id returned by detection; it is sent to the server together with the typed code.
     */
    private String faceId;
    private CountDownTimer timer;
    /**
     * Copied from userName in executeModelCommand and read by registerFace, so the delete command
     * must run before enrolment.
     */
    private String authid;
    private TextView getfaceCode;
    private TextView facerelogin;
    private EditText facecode;
    String TAG = "FaceRegistActivity";
    String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_regist);
        initView();
        initFaceEngine();
        // Restores the values saved in onSaveInstanceState, so a camera result that arrives after
        // the activity was recreated can still find the photo and submit the same user and code.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
            picPath = savedInstanceState.getString("picPath");
            userName = savedInstanceState.getString("userName");
            verifyCode = savedInstanceState.getString("getcode");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match those read in onCreate; "getcode" holds verifyCode.
        outState.putParcelable("imageUri", imageUri);
        outState.putString("picPath", picPath);
        outState.putString("userName", userName);
        outState.putString("getcode", verifyCode);
    }

    private void initFaceEngine() {
        // The dialog can be cancelled, and cancelling it also cancels whatever request mIdVerifier
        // is running.
        mProDialog = new ProgressDialog(this);
        mProDialog.setCancelable(true);
        mProDialog.setTitle("请稍候");
        mProDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mIdVerifier != null) {
                    mIdVerifier.cancel();
                }
            }
        });
        //创建IdentityVerifier对象
        mIdVerifier = IdentityVerifier.createVerifier(this, new InitListener() {
            @Override
            public void onInit(int errorCode) {
                if (0 == errorCode) {
                    ViewUtil.showToast("引擎初始化成功");
                } else {
                    ViewUtil.showToast("引擎初始化失败，错误码：" + errorCode);
                }
            }
        });

    }

    private void initView() {
        setTitle("重新录入人脸", true);
        getfaceCode = (TextView) findViewById(R.id.getfaceCode);
        getfaceCode.setOnClickListener(this);
        facerelogin = (TextView) findViewById(R.id.facerelogin);
        facerelogin.setOnClickListener(this);
        facecode = (EditText) findViewById(R.id.facecode);
        // Root of external storage; the file-Uri capture on versions before N saves its photo
        // here.
        sdPath = Environment.getExternalStorageDirectory().getPath();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getfaceCode:
                //发送请求
                userName = getIntent().getStringExtra("userName");
                RequestClient.faceRegist(userName, new VolleyRequestListener<FaceReLoginResponse>() {
                            @Override
                            public void onSuccess(FaceReLoginResponse response) throws IOException {
                                ViewUtil.showToast("验证码发送成功");
                            }

                            @Override
                            public void onNetError(VolleyError error) {
                                HttpUtil.showErrorToast(error);
                            }
                        }
                        , this);
                // The countdown starts at once and does not wait for the request's result.
                getCode();

                break;
            case R.id.facerelogin:
                verifyCode = facecode.getText().toString();
                // 验证码由服务器在人脸注册时校验
                if (!verifyCode.equals("")) {
                    // Both storage and camera permissions are requested; the outcome arrives in
                    // permissionListener under REQUEST_CODE_PERMISSION, and a rationale dialog is
                    // shown when the system asks for one.
                    AndPermission.with(this)
                            .requestCode(REQUEST_CODE_PERMISSION)
                            .permission(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA

                            )
                            .callback(permissionListener)
                            .rationale(new RationaleListener() {
                                @Override
                                public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                                    AndPermission.rationaleDialog(FaceRegistActivity.this, rationale).show();
                                }
                            })
                            .start();
                }
                break;
            case R.id.backText:
                finish();
                break;
        }
    }


    private static final int REQUEST_CODE_PERMISSION = 100;
    private static final int REQUEST_CODE_SETTING = 400;
    /**
     * Message codes that getFaceId's worker thread posts to mHandler1.
     */
    private static final int GET_FACE_SUCCESS = 8;
    private static final int GET_FACE_FAIL = -2;

    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {

            switch (requestCode) {
                case REQUEST_CODE_PERMISSION:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        openCamera(FaceRegistActivity.this);
                    } else {
                        SimpleDateFormat tFormat = new SimpleDateFormat("yyyy_MM_dd_HHmmss");
                        String fName = tFormat.format(new Date());
                        // The timestamp pattern gives names of the form year_month_day_hhmmss.jpg
                        // at the storage root; picPath is kept so onActivityResult can compress
                        // that same file.
                        picPath = sdPath + "/" + fName + ".jpg";
                        Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 调用android自带的照相机
                        // 把文件地址转换成Uri格式
                        Uri uri = Uri.fromFile(new File(picPath));
                        intent2.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        startActivityForResult(intent2, REQUEST_TYPE_1);// 采用ForResult打开
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            switch (requestCode) {
                case REQUEST_CODE_PERMISSION:
                    Toast.makeText(FaceRegistActivity.this, "获取权限失败", Toast.LENGTH_SHORT).show();
                    break;
            }

            // Once a permission has been denied with "don't ask again", only the system settings
            // screen can grant it, so the settings dialog is offered.
            if (AndPermission.hasAlwaysDeniedPermission(FaceRegistActivity.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(FaceRegistActivity.this, REQUEST_CODE_SETTING).show();
            }
        }
    };


    /**
     * REQUEST_TYPE_1 marks the file-Uri capture and REQUEST_TYPE_2 the MediaStore capture;
     * onActivityResult branches on them.
     */
    private static final int REQUEST_TYPE_1 = 10;
    public static final int REQUEST_TYPE_2 = 20;

    private String sdPath;

    public static File tempFile;
    private Uri imageUri;

    /**
     * Records tempFile's path in the DATA column, so the new MediaStore row points at that file;
     * the camera writes to the row's content Uri, which is kept in imageUri for onActivityResult
     * to resolve back to a path.
     */
    public void openCamera(Activity activity) {
        //创建拍照存储的图片文件
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HHmmss");
        String filename = timeStampFormat.format(new Date());
        tempFile = new File(Environment.getExternalStorageDirectory(), "/" + filename + ".jpg");
        //将File对象转换为Uri并启动照相程序
        ContentValues contentValues = new ContentValues(1);
        contentValues.put(MediaStore.Images.Media.DATA, tempFile.getAbsolutePath());
        // Without storage permission no row is inserted and the camera is not started; only a
        // toast appears.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "请开启存储权限", Toast.LENGTH_SHORT).show();
        } else {
            imageUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            activity.startActivityForResult(intent, REQUEST_TYPE_2);
        }
    }

    private String picPath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

        switch (requestCode) {

            case REQUEST_TYPE_1:

                // Luban compresses asynchronously, leaving files below its ignoreBy threshold of
                // 100 as they are; the bytes of the result go to getFaceId, which carries the flow
                // on.
                if (resultCode == RESULT_OK) {
                    try {

                        Luban.with(this).ignoreBy(100).load(new File(picPath)).setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                imageData = File2Bytes(file);
                                getFaceId(imageData);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e("==", "==error=" + e.getMessage());
                            }
                        }).launch();

                        FileInputStream fis = new FileInputStream(picPath);//获取到图片流
                        fis.close();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    // Any result other than OK, such as the user backing out of the camera, ends
                    // the activity with RESULT_CANCELED and result MATCH_FAILED.
                    Intent intent = new Intent();
                    intent.putExtra("result", "MATCH_FAILED");
                    setResult(RESULT_CANCELED, intent);
                    Log.e(TAG, " 1===end: ");
                    finish();
                }
                break;

            case REQUEST_TYPE_2:
                if (resultCode == RESULT_OK) {
                    //压缩图片后刷新显示
                    Luban.with(this).ignoreBy(100).load(new File(getRealPathFromUri(this, imageUri))).setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            imageData = File2Bytes(file);
                            getFaceId(imageData);
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    }).launch();

                } else {
                    Intent intent = new Intent();
                    intent.putExtra("result", "MATCH_FAILED");
                    setResult(RESULT_CANCELED, intent);
                    Log.e(TAG, " 2===end: ");
                    finish();
                }
                break;

        }


    }


    /**
     * 文件转换为字节数组，失败时返回null
     */
    public static byte[] File2Bytes(File file) {
        // Reads in 1024-byte chunks until read returns -1; a 2500-byte file takes reads of 1024,
        // 1024 and 452 bytes. Any IOException yields null, which registerFace treats as no
        // picture.
        byte[] b = new byte[1024];
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1024);
            int length = 0;
            while ((length = fileInputStream.read(b)) != -1) {
                outputStream.write(b, 0, length);
            }
            fileInputStream.close();
            outputStream.close();

            return outputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            // Only the DATA column is queried; getColumnIndexOrThrow throws
            // IllegalArgumentException when it is absent and the first row is read, so the Uri
            // must point at an existing MediaStore image. The cursor is closed in finally even
            // when this throws.
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    private void registerFace(byte[] mImageData) {
        if (mImageData != null) {
            mProDialog.setMessage("注册中...");

            //设置相关参数
            mIdVerifier.setParameter("params", null);
            // The sst value enroll makes this session an enrolment, and auth_id is derived from
            // the authid that executeModelCommand set.
            mIdVerifier.setParameter("scenes", "ifr");
            mIdVerifier.setParameter("sst", "enroll");
            mIdVerifier.setParameter("auth_id", FaceUtil.getVerifyUserName(authid));
            //开始注册
            mIdVerifier.startWorking(mEnrollListener);
            // Order matters: startWorking opens the session with mEnrollListener, writeData sends
            // the whole image (offset 0, full length) with empty params, and stopWrite ends the
            // input so the engine can return its result.
            StringBuffer params = new StringBuffer();

            //发送数据
            mIdVerifier.writeData("ifr", params.toString(), mImageData, 0, mImageData.length);

            mIdVerifier.stopWrite("ifr");
        } else {
            ViewUtil.showToast("请选择图片后再注册");
        }
    }

    /**
     * 注册的回调
     */
    private IdentityListener mEnrollListener = new IdentityListener() {

        // Dismisses the dialog, then reads ret: 0 means the face was enrolled, and any other code
        // is turned into a readable message through SpeechError. A result that is not valid JSON
        // is only logged.
        @Override
        public void onResult(IdentityResult result, boolean islast) {
            if (mProDialog != null) {
                mProDialog.dismiss();
            }
            try {
                JSONObject object = new JSONObject(result.getResultString());
                int ret = object.getInt("ret");
                if (ret == 0) {
                    ViewUtil.showToast("人脸录入成功");
                } else {
                    Log.e("==", "=mEnrollListener=" + new SpeechError(ret).getPlainDescription(true));
                    ViewUtil.showToast(new SpeechError(ret).getPlainDescription(true));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

        // On an engine error the dialog is closed and no message is shown.
        @Override
        public void onError(SpeechError error) {
            if (mProDialog != null) {
                mProDialog.dismiss();
            }
        }
    };

    /**
     * 模型操作的回调
     */
    private IdentityListener mModelListener = new IdentityListener() {

        // Called after the delete command from executeModelCommand; success and error both go on
        // to registerFace, so a user with no earlier model is still enrolled, and imageData must
        // still hold the photo at this point.
        @Override
        public void onResult(IdentityResult result, boolean islast) {
            Log.d(TAG, result.getResultString());

            try {
                JSONObject jsonObject = new JSONObject(result.getResultString());
                int ret = jsonObject.getInt("ret");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //不论结果如何都开始注册
            registerFace(imageData);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

        @Override
        public void onError(SpeechError error) {
            Log.e("==", "=onError2=" + error.getPlainDescription(true));
            //操作失败后，直接开始注册
            registerFace(imageData);
        }
    };


    /**
     * Created on the main thread, so its messages run there; the worker in getFaceId posts here
     * instead of touching views or starting requests itself.
     */
    Handler mHandler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    ViewUtil.showToast("联网授权失败！请检查网络或找服务商");
                    break;
                // Posted when detection finds no face or its response cannot be parsed.
                case GET_FACE_FAIL:
                    ViewUtil.showToast("未检测到人脸，请重新拍照");
                    break;
                case GET_FACE_SUCCESS:

                    // Runs on the main thread, with faceId already set by the worker before it
                    // posted GET_FACE_SUCCESS.
                    RequestClient.FaceRegister(userName, faceId, verifyCode, new VolleyRequestListener<RegisterFaceResponse>() {
                                @Override
                                public void onSuccess(RegisterFaceResponse response) throws IOException {
                                    mDialogHelper.dismiss();
                                    // 服务器确认验证码后才在人脸库中录入
                                    beforeUpdateFace();
                                    Log.e(TAG, " 3===end: ");
                                    // The activity finishes right after the model delete is
                                    // started; the delete and the enrolment carry on in their
                                    // listeners.
                                    finish();
                                }

                                @Override
                                public void onNetError(VolleyError error) {
                                    mDialogHelper.dismiss();
                                    HttpUtil.showErrorToast(error);
                                }
                            }
                            , this);

                    break;
            }
        }
    };

    private void getFaceId(final byte[] imageData) {
        // Detection runs on its own thread because the HTTP call blocks; results come back only as
        // messages to mHandler1.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequests httpRequests = new HttpRequests("YOUR_FACEPP_API_KEY", "YOUR_FACEPP_API_SECRET", true, true);
                try {
                    JSONObject result = httpRequests.detectionDetect(new PostParameters().setImg(imageData));
                    // Only the first detected face is used. With an empty face array
                    // getJSONObject(0) throws JSONException, so a photo with no face posts
                    // GET_FACE_FAIL and nothing is sent to the server.
                    JSONArray faces = result.getJSONArray("face");
                    faceId = faces.getJSONObject(0).getString("face_id");
                    // faceId is also saved in shared preferences before the success message is
                    // posted.
                    SharePreferenceUtils.initPersonFaceId(faceId);
                    mHandler1.obtainMessage(GET_FACE_SUCCESS).sendToTarget();
                } catch (JSONException | FaceppParseException e) {
                    e.printStackTrace();
                    mHandler1.obtainMessage(GET_FACE_FAIL).sendToTarget();
                }


            }
        }).start();


    }

    /**
     * Deletes the current face model first; mModelListener then enrols the new image.
     */
    protected void beforeUpdateFace() {
        executeModelCommand("delete");
    }

    /**
     * 执行模型操作
     */
    private void executeModelCommand(String cmd) {
        //设置相关参数
        mIdVerifier.setParameter("params", null);
        mIdVerifier.setParameter("scenes", "ifr");
        // authid is set here and read later by registerFace, so the delete and the enrolment both
        // use the same user.
        authid = userName;
        mIdVerifier.setParameter("auth_id", FaceUtil.getVerifyUserName(authid));

        StringBuffer params = new StringBuffer();
        //发送请求
        mIdVerifier.execute("ifr", cmd, params.toString(), mModelListener);
    }

    //    获取验证码计时器
    public void getCode() {
        // The button stays disabled for the whole countdown.
        getfaceCode.setEnabled(false);
        timer = new CountDownTimer(GET_VERIFY_CODE_PERIOD, TIME_INTERVAL) {
            public void onTick(long millisUntilFinished) {
                // Whole seconds remaining; for example, 42 300 ms left shows 42.
                int second = (int) (millisUntilFinished / TIME_INTERVAL);
                getfaceCode.setEnabled(false);
                getfaceCode.setText((second--) + "秒后再获取");
                getfaceCode.setTextColor(getResources().getColor(
                        R.color.button_login));
            }

            public void onFinish() {
                // When the countdown ends, the button is enabled again and shows the retry label.
                getfaceCode.setEnabled(true);
                getfaceCode.setText("重新获取");
                getfaceCode.setTextColor(getResources().getColor(
                        R.color.button_login));

            }
        };
        timer.start();
    }
}
