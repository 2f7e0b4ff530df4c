// Stands in for AndroidX's insets helpers.
package views;

import android.view.View;

public final class InsetsSupport{
public static void requestApplyInsets(View view){
view.requestApplyInsets();
}
}
