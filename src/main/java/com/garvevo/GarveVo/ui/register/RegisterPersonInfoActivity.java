/*
 * Collects an 18-character ID number, a password and its confirmation, and checks them locally
 * before asking the server to check the ID through RequestClient.checkId. On success it stores the
 * ID, as both the identity number and the user name, together with the password in shared
 * preferences. It then opens RegisterPersonActivity and forwards the "captcha" extra that
 * actionStart put in. The activity is registered with EventBus from onCreate until onDestroy, so a
 * FinishRegistEvent posted while it is alive closes it.
 */
package com.garvevo.GarveVo.ui.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garvevo.GarveVo.R;
import com.garvevo.GarveVo.event.FinishRegistEvent;
import com.garvevo.GarveVo.net.HttpUtil;
import com.garvevo.GarveVo.net.RequestClient;
import com.garvevo.GarveVo.net.VolleyRequestListener;
import com.garvevo.GarveVo.ui.BaseActivity;
import com.garvevo.GarveVo.utils.SharePreferenceUtils;
import com.garvevo.GarveVo.utils.ViewUtil;

import de.greenrobot.event.EventBus;

import java.io.IOException;

public class RegisterPersonInfoActivity extends BaseActivity {

    private EditText userName;
    private EditText passwordEdit;
    private EditText confirmEdit;
    private TextView nextStepBtn;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_info);
        // Paired with unregister in onDestroy so the bus does not hold on to a destroyed activity.
        EventBus.getDefault().register(this);
        findView();
        initData();
    }

    private void initData() {
    }

    private void findView() {

        setTitle("用户信息", true);
        userName = (EditText) findViewById(R.id.userName);
        passwordEdit = (EditText) findViewById(R.id.passwordEdit);
        confirmEdit = (EditText) findViewById(R.id.confirmEdit);
        nextStepBtn = (TextView) findViewById(R.id.nextStepBtn);
        nextStepBtn.setOnClickListener(this);
    }

    /**
     * EventBus finds this subscriber by the name onEventMainThread and calls it on the main
     * thread; renaming it stops delivery.
     */
    public void onEventMainThread(FinishRegistEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.nextStepBtn:
                register();
                break;

            default:
                break;
        }
    }


    /**
     * Entry point for this screen; the captcha it stores is read back only in register's success
     * callback.
     */
    public static void actionStart(Context context, String captcha) {
        Intent intent = new Intent(context, RegisterPersonInfoActivity.class);
        intent.putExtra("captcha", captcha);
        context.startActivity(intent);
    }

    private void register() {

        // Spaces are removed before the length check, so an ID typed as 20 characters with two
        // spaces passes as 18.
        final String identityNum = userName.getText().toString().replace(" ", "");
        final String passWord = passwordEdit.getText().toString();
        String confirm = confirmEdit.getText().toString();
        // The checks run in order, and the first failing one shows its message and stops.
        // Passwords are compared exactly as typed, without trimming.
        if (identityNum.equals("")) {
            ViewUtil.showToast("请输入身份证号码");
        } else if (identityNum.length() != 18) {
            ViewUtil.showToast("请输入正确的身份证号码");
        } else if (passWord.equals("")) {
            ViewUtil.showToast("请输入登录密码");
        } else if (confirm.equals("")) {
            ViewUtil.showToast("请输入确认密码");
        } else if (!passWord.equals(confirm)) {
            ViewUtil.showToast("两次输入的密码不正确，请重新输入");
        } else {
            RequestClient.checkId(identityNum, new VolleyRequestListener() {
                @Override
                public void onSuccess(Object response) throws IOException {
                    // The ID number is saved twice, once as the identity number and once as the
                    // user name.
                    SharePreferenceUtils.initidentityNum(identityNum);
                    SharePreferenceUtils.initUserPwd(passWord);
                    SharePreferenceUtils.inituserName(identityNum);
                    Intent it = new Intent(getApplication(), RegisterPersonActivity.class);
                    // The captcha originally passed to actionStart is handed on unchanged to the
                    // next step.
                    it.putExtra("captcha", getIntent().getStringExtra("captcha"));
                    startActivity(it);
                }

                @Override
                public void onNetError(VolleyError error) {
                    HttpUtil.showErrorToast(error);
                }
            }, this);
        }


    }
}
