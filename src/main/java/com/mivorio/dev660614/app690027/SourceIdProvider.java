/*
 * Reads the integer resource source_id from the context's resources on each call; nothing is
 * cached.
 */
package com.mivorio.dev660614.app690027;

import android.content.Context;

/** The app's source id, kept as the integer resource source_id. */
public final class SourceIdProvider {

  private SourceIdProvider() {
  }

  public static int getSourceId(Context context) {
    return context.getResources().getInteger(R.integer.source_id);
  }
}
