/*
 * Drives the app as a user would, under Robolectric. launch starts the launcher activity and idles
 * the main looper until every visible thumbnail has a drawable. Each test then taps a tile,
 * long-presses one or picks a menu entry, and checks the intents started, the permission requests,
 * the dialogs, the copied files and the pixels that result. Helpers read asset bytes and centre
 * pixels so that a shown image can be compared with its source, and rebuild the long-press menu
 * the window would show.
 */
package com.vallavio.imagenesfreddys2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest
{
    /**
     * The gallery's asset folder, ending in a slash so a file name can be appended.
     */
    static final String PHOTOS = "Gallery101243/gallery_661627_571259_101243/";

    static Application app()
    {
        return RuntimeEnvironment.getApplication();
    }

    // Starts the activity of the app's launcher intent, as Android does, and waits for its thumbnails
    @SuppressWarnings("unchecked")
    static Activity launch() throws Exception
    {
        // Taken from the manifest's launcher entry, so the test follows whichever activity the app
        // declares instead of naming one.
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<Activity> launcher = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, so the grid is
        // laid out and its thumbnail tasks are started.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // Up to 500 rounds of 10ms: the sleep gives the pool threads time to decode, and idling
        // runs their onPostExecute calls. After about five seconds the activity is returned either
        // way.
        for (int i = 0; i < 500 && !thumbnailsLoaded(grid); i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return activity;
    }

    static boolean thumbnailsLoaded(RecyclerView grid)
    {
        for (int i = 0; i < grid.getChildCount(); i++)
        {
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) return false;
        }
        // A grid with no children counts as not loaded, so launch keeps waiting until layout has
        // produced tiles.
        return grid.getChildCount() > 0;
    }

    static byte[] asset(String name) throws IOException
    {
        return read(app().getAssets().open(PHOTOS + name));
    }

    static byte[] read(InputStream input) throws IOException
    {
        // The try statement closes the given stream after it has been read, even if the read
        // fails.
        try (input)
        {
            return input.readAllBytes();
        }
    }

    static int centrePixel(Bitmap bitmap)
    {
        // Comparing this pixel with the asset's own centre pixel shows whether the right photo is
        // on screen.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static int assetPixel(String name) throws IOException
    {
        return centrePixel(BitmapFactory.decodeStream(app().getAssets().open(PHOTOS + name)));
    }

    // The long-press menu of the thumbnail at a position, as the window builds it
    static ContextMenuBuilder longPress(Activity activity, int position)
    {
        RecyclerView grid = activity.findViewById(R.id.recycler);
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        // Filling a ContextMenuBuilder from the item view collects the entries a real long press
        // would add, without needing a window.
        grid.findViewHolderForAdapterPosition(position).itemView.createContextMenu(menu);
        return menu;
    }

    static MenuItem entry(ContextMenuBuilder menu, int group)
    {
        // Entries are found by group because both have item id 2, which the menu test checks:
        // group 1 sets the photo as wallpaper and group 3 shares it.
        for (int i = 0; i < menu.size(); i++)
        {
            if (menu.getItem(i).getGroupId() == group) return menu.getItem(i);
        }
        throw new AssertionError("no entry in group " + group);
    }

    static File copy(String name)
    {
        // The copy's path: the public Pictures folder, then a sub-folder whose name carries two
        // escaped non-ASCII characters.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Im\u00e1genes de Freddy\u00b4s 2/" + name);
    }

    @Test
    public void startShowsTheTitledGridOfThumbnails() throws Exception
    {
        Activity activity = launch();
        // The launcher activity must be the grid screen itself.
        assertTrue(activity instanceof Gallery101243);
        assertEquals("Gallery", activity.getTitle().toString());
        RecyclerView grid = activity.findViewById(R.id.recycler);
        String[] photos = app().getResources().getStringArray(R.array.Gallery101243_photo_index_files);
        assertEquals(photos.length, grid.getAdapter().getItemCount());
        // The default 320x470 screen: min(106, 156) = 106 wide thumbnails, 3 fit and a strip is left, so 4 columns
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertTrue(thumbnailsLoaded(grid));
        for (int i = 0; i < photos.length; i++)
        {
            ImageView thumbnail = grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.thumbnail);
            // Every thumbnail view is laid out 80px wide, and ThumbnailTask downsamples to that
            // width.
            assertEquals(80, thumbnail.getLayoutParams().width);
            // Every tile shows its own photo, matched by the centre pixel.
            assertEquals(assetPixel(photos[i]), centrePixel(((BitmapDrawable) thumbnail.getDrawable()).getBitmap()));
        }
    }

    @Test
    public void tapOpensThatPhoto() throws Exception
    {
        Activity activity = launch();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // Clicking the item view runs the tile's click handling for adapter position 1.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery101243_Content.class.getName(), started.getComponent().getClassName());
        // The position travels in the index_position extra; a default of -1 makes a missing extra
        // fail the check.
        assertEquals(1, started.getIntExtra("index_position", -1));

        // The content screen is built from the very intent the grid started.
        Activity content = Robolectric.buildActivity(Gallery101243_Content.class, started).setup().get();
        ImageView photo = content.findViewById(R.id.photo);
        // Position 1 must open photo_2.jpg, so the tap's position selects the same photo in the
        // full-size array.
        assertEquals(assetPixel("photo_2.jpg"), centrePixel(((BitmapDrawable) photo.getDrawable()).getBitmap()));
        // The photo screen carries the gallery's title.
        assertEquals("Gallery", content.getTitle().toString());
    }

    @Test
    public void longPressOffersWallpaperAndShareForThatPhoto() throws Exception
    {
        ContextMenuBuilder menu = longPress(launch(), 2);
        assertEquals("Photo", menu.getHeaderTitle().toString());
        // Exactly two entries appear under the Photo header.
        assertEquals(2, menu.size());
        assertEquals("Set as wallpaper", entry(menu, 1).getTitle().toString());
        assertEquals("Share", entry(menu, 3).getTitle().toString());
        assertEquals(2, entry(menu, 1).getItemId());
        assertEquals(2, entry(menu, 3).getItemId());
    }

    @Test
    public void wallpaperCopiesThePhotoAndOffersItToSetAs() throws Exception
    {
        // Granting the write permission up front skips the request and rationale paths, which are
        // tested separately.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = launch();
        for (String name : new String[]{"wallpaper.jpg", "wallpaper1.jpg"})
        {
            // The MediaStore lookup finds no row for the new copy, and its cursor is closed after
            RoboCursor lookup = new RoboCursor();
            // An empty RoboCursor makes the MediaStore lookup report no existing row for the
            // copied file.
            shadowOf(app().getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, lookup);
            // Group 1 on position 0 asks to set photo_1.jpg as the wallpaper.
            activity.onContextItemSelected(entry(longPress(activity, 0), 1));
            // The app must close the lookup cursor once it has used it.
            assertTrue(lookup.isClosed());
            // Each copy matches the asset byte for byte; a second copy of the same photo lands in
            // wallpaper1.jpg, beside the first.
            assertArrayEquals(asset("photo_1.jpg"), read(new FileInputStream(copy(name))));
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
            // The attach intent points at a MediaStore image URI with a row id appended, not at
            // the file itself.
            assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        }
        // Each copy got its MediaStore row (the app targets SDK 28, whose MediaStore rows may name their file)
        List<ShadowContentResolver.InsertStatement> rows = shadowOf(app().getContentResolver()).getInsertStatements();
        // Insert statements are kept in order, so row 0 belongs to the first copy and row 1 to the
        // second.
        assertEquals(copy("wallpaper.jpg").getAbsolutePath(), rows.get(0).getContentValues().getAsString(MediaStore.Images.Media.DATA));
        assertEquals(copy("wallpaper1.jpg").getAbsolutePath(), rows.get(1).getContentValues().getAsString(MediaStore.Images.Media.DATA));
    }

    @Test
    public void wallpaperIsSetDirectlyWhenNoAppTakesTheChooser() throws Exception
    {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With activity checking on, starting an intent that no activity resolves fails, so the
        // chooser can't be started and the app has to set the wallpaper itself.
        shadowOf(app()).checkActivities(true);
        Activity activity = launch();
        // Position 3 holds photo_4.jpg.
        activity.onContextItemSelected(entry(longPress(activity, 3), 1));
        // The shadow WallpaperManager keeps the bitmap set for the system wallpaper, so its centre
        // pixel shows which photo was used.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app())).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertNotNull(wallpaper);
        assertEquals(assetPixel("photo_4.jpg"), centrePixel(wallpaper));

        // The success toast is checked only after the wallpaper-changed broadcast has been sent
        // and the looper has delivered it.
        app().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wallpaperAsksForTheStoragePermissionFirst() throws Exception
    {
        Activity activity = launch();
        // Without the permission, choosing the wallpaper entry requests it with request code 2.
        activity.onContextItemSelected(entry(longPress(activity, 1), 1));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
        // A first request shows no explanation dialog.
        assertTrue(ShadowDialog.getLatestDialog() == null);

        // After an earlier refusal, a dialog explains the request and its positive button makes it
        Activity again = launch();
        // The rationale flag is set before the menu choice, which is when the app checks it.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        again.onContextItemSelected(entry(longPress(again, 0), 1));
        // Nothing has been requested while the dialog is up.
        assertTrue(shadowOf(again).getLastRequestedPermission() == null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Clicking the positive button, then idling, sends the same request with code 2.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(again).getLastRequestedPermission().requestCode);

        // Granting the first request runs the copy
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result goes to the first activity, which chose position 1, so the copy holds
        // photo_2.jpg; with no earlier copy in this test it is named wallpaper.jpg.
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(asset("photo_2.jpg"), read(new FileInputStream(copy("wallpaper.jpg"))));
    }

    @Test
    public void shareServesThePhotoThroughTheAppsProvider() throws Exception
    {
        Activity activity = launch();
        // Group 3 on position 2 shares photo_3.jpg.
        activity.onContextItemSelected(entry(longPress(activity, 2), 3));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The MIME type is set on the send intent itself.
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI's authority is the provider's class name and its path is the asset path, which
        // FileAssetProvider opens after dropping the leading slash.
        assertEquals("content://com.vallavio.imagenesfreddys2.provider.FileAssetProvider/" + PHOTOS + "photo_3.jpg", uri.toString());

        // These calls go through the content resolver to the provider of that authority, so
        // getType and openAssetFile are checked end to end.
        assertEquals("image/jpeg", app().getContentResolver().getType(uri));
        assertArrayEquals(asset("photo_3.jpg"), read(app().getContentResolver().openInputStream(uri)));
    }
}
