/*
 * Pairs a thumbnail ImageView with the asset path it waits for. The view's tag, set to that path
 * by the caller, marks the view as still waiting.
 */
package com.mivorio.dev660614.app690027;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

/** A thumbnail cell waiting for the image of assetPath. */
public final class ImageLoadRequest {

  private final ImageView imageView;
  private final String assetPath;

  public ImageLoadRequest(ImageView imageView, String assetPath) {
    this.imageView = imageView;
    this.assetPath = assetPath;
  }

  /** The cell's width, to downsample to. */
  int cellSize() {
    ViewGroup.LayoutParams params = imageView.getLayoutParams();
    // Without layout params the size is 0, and MATCH_PARENT or WRAP_CONTENT give a negative width.
    // ThumbnailCache.decode skips downsampling in either case.
    return params != null ? params.width : 0;
  }

  /** Shows the image only while the view still waits for this path (a recycled cell may not). */
  void onLoaded(Drawable drawable) {
    if (assetPath.equals(imageView.getTag())) {
      imageView.setImageDrawable(drawable);
      // Clearing the tag marks the cell as no longer waiting, so a later delivery for the same
      // path is ignored.
      imageView.setTag(null);
    }
  }
}
