// Stand-in for the xUtils library's BitmapLoadCallBack: written from this app's calls (it only names the type).
package com.lidroid.xutils.bitmap.callback;

import android.view.View;

public abstract class BitmapLoadCallBack<T extends View> {
}
