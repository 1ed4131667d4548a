/*
 * Caches one row's child views by id in a SparseArray, so findViewById runs once per found id;
 * setText returns the holder so calls chain.
 */
package com.elnolor.com.common;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * The views of one CommonAdapter row, looked up once.
 */
public class CommonViewHolder {

    private final View root;
    private final SparseArray<View> views = new SparseArray<View>();

    public CommonViewHolder(View root) {
        this.root = root;
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails with ClassCastException at
     * the caller; an id that is not found is looked up again on each call.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = root.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public CommonViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }
}
