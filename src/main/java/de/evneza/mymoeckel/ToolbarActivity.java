package de.evneza.mymoeckel;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.graphics.drawable.i;
import android.support.v7.app.e;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import de.evneza.mymoeckel.util.HtmlUtils;

@SuppressLint("Registered")
public class ToolbarActivity extends e
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run after the layout holding R.id.toolbar is set, since the toolbar is looked up by id
     * here.
     */
    protected void setupToolbar(String title, boolean showCloseButton)
    {
        int toolbarTextColor = HtmlUtils.getThemeColor(this, android.R.attr.textColorPrimaryInverse);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // With an empty title the toolbar keeps its default title and color.
        if (!TextUtils.isEmpty(title))
        {
            toolbar.setTitleTextColor(toolbarTextColor);
            toolbar.setTitle(title);
        }
        // The toolbar must be installed before f() below can return its action bar.
        a(toolbar);

        if (showCloseButton)
        {
            android.support.v7.app.a_2 actionBar = f();

            if (actionBar != null)
            {
                // The drawable may be null, in which case only the up button is enabled and no
                // icon is tinted.
                i drawable = i.a(getResources(), R.drawable.ic_close_black_24dp, null);
                if (drawable != null)
                {
                    // Tint the close icon with the toolbar text color.
                    android.support.v4.b.a.a_2.a(drawable, toolbarTextColor);
                    actionBar.a(drawable);
                }

                // Runs even when the drawable is null, so the icon is set either way.
                actionBar.a(drawable);
                actionBar.a(true);
            }
        }
    }
}
