/*
 * Runs the app against the files in stubs/data, relative to the working directory. It prints each
 * channel row's name and info, then the latest dialog's message and the popup's text.
 */
package org.talvolio.android;

import android.view.View;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The start command, no test: mvn -q test -Dtest=StartApp. Serves stubs/data and prints the screen. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer(new File("stubs/data"));
        server.start();
        try {
            TalvoLio activity = Host.launch();
            // Waits up to ten seconds for rows, a dialog and a popup but goes on either way, so an
            // absent dialog or popup makes its print throw.
            Host.waitFor(() -> !Host.rows(activity).isEmpty() && ShadowDialog.getLatestDialog() != null && Host.popup() != null);
            for (View row : Host.rows(activity)) {
                System.out.println(Host.text(row, R.id.channel_name) + "  " + Host.text(row, R.id.channel_info));
            }
            System.out.println("\n" + Host.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.message));
            System.out.println("\n" + Host.text(Host.popup().getContentView(), R.id.message_content));
        } finally {
            // Stopped in finally, so a failed launch does not leave the server running.
            server.stop();
        }
    }
}
