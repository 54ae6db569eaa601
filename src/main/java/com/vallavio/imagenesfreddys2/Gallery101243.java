/*
 * Shows the photos bundled in the app's assets as a grid of thumbnails; tapping one opens a detail
 * screen and a long press offers a context menu to set it as wallpaper or share it. onCreate
 * derives the thumbnail size and column count from the display, then wires a layout manager and
 * PhotoAdapter into the RecyclerView. The adapter's view holders turn long presses into menu items
 * whose id is the adapter position and whose group picks the action. onContextItemSelected may
 * need the storage permission; it stores the position in pendingItemId so
 * onRequestPermissionsResult can resume setImageAs later. setImageAs either streams the asset into
 * WallpaperManager or copies it into the public Pictures folder and launches a "set as" chooser,
 * and the wallpaperPending flag it sets is read and cleared by WallpaperReceiver to show a success
 * toast.
 */
package com.vallavio.imagenesfreddys2;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery101243 extends AndromoActivity
{
    /**
     * Static, so one helper is shared by every instance; here it is only used by isParentReachable
     * to test the current style.
     */
    private static AndromoActivity.ActivityHelper activityHelper = new AndromoActivity.ActivityHelper();
    /**
     * -1 marks the colour as not yet resolved; onCreate resolves it only while it still holds this
     * value.
     */
    int themeColor     = -1;
    /**
     * Set to 2 just before asking for storage access; the rationale dialog's positive button
     * passes this value to requestPermissions, and onRequestPermissionsResult acts on code 2.
     */
    int pendingRequestCode;

    private int selectedIndex = -1;
    /**
     * Evaluated once when the activity object is constructed; when false, no wallpaper item is
     * added to the context menu and setImageAs does nothing.
     */
    private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperRestricted();
    /**
     * Photo position remembered across an asynchronous permission request so the wallpaper action
     * can run once access is granted.
     */
    private int pendingItemId;
    private boolean canShare = true;
    /**
     * Set to true right before WallpaperManager.setStream and back to false on an IOException, so
     * WallpaperReceiver only toasts for changes this screen started.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only listens while this activity
     * exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * thumbnailSize is read by every PhotoViewHolder constructor, so onCreate must compute it
     * before the adapter is attached; layoutType 1 selects the grid layout and column spacing.
     */
    private int thumbnailSize = 0, columnCount = 0, layoutType = 1;
    protected RecyclerView recyclerView;        // The actual RecyclerView that holds the items
    protected RecyclerView.LayoutManager layoutManager;    // The Layout Manager used by recyclerView
    PhotoAdapter photoAdapter;            // The Adapter - passed items and returns views


    /**
     * Adapts the thumbnail name array to grid cells; images come from the shared BitmapCache, with
     * a ThumbnailTask handed over for each bind.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter
    {
        private Context context;
        private final LayoutInflater inflater;
        private BitmapCache bitmapCache = null;

        // Create the array of thumbnail filenames
        /**
         * This initializer runs for each adapter and reads resources from the enclosing activity.
         */
        String[] photoNames = getResources().getStringArray(R.array.Gallery101243_photo_index_files);


        /**
         * The cache instance is fetched with the given context, so all adapters created with it
         * use the same cache.
         */
        public PhotoAdapter(Context context)
        {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            bitmapCache = BitmapCache.getInstance(context);
        }

        @Override
        public int getItemCount()
        {
            // One cell per entry of the thumbnail index array; the same position is later used
            // with the full-size array in getAssetPath, so both arrays must line up entry for
            // entry.
            return photoNames.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            PhotoViewHolder vh = (PhotoViewHolder) holder;
            if (vh != null)
            {
                if (vh.thumbnail != null)
                {
                    // Builds the asset path from a fixed folder prefix; for an index entry "a.jpg"
                    // this gives "Gallery101243/gallery_661627_571259_101243/a.jpg".
                    String photoName = "Gallery101243" + "/" + "gallery_661627_571259_101243" + "/" + photoNames[position];
                    ThumbnailTask task = new ThumbnailTask(vh.thumbnail, photoName);
                    // The tag is set to the path before the cache lookup; if the cache already
                    // holds the drawable it is shown at once and the tag is cleared, otherwise the
                    // view keeps the path as its tag and no drawable is set here.
                    vh.thumbnail.setTag(photoName);
                    BitmapDrawable thumbnailDrawable = bitmapCache.getDrawable(photoName, task);
                    if (thumbnailDrawable != null)
                    {
                        vh.thumbnail.setImageDrawable(thumbnailDrawable);
                        vh.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // attachToRoot is false because RecyclerView attaches item views itself.
            final View view = inflater.inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view);
        }


        /**
         * Handles taps and long presses on one grid cell, reading the position from the adapter at
         * event time.
         */
        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView)
            {
                super(itemView);
                itemView.setOnClickListener(this);
                // The context-menu listener is only installed when at least one action is enabled,
                // so a long press never builds an empty menu.
                if (canSetWallpaper || canShare)
                {
                    itemView.setOnCreateContextMenuListener(this);
                }
                // Size the thumbnail
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null)
                {
                    // Each cell gets a square of thumbnailSize pixels per side, the size onCreate
                    // fitted to the column count.
                    LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(iconParams);
                }
            }

            @Override
            public final void onClick(View view)
            {
                // Start a new contentActivity passing the position of the selected file
                int position = this.getAdapterPosition();
                // The detail screen is loaded by class name and receives the tapped position as
                // "index_position"; CLEAR_TOP brings an existing instance to the front instead of
                // stacking another, and a ClassNotFoundException makes the tap do nothing.
                try
                {
                    Class<?> activityClass = Class.forName("com.vallavio.imagenesfreddys2.Gallery101243_Content");
                    Intent contentActivity = new Intent(Gallery101243.this, activityClass);
                    contentActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    contentActivity.putExtra("index_position", position);
                    IntentLauncher.start(Gallery101243.this, contentActivity);
                }
                catch (ClassNotFoundException e)
                {
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // Each item carries the adapter position as its id and encodes the action in its
                // group: 1 sets wallpaper, 3 shares; onContextItemSelected switches on that group.
                int selectedIndex = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, selectedIndex, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, selectedIndex, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    private Uri copyAssetToGallery(int photoIndex, boolean wallpaper)
    {
        Uri outputUriLocal = null;
        String photoName = getAssetPath(photoIndex);

        if (photoName != "") {
            Uri imageUri = Uri.parse(photoName);
            if (imageUri != null) {
                // Create a copy
                String filename = "";
                String extension = "";
                String inputUriString = imageUri.getLastPathSegment();
                // The extension is everything from the last dot of the final path segment, so
                // "photo.png" yields ".png".
                extension = inputUriString.substring(inputUriString.lastIndexOf("."));
                if (wallpaper) {
                    if (inputUriString != null && !"".equals(inputUriString)) {
                        filename = "wallpaper";
                        extension = inputUriString.substring(inputUriString.lastIndexOf("."));
                    } else {
                        filename = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if (inputUriString != null && !"".equals(inputUriString)) {
                        filename = inputUriString;
                        extension = inputUriString.substring(inputUriString.lastIndexOf("."));
                    } else {
                        filename = "image";
                        extension = ".jpg";
                    }

                }

                // Create destination file
                String appName = "Im\u00e1genes de Freddy\u00b4s 2";
                File picturesDirectory;
                // From Froyo on the public Pictures directory comes from the platform; older
                // versions build "Pictures" under the external storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + appName);
                } else {
                    picturesDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + appName);
                }
                if (!picturesDirectory.exists()) {
                    picturesDirectory.mkdirs();
                }
                String path = picturesDirectory.getAbsolutePath();
                if (path != null) {
                    // Picks a name that does not collide with an existing file, so earlier copies
                    // are never overwritten.
                    String outputFilePath = uniqueFilePath(path, filename, extension);
                    if (outputFilePath != null) {
                        // The URI is set before the copy runs, so it is returned even when the
                        // copy throws; a failed copy is deleted, and setImageAs checks
                        // file.exists() before inserting a MediaStore row.
                        outputUriLocal = Uri.parse(outputFilePath);
                    }
                    File outputFileLocal = null;
                    if (outputUriLocal != null) {
                        outputFileLocal = new File(outputUriLocal.getPath());
                    }

                    // Copy asset image to gallery
                    if (outputFileLocal != null) {
                        AssetFileDescriptor assetFd;
                        try {
                            assetFd = getResources().getAssets().openFd(photoName);
                            copyStream(assetFd, outputFileLocal);
                            // Scan the new file so it shows up in the gallery
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUriLocal));
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A failed copy is deleted so no partial image is left in Pictures.
                            outputFileLocal.delete();
                        }
                    }
                }
            }
        }

        return outputUriLocal;
    }
    
    // Asset path of the photo at the given index, or an empty string if the photo name is empty
    private String getAssetPath(int photoIndex)
    {
        // Reads the full-size name array, which differs from the thumbnail index array the adapter
        // uses; photoIndex must be a valid index into it.
        String[] photoNames = getResources().getStringArray(R.array.Gallery101243_photo_files);
        String photoPath = "";
        if (photoNames[photoIndex] != "")
        {
            photoPath = "Gallery101243" + "/" + "gallery_661627_571259_101243" + "/" + photoNames[photoIndex];
        }
        return photoPath;
    }

    // Create a local file path with unique numbering
    private static String uniqueFilePath(String fileLocalDirectory, String filename, String extension)
    {
        int i = 0;
        String name  = filename + extension;
        File file = new File(fileLocalDirectory, name);
        while (file.exists())
        {
            name = filename + ++i + extension;
            file = new File(fileLocalDirectory, name);
        }
        return "file://" + fileLocalDirectory + File.separator + name;
    }

    // Copy bytes from assets location to local location
    private static void copyStream(AssetFileDescriptor srcAfd, File destFile) throws IOException
    {
        // Streams the asset through an 8 KB buffer; an IOException is printed and rethrown, so
        // copyAssetToGallery can delete the partial file.
        InputStream input = null;
        OutputStream output = null;
        try
        {
            input = new BufferedInputStream(srcAfd.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(destFile));
            byte[] buffer = new byte[8192];
            int len;
            while ((len = input.read(buffer)) != -1)
            {
                output.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally
        {
            try
            {
                if (input != null) input.close();
                if (output != null) output.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }


    // Set the photo at the given index as wallpaper, either directly or through a chooser
    private void setImageAs(int itemId)
    {
        if (canSetWallpaper)
        {
            // Before Gingerbread, unless WallpaperFallback turns direct setting off, the asset is
            // streamed straight into WallpaperManager; otherwise the image is copied out and
            // offered to other apps.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperFallback.isDirectSetDisabled())
            {
                if (canSetWallpaper)
                {
                    String photoName = getAssetPath(itemId);
                    if (photoName != "")
                    {
                        InputStream imgStream = null;
                        try
                        {
                            // The flag is raised before setStream so the ACTION_WALLPAPER_CHANGED
                            // broadcast that follows is recognised as this request.
                            wallpaperPending = true;
                            imgStream = getResources().getAssets().open(photoName);
                            // Set Wallpaper
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                            wallpaperManager.setStream(imgStream);
                            getActivityTitleForAnalytics();
                        }
                        catch (IOException e)
                        {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                        finally
                        {
                            try
                            {
                                if (imgStream != null) imgStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            else
            {
                if (canSetWallpaper)
                {
                    Uri imageURI = null;
                    String photoName = getAssetPath(itemId);
                    if (photoName != "") {
                        // Passes canSetWallpaper as the wallpaper flag, which is true on this
                        // path, so the copy is named "wallpaper" with the asset's extension.
                        Uri uri = copyAssetToGallery(itemId, canSetWallpaper);
                        File file = new File(uri.getPath());
                        String path = file.getAbsolutePath();
                        Cursor cur = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.ImageColumns._ID},
                                MediaStore.Images.ImageColumns.DATA + "=? ",
                                new String[]{path}, null);
                        if (cur != null && cur.moveToFirst()) {
                            int currentImageId = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                            imageURI = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(currentImageId));
                        } else if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, path);
                            imageURI = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // The cursor is closed whichever branch produced the URI.
                        if (cur != null) cur.close();
                        if (imageURI != null) // Start Activity
                        {
                            // ATTACH_DATA with an image type lists apps that can use the picture,
                            // such as wallpaper pickers; the type is also sent as a "mimeType"
                            // extra.
                            final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(imageURI, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            final Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK launches the chooser as its own task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException ex) {
                                // When no app can take the chooser, WallpaperFallback either shows
                                // its own UI or the asset is streamed directly into
                                // WallpaperManager, as on the older-version path.
                                if (WallpaperFallback.isEnabled()) {
                                    WallpaperFallback.show(this);
                                } else {
                                    // No chooser available: set the wallpaper directly
                                    try {
                                        if (photoName != "") {
                                            InputStream imgStream = null;
                                            try {
                                                wallpaperPending = true;
                                                imgStream = getResources().getAssets().open(photoName);
                                                // Set Wallpaper
                                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                                wallpaperManager.setStream(imgStream);
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            } finally {
                                                try {
                                                    if (imgStream != null) imgStream.close();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    } catch (NullPointerException npe) {
                                        // Ignored
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        // The same title string is used for the toolbar in onCreate.
        return getString(R.string.Gallery101243_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    protected boolean isParentReachable()
    {
        // The parent screen is reachable only when the helper reports the "material" style.
        return activityHelper.isStyle(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item)
    {
        // The item id is the adapter position stored when the menu was built.
        final int itemId = item.getItemId();
        boolean selectionHandled = false;
        // A position of NO_POSITION is handed to the superclass rather than used as a photo index.
        if (itemId != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    if (canSetWallpaper) {
                        // Check whether the WRITE_EXTERNAL_STORAGE permission is in effect
                        pendingRequestCode = 2;
                        pendingItemId = itemId;
                        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // Request WRITE_EXTERNAL_STORAGE permission
                            if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery101243.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Explain why the permission is needed and ask for it
                                final String message = getString(R.string.file_save_permission_request);
                                // One listener serves both dialog buttons; the switch tells them
                                // apart by button id.
                                DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
                                                public final void onClick(DialogInterface dialog,
                                                                          int id) {
                                                    switch (id) {
                                                        // Only the positive button requests the permission,
                                                        // and any other button just closes the dialog.
                                                        case DialogInterface.BUTTON_POSITIVE:
                                                            ActivityCompat.requestPermissions(Gallery101243.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                }
                                            };
                                new AlertDialog.Builder(this)
                                        .setMessage(message).setPositiveButton(android.R.string.ok, buttonListener).setNegativeButton(android.R.string.cancel, buttonListener).create().show();
                            } else {
                                // Request permission. It's possible this can be auto answered if device policy sets the permission
                                ActivityCompat.requestPermissions(Gallery101243.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        } else {
                            // we already have the permission to write to external storage
                            setImageAs(pendingItemId);
                        }
                    }
                    // The wallpaper group counts as handled even when canSetWallpaper is false, so
                    // the superclass never sees it.
                    selectionHandled = true;
                    break;
                // Group 2 is consumed without any action; the view holders here never add items in
                // this group.
                case 2:
                    selectionHandled = true;
                    break;
                case 3:
                    if (canShare) {
                        Intent shareIntent = null;
                        if (canShare) {
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            // The type is always image/jpeg, whatever the asset's extension.
                            sendIntent.setType("image/jpeg");
                            // Generate photo_index item-specific location of image
                            String photoName = getAssetPath(itemId);
                            if (photoName != "") {
                                // The image is shared by content URI through the app's asset
                                // provider authority with the asset path appended, so no file copy
                                // or storage permission is needed.
                                Uri uri = Uri.parse("content://com.vallavio.imagenesfreddys2.provider.FileAssetProvider/"
                                        + photoName);
                                // Attach the image to the calling Intent
                                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                // Create the share chooser
                                shareIntent = Intent.createChooser(sendIntent,
                                        getString(R.string.share_using));
                            }
                        }
                        if (shareIntent != null) {
                            // Launch the share chooser
                            startActivity(shareIntent);
                        }
                    }
                    selectionHandled = true;
                    break;

                default:
                    selectionHandled = super.onContextItemSelected(item);
                    break;
            }
        } else {
            selectionHandled = super.onContextItemSelected(item);
        }
        return selectionHandled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Monitor changes to wallpapers
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before the layout work so wallpaper changes are observed for the activity's
        // whole life; onDestroy unregisters it.
        registerReceiver(wallpaperReceiver, filter);

        if (themeColor == -1)
        {
            themeColor = ThemeResolver.resolve(this);
        }
        // Create the toolbar title
        setToolbarTitle(R.string.Gallery101243_activity_title);

        // Find the RecyclerView
        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null)
        {
        // Calculate the optimum size for photo thumbnails; thumbnailSize is used in the photoAdapter
        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Fits the grid to the display width: for 1000x1600, min(333, 533) gives 333, 1000/333 is
        // 3 but 3 < 3.003 raises it to 4 columns, and 1000/4 gives 250-pixel cells. For 1080x1920
        // the width divides exactly into 3 columns of 360, so the count is not raised.
        thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
        columnCount = display.getWidth() / thumbnailSize;
        if (columnCount < (double)display.getWidth() / thumbnailSize)
        {
            ++columnCount;
        }
        // Recomputed from the final column count so the columns fill the display width: 1920x1080
        // gives 6 columns of 320.
        thumbnailSize = display.getWidth() / columnCount;

        // Ensures that the recyclerView maintains uniformity
        recyclerView.setHasFixedSize(true);

        // Create a new layout manager used by recyclerView
        switch (layoutType)
        {
            // The default label falls through to case 0, so any layoutType other than 1 gives a
            // single-column list.
            default:
            case 0:
                layoutManager = new LinearLayoutManager(Gallery101243.this);
                break;
            case 1:
                layoutManager = new GridLayoutManager(Gallery101243.this, columnCount);
                break;
        }

        //  Assign the layout manager to the recyclerView
        recyclerView.setLayoutManager(layoutManager);

        // Create a new photoAdapter to control data items inserted into the view lists
        photoAdapter = new PhotoAdapter(this);

        // Create and set the item decoration
        if (layoutType == 1)
        {
            // Spacing between cells is added only for the grid layout.
            recyclerView.addItemDecoration(new GridSpacingDecoration(this));
        }

        // Assign the photoAdapter to the recyclerView - this creates and binds contents
        recyclerView.setAdapter(photoAdapter);
        }

        // Ads are loaded whether or not the RecyclerView was found.
        AdLoader.load(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            case 2:
            {
                // Only a non-empty result whose first entry is granted resumes the wallpaper
                // action for the position stored at selection time; a denial does nothing further.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    setImageAs(pendingItemId);
                }
                break;
            }
            default:
            {
                // Other request codes are left to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView()
    {
        // This layout must contain the recycler and contentAdLayout ids that onCreate looks up.
        setContentView(R.layout.photo_index_main);
    }

    private final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only changes started here, while the flag is true, produce the success toast;
            // clearing the flag keeps later changes made elsewhere silent.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
