package com.garvevo.GarveVo.lessons;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvevo.GarveVo.AppTestBase;
import com.garvevo.GarveVo.HostCamera;
import com.garvevo.GarveVo.R;
import com.garvevo.GarveVo.ui.FaceCheckActivity;
import com.garvevo.GarveVo.ui.lessons.ChapterDetailActivity;
import com.garvevo.GarveVo.ui.lessons.ClassDetailActivity;
import com.garvevo.GarveVo.ui.lessons.ClassVideoActivity;
import com.garvevo.GarveVo.ui.lessons.JCVideoActivity;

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

import java.util.concurrent.TimeUnit;

import static com.garvevo.GarveVo.lessons.ClassFlowTest.openChapter;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoStudyTest extends AppTestBase {

    @Test
    public void studyRecordsResumeFaceChecksAndTheEnd() throws Exception {
        ActivityController<ChapterDetailActivity> detail = openContent("1.1 电路的基本概念", 1, 630);
        detail.pause();
        ActivityController<JCVideoActivity> ctl = open(detail.get(), JCVideoActivity.class);
        JCVideoActivity video = ctl.get();
        View grid = video.findViewById(R.id.learnHisGrid);
        waitFor(() -> "1.1 电路的基本概念".equals(text(video, R.id.classNameText)));
        assertEquals("10分30秒", text(video, R.id.timeText));
        assertTrue(holds(grid, "5分12秒"));

        // start plays from the beginning; stopping after 5 s sends a record that shows in the history
        video.findViewById(R.id.startText).performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        video.findViewById(R.id.startText).performClick();
        waitFor(() -> holds(grid, "0分5秒"));

        // recent-learn resumes there; the face check fails three times (reported each time), then asks for the code
        video.findViewById(R.id.recentLearnText).performClick();
        assertEquals(" 本次开始学习时间:0分5秒", text(video, R.id.learnHis));
        byte[][] faces = {"someone else".getBytes(), null, "someone else".getBytes()};
        for (int n = 0; n < 3; n++) {
            faceCheck(ctl, faces[n]);
            int reports = n + 1;
            waitFor(() -> ShadowLog.getLogsForTag("=录入成功=").size() == reports);
            assertEquals(n < 2 ? "人脸识别失败,请再来一次！" : "人脸识别失败", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().matches("\\d+"));

        // the end sends one closing record; the content then shows as studied
        ShadowToast.reset();
        ShadowLooper.idleMainLooper(700, TimeUnit.SECONDS);
        waitFor(() -> "开始学习".equals(text(video, R.id.startText)));
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("提交学习记录成功", ShadowToast.getTextOfLatestToast());
        video.findViewById(R.id.backText).performClick();
        detail.resume();
        waitFor(() -> "已学".equals(text(row(detail.get().findViewById(R.id.listView), "1.1 电路的基本概念"), R.id.statueText)));
    }

    @Test
    public void classDetailAndClassVideoPlayersStudy() {
        enroll(ACCOUNT, "face of test".getBytes());
        ActivityController<ChapterDetailActivity> detail = openContent("1.2 欧姆定律", 2, 480);
        ClassDetailActivity.actionStart(detail.get(), 2);
        ClassDetailActivity player = open(detail.get(), ClassDetailActivity.class).get();
        waitFor(() -> "1.2 欧姆定律".equals(text(player, R.id.classNameText)));
        player.findViewById(R.id.startLearnText).performClick();
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        player.findViewById(R.id.startLearnText).performClick();
        waitFor(() -> "提交学习记录成功".equals(ShadowToast.getTextOfLatestToast()));

        // the other player loads the same content with that record, plays, passes the face check and submits
        player.findViewById(R.id.testvideoplay).performClick();
        ActivityController<ClassVideoActivity> ctl = open(player, ClassVideoActivity.class);
        View grid = ctl.get().findViewById(R.id.learnHisGrid);
        waitFor(() -> holds(grid, "0分7秒"));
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

    static int count(View v, int id) {
        int n = v.getId() == id ? 1 : 0;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += count(((ViewGroup) v).getChildAt(i), id);
        return n;
    }

    /** Plays on second by second until the screen opens the face check, answers it, and hands the result back. */
    static void faceCheck(ActivityController<? extends Activity> ctl, byte[] picture) {
        Intent intent = null;
        for (int s = 0; s < 700 && intent == null; ) {
            ShadowActivity.IntentForResult started = shadowOf(ctl.get()).getNextStartedActivityForResult();
            if (started == null) {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                s++;
            } else if (started.requestCode == 3000) {
                intent = started.intent;
            }
        }
        ctl.pause();
        handBack(ctl.get(), check(intent, picture));
        ctl.resume();
    }

    @Test
    public void enrolledFacePassesAnotherFaceOrNoPictureFails() {
        loginToMain();
        byte[] face = "enrolled face of test".getBytes();
        enroll(ACCOUNT, face);
        HostCamera.install();
        Intent study = new Intent(RuntimeEnvironment.getApplication(), FaceCheckActivity.class).putExtra("requestCode", 3000);

        ShadowActivity ok = shadowOf(check(study, face));
        assertEquals(Activity.RESULT_OK, ok.getResultCode());
        assertEquals("MATCH_SUCCESS", ok.getResultIntent().getStringExtra("result"));
        assertArrayEquals(face, ok.getResultIntent().getByteArrayExtra("imageData"));
        for (byte[] picture : new byte[][]{"another face".getBytes(), null}) {
            ShadowActivity failed = shadowOf(check(study, picture));
            assertEquals(Activity.RESULT_CANCELED, failed.getResultCode());
            assertEquals("MATCH_FAILED", failed.getResultIntent().getStringExtra("result"));
        }
    }

    /** Opens the check from the intent and answers its camera with the picture (null: cancelled). */
    static FaceCheckActivity check(Intent intent, byte[] picture) {
        FaceCheckActivity check = Robolectric.buildActivity(FaceCheckActivity.class, intent).setup().get();
        while (shadowOf(check).peekNextStartedActivityForResult().requestCode != FaceCheckActivity.PHOTO_REQUEST_CAREMA) {
            shadowOf(check).getNextStartedActivityForResult();
        }
        if (picture == null) HostCamera.cancelPicture(check);
        else HostCamera.takePicture(check, picture);
        waitFor(check::isFinishing);
        return check;
    }

    @Test
    public void refusedCameraEndsTheCheckAsFailedOrOffersTheSettings() {
        loginToMain();
        String[] asked = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA};
        int[] refused = {android.content.pm.PackageManager.PERMISSION_DENIED, android.content.pm.PackageManager.PERMISSION_DENIED};
        Intent study = new Intent(RuntimeEnvironment.getApplication(), FaceCheckActivity.class).putExtra("requestCode", 3000);
        for (boolean askAgain : new boolean[]{true, false}) {
            FaceCheckActivity check = Robolectric.buildActivity(FaceCheckActivity.class, study).setup().get();
            for (String permission : asked) { // after this refusal, whether the system would ask again
                shadowOf(check.getPackageManager()).setShouldShowRequestPermissionRationale(permission, askAgain);
            }
            for (android.app.Fragment f : check.getFragmentManager().getFragments()) {
                if (f instanceof com.yanzhenjie.permission.AndPermission.ResultFragment) f.onRequestPermissionsResult(100, asked, refused);
            }
            ShadowLooper.idleMainLooper();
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
                Intent settings = shadowOf(check).getNextStartedActivityForResult().intent;
                while (!android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.getAction())) {
                    settings = shadowOf(check).getNextStartedActivityForResult().intent;
                }
                HostCamera.install(); // the user allows them there
                shadowOf(check).receiveResult(settings, Activity.RESULT_CANCELED, null);
                while (shadowOf(check).peekNextStartedActivityForResult().requestCode != FaceCheckActivity.PHOTO_REQUEST_CAREMA) {
                    shadowOf(check).getNextStartedActivityForResult();
                }
            }
        }
    }
}
