package com.dravovo.mdroid.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dravovo.mdroid.tools.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器：子类在构造中设置 mLayoutId，在 getCommonView 中绑定每一行
 */
public abstract class CommonListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mList = new ArrayList<>();
    protected int mLayoutId;

    public CommonListAdapter(Context context) {
        this.mContext = context;
    }

    public void setList(List<T> list) {
        this.mList = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(convertView, parent, mLayoutId);
        getCommonView(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public abstract void getCommonView(ViewHolder holder, T item, int position);
}
