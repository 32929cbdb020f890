/*
 * Reserves room for and paints divider lines in a RecyclerView grid with a fixed column count.
 * getItemOffsets opens a gap to the right of and below each cell, sized by the two drawables, and
 * onDraw paints the drawables into exactly that gap for every visible child. Both methods rely on
 * isLastColumn and isLastRow, which work from the adapter position alone, so cells must fill rows
 * left to right with no spans.
 */
package com.bradero.motorapp.utility;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws dividers between the cells of a grid: the horizontal drawable under every row but the
 * last, the vertical drawable right of every column but the last.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mHorizontalDivider;
    private final Drawable mVerticalDivider;
    /**
     * Must be at least 1, because both position checks divide by it or take a remainder by it, and
     * 0 throws ArithmeticException.
     */
    private final int mNumColumns;

    public GridDividerItemDecoration(Drawable horizontalDivider, Drawable verticalDivider, int numColumns) {
        mHorizontalDivider = horizontalDivider;
        mVerticalDivider = verticalDivider;
        mNumColumns = numColumns;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // Views leaving through an animation can have no adapter position; they are skipped
            // and get no divider.
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (!isLastRow(position, itemCount)) {
                // The horizontal divider starts at the child's bottom margin, the same gap
                // getItemOffsets opened below it, and spans the child's width including its side
                // margins.
                int left = child.getLeft() - params.leftMargin;
                int right = child.getRight() + params.rightMargin;
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mHorizontalDivider.getIntrinsicHeight();
                // One drawable is reused for every child, so its bounds are set right before each
                // draw.
                mHorizontalDivider.setBounds(left, top, right, bottom);
                mHorizontalDivider.draw(canvas);
            }
            if (!isLastColumn(position)) {
                int top = child.getTop() - params.topMargin;
                int bottom = child.getBottom() + params.bottomMargin;
                int left = child.getRight() + params.rightMargin;
                int right = left + mVerticalDivider.getIntrinsicWidth();
                mVerticalDivider.setBounds(left, top, right, bottom);
                mVerticalDivider.draw(canvas);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int itemCount = state.getItemCount();
        // getIntrinsicWidth and getIntrinsicHeight return -1 for a drawable with no fixed size,
        // such as a plain colour, and Math.max turns that into no offset instead of a negative
        // one.
        int right = isLastColumn(position) ? 0 : mVerticalDivider.getIntrinsicWidth();
        int bottom = isLastRow(position, itemCount) ? 0 : mHorizontalDivider.getIntrinsicHeight();
        outRect.set(0, 0, Math.max(right, 0), Math.max(bottom, 0));
    }

    private boolean isLastColumn(int position) {
        // With 3 columns, position 2 gives 3 % 3 == 0, so it is in the last column; position 6,
        // alone in a short last row, gives 7 % 3 == 1, so it still gets a divider on its right.
        return (position + 1) % mNumColumns == 0;
    }

    private boolean isLastRow(int position, int itemCount) {
        // Rounds up: 7 items in 3 columns give (7 + 2) / 3 = 3 rows. Position 6 is in row 6 / 3 =
        // 2 == rows - 1, so it is in the last row; positions 4 and 5 are in row 1 and get a
        // divider below, though no cell sits under them.
        int rows = (itemCount + mNumColumns - 1) / mNumColumns;
        return position / mNumColumns == rows - 1;
    }
}
