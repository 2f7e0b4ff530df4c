/*
 * Exercises ActionRunnable and ViewRunnable, each of which picks its work from an integer code
 * given at construction and applies it to the objects passed with it. Each test calls run()
 * directly, then checks what reached Robolectric shadows or the shared seen list. Only
 * frame-driven and delayed work needs the main looper to be idled. setUp rebuilds the activity and
 * the recording WebView before every test, and the tests share them through fields.
 */
package app.webupdate;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView$SearchAutoComplete;
import androidx.appcompat.widget.Toolbar;

import bridge.JsMessageQueue;

import engine.EngineHolder;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.NativeToJsMessageQueue$EvalBridgeMode;
import org.apache.cordova.NativeToJsMessageQueue$LoadUrlBridgeMode;
import org.apache.cordova.NativeToJsMessageQueue$OnlineEventsBridgeMode;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import recreation.ActivityCallbacks;
import recreation.ActivityRecreator;

import scroll.AutoScrollState;

import widget.HoverListView;
import widget.OverflowPresenter;

@RunWith(RobolectricTestRunner.class)
public class PostedActionsTest {
    /**
     * Records, in order, what each receiver got. Assertions compare it to exact lists, so one
     * extra call fails a test.
     */
    final List<Object> seen = new ArrayList<>();
    Activity activity;
    WebView webView;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        // Records network-availability flags as booleans and stopLoading as "stop" instead of
        // doing the real work, so those calls show up in seen.
        webView = new WebView(activity) {
            @Override
            public void setNetworkAvailable(boolean available) {
                seen.add(available);
            }

            @Override
            public void stopLoading() {
                seen.add("stop");
            }
        };
    }

    /**
     * Builds a JsMessageQueue whose queue already holds the given scripts in order. With no
     * arguments the queue is empty.
     */
    JsMessageQueue queue(String... messages) {
        JsMessageQueue queue = new JsMessageQueue();
        queue.queue.addAll(List.of(messages));
        return queue;
    }

    @Test
    public void valuesAndCordovaTimeoutsReachTheirReceivers() throws Exception {
        // Code 1 hands the string to the ValueCallback, which here just appends it to seen.
        new ActionRunnable((ValueCallback) seen::add, 1, "value").run();
        CordovaWebViewImpl cordova = new CordovaWebViewImpl(webView);
        // Plugins get each message as an id and data. This one records both joined by a space,
        // which is how the onReceivedError entry in the expected list is built.
        cordova.a.plugins.add((id, data) -> seen.add(id + " " + data));
        // The expected list shows that code 2 first stops the load and then sends onReceivedError
        // to the plugins with error code -6, the fixed description and the URL.
        new ActionRunnable("https://host/", 2, cordova).run();
        assertEquals(List.of("value", "stop", "onReceivedError " + new JSONObject().put("errorCode", -6)
            .put("description", "The connection to the server was unsuccessful.").put("url", "https://host/")), seen);
    }

    @Test
    public void bridgesSendTheQueueAsOneScriptAndNothingWhenEmpty() {
        // Empty queues come first. Neither bridge mode may touch the WebView, so both shadow
        // getters must still be null afterwards.
        new ActionRunnable(queue(), 3, new NativeToJsMessageQueue$EvalBridgeMode(webView)).run();
        new ActionRunnable(queue(), 4, new NativeToJsMessageQueue$LoadUrlBridgeMode(webView)).run();
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
        assertNull(shadowOf(webView).getLastLoadedUrl());
        JsMessageQueue queue = queue("a()", "b()");
        // Code 3 joins the queued scripts with newlines into one evaluateJavascript call and
        // empties the queue.
        new ActionRunnable(queue, 3, new NativeToJsMessageQueue$EvalBridgeMode(webView)).run();
        assertEquals("a()\nb()", shadowOf(webView).getLastEvaluatedJavascript());
        assertTrue(queue.queue.isEmpty());
        // Code 4 sends the script through loadUrl with a javascript: prefix instead.
        new ActionRunnable(queue("c()"), 4, new NativeToJsMessageQueue$LoadUrlBridgeMode(webView)).run();
        assertEquals("javascript:c()", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void onlineEventsGoToTheWebViewWhileMessagesAreQueued() {
        NativeToJsMessageQueue$OnlineEventsBridgeMode mode =
            new NativeToJsMessageQueue$OnlineEventsBridgeMode(new EngineHolder(new SystemWebViewEngine(webView)));
        new ActionRunnable(queue(), 5, mode).run();
        new ViewRunnable(7, mode).run();
        assertTrue(mode.c);
        assertFalse(mode.b);
        new ActionRunnable(queue("a()"), 5, mode).run();
        assertFalse(mode.c);
        // Across the three runs, exactly two network-availability calls reach the WebView: true,
        // then false.
        assertEquals(List.of(true, false), seen);
    }

    /**
     * Replaces the reflective stop method for this test. It adds the reason to the token, which
     * must be a List, and throws when the token is null, so the failure path can run.
     */
    public static void stop(Object token, Boolean finishing, String reason) {
        if (token == null) {
            throw new IllegalStateException();
        }
        ((List<Object>) token).add(reason);
    }

    @Test
    public void recreationHandsOnTheActivityAndStopsItThroughActivityThread() throws Exception {
        ActivityCallbacks callbacks = new ActivityCallbacks();
        // Code 6 stores the activity into the callbacks object.
        new ActionRunnable(callbacks, 6, activity).run();
        assertSame(activity, callbacks.activity);
        activity.getApplication().registerActivityLifecycleCallbacks(callbacks);
        // Code 7 unregisters the callbacks from the application. The check reads the framework's
        // private list by reflection, because Application exposes no getter for it.
        new ActionRunnable(activity.getApplication(), 7, callbacks).run();
        assertFalse(((List<?>) ReflectionHelpers.getField(activity.getApplication(), "mActivityLifecycleCallbacks")).contains(callbacks));

        // Saved so the finally block can restore the static Method after this test swaps in stop.
        Method withReason = ActivityRecreator.performStopWithReason;
        ActivityRecreator.performStopWithReason = getClass().getMethod("stop", Object.class, Boolean.class, String.class);
        try {
            // Code 8 passes its third argument as the token, so stop appends the reason to seen.
            new ActionRunnable(null, 8, seen).run();
            // A failure of the stop is logged, not thrown.
            new ActionRunnable(null, 8, null).run();
        } finally {
            ActivityRecreator.performStopWithReason = withReason;
        }
        // Only the first run recorded a reason. The null-token run threw inside stop and added
        // nothing.
        assertEquals(List.of("AppCompat recreation"), seen);
    }

    @Test
    public void autoScrollScrollsEachFrameUntilTheListCannotScroll() {
        // An array, so the anonymous ListView can read a value that the test changes later.
        boolean[] canScroll = {true};
        ListView list = new ListView(activity) {
            @Override
            public boolean canScrollList(int direction) {
                return canScroll[0];
            }

            @Override
            public void scrollListBy(int y) {
                seen.add(y);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // Records touch events as "cancel" or "touch" and reports them as handled.
                return seen.add(event.getAction() == MotionEvent.ACTION_CANCEL ? "cancel" : "touch");
            }
        };
        activity.setContentView(list);
        // Frames come only as the clock is advanced, not on each post.
        ShadowChoreographer.setPaused(true);
        AutoScrollState state = new AutoScrollState(list);
        // All three flags are set. The assertions show that one cancel event goes out first,
        // before any scroll.
        state.animating = state.needsReset = state.needsCancel = true;
        // A non-zero scale makes the recorded scroll amounts positive, as the last one is checked
        // to be.
        state.animation.deltaScale = 10f;
        // Code 1 starts the per-frame scrolling. Nothing runs until the clock is advanced below.
        new ViewRunnable(1, state).run();
        for (int frame = 0; frame < 10; frame++) {
            // Ten 16 ms steps give ten frame chances, and more than five entries must appear.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertEquals("cancel", seen.get(0));
        // The cancel is sent once, at the start, not on every frame.
        assertEquals(0, seen.lastIndexOf("cancel"));
        assertTrue(seen.size() > 5);
        assertTrue((Integer) seen.get(seen.size() - 1) > 0);
        // Once the list reports that it cannot scroll, the next frames end the animation.
        canScroll[0] = false;
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        assertFalse(state.animating);
    }

    @Test
    public void viewActionsRunFragmentWorkStepDrawablesAndResolveHover() {
        androidx.fragment.app.r_2 fragments = new androidx.fragment.app.r_2();
        fragments.pending.add(() -> seen.add("fragment work"));
        // Code 2 runs the fragment work queued in pending.
        new ViewRunnable(2, fragments).run();
        drawables.AnimatedDrawable drawable = new drawables.AnimatedDrawable();
        drawable.setCallback(new Drawable.Callback() {
            public void invalidateDrawable(Drawable who) { seen.add("invalidated"); }
            public void scheduleDrawable(Drawable who, Runnable what, long when) { }
            public void unscheduleDrawable(Drawable who, Runnable what) { }
        });
        // Code 3 advances the drawable by one frame and invalidates it through the callback.
        new ViewRunnable(3, drawable).run();
        HoverListView list = new HoverListView(activity) {
            @Override
            public void drawableStateChanged() {
                seen.add("hover " + hoverResolver);
            }
        };
        // Code 4 clears hoverResolver before refreshing the drawable state, so the override
        // records null rather than "resolver".
        list.hoverResolver = "resolver";
        new ViewRunnable(4, list).run();
        assertEquals(1, drawable.frame);
        assertEquals(List.of("fragment work", "invalidated", "hover null"), seen);
    }

    @Test
    public void pendingSoftInputShowsOnceAndTheToolbarShowsItsOverflowMenu() {
        SearchView$SearchAutoComplete search = new SearchView$SearchAutoComplete(activity);
        activity.setContentView(search);
        // Marks a pending soft-input request. Code 5 shows the keyboard and clears the request, so
        // the second run, after hiding, shows nothing.
        search.f = true;
        new ViewRunnable(5, search).run();
        InputMethodManager input = activity.getSystemService(InputMethodManager.class);
        assertTrue(shadowOf(input).isSoftInputVisible());
        assertFalse(search.f);
        input.hideSoftInputFromWindow(search.getWindowToken(), 0);
        new ViewRunnable(5, search).run();
        assertFalse(shadowOf(input).isSoftInputVisible());

        Toolbar toolbar = new Toolbar(activity);
        // Code 6 opens no popup, first with no menu view assigned and then with one that has no
        // presenter and is not attached.
        new ViewRunnable(6, toolbar).run();
        toolbar.a = new ActionMenuView(activity);
        new ViewRunnable(6, toolbar).run();
        assertNull(ShadowPopupMenu.getLatestPopupMenu());
        activity.setContentView(toolbar);
        toolbar.a.t = new OverflowPresenter(toolbar);
        // Once the toolbar is attached and has an overflow presenter, code 6 shows that
        // presenter's popup.
        new ViewRunnable(6, toolbar).run();
        assertSame(toolbar.a.t.popup, ShadowPopupMenu.getLatestPopupMenu());
    }
}
