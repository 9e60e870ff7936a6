package cn.ixronex.android.mvc;

/**
 * A job for an AsyncExecutor: execute runs in the background, callback gets its result on the UI
 * thread.
 */
public interface AsyncWorker<T> {
	T execute() throws Exception;

	void callback(T result) throws Exception;
}
