// Stands in for Capacitor's plugin call: the web client's options, and the outcome kept for the caller.
package com.getcapacitor;

import org.json.JSONObject;

public final class PluginCall {
    public final JSONObject options;
    public boolean resolved;
    public String rejectMessage;

    public PluginCall(JSONObject options) {
        this.options = options;
    }

    // The option as a string, or null when it is missing or not a string.
    public String getString(String name) {
        Object value = options.opt(name);
        return value instanceof String ? (String) value : null;
    }

    public void resolve() {
        // Only records the outcome; Capacitor's resolve answers the web client through the bridge.
        resolved = true;
    }

    public void reject(String message) {
        rejectMessage = message;
    }
}
