package com.garvevo.GarveVo;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.garvevo.GarveVo.ui.LoginActivity;
import com.garvevo.GarveVo.ui.MainActivity;
import com.garvevo.GarveVo.utils.FaceUtil;
import com.google.gson.JsonObject;
import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityResult;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.SpeechError;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stub server once per JVM and points the app's HTTP proxy at it, so every request the
 * app sends (to whatever host it names) is answered on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    public static final String ACCOUNT = "test";
    public static final String PASSWORD = "123456";

    @BeforeClass
    public static void startStubServer() {
        if (System.getProperty("http.proxyPort") == null) {
            StubServer server = StubServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
    }

    /** Runs the main looper until the condition holds: replies arrive from network threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity that the given one started, or null. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).peekNextStartedActivity();
    }

    /** Waits until an activity of the given class is started, skipping others, and returns its intent. */
    public static Intent waitForStart(Activity activity, Class<? extends Activity> started) {
        Intent[] found = {null};
        waitFor(() -> {
            for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && started.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** startNext, but with the controller, so a test can pause and resume the screen. */
    public static <T extends Activity> ActivityController<T> open(Activity from, Class<T> started) {
        return Robolectric.buildActivity(started, waitForStart(from, started)).setup();
    }

    /** Waits until the given one starts an activity of the class, then creates and shows it as Android would. */
    public static <T extends Activity> T startNext(Activity from, Class<T> started) {
        return open(from, started).get();
    }

    /** Waits until the given one starts an activity of the class for a result, then creates and shows it. */
    public static <T extends Activity> T forResult(Activity from, Class<T> started) {
        Intent[] found = {null};
        waitFor(() -> {
            for (ShadowActivity.IntentForResult r; (r = shadowOf(from).getNextStartedActivityForResult()) != null; )
                if (r.intent.getComponent().getClassName().equals(started.getName())) return (found[0] = r.intent) != null;
            return false;
        });
        return Robolectric.buildActivity(started, found[0]).setup().get();
    }

    /** Waits until the activity finishes and hands its result back to the one that started it. */
    public static void handBack(Activity from, Activity done) {
        waitFor(done::isFinishing);
        shadowOf(from).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** The text of the text view with the given id inside the view. */
    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The text of the activity's text view with the given id. */
    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Waits until the list shows a row holding a text view with the given text; returns the first such row. */
    public static View row(AbsListView list, String text) {
        View[] found = {null};
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount() && found[0] == null; i++) if (holds(list.getChildAt(i), text)) found[0] = list.getChildAt(i);
            return found[0] != null;
        });
        return found[0];
    }

    /** Whether the view is or holds a text view with the given text. */
    public static boolean holds(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (holds(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** Reads or sets the stub server's state under its lock: its threads change it meanwhile. */
    public static <T> T server(Function<JsonObject, T> use) {
        synchronized (StubServer.current()) {
            return use.apply(StubServer.current().data());
        }
    }

    /** The host's Wi-Fi: connected to the network of the given name with the given address. */
    public static void wifi(String ssid, String ip) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setConnectionInfo(info);
    }

    /** Enrols the picture as the user's face in the face cloud, as the registration screens do. */
    public static void enroll(String user, byte[] face) {
        boolean[] done = {false};
        IdentityVerifier verifier = IdentityVerifier.createVerifier(RuntimeEnvironment.getApplication(), code -> { });
        verifier.setParameter("sst", "enroll");
        verifier.setParameter("auth_id", FaceUtil.getVerifyUserName(user));
        verifier.startWorking(new IdentityListener() {
            public void onResult(IdentityResult result, boolean last) { done[0] = true; }

            public void onError(SpeechError error) { }

            public void onEvent(int type, int a, int b, Bundle bundle) { }
        });
        verifier.writeData("ifr", "", face, 0, face.length);
        verifier.stopWrite("ifr");
        waitFor(() -> done[0]);
    }

    /** Logs in with the seeded account and opens the main tabs. */
    public static MainActivity loginToMain() {
        return startNext(login(ACCOUNT, PASSWORD), MainActivity.class);
    }

    /** Waits for a toast and returns its text. */
    public static String waitForToast() {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in with the given account from the launcher screen; returns the login screen. */
    public static LoginActivity login(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userNameEdit)).setText(account);
        ((EditText) login.findViewById(R.id.passwordEdit)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        return login;
    }
}
