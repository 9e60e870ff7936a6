/*
 * Robolectric tests of the registration wizard: phone and SMS code, identity number and password,
 * then a form whose choosers fill education, worker type, company, address and face before the
 * submit. The wizard screens share their values through SharePreferenceUtils, which keeps them
 * between tests; that is why one test clears them first and submit sets them directly instead of
 * going through the choosers. The SMS code is read from the server's captchas with code(), the
 * test stands in for the user with type, and pick taps a chooser row and returns its result.
 */
package com.garvevo.GarveVo.register;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.garvevo.GarveVo.AppTestBase;
import com.garvevo.GarveVo.R;
import com.garvevo.GarveVo.net.HttpUtil;
import com.garvevo.GarveVo.ui.LoginActivity;
import com.garvevo.GarveVo.ui.MainActivity;
import com.garvevo.GarveVo.ui.register.*;
import com.garvevo.GarveVo.utils.SharePreferenceUtils;
import com.google.gson.JsonObject;
import com.megvii.livenesslib.LivenessActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegistrationTest extends AppTestBase {

    /**
     * The identity number the wizard registers and then logs in with.
     */
    private static final String ID_NUM = "320102199901010022";

    @Test
    public void wizardCreatesAccountThatLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.registerText).performClick();
        RegisterPhoneActivity phone = startNext(login, RegisterPhoneActivity.class);
        type(phone, R.id.phoneNumText, "13900000022");
        phone.findViewById(R.id.getCodeText).performClick();
        waitFor(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        TextView getCode = phone.findViewById(R.id.getCodeText);
        // After a sent code, the button is disabled and shows a countdown ending in 秒.
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("秒"));
        type(phone, R.id.codeText, code("13900000022"));
        phone.findViewById(R.id.nextStepBtn).performClick();

        RegisterPersonInfoActivity info = startNext(phone, RegisterPersonInfoActivity.class);
        type(info, R.id.userName, ID_NUM);
        type(info, R.id.passwordEdit, "pw22");
        type(info, R.id.confirmEdit, "pw22");
        info.findViewById(R.id.nextStepBtn).performClick();

        RegisterPersonActivity form = startNext(info, RegisterPersonActivity.class);
        type(form, R.id.registername, "李四");
        type(form, R.id.checkemail, "li@example.com");

        form.findViewById(R.id.registereducation).performClick();
        RegisterPersonEduActivity edu = startNext(form, RegisterPersonEduActivity.class);
        edu.findViewById(R.id.radio_d).performClick();
        // Radio d is 本科; the education screen's result is handed back to the form.
        handBack(form, edu);
        assertEquals("本科", text(form, R.id.education));

        form.findViewById(R.id.registertype).performClick();
        // Row 1 of the worker types is 特种作业人员.
        pick(startNext(form, RegisterPersonTypeActivity.class), R.id.regtypelist, 1, form);
        assertEquals("特种作业人员", text(form, R.id.employeetype));

        form.findViewById(R.id.checkcompany).performClick();
        RegisterPersonCompanyActivity company = startNext(form, RegisterPersonCompanyActivity.class);
        // Searching 苏州 fills the company list; row 0 is picked.
        type(company, R.id.registercompany, "苏州");
        company.findViewById(R.id.searchcompany).performClick();
        pick(company, R.id.companylist, 0, form);
        assertEquals("苏州化工集团有限公司", text(form, R.id.companyName));

        form.findViewById(R.id.registeraddress).performClick();
        RegisterPersonAddressActivity address = startNext(form, RegisterPersonAddressActivity.class);
        address.findViewById(R.id.province_address).performClick();
        RegisterPersonCityActivity city = startNext(address, RegisterPersonCityActivity.class);
        // The address choosers start each other in a chain rather than returning results, so no
        // parent is given.
        pick(city, R.id.citylist, 0, null);
        RegisterPersonCounytActivity county = startNext(city, RegisterPersonCounytActivity.class);
        pick(county, R.id.countylist, 0, null);
        RegisterPersonTownActivity town = startNext(county, RegisterPersonTownActivity.class);
        pick(town, R.id.townlist, 0, null);
        // Confirming on the town screen closes the whole chain and writes the joined address into
        // the form.
        town.findViewById(R.id.rightText).performClick();
        waitFor(() -> "江苏南京市玄武区孝陵卫街道".equals(text(form, R.id.address)));
        assertTrue(town.isFinishing() && county.isFinishing() && city.isFinishing() && address.isFinishing());

        form.findViewById(R.id.checkface).performClick();
        RegisterPersonFaceActivity face = startNext(form, RegisterPersonFaceActivity.class);
        File picture = File.createTempFile("face", ".jpg");
        Files.write(picture.toPath(), "face of 李四".getBytes("UTF-8"));
        LivenessActivity.imagePath = picture.getPath();
        // LivenessActivity is built from the intent the face screen started for a result and only
        // created; it reads the picture from imagePath.
        handBack(face, Robolectric.buildActivity(LivenessActivity.class,
                shadowOf(face).getNextStartedActivityForResult().intent).create().get());
        handBack(form, face);
        assertEquals("已录入", text(form, R.id.faceStatus));

        form.findViewById(R.id.registerdone).performClick();
        // A successful submit closes the form as well as the phone and info screens below it.
        waitFor(form::isFinishing);
        assertTrue(phone.isFinishing() && info.isFinishing());
        assertEquals("你已注册成功，请登录", ShadowToast.getTextOfLatestToast());

        type(login, R.id.userNameEdit, ID_NUM);
        type(login, R.id.passwordEdit, "pw22");
        login.findViewById(R.id.loginBtn).performClick();
        waitForStart(login, MainActivity.class);
        // The login stored a person id greater than 1.
        assertTrue(SharePreferenceUtils.getPersonID() > 1);
    }

    @Test
    public void phoneAndInfoRefuseBadInput() throws Exception {
        RegisterPhoneActivity phone = Robolectric.buildActivity(RegisterPhoneActivity.class).setup().get();
        // Seven digits are refused at once, without waiting.
        type(phone, R.id.phoneNumText, "1390000");
        phone.findViewById(R.id.getCodeText).performClick();
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        type(phone, R.id.phoneNumText, "1390000abcd");
        phone.findViewById(R.id.getCodeText).performClick();
        // Eleven characters pass the length check; the format answer arrives later, so the test
        // waits for it.
        waitFor(() -> "手机号码格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        phone.findViewById(R.id.nextStepBtn).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // No screen was started, because the code field is empty.
        assertNull(nextStarted(phone));

        RegisterPersonInfoActivity info = Robolectric.buildActivity(RegisterPersonInfoActivity.class).setup().get();
        // This identity number is already on the server.
        type(info, R.id.userName, "320102199005011234");
        type(info, R.id.passwordEdit, "a1");
        type(info, R.id.confirmEdit, "a2");
        info.findViewById(R.id.nextStepBtn).performClick();
        // The passwords are compared first; the identity number is only checked once they match.
        assertEquals("两次输入的密码不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        type(info, R.id.confirmEdit, "a1");
        info.findViewById(R.id.nextStepBtn).performClick();
        waitFor(() -> "该身份证号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted(info));
    }

    @Test
    public void incompleteFormIsRefusedAndBackClosesEachScreen() {
        // Registration values of earlier tests live on in the app's static preferences.
        SharePreferenceUtils.deleteRegistInfo();
        RegisterPersonActivity form = Robolectric.buildActivity(RegisterPersonActivity.class).setup().get();
        type(form, R.id.registername, "王五");
        type(form, R.id.checkemail, "w@example.com");
        form.findViewById(R.id.registerdone).performClick();
        assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        Class<?>[] screens = {RegisterPhoneActivity.class, RegisterPersonInfoActivity.class,
                RegisterPersonActivity.class, RegisterPersonEduActivity.class, RegisterPersonTypeActivity.class,
                RegisterPersonCompanyActivity.class, RegisterPersonAddressActivity.class,
                RegisterPersonCityActivity.class, RegisterPersonCounytActivity.class,
                RegisterPersonTownActivity.class, RegisterPersonFaceActivity.class};
        for (Class<?> c : screens) {
            @SuppressWarnings("unchecked")
            Activity a = Robolectric.buildActivity((Class<Activity>) c, new Intent().putExtra("id", "2")).setup().get();
            a.findViewById(R.id.backText).performClick();
            assertTrue(c.getSimpleName(), a.isFinishing());
        }
    }

    @Test
    public void registrationNeedsTheCodeTheServerSent() {
        RegisterPhoneActivity phone = Robolectric.buildActivity(RegisterPhoneActivity.class).setup().get();
        type(phone, R.id.phoneNumText, "13900000033");
        // Code "0" is submitted before any code has been requested.
        assertEquals("验证码不正确", submit(phone, "0"));
        phone.findViewById(R.id.getCodeText).performClick();
        waitFor(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        List<String> urls = new CopyOnWriteArrayList<>();
        RequestQueue.RequestFinishedListener<Object> sent = r -> urls.add(r.getUrl());
        HttpUtil.mRequestQueue.addRequestFinishedListener(sent);
        // Picks a code that is surely wrong: 1001 if the real code is 1000, otherwise 1000.
        assertEquals("验证码不正确", submit(phone, code("13900000033").equals("1000") ? "1001" : "1000"));
        HttpUtil.mRequestQueue.removeRequestFinishedListener(sent);
        // The refusal came after appPersonBySelfAction was sent, so the server checked the code.
        assertTrue(urls.toString(), urls.toString().contains("appPersonBySelfAction"));
        for (String url : urls) assertFalse(url, url.contains("passWord"));
        // No person with the submitted identity number was created.
        assertNull(server(data -> {
            for (Object p : data.getAsJsonArray("persons"))
                if (((JsonObject) p).get("identityNum").getAsString().equals("320102199901010033")) return p;
            return null;
        }));
    }

    @Test
    public void faceScreenSaysWhenNoFaceIsFoundAndStartsAgain() throws Exception {
        // createTempFile leaves the file empty, so the liveness result has no face.
        RegisterPersonFaceActivity face = Robolectric.buildActivity(RegisterPersonFaceActivity.class).setup().get();
        File picture = File.createTempFile("face", ".jpg");
        String before = LivenessActivity.imagePath;
        LivenessActivity.imagePath = picture.getPath();
        try {
            handBack(face, Robolectric.buildActivity(LivenessActivity.class,
                    shadowOf(face).getNextStartedActivityForResult().intent).create().get());
        } finally {
            // Restored even if building the activity throws, so other tests keep their picture
            // path.
            LivenessActivity.imagePath = before;
        }
        waitFor(() -> ShadowToast.showedToast("未检测到人脸，请重新录入"));
        // The face screen starts liveness again instead of finishing.
        assertEquals(LivenessActivity.class.getName(),
                shadowOf(face).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertFalse(face.isFinishing());
    }

    /** Goes on from the phone screen with the code typed, fills the form and returns the submit's answer. */
    private static String submit(RegisterPhoneActivity phone, String code) {
        // Takes the wizard from the phone screen; the chooser values are put into
        // SharePreferenceUtils directly, so the form counts as complete.
        type(phone, R.id.codeText, code);
        phone.findViewById(R.id.nextStepBtn).performClick();
        RegisterPersonInfoActivity info = startNext(phone, RegisterPersonInfoActivity.class);
        type(info, R.id.userName, "320102199901010033");
        type(info, R.id.passwordEdit, "pw33");
        type(info, R.id.confirmEdit, "pw33");
        info.findViewById(R.id.nextStepBtn).performClick();
        RegisterPersonActivity form = startNext(info, RegisterPersonActivity.class);
        type(form, R.id.registername, "赵六");
        type(form, R.id.checkemail, "zhao@example.com");
        SharePreferenceUtils.initPersonEdu("本科");
        SharePreferenceUtils.initPersonTypeId(2);
        SharePreferenceUtils.initPersonCompanyId(1);
        SharePreferenceUtils.initpersonCity("南京市");
        SharePreferenceUtils.initPersonCounty("玄武区");
        SharePreferenceUtils.initPersonTown("孝陵卫街道");
        // Reset so that waitForToast returns the submit's answer and not an earlier toast.
        ShadowToast.reset();
        form.findViewById(R.id.registerdone).performClick();
        return waitForToast();
    }

    /** The SMS code the server sent to the phone (the app is not told it). */
    private static String code(String phone) {
        return server(data -> data.getAsJsonObject("captchas").get(phone).getAsString());
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Waits for the list to load, taps the row, and hands the chooser's result to the parent (if any). */
    private static void pick(Activity chooser, int listId, int row, Activity parent) {
        ListView list = chooser.findViewById(listId);
        // Company and address lists load from the server; tapping before the row exists would
        // fail.
        waitFor(() -> list.getAdapter().getCount() > row);
        // The row view comes from the adapter, because the list may not have laid out any children
        // yet.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        if (parent != null) handBack(parent, chooser);
    }
}
