/*
 * Caches a list row's inflated view and its children by id so repeated lookups skip findViewById.
 * get reuses the holder stored in a convertView's tag, or inflates layoutId into a new row and
 * tags it. The setters find a child through getView and return this so calls can be chained.
 */
package com.dravovo.mdroid.tools;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 列表行的 View 缓存，由 CommonListAdapter 创建
 */
public class ViewHolder {
    /**
     * Keyed by view id. An id not found in the row is stored as null and searched for again on the
     * next call.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    private ViewHolder(ViewGroup parent, int layoutId) {
        // Inflated against parent for its layout params but not attached, since attachToRoot is
        // false and the list adds the row itself.
        mConvertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * 复用 convertView 里的 ViewHolder，没有时新建
     */
    public static ViewHolder get(View convertView, ViewGroup parent, int layoutId) {
        // A convertView whose tag is not a ViewHolder is not reused; a fresh row is inflated
        // instead.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            return new ViewHolder(parent, layoutId);
        }
        return (ViewHolder) convertView.getTag();
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = mConvertView.findViewById(id);
            mViews.put(id, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails at the caller's
        // assignment.
        return (V) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public ViewHolder setText(int id, String text) {
        TextView tv = getView(id);
        tv.setText(text);
        return this;
    }

    public ViewHolder setVisible(int id, boolean visible) {
        getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setImageResource(int id, int resId) {
        ImageView iv = getView(id);
        iv.setImageResource(resId);
        return this;
    }

    public ViewHolder setOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
        return this;
    }
}
