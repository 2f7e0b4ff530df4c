/*
 * Creates the plugin, then makes the process-wide WebUpdateManager on first use and asks it for
 * the active bundle directory before choosing what the JavaScript-enabled WebView loads; any
 * exception in that step puts a Retry button on screen in place of the WebView.
 */
package com.simplicityrsps.client;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;

import app.update.MainActivityRef;
import app.update.RecreateClickListener;
import app.update.WebUpdateManager;

import java.io.File;

/**
 * The launcher activity: shows the web client of the active update, or the bundled one when there
 * is none, in a WebView.
 */
public class MainActivity extends Activity {
    // Where the web runtime reaches the web client's native calls.
    public WebClientUpdatesPlugin plugin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.plugin = new WebClientUpdatesPlugin(new MainActivityRef(this));
        File activeDir;
        try {
            // The singleton is shared with WebClientUpdatesPlugin, so it is created here only if
            // nothing made it first.
            if (WebUpdateManager.instance == null) {
                WebUpdateManager.instance = new WebUpdateManager(getApplicationContext());
            }
            activeDir = WebUpdateManager.instance.resolveActiveDir();
        } catch (Exception e) {
            // Without the updater there is no client to show; Retry recreates the activity.
            Button retry = new Button(this);
            retry.setText(R.string.retry);
            retry.setOnClickListener(new RecreateClickListener(this));
            setContentView(retry);
            return;
        }
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A null directory means no update is active, so the page packaged in the app's assets is
        // loaded; otherwise the file URI of that directory's index.html.
        webView.loadUrl(activeDir == null ? "file:///android_asset/public/index.html"
            : Uri.fromFile(new File(activeDir, "index.html")).toString());
        setContentView(webView);
    }
}
