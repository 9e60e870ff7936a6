/*
 * Lists the user's orders, drawn from four response lists, and lets the user open the lessons of
 * an order or start group study from the title bar. onViewCreated calls findView, which wires the
 * host activity's title bar, the pull-to-refresh header and the adapter over mList, and then
 * initData requests the orders. On success, one task on MyApplication.executor tags each order
 * with per and value flags and collects the orders into a local list. A second task posts the swap
 * into mList, together with the adapter notify, to the list view's thread. Tapping a row stores
 * the order's oid and opens ChildClassActivity for its pid.
 */
package com.garvevo.GarveVo.ui.lessons;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garvevo.GarveVo.R;
import com.garvevo.GarveVo.config.MyApplication;
import com.garvevo.GarveVo.net.HttpUtil;
import com.garvevo.GarveVo.net.RequestClient;
import com.garvevo.GarveVo.net.Response.OrderListResponse;
import com.garvevo.GarveVo.net.VolleyRequestListener;
import com.garvevo.GarveVo.ui.BaseFragment;
import com.garvevo.GarveVo.ui.MainActivity;
import com.garvevo.GarveVo.ui.luyouqi.Luyouqi;
import com.garvevo.GarveVo.utils.SharePreferenceUtils;
import com.iznet.libraries.adapter.CommonAdapter;
import com.iznet.libraries.adapter.ViewHolder;
import com.iznet.libraries.refresh.PtrClassicDefaultHeader;
import com.iznet.libraries.refresh.PtrDefaultHandler;
import com.iznet.libraries.refresh.PtrFrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ClassFragment extends BaseFragment {
    private TextView rightText;

    private LinearLayout endstudy;

    private CommonAdapter<OrderListResponse.OrderEntity> mAdapter;
    /**
     * The same list object is bound to mAdapter. It is cleared and refilled only inside the
     * runnable posted to ptrFrameLayout.
     */
    private List<OrderListResponse.OrderEntity> mList = new ArrayList<>();

    private ListView classList;
    protected PtrClassicDefaultHeader mPtrClassicHeader;
    private PtrFrameLayout ptrFrameLayout;

    public static ClassFragment newInstance() {
        return new ClassFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is shared with ChildClassActivity, which looks up the same ptrFrameLayout and
        // classList ids.
        return inflater.inflate(R.layout.fragment_class_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findView needs getView(), which is only available after onCreateView returns, so it is
        // called here and not in onCreate.
        findView();
        initData();
        // onViewCreated already runs on the UI thread, so this notify runs at once, before any
        // response arrives, and draws mList as it stands (empty on first creation).
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    private void initData() {
        RequestClient.OrderList(new VolleyRequestListener<OrderListResponse>() {
            @Override
            public void onSuccess(final OrderListResponse response) throws IOException {
                // Filled in the background and shown on the UI thread, so the list never sees it
                // change without a notify.
                final List<OrderListResponse.OrderEntity> rows = new ArrayList<>();
                // With a null response the tagging is skipped and rows stays empty.
                if (response != null) {

                    MyApplication.executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // The order of the four loops sets the row order: order4per_unvalid,
                            // order4per_valid, order_unvalid, then order_valid. With 2, 1, 0 and 3
                            // entries, the list shows 6 rows in that order. Each of the four lists
                            // must be non-null, because size() is called on it.
                            if (response.order4per_unvalid.size() > 0) {
                                for (int i = 0; i < response.order4per_unvalid.size(); i++) {
                                    // per is set to true for the two order4per lists and false for
                                    // the other two. value is set to true for the two valid lists
                                    // and false for the two unvalid ones.
                                    response.order4per_unvalid.get(i).setPer(true);
                                    response.order4per_unvalid.get(i).setValue(false);
                                    rows.add(response.order4per_unvalid.get(i));
                                }
                            }
                            if (response.order4per_valid.size() > 0) {
                                for (int i = 0; i < response.order4per_valid.size(); i++) {
                                    response.order4per_valid.get(i).setPer(true);
                                    response.order4per_valid.get(i).setValue(true);
                                    rows.add(response.order4per_valid.get(i));
                                }
                            }
                            if (response.order_unvalid.size() > 0) {
                                for (int i = 0; i < response.order_unvalid.size(); i++) {
                                    response.order_unvalid.get(i).setPer(false);
                                    response.order_unvalid.get(i).setValue(false);
                                    rows.add(response.order_unvalid.get(i));
                                }
                            }
                            if (response.order_valid.size() > 0) {
                                for (int i = 0; i < response.order_valid.size(); i++) {
                                    response.order_valid.get(i).setPer(false);
                                    response.order_valid.get(i).setValue(true);
                                    rows.add(response.order_valid.get(i));
                                }
                            }
                        }
                    });


                }
                // This runs whether or not the response was null, on the UI thread once the single
                // executor has filled the rows. A null response leaves the previous rows in place.
                MyApplication.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // post runs the swap on the view's UI thread, which is where the adapter's
                        // list and the list view may be changed.
                        ptrFrameLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                // mList is replaced only for a non-null response. A response whose
                                // four lists are all empty clears the screen.
                                if (response != null) {
                                    mList.clear();
                                    mList.addAll(rows);
                                }
                                mAdapter.notifyDataSetChanged();
                                ptrFrameLayout.refreshComplete();
                            }
                        });
                    }
                });
            }

            @Override
            public void onNetError(VolleyError error) {
                // A network error keeps the current rows and only completes the refresh header.
                HttpUtil.showErrorToast(error);
                ptrFrameLayout.refreshComplete();
            }
        }, this);

    }

    private void findView() {
        setTitle(getResources().getString(R.string.classTitle), false);
        // The title-bar views belong to the host activity's layout, so they are found through
        // getActivity(), and their clicks go to this fragment's onClick.
        rightText = (TextView) getActivity().findViewById(R.id.rightText);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("集体学习");
        rightText.setTextColor(getResources().getColor(R.color.white));
        rightText.setCompoundDrawables(null, null, null, null);
        rightText.setOnClickListener(this);
        endstudy = (LinearLayout) getActivity().findViewById(R.id.endstudy);

        // The refresh frame and the list, by contrast, come from this fragment's own inflated
        // view.
        ptrFrameLayout = (PtrFrameLayout) getView().findViewById(R.id.ptrFrameLayout);
        mPtrClassicHeader = new PtrClassicDefaultHeader(getActivity());
        ptrFrameLayout.setHeaderView(mPtrClassicHeader);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicHeader);
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                initData();
            }
        });

        classList = (ListView) getView().findViewById(R.id.classList);
        mAdapter = new CommonAdapter<OrderListResponse.OrderEntity>(getActivity(), mList, R.layout.item_lesson_list) {
            @Override
            public void convertView(ViewHolder viewHolder, final OrderListResponse.OrderEntity item, int position) {
                ImageView orderImage = viewHolder.getView(R.id.orderImage);
                // The icon follows the flags set in initData: per and value both true gives
                // icon_grtest, per true with value false gives icon_gr, and per false gives
                // icon_company whatever value is.
                if (item.getPer() && item.getValue()) {
                    orderImage.setImageResource(R.mipmap.icon_grtest);
                } else if (item.getPer() && !item.getValue()) {
                    orderImage.setImageResource(R.mipmap.icon_gr);
                } else {
                    orderImage.setImageResource(R.mipmap.icon_company);
                }
                viewHolder.setTextView(R.id.lessonNameText, item.productName);
                viewHolder.setTextView(R.id.orderIdText, "订单编号：" + item.orderId);
                View lessonLayout = viewHolder.getView(R.id.lessonLayout);
                lessonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ChildClassActivity receives pid as its parent id. oid is kept in
                        // MainActivity.oid and also saved through SharePreferenceUtils.initOid.
                        ChildClassActivity.actionStart(getActivity(), item.pid);
                        MainActivity.oid = item.oid;
                        SharePreferenceUtils.initOid(MainActivity.oid);

                    }
                });
            }
        };
        classList.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rightText:
                // If Wi-Fi is off, it is switched on and a toast asks for Wi-Fi, but nothing
                // opens, so a second tap is needed. With Wi-Fi already on, the Luyouqi screen
                // starts directly.
                WifiManager wifiManager = (WifiManager) getActivity().getSystemService(getActivity().WIFI_SERVICE);
                if (!wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(true);
                    Toast.makeText(getActivity(), "请先打开wifi", Toast.LENGTH_SHORT).show();
                } else {
                    Intent it = new Intent(getActivity(), Luyouqi.class);
                    startActivity(it);
                }
                break;
        }
    }
}
