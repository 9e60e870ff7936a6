/*
 * Offers six education levels as radio buttons and returns the first one picked. A selection
 * change maps the checked button to a label. The label is stored in preferences and returned with
 * result code 1000, and the screen then closes.
 */
package com.garvevo.GarveVo.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garvevo.GarveVo.R;
import com.garvevo.GarveVo.ui.BaseActivity;
import com.garvevo.GarveVo.utils.SharePreferenceUtils;
import com.garvevo.GarveVo.utils.ViewUtil;

public class RegisterPersonEduActivity extends BaseActivity {

    private RadioGroup radioEducation;
    private RadioButton radio_a, radio_b, radio_c, radio_d, radio_e, radio_f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_person_edu);
        findView();
    }

    private void findView() {
        setTitle("选择学历", true);
        radioEducation = (RadioGroup) findViewById(R.id.radioeducation);
        radio_a = (RadioButton) findViewById(R.id.radio_a);
        radio_b = (RadioButton) findViewById(R.id.radio_b);
        radio_c = (RadioButton) findViewById(R.id.radio_c);
        radio_d = (RadioButton) findViewById(R.id.radio_d);
        radio_e = (RadioButton) findViewById(R.id.radio_e);
        radio_f = (RadioButton) findViewById(R.id.radio_f);
        radioEducation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Stays null if the checked id matches none of the six buttons, and that null is
                // then returned and stored.
                String choseEdu = null;
                if (checkedId == R.id.radio_a) {
                    choseEdu = "中专";
                } else if (checkedId == R.id.radio_b) {
                    choseEdu = "高中";
                } else if (checkedId == R.id.radio_c) {
                    choseEdu = "大专";
                } else if (checkedId == R.id.radio_d) {
                    choseEdu = "本科";
                } else if (checkedId == R.id.radio_e) {
                    choseEdu = "硕士";
                } else if (checkedId == R.id.radio_f) {
                    choseEdu = "博士";
                }
                Intent intent = new Intent();
                intent.putExtra("edu", choseEdu);
                // 1000 matches the request code RegisterPersonActivity uses, so its label updates.
                setResult(1000, intent);
                ViewUtil.showToast("你选择的是：" + choseEdu);
                // check() in RegisterPersonActivity reads this stored value, not the returned
                // extra, when validating and submitting.
                SharePreferenceUtils.initPersonEdu(choseEdu);
                // The screen closes on the first selection change, so only one choice is ever made
                // per visit.
                finish();
            }
        });

    }
}
