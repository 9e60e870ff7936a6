/*
 * Keeps a check-in screen in step with the server. A single background worker loops every 5 s: it
 * reports the Wi-Fi IP as a heartbeat, fetches the router MAC from a fixed local endpoint, and
 * asks the server for the current sign state. That state goes into the shared state field and is
 * pushed to the UI thread through hand (message 9), which relabels the signin view. Taps send
 * sign-in or sign-out using the last fetched MAC. onDestroy clears flag and shuts the executor
 * down, which ends the loop.
 */
package com.garvevo.GarveVo.ui.personal;

import android.app.Service;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garvevo.GarveVo.R;
import com.garvevo.GarveVo.net.HttpUtil;
import com.garvevo.GarveVo.net.RequestClient;
import com.garvevo.GarveVo.net.Response.InOrOutResponse;
import com.garvevo.GarveVo.net.Response.SignInResponse;
import com.garvevo.GarveVo.net.VolleyRequestListener;
import com.garvevo.GarveVo.okhttp.OkHttpClientManager;
import com.garvevo.GarveVo.ui.BaseActivity;
import com.garvevo.GarveVo.utils.SharePreferenceUtils;
import com.garvevo.GarveVo.utils.ViewUtil;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SignActivity extends BaseActivity {

    private TextView backText;
    private TextView signin;
    private TextView signout;
    //保存路由器Mac
    private String routerMac;

    /**
     * Written by the polling loop with the same value as routerMac. onClick sends this field, so a
     * tap before the first successful lookup sends null.
     */
    private String mac;


    //保存签到状态
    private boolean isSign = true;

    //签到状态：0―签到，1―签退，5―尚未获取
    private int state = 5;
    /**
     * Guard for the polling loop; it is volatile so the false that onDestroy writes on the UI
     * thread is seen by the worker thread.
     */
    volatile boolean flag = true;
    /**
     * A single worker thread, so only one polling loop runs. SendHeartThread is handed over as a
     * Runnable, and its run() executes on the pool's thread rather than as a thread of its own.
     */
    ExecutorService pool1 = Executors.newSingleThreadExecutor();
    SendHeartThread sendHeartThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        initView();

    }

    private void initView() {
        setTitle("签到", true);
        // The loading dialog stays up until a poll has produced a state other than 5; the finally
        // block in the loop dismisses it on the first such pass.
        mDialogHelper.show();
        sendHeartThread = new SendHeartThread();
        pool1.execute(sendHeartThread);
        backText = findViewById(R.id.backText);
        backText.setOnClickListener(this);
        signin = findViewById(R.id.signin);
        signin.setOnClickListener(this);
        signout = findViewById(R.id.signout);
        signout.setOnClickListener(this);
    }

    private String getRouterMac() {
        String url = "http://192.168.2.1:2050/getRouterMac";
        String result = null;
        try {
            result = OkHttpClientManager.getAsString(url);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Drops the first four characters of the response and keeps the rest. On an IOException,
        // result stays null and this call throws; it also throws for replies shorter than four
        // characters. The loop's catch absorbs both cases.
        return result.substring(4);
    }

    class SendHeartThread extends Thread {
        @Override
        public void run() {
            while (flag) {
                //得到IP
                WifiManager wifiManager = (WifiManager) getSystemService(Service.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int personId = SharePreferenceUtils.getPersonID();
                int ipAddress = wifiInfo.getIpAddress();
                String ip = intToIp(ipAddress);

                RequestClient.sendheart(personId, ip, new VolleyRequestListener() {
                    @Override
                    public void onSuccess(Object response) throws IOException {

                    }

                    @Override
                    public void onNetError(VolleyError error) {
                    }
                }, this);


                //获取路由器Mac
                try {
                    // Any failure leaves mac and routerMac at their previous values, so the state
                    // query below reuses the last known MAC.
                    mac = getRouterMac();
                    routerMac = mac;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                RequestClient.signInOrOut(routerMac, SharePreferenceUtils.getPersonID(), new VolleyRequestListener<InOrOutResponse>() {
                    @Override
                    public void onSuccess(InOrOutResponse response) throws IOException {
                        // state is written here and read by the handler and by onClick.
                        // sendEmptyMessage(9) moves the view update onto the handler's thread; 9
                        // is the only message code the handler acts on.
                        state = response.sign;
                        hand.sendEmptyMessage(9);

                    }

                    @Override
                    public void onNetError(VolleyError error) {
                        HttpUtil.showErrorToast(error);
                        // A failed state query closes the whole screen, and onDestroy then stops
                        // this loop.
                        finish();
                    }
                }, this);

                try {
                    // The 5 s sleep sets the poll period. shutdownNow in onDestroy interrupts this
                    // sleep; the exception is printed, and the loop then exits because flag is
                    // already false.
                    Thread.sleep(5 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    if(state != 5) {
                        mDialogHelper.dismiss();
                    }
                }
            }
        }
    }



    /**
     * Created on the main thread with the no-argument constructor, so it handles messages on the
     * main looper, where views may be touched. States other than 0 and 1, including 5, leave the
     * view unchanged.
     */
    Handler hand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 9) {
                switch (state) {
                    case 0:
                        signin.setText("签到");
                        signin.setBackgroundResource(R.color.green);
                        break;
                    case 1:
                        signin.setText("签退");
                        signin.setBackgroundResource(R.color.reada);
                        break;

                }
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        flag = false;
        pool1.shutdownNow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signin:
                // isSign is cleared before either request. Sign-out success sets it back to true;
                // sign-in success saves whatever value it holds when that callback runs. While
                // state is still 5, nothing is sent.
                isSign = false;
                if (state == 1) {
                    RequestClient.signOut(mac, SharePreferenceUtils.getPersonID(), new VolleyRequestListener() {
                        @Override
                        public void onSuccess(Object response) throws IOException {
                            ViewUtil.showToast("签退成功");
                            isSign = true;
                            SharePreferenceUtils.initSignState(isSign);
                            signin.setBackgroundResource(R.color.green);
                            signin.setText("签到");
                        }

                        @Override
                        public void onNetError(VolleyError error) {
                            HttpUtil.showErrorToast(error);
                        }
                    }, this);
                } else if (state == 0){
                    RequestClient.signIn(mac, SharePreferenceUtils.getPersonID(), new VolleyRequestListener<SignInResponse>() {
                        @Override
                        public void onSuccess(SignInResponse response) throws IOException {
                            ViewUtil.showToast("签到成功");
                            // Only the label and colour change here. state itself is refreshed by
                            // the next poll within about 5 s, so a quick second tap still sees the
                            // old state.
                            signin.setText("签退");
                            signin.setBackgroundResource(R.color.reada);
                            SharePreferenceUtils.initSignState(isSign);
                        }

                        @Override
                        public void onNetError(VolleyError error) {
                            HttpUtil.showErrorToast(error);

                        }
                    }, this);
                }

                break;
            case R.id.signout:
                // Unlike the signin path, this request is sent whatever the state is, and its
                // success also re-enables signin and hides this view.
                RequestClient.signOut(mac, SharePreferenceUtils.getPersonID(), new VolleyRequestListener() {
                    @Override
                    public void onSuccess(Object response) throws IOException {
                        ViewUtil.showToast("签退成功");
                        isSign = true;
                        SharePreferenceUtils.initSignState(isSign);
                        signin.setBackgroundResource(R.color.green);
                        signin.setText("签到");
                        signin.setEnabled(true);
                        signout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNetError(VolleyError error) {
                        HttpUtil.showErrorToast(error);
                    }
                }, this);
                break;
            case R.id.backText:
                finish();
                break;
        }
    }

    /**
     * The lowest byte becomes the first octet, so bytes are read from low to high: 0x0403020A
     * gives 10.2.3.4. Masking each shifted value with 0xFF discards sign-extended bits when the
     * top byte is 128 or more.
     */
    public String intToIp(int i) {

        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }
}
