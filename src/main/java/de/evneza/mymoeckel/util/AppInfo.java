package de.evneza.mymoeckel.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;

/**
 * Provides various information about the current app and device
 */
public class AppInfo {

    /**
     * The name of the package as specified in the Android Manifest.
     *
     * @param context The context to be used.
     * @return Package name.
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The app version name as specified in the gradle build file.
     *
     * @param context The context to be used.
     * @return Version name, or an empty string if it cannot be determined.
     */
    public static String getVersionName(Context context) {
        // Stays empty when the package lookup fails, so callers never get an exception from this
        // method.
        String version = "";

        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Ignore
        }

        return version;
    }

    /**
     * Returns the actual pixel screen size of the current device.
     *
     * @param activity The activity to be used to access the system service
     */
    public static Point getScreenSize(Activity activity) {
        Point size = new Point();
        Display display = activity.getWindow().getWindowManager().getDefaultDisplay();
        // getRealSize exists from API 17 and includes system decorations such as the navigation
        // bar. Older devices report only the smaller usable area from getSize, so sizes differ
        // across versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(size);
        } else {
            display.getSize(size);
        }
        return size;
    }

}
