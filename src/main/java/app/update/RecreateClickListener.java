/*
 * Click handler that calls recreate on the held MainActivity, so the activity is torn down and
 * rebuilt when the bound view is clicked.
 */
package app.update;

import android.view.View;

import com.simplicityrsps.client.MainActivity;

public final class RecreateClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public RecreateClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.recreate();
    }
}
