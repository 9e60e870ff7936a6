package com.garvevo.GarveVo;

import android.content.Intent;
import android.widget.EditText;

import com.garvevo.GarveVo.ui.FaceCheckActivity;
import com.garvevo.GarveVo.ui.LoginActivity;
import com.garvevo.GarveVo.ui.MainActivity;
import com.garvevo.GarveVo.utils.FaceUtil;
import com.garvevo.GarveVo.utils.SharePreferenceUtils;
import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityVerifier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void accountLoginOpensMainAndStoresSession() {
        LoginActivity login = login(ACCOUNT, PASSWORD);
        waitForStart(login, MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(1, SharePreferenceUtils.getPersonID());
        assertFalse(SharePreferenceUtils.getSessionId().isEmpty());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        LoginActivity login = login(ACCOUNT, "wrong");
        // status false reaches onNetError as a MessageError carrying the server's msg
        assertEquals("密码错误", waitForToast());
        assertNull(nextStarted(login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void faceLoginWithEnrolledFace() {
        byte[] face = "face picture of test".getBytes();
        enroll(ACCOUNT, face);
        HostCamera.install();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userNameEdit)).setText(ACCOUNT);
        login.findViewById(R.id.faceLoginBtn).performClick();
        waitFor(() -> nextStarted(login) != null);
        Intent checkIntent = org.robolectric.Shadows.shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(FaceCheckActivity.class.getName(), checkIntent.getComponent().getClassName());

        FaceCheckActivity check = Robolectric.buildActivity(FaceCheckActivity.class, checkIntent).setup().get();
        HostCamera.takePicture(check, face);
        waitFor(check::isFinishing);
        Intent result = org.robolectric.Shadows.shadowOf(check).getResultIntent();
        assertEquals("MATCH_SUCCESS", result.getStringExtra("result"));

        org.robolectric.Shadows.shadowOf(login).receiveResult(checkIntent,
                org.robolectric.Shadows.shadowOf(check).getResultCode(), result);
        waitForStart(login, MainActivity.class);
        assertEquals(1, SharePreferenceUtils.getPersonID());
    }

    /** Enrols a face for the user in the face cloud, as the registration screens do. */
    static void enroll(String user, byte[] face) {
        boolean[] done = {false};
        IdentityVerifier verifier = IdentityVerifier.createVerifier(RuntimeEnvironment.getApplication(), code -> { });
        verifier.setParameter("sst", "enroll");
        verifier.setParameter("auth_id", FaceUtil.getVerifyUserName(user));
        verifier.startWorking(new IdentityListener() {
            @Override
            public void onResult(com.iflytek.cloud.IdentityResult result, boolean last) {
                done[0] = true;
            }

            @Override
            public void onError(com.iflytek.cloud.SpeechError error) {
            }

            @Override
            public void onEvent(int type, int a, int b, android.os.Bundle bundle) {
            }
        });
        verifier.writeData("ifr", "", face, 0, face.length);
        verifier.stopWrite("ifr");
        waitFor(() -> done[0]);
    }
}
