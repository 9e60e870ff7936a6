/*
 * Checks the image cache's size bound, its least-recently-used order and both ways of emptying it.
 * Each drawable is 2 MB, so a 5 MB limit holds two at most. The empty-key and null-value puts must
 * not count towards that total.
 */
package cn.ixronex.android.mvc;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.garvevo.GarveVo.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class SoftReferenceImageCacheTest extends AppTestBase {

    static BitmapDrawable twoMegabytes() {
        // 1024 × 512 pixels at 4 bytes each for ARGB_8888 is 2,097,152 bytes, or 2 MB.
        return new BitmapDrawable(null, Bitmap.createBitmap(1024, 512, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void keepsRecentImagesWithinFiveMegabytesAndEmptiesOnLowMemory() {
        SoftReferenceImageCache cache = new SoftReferenceImageCache(new ApplicationManager(RuntimeEnvironment.getApplication()));
        BitmapDrawable a = twoMegabytes(), b = twoMegabytes(), c = twoMegabytes();
        cache.put("a", a);
        cache.put("b", b);
        // Neither this empty key nor the null value on the next line may be stored: with three
        // images held, the read of a below would already find it evicted.
        cache.put("", c);
        cache.put("n", null);
        assertSame(a, cache.get("a"));
        cache.put("c", c);
        // 6 MB > 5 MB: the least recently used one (b, since a was just read) goes
        assertNull(cache.get("b"));
        assertSame(a, cache.get("a"));
        assertSame(c, cache.get("c"));
        cache.flush();
        assertNull(cache.get("a"));
        cache.put("a", a);
        // The test expects the application's low-memory callback to empty the cache.
        RuntimeEnvironment.getApplication().onLowMemory();
        assertNull(cache.get("a"));
    }
}
