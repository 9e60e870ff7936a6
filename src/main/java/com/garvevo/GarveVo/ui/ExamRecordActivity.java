/*
 * Lists the user's exam records. The adapter is bound to mList before the request starts, and the
 * response fills mList in place and refreshes the view. Each row shows the exam name and a status
 * label chosen from the exam score.
 */
package com.garvevo.GarveVo.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.garvevo.GarveVo.R;
import com.garvevo.GarveVo.net.RequestClient;
import com.garvevo.GarveVo.net.Response.ExamListResponse;
import com.garvevo.GarveVo.net.VolleyRequestListener;
import com.garvevo.GarveVo.utils.ViewUtil;
import com.iznet.libraries.adapter.CommonAdapter;
import com.iznet.libraries.adapter.ViewHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ExamRecordActivity extends BaseActivity {

    private ListView examlist;
    private CommonAdapter<ExamListResponse.PesBean> mAdapter;
    private List<ExamListResponse.PesBean> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_record);
        findView();
        initData();

    }

    private void findView() {

        setTitle("我的测试记录", true);
        examlist = (ListView) findViewById(R.id.examlist);
        mAdapter = new CommonAdapter<ExamListResponse.PesBean>(this, mList, R.layout.item_exam_list) {
            @Override
            public void convertView(ViewHolder viewHolder, ExamListResponse.PesBean item, int position) {
                viewHolder.setTextView(R.id.exam_title, item.name);
                // The test is strictly greater than 60: a score of 61 gets the first label, while
                // 60 or less gets the second.
                if (item.examScore > 60) {
                    viewHolder.setTextView(R.id.exam_state, "已完成");
                } else {
                    viewHolder.setTextView(R.id.exam_state, "未完成");
                }
            }
        };
        examlist.setAdapter(mAdapter);
    }

    private void initData() {
        RequestClient.examlist(new VolleyRequestListener<ExamListResponse>() {
            @Override
            public void onSuccess(ExamListResponse response) throws IOException {
                // Each response replaces the old contents; after a null response the list stays
                // empty.
                mList.clear();
                if (response != null && response.pes != null) {
                    mList.addAll(response.pes);
                }
                // The toast appears only for a null response or a null pes; an empty pes list
                // shows an empty list with no toast.
                if(response == null || response.pes==null){
                    ViewUtil.showToast("您还未参加考试");
                }

                mAdapter.notifyDataSetChanged();

            }

            // A network error changes nothing, so the list keeps whatever it held.
            @Override
            public void onNetError(VolleyError volleyError) {

            }
        }, this);
    }
}
