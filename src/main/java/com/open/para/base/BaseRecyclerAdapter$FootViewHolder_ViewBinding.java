/*
 * Assigns the footer holder's text_foot from the R.id.text_foot view in the footer row.
 * findRequiredViewAsType throws an error naming the field if that view is missing or has another
 * type.
 */
package com.open.para.base;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.stack.boom.ball.R;

public class BaseRecyclerAdapter$FootViewHolder_ViewBinding implements Unbinder {
    @UiThread
    public BaseRecyclerAdapter$FootViewHolder_ViewBinding(BaseRecyclerAdapter.FootViewHolder target, View source) {
        target.text_foot = Utils.findRequiredViewAsType(source, R.id.text_foot, "field 'text_foot'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
