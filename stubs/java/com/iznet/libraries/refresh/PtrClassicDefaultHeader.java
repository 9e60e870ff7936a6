// Stand-in for the pull-to-refresh library's PtrClassicDefaultHeader: written from this app's calls.
package com.iznet.libraries.refresh;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A header line that shows the state of the pull.
 */
public class PtrClassicDefaultHeader extends TextView implements PtrUIHandler {

    public PtrClassicDefaultHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText("下拉刷新");
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean overThreshold) {
        setText(overThreshold ? "释放立即刷新" : "下拉刷新");
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        setText("正在刷新...");
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        setText("下拉刷新");
    }
}
