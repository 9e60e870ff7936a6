// Stand-in for the Luban library's OnCompressListener: written from this app's calls.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
