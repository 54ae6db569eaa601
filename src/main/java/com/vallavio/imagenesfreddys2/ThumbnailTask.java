/*
 * Loads one thumbnail off the main thread. doInBackground opens the asset twice: the first pass
 * reads only its bounds, a power-of-two sample size is then chosen, and the second pass decodes
 * the smaller bitmap. That bitmap is stored in the shared BitmapCache. onPostExecute, back on the
 * main thread, draws it only if the view still asks for this photo.
 */
package com.vallavio.imagenesfreddys2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

// Decodes a photo asset down to the thumbnail's size off the main thread, keeps it in the BitmapCache
// and shows it in the ImageView if the view still expects that photo (its tag).
public class ThumbnailTask extends AsyncTask<Void, Void, BitmapDrawable>
{
    private final ImageView imageView;
    private final String photoName;
    private final int size;
    private final BitmapCache bitmapCache;

    public ThumbnailTask(ImageView imageView, String photoName)
    {
        this.imageView = imageView;
        this.photoName = photoName;
        // The target size is the view's layout width in pixels, so the layout params must be set
        // before the task is made; a width of zero or less, such as MATCH_PARENT, leaves the
        // sample size at 1.
        this.size = imageView.getLayoutParams().width;
        this.bitmapCache = BitmapCache.getInstance(imageView.getContext());
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params)
    {
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only outWidth and outHeight are filled on this pass; no bitmap is returned.
            options.inJustDecodeBounds = true;
            decode(options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles the sample size while the shorter side, halved once more, still reaches the
            // thumbnail size. A 1000x800 photo at size 80 goes 1, 2, 4, 8, then stops because
            // 800/16 = 50 < 80, and decodes at 125x100.
            while (size > 0 && Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= size)
            {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = decode(options);
            if (bitmap == null)
            {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(bitmapCache.getContext().getResources(), bitmap);
            // Cached from the worker thread, so later BitmapCache lookups find it even when the
            // view has moved on to another photo.
            bitmapCache.put(photoName, drawable);
            return drawable;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException
    {
        // The asset is opened afresh on each pass, because the earlier decode has already read
        // through its stream.
        InputStream input = bitmapCache.getContext().getAssets().open(photoName);
        try
        {
            return BitmapFactory.decodeStream(input, null, options);
        }
        finally
        {
            input.close();
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable)
    {
        // A recycled view carries another photo's name as its tag, so a late result is dropped
        // rather than drawn over the newer photo.
        if (drawable != null && photoName.equals(imageView.getTag()))
        {
            imageView.setImageDrawable(drawable);
        }
    }
}
