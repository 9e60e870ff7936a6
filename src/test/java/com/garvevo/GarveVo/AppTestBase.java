package com.garvevo.GarveVo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.garvevo.GarveVo.ui.LoginActivity;
import com.garvevo.GarveVo.ui.MainActivity;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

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

    /** Waits until the given one starts an activity of the class, then creates and shows it as Android would. */
    public static <T extends Activity> T startNext(Activity from, Class<T> started) {
        return Robolectric.buildActivity(started, waitForStart(from, started)).setup().get();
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
