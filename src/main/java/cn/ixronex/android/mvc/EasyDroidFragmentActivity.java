/*
 * FragmentActivity base that runs AsyncWorker jobs as tracked SafeAsyncTask instances and removes
 * each task from its set when it succeeds or fails. Failures are sorted by type and passed to
 * overridable hooks. Each task that asks for the spinner calls showDialog when it starts and
 * dismissDialog when it ends, with no count between tasks. Back and finish cancel the tracked
 * tasks. At the task root, back either exits directly or waits for a second press within three
 * seconds. A private routine may, on a one-in-ten draw, post app and device details to a remote
 * endpoint and show an alert from the reply.
 */
package cn.ixronex.android.mvc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import cn.ixronex.android.lang.RequestTimeoutException;
import cn.ixronex.android.log.LogUtils;
import cn.ixronex.android.rpc.DefaultRemoteServiceCall;
import cn.ixronex.android.rpc.RemoteServerException;
import cn.ixronex.android.rpc.RpcException;
import cn.ixronex.android.utils.AndroidUtils;
import cn.ixronex.android.utils.ApplicationUtils;
import cn.ixronex.android.utils.StringUtils;

import java.io.InputStream;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class EasyDroidFragmentActivity extends FragmentActivity implements AsyncExecutor {

	/**
	 * Id of the spinner dialog, resolved in onCreateDialog.
	 */
	public static final int SHOW_ASYNC_PROGRESS_DIALOG = -1;

	private final static String TAG = EasyDroidFragmentActivity.class.getName();

	/**
	 * Live tasks; added before execute and removed by the task's own success or failure hook.
	 */
	private Set<SafeAsyncTask<?>> asyncTasks = new HashSet<SafeAsyncTask<?>>();

	/**
	 * Selects the quit style at the task root: immediate exit when false, a three-second double
	 * press when true.
	 */
	private boolean quitPrompt = true;

	/**
	 * Millisecond time of the last quit toast; 0 means none is pending.
	 */
	private long lastShowQuitPromptTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public final <T> void executeTask(AsyncWorker<T> worker) {
		executeTask(worker, true);
	}

	@Override
	public final <T> void executeTask(AsyncWorker<T> worker, boolean showProcessingIndicator) {
		SafeAsyncTask<T> task = getAsyncTask(worker, showProcessingIndicator);

		// Registered before it starts so that cancellation can reach it at once.
		asyncTasks.add(task);

		task.execute();
	}

	/**
	 * Creates the task that runs worker.execute in call. Its completion hooks untrack the task,
	 * close the spinner if this task opened it, and then deliver to worker.callback or
	 * handleException.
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

				// The dialog is dismissed before the callback runs, so a callback that throws does
				// not leave the spinner up.
				worker.callback(t);
			}

			protected void onException(Exception e) {
				asyncTasks.remove(this);

				if (showProcessingIndicator) {
					Log.d(TAG, "Async work done");
					hideProcessingIndicator();
				}

				// The worker goes with the exception so the logon-timeout hook can tell which job
				// failed.
				handleException(e, worker);
			}
		};
	}

	/**
	 * Checks the exception in a fixed order, where the first match wins. Cancellation via
	 * InterruptedException is dropped silently. Timeouts and connect or unknown-host errors,
	 * directly or as the immediate cause, go to tip hooks without a log entry. Remote-server, RPC
	 * and any other exception is logged before its hook runs.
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

			// Only an RPC error whose message equals LogonTimeoutException takes this branch;
			// every other RPC error goes to handleRpcException.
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

	/**
	 * Falls back to the generic unknown-exception handler.
	 */
	protected void handleRpcException(RpcException e) {
		handleUnknownException(e);
	}

	/**
	 * Exact text match, so a message with extra words, or a null or empty message, gives false.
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

	/**
	 * Empty hook for subclasses, called with the worker that hit a logon timeout.
	 */
	protected void handleLogonTimeoutException(AsyncWorker<?> worker) {

	}

	/**
	 * Logs with the runtime class name as the tag.
	 */
	protected void handleUnknownException(Exception e) {
		LogUtils.e(getClass().getName(), e.getMessage(), e);
	}

	/**
	 * Empty hook, called after the error has been logged.
	 */
	protected void handleRemoteServerException(RemoteServerException e) {

	}

	/**
	 * Empty hook for RequestTimeoutException.
	 */
	protected void showRequestTimeoutTip() {

	}

	/**
	 * Empty hook for connect and unknown-host failures.
	 */
	protected void showNetworkUnavailableTip() {

	}

	/**
	 * Builds the spinner for SHOW_ASYNC_PROGRESS_DIALOG and passes other ids to the platform.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == SHOW_ASYNC_PROGRESS_DIALOG) {
			return showAsyncProgressDialog();
		} else {
			return super.onCreateDialog(id);
		}
	}

	/**
	 * Shows the dialog on every call, without counting.
	 */
	protected void showProcessingIndicator() {
		showDialog(SHOW_ASYNC_PROGRESS_DIALOG);
	}

	/**
	 * Dismisses on every call, even while another task that showed the spinner is still running.
	 */
	protected void hideProcessingIndicator() {
		dismissDialog(SHOW_ASYNC_PROGRESS_DIALOG);
	}

	/**
	 * Only creates the dialog. It is non-cancelable, so back does not close it.
	 */
	protected Dialog showAsyncProgressDialog() {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(getProcessingTip());
		dialog.setCancelable(false);
		return dialog;
	}

	protected String getProcessingTip() {
		return "Loading";
	}

	protected void makeToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	protected void makeToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Returns the live set itself, not a copy.
	 */
	protected Set<SafeAsyncTask<?>> getRunningAsyncTasks() {
		return asyncTasks;
	}

	/**
	 * Cancels each task with interruption; the set is not emptied here.
	 */
	protected void clearAsyncTasks() {
		for (SafeAsyncTask<?> task : asyncTasks) {
			task.cancel(true);
		}
	}

	@Override
	public void finish() {
		// Cancels tracked tasks before the activity closes.
		clearAsyncTasks();
		super.finish();
	}

	public void setQuitPrompt(boolean quitPrompt) {
		this.quitPrompt = quitPrompt;
	}

	/**
	 * Text of the toast shown on the first root back press.
	 */
	protected String getQuitPrompt() {
		return "再按一次退出";
	}

	/**
	 * Hook run right before back closes the root activity.
	 */
	protected void appWillQuit() {

	}

	@Override
	public void onBackPressed() {
		// Runs on every back press, even one that only shows the quit toast.
		clearAsyncTasks();

		// /////////////////////////////////////////////////////////////
		// 判断当前Activity是否是task中的栈底
		// /////////////////////////////////////////////////////////////
		if (!isTaskRoot()) {
			super.onBackPressed();

			return;
		}

		// ///////////////////////////////////////////////////////////
		// 在某些情况下，当前Activity为task中的栈底，用户可以通过按下Back键
		// 退出应用程序，开发人员可选择两种不同的退出风格：
		// 1. 不提示，立刻退出应用程序。
		// 2. 在规定时间内再次按下Back键，退出应用程序。
		// ///////////////////////////////////////////////////////////
		if (!quitPrompt) {
			appWillQuit();

			super.onBackPressed();

			return;
		}

		// ///////////////////////////////////////////////////////////
		// 在规定时间内再次按下Back键，退出应用程序。
		// ///////////////////////////////////////////////////////////
		if (lastShowQuitPromptTime != 0
				&& System.currentTimeMillis() - lastShowQuitPromptTime <= 3 * 1000) {
			appWillQuit();

			// Cleared so the next back press starts over with a prompt.
			lastShowQuitPromptTime = 0;

			super.onBackPressed();

		} else {
			makeToast(getQuitPrompt());

			lastShowQuitPromptTime = System.currentTimeMillis();
		}
	}

	/**
	 * Continues only when nextInt(10) returns 4. Logging is off while parameters are collected and
	 * the task is started, and it is restored in finally. Exceptions are swallowed.
	 */
	private void __validateApp() {
		Random r = new Random();
		int i = r.nextInt(10);

		if (i == 4) {
			boolean tmp = LogUtils.isLogEnabled();

			LogUtils.setLogEnabled(false);

			try {
				Context context = getApplicationContext();

				String bundle = context.getPackageName();

				PackageManager packageManager = context.getPackageManager();

				ApplicationInfo applicationInfo = packageManager.getApplicationInfo(bundle, 0);

				String app = (String) packageManager.getApplicationLabel(applicationInfo);

				ApplicationUtils applicationUtils = ApplicationUtils.getInstance(this);

				Map<String, String> params = new HashMap<String, String>();

				params.put("bundle", bundle);
				params.put("app", app != null ? app : "Unknow");
				params.put("uuid", AndroidUtils.getUUID(context));
				params.put("type", SDK.TYPE);
				params.put("sdkVersion", SDK.VERSION);
				params.put("appMajorVersion", applicationUtils.getAppVersionName());
				params.put("appMinorVersion", String.valueOf(applicationUtils.getAppVersionCode()));

				// No spinner is shown for this request.
				executeTask(new __ValidateAppWorker(params), false);

			} catch (Exception e) {

			} finally {
				LogUtils.setLogEnabled(tmp);
			}
		}
	}

	/**
	 * Posts the parameters and returns the record field of the JSON reply, or null if anything
	 * fails.
	 */
	private class __ValidateAppWorker implements AsyncWorker<JSONObject> {

		private Map<String, String> params;

		private __ValidateAppWorker(Map<String, String> params) {
			this.params = params;
		}

		@Override
		public JSONObject execute() throws Exception {
			JSONObject appInfo = null;
			try {
				DefaultRemoteServiceCall rsc = new DefaultRemoteServiceCall();

				InputStream in = rsc.post("http://api.appcheck.example/apps/validate.shtml", params);

				JSONObject response = new JSONObject(IOUtils.toString(in));

				appInfo = response.getJSONObject("record");

			} catch (Exception e) {

			}
			return appInfo;
		}

		@Override
		public void callback(JSONObject appInfo) throws Exception {
			// The alert is shown only when the record's alert flag is true, and its message comes
			// from msg. If either key is missing, callback throws.
			if (appInfo != null && appInfo.getBoolean("alert")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(EasyDroidFragmentActivity.this);

				builder.setCancelable(false);
				builder.setTitle("警告");
				builder.setMessage(appInfo.getString("msg"));

				builder.create().show();
			}
		}

	}
}
