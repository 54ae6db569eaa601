/*
 * Shows one full-size photo. onCreate lets the base class set the photo_content_main layout first,
 * then titles the screen, picks the file name at the position from the intent out of the
 * Gallery101243_photo_files array and decodes that asset into the photo view. The overrides below
 * give the base class the screen's analytics title and type and its navigation settings, with
 * Gallery101243 as the only parent.
 */
package com.vallavio.imagenesfreddys2;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

// The full photo at the gallery position given by the "index_position" extra.
public class Gallery101243_Content extends AndromoActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery101243_activity_title);

        // With no extra, the first photo (position 0) is shown; the position must fall inside the
        // array, or the lookup below throws.
        int position = getIntent().getIntExtra("index_position", 0);
        String[] photoNames = getResources().getStringArray(R.array.Gallery101243_photo_files);
        // Position 1, for example, gives the gallery's asset folder followed by the array's second
        // name, which GalleryTest expects to be photo_2.jpg.
        String photoName = "Gallery101243" + "/" + "gallery_661627_571259_101243" + "/" + photoNames[position];
        try
        {
            InputStream input = getAssets().open(photoName);
            ((ImageView) findViewById(R.id.photo)).setImageBitmap(BitmapFactory.decodeStream(input));
            input.close();
        }
        catch (IOException e)
        {
            // A missing or unreadable asset leaves the photo view empty and only prints the trace.
            e.printStackTrace();
        }
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_content_main);
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery101243_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return new String[]{Gallery101243.class.getName()};
    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }

    @Override
    protected boolean isParentReachable()
    {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }
}
