// Stands in for the device: runs MainActivity under Robolectric with the update server over the
// folder that -Dupdates names (none: no server), makes the web client's one call with the version
// of the bundle shown, shows any toast, restarts the activity once and prints what the app shows.
package com.simplicityrsps.client;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;

import app.update.UpdateServer;

import com.getcapacitor.PluginCall;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Device {
    @Test
    public void start() throws Exception {
        String folder = System.getProperty("updates", "");
        UpdateServer server = folder.isEmpty() ? null : new UpdateServer(new File(folder));
        if (server != null) {
            System.setProperty("updates.host", server.host());
        }
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            show(controller.get());
            String toast = ShadowToast.getTextOfLatestToast();
            System.out.println("toast: " + (toast == null ? "none" : toast));
            System.out.println("restart");
            show(controller.recreate().get());
        } finally {
            if (server != null) {
                server.close();
            }
        }
    }

    static void show(MainActivity activity) throws Exception {
        if (!(activity.findViewById(android.R.id.content) instanceof android.view.ViewGroup content)
            || !(content.getChildAt(0) instanceof WebView webView)) {
            System.out.println("shows: Retry");
            return;
        }
        String url = shadowOf(webView).getLastLoadedUrl();
        System.out.println("shows: " + url);
        InputStream input = url.startsWith("file:///android_asset/")
            ? activity.getAssets().open("public/web-update.json")
            : new FileInputStream(new File(new File(Uri.parse(url).getPath()).getParentFile(), "web-update.json"));
        String version;
        try (input) {
            version = new JSONObject(new String(input.readAllBytes(), StandardCharsets.UTF_8)).getString("version");
        }
        PluginCall call = MainActivityTest.call(activity, version);
        System.out.println("web client call with " + version + ": "
            + (call.resolved ? "resolved" : call.rejectMessage == null ? "pending" : "rejected: " + call.rejectMessage));
    }
}
