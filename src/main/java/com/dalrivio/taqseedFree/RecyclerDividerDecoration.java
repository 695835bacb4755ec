/*
 * Draws a divider drawable under each visible RecyclerView row, spanning the list's width inside
 * its padding.
 */
package com.dalrivio.taqseedFree;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerDividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;

    public RecyclerDividerDecoration(Drawable divider) {
        this.divider = divider;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Every child gets a line, the last included, and no item offsets are reserved, so the
            // line sits in the bottom margin or over the next row; e.g. bottom 200, margin 4,
            // height 2 give bounds 204 to 206.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }

    }
}
