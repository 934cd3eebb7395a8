package de.evneza.mymoeckel;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (`mvn test -Dtest=StartApp`, left out of the test run): starts the
 * backend stand-in, launches StartupActivity in Robolectric, follows it to the screen it opens
 * and saves a PNG of that screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Stopped in finally, so the backend does not outlive a failing step.
        BackendServer backend = BackendServer.start();
        try {
            Activity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
            // StartupActivity only routes, so the screen that is shown is built from the intent it
            // started.
            Intent next = shadowOf(startup).getNextStartedActivity();
            Class<? extends Activity> screenClass =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(screenClass, next).setup().get();
            // Two seconds for loading and animations before the screenshot is taken.
            AppTestHelper.pump(2000);
            File png = AppTestHelper.screenshot(screen, "screen");
            System.out.println(screenClass.getSimpleName() + " saved to " + png.getAbsolutePath());
        } finally {
            backend.stop();
        }
    }
}
