package com.vallavio.imagenesfreddys2;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

// Base of the app's screens: it sets each screen's content view and its title in the action bar.
public abstract class AndromoActivity extends AppCompatActivity
{
    public static class ActivityHelper
    {
        // Whether the app is built in the given style (its activity_style string)
        public boolean isStyle(Context context, String style)
        {
            return style.equals(context.getString(R.string.activity_style));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The screen's layout is in place before the subclass looks its views up
        setContentView();
    }

    protected void setToolbarTitle(int titleId)
    {
        setTitle(titleId);
    }

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();
}
