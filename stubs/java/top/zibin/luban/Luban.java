// Stand-in for the Luban library's Luban: written from this app's calls, handing on to the framework's Bitmap calls.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A picture larger than ignoreBy KB is decoded (sampled down to at most 1280 px on its longer
 * side) and written again as JPEG into the cache directory; a smaller one is passed on as it is.
 * The work runs on its own thread; onSuccess/onError come on the UI thread.
 */
public class Luban {

    private final Context mContext;
    private int mIgnoreBy;
    private File mFile;
    private OnCompressListener mListener;

    private Luban(Context context) {
        mContext = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban ignoreBy(int kb) {
        mIgnoreBy = kb;
        return this;
    }

    public Luban load(File file) {
        mFile = file;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        mListener = listener;
        return this;
    }

    public void launch() {
        mListener.onStart();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                final File file = compress();
                handler.post(() -> mListener.onSuccess(file));
            } catch (final IOException e) {
                handler.post(() -> mListener.onError(e));
            }
        }).start();
    }

    private File compress() throws IOException {
        if (!mFile.canRead()) {
            throw new FileNotFoundException(mFile.getPath());
        }
        if (mFile.length() <= mIgnoreBy * 1024L) {
            return mFile;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mFile.getPath(), options);
        int longer = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        while (longer / options.inSampleSize > 1280) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(mFile.getPath(), options);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + mFile.getPath());
        }
        File out = File.createTempFile("luban_", ".jpg", mContext.getCacheDir());
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);
        }
        bitmap.recycle();
        return out;
    }
}
