/*
 * Builds the files the update tests read: a 64-character hex version from an int, metadata JSON,
 * client zips holding the four files an installable bundle needs, their SHA-256, and a latest.json
 * describing one archive.
 */
package app.update;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

/**
 * Writes web updates for the tests: client archives, and the folder that UpdateServer serves.
 */
public final class Updates {
    public static String version(int n) {
        // Zero-pads to 64 lowercase hex digits; version(3) is 63 zeros and a final 3, which
        // isValidVersion accepts.
        return String.format("%064x", n);
    }

    public static JSONObject metadata(String version) throws Exception {
        // Schema 1, runtimeVersion 1 and this app id are the values WebUpdateManagerTest shows
        // being accepted, by changing each in turn.
        return new JSONObject().put("schema", 1).put("runtimeVersion", 1)
            .put("appId", "com.simplicityrsps.client").put("version", version);
    }

    // A zip of name and content pairs.
    public static File zip(File file, String... entries) throws IOException {
        try (ZipOutputStream output = new ZipOutputStream(new FileOutputStream(file))) {
            // Entries alternate name and content, so an odd count fails with an index error on the
            // missing content.
            for (int i = 0; i < entries.length; i += 2) {
                output.putNextEntry(new ZipEntry(entries[i]));
                output.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    public static File client(File file, String version) throws Exception {
        return zip(file, "index.html", "<p>" + version + "</p>", "startup.js", "start();",
            "web-update.json", metadata(version).toString(), "code-protection.json", "{}");
    }

    public static String sha256(File file) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(file.toPath())));
    }

    // Serves the version from the folder; returns latest.json as written, for a test to alter.
    public static JSONObject serve(File folder, String version) throws Exception {
        File archive = client(new File(folder, "client-" + version + ".zip"), version);
        // bytes and sha256 describe the archive just written, and path points at it under
        // /mobile-updates/.
        JSONObject latest = metadata(version).put("path", "/mobile-updates/" + archive.getName())
            .put("bytes", archive.length()).put("sha256", sha256(archive));
        write(folder, latest);
        return latest;
    }

    public static void write(File folder, JSONObject latest) throws IOException {
        Files.writeString(new File(folder, "latest.json").toPath(), latest.toString());
    }
}
