/*
 * Robolectric checks of two restrictions: an activity whose licence check refuses must finish
 * without reaching its content, and on a device reported as made by Amazon the gallery grid and
 * the photo viewer must offer Share only. The second test replays granted storage-permission
 * results in both screens and expects nothing to start and no wallpaper copy to be written, while
 * the Share entry still sends the photo.
 */
package com.mivorio.dev660614.app690027;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RestrictionsTest {

  /** An activity whose licence check refuses. */
  public static class Unlicensed extends MivorioActivity {
    /**
     * Set only by setupContentView below; the refusal test expects it still false, which shows the
     * content step was skipped.
     */
    boolean contentShown = false;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setupActivity();
    }

    @Override
    protected boolean checkLicense() {
      // Asks for the google-play type, which the test contrasts with none, the only type it
      // expects to pass.
      return new LicenseChecker().check(this, "google-play");
    }

    @Override
    public String[] getActivityClassNames() {
      return new String[0];
    }

    @Override
    protected boolean shouldShowAds() {
      return false;
    }

    @Override
    protected String getTitleText() {
      return "Unlicensed";
    }

    @Override
    protected void setupContentView() {
      contentShown = true;
    }
  }

  @Test
  public void onlyTheAppsOwnNoLicenceTypePassesAndARefusalFinishesTheActivity() {
    // setup() drives create, start and resume, so any finish() from the refused check has already
    // happened when it returns.
    Unlicensed activity = Robolectric.buildActivity(Unlicensed.class).setup().get();
    assertTrue(activity.isFinishing());
    assertFalse(activity.contentShown);
    // The same checker on the same activity accepts none, so the refusal comes from the type and
    // not from the test environment.
    assertTrue(new LicenseChecker().check(activity, "none"));
  }

  @Test
  public void devicesThatRestrictWallpapersGetShareOnly() throws Exception {
    // Set before any activity is built, so every screen in this test sees the restricting
    // manufacturer from the start.
    ShadowBuild.setManufacturer("Amazon");
    // Granted both to the app and in the replayed results below, so a missing wallpaper copy
    // cannot be put down to a refused permission.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    int[] granted = {PackageManager.PERMISSION_GRANTED};

    Gallery110112 grid = Robolectric.buildActivity(Gallery110112.class).setup().get();
    View cell = ((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(0);
    assertEquals("Share", TestUi.contextMenu(cell));
    grid.onRequestPermissionsResult(2, permission, granted);
    assertNull(shadowOf(grid).getNextStartedActivity());
    TestUi.pickContextItem(cell, "Share");
    TestUi.assertSharesPhoto(shadowOf(grid).getNextStartedActivity(), "photo_1.jpg");

    // Opens the viewer at position 1, which is why page 1 is the one taken from the pager's
    // fragment cache next.
    Intent open = new Intent(grid, Gallery110112_Content.class).putExtra("index_position", 1);
    ActivityController<Gallery110112_Content> viewer = Robolectric.buildActivity(Gallery110112_Content.class, open).setup();
    Gallery110112_Content activity = viewer.get();
    assertEquals("Share", TestUi.contextMenu(activity.pagerAdapter.fragmentCache.get(1).get().getView()));
    Menu menu = new RoboMenu(activity);
    activity.onCreateOptionsMenu(menu);
    assertNull(menu.findItem(R.id.set_as_wallpaper));
    assertNotNull(menu.findItem(R.id.share));
    activity.onRequestPermissionsResult(2, permission, granted);
    assertNull(shadowOf(activity).getNextStartedActivity());
    assertFalse(TestUi.wallpaperFile("wallpaper.jpg").exists());
    viewer.pause().stop().destroy();
  }
}
