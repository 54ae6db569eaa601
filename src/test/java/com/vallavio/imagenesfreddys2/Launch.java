package com.vallavio.imagenesfreddys2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

// Starts the app as its launcher does, on a phone-sized screen, and draws that screen into target/screen.png.
// Not part of the test suite: run it with `mvn -q test -Dtest=Launch`.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch
{
    @Test
    public void launch() throws Exception
    {
        Activity activity = GalleryTest.launch();
        View window = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        try (FileOutputStream output = new FileOutputStream("target/screen.png"))
        {
            screen.compress(Bitmap.CompressFormat.PNG, 100, output);
        }
        RecyclerView grid = activity.findViewById(R.id.recycler);
        System.out.println("Started " + activity.getClass().getSimpleName() + ": title \"" + activity.getTitle()
                + "\", " + grid.getChildCount() + " thumbnails shown, drawn into target/screen.png");
    }
}
