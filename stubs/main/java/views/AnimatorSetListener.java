// Stands in for AndroidX's listener of an animator set: once every animator has ended, the set is
// stopped.
package views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.update.WebUpdateManager;

import java.util.ArrayList;

public final class AnimatorSetListener extends AnimatorListenerAdapter {
    public final WebUpdateManager set;
    private int ended;

    public AnimatorSetListener(WebUpdateManager set) {
        this.set = set;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (++ended == ((ArrayList) set.context).size()) {
            ended = 0;
            set.updating = false;
        }
    }
}
