// Stand-in for the pull-to-refresh library's PtrUIHandler: written from this app's calls.
package com.iznet.libraries.refresh;

/**
 * Told by a PtrFrameLayout how far a pull has gone and when a refresh begins and ends.
 */
public interface PtrUIHandler {

    void onUIPositionChange(PtrFrameLayout frame, boolean overThreshold);

    void onUIRefreshBegin(PtrFrameLayout frame);

    void onUIRefreshComplete(PtrFrameLayout frame);
}
