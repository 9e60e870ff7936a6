/*
 * Runs a study-session screen that keeps the display on and dimmed, watches the Wi-Fi network and
 * polls a server for this person's group and person state. Background loops run on executor
 * threads: an SSID check every two seconds, a heartbeat every minute, and a six-second loop that
 * resolves the router's MAC to a router id kept in preferences. Poll results and failures land in
 * plain fields (group_state, person_state, astate, lastContentId) and are posted as message codes
 * to the Handler `hand`, which updates the status text and icon and sets studyState. studyState
 * decides which loop polls person state. A content-id change or a studying reply fetches alarm
 * times, and ShowFaceThread opens AlarmActivity when one is reached.
 */
package com.garvevo.GarveVo.ui.luyouqi;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garvevo.GarveVo.R;
import com.garvevo.GarveVo.config.ActivityCollector;
import com.garvevo.GarveVo.net.RequestClient;
import com.garvevo.GarveVo.net.Response.LuyouConnectionRespsonse;
import com.garvevo.GarveVo.net.Response.MacIdResponse;
import com.garvevo.GarveVo.net.Response.TimeAndCodeResponse;
import com.garvevo.GarveVo.net.VolleyRequestListener;
import com.garvevo.GarveVo.okhttp.OkHttpClientManager;
import com.garvevo.GarveVo.ui.PermissionsActivity;
import com.garvevo.GarveVo.utils.PermissionsChecker;
import com.garvevo.GarveVo.utils.SharePreferenceUtils;
import com.garvevo.GarveVo.utils.ViewUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Luyouqi extends Activity implements View.OnClickListener {

    /**
     * One second. It is the poll step of ShowFaceThread and the unit of GetPersonState's
     * six-second sleep.
     */
    private static final long TIME_INTERVAL = 1000;
    /**
     * One minute. SendTread sleeps this long between heartbeats.
     */
    private static final long GET_VERIFY_CODE_PERIOD = DateUtils.MINUTE_IN_MILLIS;
    int requestCode1, requestCode;
    private int b,id;
    private int astate;
    private int count;
    private int oldcontentId;
    private TextView getCode, timeAndCode, finishShow, recodecount, textv, cancleveb;
    private EditText inputcode;
    private CountDownTimer timer;
    /**
     * SendTread runs while this is true. onResume sets it to true and onDestroy clears it, so the
     * loop ends after its current sleep.
     */
    private boolean heartbeatRunning = true;
    /**
     * -1 means no content id has been seen yet. Both person-state callbacks read and write this
     * field, from SendTread or from GetPersonState.
     */
    private int lastContentId = -1;
    private ImageView image_state;
    int recode = 1;
    private GetNetWorkIdThread netWorkId;
    private SendTread msendTread;
    /**
     * group_state and person_state stay at -1 until the first person-state reply. At -1 none of
     * the handler's 0/1 branches match.
     */
    int group_state = -1;
    int person_state = -1;
    private GetPersonState getPersonState;
    private String macAddress;
    private String ip;
    private WifiManager wifiManager;
    private WifiInfo wifiInfo;
    String wifiSSID;
    int wificount;
    private boolean getMac = true;
    private int nId = -1;
    private int nId2 = -1;
    /**
     * Starts at 1, which is neither 2 nor 3, so GetPersonState does the first person-state polls.
     * The handler sets it to 2 (studying) or 3 (waiting).
     */
    private int studyState = 1;
    /**
     * The cached pool runs the SSID watcher and the heartbeat loop side by side. pool1 runs
     * GetPersonState. showFacePool is single-threaded, so repeated submissions of mShowFaceThread
     * queue and run one after another.
     */
    ExecutorService pool = Executors.newCachedThreadPool();
    ExecutorService pool1 = Executors.newSingleThreadExecutor();
    ExecutorService showFacePool = Executors.newSingleThreadExecutor();
    private Vibrator vibrator;
    private List<TimeAndCodeResponse.TimeAndCode> tlist;
    private String dateString;
    private AlarmManager alarmManager;
    private PendingIntent pi;


    Intent intent;
    long Radom_time;
    long Radom_time1;
    long Radom_time2;
    long time1;
    long time2;
    long time3;
    int Radom_code;
    private PermissionsChecker mPermissionsChecker; // 权限检测器

    /**
     * onResume checks these on every resume. If any of them is missing, it opens
     * PermissionsActivity.
     */
    static final String[] PERMISSIONS = new String[]{
            // 语音权限
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.VIBRATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * onActivityResult matches this code to recognise the reply from the permissions screen.
     */
    private static final int REQUEST_CODE = 0; // 请求码


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.acticity_luyou);
        ActivityCollector.addActivity(Luyouqi.this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mPermissionsChecker = new PermissionsChecker(this);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the window to 5% brightness, while FLAG_KEEP_SCREEN_ON keeps it lit.
        lp.screenBrightness = 0.05f;
        getWindow().setAttributes(lp);
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // initView runs first so that wifiManager and ip are set before changeView starts the
        // heartbeat loop, which sends ip.
        initView();
        changeView();
    }

    /**
     * Fetches the alarm times for id. Only lists of one or two entries are handled; any other size
     * changes nothing. Only a time still in the future is watched. Example: if time1 has passed
     * and time2 is ahead, only the time2 branch submits the watcher. If both are ahead, the
     * watcher is submitted twice and dateString ends as time1. It is called from changeView, on
     * each content-id change, and on every reply where both states are 1.
     */
    public void getTimeAndCode() {
        RequestClient.getTimeAndCode(id, new VolleyRequestListener<TimeAndCodeResponse>() {
            @Override
            public void onSuccess(TimeAndCodeResponse response) throws IOException {
                tlist = response.timeAndCode;
                if (tlist.size() == 1) {
                    Radom_time = tlist.get(0).time;
                    time1 = Radom_time;
                    // A list of one has no second time for ShowFaceThread to watch next.
                    time2 = time1;
                    if (time1 > System.currentTimeMillis()) {
                        dateString = formatter.format(time1);
                        Log.e("=====", "取到时间：" + dateString);
                        tlist = null;
                        // isWatching must be true before the task is submitted. Otherwise
                        // ShowFaceThread's while check fails at once and the task returns without
                        // watching.
                        isWatching = true;
                        showFacePool.execute(mShowFaceThread);
                    }

                } else if (tlist.size() == 2) {
                    Radom_time = tlist.get(0).time;
                    Radom_time1 = tlist.get(1).time;
                    time1 = Radom_time;
                    time2 = Radom_time1;
                    if (time2 > System.currentTimeMillis()) {
                        dateString = formatter.format(time2);
                        Log.e("====", "====取到时间2：" + dateString);
                        tlist = null;
                        isWatching = true;
                        showFacePool.execute(mShowFaceThread);
                    }
                    if (time1 > System.currentTimeMillis()) {
                        dateString = formatter.format(time1);
                        Log.e("====", "====取到时间1：" + dateString);
                        isWatching = true;
                        showFacePool.execute(mShowFaceThread);
                        tlist = null;
                    }
                }
            }

            @Override
            public void onNetError(VolleyError error) {
                time1 = 1999999999;
            }

        }, this);
    }

    /**
     * Schedules an exact RTC_WAKEUP alarm that opens AlarmActivity at the epoch-millisecond time,
     * even if the device is asleep. requestCode stays 0 and the intent is the same each call, so
     * AlarmManager replaces any earlier alarm for that PendingIntent.
     */
    public void showCode2(long time) {


        intent = new Intent(this, AlarmActivity.class);
        pi = PendingIntent.getActivity(this, requestCode, intent, 0);
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pi);

    }

    /**
     * Submits a study record for id. A success shows a toast, and a failure is ignored. The finish
     * button calls this just before finish().
     */
    public void addHistory() {
        RequestClient.addStudyHistory(id, new VolleyRequestListener() {
            @Override
            public void onSuccess(Object response) throws IOException {
                ViewUtil.showToast("提交学习记录成功");
            }

            @Override
            public void onNetError(VolleyError error) {

            }
        }, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so permissions revoked while the app was in the background
        // are caught again.
        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            startPermissionsActivity();
        }
        heartbeatRunning = true;
    }

    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A denied result from the permissions screen closes this activity.
        if (requestCode == REQUEST_CODE && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reloads the person id from preferences, so the loops use the stored id on their next
        // request.
        id = SharePreferenceUtils.getPersonID();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing these flags lets each background loop leave its while-check after its current
        // sleep. ShowFaceThread stops after at most one second.
        isWatching = false;
        heartbeatRunning = false;
        personStateRunning = false;
        isGetSSID = false;
        // Removing the stored MAC, router id and SSID means the next start resolves the router
        // again, through GetPersonState's empty-MAC branch.
        SharePreferenceUtils.deleteMac();
        SharePreferenceUtils.deleteRouterId();
        SharePreferenceUtils.deleteWifiSSID();
        wificount = 99999;
        time1 = 1999999999;
        time2 = 1999999999;
        // Closes every activity registered with ActivityCollector, not only this one.
        ActivityCollector.finishAll();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }


    /**
     * Binds the views, then starts the two polling loops and the first time fetch. id must be read
     * before the loops start, because their first requests send it.
     */
    private void changeView() {

        image_state = (ImageView) findViewById(R.id.ima);
        cancleveb = (TextView) findViewById(R.id.cancle_veb);
        cancleveb.setOnClickListener(this);
        timeAndCode = (TextView) findViewById(R.id.timeAndCode);
        textv = (TextView) findViewById(R.id.textV);
        inputcode = (EditText) findViewById(R.id.inputcode);
        recodecount = (TextView) findViewById(R.id.recodecount);
        getCode = (TextView) findViewById(R.id.getCode);
        finishShow = (TextView) findViewById(R.id.finishshow);
        finishShow.setOnClickListener(this);
        id=SharePreferenceUtils.getPersonID();
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // Message 1 matches no case in hand, so the handler's default branch ignores
                    // it.
                    hand.sendEmptyMessageDelayed(1, 2000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
       thread.start();
        msendTread = new SendTread();
        getPersonState = new GetPersonState();
        pool.execute(msendTread);
        pool1.execute(getPersonState);
        getTimeAndCode();
    }

    /**
     * Only the finish button has a case. cancleveb is registered as well, but a click on it does
     * nothing here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finishshow:
                ViewUtil.showToast("退出集体学习将无法进行联网操作，如需进行联网请切换网络");
                addHistory();
                finish();
        }
    }

    /**
     * Does a blocking HTTP GET to a fixed URL. Its only caller is GetPersonState, which runs on a
     * pool thread. On an IOException it sets astate to 2 and posts message 8.
     */
    private String getRouterMac() {
        String url = "http://192.168.2.1:2050/getRouterMac";
        String result = null;
        try {
            result = OkHttpClientManager.getAsString(url);
        } catch (IOException e) {
            astate = 2;
            hand.sendEmptyMessage(8);
            e.printStackTrace();
        }
        // The first four characters of the reply are dropped. After an IOException, result is still
        // null, so this line throws. GetPersonState catches that, and macAddress keeps its
        // previous value.
        return result.substring(4);

    }

    /**
     * Turns Wi-Fi on if it is off, reads the connection info once, starts the SSID watcher and
     * computes ip from that single snapshot.
     */
    private void initView() {


        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1f;
        window.setAttributes(lp);
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        wifiInfo = wifiManager.getConnectionInfo();
        netWorkId = new GetNetWorkIdThread();
        // The flag is set before execute, because GetNetWorkIdThread's loop exits at once while
        // isGetSSID is false (its initial value).
        isGetSSID = true;
        pool.execute(netWorkId);
        int address = wifiInfo.getIpAddress();

        ip = intToIp(address);
    }

    public String intToIp(int i) {
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds it, the main thread
     * here. Background loops post codes to it, and the views are updated on the main thread.
     */
    Handler hand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message codes: 3 after each heartbeat cycle, 4 studying, 5 not on an expected
                // network, 6 network found or request failed, 7 content id 0, 8 router MAC fetch
                // failed. In cases 3, 6 and 7, studyState becomes 2 when studying, 3 when waiting.
                case 3:
                    recode++;
                    if (group_state == 0 && person_state == 0) {
                        textv.setText("服务器连接成功,正在获取人员状态...");
                    } else if (group_state == 0 && person_state == 1) {
                        image_state.setImageResource(R.mipmap.icon_triumph);
                        textv.setText("服务器连接成功,等待学习...");
                        studyState = 3;
                    } else if (group_state == 1 && person_state == 0) {
                        textv.setText("人员状态离开，等待学习...");
                        studyState = 3;
                    } else if (group_state == 1 && person_state == 1) {
                        image_state.setImageResource(R.mipmap.icon_triumph);
                        textv.setText("服务器连接成功,正在学习...");
                        studyState = 2;
                    }
                    break;
                case 4:
                    image_state.setImageResource(R.mipmap.icon_triumph);
                    textv.setText("服务器连接成功,正在学习...");
                    break;
                case 5:
                    image_state.setImageResource(R.mipmap.icon_move);
                    textv.setText("请检查网络是否连接到到anpei-");
                    break;
                case 6:
                    if (group_state == 0 && person_state == 0) {
                        image_state.setImageResource(R.mipmap.icon_move);
                        textv.setText("服务器连接成功,正在获取人员状态...");
                    } else if (group_state == 0 && person_state == 1) {
                        image_state.setImageResource(R.mipmap.icon_triumph);
                        textv.setText("服务器连接成功,等待学习...");
                        studyState = 3;
                    } else if (group_state == 1 && person_state == 0) {
                        image_state.setImageResource(R.mipmap.icon_move);
                        textv.setText("服务器连接成功,正在获取人员状态...");
                        studyState = 3;
                    } else if (group_state == 1 && person_state == 1) {
                        image_state.setImageResource(R.mipmap.icon_triumph);
                        textv.setText("服务器连接成功,正在学习...");
                        studyState = 2;
                    } else if (astate == 2) {
                        textv.setText("跟踪仪连接成功，正在连接服务器...");
                    }
                    break;
                case 7:
                    if (group_state == 0 && person_state == 0) {
                        image_state.setImageResource(R.mipmap.icon_move);
                        textv.setText("服务器连接成功,正在获取人员状态...");
                    } else if (group_state == 0 && person_state == 1) {
                        image_state.setImageResource(R.mipmap.icon_triumph);
                        textv.setText("服务器连接成功,等待学习...");
                        studyState = 3;
                    } else if (group_state == 1 && person_state == 0) {
                        image_state.setImageResource(R.mipmap.icon_move);
                        textv.setText("服务器连接成功,正在获取人员状态...");
                        studyState = 3;
                    } else if (group_state == 1 && person_state == 1) {
                        image_state.setImageResource(R.mipmap.icon_triumph);
                        textv.setText("服务器连接成功,正在学习...");
                        studyState = 2;
                    }
                    break;
                case 8:
                    textv.setText("跟踪仪连接成功，正在连接服务器...");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Every two seconds, compares the current SSID with four hard-coded names. getSSID returns the
     * name in double quotes, hence the escaped quotes. A match sets isGetState and posts message
     * 6. Otherwise it clears isGetState and posts 5.
     */
    class GetNetWorkIdThread extends Thread {

        @Override
        public void run() {
            while (isGetSSID) {
                // Writes the same fixed SSID to preferences on every pass, whatever network is
                // connected.
                SharePreferenceUtils.initwifiSSID("\"anpei-1\"");
                if (wifiManager.getConnectionInfo().getSSID().equals("\"anpei-1\"") || wifiManager.getConnectionInfo().getSSID().equals("\"anpei-2\"") || wifiManager.getConnectionInfo().getSSID().equals("\"anpei-3\"") || wifiManager.getConnectionInfo().getSSID().equals("\"anpei-4\"")) {
                    hand.sendEmptyMessage(6);
                    isGetState = true;
                    Log.e("TAG", "run:-6--- " + isGetState);

                } else {
                    isGetState = false;
                    hand.sendEmptyMessage(5);
                    Log.e("TAG", "run:-5--- " + isGetState);
                }

                wificount++;
                try {
                    Thread.sleep(2000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private int f = 0;

    /**
     * Once a minute, sends a heartbeat with id and ip. count goes up in both callbacks and once
     * per loop. While studyState is 2, it also polls person state.
     */
    class SendTread extends Thread {

        @Override
        public void run() {
            while (heartbeatRunning) {
                RequestClient.sendheart(id, ip, new VolleyRequestListener() {
                    @Override
                    public void onSuccess(Object response) throws IOException {
                        count++;
                    }

                    @Override
                    public void onNetError(VolleyError error) {
                        count++;
                    }
                }, this);

                // Requested only while studying (studyState == 2). GetPersonState covers every
                // other value of studyState.
                if (studyState == 2) {
                    RequestClient.getPersonState(id, new VolleyRequestListener<LuyouConnectionRespsonse>() {
                        @Override
                        public void onSuccess(LuyouConnectionRespsonse response) throws IOException {

                            person_state = response.person_state;
                            group_state = response.group_state;
                            try {
                                // Same content-id handling as in GetPersonState, except that
                                // message 7 is posted here whatever the value of isGetState.
                                if (lastContentId == -1) {
                                    lastContentId = response.contentId;
                                } else if (lastContentId != response.contentId) {
                                    lastContentId = response.contentId;
                                    // The id was just assigned, so this is false only when the
                                    // server reports -1.
                                    if (lastContentId != -1) {
                                        f=0;
                                        Log.e("3","===");
                                        getTimeAndCode();
                                    }

                                } else if (lastContentId == 0) {
                                    hand.sendEmptyMessage(7);
                                    try {
                                        isWatching = false;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Every studying reply fetches the times again and posts message
                                // 4. isRun is set only on this path.
                                if (group_state == 1 && person_state == 1) {
                                    isRun = true;
                                    Log.e("4","===");
                                    getTimeAndCode();
                                    hand.obtainMessage(4).sendToTarget();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNetError(VolleyError error) {
                            // astate is set to 2 on each failure and is not reset in this class,
                            // so handler case 6 can then fall to its astate branch.
                            astate = 2;
                            hand.sendEmptyMessage(6);
                        }
                    }, this);


                }
                count++;
                try {
                    // The wait is one minute. Message 3 goes out after each wait, and its handler
                    // sets studyState from the latest group and person states.
                    Thread.sleep(GET_VERIFY_CODE_PERIOD);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hand.obtainMessage(3).sendToTarget();

            }
        }
    }

    private boolean personStateRunning = true;

    /**
     * Each six-second pass reads the router MAC, refreshes the stored router id when needed, and
     * polls person state while not studying.
     */
    class GetPersonState extends Thread {

        @Override
        public void run() {


            while (personStateRunning) {

                try {
                    macAddress = getRouterMac();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // On a first run (no stored MAC or router id 0), the MAC is stored before the
                // request. If the request fails, router id stays 0, so this branch retries on the
                // next pass.
                if (SharePreferenceUtils.getMac().equals("") || SharePreferenceUtils.getRouterid() == 0) {
                    SharePreferenceUtils.initMac(macAddress);
                    RequestClient.getRouterId(macAddress, new VolleyRequestListener<MacIdResponse>() {
                        @Override
                        public void onSuccess(MacIdResponse response) throws IOException {
                            SharePreferenceUtils.initRouterid(response.id);
                        }

                        @Override
                        public void onNetError(VolleyError error) {
                            astate = 2;
                            Log.e("TAG", "onNetError:  1");
                            hand.sendEmptyMessage(6);
                        }
                    }, this);
                } else if (!SharePreferenceUtils.getMac().equals(macAddress)) {
                    RequestClient.getRouterId(macAddress, new VolleyRequestListener<MacIdResponse>() {
                        @Override
                        public void onSuccess(MacIdResponse response) throws IOException {

                            SharePreferenceUtils.initRouterid(response.id);
                            SharePreferenceUtils.initMac(macAddress);
                        }

                        @Override
                        public void onNetError(VolleyError error) {
                            astate = 2;
                            Log.e("TAG", "onNetError:  2");
                            hand.sendEmptyMessage(6);
                        }
                    }, this);
                }


                // studyState picks the loop that polls person state. At 2 (studying), SendTread
                // polls once a minute. Otherwise this loop polls every six seconds.
                if (studyState != 2) {
                    RequestClient.getPersonState(id, new VolleyRequestListener<LuyouConnectionRespsonse>() {
                        @Override
                        public void onSuccess(LuyouConnectionRespsonse response) throws IOException {
                            person_state = response.person_state;
                            group_state = response.group_state;
                            try {
                                // lastContentId == -1: no content id seen yet, so the first reply
                                // is only stored. A later change of the id fetches new times and
                                // codes. A stored 0 that is reported again stops the alarm watcher.
                                if (lastContentId == -1) {
                                    lastContentId = response.contentId;
                                } else if (lastContentId != response.contentId) {
                                    lastContentId = response.contentId;
                                    if (lastContentId != -1) {
                                        f=0;
                                        Log.e("1","===");
                                        getTimeAndCode();
                                    }

                                } else if (lastContentId == 0) {
                                    Log.e("TAG", "onNetError:  3");
                                    // Message 7 goes out only while the SSID watcher last saw an
                                    // expected network. The watcher is still stopped either way.
                                    if (isGetState){
                                        hand.sendEmptyMessage(7);
                                    }
                                    try {
                                        isWatching = false;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Same as SendTread's studying check, minus isRun: each reply with
                                // both states 1 refetches the times and posts 4.
                                if (group_state == 1 && person_state == 1) {
                                    Log.e("2","===");
                                    getTimeAndCode();
                                    hand.obtainMessage(4).sendToTarget();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNetError(VolleyError error) {
                            astate = 2;
                            Log.e("TAG", "onNetError:  4");
                            hand.sendEmptyMessage(6);
                        }
                    }, this);
                }
                try {
                    // Six seconds, so about ten of these passes run for each heartbeat.
                    Thread.sleep(TIME_INTERVAL * 6);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }


        }


    }


    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd%20HH:mm:ss");
    /**
     * The watcher loop flag. It is set before each submission and cleared when the alarm opens, on
     * a repeated content id 0, and in onDestroy.
     */
    private boolean isWatching = true;
    private boolean isRun = true;
    /**
     * A single instance is reused for every submission. Because isWatching is shared, clearing it
     * stops whichever run is active.
     */
    private ShowFaceThread mShowFaceThread = new ShowFaceThread();

    /**
     * Used as a Runnable through showFacePool, so run() executes on the executor's thread and not
     * as a separately started thread.
     */
    class ShowFaceThread extends Thread {

        @Override
        public void run() {
            // The loop runs until the formatted current second reaches dateString. The pattern is
            // fixed-width, so the strings compare in time order, and a one-second poll that drifts
            // past that second still opens the alarm screen. Then isWatching is cleared and
            // the loop ends, unless the list's second time (time2) is still ahead: that is watched
            // next.
            while (isWatching) {

                try {
                    Date date = new Date();
                    String currentTime = formatter.format(date);
                    Log.e("===", "=current==" + currentTime + "---" + dateString);

                    // Example: with dateString at 12:00:00 and a current time of 12:00:01 after a
                    // late poll, the comparison gives a positive result and the alarm screen
                    // opens.
                    if (currentTime.compareTo(dateString) >= 0) {
                        startActivity(new Intent(Luyouqi.this, AlarmActivity.class));
                        isWatching = false;
                        // DateFormat.format accepts a Long as milliseconds. With a one-entry list,
                        // time2 equals time1, which is not ahead of now, so the loop ends.
                        if (formatter.format(time2).compareTo(currentTime) > 0) {
                            dateString = formatter.format(time2);
                            isWatching = true;
                        }
                    }
                    Thread.sleep(TIME_INTERVAL);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }


            }

        }
    }

    /**
     * Loop flag of GetNetWorkIdThread. initView sets it before the task starts, and onDestroy
     * clears it.
     */
    private boolean isGetSSID = false;
    /**
     * GetNetWorkIdThread writes it on each SSID check. GetPersonState's callback reads it before
     * posting message 7.
     */
    private boolean isGetState = false;


}
