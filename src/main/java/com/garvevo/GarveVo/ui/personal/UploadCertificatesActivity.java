/*
 * Shows eight certificate image slots and fills each one with a photo taken on another screen.
 * Tapping a slot opens TakePhotoActivity with a zero-based "type" from 0 to 7. When an
 * UploadImgEvent comes back over EventBus, its type picks which imgPath field stores the path, and
 * the same number is posted to mHandler. The handler then loads that path into the matching
 * ImageView with Glide. The type number is the only key linking the click, the event and the
 * handler, so all three switches must stay in step.
 */
package com.garvevo.GarveVo.ui.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.garvevo.GarveVo.R;
import com.garvevo.GarveVo.event.UploadImgEvent;
import com.garvevo.GarveVo.ui.BaseActivity;
import com.bumptech.glide.Glide;

import de.greenrobot.event.EventBus;

public class UploadCertificatesActivity extends BaseActivity {
    private static final String TAG = "UploadCertificatesActiv";

    private Context mContext;
    /**
     * The view numbers start at 1 while types and paths start at 0, so uploadImg_N always pairs
     * with type N-1 and imgPath(N-1).
     */
    private ImageView uploadImg_1, uploadImg_2, uploadImg_3, uploadImg_4, uploadImg_5, uploadImg_6, uploadImg_7, uploadImg_8;
    /**
     * Each field holds the latest path received for its type; a later event for the same type
     * overwrites it.
     */
    private String imgPath0, imgPath1, imgPath2, imgPath3, imgPath4, imgPath5, imgPath6, imgPath7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_certificates);
        // Events are only delivered while this activity is registered, which lasts from here until
        // onDestroy unregisters it and the bus stops holding a reference to the activity.
        EventBus.getDefault().register(this);
        // Kept for the Glide calls in mHandler, which run inside an anonymous Handler rather than
        // the activity itself.
        mContext = this;
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        setTitle("上传证件",true);
        uploadImg_1 = (ImageView) findViewById(R.id.upload_1);
        uploadImg_2 = (ImageView) findViewById(R.id.upload_2);
        uploadImg_3 = (ImageView) findViewById(R.id.upload_3);
        uploadImg_4 = (ImageView) findViewById(R.id.upload_4);
        uploadImg_5 = (ImageView) findViewById(R.id.upload_5);
        uploadImg_6 = (ImageView) findViewById(R.id.upload_6);
        uploadImg_7 = (ImageView) findViewById(R.id.upload_7);
        uploadImg_8 = (ImageView) findViewById(R.id.upload_8);
        // Passing this works because the activity is a click listener, so every slot's tap lands
        // in onClick below.
        uploadImg_1.setOnClickListener(this);
        uploadImg_2.setOnClickListener(this);
        uploadImg_3.setOnClickListener(this);
        uploadImg_4.setOnClickListener(this);
        uploadImg_5.setOnClickListener(this);
        uploadImg_6.setOnClickListener(this);
        uploadImg_7.setOnClickListener(this);
        uploadImg_8.setOnClickListener(this);

    }

    /**
     * EventBus calls methods with this name on the main thread for each posted UploadImgEvent. A
     * type outside 0 to 7 matches no slot and is ignored.
     */
    public void onEventMainThread(UploadImgEvent event) {
        switch (event.getEntity().getType()) {
            case 0:
                imgPath0 = event.getEntity().getPath();
                // The path is stored before the message is sent, so the handler reads the new
                // value. For example, an event with type 3 and path p sets imgPath3 to p, posts
                // message 3, and the handler loads p into uploadImg_4.
                mHandler.sendEmptyMessage(0);
                break;
            case 1:
                imgPath1 = event.getEntity().getPath();
                mHandler.sendEmptyMessage(1);
                break;
            case 2:
                imgPath2 = event.getEntity().getPath();
                mHandler.sendEmptyMessage(2);
                break;
            case 3:
                imgPath3 = event.getEntity().getPath();
                mHandler.sendEmptyMessage(3);
                break;
            case 4:
                imgPath4 = event.getEntity().getPath();
                mHandler.sendEmptyMessage(4);
                break;
            case 5:
                imgPath5 = event.getEntity().getPath();
                mHandler.sendEmptyMessage(5);
                break;
            case 6:
                imgPath6 = event.getEntity().getPath();
                mHandler.sendEmptyMessage(6);
                break;
            case 7:
                imgPath7 = event.getEntity().getPath();
                mHandler.sendEmptyMessage(7);
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closes the screen when the back text routes its click here.
            case R.id.backText:
                finish();
                break;
            case R.id.upload_1:
                Intent intent_1 = new Intent(UploadCertificatesActivity.this, TakePhotoActivity.class);
                // The extra carries the slot's type; this screen relies on the same number coming
                // back as the event's type to fill the right slot.
                intent_1.putExtra("type",0);
                startActivity(intent_1);
                break;
            case R.id.upload_2:
                Intent intent_2 = new Intent(UploadCertificatesActivity.this, TakePhotoActivity.class);
                intent_2.putExtra("type",1);
                startActivity(intent_2);
                break;
            case R.id.upload_3:
                Intent intent_3 = new Intent(UploadCertificatesActivity.this, TakePhotoActivity.class);
                intent_3.putExtra("type",2);
                startActivity(intent_3);
                break;
            case R.id.upload_4:
                Intent intent_4 = new Intent(UploadCertificatesActivity.this, TakePhotoActivity.class);
                intent_4.putExtra("type",3);
                startActivity(intent_4);
                break;
            case R.id.upload_5:
                Intent intent_5 = new Intent(UploadCertificatesActivity.this, TakePhotoActivity.class);
                intent_5.putExtra("type",4);
                startActivity(intent_5);
                break;
            case R.id.upload_6:
                Intent intent_6 = new Intent(UploadCertificatesActivity.this, TakePhotoActivity.class);
                intent_6.putExtra("type",5);
                startActivity(intent_6);
                break;
            case R.id.upload_7:
                Intent intent_7 = new Intent(UploadCertificatesActivity.this, TakePhotoActivity.class);
                intent_7.putExtra("type",6);
                startActivity(intent_7);
                break;
            case R.id.upload_8:
                Intent intent_8 = new Intent(UploadCertificatesActivity.this, TakePhotoActivity.class);
                intent_8.putExtra("type",7);
                startActivity(intent_8);
                break;
            default:
                break;
        }
    }

    /**
     * A Handler built without a Looper binds to the looper of the thread that creates it, which is
     * the main thread here because fields are set while the activity is constructed. msg.what is
     * the slot type sent by onEventMainThread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Glide.with on the activity context ties the load to this activity's
                    // lifecycle; the path is read when the message is handled, not when it was
                    // posted.
                    Glide.with(mContext)
                            .load(imgPath0)
                            .into(uploadImg_1);
                    break;
                case 1:
                    Glide.with(mContext)
                            .load(imgPath1)
                            .into(uploadImg_2);
                    break;
                case 2:
                    Glide.with(mContext)
                            .load(imgPath2)
                            .into(uploadImg_3);
                    break;
                case 3:
                    Glide.with(mContext)
                            .load(imgPath3)
                            .into(uploadImg_4);
                    break;
                case 4:
                    Glide.with(mContext)
                            .load(imgPath4)
                            .into(uploadImg_5);
                    break;
                case 5:
                    Glide.with(mContext)
                            .load(imgPath5)
                            .into(uploadImg_6);
                    break;
                case 6:
                    Glide.with(mContext)
                            .load(imgPath6)
                            .into(uploadImg_7);
                    break;
                case 7:
                    Glide.with(mContext)
                            .load(imgPath7)
                            .into(uploadImg_8);
                    break;
                default:
                    break;
            }
        }
    };
}
