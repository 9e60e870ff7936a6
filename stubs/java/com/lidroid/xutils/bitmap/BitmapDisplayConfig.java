// Stand-in for the xUtils library's BitmapDisplayConfig: written from this app's calls.
package com.lidroid.xutils.bitmap;

import android.graphics.drawable.Drawable;

/**
 * Keeps only two drawables; xUtils' config also holds animation and size.
 */
public class BitmapDisplayConfig {

    private Drawable mLoadingDrawable;
    private Drawable mLoadFailedDrawable;

    public Drawable getLoadingDrawable() {
        return mLoadingDrawable;
    }

    public void setLoadingDrawable(Drawable loadingDrawable) {
        mLoadingDrawable = loadingDrawable;
    }

    public Drawable getLoadFailedDrawable() {
        return mLoadFailedDrawable;
    }

    public void setLoadFailedDrawable(Drawable loadFailedDrawable) {
        mLoadFailedDrawable = loadFailedDrawable;
    }
}
