/*
 * A ViewPager with a public currentView field that this class never reads or writes itself;
 * callers keep it up to date.
 */
package com.mivorio.dev660614.app690027;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** The photo viewer's pager. */
public class PhotoViewPager extends ViewPager {

  public View currentView;

  public PhotoViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
