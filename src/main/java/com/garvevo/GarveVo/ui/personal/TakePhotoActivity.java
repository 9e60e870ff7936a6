/*
 * Lets the user photograph a personal picture, compress it, upload it, and then submit the
 * server's path for it together with the person ID and the type passed in the intent. Tapping
 * takePhoto requests storage and camera permission. When both are granted, the camera is launched
 * with a MediaStore content URI on API 24 and above, or with a plain file URI below that; each
 * route has its own request code. onActivityResult compresses the photo with Luban and posts it as
 * multipart to the upload endpoint, storing the returned absolute URL in ImagePath for the
 * preview. doneTakePhoto then reports that path; on a success status it posts an UploadImgEvent on
 * EventBus and closes.
 */
package com.garvevo.GarveVo.ui.personal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvevo.GarveVo.R;
import com.garvevo.GarveVo.event.UploadImageEntity;
import com.garvevo.GarveVo.event.UploadImgEvent;
import com.garvevo.GarveVo.net.Response.BaseResponse;
import com.garvevo.GarveVo.net.Response.UploadResponse;
import com.garvevo.GarveVo.ui.BaseActivity;
import com.garvevo.GarveVo.utils.SharePreferenceUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class TakePhotoActivity extends BaseActivity {
    /**
     * Request code for the API 24+ capture launched by openCamera; the resulting photo is located
     * through imageUri.
     */
    public static  final  int PHOTO_REQUEST_CAREMA = 1;
    private static final String TAG = "TakePhotoActivity";

    /**
     * Static, so it is shared by every instance. openCamera points it at a timestamped file in
     * external storage and writes that path into the MediaStore entry.
     */
    public static File tempFile;
    /**
     * Absolute URL of the last successful upload. It stays null until then, which stops both the
     * preview tap and the submit tap from acting.
     */
    private String  ImagePath = null;

    private ImageView pic_show;
    private TextView takePhoto;
    private TextView doneTakePhoto;
    private Context context;
    private SimpleDateFormat formatter;
    private int Version;
    /**
     * External storage root; the pre-API-24 capture path builds picPath under it.
     */
    private  String  sdPath;
    private String picPath;
    /**
     * Read from the "type" intent extra, default 0; sent with the submit request and carried in
     * the posted event.
     */
    private int  type = 0;
    private Uri imageUri;

    /**
     * Request code for the settings dialog shown after a permanent denial. onActivityResult has no
     * case for it, so its result falls through to default.
     */
    private static final int REQUEST_CODE_SETTING = 300;
    /**
     * Request code for the pre-API-24 capture, whose photo is located through picPath.
     */
    private static final int REQUEST_ORIGINAL = 9;
    /**
     * A single dialog, shown when compression starts and dismissed at every end of the
     * compress-and-upload chain.
     */
    private ProgressDialog mDialog;
    /**
     * 申请存储和相机权限的请求码
     */
    private static final int REQUEST_CODE_PERMISSION_SD = 100;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo);
        type = getIntent().getIntExtra("type",0);
        initView();
        // The camera app can run while this activity is destroyed. Restoring imageUri and picPath
        // here lets onActivityResult, delivered after recreation, still find the photo.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
            picPath = savedInstanceState.getString("picPath");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Pairs with the restore in onCreate; without it, a recreated activity would hold null
        // capture targets.
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
        outState.putString("picPath", picPath);
    }

    private void initView() {
        setTitle("拍摄照片",true);
        formatter= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        context= this;
        if(type < 7){

        }
        Version = Build.VERSION.SDK_INT;
        pic_show =  findViewById(R.id.pic_show);
        pic_show.setOnClickListener(this);
        takePhoto =  findViewById(R.id.takePhoto);
        doneTakePhoto =  findViewById(R.id.doneTakePhoto);
        takePhoto.setOnClickListener(this);
        doneTakePhoto.setOnClickListener(this);
        sdPath = Environment.getExternalStorageDirectory().getPath();
        mDialog = new ProgressDialog(context);
        mDialog.setMessage("正在上传图片...");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pic_show:
                // The preview opens only after an upload has succeeded, and it is passed the full
                // URL as "imgUrl".
                if (ImagePath != null){
                    Intent intent = new Intent(this,ImageScaleActivity.class);
                    intent.putExtra("imgUrl",ImagePath);
                    startActivity(intent);
                }
                break;
            case R.id.takePhoto:
                // Both permissions are requested together and the outcome goes to
                // permissionListener. When the platform asks for a rationale, the library's own
                // dialog is shown first.
                AndPermission.with(this)
                        .requestCode(REQUEST_CODE_PERMISSION_SD)
                        .permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")
                        .callback(permissionListener)
                        .rationale(new RationaleListener() {
                            @Override
                            public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                                AndPermission.rationaleDialog(TakePhotoActivity.this, rationale).show();
                            }
                        })
                        .start();
                break;
            case R.id.doneTakePhoto:
                if (ImagePath != null){
                    // The query string is built by plain concatenation. With person ID 7,
                    // ImagePath P and type 2 it reads ?id=7&imgpath=P%20&type=2, so an encoded
                    // space follows the path. The session ID travels in a JSESSIONID cookie.
                    OkGo.<String>get("http://www.service.example/company_space/submitPerPic" +"?id="+ SharePreferenceUtils.getPersonID()+"&imgpath="+ImagePath +"%20&type="+ type)
                            .tag(this)
                            .headers("Cookie","JSESSIONID="+ SharePreferenceUtils.getSessionId())
                            .execute(new StringCallback() {

                                @Override
                                public void onSuccess(String body, Call call, Response response) {
                                    Gson gson = new Gson();
                                    Type ty = new TypeToken<BaseResponse>() {
                                    }.getType();
                                    BaseResponse jsonBean = gson.fromJson(body, ty);
                                    // Only a true status posts the event, shows the toast and
                                    // closes the screen; otherwise the screen stays and the body
                                    // is only logged.
                                    if (jsonBean.status){
                                        EventBus.getDefault().post(new UploadImgEvent(new UploadImageEntity(type,ImagePath)));
                                        Toast.makeText(context,"图片上传成功",Toast.LENGTH_SHORT).show();
                                        finish();
                                    }
                                    Log.e(TAG, "onSuccess: " + body);
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    Log.e(TAG, "onError: " + e.getMessage());
                                }
                            });
                }else {
                    Toast.makeText(context,"请拍摄照片",Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.backText:
                finish();
                break;
        }

    }

    //------------图片压缩上传 start ----------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case PHOTO_REQUEST_CAREMA:
                // A capture that is not RESULT_OK skips the upload. The content URI is turned back
                // into a file path because Luban is given a File here. ignoreBy(100) is Luban's
                // size threshold, in KB, below which the file is left uncompressed.
                if (resultCode == RESULT_OK){
                    //压缩相机返回的照片并上传
                    Luban.with(context)
                            .ignoreBy(100)
                            .load(new File(getRealPathFromUri(context,imageUri)))
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {
                                    // The dialog appears when compression begins and is dismissed
                                    // by whichever of the three endings runs: upload response,
                                    // upload error or compression error.
                                    mDialog.show();
                                }
                                @Override
                                public void onSuccess(File file) {
                                    // Sent as multipart, with the compressed file in the
                                    // "uploadPic" part and the session cookie in the header.
                                    OkGo.<String>post("http://www.service.example/company_space/uploadPersonPic")
                                            .tag(this)
                                            .isMultipart(true)
                                            .headers("Cookie","JSESSIONID="+ SharePreferenceUtils.getSessionId())
                                            .params("uploadPic", file)
                                            .execute(new StringCallback() {

                                                @Override
                                                public void onSuccess(String body, Call call, Response response) {
                                                    Gson gson = new Gson();
                                                    Type type = new TypeToken<UploadResponse>() {
                                                    }.getType();
                                                    UploadResponse jsonBean = gson.fromJson(body, type);
                                                    if (jsonBean.status){
                                                        // The server returns a path relative to the host,
                                                        // which is appended directly after the host string.
                                                        // The path needs a leading slash, as in /p/a.jpg, to
                                                        // form a valid absolute URL. That URL feeds the
                                                        // preview and the later submit.
                                                        ImagePath = "http://www.service.example" +jsonBean.imgPath;
                                                        Glide.with(context).load(ImagePath).into(pic_show);
                                                        mDialog.dismiss();
                                                    }else {
                                                        mDialog.dismiss();
                                                        Toast.makeText(context,"上传失败",Toast.LENGTH_LONG).show();
                                                    }

                                                }

                                                @Override
                                                public void onError(Call call, Response response, Exception e) {
                                                    super.onError(call, response, e);
                                                    mDialog.dismiss();
                                                    Log.e(TAG, "onError: " + e.getMessage());
                                                }
                                            });
                                }

                                @Override
                                public void onError(Throwable e) {
                                    mDialog.dismiss();
                                    Log.e("==", "==error="+e.getMessage());
                                }
                            }).launch();


                }

                break;

            // Runs the same compress-and-upload chain as above, but the source is picPath, the
            // file the camera wrote to the path chosen in permissionListener.
            case REQUEST_ORIGINAL:

                if (resultCode == RESULT_OK) {
                    try {
                        Toast.makeText(context,"拍摄成功",Toast.LENGTH_SHORT).show();
                        Log.e("-----sdPath2",picPath);

                        // launch() returns before compression finishes, so the statements after it
                        // run while the upload is still pending.
                        Luban.with(context)
                                .ignoreBy(100)
                                .load(new File(picPath))
                                .setCompressListener(new OnCompressListener() {
                                    @Override
                                    public void onStart() {
                                        mDialog.show();
                                    }
                                    @Override
                                    public void onSuccess(File file) {
                                        OkGo.<String>post("http://www.service.example/company_space/uploadPersonPic")
                                                .tag(this)
                                                .isMultipart(true)
                                                .headers("Cookie","JSESSIONID="+ SharePreferenceUtils.getSessionId())
                                                .params("uploadPic", file)
                                                .execute(new StringCallback() {

                                                    @Override
                                                    public void onSuccess(String body, Call call, Response response) {
                                                        Gson gson = new Gson();
                                                        Type type = new TypeToken<UploadResponse>() {
                                                        }.getType();
                                                        UploadResponse jsonBean = gson.fromJson(body, type);
                                                        if (jsonBean.status){
                                                            ImagePath =  "http://www.service.example"+jsonBean.imgPath;
                                                            Glide.with(context).load(ImagePath).into(pic_show);
                                                            mDialog.dismiss();
                                                        }else {
                                                            mDialog.dismiss();
                                                            Toast.makeText(context,"上传失败",Toast.LENGTH_LONG).show();
                                                        }

                                                    }

                                                    @Override
                                                    public void onError(Call call, Response response, Exception e) {
                                                        super.onError(call, response, e);
                                                        mDialog.dismiss();
                                                        Log.e(TAG, "onError: " + e.getMessage());
                                                    }
                                                });
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        mDialog.dismiss();
                                        Log.e("==", "==error="+e.getMessage());
                                    }
                                }).launch();

                        // Opening and closing picPath checks only that the file exists; a missing
                        // file throws, and the catch below prints it.
                        FileInputStream fis = new FileInputStream(picPath);
                        fis.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            default:
                break;
        }



    }
    //------------图片压缩上传   end ----------------

    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            switch (requestCode) {
                case REQUEST_CODE_PERMISSION_SD: {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        openCamera(TakePhotoActivity.this);
                    } else {
                        // 系统相机
                        SimpleDateFormat tFormat = new SimpleDateFormat("yyyy_MM_dd_HHmmss");
                        // The name comes from the pattern yyyy_MM_dd_HHmmss plus .jpg, so two
                        // captures started within the same second target the same file.
                        String fName = tFormat.format(new Date());
                        picPath = sdPath + "/" + fName + ".jpg";
                        Intent intent2 = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        Uri photoUri = Uri.fromFile(new File(picPath));
                        intent2.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        startActivityForResult(intent2, REQUEST_ORIGINAL);

                    }
                    break;
                }
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            switch (requestCode) {
                case REQUEST_CODE_PERMISSION_SD: {
                    Toast.makeText(TakePhotoActivity.this, "获取权限失败", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
            if (AndPermission.hasAlwaysDeniedPermission(TakePhotoActivity.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(TakePhotoActivity.this, REQUEST_CODE_SETTING).show();
            }
        }
    };

    /**
     * Creates a MediaStore image entry whose DATA column points at tempFile and asks the camera to
     * write into it. The result goes to the given activity under PHOTO_REQUEST_CAREMA; since this
     * activity is passed in, it arrives in onActivityResult here.
     */
    public void openCamera(Activity activity) {
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        SimpleDateFormat timeStampFormat = new SimpleDateFormat(
                "yyyy_MM_dd_HHmmss");
        String filename = timeStampFormat.format(new Date());
        tempFile = new File(Environment.getExternalStorageDirectory(), "/"
                + filename + ".jpg");

        // Capacity is 1 because only the DATA column is set.
        ContentValues contentValues = new ContentValues(1);
        contentValues.put(MediaStore.Images.Media.DATA, tempFile.getAbsolutePath());
        //检查存储权限是否被授权

        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")
                != PackageManager.PERMISSION_GRANTED) {
            // Storage permission is checked again here. Without it, only this toast shows: no
            // camera is launched and imageUri is left unchanged.
            Toast.makeText(this, "请开启存储权限", Toast.LENGTH_SHORT).show();

        } else {

            // imageUri must be set before the launch because onActivityResult resolves the photo
            // through it, and onSaveInstanceState keeps it across recreation.
            imageUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);



            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            activity.startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
        }
    }

    /**
     * Returns true only for MEDIA_MOUNTED; a read-only mount reports a different state and returns
     * false.
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Looks up the DATA column for a content URI and returns the first row's value. If there are
     * no rows, moveToFirst returns false and getString throws. The finally block closes the cursor
     * on both return and exception, and skips closing when the query returned null.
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
}
