// Stand-in for the pull-to-refresh library's PtrFrameLayout: written from this app's calls.
package com.iznet.libraries.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list (its last child). Pulling down while the list is at its top opens the header
 * above it; released past the header's full height, it stays open and the handler's
 * onRefreshBegin runs until refreshComplete closes it.
 */
public class PtrFrameLayout extends LinearLayout {

    private View mHeader;
    private PtrDefaultHandler mPtrHandler;
    private final List<PtrUIHandler> mUIHandlers = new ArrayList<>();
    private final int mTouchSlop;
    private final int mHeaderHeight;
    private float mDownY;
    private boolean mRefreshing;

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Fixed at 60 dp here, whereas the library measures the header view to find its height.
        mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setHeaderView(View header) {
        if (mHeader != null) {
            removeView(mHeader);
        }
        mHeader = header;
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        mUIHandlers.add(handler);
    }

    public void setPtrHandler(PtrDefaultHandler handler) {
        mPtrHandler = handler;
    }

    public void refreshComplete() {
        mRefreshing = false;
        // The header closes at once here; the library scrolls it back over a short animation.
        setHeaderHeight(0);
        for (PtrUIHandler handler : mUIHandlers) {
            handler.onUIRefreshComplete(this);
        }
    }

    private void setHeaderHeight(int height) {
        if (mHeader != null) {
            mHeader.getLayoutParams().height = height;
            mHeader.requestLayout();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mRefreshing && mHeader != null
                && ev.getY() - mDownY > mTouchSlop
                && !getChildAt(getChildCount() - 1).canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing || mHeader == null) {
            return super.onTouchEvent(ev);
        }
        // Half the finger travel opens the header here (120 px down gives 60 px); the library
        // divides by a settable resistance instead.
        int pulled = (int) Math.max(0, (ev.getY() - mDownY) / 2);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                setHeaderHeight(pulled);
                for (PtrUIHandler handler : mUIHandlers) {
                    handler.onUIPositionChange(this, pulled >= mHeaderHeight);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pulled < mHeaderHeight) {
                    setHeaderHeight(0);
                    break;
                }
                mRefreshing = true;
                setHeaderHeight(mHeaderHeight);
                for (PtrUIHandler handler : mUIHandlers) {
                    handler.onUIRefreshBegin(this);
                }
                mPtrHandler.onRefreshBegin(this);
                break;
            case MotionEvent.ACTION_CANCEL:
                setHeaderHeight(0);
                break;
        }
        return true;
    }
}
