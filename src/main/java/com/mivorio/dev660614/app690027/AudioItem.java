/*
 * A Parcelable that writes no fields, so it can travel in a broadcast extra while carrying no
 * data.
 */
package com.mivorio.dev660614.app690027;

import android.os.Parcel;
import android.os.Parcelable;

/** The audio item that an audio service broadcast carries. */
public class AudioItem implements Parcelable {

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
  }
}
