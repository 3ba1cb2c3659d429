// Replacement for the FlowLayoutManager library (com.xiaofeng.flowlayoutmanager), written from its
// callers here: HomeItemAdapter.createLayoutManager calls setAlignment(Alignment.LEFT).
package com.xiaofeng.flowlayoutmanager;

/**
 * Horizontal alignment of the items in each row of a {@link FlowLayoutManager}.
 */
public enum Alignment {
    LEFT
}
