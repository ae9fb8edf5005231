package com.mivorio.dev660614.app690027;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class MaxTextureSizeView extends View {

  public MaxTextureSizeView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setWillNotDraw(false);
  }

  public MaxTextureSizeView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setWillNotDraw(false);
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // Records the GPU texture limits from a hardware-accelerated canvas. The calls used here need
    // API 14.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && canvas.isHardwareAccelerated()) {

      TextureLimits.maxWidth = canvas.getMaximumBitmapWidth();
      TextureLimits.maxHeight = canvas.getMaximumBitmapHeight();
    }

    final ViewGroup parent = (ViewGroup)getParent();
    // The view removes itself after its first draw, so the probe runs once. The removal is posted
    // because the parent is still drawing its children. The parent must be a ViewGroup; otherwise
    // this cast fails.
    parent.post(new Runnable() {
      @Override
      public void run() {
        parent.removeView(MaxTextureSizeView.this);
      }
    });
    setWillNotDraw(true);
  }
}
