package cn.ixronex.android.mvc;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A drawable that a BitmapCache tells whether it holds it.
 */
public class RecyclingBitmapDrawable extends BitmapDrawable {

	private boolean cached;

	public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	public void setIsCached(boolean isCached) {
		this.cached = isCached;
	}
}
