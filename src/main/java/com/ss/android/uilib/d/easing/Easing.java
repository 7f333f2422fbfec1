/*
 * Declares ease-out and ease-in-out curves, each taking time, begin, change and duration.
 */
package com.ss.android.uilib.d.easing;

public interface Easing {

  public double easeOut(double time, double begin, double change, double duration);

  public double easeInOut(double time, double begin, double change, double duration);

}
