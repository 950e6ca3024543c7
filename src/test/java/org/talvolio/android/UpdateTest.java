/*
 * Checks the update offer: a release newer than AppConfig.versionCode shows a dialog, with Later
 * only while the running version is above incompatibleVersion, and the request names the package
 * and channel. It also follows Update now through the download, the install intent and finishing
 * the screen, plus a failed download's toast and the Later button.
 */
package org.talvolio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UpdateTest extends Host {
    /** AppConfig.versionCode is 10. */
    Dialog offer(int incompatibleVersion, int versionCode) throws Exception {
        // Every update answer comes from this template; the release points at talvolio-2.apk,
        // which only the successful download test writes.
        write("update.json", """
                {"incompatibleVersion": %d, "release": {"url": "https://update.example/talvolio-2.apk",
                 "versionName": "2.0", "changeLog": "Faster list", "versionCode": %d}}""".formatted(incompatibleVersion, versionCode));
        // Notes the latest dialog and the request count first, so a relaunch in the same test is
        // judged only by what it adds; null means no new dialog appeared.
        Dialog shown = ShadowDialog.getLatestDialog();
        long asked = served("/api/v1/update");
        activity = launch();
        settleAfter("/api/v1/update", asked + 1);
        return ShadowDialog.getLatestDialog() == shown ? null : ShadowDialog.getLatestDialog();
    }

    static void click(Dialog dialog, int button) throws Exception {
        dialog.findViewById(button).performClick();
        // Waits until a toast appears or the dialog closes, whichever the clicked button causes.
        waitFor(() -> ShadowToast.getLatestToast() != null || !dialog.isShowing());
    }

    @Test
    public void newerReleaseIsOfferedWithLaterWhileCompatible() throws Exception {
        // 11 is above 10, and 10 is above incompatibleVersion 5, so the update is offered with
        // Later.
        Dialog dialog = offer(5, 11);
        assertTrue(dialog.isShowing());
        assertEquals("latest version: 2.0\nFaster list", text(dialog.getWindow().getDecorView(), R.id.message));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.negativeButton).getVisibility());
        // The body carries AppConfig.packageName and ChannelEnums.appChannel as form fields.
        assertEquals("package=org.talvolio.android&channel=official",
                server.requests.stream().filter(r -> r.getPath().equals("/api/v1/update")).findFirst().get().getBody().readUtf8());

        // With incompatibleVersion 10, the running version 10 is at the limit, so the relaunch's
        // dialog has no Later button.
        Dialog forced = offer(10, 11);
        assertNotSame(dialog, forced);
        assertEquals(View.GONE, forced.findViewById(R.id.negativeButton).getVisibility());
    }

    @Test
    public void releaseNotNewerIsNotOffered() throws Exception {
        // A release of 10 equals the running version and is not newer, so no dialog appears.
        assertNull(offer(5, 10));
    }

    @Test
    public void updateNowDownloadsInstallsAndFinishes() throws Exception {
        write("talvolio-2.apk", "release 2.0");
        Dialog dialog = offer(5, 11);
        click(dialog, R.id.positiveButton);
        assertEquals("DownLoad Success!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.progressBar).getVisibility());
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent's file holds exactly the bytes that were served, and the screen is
        // finishing afterwards.
        assertEquals("release 2.0", Files.readString(new File(install.getData().getPath()).toPath()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedDownloadSaysSo() throws Exception {
        // No talvolio-2.apk is written here, so the download fails with the error toast and the
        // screen stays open.
        Dialog dialog = offer(5, 11);
        click(dialog, R.id.positiveButton);
        assertEquals("Download error, retry later!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void updateLaterClosesTheDialog() throws Exception {
        Dialog dialog = offer(5, 11);
        click(dialog, R.id.negativeButton);
        assertFalse(dialog.isShowing());
    }
}
