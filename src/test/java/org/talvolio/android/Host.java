/*
 * Base for the Robolectric tests. Every test gets a fresh temporary folder with a StandInServer
 * over it, plus helpers that launch the activity, poll the main looper and read the channel rows
 * and popups. Tests write the files they need before launching. Robolectric's main looper only
 * runs when idled, so the waiting helpers idle it between short sleeps.
 */
package org.talvolio.android;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Does the host's part: starts the manifest's launcher activity as Android does, and runs the main
 * looper while the app's network work goes on. Each test serves its own files from the stand-in
 * servers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {
    /** Start-time order: Alpine Sports, Harbour News, Test Pattern, Coastal Music. */
    static final String CHANNELS = """
            [{"chid": 1, "name": "Harbour News", "address": "http://live.example/1", "type": "public", "from": "US", "startTime": 3600, "trending": 9},
             {"chid": 2, "name": "Alpine Sports", "address": "http://live.example/2", "type": "private", "from": "CH", "startTime": 7200, "trending": 5},
             {"chid": 3, "name": "Coastal Music", "address": "http://live.example/3", "type": "public", "from": "PT", "startTime": 0, "trending": 7},
             {"chid": 4, "name": "Test Pattern", "address": "", "type": "public", "from": "DE", "startTime": 1800, "trending": 5}]""";

    /**
     * A new folder for each test, deleted afterwards, so a file written by one test never reaches
     * another.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    StandInServer server;
    TalvoLio activity;

    @Before
    public void startServer() throws Exception {
        // Started before each test, ahead of any launch, so the app's first requests already find
        // it.
        server = new StandInServer(data.getRoot());
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    void write(String file, String text) throws Exception {
        // Replaces any earlier file of that name, so a test can change an answer between two
        // requests.
        Files.writeString(new File(data.getRoot(), file).toPath(), text);
    }

    void load() throws Exception {
        // Fails the test unless four rows show within about ten seconds.
        write("channels.json", CHANNELS);
        activity = launch();
        assertTrue(waitFor(() -> names(activity).size() == 4));
    }

    long served(String path) {
        // Matches by substring of the request line, so a path also counts requests for longer
        // paths that contain it.
        return server.requests.stream().filter(r -> r.getRequestLine().contains(path)).count();
    }

    /** Waits until path was asked for count times, then lets the answer be handled. */
    void settleAfter(String path, long count) throws Exception {
        // The wait's result is ignored; fifty idle rounds of 20 ms, about one second, then let
        // answers posted after the request reach the main looper.
        waitFor(() -> served(path) == count);
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    static TalvoLio launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the launcher activity from the manifest through the package manager, then casts
        // it; setup runs create, start and resume.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<?> activity = Class.forName(intent.getComponent().getClassName());
        return (TalvoLio) Robolectric.buildActivity(activity.asSubclass(TalvoLio.class), intent).setup().get();
    }

    /** Runs the main looper until done holds, for at most ten seconds; tells whether it held. */
    static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                // One more idle after the condition holds lets work queued by the last handled
                // message run before the caller checks.
                ShadowLooper.idleMainLooper();
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** The latest popup window that was shown, or null. */
    static PopupWindow popup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static List<View> rows(TalvoLio activity) {
        // Returns only the rows the RecyclerView has laid out as children, in screen order.
        RecyclerView list = activity.findViewById(R.id.channel_list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    static List<String> names(TalvoLio activity) {
        // Row names in screen order, read from each row's channel_name view.
        return rows(activity).stream().map(row -> text(row, R.id.channel_name)).toList();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
