/*
 * Searches companies by the typed text and lets the user pick one. The search button sends the
 * latest text to getCompanyList and refreshes the list from the reply. A tapped row stores the
 * company id in preferences and returns the company name with result code 1002 to
 * RegisterPersonActivity, then closes.
 */
package com.garvevo.GarveVo.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garvevo.GarveVo.R;
import com.garvevo.GarveVo.net.HttpUtil;
import com.garvevo.GarveVo.net.RequestClient;
import com.garvevo.GarveVo.net.Response.RegisterCompanyList;
import com.garvevo.GarveVo.net.VolleyRequestListener;
import com.garvevo.GarveVo.ui.BaseActivity;
import com.garvevo.GarveVo.utils.SharePreferenceUtils;
import com.garvevo.GarveVo.utils.ViewUtil;
import com.iznet.libraries.adapter.CommonAdapter;
import com.iznet.libraries.adapter.ViewHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RegisterPersonCompanyActivity extends BaseActivity {

    private ListView companylist;
    private TextView search;
    private EditText inputcom;
    /**
     * Updated on every text change; until the first edit it is null, and a search tap then passes
     * null to the request.
     */
    String input;
    private List<RegisterCompanyList.CompanyBean> mList = new ArrayList<>();
    private CommonAdapter<RegisterCompanyList.CompanyBean> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_person_company);
        findView();
    }

    /**
     * Runs only when search is tapped. Each success replaces the list, while a network error empties
     * it and shows its message.
     */
    private void initData() {
        RequestClient.getCompanyList(input, new VolleyRequestListener<RegisterCompanyList>() {
            @Override
            public void onSuccess(RegisterCompanyList response) throws IOException {
                mList.clear();
                if (response != null && response.company != null){
                    mList.addAll(response.company);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNetError(VolleyError error) {
                // Also empties the list on failure, so stale results from an earlier search are
                // not left showing.
                mList.clear();
                mAdapter.notifyDataSetChanged();
                HttpUtil.showErrorToast(error);
            }
        },this);
    }

    private void findView() {
        setTitle("选择公司", true);
        inputcom = (EditText) findViewById(R.id.registercompany);
        inputcom.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                input = inputcom.getText().toString();

            }
        });
        search = (TextView) findViewById(R.id.searchcompany);
        search.setOnClickListener(this);

        companylist = (ListView) findViewById(R.id.companylist);
        // Backed by mList directly, so clearing or filling mList and notifying updates the rows.
        mAdapter = new CommonAdapter<RegisterCompanyList.CompanyBean>(this,mList,R.layout.item_companylist) {
            @Override
            public void convertView(ViewHolder viewHolder, RegisterCompanyList.CompanyBean item, int position) {
                viewHolder.setTextView(R.id.company_list,item.comName);
            }
        };
        companylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int companyId = mAdapter.getItem(position).id;
                // The id is what check() later validates and submits; the name is passed back only
                // for display.
                SharePreferenceUtils.initPersonCompanyId(companyId);
                Intent intent = new Intent();
                intent.putExtra("companyname", mAdapter.getItem(position).comName);
                // The result must be set before finish(); 1002 matches the request code
                // RegisterPersonActivity uses. Leaving without a tap returns RESULT_CANCELED and
                // changes nothing.
                setResult(1002, intent);
                ViewUtil.showToast("你选择了："+mAdapter.getItem(position).comName);
                finish();
            }
        });
        companylist.setAdapter(mAdapter);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.searchcompany:{
                initData();
                break;
            }
        }
    }
}
