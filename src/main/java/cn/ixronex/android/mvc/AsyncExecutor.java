package cn.ixronex.android.mvc;

/**
 * Runs an AsyncWorker off the UI thread and hands its result back on the UI thread.
 */
public interface AsyncExecutor {
	<T> void executeTask(AsyncWorker<T> worker, boolean showProcessingIndicator);
}
