/*
 * Callbacks for a tap and a long-press on a recycler adapter's row, given the adapter and the
 * position.
 */
package com.open.para.base;

public interface ItemClickListener<T> {

    void onItemClick(BaseRecyclerAdapter<T> adapter, int position);

    boolean onItemLongClick(BaseRecyclerAdapter<T> adapter, int position);
}
