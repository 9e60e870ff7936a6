/*
 * Fetches the practitioner type dictionary through RequestClient.gettypeList and lists each
 * entry's value. Tapping a row saves that entry's id in preferences, returns its value under the
 * "type" extra with result code 1001, and finishes. findView runs before initData, so the adapter
 * exists before the request's callback refreshes it.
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
import com.garvevo.GarveVo.net.HttpUtil;
import com.garvevo.GarveVo.net.RequestClient;
import com.garvevo.GarveVo.net.Response.TypeListResponse;
import com.garvevo.GarveVo.net.VolleyRequestListener;
import com.garvevo.GarveVo.ui.BaseActivity;
import com.garvevo.GarveVo.utils.SharePreferenceUtils;
import com.garvevo.GarveVo.utils.ViewUtil;
import com.iznet.libraries.adapter.CommonAdapter;
import com.iznet.libraries.adapter.ViewHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RegisterPersonTypeActivity extends BaseActivity {
    private ListView personType;
    private TextView person_type;
    private CommonAdapter<TypeListResponse.DicsBean> mAdapter;
    /**
     * The adapter's backing list, refilled in place on each successful load.
     */
    private List<TypeListResponse.DicsBean> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_person_type);
        findView();
        initData();
    }

    private void findView() {
        setTitle("选择从业人员类型", true);
        personType = (ListView) findViewById(R.id.regtypelist);
        mAdapter = new CommonAdapter<TypeListResponse.DicsBean>(this, mList, R.layout.item_typelist) {
            @Override
            public void convertView(ViewHolder viewHolder, TypeListResponse.DicsBean item, int position) {
                viewHolder.setTextView(R.id.typelist, item.value);
            }
        };
        personType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The numeric id goes to preferences and the display value goes back to the
                // caller; the caller identifies this reply by the code 1001.
                int typeId = mAdapter.getItem(position).id;
                SharePreferenceUtils.initPersonTypeId(typeId);
                Intent intent = new Intent();
                intent.putExtra("type",mAdapter.getItem(position).value);
                setResult(1001,intent);

                ViewUtil.showToast("你选择的是：" + mAdapter.getItem(position).value);
                finish();
            }
        });
        personType.setAdapter(mAdapter);
    }

    private void initData() {
        RequestClient.gettypeList(new VolleyRequestListener<TypeListResponse>() {
            @Override
            public void onSuccess(TypeListResponse response) throws IOException {
                // The list is cleared before adding, so repeated loads don't duplicate rows. A
                // null response or null dics leaves the list empty.
                mList.clear();
                if (null != response && null != response.dics)
                    mList.addAll(response.dics);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNetError(VolleyError error) {
                HttpUtil.showErrorToast(error);
            }
        }, this);
    }
}
