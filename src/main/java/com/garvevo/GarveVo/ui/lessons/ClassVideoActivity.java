/*
 * Plays a lesson video whose address comes from a detail request keyed by the "vid" extra, records
 * study sessions, and pauses the learner for a face check at a randomly chosen second. onCreate
 * binds views and listeners, then initData fills url, texts and the history list. The start and
 * resume buttons pick faceCheckTime, report a session start and launch PlayMovieT, which prepares
 * the shared mediaPlayer off the main thread. videoPreparedL starts playback and the
 * UpdateSeekBarR loop, whose one second ticks reach mHandler, which updates progress, auto-submits
 * near the end and calls doFaceCheck. Playback state is shared through flag (tick loop gate),
 * postSize (resume offset in ms) and isFull (fullscreen layout).
 */
package com.garvevo.GarveVo.ui.lessons;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.garvevo.GarveVo.utils.SharePreferenceUtils;
import com.garvevo.GarveVo.utils.ViewUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ClassVideoActivity extends BaseActivity {

	/**
	 * Read from the "vid" intent extra in findView, 0 when absent, and sent with both detail
	 * requests.
	 */
	private int vid;

	/**
	 * Set only from the detail response; PlayMovieT passes it to setDataSource, so playback
	 * started before initData succeeds has no source.
	 */
	private String url;
	private ProgressBar loadingVideoV;
	private SurfaceView videoSurfaceView;
	private LinearLayout contrall;
	private MediaPlayer mediaPlayer;
	private SeekBar seekbar;
	/**
	 * Resume offset in milliseconds, stored on pause and when the surface is destroyed; onResume
	 * and playMediaMethod restart from it when it is above 0.
	 */
	private int postSize = 0;

	/**
	 * Gates the UpdateSeekBarR loop: the loop reposts itself only while this is true, so setting
	 * it false stops the ticks after the current run.
	 */
	private boolean flag = true;
	private UpdateSeekBarR updateSeekBarR;
	private TextView cacheT, startText;
	private TextView duration;

	private List<VideoDetailResponse.List_studyHistoryEntity> mList = new ArrayList<>();
	private List<VideoDetailResponse.QuestionListEntity> questionList = new ArrayList<>();
	/**
	 * Whether the control bar is shown; the surface click toggles it and onPrepared resets it to
	 * false.
	 */
	private boolean display;
	private TextView videoText;
	private Button playBtn;
	private TextView learnDesc, recentLearnText;
	private TextView learnHis;
	private TextView timeText;
	private Button fulls;
	private View infoLayout;
	private ScrollView scroll;
	private View layoutTitle;
	/**
	 * True while the landscape fullscreen layout is applied; every path that leaves fullscreen
	 * restores the heights saved below.
	 */
	private boolean isFull;
	/**
	 * Captured in initVideoPlayer from the layout params before any fullscreen change, so portrait
	 * can be restored to the inflated sizes.
	 */
	private int originTitleHigh, originVideoContainerHeight;
	private View relative;
	private TextView classNameText;
	private SimpleGridView learnHisGrid;
	private static final int VIDEO_STATE_BEGIN = 2;
	/**
	 * Flipped by each click on startText: true starts a session, false pauses and submits the
	 * record.
	 */
	private boolean isStudy = false;
	private TextView backtext;
	private ImageView coverView;
	private FrameLayout cover;

	private ExecutorService pool1 = Executors.newCachedThreadPool();
	private static final int VIDEO_UPDATE_SEEKBAR = 5;
	private static final int NETWORK_PARSE_ERROR = 0;

	/**
	 * Set to 1 when a session starts from the beginning and 2 when it resumes from the history.
	 */
	private int learnMode=0;
	/**
	 * Seconds within the minute of the pause position, written by the stop branch of onClick.
	 */
	int endTimeSecond;
	/**
	 * Runs on the main thread. NETWORK_PARSE_ERROR is a network error, VIDEO_STATE_BEGIN starts
	 * playback, VIDEO_UPDATE_SEEKBAR is the one second tick, and UPDATE_LIST reloads the study
	 * history.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case NETWORK_PARSE_ERROR:
					Toast.makeText(getApplicationContext(), "网络连接错误,不能完成播放!", Toast.LENGTH_LONG).show();
					loadingVideoV.setVisibility(View.GONE);
					break;
				case VIDEO_STATE_BEGIN:
					playMediaMethod();
					playBtn.setEnabled(true);
					playBtn.setBackgroundResource(R.mipmap.video_btn_on);
					break;
				case VIDEO_UPDATE_SEEKBAR:
					// After onDestroy the player is null, so clearing flag here ends the tick
					// loop.
					if (mediaPlayer == null) {
						flag = false;
					} else {
						flag = true;
						int position = mediaPlayer.getCurrentPosition();
						String dur = "00:00";
						int mMax = mediaPlayer.getDuration();
						int sMax = seekbar.getMax();
						// Maps milliseconds to the bar's range. With position 30000, duration
						// 600000 and max 100, progress is 5.
						seekbar.setProgress((position * sMax) / (mMax));
						int playedSeconds = position / 1000;
						// Minutes wrap at 60: 3725 played seconds give 62 % 60 = 2, shown as
						// 02:05.
						int minutes = playedSeconds / 60 % 60;
						int seconds = playedSeconds % 60;
						dur = String.format("%02d:%02d", minutes, seconds);
						// Submits a finished record when playback is two seconds short of the end;
						// a 600 second video fires at played second 598. The local endTimeSecond
						// shadows the field of the same name.
						if (playedSeconds == ((mediaPlayer.getDuration()) / 1000 - 2)) {
							int durationSeconds = (mediaPlayer.getDuration()) / 1000;
							int endTimeMinute = durationSeconds / 60 % 60;
							int endTimeSecond = durationSeconds % 60;
							int oid = SharePreferenceUtils.getOid();
							int contentId = SharePreferenceUtils.getContentId();
							int valid = 1;
							RequestClient.addPersonStudy(oid, contentId, endTimeMinute, endTimeSecond, valid, new VolleyRequestListener() {
								@Override
								public void onSuccess(Object response) throws IOException {
									ViewUtil.showToast("即将提交学习记录");
									startText.setText("开始学习");
								}

								@Override
								public void onNetError(VolleyError error) {

								}
							}, this);
						}
						// 播放到随机时间点时进行人脸识别
						if (playedSeconds == faceCheckTime && !faceCheckStarted && !checkFaceSuccessed) {
							if (isFull) {

								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
								getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
								getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
								layoutTitle.setVisibility(View.VISIBLE);
								infoLayout.setVisibility(View.VISIBLE);
								scroll.setVisibility(View.VISIBLE);
								layoutTitle.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, originTitleHigh));
								relative.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, originVideoContainerHeight));
								isFull = false;
							}

							doFaceCheck();//退出全屏后弹出人脸识别页面
							faceCheckStarted = true;

						} else {
							// The learned-time text is refreshed only on ticks that don't start a
							// face check.
							updateDurationTextAfterCheckFace();
						}


						cacheT.setText(dur);
					}
					// Keeps the play button image in the playing state on each tick while the
					// player runs.
					if (mediaPlayer != null && (mediaPlayer.isPlaying())) {
						playBtn.setBackgroundResource(R.mipmap.video_btn_on);
					}
					break;
				case UPDATE_LIST:
					// Refetches the detail only to refresh the history grid and the resume point;
					// url and texts stay as they are.
					RequestClient.ClassVideoDetail(vid, new VolleyRequestListener<VideoDetailResponse>() {
						@Override
						public void onSuccess(VideoDetailResponse response) throws IOException {
							if (response != null) {
								mList.clear();
								if (response.list_studyHistory != null) {
									mList.addAll(response.list_studyHistory);
								}
								learnHisGrid.notifyChange();
								if (mList.size() > 0) {
									// Resume point in seconds from the first history entry: 3
									// minutes 20 seconds gives 200.
									reviewTime = mList.get(0).endTimeSecond + mList.get(0).endTimeMinute * 60;
								}else {
									reviewTime=0;
								}
							}
						}

						@Override
						public void onNetError(VolleyError error) {
							HttpUtil.showErrorToast(error);
						}
					}, this);
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Playback second at which the face check fires; chosen on each session start and moved 20
	 * seconds later after a failed retryable check.
	 */
	private int faceCheckTime;
	/**
	 * Video length in seconds from the detail response; the resume path multiplies it by 1000 to
	 * get milliseconds.
	 */
	private int contentDuration;
	private int testNum;
	/**
	 * Resume point in seconds taken from the first study history entry, or 0 when there is none.
	 */
	private int reviewTime;
	/**
	 * Null until the first detail request succeeds; both session buttons do nothing while it is
	 * null.
	 */
	private VideoDetailResponse videoResponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_video);
		// Must run before initData: it reads vid and binds the views that the response callback
		// writes to.
		findView();
		initData();
	}

	private void initData() {
		// On success stores the response, sets url, name and duration texts, replaces mList and
		// recomputes reviewTime; on failure only a toast is shown.
		RequestClient.ClassVideoDetail(vid, new VolleyRequestListener<VideoDetailResponse>() {
			@Override
			public void onSuccess(VideoDetailResponse response) throws IOException {
				if (response != null) {
					videoResponse = response;
					url = response.contentUrl;
					timeText.setText(response.videoDuration);
					classNameText.setText(response.contentName);
					mList.clear();
					if (response.list_studyHistory != null) {
						mList.addAll(response.list_studyHistory);
					}
					try {
						if (mList.size() > 0) {
							reviewTime = mList.get(0).endTimeMinute * 60 + mList.get(0).endTimeSecond;
						}else {
							reviewTime=0;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					learnDesc.setText("已学习时间:00分00秒");
					learnHis.setText(" 本次开始学习时间:0分0秒");

					learnHisGrid.notifyChange();
				}
			}

			@Override
			public void onNetError(VolleyError error) {
				HttpUtil.showErrorToast(error);
			}
		}, this);

	}

	private void findView() {
		setTitle("课程详情", true);
		// Keeps the display awake for the whole screen, not just while the surface is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		vid = getIntent().getIntExtra("vid", 0);

		initVideoPlayer();

		setPalyerListener();

	}


	private void initVideoPlayer() {
		videoText = (TextView) findViewById(R.id.videoText);
		relative = findViewById(R.id.relative);
		coverView = (ImageView) findViewById(R.id.coverview);
		cover = (FrameLayout) findViewById(R.id.vocer);
		// One player is created here and reused: each PlayMovieT resets it before loading the
		// source, and onDestroy releases it.
		mediaPlayer = new MediaPlayer();
		updateSeekBarR = new UpdateSeekBarR();
		seekbar = (SeekBar) findViewById(R.id.seekBar);
		loadingVideoV = (ProgressBar) findViewById(R.id.loadingVideo);
		cacheT = (TextView) findViewById(R.id.cacheT);
		duration = (TextView) findViewById(R.id.duration);
		contrall = (LinearLayout) findViewById(R.id.contrall);
		playBtn = (Button) findViewById(R.id.playBtn);

		layoutTitle = findViewById(R.id.titleview);
		originTitleHigh = layoutTitle.getLayoutParams().height;
		//开始学习按钮
		startText = (TextView) findViewById(R.id.startText);
		startText.setOnClickListener(this);
		learnHis = (TextView) findViewById(R.id.learnHis);
		fulls = (Button) findViewById(R.id.fullscreen);
		scroll = (ScrollView) findViewById(R.id.scroll);
		learnHisGrid = (SimpleGridView) findViewById(R.id.learnHisGrid);
		timeText = (TextView) findViewById(R.id.timeText);

		learnDesc = (TextView) findViewById(R.id.learnDesc);
		//开始学习返回记录按钮
		recentLearnText = (TextView) findViewById(R.id.recentLearnText);
		recentLearnText.setOnClickListener(this);
		//课程名称
		classNameText = (TextView) findViewById(R.id.classNameText);
		backtext = (TextView) findViewById(R.id.backText);
		backtext.setOnClickListener(this);
		// The adapter holds mList itself, so each refresh clears and refills that same list and
		// then calls notifyChange.
		mAdapter = new SimpleGridView.SimpleGridViewAdapter(ClassVideoActivity.this, mList) {
			@Override
			public View getView(int position) {
				VideoDetailResponse.List_studyHistoryEntity data = mList.get(position);
				View view = mInflater.inflate(R.layout.item_learn_history, null);
				TextView startTime = (TextView) view.findViewById(R.id.startTime);
				TextView finishTime = (TextView) view.findViewById(R.id.finishTime);
				TextView effectTime = (TextView) view.findViewById(R.id.effectTime);
				TextView totalProcess = (TextView) view.findViewById(R.id.totalProcess);
				// Start and end times are shown as raw minute and second fields from the history
				// entry, without zero padding.
				startTime.setText(data.startTimeMinute+"分"+data.startTimeSecond+"秒");
				finishTime.setText(data.endTimeMinute+"分"+data.endTimeSecond+"秒");
				effectTime.setText(data.timeInterval);
				totalProcess.setText(data.finished+"%");
				return view;
			}
		};
		learnHisGrid.setAdapter(mAdapter);

		infoLayout = findViewById(R.id.infoLayout);

		playBtn.setEnabled(true);
		videoSurfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		// Push-buffer type lets the player render into this surface; SurfaceCallback handles its
		// destruction.
		videoSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		videoSurfaceView.getHolder().setKeepScreenOn(true);
		videoSurfaceView.getHolder().addCallback(new SurfaceCallback());
		originVideoContainerHeight = relative.getLayoutParams().height;
		loadingVideoV.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/***
		 *开始学习/结束学习
		 */
			case R.id.startText:
				// Ignores the click until the detail response has arrived, since the random pick
				// needs its duration.
				if (videoResponse == null) {
					break;
				}
				videoText.setVisibility(View.GONE);
			{
				isStudy = !isStudy;
				if (isStudy) {
					// A new session starts only when nothing is playing; otherwise the toggle just
					// flips isStudy.
					if (!mediaPlayer.isPlaying()) {
						playBtn.setBackgroundResource(R.mipmap.video_btn_on);
						contentDuration = videoResponse.duration;
						// 随机选取人脸识别时间点
						int MIN = 50;
						int MAX = Math.max(contentDuration - 60, MIN + 1);
						Random rand = new Random();
						// Picks the face check second in MIN..MAX. For a 600 second video, MAX is
						// 540, nextInt gives 0..539, "% 491" folds that to 0..490, and adding 50
						// gives 50..540. A video of 111 seconds or less gets MAX 51.
						faceCheckTime = ((rand.nextInt(MAX) % (MAX - MIN + 1)) + MIN);
						Log.e("----popuTime", "onClick: " + faceCheckTime);
						if (!flag) {
							flag = true;
						}
						// Reports a session start at 0 minutes 0 seconds; the response is ignored.
						RequestClient.startPersonLearn(0, 0, new VolleyRequestListener() {
							@Override
							public void onSuccess(Object response) throws IOException {
							}
							@Override
							public void onNetError(VolleyError error) {
							}
						}, this);
						learnMode=1;
						recentLearnText.setEnabled(false);
						coverView.setVisibility(View.INVISIBLE);
						loadingVideoV.setVisibility(View.VISIBLE);
						startText.setText("提交学习");
						try {
							// Playback begins at offset 0; preparation runs on the new thread and
							// onPrepared starts the video.
							new PlayMovieT(0).start();
							ViewUtil.showToast("请稍等，视频正在缓冲");
							learnHis.setText(" 本次开始学习时间:" + 0 + "分" + 0 + "秒");
							recentLearnText.setEnabled(false);
						} catch (Exception e) {
							mHandler.sendEmptyMessage(NETWORK_PARSE_ERROR);
							e.printStackTrace();
						}
						playBtn.setBackgroundResource(R.mipmap.video_btn_on);
					}
				} else {
					startText.setText("开始学习");
					mediaPlayer.pause();
					recentLearnText.setEnabled(true);
					playBtn.setBackgroundResource(R.mipmap.video_btn_down);
					// Both branches give seconds within the minute: 45000 ms gives 45, 125000 ms
					// gives 125 % 60 = 5.
					int tim = mediaPlayer.getCurrentPosition();
					int endTimeMinute = tim / 60;
					if ((tim / 1000) < 60)
						endTimeSecond = tim / 1000;
					else
						endTimeSecond = tim / 1000 % 60;

					int oid = SharePreferenceUtils.getOid();
					int contentId = SharePreferenceUtils.getContentId();
					int valid = 1;
					// endTimeMinute holds tim / 60, so dividing by 1000 gives whole minutes:
					// 125000 ms gives 2083 / 1000 = 2.
					RequestClient.addPersonStudy(oid, contentId, endTimeMinute / 1000, endTimeSecond, valid, new VolleyRequestListener() {
						@Override
						public void onSuccess(Object response) throws IOException {
							ViewUtil.showToast("提交学习记录成功");
							// 添加学习记录后，刷新列表显示
							mHandler.sendEmptyMessage(UPDATE_LIST);
						}
						@Override
						public void onNetError(VolleyError error) {

						}
					}, this);


				}
			}
			break;
			/***
			 *开始学习返回记录按钮
			 */
			case R.id.recentLearnText:
				if (videoResponse == null) {
					break;
				}
				videoText.setVisibility(View.GONE);
				playBtn.setEnabled(true);
				playBtn.setBackgroundResource(R.mipmap.video_btn_on);
				// With history, resumes at reviewTime; with none, plays from the start through
				// CacheNetFileR.
				if (mList.size() > 0) {
					learnMode=2;
					isStudy = true;
					contentDuration = videoResponse.duration;

					// 随机选取人脸识别时间点
					int MIN = reviewTime;
					int MAX = Math.max(contentDuration - 60, MIN + 1);
					Random rand = new Random();
					// Same pick, but starting from the resume point. With reviewTime 120 and a 600
					// second video, MAX is 540, the modulus is 421, and the check lands in
					// 120..540. A resume point past that gives MAX reviewTime + 1.
					faceCheckTime = ((rand.nextInt(MAX) % (MAX - MIN + 1)) + MIN);
					// Reports the session start at the resume point split into minutes and
					// seconds: 200 gives 3 and 20.
					RequestClient.startPersonLearn(reviewTime / 60, reviewTime % 60, new VolleyRequestListener() {
						@Override
						public void onSuccess(Object response) throws IOException {
						}

						@Override
						public void onNetError(VolleyError error) {
						}
					}, this);
					loadingVideoV.setVisibility(View.VISIBLE);
					cover.setVisibility(View.INVISIBLE);
					contrall.setVisibility(View.VISIBLE);
					int sMax = seekbar.getMax();
					int mMax = contentDuration * 1000;
					// Presets the bar to the resume point: reviewTime 120 of a 600 second video
					// with max 100 gives 120000 * 100 / 600000 = 20.
					seekbar.setProgress((reviewTime * 1000 * sMax) / mMax);
					// PlayMovieT takes milliseconds, and onPrepared seeks to this offset after
					// starting.
					new PlayMovieT(reviewTime * 1000).start();
					ViewUtil.showToast("请稍等，视频正在缓冲");
					learnHis.setText(" 本次开始学习时间:" + reviewTime / 60 + "分" + reviewTime % 60 + "秒");
					recentLearnText.setEnabled(false);
					startText.setText("提交学习");


				} else if (mList.size() == 0) {
					ViewUtil.showToast("观看记录为空，将重新开始播放");
					learnMode=1;
					contentDuration = videoResponse.duration;
					// 随机选取人脸识别时间点
					int MIN = 50;
					int MAX = Math.max(contentDuration - 60, MIN + 1);
					Random rand = new Random();
					isStudy = true;
					faceCheckTime = ((rand.nextInt(MAX) % (MAX - MIN + 1)) + MIN);

					RequestClient.startPersonLearn(0, 0, new VolleyRequestListener() {
						@Override
						public void onSuccess(Object response) throws IOException {

						}

						@Override
						public void onNetError(VolleyError error) {

						}
					}, this);
					try {
						// The runnable only posts VIDEO_STATE_BEGIN, so playMediaMethod runs on
						// the main thread; it resumes from postSize if that is above 0.
						new Thread(new CacheNetFileR()).start();
					} catch (Exception e) {
						mHandler.sendEmptyMessage(NETWORK_PARSE_ERROR);
						e.printStackTrace();
					}
					startText.setText("提交学习");
				}
				break;
			case R.id.backText:
				finish();
				break;
			default:
				break;
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// postSize is above 0 only after a pause or a destroyed surface, so a first resume does
		// nothing and later ones re-prepare from the saved offset.
		if (postSize > 0) {
			if (!mediaPlayer.isPlaying()) {
				playBtn.setBackgroundResource(R.mipmap.video_btn_on);
			}
			new PlayMovieT(postSize).start();
			loadingVideoV.setVisibility(View.VISIBLE);
			ViewUtil.showToast("请稍等，视频正在缓冲");
		}
	}


	private SimpleGridView.SimpleGridViewAdapter mAdapter;

	/**
	 * 播放器监听
	 */
	private void setPalyerListener() {
		mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				return false;
			}
		});
		//获取缓冲百分比
		mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
			}
		});
		// Clearing flag ends the tick loop after its next run, so the progress and face check stop
		// at completion.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				//播放完成;
				flag = false;
				playBtn.setBackgroundResource(R.mipmap.video_btn_down);

			}
		});
		playBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pausing records the position in postSize, which onResume and playMediaMethod use
				// as the restart offset.
				if (mediaPlayer.isPlaying()) {
					playBtn.setBackgroundResource(R.mipmap.video_btn_down);
					mediaPlayer.pause();
					postSize = mediaPlayer.getCurrentPosition();
				} else {
					// The loop is reposted only when it has stopped, so resuming never runs two
					// tick loops at once.
					if (!flag) {
						flag = true;
						mHandler.post(updateSeekBarR);
					}
					mediaPlayer.start();
					playBtn.setBackgroundResource(R.mipmap.video_btn_on);
				}
			}
		});

		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// User drags only show a toast; nothing here moves the player to the dragged
				// position.
				if (fromUser) {
					Toast.makeText(ClassVideoActivity.this, "学习过程中不能拖动", Toast.LENGTH_SHORT).show();
				}
			}
		});

		videoSurfaceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The control bar is toggled only while playing; taps on a paused video do
				// nothing.
				if (mediaPlayer.isPlaying()) {
					if (display) {
						// 隐藏
						contrall.setVisibility(View.GONE);
						display = false;
					} else {
						// 显示
						contrall.setVisibility(View.VISIBLE);
						videoSurfaceView.setVisibility(View.VISIBLE);
						display = true;
					}
				}
			}
		});

		fulls.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Entering fullscreen hides the title, info and scroll areas and stretches the
				// video container; leaving restores the heights captured in initVideoPlayer.
				if (!isFull) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
					scroll.setVisibility(View.GONE);
					layoutTitle.setVisibility(View.GONE);
					infoLayout.setVisibility(View.GONE);
					relative.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
				isFull = true;
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					layoutTitle.setVisibility(View.VISIBLE);
					infoLayout.setVisibility(View.VISIBLE);
					scroll.setVisibility(View.VISIBLE);
					layoutTitle.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, originTitleHigh));
					relative.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, originVideoContainerHeight));
					isFull = false;
				}
			}
		});
		// Controls start hidden until playback begins or a resume shows them.
		contrall.setVisibility(View.GONE);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 改变已学时间
	 */
	private void updateDurationTextAfterCheckFace() {
		// Converts the player position from milliseconds to whole seconds before formatting.
		String dur = formatTime(mediaPlayer.getCurrentPosition() / 1000);
		learnDesc.setText("已学习时间:" + dur);
	}

	private String formatTime(int seconds) {
		String ret = "00:00:00";

		// Hours appear only when non-zero: 3725 seconds give 01:02:05, 125 seconds give 02:05.
		int hour = seconds / 3600;
		int minute = (seconds % 3600) / 60;
		int second = seconds % 60;
		if (0 != hour)
			ret = String.format("%02d:%02d:%02d", hour, minute, second);
		else
			ret = String.format("%02d:%02d", minute, second);
		return ret;
	}

	/**
	 * 准备播放视频
	 */
	private void playMediaMethod() {
		// With a saved offset and a known url, re-prepares from postSize; otherwise shows the
		// controls and plays from 0.
		if (postSize > 0 && url != null) {
			new PlayMovieT(postSize).start();
			flag = true;
			int sMax = seekbar.getMax();
			// The duration read here is from the player's current state, before the new thread
			// resets it.
			int mMax = mediaPlayer.getDuration();
			seekbar.setProgress((postSize * sMax) / (mMax));
			ViewUtil.showToast("请稍等，视频正在缓冲");
			loadingVideoV.setVisibility(View.GONE);
		} else {
			cover.setVisibility(View.INVISIBLE);
			contrall.setVisibility(View.VISIBLE);

			new PlayMovieT(0).start();
		}
	}


	class CacheNetFileR implements Runnable {
		@Override
		public void run() {
			// Runs on a plain thread but only posts a message, so the playback setup itself
			// happens on the main thread.
			mHandler.sendEmptyMessage(VIDEO_STATE_BEGIN);
		}
	}


	/**
	 * 已播放视频线程
	 */
	class UpdateSeekBarR implements Runnable {
		/**
		 * Each run posts one tick and then reschedules itself on mHandler every 1000 ms while flag
		 * is true. Every run happens on the main thread, so removing the pending run before a
		 * start leaves one loop. Setting flag to false ends the loop after the current run.
		 */
		@Override
		public void run() {
			mHandler.sendEmptyMessage(VIDEO_UPDATE_SEEKBAR);
			if (flag) {
				mHandler.postDelayed(updateSeekBarR, 1000);
			}
		}
	}


	/**
	 * 准备播放监听器
	 */
	class videoPreparedL implements MediaPlayer.OnPreparedListener {
		/**
		 * Its own offset in milliseconds, separate from the activity's postSize field.
		 */
		int postSize;

		public videoPreparedL(int postSize) {
			this.postSize = postSize;
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			// Preparation is done, so the loading spinner and the controls are hidden and display
			// is reset to match.
			loadingVideoV.setVisibility(View.GONE);
			contrall.setVisibility(View.GONE);
			display = false;
			if (mediaPlayer != null) {
				// Starts playback first and then seeks to the resume offset when one was given.
				// Afterwards it restarts the tick loop; a pending tick of a loop still running is dropped.
				mediaPlayer.start();
				// Shows minutes and seconds without padding: 605000 ms gives "10:5".
				duration.setText((mediaPlayer.getDuration() / 1000) / 60 + ":"
						+ (mediaPlayer.getDuration() / 1000) % 60);
				if (postSize > 0) {
					mediaPlayer.seekTo(postSize);
				}
				flag = true;
				mHandler.removeCallbacks(updateSeekBarR);
				mHandler.post(updateSeekBarR);
			}
		}
	}


	/**
	 * 视频流播放线程
	 */
	class PlayMovieT extends Thread {
		int post = 0;

		public PlayMovieT(int post) {
			this.post = post;
		}

		@Override
		public void run() {
			try {
				// Reset is needed first because setDataSource only works on an idle player; the
				// listener is set before prepare so the synchronous preparation reports to it.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(url);
				mediaPlayer.setDisplay(videoSurfaceView.getHolder());
				mediaPlayer.setOnPreparedListener(new videoPreparedL(post));
				// Callbacks are delivered on the looper of the thread that created the player,
				// here the main thread, so onPrepared can touch views; any exception is swallowed
				// and onPrepared then never runs.
				mediaPlayer.prepare();
			} catch (Exception ex) {
			}
			super.run();
		}
	}



	private class SurfaceCallback implements SurfaceHolder.Callback {
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {

		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// A playing video saves its position and stops the tick loop, so onResume can
			// re-prepare from that offset.
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				postSize = mediaPlayer.getCurrentPosition();
				mediaPlayer.stop();
				flag = false;
				loadingVideoV.setVisibility(View.VISIBLE);
			} else {
				mediaPlayer.stop();
			}
		}
	}




	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling the player makes any pending tick stop the loop; the thread pool is shut down
		// only inside this branch.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			if (!pool1.isShutdown()) {
				pool1.shutdown();
			}
		}
		System.gc();
	}

	@Override
	public void onBackPressed() {
		// Toggles between fullscreen and portrait layouts before handing the press to the base
		// class.
		if (!isFull) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			scroll.setVisibility(View.GONE);
			layoutTitle.setVisibility(View.GONE);
			infoLayout.setVisibility(View.GONE);
			relative.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			isFull = true;
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			layoutTitle.setVisibility(View.VISIBLE);
			infoLayout.setVisibility(View.VISIBLE);
			scroll.setVisibility(View.VISIBLE);
			layoutTitle.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, originTitleHigh));
			relative.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, originVideoContainerHeight));
			isFull = false;

		}
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// Consumes the first back key press: in portrait the activity finishes, in fullscreen only
		// the portrait layout is restored.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if (!isFull) {
				finish();
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				layoutTitle.setVisibility(View.VISIBLE);
				infoLayout.setVisibility(View.VISIBLE);
				scroll.setVisibility(View.VISIBLE);
				layoutTitle.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, originTitleHigh));
				relative.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, originVideoContainerHeight));
				isFull = false;
			}
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}


	private int checkFaceCount = 0;//人脸识别失败次数
	boolean faceCheckStarted;
	private boolean checkFaceSuccessed = false;

	/**
	 * The failure count rises on every attempt, including when no stored face is found and nothing
	 * is launched.
	 */
	public void doFaceCheck() {
		checkFaceCount++;
		if (SharePreferenceUtils.getPersonFaceId() == null) {
			ViewUtil.showToast("之前未录入人脸，请录入后再识别。");
		} else {
			Intent intentCheckFace = new Intent(ClassVideoActivity.this, FaceCheckActivity.class);
			intentCheckFace.putExtra("requestCode", REQUEST_CODE_CHECK_FACE);
			ClassVideoActivity.this.startActivityForResult(intentCheckFace, REQUEST_CODE_CHECK_FACE);
		}
	}


	private static final int REQUEST_CODE_CHECK_FACE = 3000;
	private static final int UPDATE_LIST = 7;
	/**
	 * The pattern keeps "%20" as literal text between the date and the time.
	 */
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd%20HH:mm:ss");//设置日期格式

	private int randomCode;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A success reports the result and resets the attempt count; result codes other than OK
		// and CANCELED are ignored.
		if (requestCode == REQUEST_CODE_CHECK_FACE && resultCode == Activity.RESULT_OK) {
			ViewUtil.showToast("人脸识别成功！");
			System.out.println(df.format(new Date()));// new Date()为获取当前系统时间
			RequestClient.faceCount(SharePreferenceUtils.getUsername(), df.format(System.currentTimeMillis()),
					1, 1, new VolleyRequestListener<BaseResponse>() {
						@Override
						public void onSuccess(BaseResponse response) throws IOException {
							Log.e("=录入成功=", "==");
						}

						@Override
						public void onNetError(VolleyError error) {
							Log.e("=录入失败=", "==" + error.getMessage());
						}
					}, this);
			checkFaceCount = 0;

		} else if (requestCode == REQUEST_CODE_CHECK_FACE && resultCode == Activity.RESULT_CANCELED) {
			// Counts run 1, 2, 3 across attempts, so the first two failures retry and the third
			// opens the code dialog. A check at second 200 that fails retries at 220, since
			// faceCheckStarted is cleared.
			if (checkFaceCount < 3) {//3次机会，识别不到，要重新验证等待
				faceCheckStarted = false;
				RequestClient.faceCount(SharePreferenceUtils.getUsername(), df.format(System.currentTimeMillis()),
						0, 1, new VolleyRequestListener<BaseResponse>() {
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
				// Keeping faceCheckStarted true blocks any further face checks in this session.
				faceCheckStarted = true;
				doCheckDialog();
				RequestClient.faceCount(SharePreferenceUtils.getUsername(), df.format(System.currentTimeMillis()),
						0, 1, new VolleyRequestListener<BaseResponse>() {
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

	private EditText edit;

	private void doCheckDialog() {
		// Draws a code in 1..10000: Math.random() of 0.5 gives 1 + 5000 = 5001.
		randomCode = (int) (1.0 + Math.random() * (10000 - 1 + 1));
		edit = new EditText(ClassVideoActivity.this);
		new AlertDialog.Builder(ClassVideoActivity.this).setTitle("请输入以下随机码")
				.setMessage(randomCode + "")
				.setView(edit)
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// A wrong entry opens a fresh dialog with a new code; a match just
						// dismisses it. The dialog cannot be cancelled, so it stays up until a
						// code matches.
						if (!edit.getText().toString().equals(randomCode + "")) {
							ViewUtil.showToast("随机码错误");
							doCheckDialog();
						}
					}
				}).show();
	}

	/**
	 * 启动该页面的入口
	 *
	 * @param context :启动的上下文
	 * @param vid
	 */
	public static void actionStart(Context context, int vid) {
		// Passes vid as the extra that findView reads.
		Intent intent = new Intent(context, ClassVideoActivity.class);
		intent.putExtra("vid", vid);
		context.startActivity(intent);
	}

}
