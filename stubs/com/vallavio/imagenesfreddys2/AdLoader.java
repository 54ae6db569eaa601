package com.vallavio.imagenesfreddys2;

import android.app.Activity;
import android.widget.LinearLayout;

// Stand-in for the ad service, which is not rebuilt here: it loads no ad and leaves the ad area empty.
public final class AdLoader
{
    private AdLoader()
    {
    }

    public static void load(Activity activity, LinearLayout adLayout)
    {
    }
}
