/*
 * Generic list adapter that holds its own copy of the data. getView fetches or creates a row
 * helper from the recycled view and hands it, along with the item, to the subclass's convert,
 * which fills the row.
 */
package com.valnevex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用适配器：子类只需在convert里把数据填到一行上
 */
public abstract class YbtCommonAdapter<T> extends BaseAdapter {

    protected final Context mContext;
    protected final int mLayoutId;
    protected final List<T> mData = new ArrayList<T>();

    public YbtCommonAdapter(Context context, int layoutId) {
        this.mContext = context;
        this.mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseAdapterHelper helper = BaseAdapterHelper.get(mContext, convertView, parent, mLayoutId);
        convert(helper, getItem(position));
        return helper.getView();
    }

    /**
     * 替换全部数据并刷新
     */
    public void replaceAll(List<T> elem) {
        // Clearing and then adding copies the elements, so later changes to the caller's list do
        // not reach the rows; an empty list leaves no rows.
        mData.clear();
        mData.addAll(elem);
        notifyDataSetChanged();
    }

    protected abstract void convert(BaseAdapterHelper helper, T item);
}
