/*
 * Plays one lesson video and shows its details, study history and study controls, and in study
 * mode runs timed checks over it: a face check at a random second, quiz popups at question times,
 * and study-record uploads. onCreate wires the views through findView, then initData fetches the
 * detail by vid and fills videoUrl, the history grid, reviewTime and questionList. Playback starts
 * from onResume or the buttons. onPrepared starts a one-second Timer whose ticks go through
 * eventHandler to updateDurationText, which fires the checks and updates the progress UI. The
 * flags videoPausedByUser, mIsStopPlayBack and videoInterrupted decide whether resumeVideo calls
 * start() or resume().
 */
package com.garvevo.GarveVo.ui.lessons;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.ixronex.android.utils.AndroidUtils;

import com.android.volley.VolleyError;
import com.garvevo.GarveVo.R;
import com.garvevo.GarveVo.custom.SimpleGridView;
import com.garvevo.GarveVo.net.HttpUtil;
import com.garvevo.GarveVo.net.RequestClient;
import com.garvevo.GarveVo.net.Response.VideoDetailResponse;
import com.garvevo.GarveVo.net.VolleyRequestListener;
import com.garvevo.GarveVo.ui.BaseActivity;
import com.garvevo.GarveVo.ui.FaceCheckActivity;
import com.garvevo.GarveVo.utils.SharePreferenceUtils;
import com.garvevo.GarveVo.utils.ViewUtil;
import com.baidu.cyberplayer.core.BVideoView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Relies on BaseActivity for mDialogHelper, mInflater, setTitle(String, boolean) and the onClick
 * this class overrides; the views call setOnClickListener(this), so clicks arrive in onClick
 * below.
 */
public class ClassDetailActivity extends BaseActivity {
    /**
     * Monitor that the UI_EVENT_PLAY handler waits on when the player has left the idle state
     * before it loads the path again.
     */
    private final Object SYNC_Playing = new Object();
    /**
     * When true, playClick resumes even if the view reports it is playing; resumeVideo clears it.
     */
    private boolean videoInterrupted;
    /**
     * Makes resumeVideo call resume() instead of start(); set by a user pause in playClick, by
     * onPause and by doFaceCheck.
     */
    private boolean videoPausedByUser;
    /**
     * Milliseconds before the media controls hide themselves, as passed to postDelayed.
     */
    private static final int HIDE_TIME = 5000;
    /**
     * What codes for eventHandler; UI_EVENT_PLAY uses 0 so it differs from the three player
     * events.
     */
    private static final int EVENT_PLAYER_PREPARED = 1;
    private static final int EVENT_UPDATE_VIDEO_DURATION = 2;
    private static final int EVENT_VIDEO_FINISHED = 4;
    private static final int UI_EVENT_PLAY = 0;
    /**
     * Stays IDLE until startPlaying or UI_EVENT_PLAY sets PREPARING, and onPrepared then sets
     * PREPARED; onResume, onPause and onStop branch on it.
     */
    private PlayerStatus playerStatus = PlayerStatus.PLAYER_IDLE;
    /**
     * Acquired in onResume and onPause only when it is non-null and not already held.
     */
    private PowerManager.WakeLock mWakeLock = null;
    private boolean isFullScreen = false;
    /**
     * True once a path has been given to the view; playClick sets the path only while this is
     * false.
     */
    private boolean mIsOpenVideo = false;
    /**
     * When true, resumeVideo uses start() and clears both this flag and videoPausedByUser.
     */
    private boolean mIsStopPlayBack = false;

    /**
     * Holds the first non-zero duration read by updateDurationText.
     */
    private int completeDuration;
    /**
     * Last non-zero position seen on a tick; a zero reading leaves the previous value.
     */
    private int currentPosition;
    /**
     * Refreshed on every tick; the seek bar release and the percent progress both divide by it.
     */
    private int videoDuration;

    private BVideoView videoView;
    private View coverView;
    private String videoUrl;
    /**
     * Content id from the "vid" extra, 0 when the extra is missing; it is sent to the detail
     * request and passed on to ClassVideoActivity.
     */
    private int vid;
    private VideoDetailResponse videoResponse;

    private ImageView playButton;
    private Button fullScreenButton;
    private TextView playedTimeTextView;
    private TextView durationTimeTextView;
    private SeekBar seekBar;

    private View layoutTitle;
    private View videoContainer;
    private View mediaControl;

    /**
     * Heights read from the XML layout params in findView, so fullClick can rebuild the portrait
     * layout after fullscreen replaced those params.
     */
    private int originVideoContainerHeight;
    private int originTitleHigh;
    /**
     * One Timer is kept for the activity's life; each prepare swaps in a new task so only one tick
     * task is scheduled at a time.
     */
    private Timer updatePlayedTimer;
    private TimerTask updatePlayedTimerTask;

    private View infoLayout;
    private TextView videoText;
    private SimpleGridView learnHisGrid;
    private TextView startLearnText;
    private TextView recentLearnText;
    private TextView timeText;
    private TextView classNameText;
    private TextView learnDesc;
    private TextView learnHis;
    private TextView testvideoplay;
    /**
     * Study mode: blocks seeking, enables the face and question checks and the end-of-video upload
     * in updateDurationText.
     */
    private boolean isStudy = false;
    private SimpleGridView.SimpleGridViewAdapter mAdapter;
    /**
     * Backing list of the history grid adapter; its first entry supplies reviewTime.
     */
    private List<VideoDetailResponse.List_studyHistoryEntity> mList = new ArrayList<>();
    /**
     * Consumed in list order through currentQuestion.
     */
    private List<VideoDetailResponse.QuestionListEntity> questionList = new ArrayList<>();
    /**
     * Index of the next question to pop; questionTime is always derived from this index.
     */
    private int currentQuestion = 0;
    /**
     * Resume point in seconds from the first history entry, e.g. 3 min 20 s gives 200; 0 when
     * there is no history.
     */
    private int reviewTime;
    /**
     * Empty string means no choice made yet; each submit resets it so the next dialog starts
     * unset.
     */
    private String answer = "";
    private int questionTime = 0;
    /**
     * Position saved when onPause or onStop pauses a playing video; UI_EVENT_PLAY seeks to it once
     * and resets it to 0.
     */
    private int mLastPos = 0;
    /**
     * Position read in onPause, before the video is paused.
     */
    int saveTime;
    /**
     * Returns true for every info event, so each is reported as handled.
     */
    private BVideoView.OnInfoListener videoViewOnInfoListener = new BVideoView.OnInfoListener() {

        @Override
        public boolean onInfo(int what, int extra) {
            return true;
        }
    };

    /**
     * Marks the player prepared and hides the cover through eventHandler, and runs
     * hideMediaControlDelay through runOnUiThread, so the UI work does not depend on the thread
     * this callback arrives on.
     */
    private BVideoView.OnPreparedListener videoViewOnPreparedListener = new BVideoView.OnPreparedListener() {

        @Override
        public void onPrepared() {
            playerStatus = PlayerStatus.PLAYER_PREPARED;
            sendEvent(EVENT_PLAYER_PREPARED);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideMediaControlDelay();
                }
            });
            // The Timer is created lazily once; the old task is cancelled so a second prepare does
            // not leave two tasks posting ticks.
            if (updatePlayedTimer == null) {
                updatePlayedTimer = new Timer();
            }
            if (updatePlayedTimerTask != null) {
                updatePlayedTimerTask.cancel();
            }
            updatePlayedTimerTask = new TimerTask() {
                @Override
                public void run() {
                    eventHandler.sendEmptyMessage(EVENT_UPDATE_VIDEO_DURATION);
                }
            };
            // Runs at once and then every 1000 ms; the task only posts a message, so
            // updateDurationText runs on eventHandler's thread, not the Timer's.
            updatePlayedTimer.schedule(updatePlayedTimerTask, 0, 1000);//每隔1秒显示一次

        }
    };

    private BVideoView.OnCompletionListener videoViewOnCompletionListener = new BVideoView.OnCompletionListener() {

        @Override
        public void onCompletion() {
            if (!videoInterrupted) {
            }
            // The finished event resets the play icon, the played time and the seek bar in
            // updateCompleteInfo.
            sendEvent(EVENT_VIDEO_FINISHED);
        }
    };

    private BVideoView.OnErrorListener videoViewOnErrorListener = new BVideoView.OnErrorListener() {

        @Override
        public boolean onError(int what, int extra) {
            return false;
        }
    };

    /**
     * The seek bar works in percent: updateDurationTextAfterCheckFace sets progress to position *
     * 100 / duration, and a release maps it back.
     */
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Auto-hide is suspended while dragging and rescheduled on release, so the controls
            // stay visible during a seek. Outside study mode the release seeks to the thumb.
            eventHandler.postDelayed(hideRunnable, HIDE_TIME);
            if (!isStudy) {
                // Maps the thumb back to a position, e.g. progress 25 with max 100 and
                // videoDuration 400 seeks to 100; multiplying first keeps integer precision.
                videoView.seekTo(seekBar.getProgress() * videoDuration / seekBar.getMax());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            eventHandler.removeCallbacks(hideRunnable);
        }

        // Only shows a toast while studying; the thumb still moves, and the seek is skipped on
        // release in onStopTrackingTouch.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser && isStudy) {
                ViewUtil.showToast("学习过程中无法快进");
            }
        }
    };

    /**
     * The layout is set before findView looks up views, and findView runs before initData because
     * the response handler writes into those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_detail);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        vid = getIntent().getIntExtra("vid", 0);
        findView();
        initData();
    }

    /**
     * Shows the progress dialog and fetches the lesson detail asynchronously; the dialog is
     * dismissed on both success and network error, and nothing is filled when the response is
     * null.
     */
    private void initData() {
        mDialogHelper.show();
        RequestClient.ClassVideoDetail(vid, new VolleyRequestListener<VideoDetailResponse>() {
            @Override
            public void onSuccess(final VideoDetailResponse response) throws IOException {
                mDialogHelper.dismiss();
                if (response != null) {
                    videoResponse = response;
                    videoUrl = videoResponse.contentUrl;
                    Log.e("----", "--videoUrl--" + videoUrl);
                    timeText.setText(response.videoDuration);
                    classNameText.setText(response.contentName);
                    // Cleared before refilling so a second response does not duplicate rows;
                    // notifyChange then redraws the grid from mList.
                    mList.clear();
                    if (response.list_studyHistory != null) {
                        mList.addAll(response.list_studyHistory);
                    }
                    learnDesc.setText("已学习时间:00分00秒");
                    learnHis.setText(" 本次开始学习时间:0分0秒");
                    learnHisGrid.notifyChange();
                    try {
                        if (mList.size() > 0) {
                            // Minutes and seconds of the latest history entry become seconds, e.g.
                            // endTimeMinute 3 and endTimeSecond 20 give 200.
                            reviewTime = mList.get(0).endTimeMinute * 60 + mList.get(0).endTimeSecond;
                        } else {
                            reviewTime = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (response.questionList != null && response.questionList.size() > 0) {
                        questionList.addAll(response.questionList);
                        // The first trigger time is read for index currentQuestion, 0 at this
                        // point, e.g. minitue 1 and second 30 give 90.
                        questionTime = questionList.get(currentQuestion).minitue * 60 + questionList.get(currentQuestion).second;
                    }

                }
            }

            @Override
            public void onNetError(VolleyError error) {
                mDialogHelper.dismiss();
                HttpUtil.showErrorToast(error);
            }
        }, this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Takes the wake lock back if one exists and was released.
        if (mWakeLock != null && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }

        // A player that has left the idle state and is not playing is resumed in place; an idle one
        // is loaded and started through UI_EVENT_PLAY.
        if (!videoView.isPlaying() && playerStatus != PlayerStatus.PLAYER_IDLE) {
            videoView.resume();
        } else if (playerStatus == PlayerStatus.PLAYER_IDLE) {
            eventHandler.sendEmptyMessage(UI_EVENT_PLAY);
        }
        if (mIsOpenVideo && videoInterrupted) {
        }

    }

    /**
     * Saves the position into saveTime and marks the video as user-paused, so a later resumeVideo
     * calls resume() rather than start().
     */
    @Override
    protected void onPause() {
        super.onPause();
        playButton.setImageResource(R.mipmap.video_btn_on);
        saveTime = videoView.getCurrentPosition();

        videoPausedByUser = true;
        if (mWakeLock != null && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
        boolean isPlaying = videoView.isPlaying();

        // Only a playing, non-idle player is paused, and its position is kept in mLastPos for
        // UI_EVENT_PLAY.
        if (isPlaying && playerStatus != PlayerStatus.PLAYER_IDLE) {
            mLastPos = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        boolean isPlaying = videoView.isPlaying();

        // Same guard as onPause; after onPause has paused the video, isPlaying is false and this
        // does nothing.
        if (isPlaying && playerStatus != PlayerStatus.PLAYER_IDLE) {
            mLastPos = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the player and cancels the Timer so no further tick messages are posted for this
        // activity.
        videoView.stopPlayback();
        if (updatePlayedTimer != null) {
            updatePlayedTimer.cancel();
        }
    }

    private void findView() {
        setTitle("课程详情", true);
        coverView = findViewById(R.id.coverView);

        // Keys are read from string resources and set before the video view is looked up and
        // configured.
        BVideoView.setAKSK(
                this.getResources().getString(R.string.ak),
                this.getResources().getString(R.string.sk));

        learnHis = (TextView) findViewById(R.id.learnHis);
        videoView = (BVideoView) findViewById(R.id.vv_video);
        videoView.setOnInfoListener(videoViewOnInfoListener);
        videoView.setOnCompletionListener(videoViewOnCompletionListener);
        videoView.setOnPreparedListener(videoViewOnPreparedListener);
        videoView.setOnTouchListener(new VideoViewTouchListener());
        videoView.setOnErrorListener(videoViewOnErrorListener);
        videoView.setDecodeMode(1);
        playedTimeTextView = (TextView) findViewById(R.id.play_time);
        durationTimeTextView = (TextView) findViewById(R.id.total_time);

        playButton = (ImageView) findViewById(R.id.play_btn);
        playButton.setOnClickListener(this);

        videoText = (TextView) findViewById(R.id.videoText);
        videoText.setOnClickListener(this);

        seekBar = (SeekBar) findViewById(R.id.seekbar);

        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        layoutTitle = findViewById(R.id.layoutTitle);
        // Captured before fullClick replaces the params, so the portrait sizes can be restored.
        originTitleHigh = layoutTitle.getLayoutParams().height;
        videoContainer = findViewById(R.id.video_container);
        mediaControl = findViewById(R.id.media_controller);
        originVideoContainerHeight = videoContainer.getLayoutParams().height;

        fullScreenButton = (Button) findViewById(R.id.full_screen_btn);
        fullScreenButton.setOnClickListener(this);

        infoLayout = findViewById(R.id.infoLayout);

        startLearnText = (TextView) findViewById(R.id.startLearnText);
        startLearnText.setOnClickListener(this);

        recentLearnText = (TextView) findViewById(R.id.recentLearnText);

        recentLearnText.setOnClickListener(this);

        timeText = (TextView) findViewById(R.id.timeText);

        classNameText = (TextView) findViewById(R.id.classNameText);
        learnDesc = (TextView) findViewById(R.id.learnDesc);

        learnHisGrid = (SimpleGridView) findViewById(R.id.learnHisGrid);

        testvideoplay = (TextView) findViewById(R.id.testvideoplay);
        testvideoplay.setOnClickListener(this);

        // Each grid cell inflates item_learn_history and shows one history entry's start and end
        // as minutes and seconds, its interval text and its completion percent.
        mAdapter = new SimpleGridView.SimpleGridViewAdapter(this, mList) {
            @Override
            public View getView(int position) {
                VideoDetailResponse.List_studyHistoryEntity item = mList.get(position);
                View view = ClassDetailActivity.this.mInflater.inflate(R.layout.item_learn_history, null);
                TextView startTime = (TextView) view.findViewById(R.id.startTime);
                TextView finishTime = (TextView) view.findViewById(R.id.finishTime);
                TextView effectTime = (TextView) view.findViewById(R.id.effectTime);
                TextView totalProcess = (TextView) view.findViewById(R.id.totalProcess);
                startTime.setText(item.startTimeMinute + "分" + item.startTimeSecond + "秒");
                finishTime.setText(item.endTimeMinute + "分" + item.endTimeSecond + "秒");
                effectTime.setText(item.timeInterval);
                totalProcess.setText(item.finished + "%");
                return view;
            }
        };
        learnHisGrid.setAdapter(mAdapter);
    }

    /**
     * Dispatches clicks by view id after BaseActivity has handled the click.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.play_btn:
                playClick();
                break;
            case R.id.full_screen_btn:
                fullClick();
                break;
            case R.id.videoText:
                // Plays outside study mode, so seeking is allowed and no checks fire.
                isStudy = false;
                startPlaying();
                break;
            case R.id.startLearnText:
                if (videoResponse == null) {
                    break;
                }
                // Toggled before branching, so the code below sees the new mode: entering study
                // starts a session from the beginning, leaving it pauses and uploads the end
                // position.
                isStudy = !isStudy;
                // 本次随机弹出时间
                contentDuration = videoResponse.duration;
                int max = Math.max(contentDuration - 60, 51);
                int min = 50;
                Random random = new Random();
                // Random popup time for the face check. With duration 600, max = 540 and y falls
                // in 0..539. y % 491 gives 0..490, and adding 50 gives a trigger second between 50
                // and 540. A video of 111 seconds or less gets max 51: a check at second 50 or 51.
                int y = random.nextInt(max);
                faceCheckTime = ((y % (max - min + 1)) + min);
                Log.e("-----", "---popuTime1--" + faceCheckTime);
                if (isStudy) {
                    startLearnText.setText("提交记录");
                    playButton.setEnabled(true);
                    // Starts a learning session on the server; success needs no UI change,
                    // failures show the error toast.
                    RequestClient.startPersonLearn(0, 0, new VolleyRequestListener() {
                        @Override
                        public void onSuccess(Object response) throws IOException {

                        }

                        @Override
                        public void onNetError(VolleyError error) {
                            HttpUtil.showErrorToast(error);
                        }
                    }, this);
                    // A playing video is sent back to the start; otherwise startPlaying loads and
                    // starts it.
                    if (videoView.isPlaying()) {
                        videoView.seekTo(0);
                    } else {
                        startPlaying();
                    }
                } else {
                    // playClick toggles playback, so a playing video is paused here before its
                    // position is read.
                    playClick();
                    startLearnText.setText("开始学习");
                    playButton.setEnabled(false);
                    int tim = videoView.getCurrentPosition();
                    // Splits the position into minutes and seconds, e.g. 125 gives 2 and 5;
                    // endTimeFlag 1 goes with the record.
                    final int endTimeMinute = tim / 60;
                    final int endTimeSecond = tim % 60;
                    final int endTimeFlag = 1;
                    // The ids in the record come from SharePreferenceUtils rather than from vid.
                    int oid = SharePreferenceUtils.getOid();
                    int contentId = SharePreferenceUtils.getContentId();
                    RequestClient.addPersonStudy(oid, contentId, endTimeMinute, endTimeSecond, endTimeFlag, new VolleyRequestListener() {
                        @Override
                        public void onSuccess(Object response) throws IOException {
                            Log.e("----", "--m--" + endTimeMinute + "--s--" + endTimeSecond);
                            ViewUtil.showToast("提交学习记录成功");
                        }

                        @Override
                        public void onNetError(VolleyError error) {
                            HttpUtil.showErrorToast(error);
                        }
                    }, this);
                }
                break;
            case R.id.recentLearnText:
                if (videoResponse != null) {
                    // A saved point leaves study mode, toggles playback through playClick and
                    // seeks to reviewTime; with no history a toast is shown and the video plays
                    // from 0.
                    if (reviewTime > 0) {
                        Log.e("---1---", "--reviewTime--" + reviewTime);
                        isStudy = false;
                        playClick();
                        videoView.seekTo(reviewTime);
                        Log.e("--2----", "--reviewTime--" + reviewTime);
                    } else if (reviewTime == 0) {
                        ViewUtil.showToast("观看记录为空");
                        startPlaying();
                        videoView.seekTo(0);
                    } else {
                        startLearnText.setText("提交记录");
                        isStudy = true;
                        int lastStudyTime = videoResponse.lastStudyHistory.endTimeSecond + videoResponse.lastStudyHistory.endTimeMinute * 60;
                    }
                }
                break;
            case R.id.testvideoplay:
                // Opens ClassVideoActivity for the same content id.
                ClassVideoActivity.actionStart(ClassDetailActivity.this, vid);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // interceptBackEvent returns true, so back either leaves fullscreen or, in portrait,
        // closes the activity.
        if (interceptBackEvent()) {
            if (isFullScreen) {
                fullClick();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean ret;

        switch (id) {
            case android.R.id.home:
                // Only a false interceptBackEvent stops the home item here; otherwise it falls
                // through to the default case.
                if (!interceptBackEvent()) {
                    ret = false;
                    break;
                }
                // otherwise handled like any other item
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    /**
     * Hides the cover, loads the path, starts through resumeVideo, and marks the player PREPARING
     * so onResume resumes instead of posting UI_EVENT_PLAY.
     */
    public void startPlaying() {
        coverView.setVisibility(View.GONE);
        videoView.setVideoPath(videoUrl);
        videoView.requestFocus();
        resumeVideo();
        playerStatus = PlayerStatus.PLAYER_PREPARING;
        mIsOpenVideo = true;
    }

    /**
     * Toggles playback: an interrupted or stopped video is resumed with the play icon, a playing
     * one is paused with the paused icon and marked user-paused.
     */
    public void playClick() {
        if (!mIsOpenVideo) {
            videoView.setVideoPath(videoUrl);
        }
        if (videoInterrupted || !videoView.isPlaying()) {
            resumeVideo();
            playButton.setImageResource(R.mipmap.video_btn_on);
        } else {
            videoView.pause();
            playButton.setImageResource(R.mipmap.video_btn_down);
            videoPausedByUser = true;
        }
        mIsOpenVideo = true;
    }

    /**
     * start() after a stopped playback, resume() after a user pause, start() otherwise; each path
     * shows the play icon and clears videoInterrupted.
     */
    private void resumeVideo() {
        if (mIsStopPlayBack) {
            videoView.start();
            videoPausedByUser = false;
            mIsStopPlayBack = false;
        } else if (videoPausedByUser) {
            videoView.resume();
            videoPausedByUser = false;
        } else {
            videoView.start();
        }
        playButton.setImageResource(R.mipmap.video_btn_on);
        videoInterrupted = false;
    }

    /**
     * Toggles between fullscreen landscape and the portrait layout; portrait rebuilds the title
     * and container params from the heights saved in findView.
     */
    public void fullClick() {
        if (!isFullScreen) {
            infoLayout.setVisibility(View.GONE);
            fullScreenButton.setBackgroundResource(R.drawable.normal_screen_btn_selector);
            // The sensor variants let the device pick either side of the chosen orientation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            layoutTitle.setVisibility(View.GONE);
            videoContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT));
            isFullScreen = true;
        } else {
            infoLayout.setVisibility(View.VISIBLE);
            fullScreenButton.setBackgroundResource(R.drawable.full_screen_btn_selector);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            layoutTitle.setVisibility(View.VISIBLE);
            layoutTitle.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, originTitleHigh));
            videoContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    originVideoContainerHeight));

            isFullScreen = false;
        }
    }


    /**
     * Always true, so the back key and the home item both use their normal handling.
     */
    private boolean interceptBackEvent() {
        return true;
    }


    /**
     * Resets the play icon, the played time and the seek bar when playback completes.
     */
    private void updateCompleteInfo() {
        playButton.setImageResource(R.mipmap.video_btn_down);

        playedTimeTextView.setText("00:00");
        seekBar.setProgress(0);

    }

    /**
     * Runs once a second through eventHandler. It refreshes the duration text, and in study mode
     * checks, in this order, the end-of-video upload, the face check and the question time; a tick
     * that fires a face check skips the progress update.
     */
    private void updateDurationText() {
        if (completeDuration == 0) {
            completeDuration = videoView.getDuration();
        }
        if (videoView.getCurrentPosition() != 0) {
            currentPosition = videoView.getCurrentPosition();
        }

        videoDuration = videoView.getDuration();
        durationTimeTextView.setText(formatTime(videoDuration));

        if (isStudy) {
            // Uploads only on a tick whose position equals duration - 2 exactly, e.g. 298 for a
            // 300 second video.
            if (videoView.getCurrentPosition() == videoView.getDuration() - 2) {
                int tim = videoView.getCurrentPosition();
                final int endTimeMinute = tim / 60;
                final int endTimeSecond = tim % 60;
                final int endTimeFlag = 1;
                int oid = SharePreferenceUtils.getOid();
                int contentId = SharePreferenceUtils.getContentId();
                RequestClient.addPersonStudy(oid, contentId, endTimeMinute, endTimeSecond, endTimeFlag, new VolleyRequestListener() {
                    @Override
                    public void onSuccess(Object response) throws IOException {
                        Log.e("----", "--m--" + endTimeMinute + "--s--" + endTimeSecond);
                        ViewUtil.showToast("学习即将结束，提交学习记录成功");
                    }

                    @Override
                    public void onNetError(VolleyError error) {
                        HttpUtil.showErrorToast(error);
                    }
                }, this);
            }

            // The face check fires only on the tick whose position exactly equals faceCheckTime.
            // faceRecall keeps it from firing again until a failed result clears it. If the video
            // is fullscreen, the portrait layout from fullClick is restored first so the check
            // screen opens over the normal layout.
            if (faceCheckTime == videoView.getCurrentPosition() && !checkFaceSuccessed && !faceRecall) {
                faceRecall = true;
                if (isFullScreen) {
                    infoLayout.setVisibility(View.VISIBLE);
                    fullScreenButton.setBackgroundResource(R.drawable.full_screen_btn_selector);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    layoutTitle.setVisibility(View.VISIBLE);
                    layoutTitle.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, originTitleHigh));
                    videoContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.FILL_PARENT,
                            originVideoContainerHeight));

                    isFullScreen = false;
                }
                doFaceCheck();
            } else if (!questionList.isEmpty() && questionTime == videoView.getCurrentPosition()) {
                doCheckQuestion();
            } else {
                updateDurationTextAfterCheckFace();
            }
        } else {
            updateDurationTextAfterCheckFace();
        }
    }

    /**
     * Counts every attempt, including one blocked because no face id is stored, then opens
     * FaceCheckActivity with request code 3000 and marks the video user-paused so a later
     * resumeVideo uses resume().
     */
    public void doFaceCheck() {
        checkFaceCount++;
        if (SharePreferenceUtils.getPersonFaceId() == null) {
            ViewUtil.showToast("之前未录入人脸，请录入后再识别。");
        } else {
            mIsStopPlayBack = false;
            videoPausedByUser = true;
            final Intent intentCheckFace = new Intent(ClassDetailActivity.this, FaceCheckActivity.class);
            intentCheckFace.putExtra("requestCode", 3000);
            startActivityForResult(intentCheckFace, 3000);
        }
    }

    /**
     * A success resets the attempt count. A cancel before the third attempt moves the check 20
     * seconds later, e.g. 120 becomes 140, and clears faceRecall so the tick can fire it again. At
     * the third cancel the random-code dialog is shown instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3000 && resultCode == Activity.RESULT_OK) {
            ViewUtil.showToast("人脸识别成功！");
            checkFaceCount = 0;
        } else if (requestCode == 3000 && resultCode == Activity.RESULT_CANCELED) {
            if (checkFaceCount < 3) {
                ViewUtil.showToast("人脸识别失败,请再来一次！");
                faceCheckTime += 20;
                faceRecall = false;
                Log.e("-----", "---popuTime2--" + faceCheckTime);
            } else {
                ViewUtil.showToast("人脸识别失败!请确认本人操作或联系管理员");
                doCheckDialog();
            }
        }

    }

    private void doCheckDialog() {
        // Math.random() is in [0, 1), so the code is a whole number from 1 to 10000.
        randomCode = (int) (1 + Math.random() * 10000);
        edit = new EditText(ClassDetailActivity.this);
        // Not cancelable; the button always closes it, and a wrong entry opens a new dialog with a
        // fresh code, so it repeats until the shown code is typed.
        new AlertDialog.Builder(ClassDetailActivity.this).setTitle("请输入以下随机码").setMessage(randomCode + "").setView(edit).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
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

    /**
     * Shows the played time and the percent progress, e.g. position 90 of 360 gives 25; a zero
     * position or duration, or a position beyond the duration, resets both to zero.
     */
    private void updateDurationTextAfterCheckFace() {
        if (videoView.getCurrentPosition() > 0 && videoDuration > 0) {
            playedTimeTextView.setText(formatTime(videoView.getCurrentPosition()));

            learnDesc.setText("已学习时间:" + formatTime(videoView.getCurrentPosition()));
            learnHis.setText(" 本次开始学习时间:0分0秒");

            seekBar.setProgress(videoView.getCurrentPosition() * 100 / videoDuration);

            if (videoView.getCurrentPosition() > videoDuration) {
                playedTimeTextView.setText("00:00");
                seekBar.setProgress(0);
            }
        } else {
            playedTimeTextView.setText("00:00");
            seekBar.setProgress(0);
        }
    }

    /**
     * Pops a question only in study mode while unasked questions remain and the position still
     * equals questionTime, then calls resumeVideo and refreshes the progress.
     */
    private void doCheckQuestion() {
        if (isStudy && questionList.size() > 0) {
            if (currentQuestion < questionList.size()) {
                if (questionTime == videoView.getCurrentPosition()) {
                    popupQuestion();
                }
            }
        }
        resumeVideo();
        updateDurationTextAfterCheckFace();
    }


    /**
     * Pauses through playClick and shows a non-cancelable dialog for the current entry's first
     * question with choices A and B. Submitting needs a choice; a right or a wrong answer alike
     * dismisses the dialog and toggles playback again.
     */
    private void popupQuestion() {
        playClick();
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCancelable(false);
        alertDialog.show();
        alertDialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = alertDialog.getWindow();

        // The custom content is set after show(), once the dialog window exists.
        window.setContentView(R.layout.dialog_video_question);
        TextView questionDesc = (TextView) window.findViewById(R.id.questionDesc);

        questionDesc.setText("视频已播放到" + formatTime(videoView.getCurrentPosition()) + "，答对以下问题，能获得相应积分");

        TextView questionText = (TextView) window.findViewById(R.id.questionText);
        questionText.setText(questionList.get(currentQuestion).question.get(0).title);

        RadioGroup radioGroup = (RadioGroup) window.findViewById(R.id.radioGroup);
        RadioButton rightRadio = (RadioButton) window.findViewById(R.id.rightRadio);
        rightRadio.setText("A." + questionList.get(currentQuestion).question.get(0).choice.A);
        RadioButton errorRadio = (RadioButton) window.findViewById(R.id.errorRadio);
        errorRadio.setText("B." + questionList.get(currentQuestion).question.get(0).choice.B);
        // The expected answer letter is captured now, because currentQuestion moves on before the
        // user answers.
        final String key = questionList.get(currentQuestion).question.get(0).key;
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rightRadio:
                        answer = "A";
                        break;
                    case R.id.errorRadio:
                        answer = "B";
                        break;
                }

            }
        });

        TextView ensureBtn = (TextView) window.findViewById(R.id.ensureBtn);
        ensureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (answer.equals("")) {
                    ViewUtil.showToast("您必须选择一个答案");
                } else {
                    if (answer.equals(key)) {
                        ViewUtil.showToast("回答正确");
                        answer = "";
                        alertDialog.dismiss();
                        playClick();
                    } else {
                        ViewUtil.showToast("回答错误");
                        answer = "";
                        alertDialog.dismiss();
                        playClick();
                    }
                }
            }
        });

        // The index advances while the dialog is open. After the last question it equals the size,
        // so doCheckQuestion's index guard blocks further popups even though questionTime keeps
        // its old value.
        currentQuestion += 1;
        if (currentQuestion < questionList.size()) {
            questionTime = questionList.get(currentQuestion).minitue * 60 + questionList.get(currentQuestion).second;
        }

        updateDurationTextAfterCheckFace();
    }

    /**
     * Treats time as seconds: 3725 gives "01:02:05", 125 gives "02:05"; hours appear only when
     * non-zero.
     */
    private String formatTime(int time) {
        int hour = time / (60 * 60);
        int minute = (time % (60 * 60)) / 60;
        int second = time % 60;
        if (hour != 0) {
            return String.format("%02d:%02d:%02d", hour, minute, second);
        }
        return String.format("%02d:%02d", minute, second);
    }


    /**
     * Removes any queued message of the same type first, so at most one of each is waiting.
     */
    private void sendEvent(int eventType) {
        if (eventHandler.hasMessages(eventType)) {
            eventHandler.removeMessages(eventType);
        }
        eventHandler.sendEmptyMessage(eventType);
    }

    /**
     * Created with no Looper argument, so it uses the looper of the thread that constructs the
     * activity; Timer ticks and player callbacks reach the UI through it.
     */
    private Handler eventHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_PLAYER_PREPARED:
                    coverView.setVisibility(View.INVISIBLE);
                    break;

                case EVENT_UPDATE_VIDEO_DURATION:
                    updateDurationText();
                    break;
                case EVENT_VIDEO_FINISHED:
                    updateCompleteInfo();
                    break;
                case UI_EVENT_PLAY:
                    // A player that has left the idle state is waited on through SYNC_Playing
                    // before the path is loaded again.
                    if (playerStatus != PlayerStatus.PLAYER_IDLE) {
                        synchronized (SYNC_Playing) {

                            try {
                                SYNC_Playing.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    videoView.setVideoPath(videoUrl);
                    // Seeks to the position saved by onPause or onStop, then clears it so it is
                    // applied only once.
                    if (mLastPos > 0) {
                        videoView.seekTo(mLastPos);
                        mLastPos = 0;
                    }
                    // 显示缓冲信息
                    videoView.showCacheInfo(true);
                    videoView.start();
                    playerStatus = PlayerStatus.PLAYER_PREPARING;
                    break;
            }
        }
    };

    /**
     * Posted by hideMediaControlDelay and the seek bar release, and cancelled while a drag is in
     * progress.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            showOrHideMediaControl();
        }
    };

    /**
     * Removes any pending hide before posting, so only the latest request counts.
     */
    private void hideMediaControlDelay() {
        eventHandler.removeCallbacks(hideRunnable);
        eventHandler.postDelayed(hideRunnable, HIDE_TIME);
    }

    /**
     * Toggles the controls; showing them schedules an auto-hide, hiding them cancels any pending
     * one.
     */
    private void showOrHideMediaControl() {
        if (mediaControl.getVisibility() == View.VISIBLE) {
            mediaControl.setVisibility(View.GONE);
            eventHandler.removeCallbacks(hideRunnable);
        } else {
            mediaControl.setVisibility(View.VISIBLE);
            hideMediaControlDelay();
        }
    }

    /**
     * Turns a tap on the video into a show/hide of the controls; a drag longer than the threshold
     * is ignored.
     */
    private class VideoViewTouchListener implements View.OnTouchListener {

        public VideoViewTouchListener() {
        }

        private boolean isClick = true;
        private int startX, startY;

        // movement beyond this distance (18dp in pixels) is not treated as a tap
        private int threshold = (int) (18 * AndroidUtils.getDisplayMetrics(ClassDetailActivity.this).density + 0.5);

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            float x, y;
            x = event.getX();
            y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = (int) x;
                    startY = (int) y;
                    break;

                case MotionEvent.ACTION_UP:
                    // Either axis moving past the threshold between down and up cancels the tap.
                    if ((Math.abs(x - startX) > threshold)
                            || (Math.abs(y - startY) > threshold)) {
                        isClick = false;
                    }

                    startX = 0;
                    if (isClick) {
                        showOrHideMediaControl();
                    }

                    // Reset after each up so the next gesture starts as a possible tap.
                    isClick = true;
                    break;
            }

            // Consumes every event so the listener keeps receiving the gesture through to its up.
            return true;
        }
    }

    /**
     * Player states used by the lifecycle and event handling above.
     */
    private enum PlayerStatus {
        PLAYER_IDLE, PLAYER_PREPARING,
        PLAYER_PREPARED, PLAYER_COMPLETED
    }

    /**
     * Set when a face check fires so later ticks at the same position don't launch another; a
     * failed result clears it for the retry.
     */
    private boolean faceRecall = false;
    /**
     * Trigger position for the face check, chosen when study mode starts and moved 20 later after
     * each failure.
     */
    int faceCheckTime;
    int popuTime2;
    /**
     * Attempts since the last success; the third failure leads to the random-code dialog.
     */
    private int checkFaceCount = 0;
    /**
     * A true value stops the face check from firing in updateDurationText.
     */
    private boolean checkFaceSuccessed = false;
    /**
     * The current random-code dialog's input and code, read by its button listener.
     */
    private EditText edit;
    private int randomCode;
    /**
     * Lesson duration from the response, used to bound the random face-check time.
     */
    private int contentDuration;

    /**
     * Starts this screen for a content id, which onCreate reads back from the "vid" extra.
     */
    public static void actionStart(Context mContext, int id) {
        Intent intent = new Intent(mContext, ClassDetailActivity.class);
        intent.putExtra("vid", id);
        mContext.startActivity(intent);
    }

}
