/*
 * Checks the update flow that runs when the main screen opens. The stub server's app version
 * decides whether the update dialog appears, and its positive button downloads the package to the
 * device path and opens the installer. Signatures set on the shadow package manager decide whether
 * the download is handed over. AsyncTasks run inline, so the checks finish while the activity is
 * built. tearDown resets the server's version and deletes the file, so each test starts from
 * version 1.0 with no package.
 */
package com.garvevo.GarveVo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;

import com.garvevo.GarveVo.ui.MainActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VersionCheckTest extends AppTestBase {

    /**
     * Holds the server's own app object, so addProperty below changes what the server serves.
     */
    private final JsonObject app = server(data -> data.getAsJsonObject("app"));
    /** Where the app saves the package: the device's storage, here on the host's disk. */
    private final File apk = new File("/storage/emulated/0/garvevo.apk");

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the checks run as soon as they are started
        // The download's folder must exist on the host disk before the app writes there.
        apk.getParentFile().mkdirs();
    }

    @After
    public void tearDown() {
        // Resets to 1.0, which the second test shows offers no update.
        app.addProperty("version", "1.0");
        apk.delete();
    }

    /** The host's part: the installed app's signature and the one read from the downloaded package. */
    private void signatures(String installed, String downloaded) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        String name = RuntimeEnvironment.getApplication().getPackageName();
        // The installed package's info gets the installed signature; the archive info below is
        // what the shadow returns for the downloaded file's path.
        shadowOf(pm).getInternalMutablePackageInfo(name).signatures = new Signature[]{new Signature(installed)};
        PackageInfo archive = new PackageInfo();
        archive.packageName = name;
        archive.signatures = new Signature[]{new Signature(downloaded)};
        shadowOf(pm).setPackageArchiveInfo(apk.getPath(), archive);
    }

    /** Clicks "更新" on the update dialog and returns the installer's intent, or null. */
    private static Intent update(MainActivity main) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本,是否更新?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // Skips other started activities and returns the first ACTION_VIEW, the installer request.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(i.getAction())) return i;
        }
        return null;
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        app.addProperty("version", "1.1");
        // Matching signatures, so the download is handed to the installer.
        signatures("0a0b0c", "0a0b0c");
        Intent install = update(loginToMain());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The served package is a zip whose version.txt holds the served version, showing that
        // this download is the file that was saved.
        try (ZipFile zip = new ZipFile(apk)) {
            assertEquals("1.1", new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes(), "UTF-8"));
        }
    }

    @Test
    public void sameOrOlderVersionOffersNothingAndForeignPackageIsNotInstalled() {
        // Neither an equal nor an older version shows the dialog.
        for (String version : new String[]{"1.0", "0.9"}) {
            app.addProperty("version", version);
            Robolectric.buildActivity(MainActivity.class).setup();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
        app.addProperty("version", "1.1");
        signatures("0a0b0c", "0d0e0f");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With a foreign signature the package is still downloaded, but no installer is started.
        assertNull(update(main));
        assertTrue(apk.exists());
    }
}
