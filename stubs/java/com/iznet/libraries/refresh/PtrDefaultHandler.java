// Stand-in for the pull-to-refresh library's PtrDefaultHandler: written from this app's calls.
package com.iznet.libraries.refresh;

public abstract class PtrDefaultHandler {

    public abstract void onRefreshBegin(PtrFrameLayout frame);
}
