/*
 * Computes cubic easing curves that map elapsed time, start value, total change and duration to a
 * value between begin and begin + change.
 */
package com.ss.android.uilib.d.easing;

public class CubicEasing implements Easing {
  public double easeOut(double time, double begin, double change, double duration) {
    // When time equals duration, the inner term becomes 0, so the result is exactly begin +
    // change.
    return change * ((time = time / duration - 1) * time * time + 1) + begin;
  }

  public double easeInOut(double time, double begin, double change, double duration) {
    if ((time /= duration / 2) < 1) return change / 2 * time * time * time + begin;
    return change / 2 * ((time -= 2) * time * time + 2) + begin;
  }
}
