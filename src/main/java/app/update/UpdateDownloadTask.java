/*
 * Runs one step of a web-client update. Kind 0 runs on the manager's executor: it fetches
 * latest.json, checks it, downloads the named archive within size and time limits, unpacks and
 * re-checks it in a staging directory, and records the version in the state store. On success it
 * posts kind 1 to the main thread, which shows a toast. Exceptions are logged and the current
 * client is kept. The finally block deletes download.zip and staging and clears manager.updating,
 * which lets checkForUpdates schedule again.
 */
package app.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.simplicityrsps.client.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import updatestate.UpdateStateStore;

public final class UpdateDownloadTask implements Runnable {
    public final WebUpdateManager manager;
    public final int kind;

    public UpdateDownloadTask(WebUpdateManager webUpdateManager, int kind) {
        this.kind = kind;
        this.manager = webUpdateManager;
    }

    @Override
    public final void run() {
        // kind 0 downloads and stages an update in the background; kind 1 shows the notice on the main thread
        switch (this.kind) {
            case 0: {
                WebUpdateManager manager = this.manager;
                // The background priority makes the download yield to UI threads.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                File archiveFile = new File((File) ((UpdateStateStore) manager.stateStore).storage, "download.zip");
                File stagingDir = new File((File) ((UpdateStateStore) manager.stateStore).storage, "staging");
                try {
                    ((UpdateStateStore) manager.stateStore).pruneOldVersions();
                    HttpURLConnection connection = WebUpdateManager.openConnection("/mobile-updates/latest.json");
                    JSONObject metadata;
                    try {
                        // readAll caps the metadata body at 32768 bytes and it is decoded as
                        // UTF-8; on any failure the connection is disconnected before rethrowing.
                        try (InputStream input = connection.getInputStream()) {
                            metadata = new JSONObject(new String(WebUpdateManager.readAll(input), StandardCharsets.UTF_8));
                        }
                    } catch (Throwable e) {
                        connection.disconnect();
                        throw e;
                    }
                    connection.disconnect();
                    manager.validateMetadata(metadata);
                    String version = metadata.getString("version");
                    // When canInstall declines the version, this return still runs the finally
                    // block, so the files are removed and updating is cleared.
                    if (!((UpdateStateStore) manager.stateStore).canInstall(version, (String) manager.version)) {
                        return;
                    }
                    String path = metadata.getString("path");
                    // The download path must be exactly the one built from the validated version,
                    // so the metadata cannot point the download at another file on the host.
                    if (!path.equals("/mobile-updates/client-" + version + ".zip")) {
                        throw new IOException("Invalid update path");
                    }
                    long bytes = metadata.getLong("bytes");
                    String sha256 = metadata.getString("sha256");
                    // The declared size must lie between 1 and 67108864 bytes (64 MiB). The digest
                    // string is checked with the same isValidVersion test that is used for
                    // versions.
                    if (bytes <= 0 || bytes > 67108864 || !UpdateStateStore.isValidVersion(sha256)) {
                        throw new IOException("Invalid update size or digest");
                    }
                    HttpURLConnection download = WebUpdateManager.openConnection(path);
                    try {
                        try (InputStream input = download.getInputStream()) {
                            try (FileOutputStream out = new FileOutputStream(archiveFile)) {
                                long total = 0;
                                byte[] buffer = new byte[65536];
                                long startTime = SystemClock.elapsedRealtime();
                                int read;
                                while ((read = input.read(buffer)) != -1) {
                                    total += read;
                                    // The loop aborts once more bytes arrive than were declared,
                                    // or once 300000 ms have passed. The time check only runs
                                    // after a read returns, so a stalled read is bounded by the
                                    // 20-second read timeout instead.
                                    if (total > bytes || SystemClock.elapsedRealtime() - startTime > 5 * 60 * 1000) throw new IOException("Update exceeds download limits");
                                    out.write(buffer, 0, read);
                                }
                                // sync forces the archive bytes to storage before the archive is
                                // unpacked.
                                out.getFD().sync();
                            }
                        }
                    } catch (Throwable e) {
                        download.disconnect();
                        throw e;
                    }
                    download.disconnect();
                    UpdateStateStore.installArchive(archiveFile, stagingDir, sha256, bytes);
                    JSONObject stagedMetadata;
                    try (InputStream input = new FileInputStream(new File(stagingDir, "web-update.json"))) {
                        stagedMetadata = new JSONObject(new String(WebUpdateManager.readAll(input), StandardCharsets.UTF_8));
                    }
                    // The staged web-update.json must pass the same checks and name the same
                    // version as latest.json, so the archive cannot install a version other than
                    // the one canInstall approved.
                    manager.validateMetadata(stagedMetadata);
                    if (!version.equals(stagedMetadata.getString("version"))) {
                        throw new IOException("Update identity mismatch");
                    }
                    ((UpdateStateStore) manager.stateStore).installVersion(stagingDir, version);
                    // A new kind-1 task is posted to the main looper so the toast is shown from
                    // the main thread.
                    new Handler(Looper.getMainLooper()).post(new UpdateDownloadTask(manager, 1));
                } catch (Exception e) {
                    Log.w("WebUpdates", "Web update unavailable; retaining current client");
                } finally {
                    UpdateStateStore.deleteRecursively(archiveFile);
                    UpdateStateStore.deleteRecursively(stagingDir);
                    // The flag is cleared under the manager's monitor, the same lock that the
                    // synchronized checkForUpdates holds while it reads and sets the flag.
                    synchronized (manager) {
                        manager.updating = false;
                    }
                }
                return;
            }
            default:
                // Reached when the kind-0 branch posts this task to the main looper; the manager's
                // context field is cast to Context.
                Toast.makeText((Context) this.manager.context, R.string.os_update_instruction, Toast.LENGTH_LONG).show();
        }
    }
}
