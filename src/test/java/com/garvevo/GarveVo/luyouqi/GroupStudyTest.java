/*
 * Drives the router-based group study flow against the test server, whose JSON data each
 * server(...) lambda reads or edits and whose return value the call hands back. Each test shapes
 * the first router's session with session(...), opens the Luyouqi screen through openGroupStudy(),
 * then waits on server entries (ranCodes, heartbeats, joined, studyHistory) and on the screens the
 * app starts. AlarmActivity is walked through three cancelled face checks before the random-code
 * dialog appears, where a right or wrong code is typed. records() lets a test take a count first
 * and then wait for exactly one or two new study records.
 */
package com.garvevo.GarveVo.luyouqi;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garvevo.GarveVo.AppTestBase;
import com.garvevo.GarveVo.HostCamera;
import com.garvevo.GarveVo.R;
import com.garvevo.GarveVo.ui.FaceCheckActivity;
import com.garvevo.GarveVo.ui.MainActivity;
import com.garvevo.GarveVo.ui.PermissionsActivity;
import com.garvevo.GarveVo.ui.luyouqi.AlarmActivity;
import com.garvevo.GarveVo.ui.luyouqi.Luyouqi;
import com.garvevo.GarveVo.utils.SharePreferenceUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static android.Manifest.permission.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GroupStudyTest extends AppTestBase {

    /**
     * Counts the server's studyHistory entries; tests read it before an action and wait for before
     * + 1, so older records don't matter.
     */
    private static int records() {
        return server(data -> data.getAsJsonArray("studyHistory").size());
    }

    /** Types the random code that the dialog shows, plus the given offset, into its input. */
    private static void typeCode(AlertDialog dialog, int offset) {
        // The message view must hold the code as plain digits or parseInt throws; the answer goes
        // into the first child of the R.id.custom container, so offset 0 types the right code and
        // offset 1 a wrong one (shown 4821 gives 4822).
        int code = Integer.parseInt(((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText(String.valueOf(code + offset));
    }

    /** Sets the router's session: running or not, with its checks that many seconds after the times are fetched. */
    private static void session(boolean running, String checkSeconds) {
        server(data -> {
            // Only the first router in the array is edited.
            JsonObject session = data.getAsJsonArray("routers").get(0).getAsJsonObject().getAsJsonObject("session");
            session.addProperty("running", running);
            // The value is parsed as JSON, so callers pass an array literal such as "[2, 600]",
            // the seconds of each check.
            session.add("checkSeconds", JsonParser.parseString(checkSeconds));
            // Clears codes left from an earlier run, so waits for ranCodes to hold "1" only pass
            // once fresh codes are issued; the lambda must return something, hence the removed
            // element or null.
            return data.has("ranCodes") ? data.getAsJsonObject("ranCodes").remove("1") : null;
        });
    }

    /** Opens group study from the main tabs, on the router's Wi-Fi with the needed permissions. */
    private static ActivityController<Luyouqi> openGroupStudy() throws Exception {
        // The last test grants none of these and sees PermissionsActivity started instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD_AUDIO, ACCESS_FINE_LOCATION,
                VIBRATE, READ_PHONE_STATE);
        HostCamera.install();
        // The SSID carries the "anpei-" prefix that the last test's warning text names; there the
        // "office" network gets that warning.
        wifi("anpei-1", "192.168.2.23");
        MainActivity main = loginToMain();
        // This click starts Luyouqi from the main tabs; open(...) then brings up that started
        // screen.
        main.findViewById(R.id.rightText).performClick();
        return open(main, Luyouqi.class);
    }

    @Test
    public void groupStudyThroughTheRouter() throws Exception {
        // the session's first check falls two seconds after the times are fetched
        session(true, "[2, 600]");
        ActivityController<Luyouqi> controller = openGroupStudy();
        Luyouqi screen = controller.get();

        // ranCodes under "1" only appear once the app has fetched the check times.
        waitFor(() -> server(data -> data.has("ranCodes") && data.getAsJsonObject("ranCodes").has("1")));
        // due is the first check's time in milliseconds; comparing whole seconds proves the alarm
        // did not open before that second.
        long due = server(data -> data.getAsJsonObject("ranCodes").getAsJsonArray("1").get(0).getAsJsonObject().get("time").getAsLong());
        Intent alarmIntent = waitForStart(screen, AlarmActivity.class);
        assertTrue(System.currentTimeMillis() / 1000 >= due / 1000);
        // The heartbeat carries the IP given to wifi(...).
        assertEquals("192.168.2.23", server(data -> data.getAsJsonObject("heartbeats").getAsJsonObject("1").get("ip").getAsString()));
        // The router's MAC and id are kept in preferences while studying; the MAC is back to ""
        // once the screen is destroyed.
        assertEquals("C8:3A:35:12:AB:01", SharePreferenceUtils.getMac());
        assertEquals(1, SharePreferenceUtils.getRouterid());
        assertEquals("服务器连接成功,正在学习...", text(screen, R.id.textV));

        // the face check fails three times (the camera is cancelled), then the random code is asked
        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class, alarmIntent).setup().get();
        for (int k = 0; k < 3; k++) {
            FaceCheckActivity face = forResult(alarm, FaceCheckActivity.class);
            HostCamera.cancelPicture(face);
            handBack(alarm, face);
        }
        // After the third cancelled check, the latest dialog is the random-code prompt.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        int before = records();
        // Leaving the prompt unanswered this long adds one study record, which the next wait
        // requires.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS); // ten seconds without an answer
        waitFor(() -> records() == before + 1);
        // The correct code, typed even after the timeout, still joins the router session and
        // closes the alarm.
        typeCode(dialog, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server(data -> data.has("joined") && data.getAsJsonObject("joined").has("1")));
        assertTrue(alarm.isFinishing());

        // Ending the study adds a second record, checked as before + 2.
        screen.findViewById(R.id.finishshow).performClick();
        assertTrue(screen.isFinishing());
        waitFor(() -> records() == before + 2);
        controller.pause().stop().destroy();
        assertEquals("", SharePreferenceUtils.getMac());
    }

    @Test
    public void aSecondCheckSoonAfterTheFirstOpensTheAlarmAgain() throws Exception {
        // Checks 2 and 6 seconds after the fetch, close enough that the second alarm fires within
        // the test.
        session(true, "[2, 6]");
        ActivityController<Luyouqi> controller = openGroupStudy();
        waitFor(() -> server(data -> data.has("ranCodes") && data.getAsJsonObject("ranCodes").has("1")));
        // Index 1 is the second check's time.
        long second = server(data -> data.getAsJsonObject("ranCodes").getAsJsonArray("1").get(1).getAsJsonObject().get("time").getAsLong());
        waitForStart(controller.get(), AlarmActivity.class);
        // The second wait needs a further start of AlarmActivity, not the first one again.
        waitForStart(controller.get(), AlarmActivity.class);
        assertTrue(System.currentTimeMillis() / 1000 >= second / 1000);
        controller.pause().stop().destroy();
    }

    @Test
    public void contentAppearingAfterNoneFetchesTheTimes() throws Exception {
        // With the session stopped and checks minutes away, no alarm fires while the test runs.
        session(false, "[300, 900]");
        ActivityController<Luyouqi> controller = openGroupStudy();
        waitFor(() -> text(controller.get(), R.id.textV).equals("服务器连接成功,等待学习...")); // content id 0
        // the session starts while the person's heartbeat has lapsed: content 3, person state 0
        server(data -> data.getAsJsonObject("heartbeats").remove("1"));
        // Restarting the session must make the app fetch times, which the ranCodes wait proves.
        session(true, "[300, 900]");
        waitFor(() -> server(data -> data.has("ranCodes") && data.getAsJsonObject("ranCodes").has("1")));
        controller.pause().stop().destroy();
    }

    @Test
    public void failedFaceCheckOfAnyUserCountsAsFailedAndAWrongCodeJoinsNothing() {
        // Clears an earlier join so the final assertFalse only reflects this test.
        server(data -> data.has("joined") ? data.getAsJsonObject("joined").remove("1") : null);
        HostCamera.install();
        loginToMain();
        SharePreferenceUtils.inituserName("wnzhcs"); // a user name holding "wnzh" and "cs"
        // Built with no intent, unlike the alarm the router flow starts.
        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        for (int k = 0; k < 3; k++) {
            FaceCheckActivity face = forResult(alarm, FaceCheckActivity.class);
            HostCamera.cancelPicture(face);
            handBack(alarm, face);
            // A failed face check leaves the alarm open so the next check or the code can follow.
            assertFalse(alarm.isFinishing());
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        typeCode(dialog, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted work so the toast exists before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("随机码输入错误", ShadowToast.getTextOfLatestToast());
        assertTrue(alarm.isFinishing());
        assertFalse(server(data -> data.has("joined") && data.getAsJsonObject("joined").has("1")));
    }

    @Test
    public void refusedPermissionClosesTheScreenAndOtherWifiIsReported() throws Exception {
        wifi("office", "10.0.0.5");
        // No permissions are granted here, so the screen asks for them.
        ActivityController<Luyouqi> controller = Robolectric.buildActivity(Luyouqi.class).setup();
        Luyouqi screen = controller.get();
        waitFor(() -> text(screen, R.id.textV).equals("请检查网络是否连接到到anpei-"));

        PermissionsActivity permissions = forResult(screen, PermissionsActivity.class);
        Intent ask = permissions.getIntent();
        String[] asked = ask.getStringArrayExtra("permissions");
        // A new int array holds zeros, which equal PERMISSION_GRANTED, so only index 1 is refused.
        int[] answers = new int[asked.length];
        answers[1] = PackageManager.PERMISSION_DENIED; // the user refuses the camera
        permissions.onRequestPermissionsResult(0, asked, answers);
        assertTrue(permissions.isFinishing());
        // Hands the permissions screen's result code back to Luyouqi, which then closes.
        shadowOf(screen).receiveResult(ask, shadowOf(permissions).getResultCode(), null);
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
    }
}
