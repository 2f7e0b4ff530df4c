/*
 * Tests the web updater against a local UpdateServer over a temporary folder, whose host reaches
 * the manager through the updates.host system property. check() makes a manager, starts a check
 * and waits on an empty task queued behind it. The tests cover the 32768-byte read limit, metadata
 * rules, the fifteen-minute wait between checks, refused updates, and a default-constructed
 * manager driving view animations.
 */
package app.update;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.animation.LinearInterpolator;

import app.result.ActivityResultLauncherTest;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Properties;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import updatestate.UpdateStateStore;

import views.ViewAnimator;

@RunWith(RobolectricTestRunner.class)
public class WebUpdateManagerTest {
    /**
     * A valid version: 63 zeros followed by 3.
     */
    static final String UPDATE = Updates.version(3);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    UpdateServer server;

    @Before
    public void setUp() throws Exception {
        server = new UpdateServer(folder.getRoot());
        System.setProperty("updates.host", server.host());
    }

    @After
    public void tearDown() {
        server.close();
    }

    static WebUpdateManager check() throws Exception {
        WebUpdateManager manager = new WebUpdateManager(RuntimeEnvironment.getApplication());
        // The empty task submitted next is waited on, so the manager is returned once the executor
        // has reached it.
        manager.checkForUpdates();
        ((ExecutorService) manager.executor).submit(() -> { }).get();
        return manager;
    }

    @Test
    public void readAllTakesAtMost32768Bytes() throws Exception {
        // Exactly 32768 bytes come back whole; one byte more must throw.
        assertArrayEquals(new byte[32768], WebUpdateManager.readAll(new ByteArrayInputStream(new byte[32768])));
        assertThrows(IOException.class, () -> WebUpdateManager.readAll(new ByteArrayInputStream(new byte[32769])));
    }

    @Test
    public void validateMetadataRequiresSchemaRuntimeAppAndVersion() throws Exception {
        WebUpdateManager manager = new WebUpdateManager(RuntimeEnvironment.getApplication());
        manager.validateMetadata(Updates.metadata(UPDATE));
        // Each variant breaks one rule: schema 2, runtimeVersion 2, another app id, or an
        // uppercase version.
        for (JSONObject metadata : new JSONObject[] {Updates.metadata(UPDATE).put("schema", 2),
                Updates.metadata(UPDATE).put("runtimeVersion", 2), Updates.metadata(UPDATE).put("appId", "other.app"),
                Updates.metadata("F".repeat(64))}) {
            assertThrows(IOException.class, () -> manager.validateMetadata(metadata));
        }
        JSONObject missing = Updates.metadata(UPDATE);
        missing.remove("schema");
        // A missing schema key must throw JSONException rather than IOException.
        assertThrows(JSONException.class, () -> manager.validateMetadata(missing));
    }

    @Test
    public void checksWaitFifteenMinutesFromTheLastStart() throws Exception {
        WebUpdateManager manager = check();
        long first = manager.lastCheckTime;
        // Idling the main looper moves the clock to one millisecond short of fifteen minutes, so
        // this check must be skipped.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(15).minusMillis(1));
        manager.checkForUpdates();
        assertEquals(first, manager.lastCheckTime);
        // A skipped check must not leave the manager marked as updating.
        assertFalse(manager.updating);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        manager.checkForUpdates();
        // At exactly fifteen minutes the check runs and records a new time.
        assertNotEquals(first, manager.lastCheckTime);
    }

    @Test
    public void aRefusedOrMismatchedUpdateKeepsTheCurrentClient() throws Exception {
        File root = folder.getRoot();
        File archive = new File(root, "client-" + UPDATE + ".zip");
        // Each case serves the update with one fault: no latest.json (404), a field of latest.json,
        // or an archive whose own metadata names another version.
        Object[][] faults = {{"latest.json", null}, {"path", "/mobile-updates/other.zip"},
            {"sha256", Updates.version(9)}, {"bytes", 1}, {"appId", "other.app"}, {"archive", Updates.version(4)}};
        for (Object[] fault : faults) {
            JSONObject latest = Updates.serve(root, UPDATE);
            // The archive case rewrites the zip with metadata for version 4 and sets bytes and
            // sha256 to match, so only the inner version is wrong.
            if (fault[0].equals("archive")) {
                Updates.client(archive, (String) fault[1]);
                latest.put("bytes", archive.length()).put("sha256", Updates.sha256(archive));
            } else {
                latest.put((String) fault[0], fault[1]);
            }
            Updates.write(root, latest);
            // Only the first case has a null value; it deletes latest.json instead of altering it.
            if (fault[1] == null) {
                new File(root, "latest.json").delete();
            }
            // Each refused update must leave no pending version and an empty storage directory.
            UpdateStateStore state = (UpdateStateStore) check().stateStore;
            assertNull(((Properties) state.state).getProperty("pending"));
            assertArrayEquals(new String[0], ((File) state.storage).list());
        }
    }

    @Test
    public void animatorSetStartsOnceUntilEveryAnimatorEndsAndCancelsOnlyWhenStarted() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        View view = new View(activity);
        activity.setContentView(view);
        // The no-argument manager acts as an animator set here: context holds the ViewAnimators,
        // stateStore the interpolator and lastCheckTime the duration, as the assertions below
        // show.
        WebUpdateManager set = new WebUpdateManager();
        ((ArrayList<ViewAnimator>) set.context).add(new ViewAnimator(view));
        set.stateStore = new LinearInterpolator();
        set.version = ActivityResultLauncherTest.CONTRACT;
        set.lastCheckTime = 500;
        view.animate().alpha(0f);
        set.attachListeners();
        // The first attach gives the view's animator duration 500 and the same interpolator
        // object.
        assertEquals(500, view.animate().getDuration());
        assertSame(set.stateStore, view.animate().getInterpolator());
        // Attaching again with 100 while the first fade runs must leave the duration at 500.
        set.lastCheckTime = 100;
        set.attachListeners();
        assertEquals(500, view.animate().getDuration());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0f, view.getAlpha(), 0f);
        // Once the 500 ms fade ends, alpha is 0 and updating is false again.
        assertFalse(set.updating);

        // A negative duration is not given; cancel stops the started fade.
        set.lastCheckTime = -1;
        view.animate().alpha(1f);
        set.attachListeners();
        assertEquals(500, view.animate().getDuration());
        // Cancelling the started fade toward 1 leaves alpha at 0.
        set.detachListeners();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, view.getAlpha(), 0f);
        // Not started: the fade runs on.
        view.animate().alpha(1f);
        // With nothing started, detachListeners cancels nothing, so the fade reaches 1.
        set.detachListeners();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, view.getAlpha(), 0f);
    }
}
