/*
 * Adapts a list of map search results to park rows: each row shows the item's title as the park
 * name and its snippet as the location. Rows are inflated once and reused through a ViewHolder
 * kept in the view's tag. The list is kept by reference, not copied, so changes to it appear after
 * notifyDataSetChanged.
 */
package com.valnevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.valnevex.R;

import java.util.List;

/**
 * 附近所有停车场
 *
 */
public class FragmentListAllParkAdapter extends BaseAdapter {
    private Context mContext;
    private List<PoiItem> listData;  //保存listView数据的数组

    public FragmentListAllParkAdapter(Context mContext, List<PoiItem> listData) {
        super();
        this.mContext = mContext;
        this.listData = listData;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when the data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_stop_park_listview_item, parent, false);
            holder = new ViewHolder();
            holder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
            holder.tv_stop_park_name = (TextView) convertView.findViewById(R.id.tv_stop_park_name);
            holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
            //这里没有费用和空车位
            holder.ll.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PoiItem item = listData.get(position);
        holder.tv_stop_park_name.setText(item.getTitle()); //停车场名字
        holder.tv_location.setText(item.getSnippet()); //位置
        return convertView;
    }

    /**
     * Caches the row's child views so getView skips findViewById when a row is reused.
     */
    private class ViewHolder {
        TextView tv_location; //位置
        TextView tv_stop_park_name; //停车场名字
        LinearLayout ll;
    }

}
