/*
 * Robolectric tests of the photo viewer Gallery110112_Content. They cover opening at an index,
 * swiping, the caption toggle across pages and after recreation, the action-bar share and menu,
 * set-as-wallpaper with the storage permission, and the recording of GPU texture limits. Every
 * viewer is opened through open so that closeViewers can tear it down. Pages are reached through
 * the pager adapter's fragment cache, and Glide loads are awaited with TestUi.until.
 */
package com.mivorio.dev660614.app690027;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.RecordingCanvas;
import android.graphics.RenderNode;
import android.graphics.Color;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoViewerTest {

  private final Application app = RuntimeEnvironment.getApplication();
  private final String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

  /**
   * Every controller built by open, kept for teardown in closeViewers.
   */
  private final List<ActivityController<?>> opened = new ArrayList<>();

  /** Opens the viewer as the grid does, at index (none when negative). */
  private ActivityController<Gallery110112_Content> open(int index) {
    Intent intent = new Intent(app, Gallery110112_Content.class);
    // Without the extra the viewer opens at page 0, as the first test checks.
    if (index >= 0) {
      intent.putExtra("index_position", index);
    }
    ActivityController<Gallery110112_Content> viewer = Robolectric.buildActivity(Gallery110112_Content.class, intent);
    opened.add(viewer);
    return viewer.setup();
  }

  /** Glide outlives a test: its loads are cancelled with their activity, or the next test would wait on them. */
  @After
  public void closeViewers() {
    for (ActivityController<?> viewer : opened) {
      viewer.pause().stop().destroy();
    }
  }

  private static View page(Gallery110112_Content activity, int position) {
    // The page must already be in the adapter's fragmentCache, that is, one the pager has created.
    return activity.pagerAdapter.fragmentCache.get(position).get().getView();
  }

  private static String title(Gallery110112_Content activity, int position) {
    return ((TextView) page(activity, position).findViewById(R.id.title)).getText().toString();
  }

  private static View caption(Gallery110112_Content activity, int position) {
    return page(activity, position).findViewById(R.id.caption);
  }

  /** The page's photo once Glide has loaded it. */
  private static Bitmap photo(Gallery110112_Content activity, int position) throws Exception {
    final ImageView photo = page(activity, position).findViewById(R.id.photo);
    // Glide loads off the main thread, so until waits for the drawable before it is read.
    TestUi.until(() -> photo.getDrawable() != null);
    // The cast expects Glide's own bitmap drawable, reached through getCurrent.
    return ((GlideBitmapDrawable) photo.getDrawable().getCurrent()).getBitmap();
  }

  private static void swipeTo(Gallery110112_Content activity, int position) {
    activity.pager.setCurrentItem(position, true);
    // The smooth scroll is animated, so two seconds of main-looper time let it finish before the
    // position is checked.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertEquals(position, activity.pager.getCurrentItem());
  }

  @Test
  public void opensAtTheIndexWithThatPhotoAndTitleLoadedByGlideAsConfigured() throws Exception {
    Gallery110112_Content activity = open(2).get();
    assertEquals(2, activity.pager.getCurrentItem());
    assertEquals("Blue", title(activity, 2));
    Bitmap photo = photo(activity, 2);
    // OR-ing in 0xFF000000 makes the pixel opaque, so only its colour is compared.
    assertEquals(Color.rgb(0x19, 0x76, 0xD2), photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2) | 0xFF000000, 0x0A0A0A);
    // GlideConfiguration (manifest meta-data) asks for ARGB_8888; Glide's own default is RGB_565.
    assertEquals(Bitmap.Config.ARGB_8888, photo.getConfig());

    // A second viewer opened with no index starts at page 0.
    assertEquals(0, open(-1).get().pager.getCurrentItem());
  }

  @Test
  public void swipingShowsTheNextPhotoAndTitle() throws Exception {
    Gallery110112_Content activity = open(0).get();
    swipeTo(activity, 1);
    assertEquals("Green", title(activity, 1));
    assertNotNull(photo(activity, 1));
  }

  @Test
  public void captionsStartOffAndTheToggleReachesEveryPageTheCurrentOneAnimated() {
    // Opened at 1, so pages 0 to 2 exist when the toggle is clicked.
    Gallery110112_Content activity = open(1).get();
    assertEquals(View.GONE, caption(activity, 1).getVisibility());
    shadowOf(activity).clickMenuItem(R.id.captions);
    for (int position = 0; position <= 2; position++) {
      assertEquals(View.VISIBLE, caption(activity, position).getVisibility());
      // Every existing page follows the toggle, but only the current page, 1, fades.
      assertEquals(position == 1, caption(activity, position).getAnimation() != null);
    }
    // Page 3 is created after the toggle and still starts with captions shown.
    swipeTo(activity, 3);
    assertEquals(View.VISIBLE, caption(activity, 3).getVisibility());
    shadowOf(activity).clickMenuItem(R.id.captions);
    assertEquals(View.GONE, caption(activity, 3).getVisibility());
    // Turning captions off also reaches page 2, which still exists beside page 3.
    assertEquals(View.GONE, caption(activity, 2).getVisibility());
  }

  @Test
  public void captionsComeBackAfterRecreation() {
    ActivityController<Gallery110112_Content> viewer = open(2);
    shadowOf(viewer.get()).clickMenuItem(R.id.captions);
    viewer.recreate();
    // recreate() tears down and rebuilds the activity; idling lets the pager rebuild its pages
    // before page 2 is read.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.VISIBLE, caption(viewer.get(), 2).getVisibility());
  }

  @Test
  public void theActionBarSharesTheCurrentPhotoAndTheMenuHasNoCaptionsItem() throws Exception {
    Gallery110112_Content activity = open(3).get();
    // Idling lets the action bar lay out so that the share view is shown.
    shadowOf(Looper.getMainLooper()).idle();
    View share = activity.findViewById(R.id.share);
    assertTrue(share.isShown());
    share.performClick();
    TestUi.assertSharesPhoto(shadowOf(activity).getNextStartedActivity(), "photo_4.jpg");
    Menu menu = new RoboMenu(activity);
    // Filling a fresh RoboMenu shows what the viewer's options menu holds: set_as_wallpaper but no
    // captions item.
    activity.onCreateOptionsMenu(menu);
    assertNull(menu.findItem(R.id.captions));
    assertNotNull(menu.findItem(R.id.set_as_wallpaper));
  }

  @Test
  public void theMenuSetsTheCurrentPhotoAsWallpaperOnceStorageIsGranted() throws Exception {
    LegacyMediaStore store = LegacyMediaStore.install();
    Gallery110112_Content activity = open(0).get();
    // After the swipe the current page is 1, photo_2.jpg, which the wallpaper flow must use.
    swipeTo(activity, 1);
    shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
    assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    shadowOf(activity).getNextStartedActivity(); // the system's permission dialog
    // A denial starts nothing; the later grant then resumes with the same photo.
    activity.onRequestPermissionsResult(2, permission, new int[] {PackageManager.PERMISSION_DENIED});
    assertNull(shadowOf(activity).getNextStartedActivity());
    activity.onRequestPermissionsResult(2, permission, new int[] {PackageManager.PERMISSION_GRANTED});
    TestUi.assertSetsWallpaper(shadowOf(activity).getNextStartedActivity(), "wallpaper.jpg", "photo_2.jpg", store);
  }

  @Test
  public void aLongPressOnAPageOffersWallpaperAndShareForTheCurrentPhoto() throws Exception {
    LegacyMediaStore store = LegacyMediaStore.install();
    // Granted up front, so the context menu's wallpaper item copies the photo without a permission
    // request.
    shadowOf(app).grantPermissions(permission);
    Gallery110112_Content activity = open(2).get();
    assertEquals("Set as wallpaper, Share", TestUi.contextMenu(page(activity, 2)));
    TestUi.pickContextItem(page(activity, 2), "Share");
    TestUi.assertSharesPhoto(shadowOf(activity).getNextStartedActivity(), "photo_3.jpg");
    TestUi.pickContextItem(page(activity, 2), "Set as wallpaper");
    TestUi.assertSetsWallpaper(shadowOf(activity).getNextStartedActivity(), "wallpaper.jpg", "photo_3.jpg", store);
  }

  /** Draws the window as the hardware renderer does; returns the canvas's texture width limit. */
  private static int drawAccelerated(View window) {
    // A RenderNode's recording canvas reports hardware acceleration, which the assertion below
    // checks, so the window's draw takes the accelerated path.
    RenderNode node = new RenderNode("window");
    node.setPosition(0, 0, window.getWidth(), window.getHeight());
    RecordingCanvas canvas = node.beginRecording();
    window.draw(canvas);
    node.endRecording();
    assertTrue(canvas.isHardwareAccelerated());
    // The caller compares this width with what TextureLimits.maxWidth holds after the draw.
    return canvas.getMaximumBitmapWidth();
  }

  @Test
  public void theFirstAcceleratedDrawRecordsTextureLimitsAndThePhotoKeepsWithinThem() throws Exception {
    // Reset first so the assertion sees a value recorded by this draw, not one left by another
    // test.
    TextureLimits.maxWidth = 0;
    int limit = drawAccelerated(open(0).get().getWindow().getDecorView());
    assertTrue(limit > 0);
    assertEquals(limit, TextureLimits.maxWidth);
    assertTrue(TextureLimits.maxHeight > 0);

    TextureLimits.maxWidth = 0;
    // The grid records the limits too, through a probe view added beside the RecyclerView.
    Gallery110112 grid = Robolectric.buildActivity(Gallery110112.class).setup().get();
    drawAccelerated(grid.getWindow().getDecorView());
    assertEquals(limit, TextureLimits.maxWidth);
    // The probe (first child) leaves the index layout once the draw is over, so it runs once.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(2, ((ViewGroup) grid.findViewById(R.id.recycler).getParent()).getChildCount());
    TextureLimits.maxWidth = 0;
    drawAccelerated(grid.getWindow().getDecorView());
    // With the probe gone, a second draw records nothing, so the reset value stays 0.
    assertEquals(0, TextureLimits.maxWidth);

    // A small GPU: the photo (320 x 240) is no larger than its limits.
    TextureLimits.maxWidth = 64;
    TextureLimits.maxHeight = 48;
    Bitmap photo = photo(open(3).get(), 3);
    // Reset before asserting so that a failure leaves no small limits for later tests. The photo
    // fits because PhotoViewerFragment asks Glide for the smaller of each limit and the screen
    // size.
    TextureLimits.maxWidth = 0;
    TextureLimits.maxHeight = 0;
    assertTrue(photo.getWidth() <= 64 && photo.getHeight() <= 48);
  }
}
