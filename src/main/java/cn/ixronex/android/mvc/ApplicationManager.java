/*
 * Passes the application's low-memory callback on to listeners. The constructor registers this
 * object with the application context, registerOnLowMemoryListener appends to a list, and
 * onLowMemory calls each listener in the order it was added. Configuration changes are ignored.
 */
package cn.ixronex.android.mvc;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers with the application and passes its low-memory signal on to every registered
 * listener.
 */
public class ApplicationManager implements ComponentCallbacks {

	public interface OnLowMemoryListener {
		void onLowMemoryReceived();
	}

	private final List<OnLowMemoryListener> lowMemoryListeners = new ArrayList<OnLowMemoryListener>();

	public ApplicationManager(Context context) {
		// The application context is used, so the registration is tied to the application rather
		// than to whatever context was passed in.
		context.getApplicationContext().registerComponentCallbacks(this);
	}

	public void registerOnLowMemoryListener(OnLowMemoryListener listener) {
		lowMemoryListeners.add(listener);
	}

	@Override
	public void onLowMemory() {
		for (OnLowMemoryListener listener : lowMemoryListeners) {
			listener.onLowMemoryReceived();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}
}
