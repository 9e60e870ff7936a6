package cn.ixronex.android.mvc;

import android.graphics.drawable.BitmapDrawable;

/**
 * A memory cache of drawables by key.
 */
public interface BitmapCache {
	BitmapDrawable get(String cacheKey);

	void put(String cacheKey, BitmapDrawable value);

	/**
	 * Removes every entry.
	 */
	void flush();
}
