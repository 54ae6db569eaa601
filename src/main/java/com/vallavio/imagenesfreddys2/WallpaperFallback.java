package com.vallavio.imagenesfreddys2;

import android.app.Activity;
import android.widget.Toast;

// Settings for setting a wallpaper where the usual way can't be taken, and the fallback screen's message.
public final class WallpaperFallback
{
    // Show the fallback message instead of setting the wallpaper directly when no app takes the chooser
    private static boolean enabled = false;
    // Keep older devices from setting the wallpaper directly
    private static boolean directSetDisabled = false;

    private WallpaperFallback()
    {
    }

    public static boolean isEnabled()
    {
        return enabled;
    }

    public static boolean isDirectSetDisabled()
    {
        return directSetDisabled;
    }

    public static void show(Activity activity)
    {
        Toast.makeText(activity, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
    }
}
