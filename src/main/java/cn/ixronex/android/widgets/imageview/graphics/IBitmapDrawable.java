/*
 * Contract for objects that can hand out a Bitmap through getBitmap.
 */
package cn.ixronex.android.widgets.imageview.graphics;

import android.graphics.Bitmap;

public interface IBitmapDrawable {

    public Bitmap getBitmap();
}
