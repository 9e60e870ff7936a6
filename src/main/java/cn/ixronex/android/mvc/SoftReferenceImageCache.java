package cn.ixronex.android.mvc;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

import cn.ixronex.android.utils.AndroidUtils;
import cn.ixronex.android.utils.StringUtils;
import cn.ixronex.android.utils.VersionUtils;

import java.lang.ref.SoftReference;
import java.util.HashSet;

/**
 * Keeps drawables in an LRU cache whose capacity is counted in kilobytes. It registers for
 * low-memory callbacks, which empty the whole cache.
 */
public class SoftReferenceImageCache implements ApplicationManager.OnLowMemoryListener, BitmapCache {
    /**
     * This is in kilobytes, because sizeOf returns KB: 5120 KB = 5 MB.
     */
    private static final int DEFAULT_MEM_CACHE_SIZE = 5120;  //5MB
    private HashSet<SoftReference<Bitmap>> mReusableBitmaps; // Bitmap cache
    private LruCache<String, BitmapDrawable> mMemoryCache;

    public SoftReferenceImageCache(ApplicationManager appMgr){

        //RegisterService
        appMgr.registerOnLowMemoryListener(this);

        // If we're running on Honeycomb or newer, create a set of reusable bitmaps that can be populated into
        // the inBitmap field of BitmapFactory.Options
        if (VersionUtils.hasHoneycomb()) {
          // The set exists only on Honeycomb or later. entryRemoved checks the same version before
          // adding to it, so it is never touched while null.
          mReusableBitmaps = new HashSet<SoftReference<Bitmap>>();
        }

        // Init cache in memory
        mMemoryCache = new LruCache<String, BitmapDrawable>(DEFAULT_MEM_CACHE_SIZE){
            /**
             * Notify the removed entry that is no longer being cached.
             */
            @Override
            protected void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue, BitmapDrawable newValue) {
                // LruCache calls this on eviction, explicit removal and replacement by put, so
                // each path marks a recycling drawable as no longer cached.
                if(RecyclingBitmapDrawable.class.isInstance(oldValue)){
                    // The removed entry is a recycling drawable, so notify it is no longer being cached.
                    ((RecyclingBitmapDrawable)oldValue).setIsCached(false);
                }else{
                    // The removed entry is a standard BitmapDrawable
                    if (VersionUtils.hasHoneycomb()) {
                        // We're running on Honeycomb or later, so add the bitmap to a SoftReference set for possible use with inBitmap later
                        mReusableBitmaps.add(new SoftReference<Bitmap>(oldValue.getBitmap()));
                    }
                }
            }

            /**
             * Measure item size in kilobytes rather than units which is more practical for a bitmap
             * cache
             */
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Any bitmap under 1024 bytes rounds down to 0 KB and is counted as 1, so every
                // entry takes up room (e.g. 512 bytes -> 0 -> 1).
                int bitmapSize = getBitmapSize(value) / 1024;
                return bitmapSize == 0 ? 1 : bitmapSize;
            }
        };
    }

    public static int getBitmapSize(BitmapDrawable value) {
        return AndroidUtils.getBitmapSize(value.getBitmap());
    }

    @Override
    public BitmapDrawable get(String cacheKey) {
        return mMemoryCache.get(cacheKey);
    }

    @Override
    public void put(String cacheKey, BitmapDrawable value) {
        // An empty key or a null value is dropped silently rather than stored.
        if(StringUtils.isEmpty(cacheKey) || value == null) return;

        // Marked as cached before put. If put replaces an entry under the same key, entryRemoved
        // then clears the flag only on the old drawable.
        if(RecyclingBitmapDrawable.class.isInstance(value)){
            // The added entry is a recycling drawable, so notify it is being cached.
            ((RecyclingBitmapDrawable) value).setIsCached(true);
        }
        mMemoryCache.put(cacheKey, value);
    }

    @Override
    public void flush() {
        mMemoryCache.evictAll();
    }

    @Override
    public void onLowMemoryReceived() {
        // Evicts every entry, so each one goes through entryRemoved.
        flush();
    }
}
