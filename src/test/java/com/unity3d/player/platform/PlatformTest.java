/*
 * Tests the player's platform helpers under Robolectric: the aspect-keeping surface view and the
 * layout that forward input, the input row and background image views, and back-callback
 * registration. It also covers the network and orientation watchers, surface capture with its time
 * limit, and the executor, logger and audio helpers. Views in a test share one
 * UnityPlayerForActivityOrService, whose injected list counts every event they pass on. serving
 * and answering wrap the application context so that lookups by names from dc return a real
 * service or resource.
 */
package com.unity3d.player.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.window.OnBackInvokedDispatcher;

import com.unity3d.player.OrientationLockListener;
import com.unity3d.player.PlayerViewContainer;
import com.unity3d.player.UnityPlayerForActivityOrService;
import com.xshield.dc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Forwarded events land in player.injected, and JUnit makes a new test instance per method, so
     * each count starts at zero.
     */
    private final UnityPlayerForActivityOrService player = new UnityPlayerForActivityOrService(context);

    /** A context whose system services answer any name with the given service, as the host's would for the hidden names. */
    private Context serving(String service) {
        return new ContextWrapper(context) {
            @Override
            public Object getSystemService(String name) {
                // Every name is mapped to the one given service, so the helper receives it
                // whatever name it asks for.
                return super.getSystemService(service);
            }
        };
    }

    /** A context whose resources answer the given hidden name with a real resource, as the host's would. */
    private Context answering(String hiddenName, int resId) {
        Resources base = context.getResources();
        Resources answers = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String defType, String defPackage) {
                // Only the one name is redirected, and every other lookup keeps its normal result.
                return name.equals(hiddenName) ? resId : super.getIdentifier(name, defType, defPackage);
            }
        };
        return new ContextWrapper(context) {
            @Override
            public Resources getResources() {
                return answers;
            }
        };
    }

    private static MotionEvent touch() {
        // Makes a new down event at (1, 1) with zero times on each call.
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
    }

    @Test
    public void aspectSurfaceViewMeasuresToRatioAndForwards() {
        AspectSurfaceView view = new AspectSurfaceView(player);
        int atMost = View.MeasureSpec.AT_MOST;
        int exactly = View.MeasureSpec.EXACTLY;
        // With no ratio set, the view takes the full 1000x1000, keeps touch and generic motion
        // events to itself, and forwards nothing.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, atMost), View.MeasureSpec.makeMeasureSpec(1000, atMost));
        assertEquals(1000, view.getMeasuredWidth());
        assertEquals(1000, view.getMeasuredHeight());
        assertFalse(view.onTouchEvent(touch()));
        assertFalse(view.onGenericMotionEvent(touch()));
        assertTrue(player.injected.isEmpty());

        // A ratio of 2 makes the width twice the height. Width 1000 gives height 500 when that
        // fits; when only 400 of height is allowed, height decides and width becomes 800.
        view.aspectRatio = 2f;
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, atMost), View.MeasureSpec.makeMeasureSpec(1000, atMost));
        assertEquals(1000, view.getMeasuredWidth());
        assertEquals(500, view.getMeasuredHeight());
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, atMost), View.MeasureSpec.makeMeasureSpec(400, atMost));
        assertEquals(800, view.getMeasuredWidth());
        assertEquals(400, view.getMeasuredHeight());
        // EXACTLY specs are kept as given, so the ratio no longer shortens the height to 500.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, exactly), View.MeasureSpec.makeMeasureSpec(1000, exactly));
        assertEquals(1000, view.getMeasuredHeight());

        // With a ratio set, both events are forwarded. Captured pointer events are forwarded even
        // at ratio 0, which brings the count to three.
        assertTrue(view.onTouchEvent(touch()));
        assertTrue(view.onGenericMotionEvent(touch()));
        view.aspectRatio = 0f;
        assertTrue(view.onCapturedPointerEvent(touch()));
        assertEquals(3, player.injected.size());
    }

    @Test
    public void inputForwardLayoutForwardsKeysAlwaysAndPointersWithoutRatio() {
        InputForwardLayout layout = new InputForwardLayout(context, player);
        // The layout's first child is a PlayerViewContainer.
        assertTrue(layout.getChildAt(0) instanceof PlayerViewContainer);
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        assertTrue(layout.onKeyDown(KeyEvent.KEYCODE_A, key));
        assertTrue(layout.onKeyUp(KeyEvent.KEYCODE_A, key));
        assertTrue(layout.onTouchEvent(touch()));
        assertTrue(layout.onGenericMotionEvent(touch()));
        // Key down, key up, touch and generic motion give four injected events while the surface
        // has no ratio.
        assertEquals(4, player.injected.size());

        // Once the surface view has a ratio, the layout returns false for pointer events. Key
        // events still go through, taking the count to five.
        layout.playerView.surfaceView.aspectRatio = 1.5f;
        assertFalse(layout.onTouchEvent(touch()));
        assertFalse(layout.onGenericMotionEvent(touch()));
        assertTrue(layout.onKeyLongPress(KeyEvent.KEYCODE_A, key));
        assertEquals(5, player.injected.size());
    }

    @Test
    public void inputRowLayoutPlacesEditTextLeftOfButtonAndPassesClicks() {
        // The name that InputRowLayout looks up is answered with the platform OK string, and the
        // button text must then match it.
        Context host = answering(dc.ʏǯǏ(1425072004), android.R.string.ok);
        EditText editText = new EditText(context);
        InputRowLayout row = new InputRowLayout(host, editText);
        assertEquals(context.getString(android.R.string.ok), row.button.getText().toString());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) editText.getLayoutParams();
        // The LEFT_OF rule holds the button's id, which places the edit text to the button's left,
        // and the row becomes the edit text's parent.
        assertEquals(row.button.getId(), params.getRules()[RelativeLayout.LEFT_OF]);
        assertSame(row, editText.getParent());

        int[] clicks = {0};
        // A click on the inner button reaches the listener that was set on the row itself.
        row.setOnClickListener(v -> clicks[0]++);
        row.button.performClick();
        assertEquals(1, clicks[0]);
    }

    /**
     * Builds a BackgroundImageView in the given mode, with the host image name answered by a
     * platform drawable. If imageWidth is above 0, the source is replaced with a blank bitmap of
     * that size; 0 keeps the host image. It then lays the view out and returns the scaled bitmap's
     * width and height.
     */
    private int[] layoutImage(int mode, int imageWidth, int imageHeight, int viewWidth, int viewHeight) {
        BackgroundImageView view = new BackgroundImageView(answering(dc._͔ƌ͑ƒ(-1835649661), android.R.drawable.star_big_on), mode);
        if (imageWidth > 0) {
            view.sourceBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        }
        view.layout(0, 0, viewWidth, viewHeight);
        // Whenever an image is present, the background is a LayerDrawable.
        assertTrue(view.getBackground() instanceof LayerDrawable);
        return new int[] {view.scaledBitmap.getWidth(), view.scaledBitmap.getHeight()};
    }

    @Test
    public void backgroundImageViewShowsColourAndSizesImageByMode() {
        BackgroundImageView plain = new BackgroundImageView(context, 1);
        plain.layout(0, 0, 100, 100);
        // Without the host image, the background is plain opaque black and no scaled bitmap is
        // made.
        assertEquals(0xFF000000, ((ColorDrawable) plain.getBackground()).getColor());
        assertNull(plain.scaledBitmap);

        // The host's own image is decoded and, in mode 2, fitted to the view.
        assertEquals(List.of(1000, 1000), asList(layoutImage(2, 0, 0, 1000, 1000)));
        // Mode 1 puts a 1200x600 image into 800x800 and keeps its 2:1 ratio, giving 800 by 400.
        assertEquals(List.of(800, 400), asList(layoutImage(1, 1200, 600, 800, 800)));
        // In mode 2, a 400x400 image in a 1000x500 view is sized to fit inside, giving 500 by 500.
        assertEquals(List.of(500, 500), asList(layoutImage(2, 400, 400, 1000, 500)));
        // In mode 3, the same image is sized to the view's larger side, giving 1000 by 1000 and
        // overflowing the 500 height.
        assertEquals(List.of(1000, 1000), asList(layoutImage(3, 400, 400, 1000, 500)));
        // Mode 0 keeps the source size of 1200x600, even though it is larger than the view.
        assertEquals(List.of(1200, 600), asList(layoutImage(0, 1200, 600, 800, 800)));
    }

    private static List<Integer> asList(int[] size) {
        return List.of(size[0], size[1]);
    }

    @Test
    public void backDispatcherHelperRegistersAndUnregisters() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The app's opt-in to back callbacks; Debian's aapt doesn't know the manifest attribute.
        activity.getApplicationInfo().setEnableOnBackInvokedCallback(true);
        Dialog dialog = new Dialog(activity);
        // For a Dialog, the helper returns the dialog's own dispatcher, while a String argument is
        // rejected with IllegalArgumentException.
        assertSame(dialog.getOnBackInvokedDispatcher(), BackDispatcherHelper.getDispatcher(dialog));
        assertThrows(IllegalArgumentException.class, () -> BackDispatcherHelper.getDispatcher("activity"));

        OnBackInvokedDispatcher dispatcher = BackDispatcherHelper.getDispatcher(activity);
        int[] backs = {0};
        BackCallback callback = () -> backs[0]++;
        BackDispatcherHelper.registerCallback(dispatcher, OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
        // The top callback of the window's dispatcher is invoked directly, as a back gesture
        // would, which shows the registered callback is the one on top.
        activity.getWindow().getDecorView().getViewRootImpl().getOnBackInvokedDispatcher().getTopCallback().onBackInvoked();
        assertEquals(1, backs[0]);
        BackDispatcherHelper.unregisterCallback(dispatcher, callback);
        // After unregistering, the top callback is no longer this callback.
        assertNotSame(callback, activity.getWindow().getDecorView().getViewRootImpl().getOnBackInvokedDispatcher().getTopCallback());
    }

    @Test
    public void networkMonitorFollowsTransportUntilUnregistered() {
        // The wrapper lets the monitor find the connectivity manager, and at start the test
        // expects transport type 1.
        NetworkMonitor monitor = new NetworkMonitor(serving(Context.CONNECTIVITY_SERVICE));
        assertEquals(1, monitor.transportType);
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // The callbacks are fired by hand through the shadow: a Wi-Fi capability change moves the
        // type to 2, and a lost network moves it to 0.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(manager.getActiveNetwork(), wifi);
        }
        assertEquals(2, monitor.transportType);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onLost(manager.getActiveNetwork());
        }
        assertEquals(0, monitor.transportType);
        monitor.unregister();
        // unregister removes the callback the monitor registered, which leaves the manager with
        // none.
        assertTrue(shadowOf(manager).getNetworkCallbacks().isEmpty());

        // With the bare application context, the looked-up name finds no service. The manager is
        // then null, the type stays 0, and unregister runs without a callback.
        NetworkMonitor without = new NetworkMonitor(context);
        assertNull(without.connectivityManager);
        assertEquals(0, without.transportType);
        without.unregister();
    }

    @Test
    public void orientationSettingObserverPassesValue() {
        OrientationLockListener listener = new OrientationLockListener(context);
        // A settings value of 1, stored under the name the observer reads, must reach the
        // listener's orientationLockState. A null listener must not make onChange throw.
        Settings.System.putInt(context.getContentResolver(), dc.ʏǯǏ(1425066908), 1);
        new OrientationSettingObserver(new Handler(Looper.getMainLooper()), listener).onChange(false);
        assertEquals(1, listener.orientationLockState);
        new OrientationSettingObserver(new Handler(Looper.getMainLooper()), null).onChange(false);
    }

    @Test
    public void surfaceCaptureCopiesSurface() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SurfaceView surface = new SurfaceView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(surface, new FrameLayout.LayoutParams(20, 10));
        activity.setContentView(root);
        // Running the queued main-looper work completes layout, so the surface has its 20x10 size
        // before capture.
        shadowOf(Looper.getMainLooper()).idle();
        SurfaceCapture capture = new SurfaceCapture(null, activity);
        long start = System.nanoTime();
        capture.capture(surface);
        // When the copy completes, capture returns well within two seconds and the bitmap matches
        // the surface size.
        assertTrue(System.nanoTime() - start < TimeUnit.MILLISECONDS.toNanos(2000));
        assertEquals(20, capture.bitmap.getWidth());
        assertEquals(10, capture.bitmap.getHeight());
    }

    /** A device whose copy never finishes. */
    @Implements(PixelCopy.class)
    public static class ShadowLostPixelCopy {
        /**
         * request never calls the listener, so the capture waits out its full time limit.
         */
        @Implementation
        protected static void request(SurfaceView source, Bitmap dest, PixelCopy.OnPixelCopyFinishedListener listener, Handler handler) {
        }
    }

    @Test
    @Config(shadows = ShadowLostPixelCopy.class)
    public void surfaceCaptureGivesUpAfterTimeLimit() {
        SurfaceView surface = new SurfaceView(context);
        surface.layout(0, 0, 4, 4);
        long start = System.nanoTime();
        new SurfaceCapture(null, context).capture(surface);
        // At least two seconds must pass, and a warning starting with Timeout must be logged.
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(2000));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.type == Log.WARN && l.msg.startsWith("Timeout")));
    }

    @Test
    public void handlerExecutorLoggerAndAudioHelper() throws Exception {
        HandlerThread thread = new HandlerThread("worker");
        thread.start();
        // Tasks run on the worker thread's looper, and the latch waits up to five seconds for the
        // task.
        HandlerExecutor executor = new HandlerExecutor(new Handler(thread.getLooper()));
        List<Thread> ran = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        executor.execute(() -> {
            ran.add(Thread.currentThread());
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertSame(thread, ran.get(0));
        thread.quit();
        thread.join();
        // Once the looper has quit, posting fails and execute throws RejectedExecutionException.
        assertThrows(RejectedExecutionException.class, () -> executor.execute(() -> { }));

        ShadowLog.clear();
        Logger.Log(Log.ERROR, "e");
        Logger.Log(Log.WARN, "w");
        Logger.Log(Log.INFO, "i");
        // quiet is static, so it is reset straight away to keep logging on for other tests.
        Logger.quiet = true;
        Logger.Log(Log.ERROR, "quiet");
        Logger.quiet = false;
        // Only the error and the warning are logged: the info call is dropped, and quiet
        // suppresses even an error.
        assertEquals(2, ShadowLog.getLogs().size());
        assertEquals(Log.ERROR, ShadowLog.getLogs().get(0).type);
        assertEquals(Log.WARN, ShadowLog.getLogs().get(1).type);

        // The audio service is found through the wrapped context.
        assertTrue(new AudioHelper(serving(Context.AUDIO_SERVICE)).audioManager instanceof AudioManager);
    }
}
