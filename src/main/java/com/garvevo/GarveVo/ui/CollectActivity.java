/*
 * Shows the user's favorite courses. onCreate binds an adapter to mList and then requests the
 * list. The success callback refills that same list, refreshes the adapter, and shows a toast when
 * nothing comes back.
 */
package com.garvevo.GarveVo.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.garvevo.GarveVo.R;
import com.garvevo.GarveVo.net.RequestClient;
import com.garvevo.GarveVo.net.Response.CollectListResponse;
import com.garvevo.GarveVo.net.VolleyRequestListener;
import com.garvevo.GarveVo.utils.ViewUtil;
import com.iznet.libraries.adapter.CommonAdapter;
import com.iznet.libraries.adapter.ViewHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CollectActivity extends BaseActivity {

    private ListView collectList;
    private CommonAdapter<CollectListResponse.ListFavoriteBean> mAdapter;
    /**
     * mAdapter shares this list, so it must be changed in place with clear and addAll; if it were
     * replaced, the adapter would keep showing the old list.
     */
    private List<CollectListResponse.ListFavoriteBean> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        findView();
        // findView runs first so that mAdapter exists before any response arrives and calls
        // notifyDataSetChanged.
        initData();
    }

    private void initData() {
        RequestClient.collectlist(new VolleyRequestListener<CollectListResponse>() {
            @Override
            public void onSuccess(CollectListResponse response) throws IOException {
                // The list is cleared even when the response or its list_favorite is null, so such
                // a response leaves an empty list and triggers the toast below.
                mList.clear();
                if (response != null && response.list_favorite != null) {
                    mList.addAll(response.list_favorite);
                }
                mAdapter.notifyDataSetChanged();
                if (mList.size() == 0) {
                    ViewUtil.showToast("您还未收藏课程");
                }
            }

            // A network error leaves the list and the adapter as they were.
            @Override
            public void onNetError(VolleyError volleyError) {

            }
        }, this);
    }

    private void findView() {

        setTitle("我收藏的课程", true);
        collectList = (ListView) findViewById(R.id.listv_collect);
        mAdapter = new CommonAdapter<CollectListResponse.ListFavoriteBean>(this, mList, R.layout.collectadapter) {
            @Override
            public void convertView(ViewHolder viewHolder, CollectListResponse.ListFavoriteBean item, int position) {
                // Each row shows only the product name of its favorite entry.
                viewHolder.setTextView(R.id.title_collect, item.productName);

            }
        };
        collectList.setAdapter(mAdapter);
    }

}
