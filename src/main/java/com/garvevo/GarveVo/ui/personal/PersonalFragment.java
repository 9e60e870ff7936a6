/*
 * Personal-centre tab: it inflates its layout, switches Wi-Fi on when created, and routes clicks
 * on its entries to the user info, collection, exam record or sign-in screens. Sign-in opens only
 * while the current network's SSID matches one of nine accepted names.
 */
package com.garvevo.GarveVo.ui.personal;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garvevo.GarveVo.R;
import com.garvevo.GarveVo.ui.BaseFragment;
import com.garvevo.GarveVo.ui.CollectActivity;
import com.garvevo.GarveVo.ui.ExamRecordActivity;
import com.garvevo.GarveVo.utils.ViewUtil;

/**
 * 个人信息fragment
 */
public class PersonalFragment extends BaseFragment {

    private View personInfo, lessonCollection, examRecord;
    private RelativeLayout signhi;

    private WifiManager wifiManager;
    /**
     * One Intent is reused for every click; setClass replaces its target each time, and nothing
     * else is put into it.
     */
    Intent it = new Intent();

    public static PersonalFragment newInstance() {
        return new PersonalFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Wi-Fi is switched on when the fragment is created if it is off; the sign-in check below
        // reads the SSID of the current connection.
        wifiManager = (WifiManager) getActivity().getSystemService(
                Context.WIFI_SERVICE);
        // 开启wifi
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findView();
    }

    private void findView() {
        setTitle("个人中心", false);
        // getView() is non-null here because findView runs from onViewCreated, after onCreateView
        // has returned the layout.
        signhi = (RelativeLayout) getView().findViewById(R.id.signhi);
        signhi.setOnClickListener(this);
        personInfo = getView().findViewById(R.id.personInfo);
        lessonCollection = getView().findViewById(R.id.collect);
        examRecord = getView().findViewById(R.id.exam);
        personInfo.setOnClickListener(this);
        lessonCollection.setOnClickListener(this);
        examRecord.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.personInfo:
                it.setClass(getActivity(), UserInfoActivity.class);
                startActivity(it);
                break;
            case R.id.collect:
                it.setClass(getActivity(), CollectActivity.class);
                startActivity(it);
                break;
            case R.id.exam:
                it.setClass(getActivity(), ExamRecordActivity.class);
                startActivity(it);
                break;
            // getSSID returns the name wrapped in double quotes when it is valid UTF-8, so each
            // expected name is compared with its quotes. The nine accepted names share one prefix
            // with suffixes 1 to 9; any other network, or none, shows the switch-Wi-Fi toast
            // instead.
            case R.id.signhi:
                // 只有连接到签到wifi时才能进入签到
                if (wifiManager.getConnectionInfo().getSSID().equals("\"anpei-1\"")
                        || wifiManager.getConnectionInfo().getSSID().equals("\"anpei-2\"")
                        || wifiManager.getConnectionInfo().getSSID().equals("\"anpei-3\"")
                        || wifiManager.getConnectionInfo().getSSID().equals("\"anpei-4\"")
                        || wifiManager.getConnectionInfo().getSSID().equals("\"anpei-5\"")
                        || wifiManager.getConnectionInfo().getSSID().equals("\"anpei-6\"")
                        || wifiManager.getConnectionInfo().getSSID().equals("\"anpei-7\"")
                        || wifiManager.getConnectionInfo().getSSID().equals("\"anpei-8\"")
                        || wifiManager.getConnectionInfo().getSSID().equals("\"anpei-9\"")) {
                    it.setClass(getActivity(), SignActivity.class);
                    startActivity(it);
                } else {
                    ViewUtil.showToast("请切换到签到wifi");
                }
                break;
        }
    }

}
