/*
 * Draws one bitmap at the canvas origin as a Drawable. It reports the bitmap's pixel size as both
 * its intrinsic and minimum size, and sends alpha and color filter changes into one shared Paint.
 */
package com.ss.android.uilib.d.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class BitmapWrapperDrawable extends Drawable {

  protected Bitmap bitmap;
  protected Paint paint;

  public BitmapWrapperDrawable(Bitmap b) {
    bitmap = b;
    // Dithering and filtering are set once here, and setAlpha and setColorFilter change this same
    // Paint, so draw uses their latest values.
    paint = new Paint();
    paint.setDither(true);
    paint.setFilterBitmap(true);
  }

  @Override public void draw(Canvas canvas) {
    canvas.drawBitmap(bitmap, 0, 0, paint);
  }

  @Override public void setAlpha(int alpha) {
    paint.setAlpha(alpha);
  }

  @Override public void setColorFilter(ColorFilter colorFilter) {
    paint.setColorFilter(colorFilter);
  }

  @Override public int getIntrinsicWidth() {
    return bitmap.getWidth();
  }

  @Override public int getIntrinsicHeight() {
    return bitmap.getHeight();
  }

  @Override public int getMinimumWidth() {
    return bitmap.getWidth();
  }

  @Override public int getMinimumHeight() {
    return bitmap.getHeight();
  }

  @Override public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }
}
