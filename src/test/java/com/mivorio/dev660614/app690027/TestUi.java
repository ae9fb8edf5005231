/*
 * Helpers that act on views as a user would and read back what the app produced. The menu helpers
 * both long-press and then read the newest dialog, so each call opens its own menu; the share and
 * wallpaper checks compare what the app hands out with the raw asset bytes got through asset and
 * read; until lets background decodes post their results to the main thread.
 */
package com.mivorio.dev660614.app690027;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the tests do as a user would, and what they read back. */
final class TestUi {

  /**
   * GALLERY is both the asset folder of the photos and, appended to AUTHORITY, the path of the
   * expected content Uri: photo_1.jpg is expected at AUTHORITY + GALLERY + photo_1.jpg.
   */
  static final String GALLERY = "Gallery110112/gallery_690027_660614_110112/";
  static final String AUTHORITY = "content://com.mivorio.dev660614.app690027.provider.FileAssetProvider/";

  private TestUi() {
  }

  /**
   * Runs the main looper, frames included, until the condition holds: decodes finish on real
   * background threads.
   */
  static void until(BooleanSupplier condition) throws InterruptedException {
    // At most 500 rounds of 10 ms idling plus 10 ms sleep, about 10 s in all; when time runs out
    // it returns quietly, so the caller's next check has to catch the failure.
    for (int i = 0; i < 500; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      if (condition.getAsBoolean()) {
        return;
      }
      // idleFor advances only Robolectric's clock; the real sleep gives background threads wall
      // time to finish.
      Thread.sleep(10);
    }
  }

  /** Long-presses the view and returns the titles of the context menu that opens. */
  static String contextMenu(View view) {
    view.performLongClick();
    // Reads the latest dialog Robolectric recorded; if the long press opened none, an earlier
    // dialog's list would be read.
    ListAdapter items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
    StringBuilder titles = new StringBuilder();
    for (int i = 0; i < items.getCount(); i++) {
      // Joins titles with a comma and space: items A and B give "A, B", while a single Share entry
      // gives just "Share", as RestrictionsTest expects.
      titles.append(i == 0 ? "" : ", ").append(items.getItem(i));
    }
    return titles.toString();
  }

  /** Long-presses the view and picks the context menu entry with the given title. */
  static void pickContextItem(View view, String title) {
    view.performLongClick();
    ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      if (title.equals(list.getAdapter().getItem(i).toString())) {
        // Clicks by position with no view and id 0, which is enough to reach the list's item-click
        // listener.
        list.performItemClick(null, i, 0);
        return;
      }
    }
    throw new AssertionError("no context menu entry " + title);
  }

  static byte[] asset(String path) throws IOException {
    return read(RuntimeEnvironment.getApplication().getAssets().open(path));
  }

  static byte[] read(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    for (int n; (n = in.read(buffer)) != -1; ) {
      out.write(buffer, 0, n);
    }
    in.close();
    return out.toByteArray();
  }

  /** Where a wallpaper copy goes. */
  static File wallpaperFile(String name) {
    return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Poke Wallpaper/" + name);
  }

  /** Checks a started share chooser: ACTION_SEND of image/jpeg whose stream hands out the photo's bytes. */
  static void assertSharesPhoto(Intent chooser, String photo) throws IOException {
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("image/jpeg", send.getType());
    Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
    assertEquals(AUTHORITY + GALLERY + photo, stream.toString());
    Context context = RuntimeEnvironment.getApplication();
    assertArrayEquals(asset(GALLERY + photo), read(context.getContentResolver().openInputStream(stream)));
  }

  /** Checks a wallpaper copy and the "set as" chooser that hands on its MediaStore row. */
  static void assertSetsWallpaper(Intent chooser, String copy, String photo, LegacyMediaStore store) throws IOException {
    File file = wallpaperFile(copy);
    assertArrayEquals(asset(GALLERY + photo), Files.readAllBytes(file.toPath()));
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
    // indexOf plus one: the first recorded path maps to row 1, so the expected data Uri ends in
    // /1; a path that was never recorded gives row 0.
    int row = store.paths.indexOf(file.getAbsolutePath()) + 1;
    assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + row, attach.getData().toString());
  }
}
