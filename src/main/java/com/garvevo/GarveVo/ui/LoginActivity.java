/*
 * Login screen with two paths to the main screen. Account login sends the typed user name and
 * password. Face login first asks the server for the user's faceId, opens FaceCheckActivity for a
 * liveness check, and on an OK result logs in with the name and faceId. Both logins share one
 * listener that saves the user data and person id, opens MainActivity and closes this screen;
 * network errors only show a toast. The two text links open registration and face enrolment.
 */
package com.garvevo.GarveVo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.garvevo.GarveVo.R;
import com.garvevo.GarveVo.net.HttpUtil;
import com.garvevo.GarveVo.net.RequestClient;
import com.garvevo.GarveVo.net.Response.FaceIdResponse;
import com.garvevo.GarveVo.net.Response.LoginResponse;
import com.garvevo.GarveVo.net.VolleyRequestListener;
import com.garvevo.GarveVo.ui.personal.FaceRegistActivity;
import com.garvevo.GarveVo.ui.register.RegisterPhoneActivity;
import com.garvevo.GarveVo.utils.SharePreferenceUtils;

/**
 * 登录界面：账号登录、刷脸登录、注册、重新录入人脸
 */
public class LoginActivity extends BaseActivity {

    private EditText userNameEdit;
    private EditText passwordEdit;
    /**
     * 刷脸登录时服务器返回的faceId
     */
    private String faceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("登录", false);
        userNameEdit = (EditText) findViewById(R.id.userNameEdit);
        passwordEdit = (EditText) findViewById(R.id.passwordEdit);
        // This activity is the click listener for all four controls, and onClick tells them apart
        // by view id.
        findViewById(R.id.loginBtn).setOnClickListener(this);
        findViewById(R.id.faceLoginBtn).setOnClickListener(this);
        findViewById(R.id.registerText).setOnClickListener(this);
        findViewById(R.id.faceRegistText).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The user name is read once for every branch, although the registration branch does not
        // use it.
        final String userName = userNameEdit.getText().toString();
        switch (v.getId()) {
            case R.id.loginBtn:
                final String password = passwordEdit.getText().toString();
                RequestClient.LoginAccount(userName, password, loginListener(userName, password, false), this);
                break;
            case R.id.faceLoginBtn:
                RequestClient.GetFaceIdByUserName(userName, new VolleyRequestListener<FaceIdResponse>() {
                    @Override
                    public void onSuccess(FaceIdResponse response) {
                        // Kept in the field because onActivityResult, which runs after the check,
                        // needs it for the face login request.
                        faceId = response.faceId;
                        Intent intent = new Intent(LoginActivity.this, FaceCheckActivity.class);
                        intent.putExtra("authid", userName);
                        intent.putExtra("faceId", faceId);
                        intent.putExtra(FaceCheckActivity.REQUEST_CODE_NAME, FaceCheckActivity.FACE_LOGIN_LIVENESS);
                        // The same constant is passed as the extra and as the request code, and
                        // onActivityResult checks it before logging in.
                        startActivityForResult(intent, FaceCheckActivity.FACE_LOGIN_LIVENESS);
                    }

                    @Override
                    public void onNetError(VolleyError volleyError) {
                        HttpUtil.showErrorToast(volleyError);
                    }
                }, this);
                break;
            case R.id.registerText:
                RegisterPhoneActivity.actionStart(this);
                break;
            case R.id.faceRegistText:
                startActivity(new Intent(this, FaceRegistActivity.class).putExtra("userName", userName));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests, or a check that did not end with RESULT_OK, leave the user
        // on this screen.
        if (requestCode != FaceCheckActivity.FACE_LOGIN_LIVENESS || resultCode != RESULT_OK) {
            return;
        }
        // The name field is read again here, so the request uses the text shown now, which may
        // differ from the name used to fetch the faceId.
        final String userName = userNameEdit.getText().toString();
        RequestClient.LoginAccountByFace(userName, faceId, loginListener(userName, faceId, true), this);
    }

    /**
     * 登录成功：保存用户信息和id，进入主界面
     */
    private VolleyRequestListener<LoginResponse> loginListener(final String userName, final String secret,
                                                               final boolean byFace) {
        return new VolleyRequestListener<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                // byFace picks which saving routine runs; for face login the secret passed in is
                // the faceId, not a password.
                if (byFace) {
                    SharePreferenceUtils.initUserInfoByFaceLogin(response, userName, secret);
                } else {
                    SharePreferenceUtils.initUserInfo(response, userName, secret);
                }
                SharePreferenceUtils.initPersonId(response);
                MainActivity.actionStart(LoginActivity.this);
                // Finishing removes the login screen, so pressing back from MainActivity does not
                // return to it.
                finish();
            }

            @Override
            public void onNetError(VolleyError volleyError) {
                HttpUtil.showErrorToast(volleyError);
            }
        };
    }
}
