/*
 * Checks that a task started from a fragment shows its host activity's progress dialog and still
 * delivers its result. The fragment is attached to a bare host activity, and the task is a worker
 * from EasyDroidActivityTest. The test then drives the main looper with waitFor until the output
 * list holds three entries, the third being the supplier's value.
 */
package cn.ixronex.android.mvc;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.garvevo.GarveVo.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EasyFragmentTest extends AppTestBase {

    /** A host screen; not in the manifest (Robolectric builds it anyway). */
    public static class Host extends EasyDroidFragmentActivity {
    }

    @Test
    public void fragmentTaskShowsHostSpinnerAndReachesCallback() {
        // setup() creates, starts and resumes the activity, so its fragment manager can take the
        // commit below.
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        EasyFragment fragment = new EasyFragment();
        // commitNow attaches the fragment synchronously, so it is attached before its task is
        // started.
        host.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        List<Object> out = new ArrayList<>();
        fragment.executeTask(EasyDroidActivityTest.worker(() -> "done", out));
        // the spinner is the host's: built by its onCreateDialog for SHOW_ASYNC_PROGRESS_DIALOG
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner instanceof ProgressDialog && spinner.isShowing());
        waitFor(() -> out.size() == 3);
        assertEquals("done", out.get(2));
        // Dismissal is checked only after the result has arrived, since the spinner was showing
        // while the task ran.
        assertFalse(spinner.isShowing());
        // The finished task must also have left the fragment's running list.
        assertTrue(fragment.getRunningAsyncTasks().isEmpty());
    }
}
