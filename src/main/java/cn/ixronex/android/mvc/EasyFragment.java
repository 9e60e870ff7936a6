/*
 * Fragment base that runs AsyncWorker jobs as tracked SafeAsyncTask instances and sends failures
 * through a type-based dispatcher to overridable hooks. The spinner belongs to the host activity:
 * show and hide call its showDialog and dismissDialog with id -1, so the host must create a dialog
 * for that id, as both activity bases in this package do. Tasks leave the set when they succeed or
 * fail. clearAsyncTasks cancels the rest when a subclass or caller invokes it.
 */
package cn.ixronex.android.mvc;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import cn.ixronex.android.lang.RequestTimeoutException;
import cn.ixronex.android.log.LogUtils;
import cn.ixronex.android.rpc.RemoteServerException;
import cn.ixronex.android.rpc.RpcException;
import cn.ixronex.android.utils.StringUtils;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Set;

public class EasyFragment extends Fragment implements AsyncExecutor {

	public static final int SHOW_ASYNC_PROGRESS_DIALOG = -1;

	private final static String TAG = EasyFragment.class.getName();

	/**
	 * Tasks started and not yet ended; each removes itself in its completion hook.
	 */
	private Set<SafeAsyncTask<?>> asyncTasks = new HashSet<SafeAsyncTask<?>>();

	public final <T> void executeTask(AsyncWorker<T> worker) {
		executeTask(worker, true);
	}

	@Override
	public final <T> void executeTask(AsyncWorker<T> worker, boolean showProcessingIndicator) {
		SafeAsyncTask<T> task = getAsyncTask(worker, showProcessingIndicator);

		// Added before execute so clearAsyncTasks can cancel it right away.
		asyncTasks.add(task);

		task.execute();
	}

	/**
	 * Wraps the worker in a task whose hooks untrack it, toggle the host spinner if requested, and
	 * then call worker.callback or handleException.
	 */
	protected <T> SafeAsyncTask<T> getAsyncTask(final AsyncWorker<T> worker,
			final boolean showProcessingIndicator) {
		return new SafeAsyncTask<T>() {
			@Override
			protected void onPreExecute() {
				if (showProcessingIndicator) {
					Log.d(TAG, "Async work is processing.");

					showProcessingIndicator();
				}
			}

			public T call() throws Exception {
				return worker.execute();
			}

			protected void onSuccess(T t) throws Exception {
				asyncTasks.remove(this);

				if (showProcessingIndicator) {
					Log.d(TAG, "Async work done");

					hideProcessingIndicator();
				}

				worker.callback(t);
			}

			protected void onException(Exception e) {
				asyncTasks.remove(this);

				if (showProcessingIndicator) {
					Log.d(TAG, "Async work done");

					hideProcessingIndicator();
				}

				handleException(e, worker);
			}
		};
	}

	/**
	 * First match wins. Cancellation is ignored. Timeouts and connect or unknown-host errors,
	 * including as the immediate cause, go to tip hooks without logging. RPC-family and other
	 * errors are logged first.
	 */
	public final void handleException(Exception e, final AsyncWorker<?> worker) {
		if (e instanceof InterruptedException) {
			// Task is cancelled.

		} else if (e instanceof RequestTimeoutException) {
			showRequestTimeoutTip();

		} else if (e instanceof ConnectException || e.getCause() instanceof ConnectException
				|| e instanceof UnknownHostException
				|| e.getCause() instanceof UnknownHostException) {
			showNetworkUnavailableTip();

		} else if (e instanceof RemoteServerException) {
			LogUtils.e(TAG, e.toString(), e);

			handleRemoteServerException((RemoteServerException) e);
		} else if (e instanceof RpcException) {
			LogUtils.e(TAG, e.toString(), e);

			RpcException rpcException = (RpcException) e;

			// An exact LogonTimeoutException message routes to the logon hook with the worker.
			if (isLogonTimeoutException(rpcException)) {
				handleLogonTimeoutException(worker);
			} else {
				handleRpcException(rpcException);
			}
		} else {
			LogUtils.e(TAG, e.toString(), e);

			handleUnknownException(e);
		}
	}

	protected void handleRpcException(RpcException e) {
		handleUnknownException(e);
	}

	/**
	 * A null or empty message, or any other text, gives false.
	 */
	protected boolean isLogonTimeoutException(RpcException e) {
		String errorMessage = e.getMessage();

		if (StringUtils.isNotEmpty(errorMessage)
				&& errorMessage.equals("LogonTimeoutException")) {
			return true;
		} else {
			return false;
		}
	}

	protected void handleLogonTimeoutException(AsyncWorker<?> worker) {

	}

	protected void handleUnknownException(Exception e) {
		LogUtils.e(getClass().getName(), e.getMessage(), e);
	}

	protected void handleRemoteServerException(RemoteServerException e) {

	}

	protected void showRequestTimeoutTip() {

	}

	protected void showNetworkUnavailableTip() {

	}

	/**
	 * Skipped when getActivity returns null, so a task started or ended while detached leaves the
	 * host dialog untouched.
	 */
	protected void showProcessingIndicator() {
		if (getActivity() != null)
			getActivity().showDialog(SHOW_ASYNC_PROGRESS_DIALOG);
	}

	protected void hideProcessingIndicator() {
		if (getActivity() != null)
			getActivity().dismissDialog(SHOW_ASYNC_PROGRESS_DIALOG);
	}

	/**
	 * Uses the host activity as the toast context.
	 */
	protected void makeToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	protected void makeToast(int resId) {
		Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The live set, not a copy.
	 */
	protected Set<SafeAsyncTask<?>> getRunningAsyncTasks() {
		return asyncTasks;
	}

	/**
	 * Cancels each task with interruption; removal is left to the tasks' own hooks.
	 */
	protected void clearAsyncTasks() {
		for (SafeAsyncTask<?> task : asyncTasks) {
			task.cancel(true);
		}
	}
}
