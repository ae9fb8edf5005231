/*
 * Launches whatever activity the manifest marks as the launcher, drives it through its lifecycle,
 * then polls until every laid-out grid cell holds a decoded thumbnail before printing the results.
 * The native graphics mode lets the decor view draw real pixels into the bitmap that is saved as
 * PNG.
 */
package com.mivorio.dev660614.app690027;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as Android would (README: mvn -q test -Dtest=StartApp): the launch intent that the
 * manifest declares, its activity, the thumbnails loaded; prints the title and the number of
 * thumbnails shown and saves the window as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

  @Test
  public void start() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    // Fails with ClassCastException if the manifest's launcher is not an Activity; a null launch
    // intent would already fail on getComponent.
    Class<? extends Activity> launcher =
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

    final RecyclerView grid = activity.findViewById(R.id.recycler);
    // Waits until the count of filled cells equals the adapter's item count; if fewer cells are
    // laid out than there are items, until gives up after its rounds and the printed count shows
    // the shortfall.
    TestUi.until(() -> shownThumbnails(grid) == grid.getAdapter().getItemCount());

    System.out.println("Title: " + activity.getTitle());
    System.out.println("Thumbnails shown: " + shownThumbnails(grid));

    View window = activity.getWindow().getDecorView();
    Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
    window.draw(new Canvas(screen));
    try (OutputStream out = new FileOutputStream("target/screen.png")) {
      screen.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screen saved: target/screen.png");
  }

  /**
   * Counts only attached children, not all adapter items, and a cell counts once its thumbnail
   * ImageView has any drawable.
   */
  private static int shownThumbnails(RecyclerView grid) {
    int shown = 0;
    for (int i = 0; i < grid.getChildCount(); i++) {
      ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
      if (thumbnail.getDrawable() != null) {
        shown++;
      }
    }
    return shown;
  }
}
