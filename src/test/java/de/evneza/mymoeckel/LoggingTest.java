package de.evneza.mymoeckel;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LoggingTest {

    @Test
    public void verboseAndDebugAreDroppedAndTagsEndWithTheLineNumber() {
        // only the tree that the application plants (earlier tests' trees stay in Timber's forest)
        Timber.uprootAll();
        // After uprootAll, onCreate plants only the application's own tree.
        RuntimeEnvironment.getApplication().onCreate();
        // Drops the startup logs, so only this test's messages are left to filter.
        ShadowLog.clear();
        Timber.v("tc-verbose");
        Timber.d("tc-debug");
        // This statement's line plus one is the Timber.i line. Timber.i and Timber.e must stay
        // directly below it, in this order.
        int line = new Throwable().getStackTrace()[0].getLineNumber() + 1;
        Timber.i("tc-info");
        Timber.e("tc-error");

        List<String> logged = new ArrayList<>();
        // The "tc-" prefix filters out log lines from anything else.
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            if (item.msg.startsWith("tc-"))
                logged.add(item.type + " " + item.tag + " " + item.msg);
        // the info line's tag has its line number, the error's the next one
        assertEquals(Arrays.asList(Log.INFO + " LoggingTest:" + line + " tc-info",
                Log.ERROR + " LoggingTest:" + (line + 1) + " tc-error"), logged);
    }
}
