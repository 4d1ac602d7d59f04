/*
 * Wraps one inflated list row. The row view holds the helper as its tag, so a recycled convertView
 * gives back the same helper along with its cache of child views. The setters return this, so a
 * convert call can fill several children in one chain.
 */
package com.valnevex.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * YbtCommonAdapter每一行的帮助类：保存这一行的View，按id取子View并设置内容
 */
public class BaseAdapterHelper {

    /**
     * Child views keyed by resource id and filled lazily by retrieveView; since the helper stays
     * with its row, findViewById runs once per id per row.
     */
    private final SparseArray<View> mViews = new SparseArray<View>();
    private View mConvertView;

    private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * convertView为空时新建一行，否则复用它保存的helper
     */
    public static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new BaseAdapterHelper(context, parent, layoutId);
        }
        // convertView must have been produced by this class; any other tag makes this cast fail.
        return (BaseAdapterHelper) convertView.getTag();
    }

    public View getView() {
        return mConvertView;
    }

    private View retrieveView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    public BaseAdapterHelper setText(int viewId, String value) {
        TextView view = (TextView) retrieveView(viewId);
        view.setText(value);
        return this;
    }

    public BaseAdapterHelper setImageResource(int viewId, int imageResId) {
        ImageView view = (ImageView) retrieveView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    public BaseAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
        retrieveView(viewId).setOnClickListener(listener);
        return this;
    }
}
