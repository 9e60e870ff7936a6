/*
 * Lets the user change their password. The confirm button runs changePassword(), which checks the
 * old password against the locally stored one, requires a non-empty new password typed twice the
 * same way, and only then calls the server. On success, the stored password is replaced and the
 * screen closes. Network failures only show an error toast.
 */
package com.garvevo.GarveVo.ui.personal;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garvevo.GarveVo.R;
import com.garvevo.GarveVo.net.HttpUtil;
import com.garvevo.GarveVo.net.RequestClient;
import com.garvevo.GarveVo.net.VolleyRequestListener;
import com.garvevo.GarveVo.ui.BaseActivity;
import com.garvevo.GarveVo.utils.SharePreferenceUtils;
import com.garvevo.GarveVo.utils.ViewUtil;

import java.io.IOException;

public class ChangepwActivity extends BaseActivity {
    private EditText ensurepwd;
    private EditText newpwd;
    private EditText oldpwd;
    private TextView ensureBtn;
    private TextView righttext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepw);
        findView();
    }
    private void findView(){
        setTitle("修改密码",true);
        oldpwd = (EditText) findViewById(R.id.oldpw);
        newpwd = (EditText) findViewById(R.id.newpw);
        ensurepwd = (EditText) findViewById(R.id.ensurepw);
        ensureBtn = (TextView) findViewById(R.id.ensureBtn);
        // Clicks are routed to this activity's onClick, which dispatches on the view id.
        ensureBtn.setOnClickListener(this);
        ensurepwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is clickable only while the confirmation field has text. Clearing it
                // makes the button unclickable again.
                if(s.length()>0){
                    ensureBtn.setClickable(true);
                }else{
                    ensureBtn.setClickable(false);
                }

            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ensureBtn:
                changePassword();
                break;
            // The back control closes the screen without sending anything.
            case R.id.backText:
                ChangepwActivity.this.finish();
                break;
        }
    }





    private void changePassword() {
        // The old-password check runs only when a password is stored locally. With nothing stored,
        // any old-password text passes. With "abc" stored, typing "abd" stops here with an
        // "incorrect original password" toast.
        if (!SharePreferenceUtils.getPassword().equals("") && !oldpwd.getText().toString().equals(SharePreferenceUtils.getPassword())){
            ViewUtil.showToast("原密码输入不正确");
        }else if (newpwd.getText().toString().equals("")||ensurepwd.getText().toString().equals("")){
            ViewUtil.showToast("新密码不能为空");
        }else if (!newpwd.getText().toString().equals(ensurepwd.getText().toString())){
            ViewUtil.showToast("两次密码输入不一致");
        }else {

            // The person id, the old password as typed and the new password are sent together. The
            // server decides the final outcome.
            RequestClient.changepwd(SharePreferenceUtils.getPersonID(),oldpwd.getText().toString(),newpwd.getText().toString(), new VolleyRequestListener() {
                @Override
                public void onSuccess(Object response) throws IOException {
                    ViewUtil.showToast("修改密码成功");
                    // The local copy is updated only after the server accepts the change, so later
                    // old-password checks compare against the new value.
                    SharePreferenceUtils.ChangePassword(newpwd.getText().toString());
                    ChangepwActivity.this.finish();
                }

                @Override
                public void onNetError(VolleyError error) {
                    HttpUtil.showErrorToast(error);
                }
            },this);
        }
    }
}
