/*
 * Confirms a login from a scanned code. The scanned payload arrives as the "scanlogin" intent
 * extra. When the user taps the confirm view, the payload is sent with the stored person ID
 * through RequestClient.scanCode. A 60-second CountDownTimer, started while the views are set up,
 * sets scanExpired; after that, the same view opens UserInfoActivity instead. A successful send
 * shows a toast and closes the screen; the cancel view just closes it.
 */
package com.garvevo.GarveVo.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garvevo.GarveVo.R;
import com.garvevo.GarveVo.net.HttpUtil;
import com.garvevo.GarveVo.net.RequestClient;
import com.garvevo.GarveVo.net.VolleyRequestListener;
import com.garvevo.GarveVo.ui.BaseActivity;
import com.garvevo.GarveVo.utils.SharePreferenceUtils;
import com.garvevo.GarveVo.utils.ViewUtil;

import java.io.IOException;

public class ScanLoginActivity extends BaseActivity {
    private TextView logincount;
    private TextView cancellogin;
    private CountDownTimer timer;
    private boolean scanExpired = false;
    /**
     * Length of the confirmation window in milliseconds: 60000 ms, so onFinish fires 60 s after
     * timer.start().
     */
    private static final long GET_VERIFY_CODE_PERIOD = 60000;
    private static final long TIME_INTERVAL = 1000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_login);
        findView();

    }

    private void findView() {
        setTitle("扫码登录", false);
        logincount = findViewById(R.id.scanlogin);
        logincount.setOnClickListener(this);
        cancellogin = findViewById(R.id.cancellogin);
        cancellogin.setOnClickListener(this);
        // The window starts counting during onCreate, not at the user's first tap. onTick changes
        // nothing, so only onFinish affects behaviour.
        timer=new CountDownTimer(GET_VERIFY_CODE_PERIOD,TIME_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                scanExpired = true;
                logincount.setText("重新扫描二维码");

            }
        };
        timer.start();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scanlogin:
                // Once the window has expired the payload is not sent at all; the user is routed
                // to UserInfoActivity and this screen closes.
                if(scanExpired){
                    Intent intent = new Intent(this,UserInfoActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                }else {
                    String result = getIntent().getStringExtra("scanlogin");
                    // On a network error only a toast appears and the screen stays open, so the
                    // user can tap again while the window lasts.
                    RequestClient.scanCode(result, SharePreferenceUtils.getPersonID(), new VolleyRequestListener() {
                        @Override
                        public void onSuccess(Object response) throws IOException {
                            ViewUtil.showToast("扫码登录成功");
                            finish();
                        }

                        @Override
                        public void onNetError(VolleyError error) {
                            HttpUtil.showErrorToast(error);
                        }
                    }, this);
                    break;
                }
            case R.id.cancellogin:
                finish();
                break;
        }
    }
}
