// Stand-in for the xUtils library's BitmapUtils: written from this app's calls, handing on to Glide 3.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;

public class BitmapUtils {

    private final Context mContext;

    public BitmapUtils(Context context) {
        mContext = context;
    }

    public void display(ImageView imageView, String url, BitmapDisplayConfig config) {
        Glide.with(mContext)
                .load(url)
                .placeholder(config.getLoadingDrawable())
                .error(config.getLoadFailedDrawable())
                .into(imageView);
    }

    /** The app declares no members on its callbacks, so this loads the same way as without one. */
    public void display(ImageView imageView, String url, BitmapDisplayConfig config,
                        BitmapLoadCallBack<ImageView> callBack) {
        display(imageView, url, config);
    }
}
