/*
 * Checks BuildCompat.isAtLeastVanillaIceCream against API level and codename by overwriting
 * Build.VERSION.SDK_INT under Robolectric.
 */
package app.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BuildCompatTest {
    @Test
    public void vanillaIceCreamFromApi35OrItsPreviewOn34() {
        // Must hold at the runner's default level; finally writes 35 back so later tests see that
        // level.
        assertTrue(BuildCompat.isAtLeastVanillaIceCream());
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 34);
        try {
            String[] codenames = {"REL", "UpsideDownCake", "VanillaIceCream", "Wafer"};
            // At SDK 34, REL and UpsideDownCake must report false, while VanillaIceCream and the
            // later Wafer must report true.
            boolean[] expected = {false, false, true, true};
            for (int i = 0; i < codenames.length; i++) {
                ShadowBuild.setVersionCodename(codenames[i]);
                assertEquals(codenames[i], expected[i], BuildCompat.isAtLeastVanillaIceCream());
            }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }
}
