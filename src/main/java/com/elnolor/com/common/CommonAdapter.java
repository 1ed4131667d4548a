/*
 * Backs a list widget with a List of items, inflating each row from one layout resource and
 * leaving the filling of a row to the subclass's convert. getView reuses recycled rows and keeps a
 * CommonViewHolder on each row as its tag, so view lookups are cached per row.
 */
package com.elnolor.com.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter: one row per item, inflated from layoutId and filled by convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    private final Context context;
    private final int layoutId;
    private List<T> data;

    public CommonAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing; a non-null
        // list is stored by reference.
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public abstract void convert(CommonViewHolder holder, T item);

    /** Replaces the items; the caller then calls notifyDataSetChanged(). */
    public void setListData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new CommonViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CommonViewHolder) convertView.getTag();
        }
        // convert runs for new and recycled rows alike, so it must set every view it uses, or a
        // recycled row shows the previous item's values.
        convert(holder, getItem(position));
        return convertView;
    }
}
