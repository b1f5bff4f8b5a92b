/*
 * Tests the update dialog that appears once home() has run, and what each of its buttons leads to.
 * After the positive button the download runs in the background, so the tests wait with
 * Backend.waitUntil for the installer intent or a toast rather than advancing a fixed time. The
 * last test changes a stored preference and the store's version record between home() calls to
 * find out when the dialog shows again.
 */
package org.bellerex.laborUnion.news;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;

import java.io.File;
import java.nio.file.Files;

import org.bellerex.laborUnion.Backend;
import org.bellerex.laborUnion.Activity.HomePage.HomePageActivity;
import org.bellerex.laborUnion.CommonBaseData.BaseData;
import org.bellerex.laborUnion.Tools.PreferenceUtil;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The start-up version check (common/getVersion) and the in-app update download. */
public class VersionCheckTest extends NewsScreens {

    @Test
    public void updateDownloadsTheApkAndStartsTheInstaller() throws Exception {
        HomePageActivity home = home();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("更新提示", shadowOf(dialog).getTitle().toString());
        assertEquals("检测到当前应用有新版本", shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The test polls until the home screen has queued an activity start, since the download
        // does not end within a fixed advance.
        Backend.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent installer = shadowOf(home).getNextStartedActivity();
        File apk = new File(BaseData.APK_LOCAL_ROOT_DIR, "guangBen_1.1.apk");
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(apk.getPath(), installer.getData().getPath());
        // The saved file must equal 32768 bytes made by (byte)(i * 31 + 7): i = 0 gives 7, and i =
        // 9 gives 286, which wraps to 30.
        byte[] expected = new byte[32768];
        for (int i = 0; i < expected.length; i++) {
            expected[i] = (byte) (i * 31 + 7);
        }
        assertArrayEquals(expected, Files.readAllBytes(apk.toPath()));
        // No .tmp file may remain after the download, and the process is expected to have been
        // killed once the installer was started.
        assertFalse(new File(BaseData.APK_LOCAL_ROOT_DIR, "guangBen_1.1.tmp").exists());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** The package is gone from the server by the time 更新 is tapped: the failed download is told. */
    @Test
    public void aFailedDownloadIsToldToTheUser() {
        home();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Changing the record's path after the dialog is shown makes the download request a
        // package the store no longer has, which must end in the failure toast.
        store().version.addProperty("path", "/download/labor-union-1.2.apk");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("更新失败，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    /** 暂不更新 closes the dialog; the check runs at most once an hour, and only for a higher code. */
    @Test
    public void laterClosesTheDialogAndTheCheckWaitsAnHour() {
        HomePageActivity home = home();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Backend.advance(200);
        assertFalse(dialog.isShowing());

        // reset clears the latest dialog, so a null result below means this home() call showed no
        // dialog.
        ShadowAlertDialog.reset();
        home();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Setting the stored time back 3600001 ms, one hour and one millisecond, lets the next
        // home() show the dialog again.
        PreferenceUtil.setLongValue("key_update_notify_time", System.currentTimeMillis() - 3600001L, home);
        home();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

        ShadowAlertDialog.reset();
        // appCode 1, with the stored time cleared to 0, isolates the code check: the time alone
        // would allow a dialog, so its absence comes from the code.
        store().version.addProperty("appCode", 1);
        PreferenceUtil.setLongValue("key_update_notify_time", 0, home);
        home();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
