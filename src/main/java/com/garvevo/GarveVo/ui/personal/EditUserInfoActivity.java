/*
 * Lets the user edit a personal profile. On start it loads the current profile from the server
 * into the edit fields. Birth date and work type are not typed. A date picker and a bottom list
 * dialog write the `birth` and `workType` fields and then post a message to mHandler, which copies
 * the value into the matching text view. Submitting validates the text fields, sends them together
 * with `birth` and `workType`, and finishes the screen through mHandler once the server reports
 * success.
 */
package com.garvevo.GarveVo.ui.personal;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garvevo.GarveVo.R;
import com.garvevo.GarveVo.net.HttpUtil;
import com.garvevo.GarveVo.net.RequestClient;
import com.garvevo.GarveVo.net.Response.PersonInfoResponse;
import com.garvevo.GarveVo.net.Response.WorktypeBean;
import com.garvevo.GarveVo.net.VolleyRequestListener;
import com.garvevo.GarveVo.ui.BaseActivity;
import com.garvevo.GarveVo.utils.SharePreferenceUtils;
import com.garvevo.GarveVo.utils.ViewUtil;
import com.bigkoo.pickerview.TimePickerView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EditUserInfoActivity extends BaseActivity {
    private static final String TAG = "EditUserInfoActivity";
    private EditText userAddress_edit;
    private EditText userEmail_edit;
    private EditText userName_edit;
    private EditText userNum_edit;
    private EditText userSex_edit;
    private TextView completeEdit;
    private EditText userAge_edit;
    private EditText userEducation_edit;
    private EditText userCompany_edit;
    private EditText userSchool_edit;
    private EditText userMajor_edit;
    private TextView userBirth_tv;
    private TextView userWorkType_tv;
    /**
     * The fixed choices shown in the work-type dialog. Each is a display name paired with an
     * integer, and only the name is submitted.
     */
    private List<WorktypeBean> workTypeData = new ArrayList<>();
    /**
     * Field flags passed to the date picker's setType.
     */
    private boolean[] type;
    private ProgressDialog mDialog;
    /**
     * Hold the values actually submitted for work type and birth date. The text views only mirror
     * them.
     */
    private String workType = "";
    private String birth = "";
    Dialog bottomDialog;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_info);
        initView();
    }

    private void initView() {
        setTitle("修改个人信息", true);
        context = this;
        // Enables the first three of the picker's six fields and disables the other three.
        type = new boolean[]{true, true, true, false, false,  false};
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("正在提交");
        userName_edit = (EditText) findViewById(R.id.username_edit);
        userSex_edit = (EditText) findViewById(R.id.userSex_edit);
        userNum_edit = (EditText) findViewById(R.id.userphone_edit);
        userEmail_edit = (EditText) findViewById(R.id.userEmail_edit);
        userAddress_edit = (EditText) findViewById(R.id.userAddress_edit);
        userSchool_edit = (EditText) findViewById(R.id.userSchool_edit);
        userEducation_edit = (EditText) findViewById(R.id.userEducation_edit);
        userMajor_edit = findViewById(R.id.userMajor_edit);
        userAge_edit = findViewById(R.id.userAge_edit);
        userBirth_tv = findViewById(R.id.userBirth_edit);
        userBirth_tv.setOnClickListener(this);
        userWorkType_tv = findViewById(R.id.userWorkType_edit);
        completeEdit = findViewById(R.id.completeEdit);
        userWorkType_tv.setOnClickListener(this);
        completeEdit.setOnClickListener(this);
        // The request only starts here and its result arrives later. The work-type list below is
        // read only when the dialog is opened, so filling it afterwards is enough.
        initData();
        workTypeData.add(new WorktypeBean("高处作业", 292));
        workTypeData.add(new WorktypeBean("焊接与热切割作业", 293));
        workTypeData.add(new WorktypeBean("电工作业", 294));
        workTypeData.add(new WorktypeBean("制冷与空调作业", 295));
        workTypeData.add(new WorktypeBean("危化主要负责人", 296));
        workTypeData.add(new WorktypeBean("危化安全生产管理人员", 297));
    }

    private void initData() {
        RequestClient.getUserInfo(new VolleyRequestListener<PersonInfoResponse>() {
            @Override
            public void onSuccess(PersonInfoResponse response) throws IOException {
                userName_edit.setText(response.name);
                userNum_edit.setText(response.mobilePhone);
                userEmail_edit.setText(response.email);
                userAddress_edit.setText(response.address);
                // Concatenating with an empty string turns non-String fields into text. A null
                // field becomes the text "null".
                userSex_edit.setText(response.sex + "");
                userAge_edit.setText(response.age + "");
                userWorkType_tv.setText(response.workType + "");
                userSchool_edit.setText(response.school + "");
                userEducation_edit.setText(response.education + "");
                userMajor_edit.setText(response.major + "");
                userBirth_tv.setText(response.birthDate + "");
                // These are copied into fields so that submitting without reopening the picker or
                // dialog resends the loaded values.
                workType = response.workType;
                birth = response.birthDate;
            }

            @Override
            public void onNetError(VolleyError error) {
                HttpUtil.showErrorToast(error);
            }
        }, this);
    }

    public void changeInfo() {
        // Eight text fields are required. Major is read but may be empty. Birth and work type come
        // from fields and are not checked here. For example, an empty age stops the submit with
        // the "please fill in everything" toast.
        if (TextUtils.isEmpty(userName_edit.getText().toString()) || TextUtils.isEmpty(userSex_edit.getText().toString())
        || TextUtils.isEmpty(userNum_edit.getText().toString()) || TextUtils.isEmpty(userEmail_edit.getText().toString())
                ||TextUtils.isEmpty(userAddress_edit.getText().toString())
                ||TextUtils.isEmpty(userSchool_edit.getText().toString())
                ||TextUtils.isEmpty(userEducation_edit.getText().toString())
                ||TextUtils.isEmpty(userAge_edit.getText().toString())
        ) {
            ViewUtil.showToast("请填写完整");
        } else {
            mDialog.show();
            String name = userName_edit.getText().toString();
            String sex = userSex_edit.getText().toString();
            String phone = userNum_edit.getText().toString();
            String email = userEmail_edit.getText().toString();
            String address = userAddress_edit.getText().toString();
            String school = userSchool_edit.getText().toString();
            String education = userEducation_edit.getText().toString();
            String major = userMajor_edit.getText().toString();
            String age = userAge_edit.getText().toString();
            // Argument order matters: person id, name, phone, email, address, work type, sex,
            // school, education, major, birth, age.
            RequestClient.changeUserInfo(SharePreferenceUtils.getPersonID(), name, phone, email, address, workType, sex, school,
                    education, major,birth, age, new VolleyRequestListener() {
                        @Override
                        public void onSuccess(Object response) throws IOException {
                            ViewUtil.showToast("更改信息成功");
                            // The message is only queued, so the progress dialog is dismissed
                            // before mHandler handles code 2 and finishes the activity.
                            mHandler.sendEmptyMessage(2);
                            mDialog.dismiss();
                        }

                        @Override
                        public void onNetError(VolleyError error) {
                            HttpUtil.showErrorToast(error);
                            // On failure the progress dialog is closed and the screen stays open
                            // so the user can retry.
                            mDialog.dismiss();
                        }
                    }, this);
        }
    }

    /**
     * Formats picked dates as a four-digit year, a two-digit month and a two-digit day joined by
     * hyphens. The same text is stored in `birth` and displayed.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userBirth_edit:
                TimePickerView pickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        try {
                            Log.e(TAG, "onTimeSelect:   " + simpleDateFormat.format(date));
                            // The formatted string, not the Date, is what changeInfo later
                            // submits.
                            birth = simpleDateFormat.format(date);
                            mHandler.sendEmptyMessage(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).setType(type)
                        .build();
                // The picker always opens on the current date, not on the stored birth date.
                pickerView.setDate(Calendar.getInstance());
                pickerView.show();
                break;
            case R.id.userWorkType_edit:
                showWorkTypeDialog();

                break;
            case R.id.completeEdit:
                changeInfo();
                break;
            case R.id.backText:
                EditUserInfoActivity.this.finish();
                break;
        }
    }


    /**
     * Message codes: 0 means a work type was chosen, so the dialog closes and the label is
     * refreshed. 1 refreshes the birth label. 2 closes the screen after a successful save. Code 0
     * uses bottomDialog, which is only posted from a row in a dialog that showWorkTypeDialog has
     * already created.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://工种
                    bottomDialog.dismiss();
                    userWorkType_tv.setText("" + workType);
                    break;
                case 1://生日
                    userBirth_tv.setText("" + birth);
                    break;
                case 2://完成
                    EditUserInfoActivity.this.finish();
                    break;
            }
        }
    };

    /**
     * Each call builds a new dialog and adapter. The content is stretched to the full screen width
     * and anchored to the bottom of the window.
     */
    private void showWorkTypeDialog() {
        bottomDialog = new Dialog(EditUserInfoActivity.this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.list_dialog, (ViewGroup) this.findViewById(R.id.layout_dialog));
        ListView myListView = contentView.findViewById(R.id.list_dialog);
        MyAdapter adapter = new MyAdapter(context);
        myListView.setAdapter(adapter);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
    }

    /**
     * Presents workTypeData as rows. The item id is just the row position.
     */
    class MyAdapter extends BaseAdapter {
        //用来导入布局
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            return workTypeData.size();
        }

        @Override
        public Object getItem(int position) {
            return workTypeData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled. A new view is inflated only when none is supplied, and its
            // TextView is cached in a ViewHolder tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_worktype, null);
                holder.name = (TextView) convertView.findViewById(R.id.item_workType);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText("" + workTypeData.get(position).getTypeName());
            // The click listener is re-set on every bind, so a recycled row reports its current
            // position rather than the one it was first built for.
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG, "onClick: =====" + workTypeData.get(position).getTypeName());
                    // Only the display name is kept as the selection. The paired integer is not
                    // used anywhere on this screen.
                    workType = workTypeData.get(position).getTypeName();
                    mHandler.sendEmptyMessage(0);
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView name;
        }
    }
}
