/*
 * Shows one image full screen in a zoomable PhotoView: the path or URL comes from the imgUrl
 * intent extra, Glide loads it with a cross-fade, and the back control closes the activity.
 */
package com.garvevo.GarveVo.ui.personal;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.garvevo.GarveVo.R;
import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;

public class ImageScaleActivity extends AppCompatActivity implements View.OnClickListener  {
    private String path =null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title request has to come before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,//设置窗口大小(全屏)
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_scale);
        path=getIntent().getStringExtra("imgUrl");
        findViewById(R.id.back_scale_img).setOnClickListener(this);
        PhotoView photoView = (PhotoView) findViewById(R.id.imageDetail);
        photoView.enable();
        Glide.with(this)
                .load(path)
                .crossFade()
                .into((PhotoView) findViewById(R.id.imageDetail));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_scale_img:
                finish();
                break;
        }
    }
}
