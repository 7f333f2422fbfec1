/*
 * A RelativeLayout that floods its whole canvas with the B0_test color before drawing its own
 * background and children.
 */
package com.ss.android.application.article.largeimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ss.android.article.pagenewark.R;

public class LargeImageDialogLayout extends RelativeLayout {

  private int backgroundColorId;

  private Paint paint;

  public LargeImageDialogLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    backgroundColorId = R.color.B0_test;
    paint = new Paint();
    paint.setColor(getResources().getColor(backgroundColorId));
  }

  @Override
  public void draw(Canvas canvas) {
    // The color is resolved from resources on every draw.
    canvas.drawColor(getResources().getColor(backgroundColorId));
    super.draw(canvas);
  }
}
