/*
 * Shows a single province entry that opens the city picker. It subscribes to FinishChooseEvent and
 * finishes when one arrives, so the whole chain of region screens can close together after a
 * choice.
 */
package com.garvevo.GarveVo.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.garvevo.GarveVo.R;
import com.garvevo.GarveVo.event.FinishChooseEvent;
import com.garvevo.GarveVo.ui.BaseActivity;

import de.greenrobot.event.EventBus;

public class RegisterPersonAddressActivity extends BaseActivity {

    private RelativeLayout province;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_person_address);
        EventBus.getDefault().register(this);
        findView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so a destroyed screen is no longer delivered
        // events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus finds this method by its name and calls it on the main thread.
     */
    public void onEventMainThread(FinishChooseEvent event) {
        finish();
    }

    private void findView() {
        setTitle("选择地区", true);
        province = (RelativeLayout) findViewById(R.id.province_address);
        province.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.province_address: {
                Intent it = new Intent(this, RegisterPersonCityActivity.class);
                startActivity(it);
                break;
            }
        }
    }
}
