/*
 * Shows the lessons under one parent item, whose id arrives as the "id" extra, and offers an exam
 * button in the title bar. onCreate reads the id, findView wires the title bar, the
 * pull-to-refresh header and the adapter, and initData loads the lesson list into mList, which the
 * adapter draws. onResume and every pull run the same load again. Binding or tapping a row updates
 * the stored service id and the canTest flag, and onClick reads both when the exam button is
 * tapped; tapping a lesson opens its chapters.
 */
package com.garvevo.GarveVo.ui.lessons;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garvevo.GarveVo.R;
import com.garvevo.GarveVo.net.HttpUtil;
import com.garvevo.GarveVo.net.RequestClient;
import com.garvevo.GarveVo.net.Response.ExamResponse;
import com.garvevo.GarveVo.net.Response.LessonListResponse;
import com.garvevo.GarveVo.net.VolleyRequestListener;
import com.garvevo.GarveVo.ui.BaseActivity;
import com.garvevo.GarveVo.utils.SharePreferenceUtils;
import com.garvevo.GarveVo.utils.ViewUtil;
import com.iznet.libraries.adapter.CommonAdapter;
import com.iznet.libraries.adapter.ViewHolder;
import com.iznet.libraries.refresh.PtrClassicDefaultHeader;
import com.iznet.libraries.refresh.PtrDefaultHandler;
import com.iznet.libraries.refresh.PtrFrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChildClassActivity extends BaseActivity {

    /**
     * Parent id from the launching intent. It is 0 when the extra is missing, and it is sent
     * unchanged to the lesson-list request.
     */
    private int id;

    private TextView backText;

    private TextView righttext;
    //课程名称
    private CommonAdapter<LessonListResponse.ServicesEntity> mAdapter;
    /**
     * The adapter is bound to this same list object. It is cleared and refilled in place, so
     * notifyDataSetChanged is enough to redraw.
     */
    private List<LessonListResponse.ServicesEntity> mList = new ArrayList<>();

    private ListView listView;

    protected PtrClassicDefaultHeader mPtrClassicHeader;
    private PtrFrameLayout ptrFrameLayout;
    /**
     * Starts false, so until the lesson of the stored service id has been bound or tapped a tap on
     * the exam button takes the "cannot test" path and closes this screen.
     */
    private boolean canTest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_class_list);
        id = getIntent().getIntExtra("id", 0);
        // findView must run before initData, because the request callbacks use mAdapter and
        // ptrFrameLayout, which findView creates.
        findView();
        initData();

    }

    private void initData() {
        // The dialog is shown on every load, including pulls and onResume, and both callbacks
        // dismiss it.
        mDialogHelper.show();
        RequestClient.LessonList(id, new VolleyRequestListener<LessonListResponse>() {
            @Override
            public void onSuccess(LessonListResponse response) throws IOException {
                mDialogHelper.dismiss();
                // A null response or service list keeps the previous rows instead of clearing
                // them. The adapter is still notified and the refresh header is still completed.
                if (response == null || response.services == null) {
                } else {
                    mList.clear();
                    mList.addAll(response.services);
                }
                mAdapter.notifyDataSetChanged();
                ptrFrameLayout.refreshComplete();
            }

            @Override
            public void onNetError(VolleyError error) {
                mDialogHelper.dismiss();
                ptrFrameLayout.refreshComplete();
            }
        }, this);
    }

    private void findView() {
        setTitle(getResources().getString(R.string.classTitle), true);
        backText = (TextView) findViewById(R.id.backText);
        backText.setOnClickListener(this);
        righttext = (TextView) findViewById(R.id.rightText);
        righttext.setText("进入考试");
        righttext.setTextColor(getResources().getColor(R.color.white));
        righttext.setVisibility(View.VISIBLE);
        // Clears any drawables on the shared title-bar text so that only the label shows.
        righttext.setCompoundDrawables(null, null, null, null);
        righttext.setOnClickListener(this);
        goToExam();

        listView = (ListView) findViewById(R.id.classList);
        ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptrFrameLayout);
        mPtrClassicHeader = new PtrClassicDefaultHeader(this);
        ptrFrameLayout.setHeaderView(mPtrClassicHeader);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicHeader);
        // A pull runs the same load as onCreate and onResume.
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                initData();
            }
        });
        mAdapter = new CommonAdapter<LessonListResponse.ServicesEntity>(this, mList, R.layout.item_lesson_list) {
            @Override
            public void convertView(ViewHolder viewHolder, final LessonListResponse.ServicesEntity item, int position) {
                TextView lessonNameText = viewHolder.getView(R.id.lessonNameText);
                lessonNameText.setMaxLines(2);
                lessonNameText.setText(item.serviceName);
                // The exam button joins the lesson last tapped, or the only one listed. Each load
                // rebinds its row, so canTest follows the server for that lesson.
                if (mList.size() == 1) {
                    SharePreferenceUtils.initServiceId(item.id);
                }
                // With several lessons, the stored id may have been set on an earlier visit. If no
                // listed lesson matches it, canTest keeps whatever value it had before.
                if (item.id == SharePreferenceUtils.getServiceId()) {
                    canTest = item.canTest;
                }

                TextView orderIdText = viewHolder.getView(R.id.orderIdText);
                // Lessons have no order number, so the order field of the shared row layout is
                // hidden.
                orderIdText.setVisibility(View.GONE);
                View lessonLayout = viewHolder.getView(R.id.lessonLayout);
                lessonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stored before the chapters open, so that after returning, row binding
                        // and the exam button both use this lesson.
                        SharePreferenceUtils.initServiceId(item.id);
                        canTest = item.canTest;
                        ChapterActivity.actionStart(ChildClassActivity.this, item.id);
                    }
                });
            }
        };
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first display sends the lesson-list
        // request twice.
        initData();
    }

    /**
     * @param context
     * @param id
     * @Description 开始跳转
     */
    public static void actionStart(Context context, int id) {
        Intent intent = new Intent(context, ChildClassActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backText:

                finish();
                break;
            case R.id.rightText:
                // When canTest is true, the exam is joined with the stored service id and person
                // id, and ExamActivity starts only if the join succeeds. A network error shows a
                // toast instead.
                if (canTest) {
                    int serviceId = SharePreferenceUtils.getServiceId();
                    int personID = SharePreferenceUtils.getPersonID();
                    RequestClient.join_exam(serviceId, personID, new VolleyRequestListener<ExamResponse>() {
                        @Override
                        public void onSuccess(ExamResponse response) throws IOException {
                            ExamActivity.actionStart(getApplication());

                        }

                        @Override
                        public void onNetError(VolleyError error) {
                            HttpUtil.showErrorToast(error);

                        }
                    }, this);
                }
                // The join request is asynchronous and its callbacks never change canTest. This
                // check therefore sees the same value as the one above, so only one of the two
                // branches runs.
                if (!canTest) {
                    ViewUtil.showToast("不能进行考试");
                    finish();
                }
                break;
        }
    }
}
