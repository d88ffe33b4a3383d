/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseItemDraggableAdapter (com.chad.library.adapter.base),
 * a library no registry here serves. The app calls none of its drag members, only what BaseQuickAdapter has.
 */
package com.chad.library.adapter.base;

import androidx.annotation.LayoutRes;

import java.util.List;

public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public BaseItemDraggableAdapter(@LayoutRes int layoutResId, List<T> data) {
        super(layoutResId, data);
    }
}
