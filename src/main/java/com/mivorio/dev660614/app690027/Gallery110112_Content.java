/*
 * Shows the bundled asset photos in a swipeable pager and lets the user share the current photo or
 * set it as wallpaper. Each photo's path, title and caption come from three parallel string
 * arrays. PhotoPagerAdapter builds one PhotoViewerFragment per position and keeps weak references
 * to live pages, so the caption toggle can reach pages already created. A wallpaper request goes
 * through ensureStoragePermission, which either asks for write permission
 * (onRequestPermissionsResult then resumes) or calls setWallpaper directly. setWallpaper copies
 * the asset to public storage through exportPhoto, resolves a MediaStore URI and offers an "attach
 * data" chooser, falling back to WallpaperManager. Caption visibility survives recreation under
 * the "CaptionState" key.
 */
package com.mivorio.dev660614.app690027;

import android.Manifest;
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
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery110112_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so one helper is shared by every instance; shouldShowAds asks it with the "none"
     * key.
     */
    private static MivorioActivity.AdHelper adHelper = new MivorioActivity.AdHelper();

    int lastIndex = -1;
    /**
     * When true, onCreate opens the pager at the "index_position" extra instead of page 0.
     */
    private boolean honorIntentIndex = true;

    /**
     * Evaluated once per instance; gates the context menu item, the options menu item and
     * setWallpaper itself.
     */
    private boolean wallpaperEnabled = !DeviceChecks.isWallpaperRestricted();
    private boolean shareEnabled = true;
    /**
     * While false, a fresh launch starts with captions hidden and onCreateOptionsMenu removes the
     * captions toggle.
     */
    private boolean captionsAllowed = false;
    private boolean captionsVisible = captionsAllowed;
    private AdLoader adLoader = null;

    /**
     * Set to 2 in ensureStoragePermission; onRequestPermissionsResult only acts on that same code.
     */
    private int permissionRequestCode;

    @Override
    protected String getTitleText() {
        return getString(R.string.Gallery110112_activity_title);
    }

    @Override
    protected boolean shouldShowAds() {
        return adHelper.isEnabledFor(this, "none");
    }

    @Override
    protected void setupContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean captionsSupported() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    PhotoViewPager pager;


    PhotoPagerAdapter pagerAdapter;

    /**
     * Supplies the pager's pages from the photo arrays and tracks the live fragments so captions
     * can be changed on them later.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Maps page position to its fragment, held weakly so the map never keeps a destroyed page
         * alive; keys are never removed, only their references cleared.
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Reads all three arrays on every call and indexes them with the same position, so the
         * titles and captions arrays must be at least as long as the files array that getCount
         * uses.
         */
        @Override
        public Fragment getItem(int position) {

            String[] photoFiles;
            String[] photoTitles;
            String[] photoCaptions;

            Resources resources = getResources();
            if (resources != null) {

                photoFiles = resources.getStringArray(R.array.Gallery110112_photo_files);
                photoTitles = resources.getStringArray(R.array.Gallery110112_photo_titles);
                photoCaptions = resources.getStringArray(R.array.Gallery110112_photo_captions);

                // The fragment gets the asset-relative path (folder prefix plus file name), the
                // current caption state and the shared ad loader, so pages created later already
                // match the toggle.
                if (photoFiles != null && photoTitles != null && photoCaptions != null)
                  return PhotoViewerFragment.newInstance("Gallery110112/gallery_690027_660614_110112/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionsVisible, adLoader);
            }
            // Reached only when resources are missing or an array is null; the pager gets no
            // fragment then.
            return null;
        }

        @Override
        public int getCount() {
            return getResources().getStringArray(R.array.Gallery110112_photo_files).length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // The superclass returns the existing fragment if this position is already added,
            // otherwise it calls getItem; updateFragment relies on this to look up pages without
            // creating duplicates.
            Object fragment = super.instantiateItem(container, position);

            if (fragment != null)
            {
                PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment)fragment;
                // A position can be instantiated repeatedly, so the old weak reference is cleared
                // before being replaced.
                WeakReference<Fragment> existingRef = fragmentCache.get(position);
                if (existingRef != null)
                {
                    existingRef.clear();
                }
                fragmentCache.put(position, new WeakReference<Fragment>(photoViewerFragment));
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The reference is cleared but the key stays, so the caption loop in
            // onOptionsItemSelected sees a null fragment and skips it.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> ref = fragmentCache.get(position);
            if (ref != null)
            {
                ref.clear();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActivity();

        if (savedInstanceState != null) {
            // Defaults to true if the bundle lacks the key.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        else {
            captionsVisible = captionsAllowed;
        }

        // Must be set before the adapter is attached below, because getItem passes it into every
        // fragment.
        adLoader = AdLoader.getInstance(this);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with the unregisterReceiver call in onDestroy; the receiver only toasts while
        // wallpaperPending is set.
        registerReceiver(wallpaperChangedReceiver, intentFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = findViewById(R.id.pager);
        // Converts 16dp to pixels for the current screen; at density 2.0 the gap is 32px.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        if (honorIntentIndex) {

            Bundle extras = getIntent().getExtras();
            int indexFromIntent = -1;
            if (extras != null) {
                // -1 marks a missing extra, and the pager is then left on its first page.
                indexFromIntent = extras.getInt("index_position", -1);
            }
            if (indexFromIntent != -1) {
                pager.setCurrentItem(indexFromIntent, false);
            }
        }

        // Loads the content banner into the layout's ad container once the pager is set up.
        AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.BannerPosition.CONTENT);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Also restored here because this runs after onCreate and sees the same saved bundle.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, the page at position and its right neighbour are both on screen, so both
        // get the current caption state without animation.
        updateFragment(position, captionsVisible, false);
        updateFragment(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(int position) {
        // Resets the pager's current view before the newly selected page is updated.
        pager.currentView = null;

        updateFragment(position, captionsVisible, false);
    }

    private void updateFragment(int position, boolean captionsVisible, boolean animate) {

        // Ignores positions outside the adapter; with 10 photos, scrolling on page 9 also asks for
        // page 10, which returns here.
        if (position < 0 || position >= pagerAdapter.getCount())
            return;

        // Used as a lookup of the live fragment; it also refreshes that position's weak reference.
        PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);

        if (fragment != null) {
            fragment.setCaptionsVisible(captionsVisible, animate);
        }
    }

    /**
     * Copies the asset in 8192-byte chunks to outFile. Any read or write failure is logged and
     * rethrown after both streams are closed in finally; a failure while closing is rethrown as
     * well.
     */
    private static void copyStream(AssetFileDescriptor inFd, File outFile) throws IOException {

        BufferedOutputStream outStream = null;
        BufferedInputStream inStream = null;
        try {
            byte[] buffer = new byte[8192];
            inStream = new BufferedInputStream(inFd.createInputStream());
            outStream = new BufferedOutputStream(new FileOutputStream(outFile));

            int nread = 0;
            while ((nread = inStream.read(buffer)) != -1) {

                outStream.write(buffer, 0, nread);
            }
        } catch (IOException e) {

            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private Uri exportPhoto(int pos, boolean forWallpaper) {

        String assetPath = getPhotoPath(pos);

        if (assetPath == "") {

            return null;
        }

        String fileName;
        String fileExtension;

        Uri outUri = null;
        File outFile = null;

        Uri assetUri = Uri.parse(assetPath);

        if (assetUri == null)
            return null;

        fileName = assetUri.getLastPathSegment();
        // Takes the extension from the last dot, dot included; "photo_03.png" gives ".png".
        fileExtension = fileName.substring(fileName.lastIndexOf("."));

        // Wallpaper exports are always named "wallpaper" plus the asset's extension, so repeated
        // exports become wallpaper.jpg, wallpaper1.jpg and so on through uniqueFileUrl.
        if (forWallpaper) {

            if (fileName != null && !"".equals(fileName)) {
                fileExtension = fileName.substring(fileName.lastIndexOf("."));
            } else {
                fileName = "wallpaper";
                fileExtension = ".jpg";
            }
            fileName = "wallpaper";
        } else {

            if (fileName == null || "".equals(fileName)) {

                fileName = "image";
                fileExtension = ".jpg";
            }
        }

        File parent;

        // From API 8 the public Pictures directory is asked for; older versions build the same
        // path by hand under external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {

            parent = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Poke Wallpaper");
        } else {

            parent = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Poke Wallpaper");
        }

        if (!parent.exists()) {
            parent.mkdirs();
        }

        String destFileUrl = parent.getAbsolutePath();
        if (destFileUrl != null) {
            // Picks a name not yet used in the folder, so earlier exports are never overwritten.
            destFileUrl = uniqueFileUrl(destFileUrl, fileName, fileExtension);
        }

        if (destFileUrl != null) {
            outUri = Uri.parse(destFileUrl);
            if (outUri != null) outFile = new File(outUri.getPath());
        }

        if (outFile == null)
            return outUri;

        AssetFileDescriptor fd = null;
        try {
            fd = getResources().getAssets().openFd(assetPath);
            copyStream(fd, outFile);

            // Asks the media scanner to index the new file, so setWallpaper's MediaStore query can
            // find it.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outUri);
            sendBroadcast(intent);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return outUri;
    }


    /**
     * Shows a success toast only for wallpaper changes that follow a direct WallpaperManager call,
     * then clears the flag so later changes stay silent.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangeReceiver();
    /**
     * Set just before WallpaperManager.setStream and cleared on an IOException or once the change
     * broadcast arrives.
     */
    private boolean wallpaperPending = false;

    /**
     * Builds an ACTION_SEND for a JPEG whose stream is the app's asset provider URI followed by
     * the asset path, wrapped in a chooser. Returns null when sharing is off or pos has no photo.
     */
    private Intent createShareIntent(int photoPos) {

        Intent shareIntent = null;

        if (shareEnabled) {

            String fileUrl = null;

            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");

            fileUrl = getPhotoPath(photoPos);

            if (fileUrl == "") {

                shareIntent = null;
            } else {

                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev660614.app690027.provider.FileAssetProvider/" + fileUrl));
            }

        }

        if (shareIntent != null) {

            return Intent.createChooser(shareIntent, getString(R.string.share_using));
        }

        return null;
    }

    /**
     * Maps a page to its asset-relative path; an out-of-range position such as -1 gives "", which
     * every caller treats as no photo.
     */
    private String getPhotoPath(int pos)
    {
        String[] files = getResources().getStringArray(R.array.Gallery110112_photo_files);
        if (pos >= 0 && pos < files.length && files[pos] != "")
            return "Gallery110112/gallery_690027_660614_110112/" + files[pos];

        return "";
    }

    /**
     * Applies the photo at pos as wallpaper. From API 9, or when WallpaperSupport allows
     * attach-data, it goes through the system "set as" chooser; otherwise it streams the asset
     * straight into WallpaperManager.
     */
    private void setWallpaper(int pos) {

        Uri contentUri = null;

        if (!wallpaperEnabled)
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.supportsAttachData()) {

            if (!wallpaperEnabled)
                return;

            String fileUrl = getPhotoPath(pos);

            if (fileUrl == "") {

                return;
            }

            // wallpaperEnabled is always true at this point, so the export uses the wallpaper file
            // name.
            Uri fileUri = exportPhoto(pos, wallpaperEnabled);

            File fileObj = new File(fileUri.getPath());
            String filePath = fileObj.getAbsolutePath();

            // Looks up the exported file's MediaStore row by its path. If none exists yet, because
            // scanning is asynchronous, a row is inserted for the file, so the chooser always
            // receives a content URI.
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{filePath}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (fileObj.exists()) {

                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            if (cursor != null) {
                cursor.close();
            }

            if (contentUri != null) {

                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(contentUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                // Starts the chooser in a new task.
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {

                    startActivity(chooserIntent);
                } catch (ActivityNotFoundException e) {

                    // When no app handles ACTION_ATTACH_DATA, a wallpaper handler from
                    // WallpaperSupport is preferred; only without one is the wallpaper set
                    // directly.
                    if (WallpaperSupport.hasWallpaperHandler()) {

                        WallpaperSupport.openWallpaperHandler(this);
                        return;
                    } else {
                        // No app handles "set as": apply the asset directly
                        try {

                            if (fileUrl == "") {

                                return;
                            }

                            try {

                                // Set before setStream so the change broadcast that follows
                                // triggers the success toast.
                                wallpaperPending = true;

                                // The original asset is streamed here, not the exported copy.
                                InputStream wallpaperStream = getResources().getAssets().open(fileUrl);
                                WallpaperManager wallpaperMgr = WallpaperManager.getInstance(this);
                                wallpaperMgr.setStream(wallpaperStream);
                                wallpaperStream.close();

                            } catch (IOException e2) {

                                wallpaperPending = false;

                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }

                        } catch (NullPointerException e4) {
                        }
                    }
                }
            }
        } else {

            String path = getPhotoPath(pos);
            if (path == "") {

                return;
            }

            try {

                // Same direct path as the fallback above, used on devices that skip the chooser
                // route.
                wallpaperPending = true;

                InputStream wallpaperStream = getResources().getAssets().open(path);
                WallpaperManager wallpaperMgr = WallpaperManager.getInstance(this);
                wallpaperMgr.setStream(wallpaperStream);
                wallpaperStream.close();

            } catch (IOException e) {

                wallpaperPending = false;

                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sets the current page as wallpaper at once if write permission is granted. Otherwise it
     * requests the permission, first showing a rationale dialog when the system asks for one; only
     * OK in that dialog sends the request, and Cancel drops it. A grant resumes in
     * onRequestPermissionsResult.
     */
    private void ensureStoragePermission() {

        permissionRequestCode = 2;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                final String message = getString(R.string.file_save_permission_request);

                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery110112_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                break;
                        }
                    }
                };

                new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .create().show();
            } else {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
            }
        } else {

            setWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        // Menu items are told apart by group id (1 wallpaper, 3 share), since every item uses item
        // id 0.
        if (wallpaperEnabled)
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);

        if (shareEnabled) {

            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        int pos = pager.getCurrentItem();

        // The context item is passed to the superclass when the pager reports -1 as its current
        // page.
        if (pos == -1)
            return super.onContextItemSelected(item);

        switch (item.getGroupId()) {

            case 1:

                if (wallpaperEnabled) {

                    // Wallpaper goes through the permission check because exportPhoto writes to
                    // shared storage.
                    ensureStoragePermission();
                }
                return true;
            case 2:

                return true;
            case 3:

                if (!shareEnabled)
                    return true;

                Intent chooser = createShareIntent(pos);

                if (chooser != null) {

                    startActivity(chooser);
                }

                return true;
            default:

                return super.onContextItemSelected(item);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the registration in onCreate.
        unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        // Items the activity has turned off are removed from the inflated menu.
        if (menu != null) {

            if (!captionsAllowed) {

                menu.removeItem(R.id.captions);
            }

            if (!wallpaperEnabled) {

                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {

            // Share is added in code rather than inflated, with the R.id.share id that
            // onOptionsItemSelected matches, and is always shown as an action.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {

                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                if (shareItem != null)
                {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean bHandled = true;

        switch (item.getItemId()) {

            case R.id.set_as_wallpaper:

                ensureStoragePermission();
                break;
            case R.id.captions:

                // Flips the shared flag. The visible page animates, the other cached pages change
                // instantly, and pages created later pick up the flag through getItem.
                captionsVisible = !captionsVisible;
                int current = pager.getCurrentItem();
                updateFragment(current, captionsVisible, true);

                for (int i = 0; i < pagerAdapter.getCount(); i++) {

                    WeakReference<Fragment> ref = pagerAdapter.fragmentCache.get(i);
                    PhotoViewerFragment fragment = ref != null ? (PhotoViewerFragment) ref.get() : null;
                    if (i == current || fragment == null)
                        continue;

                    fragment.setCaptionsVisible(captionsVisible, false);
                }
                break;
            case R.id.share:

                // Shares the page currently shown.
                Intent shareIntent = createShareIntent(pager.getCurrentItem());
                startActivity(shareIntent);

                break;
            default:

                bHandled = super.onOptionsItemSelected(item);
                break;
        }

        return bHandled;
    }

    // Appends a counter to the file name until no such file exists and returns it as a file:// URL.
    private static String uniqueFileUrl(String fileFolder, String fileName, String fileExt) {

        // Tries the plain name first and then counts upward; if wallpaper.jpg and wallpaper1.jpg
        // exist, the result ends in wallpaper2.jpg.
        int uniquifier = 0;
        String fullFileName = fileName + fileExt;
        File outFile = new File(fileFolder, fullFileName);
        while (outFile.exists()) {

            fullFileName = fileName + ++uniquifier + fileExt;
            outFile = new File(fileFolder, fullFileName);
        }

        StringBuffer filePath = new StringBuffer();
        filePath.append("file://");
        filePath.append(fileFolder);
        filePath.append(File.separator);
        filePath.append(fullFileName);
        return filePath.toString();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {

            // Matches the request code set in ensureStoragePermission.
            case 2:

                // An empty result array (interrupted request) or a denial leaves the wallpaper
                // unset without notice.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    setWallpaper(pager.getCurrentItem());
                }
                return;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
