/*
 * Collects a person's registration details and submits them. The name and email fields write each
 * edit straight into SharePreferenceUtils. Education, employee type, company and face capture open
 * child screens with startActivityForResult. The address arrives as a broadcast from the town
 * screen at the end of the region picker chain. The screen's labels only mirror what the child
 * screens report; submission reads every value back from SharePreferenceUtils, so those stored
 * values are the real form state. Registration data is deleted whenever this screen is destroyed.
 */
package com.garvevo.GarveVo.ui.register;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class RegisterPersonActivity extends BaseActivity {

    public EditText registername;
    public EditText checkemail;
    private TextView education;
    private LinearLayout registereducation;
    /**
     * Reused by every click branch; each branch overwrites it with the intent for the screen it
     * launches.
     */
    Intent it = null;
    private LinearLayout registeraddress;
    private TextView regisaddress;
    private TextView companyName,employeetype;
    private LinearLayout checkcompany,registertype;
    private LinearLayout checkface;
    private TextView faceStatus;
    private TextView registerdone;

    /**
     * Filled only inside check(), from the stored values, right before the submit request.
     */
    private String pwd, pname, identityNum, phoneNum,address,email,edu;
    private int companyId;
    private Long employeeId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_person);
        findView();
        // The address picker is started without expecting a result and passes through several
        // screens, so the chosen address comes back as this broadcast instead. This registration
        // must stay paired with the unregister call in onDestroy.
        registerReceiver(addressReceiver, new IntentFilter(RegisterPersonTownActivity.action));
    }

    private final BroadcastReceiver addressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only updates the visible label; check() validates the town stored in preferences,
            // not this text.
            regisaddress.setText(intent.getStringExtra("address"));
        }
    };

    private void findView() {
        setTitle("个人信息", true);
        registername = (EditText) findViewById(R.id.registername);
        checkemail = (EditText) findViewById(R.id.checkemail);
        registername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the whole current text after every change, so clearing the field stores
                // an empty name and makes check() refuse to submit.
                String name = registername.getText().toString();
                SharePreferenceUtils.initPersonName(name);
            }
        });
        checkemail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same pattern as the name field: the stored email always equals the field's
                // latest text.
                String email = checkemail.getText().toString();
                SharePreferenceUtils.initPersonEmail(email);
            }
        });
        education = (TextView) findViewById(R.id.education);
        regisaddress = (TextView) findViewById(R.id.address);
        companyName = (TextView) findViewById(R.id.companyName);
        employeetype = (TextView) findViewById(R.id.employeetype);
        checkface = (LinearLayout) findViewById(R.id.checkface);
        checkface.setOnClickListener(this);
        faceStatus = (TextView) findViewById(R.id.faceStatus);

        registereducation = (LinearLayout) findViewById(R.id.registereducation);
        registereducation.setOnClickListener(this);
        registeraddress = (LinearLayout) findViewById(R.id.registeraddress);
        registeraddress.setOnClickListener(this);
        registertype = (LinearLayout) findViewById(R.id.registertype);
        registertype.setOnClickListener(this);
        checkcompany = (LinearLayout) findViewById(R.id.checkcompany);
        checkcompany.setOnClickListener(this);

        registerdone = (TextView) findViewById(R.id.registerdone);
        registerdone.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Request codes: 1006 face, 1000 education, 1002 company, 1001 employee type.
        // onActivityResult expects each child to answer with a result code equal to its request
        // code.
        switch (v.getId()) {
            case R.id.checkface:{
                it = new Intent(getApplication(), RegisterPersonFaceActivity.class);
                startActivityForResult(it,1006);
                break;
            }
            case R.id.registereducation:{
                it = new Intent(getApplication(), RegisterPersonEduActivity.class);
                startActivityForResult(it,1000);
                break;
            }
            case R.id.registeraddress: {
                it = new Intent(getApplication(), RegisterPersonAddressActivity.class);
                // Started without expecting a result; the address is delivered through
                // addressReceiver.
                startActivity(it);
                break;
            }
            case R.id.checkcompany:{
                it = new Intent(getApplication(), RegisterPersonCompanyActivity.class);
                startActivityForResult(it,1002);
                break;
            }
            case R.id.registertype:{
                it = new Intent(getApplication(), RegisterPersonTypeActivity.class);
                startActivityForResult(it,1001);
                break;
            }
            case R.id.registerdone:{
                check();
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match. For example, the education screen calls setResult(1000, intent),
        // so a back press that leaves RESULT_CANCELED (0) changes nothing here.
        if (requestCode == 1000 && resultCode == 1000){
            education.setText(data.getStringExtra("edu"));
        }
        if (requestCode == 1001 && resultCode == 1001){
            employeetype.setText(data.getStringExtra("type"));
        }
        if (requestCode == 1002 && resultCode == 1002){
            companyName.setText(data.getStringExtra("companyname"));
        }
        if (requestCode == 1006 && resultCode == 1006){
            // Only the label changes here.
            faceStatus.setText("已录入");
        }
    }

    private void check(){
        // Name, education, email and town must be non-empty, and the employee type id and company
        // id must be non-zero. Face id, phone and identity number are not checked before
        // submitting.
        if (SharePreferenceUtils.getPersonName().equals("")||(SharePreferenceUtils.getPersonEdu().equals(""))||(SharePreferenceUtils.getPersonTypeId()==0)
                ||SharePreferenceUtils.getPersonEmail().equals("")||(SharePreferenceUtils.getPersonCmapanyId()==0)||
                SharePreferenceUtils.getPersonTown().equals("")){
            ViewUtil.showToast("请填写完整");
        }else {
            pwd = SharePreferenceUtils.getPwd();
            pname = SharePreferenceUtils.getPersonName();
            identityNum = SharePreferenceUtils.getidentityNum();
            edu = SharePreferenceUtils.getPersonEdu();
            phoneNum = SharePreferenceUtils.getPhoneNum();
            email = SharePreferenceUtils.getPersonEmail();
            // Parts are joined without separators. For a stored city "A", county "B" and town "C",
            // the address is "江苏ABC".
            address = "江苏" + SharePreferenceUtils.getPersonCity() + SharePreferenceUtils.getPersonCounty()+SharePreferenceUtils.getPersonTown();
            companyId = SharePreferenceUtils.getPersonCmapanyId();
            employeeId = SharePreferenceUtils.getPersonTypeId();
            String personFaceId = SharePreferenceUtils.getPersonFaceId();
            // The captcha comes from the intent that launched this activity; every other value
            // comes from preferences.
            RequestClient.submit_userinfo(personFaceId, pname, address, phoneNum, companyId, identityNum, edu, employeeId, email, pwd, getIntent().getStringExtra("captcha"), new VolleyRequestListener() {
                @Override
                public void onSuccess(Object object) throws IOException {
                    ViewUtil.showToast("你已注册成功，请登录");
                    // The event is posted before this screen finishes, so subscribers hear about
                    // the successful registration first.
                    EventBus.getDefault().post(new FinishRegistEvent());
                    finish();
                }

                @Override
                public void onNetError(VolleyError error) {
                    HttpUtil.showErrorToast(error);
                }
            }, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(addressReceiver);
        // Runs on every destroy, after a successful submit or a back press alike, so the stored
        // registration values go away with the screen.
        SharePreferenceUtils.deleteRegistInfo();
    }
}
