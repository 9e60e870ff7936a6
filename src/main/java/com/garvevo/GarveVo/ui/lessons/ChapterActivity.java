/*
 * Shows the chapters of the course whose id arrives in the intent, as a grid. It fills the grid
 * from RequestClient.ChapterList while a progress dialog is up, and a tapped cell opens
 * ChapterDetailActivity for that chapter. The list is reloaded on every resume.
 */
package com.garvevo.GarveVo.ui.lessons;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.android.volley.VolleyError;
import com.garvevo.GarveVo.R;
import com.garvevo.GarveVo.net.RequestClient;
import com.garvevo.GarveVo.net.Response.ChapterResponse;
import com.garvevo.GarveVo.net.VolleyRequestListener;
import com.garvevo.GarveVo.ui.BaseActivity;
import com.iznet.libraries.adapter.CommonAdapter;
import com.iznet.libraries.adapter.ViewHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChapterActivity extends BaseActivity {

    private GridView gridView;
    private CommonAdapter<ChapterResponse.ChaptersEntity> mAdapter;
    private List<ChapterResponse.ChaptersEntity> mList = new ArrayList<>();
    /**
     * Defaults to 0 when the caller passed no "id" extra, and a request is still made with it.
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_cherst);
        id = getIntent().getIntExtra("id", 0);

        findView();
        // onResume follows onCreate, so a first launch requests the list twice; clearing in
        // onSuccess keeps the rows from doubling.
        initData();
    }

    private void initData() {
        mDialogHelper.show();
        RequestClient.ChapterList(id, new VolleyRequestListener<ChapterResponse>() {
            @Override
            public void onSuccess(ChapterResponse response) throws IOException {
                mDialogHelper.dismiss();
                // Clearing before adding makes each load replace the rows; a null response or a
                // missing chapters list leaves the grid empty.
                mList.clear();
                if (response != null
                        && response.chapters != null) {
                    mList.addAll(response.chapters);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNetError(VolleyError error) {
                // On a network error the dialog closes and the previously shown chapters stay.
                mDialogHelper.dismiss();
            }
        }, this);
    }


    private void findView() {
        setTitle("课程章节", Boolean.TRUE);
        goToExam();
        gridView = (GridView) findViewById(R.id.series_list_view);
        // The adapter is built over mList, which initData refills and then signals with
        // notifyDataSetChanged.
        mAdapter = new CommonAdapter<ChapterResponse.ChaptersEntity>(this, mList, R.layout.item_series_list) {
            @Override
            public void convertView(ViewHolder viewHolder, final ChapterResponse.ChaptersEntity item, int position) {
                // Numeric counts are concatenated with "" because the holder sets text from a
                // String.
                viewHolder.setTextView(R.id.series_course_count_value, item.contentNum + "");
                viewHolder.setTextView(R.id.series_index_value, "章节" + item.chapterOrder);
                viewHolder.setTextView(R.id.series_name_value, item.chapterName);
                viewHolder.setTextView(R.id.series_course_learned_value, item.learnedNum + "");
                View itemLayout = viewHolder.getView(R.id.itemLayout);
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // item is final, so each cell's listener opens the chapter that cell was
                        // bound to.
                        ChapterDetailActivity.actionStart(ChapterActivity.this, item.id);
                    }
                });
            }
        };
        gridView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    /**
     * The id given here is read back in onCreate under the same "id" key.
     */
    public static void actionStart(Context context, int id) {
        Intent intent = new Intent(context, ChapterActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }


}
