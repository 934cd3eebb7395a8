/*
 * Base activity that installs the layout's toolbar as the action bar and routes its up button
 * through one overridable hook. setupToolbar needs a layout with R.id.toolbar already set; it sets
 * the title in the theme's inverse primary text color and can show a close icon tinted the same
 * way. Up presses go to onNavigationClick, which by default does the normal AppCompat up
 * navigation.
 */
package de.evneza.mymoeckel;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import de.evneza.mymoeckel.util.HtmlUtils;

@SuppressLint("Registered")
public class ToolbarActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs when the toolbar's close/up button is tapped; screens override it.
     */
    public boolean onNavigationClick()
    {
        // Calls the superclass method directly, because calling this class's onSupportNavigateUp
        // would loop back here without end.
        return super.onSupportNavigateUp();
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        return onNavigationClick();
    }

    protected void setupToolbar(String title, boolean showCloseButton)
    {
        int toolbarTextColor = HtmlUtils.getThemeColor(this, android.R.attr.textColorPrimaryInverse);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // An empty or null title leaves the toolbar's own title and color unchanged.
        if (!TextUtils.isEmpty(title))
        {
            toolbar.setTitleTextColor(toolbarTextColor);
            toolbar.setTitle(title);
        }
        // The toolbar must be installed before getSupportActionBar() below can return its action bar.
        setSupportActionBar(toolbar);

        if (showCloseButton)
        {
            android.support.v7.app.ActionBar actionBar = getSupportActionBar();

            if (actionBar != null)
            {
                VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_close_black_24dp, null);
                if (drawable != null)
                {
                    // Tint the close icon with the toolbar text color.
                    android.support.v4.graphics.drawable.DrawableCompat.setTint(drawable, toolbarTextColor);
                    actionBar.setHomeAsUpIndicator(drawable);
                }

                actionBar.setHomeAsUpIndicator(drawable);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }
}
