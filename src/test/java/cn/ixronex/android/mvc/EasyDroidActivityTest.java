/*
 * Robolectric tests for EasyDroidActivity's task running. The Screen subclass overrides the
 * failure hooks to record or toast what reaches them, and the worker helper records the threads of
 * execute and callback plus the result. One test fetches an entity from a stub server and checks
 * the background work, the UI-thread callback and the progress dialog. The other sends each kind
 * of failure to its hook and checks that finishing the activity cancels a running task.
 */
package cn.ixronex.android.mvc;

import android.app.Dialog;
import android.os.Looper;

import com.garvevo.GarveVo.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.ixronex.android.lang.RequestTimeoutException;
import cn.ixronex.android.lang.entity.IntegerEntity;
import cn.ixronex.android.rpc.DefaultRemoteServiceCall;
import cn.ixronex.android.rpc.EntityJsonResponseHandler;
import cn.ixronex.android.rpc.RemoteServerException;
import cn.ixronex.android.rpc.RpcException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class EasyDroidActivityTest extends AppTestBase {

    /** A caller screen; not in the manifest (Robolectric builds it anyway). */
    public static class Screen extends EasyDroidActivity {
        /**
         * Collects the failures this Screen records instead of toasting: RemoteServerExceptions
         * and the worker passed to the logon timeout hook.
         */
        final List<Object> handled = new ArrayList<>();

        @Override protected void handleRemoteServerException(RemoteServerException e) { handled.add(e); }
        @Override protected void handleRpcException(RpcException e) { makeToast(e.getMessage()); }
        @Override protected void showRequestTimeoutTip() { makeToast("timeout"); }
        @Override protected void showNetworkUnavailableTip() { makeToast("offline"); }
        @Override protected void handleLogonTimeoutException(AsyncWorker<?> worker) { handled.add(worker); }
    }

    public static String stub(String hostAndPath) {
        return "http://127.0.0.1:" + System.getProperty("http.proxyPort") + "/" + hostAndPath;
    }

    /** A worker that runs the given job in the background and records the result of the callback. */
    static <T> AsyncWorker<T> worker(java.util.concurrent.Callable<T> job, List<Object> out) {
        return new AsyncWorker<T>() {
            // A worker adds up to three entries: execute's thread, then callback's thread and its
            // result, which is why the first test waits for a size of 3.
            public T execute() throws Exception { out.add(Thread.currentThread()); return job.call(); }
            public void callback(T result) { out.add(Thread.currentThread()); out.add(result); }
        };
    }

    @Test
    public void workerFetchesInBackgroundAndCallbackGetsEntityOnUiThread() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        List<Object> out = new ArrayList<>();
        screen.executeTask(worker(() -> new EntityJsonResponseHandler<IntegerEntity>(
                org.apache.commons.io.IOUtils.toString(new DefaultRemoteServiceCall().get(
                        stub("js.training.example/person_space/personInfoApp"), java.util.Collections.singletonMap("person.id", "1")), "UTF-8"),
                new EntityJsonResponseHandler.EntityParser<IntegerEntity>() {}) {
            protected IntegerEntity createNewItemInstance() { return new IntegerEntity(); }
        }.getCurrentItem(), out));
        // executeTask without the flag is expected to show a ProgressDialog at once and to close
        // it after the callback has run.
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner instanceof android.app.ProgressDialog && spinner.isShowing());
        waitFor(() -> out.size() == 3);
        // Index 0 holds execute's thread and index 1 callback's thread. The entity id of 1 matches
        // the person.id value the request sent.
        assertNotSame(Looper.getMainLooper().getThread(), out.get(0));
        assertSame(Looper.getMainLooper().getThread(), out.get(1));
        assertEquals(1, ((IntegerEntity) out.get(2)).getId());
        assertFalse(spinner.isShowing());
        assertTrue(screen.getRunningAsyncTasks().isEmpty());
    }

    @Test
    public void failuresReachTheirHandlers() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        List<Object> out = new ArrayList<>();
        // a status other than 200 (404 for a path the server does not know)
        screen.executeTask(worker(() -> new DefaultRemoteServiceCall().get(stub("js.training.example/nothing"), null), out));
        waitFor(() -> screen.handled.size() == 1);
        // The status reaches the hook inside a RemoteServerException, whose message carries the
        // number.
        assertTrue(screen.handled.get(0).toString().contains("404"));
        screen.executeTask(worker(() -> { throw new RpcException("余额不足"); }, out));
        assertEquals("余额不足", waitForToast());
        // Passing false means no progress dialog for this task; the timeout still reaches its
        // toast.
        screen.executeTask(worker(() -> { throw new RequestTimeoutException(null); }, out), false);
        waitFor(() -> "timeout".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // nothing listens on port 1: the refused connection comes wrapped, its cause is a ConnectException
        screen.executeTask(worker(() -> new DefaultRemoteServiceCall().get("http://127.0.0.1:1/", null), out));
        waitFor(() -> "offline".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // An RpcException with this message is expected to reach the logon timeout hook with the
        // worker itself, not the RpcException toast.
        AsyncWorker<Object> logon = worker(() -> { throw new RpcException("LogonTimeoutException"); }, out);
        screen.executeTask(logon);
        waitFor(() -> screen.handled.size() == 2);
        assertSame(logon, screen.handled.get(1));
        // finish cancels a running task: neither callback nor handler runs
        screen.executeTask(worker(() -> { Thread.sleep(60000); return "late"; }, out));
        // The 60000 ms sleep outlasts any wait here, so the task is still running when finish is
        // called; the count staying at 2 shows the cancellation reached no hook.
        screen.finish();
        waitFor(() -> screen.getRunningAsyncTasks().isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(out.contains("late"));
        assertEquals(2, screen.handled.size());
    }
}
