/*
 * Gathers the app's screen starts in one place, each handed straight to the activity's
 * startActivity.
 */
package com.vallavio.imagenesfreddys2;

import android.app.Activity;
import android.content.Intent;

// Starts the app's screens.
public final class IntentLauncher
{
    private IntentLauncher()
    {
    }

    public static void start(Activity activity, Intent intent)
    {
        activity.startActivity(intent);
    }
}
