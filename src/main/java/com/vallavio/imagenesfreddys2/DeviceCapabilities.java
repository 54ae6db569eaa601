package com.vallavio.imagenesfreddys2;

import android.content.res.Resources;

// What the device offers, read from the system's own resources, so no Context is needed.
public final class DeviceCapabilities
{
    private DeviceCapabilities()
    {
    }

    // A device built without the wallpaper service can't take a wallpaper
    public static boolean isWallpaperRestricted()
    {
        Resources system = Resources.getSystem();
        int id = system.getIdentifier("config_enableWallpaperService", "bool", "android");
        return id != 0 && !system.getBoolean(id);
    }
}
