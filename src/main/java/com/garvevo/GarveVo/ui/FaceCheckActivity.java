/*
 * Takes a camera photo and checks it against a stored face through the IdentityVerifier SDK, then
 * returns the outcome to the calling activity. onCreate picks the user id, starts a background
 * license request, asks for storage and camera permissions and builds the verifier. After the
 * permissions are granted, the camera writes the photo to external storage. onActivityResult then
 * compresses it with Luban, reads it into imageData, and verifyCheckFace sends it to the verifier.
 * mVerifyListener and mHandler set a result intent whose "result" extra is MATCH_SUCCESS or
 * MATCH_FAILED, and then finish.
 */
package com.garvevo.GarveVo.ui;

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
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.garvevo.GarveVo.utils.FaceUtil;
import com.garvevo.GarveVo.utils.SharePreferenceUtils;
import com.garvevo.GarveVo.utils.ViewUtil;
import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityResult;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.megvii.licensemanager.Manager;
import com.megvii.livenessdetection.LivenessLicenseManager;
import com.megvii.livenesslib.util.ConUtil;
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

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 人脸识别界面
 */

public class FaceCheckActivity extends BaseActivity {
    public static final int PHOTO_REQUEST_CAREMA = 1;
    /**
     * This value is the same -1 as MATCH_FAIL, so either name reaches the failure branch in
     * mHandler.
     */
    private static final int FACE_CHECK_FAIL = -1;
    private static final String TAG = FaceCheckActivity.class.getSimpleName();

    /**
     * 请求CODE
     */
    public static final String REQUEST_CODE_NAME = "requestCode";
    /**
     * 人脸识别Result
     */
    private static final int MATCH_SUCCESS = 6;
    private static final int MATCH_FAIL = -1;


    /**
     * 原图
     */
    private static final int REQUEST_ORIGINAL = 9;

    /**
     * 人脸识别是否成功
     */
    private static final int FACE_CHECK_SUCCESS = 1;

    /**
     * 人脸识别SDK
     */
    private IdentityVerifier mIdVerifier;
    /**
     * sd
     */
    private String sdPath;

    /**
     * Bytes of the compressed photo, filled in the compression callbacks. The verify listener and
     * mHandler put them in their result intents; the field is null until a photo has been read.
     */
    private byte[] imageData;
    /**
     * Created in initFaceEngine; verifyCheckFace shows it and the verify callbacks dismiss it.
     */
    private ProgressDialog mProDialog;
    /**
     * 照片path
     */
    private String picPath;

    private static final int REQUEST_CODE_PERMISSION_SD = 100;
    private static final int REQUEST_CODE_SETTING = 300;
    /**
     * MediaStore content URI that the camera writes to on API 24 and above; onActivityResult turns
     * it back into a file path.
     */
    private Uri imageUri;
    /**
     * onCreate replaces this starting value in both branches, with either the authid extra or the
     * saved username.
     */
    private String authid = SharePreferenceUtils.getidentityNum();
    /**
     * Set by openCamera to the timestamped target file whose absolute path goes into the
     * MediaStore row.
     */
    public static File tempFile;
    /**
     * 人脸识别相似度
     */
    private static final int FACE_SIMILAR_DEGREE = 70;
    /**
     * 请求CODE
     */
    private int requestCode;
    /**
     * 传入的FaceId
     */
    private String faceId;
    /**
     * UUID
     */

    private String uuid;
    /**
     * 活体检测，登陆界面
     */
    public static final int FACE_LOGIN_LIVENESS = 1000;
    public static final int FACE_CHECK_INFO = 2000;
    public static final int FACE_CHECK_STUDY = 3000;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        requestCode = intent.getIntExtra(REQUEST_CODE_NAME,0);
        faceId = intent.getStringExtra("faceId");

        // An authid extra from the caller takes priority; otherwise the saved username is the id
        // that gets verified.
        if (intent.getStringExtra("authid") != null) {
            authid = intent.getStringExtra("authid");
        } else {
            authid = SharePreferenceUtils.getUsername();
        }

        init();
    }

    private void init() {
        // The permission request only starts the camera flow. The photo arrives in
        // onActivityResult after onCreate returns, so initFaceEngine can run last and still have
        // mIdVerifier and mProDialog ready for verifyCheckFace.
        netWorkWarranty();
        doFaceCheck();
        initFaceEngine();
    }

    /**
     * 初始化人脸识别引擎
     */
    private void initFaceEngine() {
        mProDialog = new ProgressDialog(this);
        mProDialog.setCancelable(true);
        mProDialog.setTitle("请稍候");
        // Cancelling the dialog also cancels the verifier session in progress.
        mProDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (null != mIdVerifier) {
                    mIdVerifier.cancel();
                }
            }
        });

        mIdVerifier = IdentityVerifier.createVerifier(this, new InitListener() {

            @Override
            public void onInit(int errorCode) {
                // A non-zero code means the engine did not start, and the toast shows that code.
                if (errorCode != 0) {
                    ViewUtil.showToast("引擎初始化失败，错误码：" + errorCode);
                }
            }
        });
    }

    /**
     * 人脸识别选择图片
     */
    protected void doFaceCheck() {
        sdPath = Environment.getExternalStorageDirectory().getPath();
        // Both permissions are requested under REQUEST_CODE_PERMISSION_SD, and the outcome reaches
        // permissionListener. A rationale dialog appears when the system asks for one.
        AndPermission.with(this)
                .requestCode(REQUEST_CODE_PERMISSION_SD)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .callback(permissionListener)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                        AndPermission.rationaleDialog(FaceCheckActivity.this, rationale).show();
                    }
                }).start();
    }

    //权限回调
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            // 权限申请成功回调。
            // 这里的requestCode就是申请时设置的requestCode。
            switch (requestCode) {
                case REQUEST_CODE_PERMISSION_SD: {
                    if (Build.VERSION.SDK_INT >= 24) {
                        openCamera(FaceCheckActivity.this);
                    } else {
                        // The file name is the capture time to the second, in the form
                        // yyyy_MM_dd_HHmmss, followed by .jpg.
                        SimpleDateFormat tFormat = new SimpleDateFormat("yyyy_MM_dd_HHmmss");
                        String fName = tFormat.format(new Date()); // 文件名称
                        picPath = sdPath + "/" + fName + ".jpg";

                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        Uri uri = Uri.fromFile(new File(picPath));
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        // The result returns to onActivityResult under REQUEST_ORIGINAL, and the
                        // photo is read from picPath.
                        startActivityForResult(intent, REQUEST_ORIGINAL);
                    }
                    break;
                }
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // 权限申请失败回调。
            switch (requestCode) {
                case REQUEST_CODE_PERMISSION_SD: {
                    Toast.makeText(FaceCheckActivity.this, "获取权限失败", Toast.LENGTH_SHORT).show();
                    break;
                }
            }

            // If a permission is permanently denied, the user is offered the system settings
            // screen. The request result comes back under REQUEST_CODE_SETTING, and the
            // permissions are asked for again. Otherwise the check ends as failed.
            if (AndPermission.hasAlwaysDeniedPermission(FaceCheckActivity.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(FaceCheckActivity.this, REQUEST_CODE_SETTING).show();
            } else {
                mHandler.sendEmptyMessage(FACE_CHECK_FAIL);
            }
        }
    };

    // 识别监听器。
    private IdentityListener mVerifyListener = new IdentityListener() {

        @Override
        public void onResult(IdentityResult result, boolean islast) {
            Log.d(TAG, result.getResultString());
            if (null != mProDialog) {
                mProDialog.dismiss();
            }
            try {
                // The result text is parsed as JSON. Only a decision of "accepted", in any letter
                // case, counts as a match.
                JSONObject obj = new JSONObject(result.getResultString());
                String decision = obj.getString("decision");
                Intent intent = new Intent();
                // Any other decision ends as RESULT_CANCELED with MATCH_FAILED; both branches
                // attach imageData.
                if ("accepted".equalsIgnoreCase(decision)) {
                    intent.putExtra("imageData",imageData);
                    intent.putExtra("result","MATCH_SUCCESS");
                    setResult(RESULT_OK,intent);
                    ViewUtil.showToast("通过验证");
                    Log.e(TAG, "====2=======: " );

                } else {
                    Log.e(TAG, "====1=======: " );
                    intent.putExtra("imageData",imageData);
                    intent.putExtra("result","MATCH_FAILED");
                    setResult(RESULT_CANCELED,intent);
                    Toast.makeText(FaceCheckActivity.this, "验证失败", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // If decision is missing or the text is not JSON, no result is set before finish,
                // so the caller sees the default RESULT_CANCELED with no data.
                e.printStackTrace();
            }
            // The activity ends on the first onResult call, whether or not the face matched.
            finish();
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
        }

        @Override
        public void onError(SpeechError error) {
            // An error finishes without setting a result, so the caller receives the default
            // RESULT_CANCELED with no intent data.
            if (null != mProDialog) {
                mProDialog.dismiss();
            }
            Toast.makeText(FaceCheckActivity.this, "验证失败", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "onError: " + error.getPlainDescription(true));
            finish();
        }
    };

    /**
     * The handler is built on the main thread, so messages posted from the license thread are
     * handled there. Only FACE_CHECK_FAIL (-1) and MATCH_SUCCESS (6) have cases; any other what
     * value passes through with no effect.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent = new Intent();
            switch (msg.what) {
                case FACE_CHECK_FAIL:
                    intent.putExtra("imageData",imageData);
                    intent.putExtra("result","MATCH_FAILED");
                    setResult(RESULT_CANCELED,intent);
                    finish();
                    break;
                case MATCH_SUCCESS:
                    intent.putExtra("imageData",imageData);
                    intent.putExtra("result","MATCH_SUCCESS");
                    setResult(RESULT_OK,intent);
                    finish();
                    break;
            }
        }
    };

    /**
     * Inserts a MediaStore image row whose DATA column points at a timestamped file on external
     * storage, then asks the camera to write into that row's URI. The result returns under
     * PHOTO_REQUEST_CAREMA.
     */
    public void openCamera(Activity activity) {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HHmmss");

        String filename = timeStampFormat.format(new Date());

        tempFile = new File(Environment.getExternalStorageDirectory(),
                "/" + filename + ".jpg");

        ContentValues contentValues = new ContentValues(1);
        contentValues.put(MediaStore.Images.Media.DATA, tempFile.getAbsolutePath());

        // Storage permission is checked again; without it only a toast is shown and the camera is
        // not started.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "请开启存储权限", Toast.LENGTH_SHORT).show();
        } else {
            // insert returns the content URI kept in imageUri, which onActivityResult turns back
            // into a path.
            imageUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            activity.startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

        // Three request codes arrive here: PHOTO_REQUEST_CAREMA from openCamera, REQUEST_ORIGINAL
        // from the pre-24 camera intent, and REQUEST_CODE_SETTING from the settings dialog.
        switch (requestCode) {
            case PHOTO_REQUEST_CAREMA:
                if (resultCode == RESULT_OK){
                    // The path is read back from the MediaStore row, because the camera wrote to a
                    // content URI and not to a known file.
                    final File file = new File(getRealPathFromUri(this, imageUri));
                    // Luban compresses the photo asynchronously. Only its onSuccess goes on to
                    // verification; onError ends the check through mHandler as FACE_CHECK_FAIL.
                    Luban.with(this)
                            .ignoreBy(100)
                            .load(file)
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(File file) {
                                    imageData = File2Bytes(file);
                                    verifyCheckFace(imageData);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    mHandler.sendEmptyMessage(FACE_CHECK_FAIL);
                                }
                            }).launch();


                }

                else {
                    // A cancelled or failed capture returns MATCH_FAILED with no imageData extra.
                    Intent intent = new Intent();
                    intent.putExtra("result","MATCH_FAILED");
                    setResult(RESULT_CANCELED,intent);
                    finish();
                }

                break;
            case REQUEST_ORIGINAL:

                if (resultCode == RESULT_OK){
                    try {
                        FileInputStream fis;
                        // Same compression and verification as the branch above, but it reads the
                        // file the pre-24 camera wrote at picPath.
                        Luban.with(this)
                                .ignoreBy(100)
                                .load(new File(picPath))
                                .setCompressListener(new OnCompressListener() {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        imageData = File2Bytes(file);
                                        verifyCheckFace(imageData);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.e("==", "==error=" + e.getMessage());
                                        mHandler.sendEmptyMessage(FACE_CHECK_FAIL);
                                    }
                                }).launch();
                        fis = new FileInputStream(picPath);
                        fis.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("result","MATCH_FAILED");
                    setResult(RESULT_CANCELED,intent);
                    finish();
                }

                break;
            case REQUEST_CODE_SETTING:
                // Whatever the settings screen returns, the permissions are requested again, which
                // restarts the camera flow if they are now granted.
                doFaceCheck();
                break;
        }
    }


    /*
         * 读取文件成为数据
         */
    public static byte[] File2Bytes(File file) {
        // Reads the file in 1024-byte chunks into a growing buffer. For example, a 2500-byte file
        // is read as 1024, 1024 and 452 bytes before read returns -1. On IOException it returns
        // null, and verifyCheckFace then shows a toast and sends no request.
        int byte_size = 1024;
        byte[] b = new byte[byte_size];
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            ByteArrayOutputStream baos = new ByteArrayOutputStream(byte_size);
            for (int length; (length = fileInputStream.read(b)) != -1; ) {
                baos.write(b, 0, length);
            }
            fileInputStream.close();
            baos.close();
            b = baos.toByteArray();
        } catch (IOException e) {
            b = null;
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Queries the DATA column for the content URI and returns its value from the first row. The
     * finally block closes the cursor even when the query or the lookup throws.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 发起人脸验证
     */
    private void verifyCheckFace(byte[] imageData) {

        // imageData is null only when File2Bytes failed; in that case a toast asks for a picture
        // and no verification starts.
        if (null != imageData) {
            mProDialog.setMessage("验证中...");
            mProDialog.show();

            // Every parameter is set before startWorking opens the session. auth_id is the user id
            // passed through FaceUtil.getVerifyUserName.
            mIdVerifier.setParameter("params", null);
            mIdVerifier.setParameter("scenes", "ifr");
            // 设置业务类型为验证
            mIdVerifier.setParameter("sst", "verify");
            mIdVerifier.setParameter("vcm", "sin");
            mIdVerifier.setParameter("auth_id", FaceUtil.getVerifyUserName(authid));

            // 开始验证
            mIdVerifier.startWorking(mVerifyListener);
            StringBuffer params = new StringBuffer();
            // The whole image is written in one call, from offset 0 to its length. stopWrite then
            // closes the input so the verifier can decide, and the answer arrives at
            // mVerifyListener.
            mIdVerifier.writeData("ifr", params.toString(), imageData, 0,
                    imageData.length);
            mIdVerifier.stopWrite("ifr");
        } else {
            ViewUtil.showToast("请选择图片后再验证");
        }
    }

    /**
     * 初始化活体检测SDK
     */
    private void  netWorkWarranty() {
        uuid = ConUtil.getUUIDString(FaceCheckActivity.this);
        // 联网授权
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on its own thread so the license request does not block onCreate. It
                // registers the liveness license manager and requests a license for the uuid. It
                // then posts 1 to mHandler when the cached license check returns a positive value,
                // and 2 otherwise.
                Manager manager = new Manager(FaceCheckActivity.this);
                LivenessLicenseManager licenseManager = new LivenessLicenseManager(FaceCheckActivity.this);
                manager.registerLicenseManager(licenseManager);
                manager.takeLicenseFromNetwork(uuid);
                if (licenseManager.checkCachedLicense() > 0) {
                    mHandler.sendEmptyMessage(1);
                } else {
                    mHandler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

}
