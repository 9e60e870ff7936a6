/*
 * Shows a pull-to-refresh news list. findView sets up the refresh header and a CommonAdapter
 * backed by mList, and tapping a row opens NewsDetailActivity with that item's ID. initData runs
 * once after the view exists and again on each pull. It replaces mList from the response, notifies
 * the adapter and ends the refresh in both success and error.
 */
package com.garvevo.GarveVo.ui.news;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.garvevo.GarveVo.R;
import com.garvevo.GarveVo.net.HttpUtil;
import com.garvevo.GarveVo.net.RequestClient;
import com.garvevo.GarveVo.net.Response.NewsResponse;
import com.garvevo.GarveVo.net.VolleyRequestListener;
import com.garvevo.GarveVo.ui.BaseFragment;
import com.iznet.libraries.adapter.CommonAdapter;
import com.iznet.libraries.adapter.ViewHolder;
import com.iznet.libraries.refresh.PtrClassicDefaultHeader;
import com.iznet.libraries.refresh.PtrDefaultHandler;
import com.iznet.libraries.refresh.PtrFrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends BaseFragment {

    private ListView newsList;
    private PtrFrameLayout newsFrameLayout;
    private CommonAdapter<NewsResponse.TopNewsBean> mAdapter;
    /**
     * Owned by this fragment and handed to the adapter, so any change must be followed by
     * notifyDataSetChanged.
     */
    private List<NewsResponse.TopNewsBean> mList = new ArrayList<>();
    protected PtrClassicDefaultHeader mPtrNewsHeader;

    public static NewsFragment newInstance() {
        return new NewsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_news, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findView must run first because initData's callback uses mAdapter and newsFrameLayout.
        findView();
        initData();

    }

    private void findView() {
        setTitle("新闻资讯", false);
        newsList = (ListView) getView().findViewById(R.id.newsList);
        newsFrameLayout = (PtrFrameLayout) getView().findViewById(R.id.newsFrameLayout);
        mPtrNewsHeader = new PtrClassicDefaultHeader(getActivity());
        // The header is set as the layout's header view and also added as a UI handler, so it both
        // shows and animates the pull state.
        newsFrameLayout.setHeaderView(mPtrNewsHeader);
        newsFrameLayout.addPtrUIHandler(mPtrNewsHeader);
        newsFrameLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads the whole list through the same path as the first load.
                initData();
            }
        });
        mAdapter = new CommonAdapter<NewsResponse.TopNewsBean>(getActivity(), mList, R.layout.item_news) {

            @Override
            public void convertView(ViewHolder viewHolder, final NewsResponse.TopNewsBean item, int position) {
                viewHolder.setTextView(R.id.title_news, item.title);
                // Each row shows the title and a date with a fixed source label in front, the same
                // format used on the detail screen.
                viewHolder.setTextView(R.id.date_publish, "安培网   " + item.lastUpdate);
                View newsLayout = viewHolder.getView(R.id.newsLayout);
                newsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes only the item's ID; the detail screen fetches the full content
                        // itself.
                        NewsDetailActivity.actionStart(getActivity(), item.id);
                    }
                });
            }
        };
        newsList.setAdapter(mAdapter);

    }

    private void initData() {
        RequestClient.getNews(new VolleyRequestListener<NewsResponse>() {
            @Override
            public void onSuccess(NewsResponse response) throws IOException {

                // The list is cleared before the status check, so a response with status false
                // leaves an empty list.
                mList.clear();

                if (response.status) {
                    mList.addAll(response.topNews);
                }
                mAdapter.notifyDataSetChanged();
                // Called on both success and error, so the refresh header always stops spinning.
                newsFrameLayout.refreshComplete();
            }

            @Override
            public void onNetError(VolleyError error) {
                HttpUtil.showErrorToast(error);
                newsFrameLayout.refreshComplete();
            }
        }, this);
    }


    @Override
    public void onClick(View v) {

    }
}
