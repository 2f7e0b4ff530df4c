/*
 * Defers a Capacitor plugin call to a Runnable: kind 0 passes the plugin and the call to
 * processCall, and any other kind passes them to completeCall.
 */
package app.update;

import com.getcapacitor.PluginCall;
import com.simplicityrsps.client.WebClientUpdatesPlugin;

public final class UpdateRunnable implements Runnable {
    public final PluginCall info;
    /**
     * kind selects which static plugin method run calls.
     */
    public final int kind;
    public final WebClientUpdatesPlugin plugin;

    public UpdateRunnable(WebClientUpdatesPlugin webClientUpdatesPlugin, PluginCall call, int kind) {
        this.kind = kind;
        this.plugin = webClientUpdatesPlugin;
        this.info = call;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                WebClientUpdatesPlugin.processCall(this.plugin, this.info);
                break;
            default:
                WebClientUpdatesPlugin.completeCall(this.plugin, this.info);
                break;
        }
    }
}
