package cn.ixronex.android.mvc;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs call() on a background thread, then reports on the UI thread: onSuccess with the result, or
 * onException with the failure. A task cancelled before it finishes reports an
 * InterruptedException instead. Exactly one report is made per task, and it is always posted to
 * the UI thread, never run inside cancel().
 */
public abstract class SafeAsyncTask<T> implements Callable<T> {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Set by whichever comes first, the end of call() or cancel(); only that one posts a report.
	 */
	private final AtomicBoolean finished = new AtomicBoolean();

	private Future<?> future;

	/**
	 * Runs on the thread that calls execute(), before call() starts.
	 */
	protected void onPreExecute() {
	}

	/**
	 * An exception thrown here is passed on to onException.
	 */
	protected void onSuccess(T t) throws Exception {
	}

	protected void onException(Exception e) {
	}

	public void execute() {
		onPreExecute();

		future = EXECUTOR.submit(new Runnable() {
			@Override
			public void run() {
				T result;
				try {
					result = call();
				} catch (Exception e) {
					report(null, e);
					return;
				}
				report(result, null);
			}
		});
	}

	/**
	 * Stops the task and posts an InterruptedException to onException. Does nothing and returns
	 * false if the task has already finished.
	 */
	public boolean cancel(boolean mayInterruptIfRunning) {
		if (!finished.compareAndSet(false, true)) {
			return false;
		}
		if (future != null) {
			future.cancel(mayInterruptIfRunning);
		}
		post(null, new InterruptedException("Task is cancelled"));
		return true;
	}

	private void report(T result, Exception error) {
		if (finished.compareAndSet(false, true)) {
			post(result, error);
		}
	}

	private void post(final T result, final Exception error) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (error != null) {
					onException(error);
					return;
				}
				try {
					onSuccess(result);
				} catch (Exception e) {
					onException(e);
				}
			}
		});
	}
}
