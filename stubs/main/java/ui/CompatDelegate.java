// Stands in for AppCompat's delegate: only its action mode state.
package ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import views.ViewAnimator;

public class CompatDelegate{
public Window window;
public ViewGroup subDecor;
public View actionModeView;
public PopupWindow actionModePopup;
public Runnable showActionModePopup;
public ViewAnimator fadeAnimator;
public Object actionMode;
// The real delegate re-registers its back callback here; this one has none.
public void updateBackHandling(){
}
}
