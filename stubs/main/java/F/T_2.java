// Stands in for AndroidX's view property animator under its minified names.
package F;

import android.view.View;

import j.i_2;

import views.ViewAnimator;

public final class T_2 extends ViewAnimator {
    public T_2(View view) {
        super(view);
    }

    public void b() {
        cancel();
    }

    public void c(long duration) {
        View view = a.get();
        if (view != null) {
            view.animate().setDuration(duration);
        }
    }

    public void d(i_2 listener) {
        setListener(listener);
    }
}
