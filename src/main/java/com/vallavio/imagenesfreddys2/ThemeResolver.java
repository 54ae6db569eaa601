package com.vallavio.imagenesfreddys2;

import android.content.Context;
import android.util.TypedValue;

// Resolves the colour of the screen's theme (its colorPrimary).
public final class ThemeResolver
{
    private ThemeResolver()
    {
    }

    public static int resolve(Context context)
    {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }
}
