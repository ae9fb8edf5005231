/*
 * Holds a State enum with a single value; the class itself cannot be instantiated.
 */
package com.mivorio.dev660614.app690027;

/** An audio session's states, as InterstitialHelperBase.AudioServiceReceiver reads them. */
public final class AudioSession {

  public enum State {
    Paused
  }

  private AudioSession() {
  }
}
