/*
 * Loads the child regions of a fixed region id into a list. Tapping a row stores the city name in
 * preferences and opens the county picker with that city's id. Like the other region screens, it
 * finishes on FinishChooseEvent.
 */
package com.garvevo.GarveVo.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garvevo.GarveVo.R;
import com.garvevo.GarveVo.event.FinishChooseEvent;
import com.garvevo.GarveVo.net.HttpUtil;
import com.garvevo.GarveVo.net.RequestClient;
import com.garvevo.GarveVo.net.Response.RegisterCityResponse;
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

public class RegisterPersonCityActivity extends BaseActivity {

    private ListView citylist;
    private List<RegisterCityResponse.RegionsBean> mList = new ArrayList<>();
    private CommonAdapter<RegisterCityResponse.RegionsBean> mAdapter;
    // region id whose child regions (the cities) are loaded
    private int id = 1;
    private TextView cityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_person_city);
        EventBus.getDefault().register(this);
        findView();
        // findView must run first, because the request callback notifies mAdapter.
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

    /**
     * Loads only once, on create. A network error shows its message and leaves the list empty.
     */
    private void initData() {
        RequestClient.getCityName(id,new VolleyRequestListener<RegisterCityResponse>() {

            @Override
            public void onSuccess(RegisterCityResponse response) throws IOException {
                // Clearing first means a repeated load replaces the rows instead of appending
                // duplicates; a null response or region list leaves the list empty.
                mList.clear();
                if (response != null && response.regions != null){
                    mList.addAll(response.regions);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNetError(VolleyError error) {
                HttpUtil.showErrorToast(error);
            }
        },this);
    }

    private void findView() {
        setTitle("选择地区", true);
        citylist = (ListView) findViewById(R.id.citylist);
        // The adapter wraps mList itself, so changing mList and calling notifyDataSetChanged
        // refreshes the rows.
        mAdapter = new CommonAdapter<RegisterCityResponse.RegionsBean>(this,mList,R.layout.item_citylist) {
            @Override
            public void convertView(ViewHolder viewHolder, RegisterCityResponse.RegionsBean item, int position) {
                viewHolder.setTextView(R.id.cityName,item.name);
            }
        };
        citylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int cityId = mAdapter.getItem(position).id;
                String name = mAdapter.getItem(position).name;
                // Only the name is stored; RegisterPersonActivity later joins it into the address,
                // and the county toast reads it back.
                SharePreferenceUtils.initpersonCity(name);
                ViewUtil.showToast("你选择的是：江苏/" + name);
                Intent it = new Intent(getApplication(),RegisterPersonCounytActivity.class);
                // The id travels as a string; the county screen turns it back into an int with
                // Integer.valueOf.
                it.putExtra("id",String.valueOf(cityId));
                startActivity(it);
            }
        });
        citylist.setAdapter(mAdapter);
    }

}
