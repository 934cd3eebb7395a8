package de.evneza.mymoeckel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TbScratchTest {
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = BackendServer.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    static void dump(View v, String indent, StringBuilder sb) {
        sb.append(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) try { sb.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (Exception e) {}
        if (v instanceof TextView) sb.append(" '").append(((TextView) v).getText()).append("'");
        sb.append(v.getVisibility() == View.VISIBLE ? "" : v.getVisibility() == View.GONE ? " GONE" : " INVIS").append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ", sb);
    }

    @Test
    public void explore() throws Exception {
        System.out.println("LOGIN " + AppTestHelper.login("", "anna.becker@example.org", "anna1234"));
        Activity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        Intent next = shadowOf(startup).getNextStartedActivity();
        System.out.println("NEXT " + next);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        AppTestHelper.pump(3000);
        StringBuilder sb = new StringBuilder();
        dump(main.getWindow().getDecorView(), "", sb);
        System.out.println(sb);
        AppTestHelper.screenshot(main, "tb-drawer");
        main.onBackPressed();
        AppTestHelper.pump(2000);
        for (int i = 0; i < 20; i++) { AppTestHelper.screenshot(main, "tb-home"); shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); }
        AppTestHelper.screenshot(main, "tb-home");
        android.support.design.widget.CollapsingToolbarLayout ctl = main.findViewById(R.id.collapsing_toolbar);
        System.out.println("TITLE " + ctl.getTitle());
        android.widget.ImageView iv = main.findViewById(R.id.iv_news);
        System.out.println("IMG " + iv.getDrawable());
        android.widget.ImageView bd = main.findViewById(R.id.backdrop);
        System.out.println("BD " + bd.getDrawable());
        System.out.println("SIM " + ((android.telephony.TelephonyManager) main.getSystemService("phone")).getSimState());
    }
}
