/*
 * Drives the result-launching code through an ActivityResultRegistry bound to a Robolectric
 * activity, with the test class as the LifecycleOwner so each test sends start, stop and destroy
 * by hand. The tests check that a launch records its key and request code, that results reach the
 * callback only while started, that failed launches leave launchedKeys unchanged, that results and
 * requests survive parceling, and that generated request codes are at least 65536.
 */
package app.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ActivityResultLauncherTest implements LifecycleOwner {
    // Launches an intent of the input as action, none for a null input; parses a result as
    // "code:action".
    public static final ActivityResultContract CONTRACT = new ActivityResultContract() {
        @Override
        public Intent createIntent(Context context, Object input) {
            // Throwing on null lets a test make launch fail before any activity starts.
            if (input == null) {
                throw new ActivityNotFoundException();
            }
            return new Intent((String) input);
        }

        @Override
        public Object parseResult(Intent intent, int resultCode) {
            // Example: RESULT_OK (-1) with action chosen parses to "-1:chosen"; a cancelled result
            // with no intent gives "0:null".
            return resultCode + ":" + (intent == null ? null : intent.getAction());
        }
    };

    /**
     * Moved only by handleLifecycleEvent calls, so the registry sees just the events a test sends.
     */
    final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    /**
     * Every parsed result delivered to the callback, in order of delivery.
     */
    final List<Object> results = new ArrayList<>();
    Activity activity;
    ActivityResultRegistry registry;

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        registry = new ActivityResultRegistry(activity);
    }

    @Test
    public void launchStartsForResultAndTheResultReachesTheStartedCallback() {
        ActivityResultLauncher launcher = registry.register("pick", this, CONTRACT, results::add);
        // The owner must be started for a dispatched result to reach the callback at once.
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        launcher.launch("choose");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("choose", started.intent.getAction());
        // The request code the activity received must be the one registered for this key.
        assertEquals(registry.keyToRequestCode.get("pick"), started.requestCode);
        assertEquals(List.of("pick"), registry.launchedKeys);
        registry.dispatch(started.requestCode, Activity.RESULT_OK, new Intent("chosen"));
        assertEquals(List.of("-1:chosen"), results);
        // Dispatching the result removes the key from launchedKeys.
        assertTrue(registry.launchedKeys.isEmpty());
    }

    @Test
    public void aResultWhileStoppedIsParkedAndDeliveredOnceAndDestroyForgetsTheKey() {
        ActivityResultLauncher launcher = registry.register("pick", this, CONTRACT, results::add);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        launcher.launch("choose");
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        // Dispatched while stopped, so the result is held instead of reaching the callback.
        registry.dispatch((Integer) registry.keyToRequestCode.get("pick"), Activity.RESULT_CANCELED, null);
        assertTrue(results.isEmpty());
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        // The extra stop and start show the held result is delivered only once, at the first
        // start.
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        assertEquals(List.of("0:null"), results);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        // Destroying the owner unregisters the key, after which launching throws.
        assertFalse(registry.keyToRequestCode.containsKey("pick"));
        assertThrows(IllegalStateException.class, () -> launcher.launch("choose"));
    }

    @Test
    public void anUnregisteredOrFailedLaunchLeavesTheLaunchedKeysAsTheyWere() {
        // A launcher made directly for a key that was never registered must refuse to launch.
        IllegalStateException unregistered = assertThrows(IllegalStateException.class,
            () -> new ActivityResultLauncher(registry, "none", CONTRACT, 0).launch("choose"));
        assertTrue(unregistered.getMessage().startsWith("Attempting to launch an unregistered ActivityResultLauncher"));
        ActivityResultLauncher launcher = registry.register("pick", this, CONTRACT, results::add);
        // The contract throws before anything starts, and the key must not stay marked as
        // launched.
        assertThrows(ActivityNotFoundException.class, () -> launcher.launch(null));
        assertTrue(registry.launchedKeys.isEmpty());
    }

    /**
     * Writes the value, rewinds to position 0 so reading starts at the first field, then reads it
     * back through the given creator.
     */
    static <T> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    @Test
    public void resultsAndRequestsSurviveAParcel() {
        ActivityResult result = roundTrip(new ActivityResult(new Intent("chosen"), 7), ActivityResult.CREATOR);
        assertEquals("chosen", result.data.getAction());
        // toString shows resultCode 7 as a number, while -1 and 0 print as RESULT_OK and
        // RESULT_CANCELED.
        assertEquals("ActivityResult{resultCode=7, data=Intent { act=chosen }}", result.toString());
        result = roundTrip(new ActivityResult(null, Activity.RESULT_OK), ActivityResult.CREATOR);
        assertEquals("ActivityResult{resultCode=RESULT_OK, data=null}", result.toString());
        assertEquals("ActivityResult{resultCode=RESULT_CANCELED, data=null}", new ActivityResult(null, 0).toString());

        // A null IntentSender with a fill-in intent and flags 3 and 1 must come back field for
        // field.
        IntentSenderRequest request = roundTrip(new IntentSenderRequest(null, new Intent("fill"), 3, 1), IntentSenderRequest.CREATOR);
        assertEquals("fill", request.fillInIntent.getAction());
        assertEquals(3, request.flagsMask);
        assertEquals(1, request.flagsValues);
        assertNull(roundTrip(new IntentSenderRequest(null, null, 0, 0), IntentSenderRequest.CREATOR).fillInIntent);
    }

    @Test
    public void requestCodesNeverFitIn16Bits() {
        for (int i = 0; i < 1000; i++) {
            // Each of 1000 draws must be at least 65536, the first value needing more than 16
            // bits.
            assertTrue((Integer) RequestCodeGenerator.INSTANCE.invoke() >= 65536);
        }
    }
}
