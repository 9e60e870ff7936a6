/*
 * Loads the towns of the county whose id arrives as the "id" extra, and lists them by name.
 * Tapping a row saves that town's name to preferences and shows the full path built from the
 * stored city and county. The "完成" text in the title bar broadcasts the action "broadcast.action"
 * with the joined address, posts FinishChooseEvent and finishes. findView runs before initData, so
 * the adapter exists before the request's callback can fill it.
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
import com.garvevo.GarveVo.net.Response.RegisterTownResponse;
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

public class RegisterPersonTownActivity extends BaseActivity {

    private ListView townlist;
    private CommonAdapter<RegisterTownResponse.RegionsBean> mAdapter;
    /**
     * This is the backing list shared with mAdapter; it is refilled in place so the adapter sees
     * new data after notifyDataSetChanged.
     */
    private List<RegisterTownResponse.RegionsBean> mList = new ArrayList<>();
    private TextView rightText;
    /**
     * Receivers must filter on this action string to get the chosen address.
     */
    public static final String action = "broadcast.action";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_person_town);
        findView();
        initData();
    }


    private void initData() {
        String countyId = getIntent().getStringExtra("id");
        // The extra must hold a decimal integer string; a missing or non-numeric value makes
        // Integer.valueOf throw NumberFormatException.
        int id = Integer.valueOf(countyId);
        RequestClient.getTownName(id, new VolleyRequestListener<RegisterTownResponse>() {
            @Override
            public void onSuccess(RegisterTownResponse response) throws IOException {
                // The list is cleared first so a repeated load does not duplicate rows. A null
                // response or null regions leaves the list empty.
                mList.clear();
                if (null != response && null != response.regions)
                    mList.addAll(response.regions);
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
        townlist = (ListView) findViewById(R.id.townlist);
        mAdapter = new CommonAdapter<RegisterTownResponse.RegionsBean>(this, mList, R.layout.item_townlist) {
            @Override
            public void convertView(ViewHolder viewHolder, RegisterTownResponse.RegionsBean item, int position) {
                viewHolder.setTextView(R.id.townName, item.name);
            }
        };
        townlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = mAdapter.getItem(position).name;
                // Only the town is saved here; the city and county in the toast are read back from
                // preferences.
                SharePreferenceUtils.initPersonTown(name);
                ViewUtil.showToast("你选择的是：江苏/" + SharePreferenceUtils.getPersonCity() + "/" + SharePreferenceUtils.getPersonCounty() + "/" + name);
            }
        });
        townlist.setAdapter(mAdapter);

        rightText = (TextView) findViewById(R.id.rightText);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("完成");
        rightText.setTextColor(getResources().getColor(R.color.white));
        // Removes the title bar's default icons so only the "完成" text shows.
        rightText.setCompoundDrawables(null, null, null, null);
        rightText.setOnClickListener(this);

    }

    public void onEventMainThread(FinishChooseEvent event) {
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rightText:

                Intent intent = new Intent(action);
                // Unlike the toast, the parts are joined with no separators, for example "江苏"
                // followed directly by the city, the county and the town.
                intent.putExtra("address", "江苏" + SharePreferenceUtils.getPersonCity() + SharePreferenceUtils.getPersonCounty() + SharePreferenceUtils.getPersonTown());
                sendBroadcast(intent);
                // Tells other subscribers to close as well before this screen finishes.
                EventBus.getDefault().post(new FinishChooseEvent());
                finish();

                break;


            default:
                break;
        }

    }


}
