/*
 * Binds a list of Parking records to rows showing address, parking lot name, hourly fee and number
 * of free spaces. getCount and getItem treat a null or empty list as empty. getView inflates a row
 * only when no recycled view is supplied and keeps its child views in a ViewHolder stored in the
 * row's tag, so recycled rows are rebound without new lookups.
 */
package com.valnevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnevex.R;
import com.valnevex.entity.Parking;

import java.util.List;

/**
 * 车位推荐
 *
 */
public class FragmentListCwtAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Stored by reference, not copied, so changes the caller makes to this list show once the
     * adapter is notified.
     */
    private List<Parking> listData;  //保存listView数据的数组

    public FragmentListCwtAdapter(Context mContext, List<Parking> listData) {
        super();
        this.mContext = mContext;
        this.listData = listData;
    }

    @Override
    public int getCount() {
        // A null or empty list reports zero rows, so getView is not asked for any position.
        if(listData != null && listData.size() > 0){
            return listData.size();
        }else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // A null or empty list yields null; otherwise the position is passed to the list
        // unchecked.
        if(listData != null && listData.size() > 0){
            return listData.get(position);
        }else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 当ListView数据太多时，这个方法执行的很频繁，造成画面切换的不流畅，因此使用了缓存标识convertView，解决了此问题
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {//如果缓存为空
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_stop_park_listview_item, parent, false);
            holder = new ViewHolder();
            holder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
            holder.tv_stop_park_name = (TextView) convertView.findViewById(R.id.tv_stop_park_name);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_cwt_num = (TextView) convertView.findViewById(R.id.tv_cwt_num);
            holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
            // Made visible once, at inflation; recycled rows keep that state.
            holder.ll.setVisibility(View.VISIBLE);
            //给缓存tag赋予控件的地址，相当于给容器给定存储地址，方便后续使用
            convertView.setTag(holder);
        } else {
            //如果缓存不为空，则直接利用缓存
            holder = (ViewHolder) convertView.getTag();

        }
        if(listData != null && listData.size() > 0  && listData.get(position) != null){
            //从数组中找到每一项
            Parking record = listData.get(position);
            if (record != null) {
                //位置
                String address = record.getAddress();
                if (address != null && !address.equals("")) {
                    holder.tv_location.setText(address);
                } else {
                    holder.tv_location.setText("");
                }
                //赋予停车场名字显示
                String parkName = record.getName();
                if (parkName != null && !parkName.equals("")) {
                    holder.tv_stop_park_name.setText(parkName);
                } else {
                    holder.tv_stop_park_name.setText("");
                }
                //赋予费用显示
                String money = record.getOnetime();
                if (money != null && !money.equals("")) {
                    // Example: an hourly fee of "5" shows 费用  5元/小时; a null or empty fee leaves
                    // only the label.
                    holder.tv_money.setText("费用  " + money + "元/小时");
                } else {
                    holder.tv_money.setText("费用");
                }
                //赋予车位显示
                String cwtNum = String.valueOf(record.getUnusedNum());
                // String.valueOf never returns null, so only an empty result reaches the else
                // branch; a count of 3 shows 空车位 3.
                if (cwtNum != null && !cwtNum.equals("")) {
                    holder.tv_cwt_num.setText("空车位 " + cwtNum);
                } else {
                    holder.tv_cwt_num.setText("空车位");
                }
            }
        }

        return convertView;
    }

    private class ViewHolder {
        TextView tv_location; //位置
        TextView tv_stop_park_name; //停车场名字
        TextView tv_money; //停车场费用
        TextView tv_cwt_num; //空车位数目
        LinearLayout ll;
    }

}
