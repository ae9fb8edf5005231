/*
 * A process-wide singleton serves thumbnails. getDrawable answers from an LruCache or starts a
 * background decode; the decoded bitmap is then cached and delivered to the request on the main
 * thread. decode reads each asset twice, first for its size and then at a reduced sample size. A
 * miss always returns null, so the caller shows nothing until ImageLoadRequest.onLoaded fires.
 */
package com.mivorio.dev660614.app690027;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * Thumbnails decoded from the assets on a background thread, downsampled to their cell and kept
 * in a memory cache.
 */
public final class ThumbnailCache {

  private static ThumbnailCache instance = null;

  private final AssetManager assets;
  private final Resources resources;
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * The limit is an eighth of the heap in bytes, matching the units sizeOf reports. For example, a
   * 256 MB heap gives a 32 MB cache. Math.min keeps the value within int before the cast.
   */
  private final LruCache<String, BitmapDrawable> cache =
      new LruCache<String, BitmapDrawable>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(String assetPath, BitmapDrawable drawable) {
          return drawable.getBitmap().getByteCount();
        }
      };

  private ThumbnailCache(Context context) {
    assets = context.getAssets();
    resources = context.getResources();
  }

  public static synchronized ThumbnailCache getInstance(Context context) {
    if (instance == null) {
      // Keeps the application context so the singleton holds no activity; synchronized stops two
      // threads from each creating an instance.
      instance = new ThumbnailCache(context.getApplicationContext());
    }
    return instance;
  }

  /**
   * Returns the cached thumbnail of assetPath. Otherwise returns null, decodes it in the background
   * and hands it to the request on the main thread.
   */
  public BitmapDrawable getDrawable(final String assetPath, final ImageLoadRequest request) {
    BitmapDrawable cached = cache.get(assetPath);
    if (cached != null) {
      return cached;
    }
    // Read on the calling thread before the work leaves it, because it touches the view's layout
    // params.
    final int cellSize = request.cellSize();
    AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
      @Override
      public void run() {
        final Bitmap bitmap = decode(assetPath, cellSize);
        // A failed decode delivers nothing and caches nothing. The cell stays empty, and a later
        // call tries again.
        if (bitmap == null) {
          return;
        }
        // The put and the delivery run on the main thread because onLoaded changes the view. Two
        // misses for the same path each decode, and the last put wins.
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            cache.put(assetPath, drawable);
            request.onLoaded(drawable);
          }
        });
      }
    });
    return null;
  }

  /** Decodes the asset with the largest power-of-two sample size that keeps it at least cellSize. */
  private Bitmap decode(String assetPath, int cellSize) {
    try {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // The first pass fills only outWidth and outHeight. That stream is spent, so the asset is
      // opened again for the real decode.
      options.inJustDecodeBounds = true;
      InputStream in = assets.open(assetPath);
      BitmapFactory.decodeStream(in, null, options);
      in.close();

      options.inSampleSize = 1;
      // Doubles the sample size while both sides still reach cellSize after the next halving. For
      // example, 320 x 240 with cellSize 80 stops at 2 (160 x 120), since 240 / 4 is 60. A
      // cellSize of 0 or less decodes at full size.
      while (cellSize > 0 && options.outWidth / (options.inSampleSize * 2) >= cellSize
          && options.outHeight / (options.inSampleSize * 2) >= cellSize) {
        options.inSampleSize *= 2;
      }
      options.inJustDecodeBounds = false;
      in = assets.open(assetPath);
      Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
      in.close();
      return bitmap;
    } catch (IOException ex) {
      Log.w("ThumbnailCache", "Cannot read " + assetPath, ex);
      return null;
    }
  }
}
