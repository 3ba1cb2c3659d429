// Replacement for the FlowLayoutManager library (com.xiaofeng.flowlayoutmanager), written from its
// callers here: HomeItemAdapter.createLayoutManager creates one, calls the inherited
// setAutoMeasureEnabled(true) and setAlignment(Alignment.LEFT) for the recent apps section.
package com.xiaofeng.flowlayoutmanager;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays items out left to right, wrapping to a new row when the next item would pass the right
 * edge. Measures itself from its children (auto-measure), so it works in a wrap_content
 * RecyclerView. Does not scroll.
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {
    /** Rows are always left aligned, the one alignment that is asked for. */
    public void setAlignment(Alignment alignment) {
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        // With no width to fit into, everything goes on one row.
        boolean wrap = getWidthMode() != View.MeasureSpec.UNSPECIFIED && right > left;
        int x = left;
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < count; i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int width = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int height = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            if (wrap && x > left && x + width > right) {
                x = left;
                y += rowHeight;
                rowHeight = 0;
            }
            layoutDecoratedWithMargins(child, x, y, x + width, y + height);
            x += width;
            rowHeight = Math.max(rowHeight, height);
        }
    }
}
