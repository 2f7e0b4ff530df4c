/*
 * Holds one MainActivity in a final field set by the constructor.
 */
package app.update;

import com.simplicityrsps.client.MainActivity;

public final class MainActivityRef {
    public final MainActivity activity;

    public MainActivityRef(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
