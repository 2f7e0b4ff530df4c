/*
 * Tests UpdateStateStore's update bookkeeping: which versions may install, extracting an archive
 * into staging, moving staging into a version folder, and pruning. It also tests helpers reached
 * through other constructors: emoji span collection, action-mode handling and font result
 * delivery. The update tests build a store over a temporary folder with Properties seeded from key
 * and value pairs, then read its files back from that folder. Extraction always targets the
 * staging folder, and the tests check that staging never survives a failure.
 */
package updatestate;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import action.ActionModeWrapper;
import action.SupportActionMode;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupWindow;

import androidx.emoji2.text.TypefaceEmojiRasterizer;
import androidx.emoji2.text.TypefaceEmojiSpan;
import androidx.emoji2.text.UnprecomputeTextOnModificationSpannable;
import androidx.emoji2.text.u_2;

import app.update.Updates;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import fonts.CallbackHolder;

import menu.MenuModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ui.CompatDelegate;

import widget.FontCallback;

@RunWith(RobolectricTestRunner.class)
public class UpdateStateStoreTest {
    /**
     * Three distinct versions from Updates.version, used both as state values and as folder names.
     */
    static final String A = Updates.version(10);
    static final String B = Updates.version(11);
    static final String C = Updates.version(12);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Reads arguments in pairs as key then value. An odd count fails with an index out of bounds
     * on the missing value.
     */
    UpdateStateStore store(String... keyValues) {
        Properties state = new Properties();
        for (int i = 0; i < keyValues.length; i += 2) {
            state.setProperty(keyValues[i], keyValues[i + 1]);
        }
        return new UpdateStateStore(folder.getRoot(), state);
    }

    File staging() {
        return new File(folder.getRoot(), "staging");
    }

    // Extracts the archive into staging, with its own size and digest.
    File extract(File archive) throws Exception {
        UpdateStateStore.installArchive(archive, staging(), Updates.sha256(archive), archive.length());
        return staging();
    }

    // An archive of the required files and one more entry.
    File archiveWith(String name, String content) throws IOException {
        return Updates.zip(folder.newFile(), "index.html", "x", "startup.js", "x", "web-update.json", "{}",
            "code-protection.json", "{}", name, content);
    }

    @Test
    public void canInstallOnlyANewValidVersion() {
        UpdateStateStore empty = store();
        // An empty store accepts a valid version other than the bundled one.
        assertTrue(empty.canInstall(A, C));
        // A 64-character uppercase string is not accepted as a version.
        assertFalse(empty.canInstall("F".repeat(64), C));
        // The bundled version installs again only over another active one.
        assertFalse(empty.canInstall(C, C));
        // A version that is already active, pending or failed cannot be installed again.
        assertTrue(store("active", A).canInstall(C, C));
        assertFalse(store("active", A).canInstall(A, C));
        assertFalse(store("pending", A).canInstall(A, C));
        assertFalse(store("failed", A).canInstall(A, C));
    }

    @Test
    public void installArchiveChecksSizeAndDigest() throws Exception {
        File archive = Updates.client(folder.newFile(), A);
        String digest = Updates.sha256(archive);
        // The size is one byte too large, then the digest is wrong (B is a version, not the
        // archive's hash). Both throw, and neither leaves staging behind.
        assertThrows(IOException.class, () -> UpdateStateStore.installArchive(archive, staging(), digest, archive.length() + 1));
        assertThrows(IOException.class, () -> UpdateStateStore.installArchive(archive, staging(), B, archive.length()));
        assertFalse(staging().exists());
        extract(archive);
        // A valid client archive extracts to exactly the four required files.
        assertEquals(Set.of("index.html", "startup.js", "web-update.json", "code-protection.json"), Set.of(staging().list()));
    }

    @Test
    public void installArchiveRefusesUnsafeEntriesAndLeavesNoStaging() throws Exception {
        // An ordinary entry under a subfolder is accepted.
        extract(archiveWith("assets/app.js", "x"));
        // Refuses parent and absolute paths, backslashes, drive-like colons, dot and empty
        // segments, hidden names, folder entries, dex files, JAR in capitals and source maps.
        for (String name : new String[] {"../evil.html", "/root.html", "a\\b.html", "c:x.html", "a/./b.html",
                "a//b.html", ".hidden", "assets/", "lib/code.dex", "app.JAR", "main.js.map"}) {
            File archive = archiveWith(name, "x");
            // The name is the assertion message, so a failure shows which entry was let through.
            assertEquals(name, "Unsafe update archive entry", assertThrows(IOException.class, () -> extract(archive)).getMessage());
            assertFalse(staging().exists());
        }
    }

    @Test
    public void installArchiveNeedsTheRequiredFilesWithinTheLimits() throws Exception {
        // This archive lacks startup.js, so it is incomplete.
        File incomplete = Updates.zip(folder.newFile(), "index.html", "x", "web-update.json", "{}", "code-protection.json", "{}");
        assertEquals("Incomplete web update", assertThrows(IOException.class, () -> extract(incomplete)).getMessage());
        // 32 * 1024 * 1024 + 1 = 33554433 bytes is one byte over the limit, even though zeros
        // compress to a small archive.
        File large = archiveWith("large.bin", "\0".repeat(32 * 1024 * 1024 + 1));
        assertEquals("Update expands beyond limits", assertThrows(IOException.class, () -> extract(large)).getMessage());
        assertFalse(staging().exists());
    }

    @Test
    public void installVersionMovesStagingOrReusesTheCompletePrevious() throws Exception {
        UpdateStateStore store = store();
        // The staged files move into a folder named A, which is marked complete, and A becomes
        // pending.
        store.installVersion(extract(Updates.client(folder.newFile(), A)), A);
        assertTrue(store.isComplete(A));
        assertEquals(A, ((Properties) store.state).getProperty("pending"));
        assertFalse(staging().exists());

        // A file placed in A's existing complete folder shows whether that folder is replaced.
        File kept = new File(folder.getRoot(), A + "/kept");
        assertTrue(kept.createNewFile());
        // With A already complete as previous, installing A again keeps its folder and only
        // discards staging.
        UpdateStateStore again = store("active", B, "previous", A);
        again.installVersion(extract(Updates.client(folder.newFile(), A)), A);
        assertTrue(kept.exists());
        assertFalse(staging().exists());
        assertEquals(A, ((Properties) again.state).getProperty("pending"));
        // Installing B, this store's active version, throws an IOException.
        assertThrows(IOException.class, () -> again.installVersion(extract(Updates.client(folder.newFile(), B)), B));
    }

    @Test
    public void pruneKeepsOnlyActivePreviousAndPendingVersions() throws Exception {
        for (String name : new String[] {A, B, C, Updates.version(13), "staging"}) {
            assertTrue(new File(folder.getRoot(), name).mkdir());
        }
        assertTrue(new File(folder.getRoot(), "state.properties").createNewFile());
        // Version 13 is only marked failed, and staging is not a version, so both folders go.
        // state.properties stays.
        store("active", A, "previous", B, "pending", C, "failed", Updates.version(13)).pruneOldVersions();
        assertEquals(Set.of(A, B, C, "state.properties"), Set.of(folder.getRoot().list()));
    }

    @Test
    public void emojiGetSpansOnACopyUnlessFlagged() {
        UpdateStateStore emoji = new UpdateStateStore();
        // This call leaves no result. The two calls below create one copy of the text that carries
        // both spans.
        emoji.handleEmoji("a", 0, 1, new TypefaceEmojiRasterizer(4));
        assertNull(emoji.getResult());
        String text = "a\uD83D\uDE00b\uD83D\uDE00";
        emoji.handleEmoji(text, 1, 3, new TypefaceEmojiRasterizer(0));
        emoji.handleEmoji(text, 4, 6, new TypefaceEmojiRasterizer(1));
        UnprecomputeTextOnModificationSpannable result = (UnprecomputeTextOnModificationSpannable) emoji.getResult();
        assertEquals(text, result.toString());
        TypefaceEmojiSpan[] spans = result.getSpans(0, result.length(), TypefaceEmojiSpan.class);
        assertEquals(2, spans.length);
        // Each span covers exactly the start and end passed in, one surrogate pair per emoji.
        assertEquals(List.of(1, 3, 4, 6), List.of(result.getSpanStart(spans[0]), result.getSpanEnd(spans[0]),
            result.getSpanStart(spans[1]), result.getSpanEnd(spans[1])));
    }

    @Test
    public void actionModeIsPreparedWithOneMenuAndFadesOutOnDestroy() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<Object> seen = new ArrayList<>();
        ActionMode.Callback callback = new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode mode, Menu menu) { return true; }
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) { return seen.add(mode) && seen.add(menu); }
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) { return false; }
            public void onDestroyActionMode(ActionMode mode) { seen.add(mode); }
        };
        // The delegate gets a window, the content view as subDecor, a child view to fade, a popup,
        // and a runnable that records "popup".
        CompatDelegate delegate = new CompatDelegate();
        delegate.window = activity.getWindow();
        delegate.subDecor = activity.findViewById(android.R.id.content);
        delegate.actionModeView = new View(activity);
        delegate.subDecor.addView(delegate.actionModeView);
        delegate.actionModePopup = new PopupWindow(activity);
        delegate.showActionModePopup = () -> seen.add("popup");
        delegate.actionMode = new SupportActionMode();
        UpdateStateStore store = new UpdateStateStore(new u_2(activity, callback), delegate);
        SupportActionMode mode = new SupportActionMode();
        MenuModel menu = new MenuModel();
        // Prepared twice with the same mode and menu. The check below shows the callback got
        // identical objects both times.
        assertTrue(store.prepareActionMode(mode, menu));
        assertTrue(store.prepareActionMode(mode, menu));
        // The callback receives an ActionModeWrapper around the support mode, not the mode itself.
        assertEquals(mode, ((ActionModeWrapper) seen.get(0)).mode);
        assertEquals(List.of(seen.get(0), seen.get(1)), seen.subList(2, 4));
        // Posted with a delay to see whether destroy drops it. After a second only five entries
        // exist and none is "popup".
        delegate.window.getDecorView().postDelayed(delegate.showActionModePopup, 100);
        store.destroyActionMode(mode);
        assertEquals(seen.get(0), seen.get(4));
        // Destroy clears the delegate's action mode at once, while the fade finishes later.
        assertNull(delegate.actionMode);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(5, seen.size());
        // After the fade the view is fully transparent and gone, and the animator is cleared.
        assertEquals(0f, delegate.actionModeView.getAlpha(), 0f);
        assertEquals(View.GONE, delegate.actionModeView.getVisibility());
        assertNull(delegate.fadeAnimator);
    }

    @Test
    public void fontResultsReachTheCallbackOnTheExecutorThread() {
        HandlerThread thread = new HandlerThread("fonts");
        thread.start();
        List<Object> seen = new ArrayList<>();
        FontCallback callback = new FontCallback() {
            public void onFontRetrieved(Typeface typeface) { seen.add(typeface); seen.add(Looper.myLooper()); }
            public void onFontRetrievalFailed(int reason) { seen.add(reason); }
        };
        // Results are posted through the executor onto the fonts thread's handler.
        UpdateStateStore fonts = new UpdateStateStore(new CallbackHolder(callback), new CallbackExecutor(new Handler(thread.getLooper())));
        fonts.onTypefaceResult(new TypefaceResult(0, Typeface.MONOSPACE));
        // A non-zero first value counts as a failure and is passed on as the reason.
        fonts.onTypefaceResult(new TypefaceResult(-3, null));
        // Nothing is delivered until the fonts looper runs its queue.
        shadowOf(thread.getLooper()).idle();
        // The typeface arrives on the fonts looper, followed by the failure code.
        assertEquals(List.of(Typeface.MONOSPACE, thread.getLooper(), -3), seen);
        thread.quit();
    }
}
