/*
 * Drives the login screen against the stub server through account login, the soft-keyboard
 * helpers, a wrong password and face login. Each test builds LoginActivity, directly or through
 * the AppTestBase helpers that fill the fields and click. It then waits on the main looper for the
 * network reply before checking started activities, toasts and stored preferences. Face login
 * first enrols the face and installs HostCamera, so that FaceCheckActivity's capture can be
 * answered.
 */
package com.garvevo.GarveVo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.garvevo.GarveVo.ui.FaceCheckActivity;
import com.garvevo.GarveVo.ui.LoginActivity;
import com.garvevo.GarveVo.ui.MainActivity;
import com.garvevo.GarveVo.utils.ApplicationUtils;
import com.garvevo.GarveVo.utils.SharePreferenceUtils;
import com.garvevo.GarveVo.utils.ViewUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowInputMethodManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void accountLoginOpensMainAndStoresSession() throws Exception {
        LoginActivity login = login(ACCOUNT, PASSWORD);
        // waitForStart skips other started activities until MainActivity appears.
        waitForStart(login, MainActivity.class);
        assertTrue(login.isFinishing());
        // Person id 1 and a non-empty session id show that the login reply was saved.
        assertEquals(1, SharePreferenceUtils.getPersonID());
        assertFalse(SharePreferenceUtils.getSessionId().isEmpty());
        // the password is not written to the preferences that the class keeps
        java.lang.reflect.Field prefs = SharePreferenceUtils.class.getDeclaredField("userGuideShare");
        prefs.setAccessible(true);
        // Every stored value is searched, so the password may not sit under any key.
        assertFalse(((SharedPreferences) prefs.get(null)).getAll().containsValue(PASSWORD));
    }

    @Test
    public void keyboardShowsForTheFocusedFieldAndHidesWithoutFocus() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowInputMethodManager imm = shadowOf((InputMethodManager) login.getSystemService(Context.INPUT_METHOD_SERVICE));
        // Robolectric's activity reports the focus that its shadow is given
        shadowOf(login).setCurrentFocus(login.findViewById(R.id.passwordEdit));
        // Both utility classes act on the same input method manager, so each show or hide is seen
        // by the next assertion.
        ApplicationUtils.showSystemKeyBoard(login);
        assertTrue(imm.isSoftInputVisible());
        ViewUtil.hideSystemKeyBoard(login);
        assertFalse(imm.isSoftInputVisible());
        ViewUtil.showSystemKeyBoard(login);
        assertTrue(imm.isSoftInputVisible());
        // no view has focus: hiding does nothing
        shadowOf(login).setCurrentFocus(null);
        ApplicationUtils.hideSystemKeyBoard(login);
        assertTrue(imm.isSoftInputVisible());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        LoginActivity login = login(ACCOUNT, "wrong");
        // status false reaches onNetError as a MessageError carrying the server's msg
        assertEquals("密码错误", waitForToast());
        // No activity was started and the screen is not finishing: the login screen stays up.
        assertNull(nextStarted(login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void faceLoginWithEnrolledFace() {
        byte[] face = "face picture of test".getBytes();
        // Enrolling before the screen opens gives the face check a stored face to match.
        enroll(ACCOUNT, face);
        // Supplies the media store and permissions that FaceCheckActivity's camera request needs.
        HostCamera.install();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userNameEdit)).setText(ACCOUNT);
        login.findViewById(R.id.faceLoginBtn).performClick();
        // Waits until the login screen has started an activity.
        waitFor(() -> nextStarted(login) != null);
        Intent checkIntent = org.robolectric.Shadows.shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(FaceCheckActivity.class.getName(), checkIntent.getComponent().getClassName());

        FaceCheckActivity check = Robolectric.buildActivity(FaceCheckActivity.class, checkIntent).setup().get();
        // Writes the same bytes that were enrolled, so the verifier has a match.
        HostCamera.takePicture(check, face);
        waitFor(check::isFinishing);
        Intent result = org.robolectric.Shadows.shadowOf(check).getResultIntent();
        assertEquals("MATCH_SUCCESS", result.getStringExtra("result"));

        // Hands the match result back to the login screen, which the test then expects to open
        // MainActivity.
        handBack(login, check);
        waitForStart(login, MainActivity.class);
        assertEquals(1, SharePreferenceUtils.getPersonID());
    }
}
