/*
 * Robolectric tests of the launcher grid: launch and layout, thumbnails through ThumbnailCache,
 * tapping to open the viewer, the long-press menu with share and set-as-wallpaper, the storage
 * permission flow and the wallpaper-changed broadcast. Each test launches Gallery110112 through
 * the package's launch intent and reads cells by child index. Wallpaper tests install
 * LegacyMediaStore before launching, so media rows resolve against its list of paths.
 */
package com.mivorio.dev660614.app690027;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static com.mivorio.dev660614.app690027.TestUi.GALLERY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes bitmaps decode to real pixels, which the pixel comparisons need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryGridTest {

  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * The one permission the wallpaper flow asks for, reused both for granting it and for faking
   * request results.
   */
  private final String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

  /**
   * Checks that the manifest's launcher entry is Gallery110112, then builds that activity through
   * its full start-up lifecycle with the same intent.
   */
  private Gallery110112 launch() {
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    assertEquals(Gallery110112.class.getName(), launch.getComponent().getClassName());
    return Robolectric.buildActivity(Gallery110112.class, launch).setup().get();
  }

  private static View cell(Gallery110112 activity, int position) {
    // Child index equals adapter position only while nothing has scrolled. All four cells fit on
    // screen, so it holds here.
    return ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(position);
  }

  @Test
  public void startShowsOneSquareCellAPhotoInColumnsFittedToTheDisplay() {
    Gallery110112 activity = launch();
    assertFalse(activity.isFinishing());
    assertEquals("Photo Gallery", activity.getTitle().toString());
    RecyclerView grid = activity.findViewById(R.id.recycler);
    assertEquals(4, grid.getAdapter().getItemCount());
    // 320 x 470 px: cells of min(320 / 3, 470 / 3) = 106 px give 3.02 columns, rounded up to 4 of 80 px.
    assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    View thumbnail = cell(activity, 3).findViewById(R.id.thumbnail);
    assertEquals(80, thumbnail.getLayoutParams().width);
    assertEquals(80, thumbnail.getLayoutParams().height);
  }

  @Test
  public void eachCellShowsItsOwnThumbnailFromTheCache() throws Exception {
    final Gallery110112 activity = launch();
    for (int i = 0; i < 4; i++) {
      final ImageView thumbnail = cell(activity, i).findViewById(R.id.thumbnail);
      // Decoding runs on a background thread, so the test waits until the posted delivery has set
      // the drawable.
      TestUi.until(() -> thumbnail.getDrawable() != null);
      Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
      byte[] jpeg = TestUi.asset(GALLERY + "thumb_" + (i + 1) + ".jpg");
      Bitmap expected = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
      // The shown thumbnail may be downsampled, so only one pixel at its centre is compared with a
      // fixed point of the full-size asset decode.
      assertEquals(expected.getPixel(60, 60), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
      // onLoaded clears the tag once it has shown the image.
      assertNull(thumbnail.getTag());
      // The second time the cache answers at once, with the same drawable.
      assertSame(thumbnail.getDrawable(), ThumbnailCache.getInstance(activity)
          .getDrawable(GALLERY + "thumb_" + (i + 1) + ".jpg", new ImageLoadRequest(thumbnail, "unused")));
    }
  }

  @Test
  public void aRecycledCellNeverReceivesTheImageItNoLongerWaitsFor() throws Exception {
    // Two requests for one path. The recycled view's tag changes before the main thread delivers,
    // so only the view still tagged with the path gets the image.
    String path = GALLERY + "photo_1.jpg";
    ImageView recycled = new ImageView(app);
    final ImageView waiting = new ImageView(app);
    waiting.setTag(path);
    ThumbnailCache cache = ThumbnailCache.getInstance(app);
    // The first call must miss the cache, so both requests start their own decode.
    assertNull(cache.getDrawable(path, new ImageLoadRequest(recycled, path)));
    // Set on the main thread, which the deliveries also wait for, so the new tag is in place
    // before onLoaded compares.
    recycled.setTag(GALLERY + "thumb_2.jpg");
    cache.getDrawable(path, new ImageLoadRequest(waiting, path));
    TestUi.until(() -> waiting.getDrawable() != null);
    assertNotNull(waiting.getDrawable());
    assertNull(recycled.getDrawable());
  }

  @Test
  public void aTapOpensThePhotoViewerAtThatPosition() {
    Gallery110112 activity = launch();
    cell(activity, 2).performClick();
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(Gallery110112_Content.class.getName(), started.getComponent().getClassName());
    // Cell 2 sends index_position 2, which tells the viewer which page to open at.
    assertEquals(2, started.getIntExtra("index_position", -1));
  }

  @Test
  public void longPressShareHandsOutThePhoto() throws Exception {
    Gallery110112 activity = launch();
    // Lists the context menu's items in order; the next line reads the title of the dialog it left
    // open.
    assertEquals("Set as wallpaper, Share", TestUi.contextMenu(cell(activity, 1)));
    assertEquals("Photo", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
    TestUi.pickContextItem(cell(activity, 1), "Share");
    // Cell 1 shares photo_2.jpg because positions start at 0 and file numbers start at 1.
    TestUi.assertSharesPhoto(shadowOf(activity).getNextStartedActivity(), "photo_2.jpg");
  }

  @Test
  public void setAsWallpaperCopiesThePhotoAndStartsTheSetAsChooser() throws Exception {
    LegacyMediaStore store = LegacyMediaStore.install();
    // The media scanner already has a row for wallpaper.jpg: that row is found, the next one inserted.
    store.paths.add(TestUi.wallpaperFile("wallpaper.jpg").getAbsolutePath());
    // Granted before launch, so Set as wallpaper copies the photo at once without asking.
    shadowOf(app).grantPermissions(permission);
    Gallery110112 activity = launch();
    TestUi.pickContextItem(cell(activity, 2), "Set as wallpaper");
    // The first pick finds the seeded row for wallpaper.jpg, so nothing is inserted. The second
    // copy is named wallpaper1.jpg, has no row, and is inserted as row 2.
    TestUi.assertSetsWallpaper(shadowOf(activity).getNextStartedActivity(), "wallpaper.jpg", "photo_3.jpg", store);
    TestUi.pickContextItem(cell(activity, 0), "Set as wallpaper");
    TestUi.assertSetsWallpaper(shadowOf(activity).getNextStartedActivity(), "wallpaper1.jpg", "photo_1.jpg", store);
    assertEquals(2, store.paths.size());
  }

  @Test
  public void setAsWallpaperAsksForStorageAndGoesOnOnlyWhenGranted() throws Exception {
    LegacyMediaStore store = LegacyMediaStore.install();
    Gallery110112 activity = launch();
    TestUi.pickContextItem(cell(activity, 1), "Set as wallpaper");
    ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
    // The storage request uses request code 2, and the faked results below pass the same code.
    assertEquals(2, request.requestCode);
    assertEquals(permission[0], request.requestedPermissions[0]);
    shadowOf(activity).getNextStartedActivity(); // the system's permission dialog

    activity.onRequestPermissionsResult(2, permission, new int[] {PackageManager.PERMISSION_DENIED});
    // An empty result array, as after a cancelled request, also counts as no grant: no file is
    // written and no activity starts.
    activity.onRequestPermissionsResult(2, permission, new int[0]);
    assertFalse(TestUi.wallpaperFile("wallpaper.jpg").exists());
    assertNull(shadowOf(activity).getNextStartedActivity());

    // A later grant resumes with the photo picked before the request, cell 1's photo_2.jpg.
    activity.onRequestPermissionsResult(2, permission, new int[] {PackageManager.PERMISSION_GRANTED});
    TestUi.assertSetsWallpaper(shadowOf(activity).getNextStartedActivity(), "wallpaper.jpg", "photo_2.jpg", store);
  }

  @Test
  public void theRationaleDialogAsksOnlyFromItsPositiveButton() {
    // With a rationale due, picking the item shows a dialog instead of requesting the permission
    // at once.
    shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission[0], true);
    Gallery110112 activity = launch();
    TestUi.pickContextItem(cell(activity, 0), "Set as wallpaper");
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    // Idling runs whatever the button click posted to the main looper before the check.
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(shadowOf(activity).getLastRequestedPermission());

    // Only the positive button goes on to request the permission, again with code 2.
    TestUi.pickContextItem(cell(activity, 0), "Set as wallpaper");
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
  }

  @Test
  public void theWallpaperBroadcastToastsOnceAndOnlyWhenAChangeWasPending() throws Exception {
    Gallery110112 activity = launch();
    // No change is pending yet, so the broadcast shows no toast.
    app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(ShadowToast.getLatestToast());

    // Only the direct WallpaperManager fallback sets a change pending; no path here reaches it.
    Field pending = Gallery110112.class.getDeclaredField("wallpaperPending");
    pending.setAccessible(true);
    pending.setBoolean(activity, true);
    app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    // Two broadcasts but only one toast, because the first broadcast clears the pending flag.
    app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    assertEquals(1, ShadowToast.shownToastCount());
  }
}
