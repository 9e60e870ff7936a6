/*
 * Robolectric tests that log in, open the personal tab and drive each personal-centre screen
 * against the JSON data behind server(...), which reads or changes that data through the given
 * function and returns the function's result. profileScreen and profile take the usual way in:
 * login, personal tab, profile row, then a wait until the name has loaded. menu opens the
 * profile's popup items. tapForToast, changePassword and faceCheck each wrap one action together
 * with the answer it should give. The edit and password tests put the account's changed fields
 * back on the server at their end. Every test that takes pictures calls HostCamera.install()
 * first.
 */
package com.garvevo.GarveVo.personal;

import android.app.*;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.garvevo.GarveVo.AppTestBase;
import com.garvevo.GarveVo.HostCamera;
import com.garvevo.GarveVo.R;
import com.garvevo.GarveVo.ui.FaceCheckActivity;
import com.garvevo.GarveVo.ui.LoginActivity;
import com.garvevo.GarveVo.ui.MainActivity;
import com.garvevo.GarveVo.ui.personal.*;
import com.garvevo.GarveVo.utils.SharePreferenceUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.megvii.livenesslib.LivenessActivity;
import com.zxing.activity.CaptureActivity;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;
import java.util.function.Function;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal centre's jobs, each from the login and the personal tab. */
public class PersonalCentreTest extends AppTestBase {

    /**
     * The first entry of the server's persons array, which these tests treat as the logged-in
     * account; it is the live JsonObject, so addProperty on it inside a server callback changes
     * the server's data.
     */
    static JsonObject me(JsonObject data) {
        return data.getAsJsonArray("persons").get(0).getAsJsonObject();
    }

    /**
     * Returns the controller rather than the activity so a test can pause, stop and restart the
     * profile while another screen is in front.
     */
    static ActivityController<UserInfoActivity> profileScreen(MainActivity main) {
        main.findViewById(R.id.personLayout).performClick();
        main.findViewById(R.id.personInfo).performClick();
        ActivityController<UserInfoActivity> c = open(main, UserInfoActivity.class);
        // The username stays empty until the profile request has answered, so waiting on it means
        // every field has been filled.
        waitFor(() -> !text(c.get(), R.id.username).isEmpty());
        return c;
    }

    static UserInfoActivity profile() {
        return profileScreen(loginToMain()).get();
    }

    /**
     * Item 0 opens EditUserInfoActivity and item 1 UploadCertificatesActivity, as the first test
     * checks; the popup is found as the application's latest PopupWindow.
     */
    static void menu(UserInfoActivity info, int item) {
        info.findViewById(R.id.rightText).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.lsvMore);
        list.performItemClick(list.getChildAt(item), item, item);
    }

    /** Taps the view and waits for the toast with the given text. */
    static void tapForToast(View view, String toast) {
        // Without the reset, a toast with the same text from an earlier step would end the wait at
        // once.
        ShadowToast.reset();
        view.performClick();
        waitFor(() -> ShadowToast.showedToast(toast));
    }

    @Test
    public void profileShowsAndMenuOpensEditAndUpload() {
        UserInfoActivity info = profile();
        assertEquals("张三", text(info, R.id.username));
        assertEquals("320102199005011234", text(info, R.id.userid));
        assertEquals("120", text(info, R.id.usercoin));
        assertEquals("南京安全科技有限公司", text(info, R.id.usercompany));
        assertEquals("13800000001", text(info, R.id.userphone));
        menu(info, 0);
        waitForStart(info, EditUserInfoActivity.class);
        menu(info, 1);
        waitForStart(info, UploadCertificatesActivity.class);
    }

    @Test
    public void editPrefillsPicksAndSaves() {
        // A deep copy of the account as seeded, so the record can be put back whole at the end.
        JsonObject seed = server(data -> me(data).deepCopy());
        ActivityController<UserInfoActivity> screen = profileScreen(loginToMain());
        UserInfoActivity info = screen.get();
        menu(info, 0);
        EditUserInfoActivity edit = startNext(info, EditUserInfoActivity.class);
        // Puts the profile in the background while the edit screen is in front, so the later
        // restart().resume() checks that the profile reloads on return.
        screen.pause().stop();
        waitFor(() -> !text(edit, R.id.username_edit).isEmpty());
        assertEquals("13800000001", text(edit, R.id.userphone_edit));
        assertEquals("35", text(edit, R.id.userAge_edit));
        assertEquals("电工", text(edit, R.id.userWorkType_edit));
        edit.findViewById(R.id.userBirth_edit).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 2 is March and the field reads 1991-03-04.
        picker.updateDate(1991, 2, 4);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the callbacks the dialog button posted before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1991-03-04", text(edit, R.id.userBirth_edit));
        edit.findViewById(R.id.userWorkType_edit).performClick();
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog);
        // The dialog's ListView has no child rows until Robolectric populates them; without that
        // step, getChildAt(1), the second work type, would be null.
        shadowOf(types).populateItems();
        types.getChildAt(1).findViewById(R.id.item_workType).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("焊接与热切割作业", text(edit, R.id.userWorkType_edit));
        ((EditText) edit.findViewById(R.id.userSchool_edit)).setText("东南大学");
        tapForToast(edit.findViewById(R.id.completeEdit), "更改信息成功");
        assertTrue(edit.isFinishing());
        screen.restart().resume();
        // The school is the field changed last, so once it shows, the reload has landed.
        waitFor(() -> text(info, R.id.userSchool).equals("东南大学"));
        assertEquals("焊接与热切割作业", text(info, R.id.userWorkType));
        assertEquals("1991-03-04", text(info, R.id.userBirth));
        // saving again without picking keeps the prefilled birth date and work type
        menu(info, 0);
        EditUserInfoActivity again = startNext(info, EditUserInfoActivity.class);
        waitFor(() -> text(again, R.id.userBirth_edit).equals("1991-03-04"));
        tapForToast(again.findViewById(R.id.completeEdit), "更改信息成功");
        // Checked on the server, not on the screen, so a second save cannot have sent an empty
        // birth date or work type.
        assertEquals("1991-03-04", server(data -> me(data).get("birthDate").getAsString()));
        assertEquals("焊接与热切割作业", server(data -> me(data).get("workType").getAsString()));
        server(data -> data.getAsJsonArray("persons").set(0, seed));
    }

    static void changePassword(UserInfoActivity info, String old, String pw, String confirm, String toast) {
        info.findViewById(R.id.changepw).performClick();
        // Each call starts a fresh ChangepwActivity from the profile.
        ChangepwActivity change = startNext(info, ChangepwActivity.class);
        ((EditText) change.findViewById(R.id.oldpw)).setText(old);
        ((EditText) change.findViewById(R.id.newpw)).setText(pw);
        ((EditText) change.findViewById(R.id.ensurepw)).setText(confirm);
        tapForToast(change.findViewById(R.id.ensureBtn), toast);
    }

    @Test
    public void changePasswordChecksOldAndConfirmationThenChangesOnServer() {
        UserInfoActivity info = profile();
        // The order matters: the wrong old password and the mismatch are refused first, so only
        // the third call changes the password.
        changePassword(info, "654321", "abc123", "abc123", "原密码输入不正确");
        changePassword(info, PASSWORD, "abc123", "abc124", "两次密码输入不一致");
        changePassword(info, PASSWORD, "abc123", "abc123", "修改密码成功");
        ShadowToast.reset();
        // The old password is now refused, and only the new one reaches MainActivity.
        login(ACCOUNT, PASSWORD);
        waitFor(() -> ShadowToast.showedToast("密码错误"));
        waitForStart(login(ACCOUNT, "abc123"), MainActivity.class);
        // Restores the seed password so other tests can still log in.
        server(data -> { me(data).addProperty("passWord", PASSWORD); return null; });
    }

    @Test
    public void changePasswordIsRefusedByTheServerWhenTheOldOneIsWrong() {
        UserInfoActivity info = profile();
        java.util.List<String> urls = new java.util.concurrent.CopyOnWriteArrayList<>();
        com.android.volley.RequestQueue.RequestFinishedListener<Object> sent = r -> urls.add(r.getUrl());
        // Records the URL of every request the app's Volley queue finishes, so the test can see
        // that the refusal came from a request and not from a local check.
        com.garvevo.GarveVo.net.HttpUtil.mRequestQueue.addRequestFinishedListener(sent);
        // changed on another device since this login: the password this device keeps is no longer right
        server(data -> { me(data).addProperty("passWord", "654321"); return null; });
        changePassword(info, PASSWORD, "abc123", "abc123", "原密码输入不正确");
        com.garvevo.GarveVo.net.HttpUtil.mRequestQueue.removeRequestFinishedListener(sent);
        // The device still holds PASSWORD, so a local comparison would pass; the refusal proves
        // that modifyPwdApp was asked.
        assertTrue(urls.toString(), urls.toString().contains("modifyPwdApp"));
        // No request URL may name the passWord field.
        for (String url : urls) assertTrue(url, !url.contains("passWord"));
        assertEquals("654321", server(data -> me(data).get("passWord").getAsString()));
        server(data -> { me(data).addProperty("passWord", PASSWORD); return null; });
    }

    /**
     * A 1600 by 1200 JPEG of random pixels; the same seed always gives the same picture, and each
     * slot id gives a different one.
     */
    static byte[] photo(int seed) throws IOException {
        BufferedImage img = new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(seed);
        for (int x = 0; x < 1600; x++) for (int y = 0; y < 1200; y++) img.setRGB(x, y, random.nextInt());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    @Test
    public void certificatePhotoIsUploadedShownAndPutInItsSlot() throws IOException {
        HostCamera.install();
        UserInfoActivity info = profile();
        menu(info, 1);
        ActivityController<UploadCertificatesActivity> screen = open(info, UploadCertificatesActivity.class);
        UploadCertificatesActivity upload = screen.get();
        // Server key of the picture for the current slot: 2 for upload_3, then 4 for upload_5
        // after the += 2 at the end of the loop.
        int type = 2;
        for (int slot : new int[]{R.id.upload_3, R.id.upload_5}) {
            upload.findViewById(slot).performClick();
            ActivityController<TakePhotoActivity> camera = open(upload, TakePhotoActivity.class);
            if (slot == R.id.upload_3) {
                // a refused upload closes the progress dialog
                camera.get().findViewById(R.id.takePhoto).performClick();
                ShadowToast.reset();
                // An empty picture is refused by the server; the progress dialog must be gone
                // after the failure toast.
                HostCamera.takePicture(camera.get(), new byte[0]);
                waitFor(() -> ShadowToast.showedToast("上传失败"));
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
            }
            // The camera is tapped again, because the failed shot needs a new one.
            camera.get().findViewById(R.id.takePhoto).performClick();
            // the second time the screen is recreated while the camera is in front
            if (slot == R.id.upload_5) camera.recreate();
            TakePhotoActivity take = camera.get();
            HostCamera.takePicture(take, photo(slot));
            ImageView shown = take.findViewById(R.id.pic_show);
            waitFor(() -> shown.getDrawable() != null);
            shown.performClick();
            ImageScaleActivity scale = startNext(take, ImageScaleActivity.class);
            String url = scale.getIntent().getStringExtra("imgUrl");
            // The uploaded picture's URL is handed to the zoom screen as the imgUrl extra.
            assertTrue(url, url.startsWith("http://www.service.example/upload/person/1_"));
            scale.findViewById(R.id.back_scale_img).performClick();
            assertTrue(scale.isFinishing());
            tapForToast(take.findViewById(R.id.doneTakePhoto), "图片上传成功");
            assertTrue(take.isFinishing());
            ImageView inSlot = upload.findViewById(slot);
            waitFor(() -> inSlot.getDrawable() != null);
            String key = String.valueOf(type);
            // The same URL is stored on the server under the slot's key, for example "2" for
            // upload_3.
            assertEquals(url, server(data -> me(data).getAsJsonObject("pictures").get(key).getAsString()));
            type += 2;
        }
        screen.pause().stop().destroy();
        // Destroying the upload screen must unregister it from the default EventBus.
        assertFalse(EventBus.getDefault().isRegistered(upload));
    }

    /** How many face checks of the seed account the server recorded with this purpose/status. */
    static int faceChecks(String purposeStatus) {
        // Gives 0 when the data has no faceChecks array yet; a record counts only if its purpose
        // and status, joined with "/", equal the argument and its account is ACCOUNT.
        return server(data -> {
            int n = 0;
            for (Object o : data.has("faceChecks") ? data.getAsJsonArray("faceChecks") : new JsonArray()) {
                JsonObject r = (JsonObject) o;
                if ((r.get("purpose").getAsString() + "/" + r.get("status").getAsString()).equals(purposeStatus)
                        && r.get("account").getAsString().equals(ACCOUNT)) n++;
            }
            return n;
        });
    }

    /** Runs a face check from the profile row with the given picture taken by the host camera. */
    static void faceCheck(UserInfoActivity info, int row, byte[] face) {
        info.findViewById(row).performClick();
        // forResult returns the FaceCheckActivity that the profile started; handBack then delivers
        // its result to the profile.
        FaceCheckActivity check = forResult(info, FaceCheckActivity.class);
        HostCamera.takePicture(check, face);
        handBack(info, check);
    }

    @Test
    public void faceReenrolThenQrLoginAndPresenceChecks() throws IOException {
        HostCamera.install();
        byte[] face = "new face of test".getBytes();
        File file = File.createTempFile("face", ".jpg");
        Files.write(file.toPath(), face);
        // The liveness screen reads its picture from this static path; it is cleared at the end of
        // the test.
        LivenessActivity.imagePath = file.getPath();
        MainActivity main = loginToMain();
        UserInfoActivity info = profileScreen(main).get();
        info.findViewById(R.id.useface).performClick();
        handBack(info, forResult(info, LivenessActivity.class));
        // A finished re-enrolment closes the profile.
        waitFor(info::isFinishing);
        // The face id saved on the device must equal the one the server now holds.
        assertEquals(SharePreferenceUtils.getPersonFaceId(), server(data -> me(data).get("faceId").getAsString()));

        // QR login: a passed check opens the scanner, then the code is confirmed on the server
        UserInfoActivity again = profileScreen(main).get();
        // Counts taken before the checks, so the final wait can expect each to grow by exactly
        // one.
        int qr = faceChecks("1/4"), here = faceChecks("1/3"), failed = faceChecks("0/3");
        faceCheck(again, R.id.checkface, face);
        assertTrue(ShadowToast.showedToast("人脸识别成功！"));
        CaptureActivity capture = forResult(again, CaptureActivity.class);
        // The scanner's content view is taken as a group whose child 0 is a text field for the
        // code and child 1 the button that sends it.
        ViewGroup scanner = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) scanner.getChildAt(0)).setText("qr-uuid-7");
        scanner.getChildAt(1).performClick();
        handBack(again, capture);
        ScanLoginActivity scan = startNext(again, ScanLoginActivity.class);
        tapForToast(scan.findViewById(R.id.scanlogin), "扫码登录成功");
        assertTrue(scan.isFinishing());
        // The server recorded the code qr-uuid-7 as confirmed once.
        assertEquals(1, (int) server(data -> data.getAsJsonObject("qrLogins").get("qr-uuid-7").getAsInt()));
        // past the minute the code has expired: the button goes back to the profile
        ScanLoginActivity late = Robolectric.buildActivity(ScanLoginActivity.class, scan.getIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新扫描二维码", text(late, R.id.scanlogin));
        late.findViewById(R.id.scanlogin).performClick();
        waitForStart(late, UserInfoActivity.class);
        assertTrue(late.isFinishing());

        // presence check: passed (the pending study codes are cleared), then failed, which closes the profile
        server(data -> {
            if (!data.has("ranCodes")) data.add("ranCodes", new JsonObject());
            data.getAsJsonObject("ranCodes").add("1", new JsonArray()); return null; });
        faceCheck(again, R.id.checkuserface, face);
        waitFor(() -> server(data -> !data.getAsJsonObject("ranCodes").has("1")));
        // A picture that does not match fails the presence check, and that failure closes the
        // profile.
        faceCheck(again, R.id.checkuserface, "someone else".getBytes());
        assertTrue(ShadowToast.showedToast("人脸识别失败！"));
        assertTrue(again.isFinishing());
        waitFor(() -> faceChecks("1/4") == qr + 1 && faceChecks("1/3") == here + 1 && faceChecks("0/3") == failed + 1);
        // Clears the static path so later screens do not pick up this test's file.
        LivenessActivity.imagePath = null;
    }

    @Test
    public void faceRegistFromLoginScreenWithCode() {
        HostCamera.install();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userNameEdit)).setText(ACCOUNT);
        login.findViewById(R.id.faceRegistText).performClick();
        ActivityController<FaceRegistActivity> screen = open(login, FaceRegistActivity.class);
        FaceRegistActivity first = screen.get();
        tapForToast(first.findViewById(R.id.getfaceCode), "验证码发送成功");
        // The code is read from the server's faceCaptchas for ACCOUNT; the app is not told it.
        int code = server(data -> data.getAsJsonObject("faceCaptchas").get(ACCOUNT).getAsInt());
        // without a session the server checks the code: a wrong one changes no face
        server(data -> data.remove("sessions"));
        String before = server(data -> me(data).get("faceId").getAsString());
        ((EditText) first.findViewById(R.id.facecode)).setText("1");
        first.findViewById(R.id.facerelogin).performClick();
        ShadowToast.reset();
        HostCamera.takePicture(first, "someone else".getBytes());
        waitFor(() -> ShadowToast.showedToast("请输入正确的验证码"));
        // The wrong code "1" left the face id unchanged.
        assertEquals(before, server(data -> me(data).get("faceId").getAsString()));
        // a picture without a face is reported
        ((EditText) first.findViewById(R.id.facecode)).setText(String.valueOf(code));
        first.findViewById(R.id.facerelogin).performClick();
        ShadowToast.reset();
        // An empty picture is reported as having no face.
        HostCamera.takePicture(first, new byte[0]);
        waitFor(() -> ShadowToast.showedToast("未检测到人脸，请重新拍照"));
        // the right code; the screen is recreated while the camera is in front
        first.findViewById(R.id.facerelogin).performClick();
        // The right code is already in the field; the screen is recreated while the camera is
        // open, and the picture goes to the new instance.
        FaceRegistActivity regist = screen.recreate().get();
        byte[] face = "re-entered face of test".getBytes();
        HostCamera.takePicture(regist, face);
        waitFor(regist::isFinishing);
        assertEquals(SharePreferenceUtils.getPersonFaceId(), server(data -> me(data).get("faceId").getAsString()));

        // the new face logs in
        login.findViewById(R.id.faceLoginBtn).performClick();
        FaceCheckActivity check = forResult(login, FaceCheckActivity.class);
        HostCamera.takePicture(check, face);
        handBack(login, check);
        waitForStart(login, MainActivity.class);
    }

    @Test
    public void signInAndOutAtTheRouter() throws Exception {
        // On a network not accepted for signing in, the sign button only shows a toast.
        wifi("home", "192.168.2.31");
        MainActivity main = loginToMain();
        main.findViewById(R.id.personLayout).performClick();
        tapForToast(main.findViewById(R.id.signhi), "请切换到签到wifi");
        // The IP address stays the same, so the network name alone decides whether signing in is
        // allowed.
        wifi("anpei-1", "192.168.2.31");
        main.findViewById(R.id.signhi).performClick();
        ActivityController<SignActivity> c = open(main, SignActivity.class);
        SignActivity sign = c.get();
        // The dialog shown while the sign state loads; the button text is only read after it
        // closes.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        assertEquals("签到", text(sign, R.id.signin));
        tapForToast(sign.findViewById(R.id.signin), "签到成功");
        assertEquals("签退", text(sign, R.id.signin));
        // True while the last sign record has no signOut field, that is, while the user is signed
        // in.
        Function<JsonObject, Boolean> open = data -> {
            JsonArray a = data.getAsJsonArray("signs");
            return !a.get(a.size() - 1).getAsJsonObject().has("signOut");
        };
        assertTrue(server(open));
        tapForToast(sign.findViewById(R.id.signout), "签退成功");
        assertEquals("签到", text(sign, R.id.signin));
        assertTrue(!server(open));
        c.pause().stop().destroy();
    }
}
