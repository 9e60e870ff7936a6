/*
 * Plays one lesson video fetched by its "vid" id, lists the learner's past study sessions, and
 * reports start, stop and completion of study to the server through RequestClient. initData loads
 * the detail response, which sets the play source, the labels, the history list and the resume
 * point reviewTime. Starting playback picks a random face-check second and begins a
 * once-per-second loop: GetInfo posts VIDEO_UPDATE_SEEKBAR to mHandler. That handler refreshes the
 * progress views, launches FaceCheckActivity when the chosen second is reached, and submits a
 * finished record near the end. onActivityResult counts face-check failures and, after repeated
 * cancels, falls back to a random-code dialog.
 */
package com.garvevo.GarveVo.ui.lessons;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garvevo.GarveVo.R;
import com.garvevo.GarveVo.custom.SimpleGridView;
import com.garvevo.GarveVo.net.HttpUtil;
import com.garvevo.GarveVo.net.RequestClient;
import com.garvevo.GarveVo.net.Response.BaseResponse;
import com.garvevo.GarveVo.net.Response.VideoDetailResponse;
import com.garvevo.GarveVo.net.VolleyRequestListener;
import com.garvevo.GarveVo.ui.BaseActivity;
import com.garvevo.GarveVo.ui.FaceCheckActivity;
import com.garvevo.GarveVo.utils.MediaUtils;
import com.garvevo.GarveVo.utils.SharePreferenceUtils;
import com.garvevo.GarveVo.utils.ViewUtil;
import com.dou361.ijkplayer.utils.ResourceUtils;
import com.dou361.ijkplayer.widget.IjkVideoView;
import com.dou361.ijkplayer.widget.PlayerView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Click handlers, the main-thread Handler and onActivityResult all share this activity's fields,
 * so every field change happens on the main thread.
 */
public class JCVideoActivity extends BaseActivity {
    private Context context;
    /**
     * Lesson id from the "vid" extra written by actionStart, 0 when absent; used for the first
     * detail request and for every UPDATE_LIST reload.
     */
    private int vid = 0;
    private ScrollView scroll;
    private RelativeLayout coverView;
    private SimpleGridView learnHisGrid;
    private TextView startText,recentLearnText,timeText,classNameText,learnDesc;
    private SimpleGridView.SimpleGridViewAdapter mAdapter;
    /**
     * Backing list of the history grid adapter; each detail response clears and refills it in
     * place so the adapter keeps the same reference, and its first entry supplies reviewTime.
     */
    private List<VideoDetailResponse.List_studyHistoryEntity> mList = new ArrayList<>();
    private TextView learnHis,backText;
    private View rootView,app_video_box,video_view;
    private IjkVideoView videoView;
    private ImageView btn_fullScreen,btn_start;
    private SeekBar seekBar;
    private TextView text_current;
    private TextView text_duration;
    private  String url;
    private VideoDetailResponse videoResponse;
    /**
     * contentDuration is the lesson length in seconds from the response and bounds the random
     * face-check second; reviewTime is the resume point in seconds from the first history entry,
     * e.g. an end of 3 min 20 s gives 200.
     */
    private int contentDuration,reviewTime;
    private PlayerView mPlayerView;
    /**
     * Single-thread executor whose only use in this class is being shut down in onDestroy.
     */
    private ExecutorService cachedThreadPool = Executors.newSingleThreadExecutor();
    /**
     * Keeps GetInfo rescheduling itself; the lesson buttons set it true when playback starts and
     * onDestroy clears it so the loop stops.
     */
    private boolean flag = false;
    private boolean isStudy = false;
    /**
     * Resume position in milliseconds for btn_start and onResume; the poll stores one second past
     * the current position, and it stays 0 until the video has played, so onResume does nothing on
     * first launch.
     */
    int current = 0;
    private View layoutTitle;
    /**
     * True while a face check is pending and after a successful or given-up check, which keeps the
     * poll from triggering another; only a cancelled check with retries left sets it back to
     * false.
     */
    private boolean isShowFace=false;
    private View infoLayout,ll_control;
    private boolean isFullScreen =false;
    /**
     * Portrait height of rl_video, restored when leaving fullscreen.
     */
    private int height_rlVideo ;
    private View rl_video;
    /**
     * Message codes for mHandler: 5 is the per-second progress refresh, 7 reloads the study
     * history.
     */
    private static final int VIDEO_UPDATE_SEEKBAR = 5;
    private static final int UPDATE_LIST = 7;
    private int height_app_video_box;
    private int height_video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater();
        // Inflated into rootView because the player widget is looked up through it; initView must
        // run before initData since the response callback writes to these views and to
        // mPlayerView.
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_jcvideo, null);
        setContentView(rootView);
        context = this;
        initView();
        initData();
    }

    private void initView() {
        setTitle("课程详情",true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        vid = getIntent().getIntExtra("vid", 0);
        videoView = (IjkVideoView) rootView.findViewById(ResourceUtils.getResourceIdByName(this, "id","video_view"));
        // Progress/duration layout follows the current orientation: 0 in portrait, 1 otherwise.
        mPlayerView = new PlayerView(this, rootView) {
            @Override
            public PlayerView toggleProcessDurationOrientation() {
                return setProcessDurationOrientation(getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ?
                    0 : 1);
            }
        };
        // The player's own back, menu, stream, rotation and bottom-bar controls are hidden and
        // touch is disabled; playback is driven by this activity's btn_start, seekBar and
        // btn_fullScreen instead.
        mPlayerView.hideBack(true);
        mPlayerView.hideMenu(true);
        mPlayerView.hideSteam(true);
        mPlayerView.hideRotation(true);
        mPlayerView.forbidTouch(true);
        mPlayerView.setScaleType(0);
        mPlayerView.hideBottonBar(true);
        video_view=findViewById(R.id.app_video_box);
        ll_control=findViewById(R.id.ll_control);
        // Tapping the video area shows or hides the ll_control overlay.
        video_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ll_control.isShown()){
                    ll_control.setVisibility(View.GONE);
                }else{
                    ll_control.setVisibility(View.VISIBLE);
                }
            }
        });
        scroll=(ScrollView)findViewById(R.id.scroll);
        infoLayout=findViewById(R.id.infoLayout);
        rl_video=findViewById(R.id.rl_video);
        // Heights are read from layout params here, before any fullscreen switch, so that leaving
        // fullscreen can put rl_video and video_view back to their portrait sizes.
        height_rlVideo=(rl_video.getLayoutParams()).height;

        app_video_box=findViewById(R.id.app_video_box);
        height_app_video_box=app_video_box.getLayoutParams().height;

        layoutTitle=findViewById(R.id.titleview);
        originTitleHigh=layoutTitle.getLayoutParams().height;
        Log.e("===","layoutTitle: height "+originTitleHigh);
        btn_fullScreen=(ImageView)findViewById(R.id.btn_fullScreen);
        btn_start=(ImageView)findViewById(R.id.btn_start);
        btn_start.setOnClickListener(this);
        seekBar=(SeekBar)findViewById(R.id.seek_Video);
        text_current=(TextView)findViewById(R.id.text_current);
        text_duration=(TextView)findViewById(R.id.text_duration);
        // Created before any click can post it; the same instance is used with removeCallbacks so
        // only one polling loop runs.
        getInfo=new GetInfo();
        coverView=(RelativeLayout)findViewById(R.id.cover_jc);
        learnHisGrid = (SimpleGridView) findViewById(R.id.learnHisGrid);
        startText = (TextView) findViewById(R.id.startText);
        recentLearnText = (TextView) findViewById(R.id.recentLearnText);
        timeText  = (TextView) findViewById(R.id.timeText);
        classNameText = (TextView) findViewById(R.id.classNameText);
        learnDesc = (TextView) findViewById(R.id.learnDesc);
        learnHis = (TextView) findViewById(R.id.learnHis);
        backText = (TextView) findViewById(R.id.backText);
        backText.setOnClickListener(this);
        startText.setOnClickListener(this);
        recentLearnText.setOnClickListener(this);
        btn_fullScreen.setOnClickListener(this); //放大键
        // Builds each history row on demand from mList, showing start and end as minutes and
        // seconds, the effective time text and the finished percentage.
        mAdapter = new SimpleGridView.SimpleGridViewAdapter(this,mList) {
            @Override
            public View getView(int i) {
                VideoDetailResponse.List_studyHistoryEntity data  = mList.get(i);
                getLayoutInflater();
                View mView = LayoutInflater.from(context).inflate(R.layout.item_learn_history, null);
                TextView startTime = (TextView) mView.findViewById(R.id.startTime);
                TextView finishTime = (TextView) mView.findViewById(R.id.finishTime);
                TextView effectTime = (TextView) mView.findViewById(R.id.effectTime);
                TextView totalProcess = (TextView) mView.findViewById(R.id.totalProcess);
                startTime.setText(data.startTimeMinute+"分"+data.startTimeSecond+"秒");
                finishTime.setText(data.endTimeMinute+"分"+data.endTimeSecond+"秒");
                effectTime.setText(data.timeInterval);
                totalProcess.setText(data.finished+"%");
                return mView;
            }
        };

        learnHisGrid.setAdapter(mAdapter);

        height_video=video_view.getLayoutParams().height;
    }

    private void initData() {
        RequestClient.ClassVideoDetail(vid, new VolleyRequestListener<VideoDetailResponse>() {
            @Override
            public void onSuccess(VideoDetailResponse response) throws IOException {
                if(response != null) {
                    videoResponse = response;
                    url = response.contentUrl;
                    // The source is set but not started; playback waits for startText,
                    // recentLearnText or btn_start.
                    mPlayerView.setPlaySource(response.contentUrl);
                    timeText.setText(response.videoDuration);
                    classNameText.setText(response.contentName);
                    mList.clear();
                    if(response.list_studyHistory!=null) {
                        mList.addAll(response.list_studyHistory);
                    }
                    try {
                        if (mList.size()>0) {
                            // The first history entry is treated as the latest session; its end
                            // time in seconds becomes the resume point, and an empty list means
                            // starting from 0.
                            reviewTime = mList.get(0).endTimeMinute * 60 + mList.get(0).endTimeSecond;
                            Log.e("TAG", "====reviewTime: " + reviewTime);
                        } else {
                            reviewTime = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Both labels start at zero; the learned-time label is then rewritten each
                    // second by updateDurationTextAfterCheckFace.
                    learnDesc.setText("已学习时间:" + "00分" + "00秒");
                    learnHis.setText(" 本次开始学习时间:" + "0分" + "0秒");
                    learnHisGrid.notifyChange();
                }
            }

            @Override
            public void onNetError(VolleyError error) {
                HttpUtil.showErrorToast(error);
            }
        },this);
    }
    /**
     * Runs on the main thread and owns the per-second refresh; all checks here only happen while
     * the video is actually playing.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VIDEO_UPDATE_SEEKBAR:
                    // Position and duration come in milliseconds and are shown as whole seconds
                    // via formatTime.
                    text_current.setText(formatTime(mPlayerView.getCurrentPosition()/1000));
                    text_duration.setText(formatTime((int)(mPlayerView.getDuration()/1000)));
                    if(videoView.isPlaying()){
                        // Saves one second ahead so a later resume does not replay the last second
                        // already counted.
                        current=mPlayerView.getCurrentPosition()+1000;
                        int mCurrent=mPlayerView.getCurrentPosition()/1000;
                        int mMax=(int) (mPlayerView.getDuration()/1000);
                        int sMax=seekBar.getMax();
                        // Scales seconds into the bar's range, e.g. 30 s of a 600 s video with a
                        // max of 100 gives 5.
                        seekBar.setProgress(mCurrent*sMax/mMax);
                        updateDurationTextAfterCheckFace();
                        // The check fires on the exact second equal to faceCheckTime, once,
                        // because isShowFace is set before launching the check.
                        if(mPlayerView.getCurrentPosition()/1000==faceCheckTime&&!isShowFace){
                            // Fullscreen is left first, using the same steps as btn_fullScreen, so
                            // the face check is launched from the portrait layout and isFullScreen
                            // stays consistent.
                            if(isFullScreen){
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                layoutTitle.setVisibility(View.VISIBLE);
                                rl_video.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height_rlVideo));
                                scroll.setVisibility(View.VISIBLE);
                                video_view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height_video));
                                isFullScreen = false;
                            }

                            isShowFace=true;
                            current=mPlayerView.getCurrentPosition()+1000;
                            doFaceCheck();
                        }

                        // Two seconds before the end counts as finished; e.g. a 754 s video
                        // submits 12 minutes 34 seconds.
                        if(mPlayerView.getCurrentPosition()/1000==mPlayerView.getDuration()/1000-2){
                            int durationSeconds = (int) (mPlayerView.getDuration()/1000);
                            int endTimeM = (durationSeconds / 60) % 60;
                            int endTimeS = durationSeconds % 60;
                            int oid = SharePreferenceUtils.getOid();
                            int cId = SharePreferenceUtils.getContentId();
                            // Records the full duration as the end point; on success the buttons
                            // return to their idle look and label.
                            RequestClient.addPersonStudy(oid, cId, endTimeM, endTimeS, 1, new VolleyRequestListener() {
                                @Override
                                public void onSuccess(Object response) throws IOException {
                                    ViewUtil.showToast("提交学习记录成功");
                                    btn_start.setBackgroundResource(R.mipmap.video_btn_down);
                                    startText.setText("开始学习");
                                }

                                @Override
                                public void onNetError(VolleyError error) {

                                }
                            },this);
                        }
                    }
                    break;

                // Reloads only the history and reviewTime after a submission; the play source and
                // labels are left as they are.
                case UPDATE_LIST:
                    RequestClient.ClassVideoDetail(vid, new VolleyRequestListener<VideoDetailResponse>() {
                        @Override
                        public void onSuccess(VideoDetailResponse response) throws IOException {
                            if(response != null) {
                                mList.clear();
                                if(response.list_studyHistory!=null) {
                                    mList.addAll(response.list_studyHistory);
                                }
                                learnHisGrid.notifyChange();
                                if(mList.size()>0) {
                                    reviewTime = mList.get(0).endTimeMinute * 60 + mList.get(0).endTimeSecond;
                                }else {
                                    reviewTime = 0;
                                }
                            }
                        }

                        @Override
                        public void onNetError(VolleyError error) {
                            HttpUtil.showErrorToast(error);
                        }
                    },this);
                    break;
            }
        }
    };
    /**
     * End second of the last manual submission, kept as a field and written in the startText pause
     * branch.
     */
    int endTimeSecond;
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Resumes from the last recorded end point, or plays from the start when there is no
            // history.
            case R.id.recentLearnText:
                if (videoResponse == null) {
                    break;
                }
                if (coverView.isShown()) {
                    coverView.setVisibility(View.INVISIBLE);
                }
                if (mList.size() > 0) {
                    contentDuration = videoResponse.duration;
                    // Face-check second is random in [reviewTime, mMax]: with duration 600 and
                    // reviewTime 200, mMax is 540, nextInt gives 0..539, mod 341 gives 0..340,
                    // plus 200 gives 200..540; when reviewTime is near the end, mMax is
                    // reviewTime+1 so the result is reviewTime or reviewTime+1.
                    int mMax = Math.max(contentDuration - 60, reviewTime + 1);
                    int mMin = reviewTime;
                    Random r = new Random();
                    faceCheckTime = r.nextInt(mMax) % (mMax - mMin + 1) + mMin;
                    // Reports the resume point as minutes and seconds, e.g. 200 s sends 3 and 20.
                    RequestClient.startPersonLearn(reviewTime / 60, reviewTime % 60, new VolleyRequestListener() {
                        @Override
                        public void onSuccess(Object response) throws IOException {

                        }

                        @Override
                        public void onNetError(VolleyError error) {

                        }
                    }, this);
                    ViewUtil.showToast("请稍等，视频正在缓冲");
                    learnHis.setText(" 本次开始学习时间:" + reviewTime / 60 + "分" + reviewTime % 60 + "秒");
                    // Disabled until a submission succeeds, which re-enables it.
                    recentLearnText.setEnabled(false);
                    startText.setText("提交学习");
                    mPlayerView.startPlay();
                    // The seek is in milliseconds, so the resume point in seconds is scaled by
                    // 1000.
                    mPlayerView.seekTo(reviewTime * 1000);

                    btn_start.setBackgroundResource(R.mipmap.video_btn_on);
                    flag = true;
                    // Removing first ensures a second click does not start a second parallel
                    // polling loop.
                    mHandler.removeCallbacks(getInfo);
                    mHandler.post(getInfo);

                } else if (mList.size() == 0) {
                    ViewUtil.showToast("观看记录为空，将重新开始播放");
                    contentDuration = videoResponse.duration;
                    // Without history the window starts at second 50: for a 600 s video the second
                    // is 50..540, and for anything up to 111 s mMax is 51 so the check lands on
                    // second 50 or 51.
                    int mMax = Math.max(contentDuration - 60, 51);
                    int mMin = 50;
                    Random r = new Random();
                    isStudy = true;
                    faceCheckTime = r.nextInt(mMax) % (mMax - mMin + 1) + mMin;
                    Log.e("----", "popTime: " + faceCheckTime);
                    RequestClient.startPersonLearn(0, 0, new VolleyRequestListener() {
                        @Override
                        public void onSuccess(Object response) throws IOException {

                        }

                        @Override
                        public void onNetError(VolleyError error) {

                        }
                    }, this);
                    mPlayerView.startPlay();
                    btn_start.setBackgroundResource(R.mipmap.video_btn_on);
                    flag = true;
                    mHandler.removeCallbacks(getInfo);
                    mHandler.post(getInfo);
                }

                startText.setText("提交学习");
                break;
            // Acts as a toggle: while playing it pauses and submits a study record, otherwise it
            // starts from the beginning.
            case R.id.startText:
                  if (videoResponse == null) {
                      break;
                  }
                  if (videoView.isPlaying()) {
                      btn_start.setBackgroundResource(R.mipmap.video_btn_down);
                      mPlayerView.pausePlay();
                      startText.setText(getString(R.string.startText));
                      // Position is in milliseconds; e.g. 125000 gives 125000/60 = 2083, later
                      // divided by 1000 to 2 minutes, and 125 s mod 60 gives 5 seconds.
                      int tim = mPlayerView.getCurrentPosition();
                      int endTimeMinute = tim/60;
                      if (tim / 1000 < 60) {
                          endTimeSecond = tim/1000;
                      } else {
                          endTimeSecond = (tim / 1000) % 60;
                      }
                      int oid = SharePreferenceUtils.getOid();
                      int contentId = SharePreferenceUtils.getContentId();
                      RequestClient.addPersonStudy(oid, contentId, endTimeMinute/1000, endTimeSecond, 1, new VolleyRequestListener() {
                          @Override
                          public void onSuccess(Object response) throws IOException {
                              ViewUtil.showToast("提交学习记录成功");
                              recentLearnText.setEnabled(true);
                              // A successful submission triggers a history reload so reviewTime
                              // reflects the new end point.
                              mHandler.sendEmptyMessage(UPDATE_LIST);
                          }

                          @Override
                          public void onNetError(VolleyError error) {

                          }
                      }, this);
                  } else {
                      if (coverView.isShown()) {
                          coverView.setVisibility(View.INVISIBLE);
                      }
                      // Same face-check window as the empty-history case above, starting at second
                      // 50.
                      contentDuration = videoResponse.duration;
                      int mMax = Math.max(contentDuration - 60, 51);
                      int mMin = 50;
                      Random r = new Random();
                      faceCheckTime = r.nextInt(mMax) % (mMax - mMin + 1) + mMin;
                      Log.e("--------", "popTime: " + faceCheckTime);
                      // Seeks to 100 ms, i.e. effectively the start, before playing.
                      mPlayerView.seekTo(100);
                      mPlayerView.startPlay();

                      btn_start.setBackgroundResource(R.mipmap.video_btn_on);
                      flag = true;
                      mHandler.removeCallbacks(getInfo);
                      mHandler.post(getInfo);
                      startText.setText(getString(R.string.addStudy));
                      RequestClient.startPersonLearn(0, 0, new VolleyRequestListener() {
                          @Override
                          public void onSuccess(Object response) throws IOException {

                          }

                          @Override
                          public void onNetError(VolleyError error) {

                          }
                      }, this);
                  }
                break;
            case R.id.backText:
                finish();
                break;
            // Plain pause/resume with no server report; resume seeks to the saved current position
            // first.
            case R.id.btn_start:
                if (videoView.isPlaying()) {
                    btn_start.setBackgroundResource(R.mipmap.video_btn_down);
                    mPlayerView.pausePlay();
                } else {
                    mPlayerView.seekTo(current);
                    mPlayerView.startPlay();
                    btn_start.setBackgroundResource(R.mipmap.video_btn_on);
                }

                break;
            // Switches between a landscape fullscreen layout that hides the title and details, and
            // the portrait layout restored from the saved heights.
            case R.id.btn_fullScreen:
                if (!isFullScreen) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    rl_video.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    video_view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    layoutTitle.setVisibility(View.GONE);
                    scroll.setVisibility(View.GONE);
                    isFullScreen = true;
                } else {

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    layoutTitle.setVisibility(View.VISIBLE);
                    rl_video.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height_rlVideo));
                    scroll.setVisibility(View.VISIBLE);
                    video_view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height_video));
                    isFullScreen = false;
                }
                break;
        }
    }

    public void toggleFullScreen(boolean isFull) {

    }

    //更新信息
    class GetInfo implements Runnable {
        /**
         * Each run queues one refresh message and, while flag is true, schedules itself again one
         * second later, giving a once-per-second poll.
         */
        public void run() {
            mHandler.sendEmptyMessage(VIDEO_UPDATE_SEEKBAR);
            if (flag) {
                mHandler.postDelayed(getInfo, 1000);
            }
        }
    }

    private GetInfo getInfo;
    private int randomCode=0;

    private EditText edit;
    private int faceCheckTime;

    /**
     * Shows the current playback position, not accumulated watch time, e.g. 125 s shows 2 and 5.
     */
    private void updateDurationTextAfterCheckFace(){
        learnDesc.setText("已学习时间:" + mPlayerView.getCurrentPosition()/1000/60 + "分" + mPlayerView.getCurrentPosition()/1000%60 + "秒");
    }


    /**
     * Hours are shown only when non-zero: 3725 gives "01:02:05", 125 gives "02:05".
     */
    private String formatTime(int second) {
        int hh = second /3600;
        int mm = second % 3600 /60;
        int ss = second % 60;
        String strTemp = null;
        if (0 != hh) {
            strTemp = String.format("%02d:%02d:%02d", hh, mm, ss);
        } else
            strTemp = String.format("%02d:%02d", mm, ss);
        return strTemp;
    }
    private int checkFaceCount=0;
    /**
     * The attempt counter rises before the stored-face check, so a missing face id still counts as
     * an attempt, and isShowFace stays true so no further check is launched.
     */
    public void doFaceCheck() {
        checkFaceCount ++;
        if(SharePreferenceUtils.getPersonFaceId() == null){
            ViewUtil.showToast("之前未录入人脸，请录入后再识别。");
            return;
        }
        Intent intentCheckFace = new Intent(this,FaceCheckActivity.class);
        intentCheckFace.putExtra("requestCode", REQUEST_CODE_CHECK_FACE);
        startActivityForResult(intentCheckFace, REQUEST_CODE_CHECK_FACE);
    }

    /**
     * Request code shared by the launch intent extra and startActivityForResult, matched in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_CHECK_FACE = 3000;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CHECK_FACE) {
            // Usernames containing both "wnzh" and "cs" take this early path on success: the
            // result is reported, faceCheckTime moves 20 s later, and the method returns before
            // checkFaceCount is reset.
            if (resultCode == RESULT_OK && SharePreferenceUtils.getUsername().contains("wnzh") && SharePreferenceUtils.getUsername().contains("cs")) {
                if (SharePreferenceUtils.getUsername().contains("cs")) {
                    RequestClient.faceCount(SharePreferenceUtils.getUsername(), df.format(System.currentTimeMillis()), 1, 1, new VolleyRequestListener<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse response) throws IOException {
                            Log.e("=录入成功=", "==");
                        }

                        @Override
                        public void onNetError(VolleyError error) {
                            Log.e("=录入失败=", "==" + error.getMessage());
                        }
                    }, this);
                    faceCheckTime += 20;
                    ViewUtil.showToast("人脸识别成功！");
                }

                return;
            }
            if (!SharePreferenceUtils.getUsername().contains("wnzh")) {
            }
        }
        // On success the attempt counter resets; isShowFace remains true, so no further check is
        // triggered in this session.
        if (requestCode == REQUEST_CODE_CHECK_FACE && resultCode == RESULT_OK) {
            ViewUtil.showToast("人脸识别成功！");
            RequestClient.faceCount(SharePreferenceUtils.getUsername(), df.format(System.currentTimeMillis()), 1, 1, new VolleyRequestListener<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse response) throws IOException {
                    Log.e("=录入成功=", "==");
                }

                @Override
                public void onNetError(VolleyError error) {
                    Log.e("=录入失败=", "==" + error.getMessage());
                }
            }, this);
            checkFaceCount=0;
        } else if (requestCode == REQUEST_CODE_CHECK_FACE && resultCode == RESULT_CANCELED) {
            // Up to the third result a cancel counts as a retry: the check is re-armed 20 s of
            // playback later by clearing isShowFace and moving faceCheckTime.
            if (checkFaceCount < 3) {
                isShowFace = false;
                RequestClient.faceCount(SharePreferenceUtils.getUsername(), df.format(System.currentTimeMillis()), 0, 1, new VolleyRequestListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) throws IOException {
                        Log.e("=录入成功=", "==");
                    }

                    @Override
                    public void onNetError(VolleyError error) {
                        Log.e("=录入失败=", "==" + error.getMessage());
                    }
                }, this);
                ViewUtil.showToast("人脸识别失败,请再来一次！");
                faceCheckTime += 20;
            } else {
                // After three attempts, checks stop and the learner must instead type a random
                // code shown in a dialog.
                isShowFace = true;
                doCheckDialog();
                RequestClient.faceCount(SharePreferenceUtils.getUsername(), df.format(System.currentTimeMillis()), 0, 1, new VolleyRequestListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) throws IOException {
                        Log.e("=录入成功=", "==");
                    }

                    @Override
                    public void onNetError(VolleyError error) {
                        Log.e("=录入失败=", "==" + error.getMessage());
                    }
                }, this);
                ViewUtil.showToast("人脸识别失败");
            }
        }
    }

    /**
     * Percent-encoded space: '%', '2' and '0' are not pattern letters, so "%20" is emitted
     * literally between date and time.
     */
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd%20HH:mm:ss");

    /**
     * Non-cancelable dialog showing a code from 1 to 10000 (Math.random()*10000+1 truncated); a
     * wrong entry shows a new dialog with a fresh code, a correct one simply closes it.
     */
    private void doCheckDialog() {
        randomCode = (int) (Math.random() * 10000 + 1);
        edit = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请输入以下随机码")
                .setMessage(randomCode + "")
                .setView(edit)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (!edit.getText().toString().equals(randomCode + "")) {
                            ViewUtil.showToast("随机码错误");
                            doCheckDialog();
                        }
                    }
                }).show();
    }


    private int originTitleHigh;

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing on background keeps the video from playing unseen; onResume restarts it from
        // current.
        if (mPlayerView != null) {
            mPlayerView.pausePlay();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only resumes once playback has happened, since current is 0 until the first poll while
        // playing.
        if (current > 0) {
            Log.e("TAG", "onResume: " + current );
            mPlayerView.seekTo( current);
            mPlayerView.startPlay();
            btn_start.setBackgroundResource(R.mipmap.video_btn_on);
        }
        MediaUtils.muteAudioFocus(context, false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mPlayerView != null) {
            mPlayerView.pausePlay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPlayerView != null) {
            mPlayerView.onDestroy();
        }
        try {
            // Clearing flag stops GetInfo from rescheduling, so no refresh touches the player
            // after it is destroyed.
            flag = false;
            if (!cachedThreadPool.isShutdown()) {
                cachedThreadPool.shutdown();
            }
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the player widget can adjust its own layout on rotation.
        if (mPlayerView != null) {
            mPlayerView.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onBackPressed() {
        // When the player consumes the back press, back toggles the fullscreen layout like
        // btn_fullScreen; otherwise the activity closes normally.
        if (mPlayerView != null && mPlayerView.onBackPressed()) {
            if (!isFullScreen) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                rl_video.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                video_view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                layoutTitle.setVisibility(View.GONE);
                scroll.setVisibility(View.GONE);
                isFullScreen = true;
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                layoutTitle.setVisibility(View.VISIBLE);
                rl_video.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height_rlVideo));
                scroll.setVisibility(View.VISIBLE);
                video_view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height_video));
                isFullScreen = false;
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Entry point for other screens; the id passed here is the one read into vid in initView.
     */
    public static void actionStart(Context context, int vid) {
        Intent intent = new Intent(context, JCVideoActivity.class);
        intent.putExtra("vid", vid);
        context.startActivity(intent);
    }
}
