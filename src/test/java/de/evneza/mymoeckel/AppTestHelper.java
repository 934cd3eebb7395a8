package de.evneza.mymoeckel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import de.evneza.mymoeckel.model.Acoustician;
import de.evneza.mymoeckel.rest.ApiCallback;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test plumbing: pumps the paused main looper while Rx and Glide deliver from other threads, and
 * draws an activity's window into a PNG.
 */
final class AppTestHelper {
    private AppTestHelper() {
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    static void pumpUntil(Callable<Boolean> condition) throws Exception {
        // The condition is checked before any sleep, so one that already holds returns at once
        // without pumping.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("condition not reached in time");
            // Sleeping lets worker threads run; idle() then executes what they posted to the main
            // looper.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper for a while so that pending deliveries arrive. */
    static void pump(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Logs in through the app's ApiRepository (as LoginActivity does) and returns what the callback
     * got: the Acoustician on success, the Throwable on failure.
     */
    static Object login(String customerNumber, String email, String password) throws Exception {
        // An AtomicReference, because the callback may run on a different thread from the one
        // pumping.
        AtomicReference<Object> result = new AtomicReference<>();
        AppController.getInstance().getRestClient().login(customerNumber, email, password,
                new ApiCallback<Acoustician>() {
                    @Override
                    public void onSuccess(Acoustician data) {
                        result.set(data);
                    }

                    @Override
                    public void onError(Throwable error) {
                        result.set(error);
                    }
                });
        // Both outcomes set a value, so this waits for either one; a success delivering null would
        // run into the timeout.
        pumpUntil(() -> result.get() != null);
        return result.get();
    }

    static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The window is sized to the display of the configured device, not to its own measured
        // size.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // Measuring and laying out explicitly gives the decor view the full screen size before it
        // is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; mkdirs creates target on first use, and
        // an existing file is overwritten.
        File file = new File("target", name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
