/*
 * Lists the contents of the chapter whose id arrives in the intent. Each row shows the content's
 * name, duration and state, with a checked icon only for the state "已学". The list comes from
 * RequestClient.ChapterDetail behind a progress dialog and is reloaded on every resume. Tapping a
 * row saves the content id through SharePreferenceUtils and opens JCVideoActivity for it.
 */
package com.garvevo.GarveVo.ui.lessons;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garvevo.GarveVo.R;
import com.garvevo.GarveVo.net.RequestClient;
import com.garvevo.GarveVo.net.Response.ChapterDetailListResponse;
import com.garvevo.GarveVo.net.VolleyRequestListener;
import com.garvevo.GarveVo.ui.BaseActivity;
import com.garvevo.GarveVo.utils.SharePreferenceUtils;
import com.iznet.libraries.adapter.CommonAdapter;
import com.iznet.libraries.adapter.ViewHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChapterDetailActivity extends BaseActivity {

    private ListView listView;
    private TextView righttext;
    private CommonAdapter<ChapterDetailListResponse.ContentsEntity> mAdapter;
    private List<ChapterDetailListResponse.ContentsEntity> mList = new ArrayList<>();
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_list_detail);
        // A missing "id" extra yields 0, which is still sent to the server.
        id = getIntent().getIntExtra("id", 0);

        findView();
        // Because onResume also calls initData, a first launch loads the list twice; the clear in
        // onSuccess keeps rows from repeating.
        initData();
    }

    private void initData() {
        mDialogHelper.show();
        RequestClient.ChapterDetail(id, new VolleyRequestListener<ChapterDetailListResponse>() {
            @Override
            public void onSuccess(ChapterDetailListResponse response) throws IOException {
                mDialogHelper.dismiss();
                // Each load replaces the rows, and a null response or a missing contents list
                // leaves the list empty.
                mList.clear();
                if (response != null
                        && response.contents != null) {
                    mList.addAll(response.contents);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNetError(VolleyError error) {
                // A network error only closes the dialog, keeping whatever rows were shown before.
                mDialogHelper.dismiss();
            }
        }, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void findView() {
        setTitle("课程章节", Boolean.TRUE);
        // The header's right-hand text and its drawables are removed, so this screen shows no
        // action there.
        righttext = (TextView) findViewById(R.id.rightText);
        righttext.setVisibility(View.GONE);
        righttext.setCompoundDrawables(null, null, null, null);
        listView = (ListView) findViewById(R.id.listView);
        mAdapter = new CommonAdapter<ChapterDetailListResponse.ContentsEntity>(this, mList, R.layout.item_chapter_list) {
            @Override
            public void convertView(ViewHolder viewHolder, final ChapterDetailListResponse.ContentsEntity item, int position) {
                viewHolder.setTextView(R.id.nameText, item.contentName);
                viewHolder.setTextView(R.id.timeText, item.videoDuration);
                viewHolder.setTextView(R.id.statueText, item.state);
                TextView statueText = (TextView) viewHolder.getView(R.id.statueText);
                // Only the exact state "已学" gets the checked icon and any other value gets the
                // unchecked one; state must be non-null since equals is called on it.
                if (item.state.equals("已学")) {
                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_checked);
                    // setCompoundDrawables draws using the drawable's own bounds, so without
                    // setBounds the icon would have zero size.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    statueText.setCompoundDrawables(drawable, null, null, null);
                } else {
                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_unchecked);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    statueText.setCompoundDrawables(drawable, null, null, null);
                }
                View itemLayout = viewHolder.getView(R.id.itemLayout);
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The content id is stored before the video screen starts, so it is
                        // already saved when that screen opens.
                        SharePreferenceUtils.initContentId(item.id);
                        JCVideoActivity.actionStart(ChapterDetailActivity.this, item.id);
                    }
                });
            }
        };
        listView.setAdapter(mAdapter);
    }

    /**
     * Callers pass the chapter id, which onCreate reads back under "id".
     */
    public static void actionStart(Context context, int id) {
        Intent intent = new Intent(context, ChapterDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }


}
