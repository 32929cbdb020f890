/*
 * Makes a linear list's smooth scroll stop when the target item's leading edge lines up with the
 * start of the list, vertically or horizontally. Each smoothScrollToPosition call builds a new
 * inner scroller, gives it the target position and hands it to startSmoothScroll. The scroller
 * gets its direction from the enclosing manager and always snaps to start.
 */
package com.bradero.motorapp.utils;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

/**
 * LinearLayoutManager whose smoothScrollToPosition scrolls smoothly until the item is at the start
 * of the list.
 */
public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {

    public LinearLayoutManagerWithSmoothScroller(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A fresh scroller is made for every call because a smooth scroller runs toward one target
        // only once.
        RecyclerView.SmoothScroller smoothScroller = new TopSnappedSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private class TopSnappedSmoothScroller extends LinearSmoothScroller {

        TopSnappedSmoothScroller(Context context) {
            super(context);
        }

        /**
         * The inner class is non-static so it can reach the enclosing manager, which gives the
         * direction toward a target that is not laid out yet.
         */
        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return LinearLayoutManagerWithSmoothScroller.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected int getVerticalSnapPreference() {
            // SNAP_TO_START replaces the scroll-direction-based default, so the item ends at the
            // top even when scrolling upward.
            return SNAP_TO_START;
        }

        @Override
        protected int getHorizontalSnapPreference() {
            return SNAP_TO_START;
        }
    }
}
