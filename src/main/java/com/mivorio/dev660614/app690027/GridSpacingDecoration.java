/*
 * Gives every grid cell the same inset on all four sides. Neighbouring cells therefore sit two
 * insets apart, and the outer cells sit one inset from the edge.
 */
package com.mivorio.dev660614.app690027;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/** A small gap around each cell of the thumbnail grid. */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

  private final int halfGap;

  public GridSpacingDecoration(Context context) {
    // applyDimension turns 1 dp into pixels and the cast truncates. At density 2 this gives 2 px;
    // below density 1 it becomes 0 px.
    halfGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    outRect.set(halfGap, halfGap, halfGap, halfGap);
  }
}
