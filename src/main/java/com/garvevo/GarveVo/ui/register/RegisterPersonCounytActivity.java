/*
 * Loads the counties under the city whose id arrives in the "id" extra. Tapping one stores its
 * name in preferences and opens the town picker with the county id. It finishes when
 * FinishChooseEvent is posted.
 */
package com.garvevo.GarveVo.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.garvevo.GarveVo.R;
import com.garvevo.GarveVo.event.FinishChooseEvent;
import com.garvevo.GarveVo.net.HttpUtil;
import com.garvevo.GarveVo.net.RequestClient;
import com.garvevo.GarveVo.net.Response.RegisterCountyResponse;
import com.garvevo.GarveVo.net.VolleyRequestListener;
import com.garvevo.GarveVo.ui.BaseActivity;
import com.garvevo.GarveVo.utils.SharePreferenceUtils;
import com.garvevo.GarveVo.utils.ViewUtil;
import com.iznet.libraries.adapter.CommonAdapter;
import com.iznet.libraries.adapter.ViewHolder;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RegisterPersonCounytActivity extends BaseActivity {

    private ListView countylist;
    private List<RegisterCountyResponse.RegionsBean> mList = new ArrayList<>();
    private CommonAdapter<RegisterCountyResponse.RegionsBean> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_person_counyt);
        // Registered for the screen's whole life so a completed choice further down the chain can
        // close this screen too.
        EventBus.getDefault().register(this);
        findView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        finish();
    }

    public void onEventMainThread(FinishChooseEvent event) {
        finish();
    }

    private void initData() {
        String cityId = getIntent().getStringExtra("id");
        // Parses the string extra set by the city screen, for example "12" becomes 12. A missing
        // extra makes Integer.valueOf throw NumberFormatException.
        int id = Integer.valueOf(cityId);
        RequestClient.getCountyName(id, new VolleyRequestListener<RegisterCountyResponse>() {
            @Override
            public void onSuccess(RegisterCountyResponse response) throws IOException {
                // Cleared before refilling; a null response or null region list leaves the list
                // empty.
                mList.clear();
                if (response != null && response.regions != null) {
                    mList.addAll(response.regions);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNetError(VolleyError error) {
                HttpUtil.showErrorToast(error);
            }
        }, this);

    }

    private void findView() {
        setTitle("选择地区", true);
        countylist = (ListView) findViewById(R.id.countylist);
        mAdapter = new CommonAdapter<RegisterCountyResponse.RegionsBean>(this, mList, R.layout.item_countylist) {
            @Override
            public void convertView(ViewHolder viewHolder, RegisterCountyResponse.RegionsBean item, int position) {
                viewHolder.setTextView(R.id.countyName, item.name);
            }
        };
        countylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int countyId = mAdapter.getItem(position).id;
                String name = mAdapter.getItem(position).name;
                // Stored for the final address, after the city name the previous screen saved.
                SharePreferenceUtils.initPersonCounty(name);
                // The toast's city part is read from preferences, so it shows whatever city the
                // city screen last stored.
                ViewUtil.showToast("你选择的是：江苏/" + SharePreferenceUtils.getPersonCity() + "/" + name);
                Intent it = new Intent(getApplication(), RegisterPersonTownActivity.class);
                // Sent as a string, matching how this screen itself receives its id.
                it.putExtra("id", String.valueOf(countyId));
                startActivity(it);
            }
        });
        countylist.setAdapter(mAdapter);
    }
}
