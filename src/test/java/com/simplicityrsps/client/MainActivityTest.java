/*
 * Drives MainActivity through Robolectric against a local UpdateServer and checks two things
 * across starts and restarts: which page the WebView loads, and how the update state kept by
 * WebUpdateManager changes. Each test clears the WebUpdateManager singleton and points the
 * updates.host property at a fresh server over a temporary folder, so no state carries over. A
 * test starts the activity and simulates the web client's notifyReady call. It then waits for the
 * updater thread and the main looper before reading the store's properties and storage folder.
 */
package com.simplicityrsps.client;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import app.update.UpdateServer;
import app.update.Updates;
import app.update.WebUpdateManager;

import com.getcapacitor.PluginCall;

import java.io.File;
import java.util.Properties;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import updatestate.UpdateStateStore;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The version the tests report as the running bundle. It also appears in the binary state
     * entry.
     */
    static final String BUNDLED = "8dc69702baa02467aef58968edf9e1e3dd61a5abcc321b1adb3f9748e103d2df";
    static final String UPDATE = Updates.version(2);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    UpdateServer server;
    ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Clears the manager left by an earlier test, so the next start builds one with this
        // test's server and state.
        WebUpdateManager.instance = null;
        server = new UpdateServer(folder.getRoot());
        // Points the activity's update checks at this test's server.
        System.setProperty("updates.host", server.host());
    }

    @After
    public void tearDown() {
        server.close();
    }

    MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    MainActivity restart() {
        // Recreates the activity under the same controller. The tests treat this as the next start
        // of the app.
        return controller.recreate().get();
    }

    static String shown(MainActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The WebView is the content's first child, and its last loaded URL is the page shown.
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }

    // The web client's call, then the background work it starts.
    static PluginCall call(MainActivity activity, JSONObject options) throws Exception {
        PluginCall call = new PluginCall(options);
        activity.plugin.notifyReady(call);
        // The call queues the check for updates behind it on the updater's one thread.
        for (int i = 0; i < 2; i++) {
            ((ExecutorService) WebUpdateManager.instance.executor).submit(() -> { }).get();
        }
        // Then runs the main-thread work the check posted, such as the toast.
        shadowOf(getMainLooper()).idle();
        return call;
    }

    static PluginCall call(MainActivity activity, String version) throws Exception {
        return call(activity, new JSONObject().put("version", version));
    }

    static Properties state() {
        // The store's in-memory properties. The keys read here are pending, trial, active, failed
        // and binary.
        return (Properties) ((UpdateStateStore) WebUpdateManager.instance.stateStore).state;
    }

    static File storage() {
        return (File) ((UpdateStateStore) WebUpdateManager.instance.stateStore).storage;
    }

    @Test
    public void startWithoutUpdateShowsTheBundledPage() throws Exception {
        MainActivity activity = start();
        assertEquals("file:///android_asset/public/index.html", shown(activity));
        // Reporting the bundled version while nothing is served gives no announcement.
        call(activity, BUNDLED);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webClientCallResolvesAndOneWithoutVersionIsRejected() throws Exception {
        MainActivity activity = start();
        assertTrue(call(activity, BUNDLED).resolved);
        // A call without a version is rejected with a message rather than thrown.
        PluginCall call = call(activity, new JSONObject());
        assertFalse(call.resolved);
        assertEquals("version is required", call.rejectMessage);
    }

    @Test
    public void servedUpdateIsStagedAndAnnounced() throws Exception {
        Updates.serve(folder.getRoot(), UPDATE);
        MainActivity activity = start();
        call(activity, BUNDLED);
        // Staging leaves the version pending, with a .complete marker and no leftover archive or
        // staging folder.
        assertEquals(UPDATE, state().getProperty("pending"));
        assertTrue(new File(storage(), UPDATE + "/.complete").isFile());
        assertFalse(new File(storage(), "download.zip").exists());
        assertFalse(new File(storage(), "staging").exists());
        assertEquals(activity.getString(R.string.os_update_instruction), ShadowToast.getTextOfLatestToast());
        // The page shown does not change until the next start.
        assertEquals("file:///android_asset/public/index.html", shown(activity));
    }

    @Test
    public void restartRunsTheUpdateOnTrialUntilTheWebClientConfirmsIt() throws Exception {
        Updates.serve(folder.getRoot(), UPDATE);
        call(start(), BUNDLED);
        MainActivity activity = restart();
        // After a restart the pending version becomes both active and trial, and the page loads
        // from its folder.
        assertEquals("file://" + new File(storage(), UPDATE + "/index.html").getPath(), shown(activity));
        assertEquals(UPDATE, state().getProperty("trial"));
        assertEquals(UPDATE, state().getProperty("active"));
        // Reporting the trial version confirms it: trial is cleared, and later starts keep loading
        // the update.
        assertTrue(call(activity, UPDATE).resolved);
        assertNull(state().getProperty("trial"));
        assertTrue(shown(restart()).endsWith(UPDATE + "/index.html"));
    }

    @Test
    public void unconfirmedTrialRollsBackAndNewBuildClearsState() throws Exception {
        Updates.serve(folder.getRoot(), UPDATE);
        call(start(), BUNDLED);
        // The first restart puts the update on trial, and nothing confirms it.
        restart();
        // Not confirmed before this start: back to the bundle, and the update is marked failed.
        assertEquals("file:///android_asset/public/index.html", shown(restart()));
        assertEquals(UPDATE, state().getProperty("failed"));

        // Sets pending again, so the build-change reset can be seen clearing it.
        state().setProperty("pending", UPDATE);
        MainActivity activity = controller.get();
        // A new versionCode counts as a new build. State is cleared and binary records the
        // versionCode and the bundled version, giving "2:" plus BUNDLED.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 2;
        assertEquals("file:///android_asset/public/index.html", shown(restart()));
        assertNull(state().getProperty("failed"));
        assertNull(state().getProperty("pending"));
        assertEquals("2:" + BUNDLED, state().getProperty("binary"));
    }

    @Test
    public void failedSetupShowsRetryWhichRecreatesTheActivity() throws Exception {
        File storage = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "web-updates");
        // A plain file where the storage folder should be makes setup fail, so a Retry button
        // takes the WebView's place.
        assertTrue(storage.createNewFile());
        MainActivity activity = start();
        Button retry = (Button) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Retry", retry.getText().toString());
        assertTrue(storage.delete());
        // Retry recreates the activity. With the file gone, setup succeeds and the bundle loads.
        retry.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("file:///android_asset/public/index.html", shown(controller.get()));
    }
}
