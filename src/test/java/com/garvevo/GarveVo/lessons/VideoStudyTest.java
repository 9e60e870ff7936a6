/*
 * Tests video study across three player screens (JCVideoActivity, ClassDetailActivity and
 * ClassVideoActivity) and the face check screen they start. Before a screen opens, each video's
 * length is registered with ShadowMediaPlayer under its content URL and HostCamera is installed.
 * content adds a content of its own to the test server's data, and player opens a screen on a
 * content id directly. Play time passes by idling the main looper. Face checks are caught as
 * starts for result with request code 3000, answered through check and handed back with handBack.
 * The server's study records, face checks and log tags confirm what was sent.
 */
package com.garvevo.GarveVo.lessons;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView;
import com.garvevo.GarveVo.AppTestBase;
import com.garvevo.GarveVo.HostCamera;
import com.garvevo.GarveVo.R;
import com.garvevo.GarveVo.ui.FaceCheckActivity;
import com.garvevo.GarveVo.ui.MainActivity;
import com.garvevo.GarveVo.ui.lessons.ChapterDetailActivity;
import com.garvevo.GarveVo.ui.lessons.ClassDetailActivity;
import com.garvevo.GarveVo.ui.lessons.ClassVideoActivity;
import com.garvevo.GarveVo.ui.lessons.JCVideoActivity;
import com.garvevo.GarveVo.utils.SharePreferenceUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static com.garvevo.GarveVo.lessons.ClassFlowTest.openChapter;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoStudyTest extends AppTestBase {

    @Test
    public void studyRecordsResumeFaceChecksAndTheEnd() throws Exception {
        // Content 1 is registered as 630 s long, shown as 10分30秒 (10 × 60 + 30).
        ActivityController<ChapterDetailActivity> detail = openContent("1.1 电路的基本概念", 1, 630);
        // The contents screen is paused while the player covers it, and is resumed at the end to
        // read the new study state.
        detail.pause();
        ActivityController<JCVideoActivity> ctl = open(detail.get(), JCVideoActivity.class);
        JCVideoActivity video = ctl.get();
        View grid = video.findViewById(R.id.learnHisGrid);
        waitFor(() -> "1.1 电路的基本概念".equals(text(video, R.id.classNameText)));
        assertEquals("10分30秒", text(video, R.id.timeText));
        // Before any study here, the history grid already holds an earlier record of 5分12秒.
        assertTrue(holds(grid, "5分12秒"));

        // start plays from the beginning; stopping after 5 s sends a record that shows in the history
        video.findViewById(R.id.startText).performClick();
        // Five seconds of looper time stand for five seconds of play, so the record shows as 0分5秒.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        video.findViewById(R.id.startText).performClick();
        waitFor(() -> holds(grid, "0分5秒"));

        // recent-learn resumes there; the face check fails three times (reported each time), then asks for the code
        video.findViewById(R.id.recentLearnText).performClick();
        assertEquals(" 本次开始学习时间:0分5秒", text(video, R.id.learnHis));
        // The third-party picture fails the match, and null makes check cancel the camera, so all
        // three checks fail.
        byte[][] faces = {"someone else".getBytes(), null, "someone else".getBytes()};
        for (int n = 0; n < 3; n++) {
            faceCheck(ctl, faces[n]);
            // The count is copied into a final local for the lambda. Each failure adds one log
            // under the =录入成功= tag, so after check n there are n + 1 entries.
            int reports = n + 1;
            waitFor(() -> ShadowLog.getLogsForTag("=录入成功=").size() == reports);
            // The first two failures ask for another try, and the third has the shorter text that
            // leads to the code dialog.
            assertEquals(n < 2 ? "人脸识别失败,请再来一次！" : "人脸识别失败", ShadowToast.getTextOfLatestToast());
        }
        // The dialog's message is all digits: the code that answerCode reads back.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().matches("\\d+"));
        // A wrong code first, which must bring a new dialog, then the right one.
        answerCode(false);
        answerCode(true);

        // the end sends one closing record; the content then shows as studied
        ShadowToast.reset();
        // From the 5-second start, 700 s runs past the end of the 630-second video.
        ShadowLooper.idleMainLooper(700, TimeUnit.SECONDS);
        waitFor(() -> "开始学习".equals(text(video, R.id.startText)));
        // The sleep lets the closing submission's reply arrive, and the idle then shows its toast.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        // Exactly one toast since the reset shows that the end sent a single closing record.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("提交学习记录成功", ShadowToast.getTextOfLatestToast());
        video.findViewById(R.id.backText).performClick();
        detail.resume();
        waitFor(() -> "已学".equals(text(row(detail.get().findViewById(R.id.listView), "1.1 电路的基本概念"), R.id.statueText)));
    }

    @Test
    public void classDetailAndClassVideoPlayersStudy() {
        // The account's face is enrolled first, so the later check with the same bytes passes.
        enroll(ACCOUNT, "face of test".getBytes());
        ActivityController<ChapterDetailActivity> detail = openContent("1.2 欧姆定律", 2, 480);
        // actionStart starts the player from the contents screen with content id 2, and open then
        // builds that started screen.
        ClassDetailActivity.actionStart(detail.get(), 2);
        ClassDetailActivity player = open(detail.get(), ClassDetailActivity.class).get();
        waitFor(() -> "1.2 欧姆定律".equals(text(player, R.id.classNameText)));
        player.findViewById(R.id.startLearnText).performClick();
        // Seven seconds of study make the 0分7秒 record that the other player's grid must show.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        player.findViewById(R.id.startLearnText).performClick();
        waitFor(() -> "提交学习记录成功".equals(ShadowToast.getTextOfLatestToast()));

        // the other player loads the same content with that record, plays, passes the face check and submits
        player.findViewById(R.id.testvideoplay).performClick();
        ActivityController<ClassVideoActivity> ctl = open(player, ClassVideoActivity.class);
        View grid = ctl.get().findViewById(R.id.learnHisGrid);
        waitFor(() -> holds(grid, "0分7秒"));
        // Each history row holds one finishTime view, so this is the number of records shown
        // before the new study.
        int records = count(grid, R.id.finishTime);
        ctl.get().findViewById(R.id.startText).performClick();
        faceCheck(ctl, "face of test".getBytes());
        waitFor(() -> "人脸识别成功！".equals(ShadowToast.getTextOfLatestToast()));
        ctl.get().findViewById(R.id.startText).performClick();
        waitFor(() -> count(grid, R.id.finishTime) == records + 1);
    }

    /** Opens the chapter of the content and taps it; the media host gives the video its length. */
    static ActivityController<ChapterDetailActivity> openContent(String content, int id, int seconds) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://js.training.example/video/content" + id + ".mp4"),
                new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        HostCamera.install();
        ActivityController<ChapterDetailActivity> detail = openChapter("低压电工作业初训", "低压电工基础知识", "第一章 电工基础");
        row(detail.get().findViewById(R.id.listView), content).findViewById(R.id.itemLayout).performClick();
        return detail;
    }

    /**
     * Counts the views with this id in the tree under v, v included, going depth first.
     */
    static int count(View v, int id) {
        int n = v.getId() == id ? 1 : 0;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += count(((ViewGroup) v).getChildAt(i), id);
        return n;
    }

    /** Plays on second by second until the screen opens the face check, answers it, and hands the result back. */
    static void faceCheck(ActivityController<? extends Activity> ctl, byte[] picture) {
        Intent intent = null;
        // s counts only idled seconds, so at most 700 pass. Starts with another request code are
        // taken off the queue without using time.
        for (int s = 0; s < 700 && intent == null; ) {
            ShadowActivity.IntentForResult started = shadowOf(ctl.get()).getNextStartedActivityForResult();
            if (started == null) {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                s++;
            } else if (started.requestCode == 3000) {
                intent = started.intent;
            }
        }
        // The player is paused while the check screen is in front and resumed after the result, as
        // it would be on a device.
        ctl.pause();
        handBack(ctl.get(), check(intent, picture));
        ctl.resume();
    }

    @Test
    public void aFailedFaceCheckIsAFailureWhateverTheUserName() {
        // Content 91 is 100 s long and has no questions.
        content(91, 100, "[]");
        // The test account is renamed wnzhcs on the server. The finally block renames it back, so
        // later tests find the usual account.
        server(d -> { account(d, ACCOUNT).addProperty("account", "wnzhcs"); return null; });
        try {
            ActivityController<JCVideoActivity> ctl = player(startNext(login("wnzhcs", PASSWORD), MainActivity.class), JCVideoActivity.class, 91);
            waitFor(() -> "100".equals(text(ctl.get(), R.id.timeText)));
            ctl.get().findViewById(R.id.startText).performClick();
            faceCheck(ctl, "someone else".getBytes());
            waitFor(() -> ShadowLog.getLogsForTag("=录入成功=").size() == 1);
            assertEquals("人脸识别失败,请再来一次！", ShadowToast.getTextOfLatestToast());
            // When server is given a lambda that returns a value, it hands that value back, here
            // the purpose of the latest face check stored.
            assertEquals("0", server(d -> {
                JsonArray checks = d.getAsJsonArray("faceChecks");
                return checks.get(checks.size() - 1).getAsJsonObject().get("purpose").getAsString();
            }));
        } finally {
            server(d -> { account(d, "wnzhcs").addProperty("account", ACCOUNT); return null; });
        }
    }

    @Test
    public void studyStartsOnShortVideosInEveryPlayer() {
        // Content 92 is only 60 s long; each player must still let study start on it.
        content(92, 60, "[]");
        MainActivity main = loginToMain();
        ActivityController<ClassDetailActivity> ctl = player(main, ClassDetailActivity.class, 92);
        ClassDetailActivity detail = ctl.get();
        waitFor(() -> "60".equals(text(detail, R.id.timeText)));
        detail.findViewById(R.id.startLearnText).performClick();
        assertEquals("提交记录", text(detail, R.id.startLearnText));
        // The first player is torn down before the next opens, so only one ClassDetailActivity is
        // alive while the others are checked.
        ctl.pause().stop().destroy();
        ClassVideoActivity video = player(main, ClassVideoActivity.class, 92).get();
        waitFor(() -> "60".equals(text(video, R.id.timeText)));
        video.findViewById(R.id.startText).performClick();
        assertEquals("提交学习", text(video, R.id.startText));
        JCVideoActivity jc = player(main, JCVideoActivity.class, 92).get();
        waitFor(() -> "60".equals(text(jc, R.id.timeText)));
        jc.findViewById(R.id.startText).performClick();
        // The JC player's label is compared with its addStudy string resource rather than with a
        // literal.
        assertEquals(jc.getString(R.string.addStudy), text(jc, R.id.startText));
    }

    @Test
    public void studyAndResumeWaitForTheDetail() {
        MainActivity main = loginToMain();
        // Content 99 is on neither the server nor the media host, so each player shows the
        // not-found toast.
        ClassDetailActivity detail = player(main, ClassDetailActivity.class, 99).get();
        assertEquals("课程内容不存在", waitForToast());
        // With no detail loaded, the study tap leaves the label at its start text.
        detail.findViewById(R.id.startLearnText).performClick();
        assertEquals("开始学习", text(detail, R.id.startLearnText));
        for (Class<? extends Activity> screen : Arrays.asList(ClassVideoActivity.class, JCVideoActivity.class)) {
            ShadowToast.reset();
            Activity video = player(main, screen, 99).get();
            assertEquals("课程内容不存在", waitForToast());
            // The label is saved before the start and resume taps, so both can be shown to change
            // nothing.
            String start = text(video, R.id.startText);
            video.findViewById(R.id.startText).performClick();
            video.findViewById(R.id.recentLearnText).performClick();
            assertEquals(start, text(video, R.id.startText));
        }
    }

    @Test
    public void classDetailOutsideStudyShowsTheTimeSeeksResumesAndStopsItsTimer() throws Exception {
        content(93, 200, "[]");
        ActivityController<ClassDetailActivity> ctl = player(loginToMain(), ClassDetailActivity.class, 93);
        ClassDetailActivity player = ctl.get();
        waitFor(() -> "200".equals(text(player, R.id.timeText)));
        // videoText plays the video outside study, so only the timer and the seek bar are checked
        // here.
        player.findViewById(R.id.videoText).performClick();
        BVideoView video = player.findViewById(R.id.vv_video);
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        tick(player);
        // The shown time is 00: followed by the position as two digits, and six seconds of play
        // make that position greater than 0.
        assertEquals(String.format("00:%02d", video.getCurrentPosition()), text(player, R.id.play_time));
        assertTrue(video.getCurrentPosition() > 0);

        // a drag of the seek bar to the middle plays on from there
        SeekBar seekBar = player.findViewById(R.id.seekbar);
        // With 50 as the middle of the bar and a 200-second video, the seek lands at 100 s. The
        // tick adds 1 s, giving 101 s, shown as 01:41.
        seekBar.setProgress(50);
        // The seek goes through onStopTrackingTouch, as it does at the end of a real drag.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        tick(player);
        assertEquals("01:41", text(player, R.id.play_time));

        // the player started while the screen was away: back on the screen it plays on
        ctl.pause();
        video.start();
        Thread main = Thread.currentThread();
        boolean[] frozen = {false};
        // If the resume and the looper run take longer than 5 s, the watchdog sets frozen and
        // interrupts this thread.
        Thread watchdog = new Thread(() -> {
            try {
                Thread.sleep(5000);
                frozen[0] = true;
                main.interrupt();
            } catch (InterruptedException e) {
            }
        });
        watchdog.start();
        ctl.resume();
        ShadowLooper.idleMainLooper();
        // Interrupting the sleeping watchdog ends it without setting frozen, and join waits until
        // it has exited.
        watchdog.interrupt();
        watchdog.join();
        // Clears any interrupt left on this thread, so the sleeps further down do not throw.
        Thread.interrupted();
        assertFalse(frozen[0]);
        assertTrue(video.isPlaying());

        // once the screen is gone no more updates come
        ctl.pause().stop().destroy();
        // Idling, a short sleep and another idle drain the updates already posted before the check
        // starts.
        ShadowLooper.idleMainLooper();
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
        TextView total = player.findViewById(R.id.total_time);
        // The total is cleared so that any later timer write would refill it; 1.5 s later it must
        // still be empty.
        total.setText("");
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertEquals("", total.getText().toString());
    }

    @Test
    public void classDetailAsksTheQuestionWhenItIsDue() {
        // One question is due at minitue 0, second 30, keyed A.
        content(94, 100, "[{minitue: 0, second: 30, question: [{choice: {A: '正确', B: '错误'}, key: 'A', title: '电压的单位是伏特。'}]}]");
        ActivityController<ClassDetailActivity> ctl = player(loginToMain(), ClassDetailActivity.class, 94);
        ClassDetailActivity player = ctl.get();
        waitFor(() -> "100".equals(text(player, R.id.timeText)));
        player.findViewById(R.id.startLearnText).performClick();
        // 28 s brings play to just before second 30; the ticks that follow stop as soon as the
        // latest dialog holds a questionText view, with at most five.
        ShadowLooper.idleMainLooper(28, TimeUnit.SECONDS);
        for (int t = 0; t < 5 && (ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().findViewById(R.id.questionText) == null); t++) tick(player);
        assertEquals("电压的单位是伏特。", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.questionText));
        ctl.pause().stop().destroy();
    }

    @Test
    public void classDetailAsksForTheShownCodeAfterThreeFailedFaceChecks() {
        content(95, 100, "[]");
        ActivityController<ClassDetailActivity> ctl = player(loginToMain(), ClassDetailActivity.class, 95);
        waitFor(() -> "100".equals(text(ctl.get(), R.id.timeText)));
        ctl.get().findViewById(R.id.startLearnText).performClick();
        // the first check comes at second 50 or 51 of a video this short, each retry 20 seconds later
        for (int n = 0; n < 3; n++) {
            // 49 s and a few ticks reach the first check at 50 or 51; after that, 19 s and ticks
            // reach each retry 20 s later.
            ShadowLooper.idleMainLooper(n == 0 ? 49 : 19, TimeUnit.SECONDS);
            Intent check = null;
            // t counts ticks only, so each wait is capped at five seconds. Starts with other
            // request codes are taken off the queue.
            for (int t = 0; t < 5 && check == null; ) {
                ShadowActivity.IntentForResult started = shadowOf(ctl.get()).getNextStartedActivityForResult();
                if (started == null) {
                    tick(ctl.get());
                    t++;
                } else if (started.requestCode == 3000) {
                    check = started.intent;
                }
            }
            ctl.pause();
            handBack(ctl.get(), check(check, "someone else".getBytes()));
            ctl.resume();
        }
        assertEquals("人脸识别失败!请确认本人操作或联系管理员", ShadowToast.getTextOfLatestToast());
        answerCode(false);
        answerCode(true);
        ctl.pause().stop().destroy();
    }

    @Test
    public void classVideoResumesFromTheHistoryTicksOnceAndSubmits() throws Exception {
        content(96, 200, "[]");
        MainActivity main = loginToMain();
        ClassVideoActivity first = player(main, ClassVideoActivity.class, 96).get();
        waitFor(() -> "200".equals(text(first, R.id.timeText)));
        first.findViewById(R.id.startText).performClick();
        // The loading view going away marks the player as prepared, so the 20 s that follow count
        // as play.
        waitFor(() -> first.findViewById(R.id.loadingVideo).getVisibility() == View.GONE);
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        first.findViewById(R.id.startText).performClick();
        waitFor(() -> holds(first.findViewById(R.id.learnHisGrid), "0分20秒"));

        // another visit resumes at 0:20 before its player was ever prepared
        ActivityController<ClassVideoActivity> ctl = player(main, ClassVideoActivity.class, 96);
        ClassVideoActivity video = ctl.get();
        waitFor(() -> holds(video.findViewById(R.id.learnHisGrid), "0分20秒"));
        video.findViewById(R.id.recentLearnText).performClick();
        View loading = video.findViewById(R.id.loadingVideo);
        waitFor(() -> loading.getVisibility() == View.GONE);
        // One second after resuming at 0:20, the cache time reads 00:21.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> "00:21".equals(text(video, R.id.cacheT)));

        // paused with the play button, left and come back: it plays on with one update loop, so one closing record
        video.findViewById(R.id.playBtn).performClick();
        // The play button paused playback; the screen now goes through pause, stop, restart, start
        // and resume, as when the user leaves and comes back.
        ctl.pause().stop();
        ctl.restart().start().resume();
        waitFor(() -> loading.getVisibility() == View.GONE);
        int records = records(96);
        // From about 0:21, 185 s passes the 200-second end (21 + 185 = 206), so the closing record
        // is sent.
        ShadowLooper.idleMainLooper(185, TimeUnit.SECONDS);
        waitFor(() -> records(96) > records);
        // The sleep and the further idle give a second update loop time to send a duplicate; the
        // count must have grown by exactly one.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(records + 1, records(96));

        // the label submits the resumed study
        video.findViewById(R.id.startText).performClick();
        waitFor(() -> records(96) == records + 2);
    }

    /** Plays the class detail player on by a second and waits for its timer's next update. */
    static void tick(ClassDetailActivity player) {
        // Clearing total_time first means the wait ends only on a new write of the timer text.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextView total = player.findViewById(R.id.total_time);
        total.setText("");
        waitFor(() -> total.length() > 0);
    }

    /** Types the code the dialog shows (or another) and confirms: another code is asked for anew. */
    static void answerCode(boolean right) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        String code = text(dialog.getWindow().getDecorView(), android.R.id.message);
        // The wrong code is the shown one with 0 appended; being longer, it can never equal the
        // shown code.
        edit(dialog.getWindow().getDecorView()).setText(right ? code : code + "0");
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // After a wrong code a different dialog must be showing; after the right one, no new
        // dialog appears.
        assertEquals(!right, ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        if (!right) assertEquals("随机码错误", ShadowToast.getTextOfLatestToast());
    }

    static EditText edit(View v) {
        // Returns the first EditText under v, searched depth first, or null if there is none.
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = edit(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    /** Puts a video content of its own (in no chapter) on the server and the media host. */
    static void content(int id, int seconds, String questions) {
        // The same URL goes to the media host for the length and to the server data as contentUrl,
        // so the player finds the registered length.
        String url = "http://js.training.example/video/content" + id + ".mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        HostCamera.install();
        server(d -> {
            JsonObject c = new JsonObject();
            c.addProperty("id", id);
            // chapterId 0 puts the content in no chapter; the length is stored as a number in
            // duration and as a string in videoDuration.
            c.addProperty("chapterId", 0);
            c.addProperty("contentName", "content " + id);
            c.addProperty("contentChoose", "视频");
            c.addProperty("duration", seconds);
            c.addProperty("videoDuration", String.valueOf(seconds));
            c.addProperty("contentUrl", url);
            // questions is parsed as JSON, so it must be a valid array; these tests pass [] or one
            // timed question.
            c.add("questionList", JsonParser.parseString(questions));
            d.getAsJsonArray("contents").add(c);
            return null;
        });
    }

    /** Opens the player screen on the content, as its row would. */
    static <T extends Activity> ActivityController<T> player(Activity from, Class<T> screen, int id) {
        // The id is stored with initContentId and also sent as the vid extra. setup then takes the
        // screen through create, start and resume.
        SharePreferenceUtils.initContentId(id);
        return Robolectric.buildActivity(screen, new Intent(from, screen).putExtra("vid", id)).setup();
    }

    static JsonObject account(JsonObject data, String account) {
        // Returns the first person whose account matches, or null if none does.
        for (JsonElement p : data.getAsJsonArray("persons")) if (account.equals(p.getAsJsonObject().get("account").getAsString())) return p.getAsJsonObject();
        return null;
    }

    static int records(int content) {
        return server(d -> {
            int n = 0;
            // Counts the server's study records whose vid is this content id.
            for (JsonElement h : d.getAsJsonArray("studyHistory")) if (h.getAsJsonObject().get("vid").getAsInt() == content) n++;
            return n;
        });
    }

    @Test
    public void enrolledFacePassesAnotherFaceOrNoPictureFails() {
        loginToMain();
        byte[] face = "enrolled face of test".getBytes();
        enroll(ACCOUNT, face);
        HostCamera.install();
        Intent study = new Intent(RuntimeEnvironment.getApplication(), FaceCheckActivity.class).putExtra("requestCode", 3000);

        // The same bytes as the enrolled face give RESULT_OK and MATCH_SUCCESS, and the picture
        // comes back in imageData.
        ShadowActivity ok = shadowOf(check(study, face));
        assertEquals(Activity.RESULT_OK, ok.getResultCode());
        assertEquals("MATCH_SUCCESS", ok.getResultIntent().getStringExtra("result"));
        assertArrayEquals(face, ok.getResultIntent().getByteArrayExtra("imageData"));
        // A different picture and a cancelled camera both end with RESULT_CANCELED and
        // MATCH_FAILED.
        for (byte[] picture : new byte[][]{"another face".getBytes(), null}) {
            ShadowActivity failed = shadowOf(check(study, picture));
            assertEquals(Activity.RESULT_CANCELED, failed.getResultCode());
            assertEquals("MATCH_FAILED", failed.getResultIntent().getStringExtra("result"));
        }
    }

    /** Opens the check from the intent and answers its camera with the picture (null: cancelled). */
    static FaceCheckActivity check(Intent intent, byte[] picture) {
        FaceCheckActivity check = Robolectric.buildActivity(FaceCheckActivity.class, intent).setup().get();
        // Start requests ahead of the camera's are taken off the queue until the one with
        // PHOTO_REQUEST_CAREMA is next.
        while (shadowOf(check).peekNextStartedActivityForResult().requestCode != FaceCheckActivity.PHOTO_REQUEST_CAREMA) {
            shadowOf(check).getNextStartedActivityForResult();
        }
        if (picture == null) HostCamera.cancelPicture(check);
        else HostCamera.takePicture(check, picture);
        // The check finishes itself once it has the camera result, and the wait holds until it
        // does.
        waitFor(check::isFinishing);
        return check;
    }

    @Test
    public void refusedCameraEndsTheCheckAsFailedOrOffersTheSettings() {
        loginToMain();
        String[] asked = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA};
        int[] refused = {android.content.pm.PackageManager.PERMISSION_DENIED, android.content.pm.PackageManager.PERMISSION_DENIED};
        Intent study = new Intent(RuntimeEnvironment.getApplication(), FaceCheckActivity.class).putExtra("requestCode", 3000);
        // The first round refuses while the system would still ask again; the second refuses for
        // good.
        for (boolean askAgain : new boolean[]{true, false}) {
            FaceCheckActivity check = Robolectric.buildActivity(FaceCheckActivity.class, study).setup().get();
            for (String permission : asked) { // after this refusal, whether the system would ask again
                shadowOf(check.getPackageManager()).setShouldShowRequestPermissionRationale(permission, askAgain);
            }
            // The refusal goes straight to the permission library's ResultFragment, with request
            // code 100 and both permissions denied.
            for (android.app.Fragment f : check.getFragmentManager().getFragments()) {
                if (f instanceof com.yanzhenjie.permission.AndPermission.ResultFragment) f.onRequestPermissionsResult(100, asked, refused);
            }
            ShadowLooper.idleMainLooper();
            // The rationale flags are set back to false after this round's assertions.
            if (askAgain) { // refused this time: the check fails
                assertTrue(check.isFinishing());
                assertEquals(Activity.RESULT_CANCELED, shadowOf(check).getResultCode());
                assertEquals("MATCH_FAILED", shadowOf(check).getResultIntent().getStringExtra("result"));
                for (String permission : asked) {
                    shadowOf(check.getPackageManager()).setShouldShowRequestPermissionRationale(permission, false);
                }
            } else { // refused for good: the settings are offered, and on coming back the camera opens
                ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
                ShadowLooper.idleMainLooper();
                // Started requests are read until the one with the app details settings action
                // comes up.
                Intent settings = shadowOf(check).getNextStartedActivityForResult().intent;
                while (!android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.getAction())) {
                    settings = shadowOf(check).getNextStartedActivityForResult().intent;
                }
                HostCamera.install(); // the user allows them there
                // The return from settings is fed in as a cancelled result. With the camera
                // installed, the check goes on to its camera request, which the loop below waits
                // for.
                shadowOf(check).receiveResult(settings, Activity.RESULT_CANCELED, null);
                while (shadowOf(check).peekNextStartedActivityForResult().requestCode != FaceCheckActivity.PHOTO_REQUEST_CAREMA) {
                    shadowOf(check).getNextStartedActivityForResult();
                }
            }
        }
    }
}
