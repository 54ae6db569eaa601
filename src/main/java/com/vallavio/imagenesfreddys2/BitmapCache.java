package com.vallavio.imagenesfreddys2;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

// The app's thumbnails in memory, by asset path; a missing one is loaded by its ThumbnailTask.
public final class BitmapCache
{
    private static BitmapCache instance;
    private final Context context;
    // Sized in kilobytes: an eighth of the memory that the app may use
    private final LruCache<String, BitmapDrawable> drawables =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8))
            {
                @Override
                protected int sizeOf(String key, BitmapDrawable drawable)
                {
                    return drawable.getBitmap().getByteCount() / 1024;
                }
            };

    private BitmapCache(Context context)
    {
        this.context = context;
    }

    public static synchronized BitmapCache getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new BitmapCache(context.getApplicationContext());
        }
        return instance;
    }

    Context getContext()
    {
        return context;
    }

    // The cached thumbnail, or null after starting the task that loads it
    public BitmapDrawable getDrawable(String photoName, ThumbnailTask task)
    {
        BitmapDrawable drawable = drawables.get(photoName);
        if (drawable == null)
        {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return drawable;
    }

    void put(String photoName, BitmapDrawable drawable)
    {
        drawables.put(photoName, drawable);
    }
}
