/*
 * A generic RecyclerView adapter that can show a header row before its items and, when hasFooter
 * is set, a footer row after them. getItemCount and getItemViewType map each adapter position to a
 * header (100), footer (-100) or item (10) type. onCreateViewHolder picks a holder factory from
 * that type, and onBindViewHolder subtracts one from the position when a header is shown before it
 * indexes items. Subclasses supply item holders and may supply a header holder. The footer holder
 * is remembered when it is bound, so updateFootState can change its text later.
 */
package com.open.para.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrodex.sdk.storage.AppUtils;
import com.stack.boom.ball.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.BaseViewHolder<T>> {

    /**
     * The adapter keeps its own list: the constructor and setItems copy into it. getItems returns
     * this same list, so a caller that changes it changes the rows without any notification.
     */
    private List<T> items = new ArrayList<>();
    private ItemClickListener listener;
    private FootViewHolder footHolder;
    private boolean hasHeader = false;
    private boolean hasFooter = false;
    private Object headerData;

    public BaseRecyclerAdapter(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public List<T> getItems() {
        return items;
    }

    public boolean isHeaderShown() {
        return hasHeader;
    }

    @Override
    public int getItemCount() {
        // Worked counts with 5 items: header plus footer gives 7, and header alone gives 6. With a
        // footer but no header, an empty list counts 0, so no footer shows on its own; a shown
        // header still counts 1.
        if (hasHeader) {

            if (hasFooter) {
                return items.size() + 2;
            }

            return items.size() + 1;
        }

        if (hasFooter && items.size() != 0) {
            return items.size() + 1;
        }

        return items.size();

    }

    // View types: 100 header, -100 footer, 10 regular item
    @Override
    public int getItemViewType(int position) {

        // The header always takes position 0.
        if (hasHeader && position == 0) {
            return 100;
        }

        // The footer is the last position. For example, with a header, a footer and 3 items the
        // count is 5, so position 4 is the footer.
        if (hasFooter && position + 1 == getItemCount()) {
            return -100;
        }

        return 10;
    }

    public abstract BaseViewHolder<T> createItemViewHolder(ViewGroup parent);

    /**
     * Returns null by default. onCreateViewHolder returns this result directly, so a subclass that
     * calls showHeader must override this method.
     */
    public BaseViewHolder<T> createHeadViewHolder(ViewGroup parent) {
        return null;
    }

    private BaseViewHolder<T> createFootViewHolder(ViewGroup parent) {
        View view = AppUtils.inflateLayout(R.layout.foot_recycler_view, parent, false);
        return new FootViewHolder<>(view);
    }

    /**
     * The data is kept in headerData and handed to bindHeader on the next bind. This does not
     * notify, so the caller must refresh the adapter.
     */
    public void showHeader(Object data) {
        hasHeader = true;
        headerData = data;
    }

    @Override
    public BaseViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 100:
                return createHeadViewHolder(parent);

            case 10:
                return createItemViewHolder(parent);

            case -100:
                return createFootViewHolder(parent);
        }

        // Any other view type falls back to an item holder.
        return createItemViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder<T> holder, int position) {

        // After this shift, an item at adapter position 3 reads items[2] when a header is shown.
        // The header itself becomes -1, but only item holders use the position.
        if (hasHeader) {
            position = position - 1;
        }

        if (holder.getItemViewType() == 100) {
            holder.bindHeader(headerData);
        }

        // Listeners are reinstalled on every bind. At click time they pass the holder's layout
        // position, which counts the header row when one is shown.
        if (holder.getItemViewType() == 10) {
            if (listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(BaseRecyclerAdapter.this, holder.getLayoutPosition());
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return listener.onItemLongClick(BaseRecyclerAdapter.this, holder.getLayoutPosition());
                    }
                });
            }

            holder.bindData(items.get(position));
        }

        // Only the most recently bound footer is kept. updateFootState does nothing until a footer
        // has been bound.
        if (holder instanceof FootViewHolder) {
            footHolder = (FootViewHolder) holder;
        }

    }

    // Status: 0 more items, 1 loading, 2 no more items
    public void updateFootState(int status) {

        // Status values other than 0, 1 and 2 leave the text unchanged.
        if (footHolder != null) {
            switch (status) {

                case 0:
                    footHolder.text_foot.setText(R.string.more_item);
                    break;

                case 1:
                    footHolder.text_foot.setText(R.string.more_item_ing);
                    break;

                case 2:
                    footHolder.text_foot.setText(R.string.more_item_end);
                    break;
            }
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the contents, redraws everything and resets the footer text to state 0.
     */
    public void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
        updateFootState(0);
    }

    /**
     * Uses getItemCount, so a shown header counts as content and keeps the empty view hidden.
     */
    public void toggleEmptyView(View emptyView) {
        if (getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * The constructor binds the annotated views before it calls initViews, so initViews can use
     * them. Field initializers and constructor bodies in subclasses run only after initViews
     * returns.
     */
    public static abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            initViews(itemView);
        }

        protected abstract void initViews(View itemView);

        protected abstract void bindData(T data);

        protected void bindHeader(Object data) {

        }
    }

    /**
     * A footer row whose text_foot is filled in by ButterKnife. updateFootState writes the status
     * text into it.
     */
    public static class FootViewHolder<T> extends BaseViewHolder<T> {

        @BindView(R.id.text_foot)
        public TextView text_foot;

        public FootViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initViews(View itemView) {

        }

        @Override
        protected void bindData(T data) {

        }
    }
}
