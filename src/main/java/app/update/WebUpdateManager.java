/*
 * Plays two roles through one set of Object-typed fields. Built with a Context, it manages web
 * updates: it loads state.properties into an UpdateStateStore, reads the bundled version,
 * schedules UpdateDownloadTask on a single-thread executor, picks the active version directory and
 * confirms trials. Built with no arguments, context holds ViewAnimators, stateStore an
 * interpolator and executor an AnimatorSetListener, which attachListeners and detachListeners
 * start or cancel. Each method casts the fields for its own role, so calling a method meant for
 * the other role can fail with ClassCastException.
 */
package app.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.BaseInterpolator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import updatestate.UpdateStateStore;

import views.AnimatorSetListener;
import views.ViewAnimator;

public final class WebUpdateManager {
    public static WebUpdateManager instance;
    /**
     * In the update role this is true while a download task is queued or running; in the animator
     * role it is true while the listeners are attached.
     */
    public boolean updating;
    public final Object context;
    public final Object executor;
    /**
     * In the update role this holds the elapsedRealtime of the last scheduled check, or 0 before
     * the first; in the animator role it is the duration given to setDuration.
     */
    public long lastCheckTime;
    public Object stateStore;
    public Object version;

    public WebUpdateManager(Context appContext) throws IOException, JSONException {
        this.executor = Executors.newSingleThreadExecutor();
        this.context = appContext;

        // Update files live under web-updates in the app's private files directory, and the
        // directory is created if it is missing.
        File storage = new File(appContext.getFilesDir(), "web-updates");
        UpdateStateStore state = new UpdateStateStore();
        Properties properties = new Properties();
        state.state = properties;
        state.storage = storage;
        if (!storage.isDirectory() && !storage.mkdirs()) {
            throw new IOException("Cannot create update storage");
        }
        File stateFile = new File(storage, "state.properties");
        if (stateFile.isFile()) {
            try (InputStream input = new FileInputStream(stateFile)) {
                properties.load(input);
            } catch (IOException | IllegalArgumentException e) {
                // an unreadable state file starts from an empty state
                ((Properties) state.state).clear();
            }
        }
        this.stateStore = state;

        // The bundled public/web-update.json must pass validateMetadata; its version is the
        // baseline that downloads are compared against and that goes into the binary id.
        try (InputStream input = appContext.getAssets().open("public/web-update.json")) {
            JSONObject metadata = new JSONObject(new String(readAll(input), StandardCharsets.UTF_8));
            validateMetadata(metadata);
            this.version = metadata.getString("version");
        }
    }

    public static HttpURLConnection openConnection(String path) throws IOException {
        // The host is the updates.host setting, https://updates.example by default. Redirects are
        // off so requests stay on that host. Caching is off and encoding is
        // identity so the bytes read are the raw file bytes.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("updates.host", "https://updates.example").concat(path)).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        connection.setUseCaches(false);
        connection.setRequestProperty("Cache-Control", "no-cache");
        connection.setRequestProperty("Accept-Encoding", "identity");
        try {
            // getResponseCode sends the request. Any status other than 200, or an I/O error,
            // disconnects the connection before throwing, so callers only receive open 200
            // connections.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) throw new IOException("Update endpoint unavailable");
        } catch (IOException e) {
            connection.disconnect();
            throw e;
        }
        return connection;
    }

    public static byte[] readAll(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = input.read(buffer)) != -1) {
            // The limit is checked before writing, so the buffer never passes 32768 bytes; for
            // example, 30720 bytes already buffered plus a 4096-byte read gives 34816, and the
            // method throws.
            if (output.size() + count > 32768) throw new IOException("Update metadata exceeds limit");
            output.write(buffer, 0, count);
        }
        return output.toByteArray();
    }

    /**
     * In the animator role, updating marks the listeners as attached; cancel runs on each only when
     * they are attached, then the mark is cleared.
     */
    public void detachListeners() {
        if (!updating) return;
        for (var listener : (ArrayList<ViewAnimator>) context) {
            listener.cancel();
        }
        updating = false;
    }

    public synchronized void checkForUpdates() {
        long now = SystemClock.elapsedRealtime();
        // No task is scheduled while one is pending or within 900000 ms (15 minutes) of the last
        // check, and 0 means never checked. For example, a check at 1000000 blocks further checks
        // until 1900000.
        if (updating || (lastCheckTime != 0 && now - lastCheckTime < 15 * 60 * 1000)) return;
        updating = true;
        lastCheckTime = now;
        ((ExecutorService) executor).execute(new UpdateDownloadTask(this, 0));
    }

    public void clearTrial(String version) throws IOException {
        UpdateStateStore state = (UpdateStateStore) stateStore;
        synchronized(state) {
            // The trial mark is removed and saved only when the version is both active and on
            // trial. A new check is attempted afterwards either way.
            if (version.equals(state.getActiveVersion()) && version.equals(((Properties) state.state).getProperty("trial"))) {
                ((Properties) state.state).remove("trial");
                state.saveState();
            }
        }
        checkForUpdates();
    }

    public File resolveActiveDir() throws PackageManager.NameNotFoundException, IOException {
        PackageInfo packageInfo = ((Context) this.context).getPackageManager().getPackageInfo(((Context) this.context).getPackageName(), 0);
        UpdateStateStore state = (UpdateStateStore) stateStore;
        // The binary id joins the APK versionCode and the bundled version, for example versionCode
        // 42 gives "42:" followed by the version.
        String binaryId = packageInfo.versionCode + ":" + version;
        synchronized (state) {
            // A changed binary id wipes all stored state. Otherwise, when isTrialActive reports a
            // trial, rollback runs before any pending version is considered.
            if (!binaryId.equals(((Properties) state.state).getProperty("binary"))) {
                ((Properties) state.state).clear();
                ((Properties) state.state).setProperty("binary", binaryId);
            } else if (state.isTrialActive()) {
                state.rollback();
            }
            String pending = ((Properties) state.state).getProperty("pending", "");
            // A complete pending version is promoted: the old active version becomes previous, and
            // the new one is both active and on trial until clearTrial confirms it. The pending
            // entry is dropped in either case.
            if (state.isComplete(pending)) {
                ((Properties) state.state).setProperty("previous", state.getActiveVersion());
                ((Properties) state.state).setProperty("active", pending);
                ((Properties) state.state).setProperty("trial", pending);
            }
            ((Properties) state.state).remove("pending");
            // An incomplete active version falls back to previous if that one is complete, and
            // otherwise to empty, which makes the method return null.
            if (!state.isComplete(state.getActiveVersion())) {
                String previous = ((Properties) state.state).getProperty("previous", "");
                ((Properties) state.state).setProperty("active", state.isComplete(previous) ? previous : "");
                ((Properties) state.state).remove("previous");
                ((Properties) state.state).remove("trial");
            }
            state.saveState();
            // The result is null when no version is active, and otherwise the directory under the
            // update storage named after the active version.
            return state.getActiveVersion().isEmpty() ? null : new File((File) state.storage, state.getActiveVersion());
        }
    }

    public void attachListeners() {
        if (updating) return;
        for (var listener : (ArrayList<ViewAnimator>) context) {
            // lastCheckTime is -1 from the no-arg constructor until it is set, and negative values
            // skip setDuration.
            if (lastCheckTime >= 0) listener.setDuration(lastCheckTime);
            // In this role stateStore is cast to an interpolator; a null interpolator leaves each
            // view's interpolator unchanged.
            var interpolator = (BaseInterpolator) stateStore;
            if (interpolator != null) {
                var view = (View) listener.a.get();
                if (view != null) view.animate().setInterpolator(interpolator);
            }
            // Here version only acts as a gate: any non-null value attaches the
            // AnimatorSetListener held in executor.
            if (version != null) listener.setListener((AnimatorSetListener) executor);
            var view = (View) listener.a.get();
            if (view != null) view.animate().start();
        }
        updating = true;
    }

    public void validateMetadata(JSONObject metadata) throws IOException, JSONException {
        // schema and runtimeVersion must both be 1, appId must equal this package name and version
        // must pass isValidVersion; otherwise an IOException is thrown. A missing key throws
        // JSONException from the getter instead.
        if (metadata.getInt("schema") != 1 || metadata.getInt("runtimeVersion") != 1
            || !((Context) context).getPackageName().equals(metadata.getString("appId"))
            || !UpdateStateStore.isValidVersion(metadata.getString("version"))) {
            throw new IOException("Incompatible web update");
        }
    }

    // Used when this instance drives a list of view animators instead of web updates.
    public WebUpdateManager() {
        // -1 makes attachListeners skip setDuration until a real value is set.
        lastCheckTime = -1L;
        // executor holds an AnimatorSetListener bound to this instance, and context starts as an
        // empty animator list.
        executor = new AnimatorSetListener(this);
        context = new ArrayList<>();
    }
}
