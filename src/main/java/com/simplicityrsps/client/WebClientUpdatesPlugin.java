/*
 * Handles the web client's readiness call in three hops: notifyReady checks the version on the
 * caller's thread and hands an UpdateRunnable of kind 0 to the updater's executor, processCall
 * clears the trial there, and posts one of kind 1 to the UI thread, where completeCall resolves
 * the call.
 */
package com.simplicityrsps.client;

import app.update.MainActivityRef;
import app.update.UpdateRunnable;
import app.update.WebUpdateManager;

import com.getcapacitor.PluginCall;

import java.util.concurrent.ExecutorService;

/**
 * The web client's native calls. Once started, the web client calls notifyReady with the version
 * of the bundle it runs, which confirms a bundle on trial and checks for updates.
 */
public final class WebClientUpdatesPlugin {
    public final MainActivityRef activityRef;

    public WebClientUpdatesPlugin(MainActivityRef activityRef) {
        this.activityRef = activityRef;
    }

    public void notifyReady(PluginCall call) {
        // A call without a version is rejected here and nothing is queued for it.
        if (call.getString("version") == null) {
            call.reject("version is required");
            return;
        }
        ((ExecutorService) WebUpdateManager.instance.executor).execute(new UpdateRunnable(this, call, 0));
    }

    // Runs on the updater's executor; the call is resolved on the main thread.
    public static void processCall(WebClientUpdatesPlugin plugin, PluginCall call) {
        // When clearing the trial fails the call is rejected, and no UI-thread step is posted, so
        // it is never resolved.
        try {
            WebUpdateManager.instance.clearTrial(call.getString("version"));
        } catch (Exception e) {
            call.reject("Cannot confirm web update");
            return;
        }
        plugin.activityRef.activity.runOnUiThread(new UpdateRunnable(plugin, call, 1));
    }

    public static void completeCall(WebClientUpdatesPlugin plugin, PluginCall call) {
        call.resolve();
    }
}
