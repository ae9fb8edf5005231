/*
 * A LinearLayout that, on its first draw with a hardware-accelerated canvas on API 14 or later,
 * records the canvas's maximum bitmap width and height into the static TextureLimits fields. It
 * then turns drawing back off so later frames skip onDraw.
 */
package com.mivorio.dev660614.app690027;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {

  public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);

    // ViewGroups skip onDraw by default, so drawing is enabled to let the probe run.
    setWillNotDraw(false);
  }

  public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    setWillNotDraw(false);
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && canvas.isHardwareAccelerated()) {

      TextureLimits.maxWidth = canvas.getMaximumBitmapWidth();
      TextureLimits.maxHeight = canvas.getMaximumBitmapHeight();
    }
    // Turns drawing off after one pass, so the limits are read only once per layout.
    setWillNotDraw(true);
  }


}
