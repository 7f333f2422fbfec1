/*
 * Draws a drawable divider under list items and reserves the same height as bottom space. onDraw
 * and getItemOffsets both ask shouldDrawDivider, so the space and the drawing follow one rule. For
 * a WrapRecyclerView that rule skips footers, skips headers except optionally the last one, and
 * skips the last content item before the footers. The height is explicitHeight when it is
 * non-zero, otherwise the drawable's intrinsic height read in setDivider.
 */
package com.ss.android.wenda.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.wenda.common.widget.WrapRecyclerView;

public class DividerDecoration extends RecyclerView.ItemDecoration {

  private Drawable divider;
  private boolean footerDividerEnabled;
  private int intrinsicHeight;
  /**
   * When non-zero, this overrides the intrinsic height in both onDraw and getItemOffsets.
   */
  private int explicitHeight;
  private boolean drawUnderHeaders;

  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    if (divider == null) {
      return;
    }
    final int childCount = parent.getChildCount();
    final int width = parent.getWidth();
    // Example: explicitHeight 0 and a 2-pixel drawable give height 2, so each qualifying child
    // gets bounds from its bottom edge to 2 pixels below, across the full width.
    final int height = explicitHeight != 0 ? explicitHeight : intrinsicHeight;
    for (int i = 0; i < childCount; i++) {
      View child = parent.getChildAt(i);
      if (shouldDrawDivider(child, parent)) {
        // getY includes translation, so the divider follows items while they animate. It lands in
        // the gap that getItemOffsets reserved below the child.
        int top = (int) ViewCompat.getY(child) + child.getHeight();
        divider.setBounds(0, top, width, top + height);
        divider.draw(c);
      }
    }
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    if (shouldDrawDivider(view, parent)) {
      outRect.bottom = explicitHeight != 0 ? explicitHeight : intrinsicHeight;
    }
  }

  private boolean shouldDrawDivider(View child, RecyclerView parent) {
    // 消失的Item不再被分割
    if (child.getVisibility() == View.GONE) {
      return false;
    }
    // Positions include headers and footers because lastPosition comes from the adapter's full
    // item count. The adapter must be non-null here.
    int position = parent.getChildViewHolder(child).getLayoutPosition();
    int lastPosition = parent.getAdapter().getItemCount() - 1;
    if (parent instanceof WrapRecyclerView) {
      WrapRecyclerView wrapRecyclerView = (WrapRecyclerView) parent;
      if (wrapRecyclerView.isHeaderPosition(position)) {
        // headerView
        if (isDrawUnderHeaders() && position < lastPosition) {
          // only the last header, when followed by a non-footer item, gets a divider
          int nextPosition = position + 1;
          // Example: with 2 headers, position 1 is the last header. nextPosition 2 equals
          // getHeadersCount, and if position 2 is not a footer, the header gets a divider.
          if (nextPosition == wrapRecyclerView.getHeadersCount()
              && !wrapRecyclerView.isFooterPosition(nextPosition)) {
            return true;
          }
        }
        return false;
      } else if (wrapRecyclerView.isFooterPosition(position)) {
        // footerView
        return false;
      } else {
        // the last content item right before the footers
        final int beforeFooterPosition = lastPosition - wrapRecyclerView.getFootersCount();
        // Example: 10 items with 2 footers give lastPosition 9 and beforeFooterPosition 7, the
        // last content item, which gets no divider.
        if (position == beforeFooterPosition) {
          return false;
        }
      }
    }
    // A plain RecyclerView reaches here for every non-GONE child, including the last one.
    return true;
  }

  public void setDivider(Drawable divider) {
    if (divider != null) {
      // The height is read once here. Changing the drawable's size later does not update it unless
      // setDivider is called again.
      intrinsicHeight = divider.getIntrinsicHeight();
    } else {
      intrinsicHeight = 0;
    }
    this.divider = divider;
  }

  public void setDrawUnderHeaders(boolean drawUnderHeaders) {
    this.drawUnderHeaders = drawUnderHeaders;
  }

  public boolean isDrawUnderHeaders() {
    return drawUnderHeaders;
  }

  public void setFooterDividerEnabled(boolean footerDividerEnabled) {
    this.footerDividerEnabled = footerDividerEnabled;
  }

}
