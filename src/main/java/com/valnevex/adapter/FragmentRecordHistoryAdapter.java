/*
 * Binds ParkregMoney records to history rows with plate, parking name, start time, duration and
 * amount paid. For every row, the mType given at construction first decides whether the fee and
 * duration sections are visible. Then each field whose value is exactly the text "null", quote
 * marks included, hides its section; any other value is displayed. Rows are recycled through a
 * ViewHolder kept in the view tag.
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
import com.valnevex.entity.ParkregMoney;

import java.util.List;

/**
 * 历史记录适配器
 */
public class FragmentRecordHistoryAdapter extends BaseAdapter {
    private Context mContext;
    private List<ParkregMoney> listData;  //保存listView数据的数组
    /**
     * Any value other than 1 shows both sections, unless the record's own values hide them.
     */
    private int mType; //为1时隐藏缴费和停车时长

    public FragmentRecordHistoryAdapter(Context mContext, List<ParkregMoney> listData, int type) {
        super();
        this.mContext = mContext;
        this.listData = listData;
        this.mType = type;
    }

    @Override
    public int getCount() {
        // Assumes listData is non-null, although getView tests it.
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_record_history_listview_item, parent, false);
            holder = new ViewHolder();
            holder.tv_linceseno = (TextView) convertView.findViewById(R.id.tv_linceseno);
            holder.tv_park_name = (TextView) convertView.findViewById(R.id.tv_park_name);
            holder.tv_regmoney = (TextView) convertView.findViewById(R.id.tv_regmoney);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_starttime = (TextView) convertView.findViewById(R.id.tv_starttime);

            holder.ll_regmoney = (LinearLayout) convertView.findViewById(R.id.ll_regmoney);
            holder.ll_carNum = (LinearLayout) convertView.findViewById(R.id.ll_carNum);
            holder.ll_parking_name = (LinearLayout) convertView.findViewById(R.id.ll_parking_name);
            holder.ll_start_time = (LinearLayout) convertView.findViewById(R.id.ll_start_time);
            holder.ll_stop_time = (LinearLayout) convertView.findViewById(R.id.ll_stop_time);

            //给缓存tag赋予控件的地址，相当于给容器给定存储地址，方便后续使用
            convertView.setTag(holder);
        } else {
            //如果缓存不为空，则直接利用缓存
            holder = (ViewHolder) convertView.getTag();

        }

        // Visibility is reset on every bind because a recycled row keeps whatever visibility the
        // previous record left it with.
        if (mType == 1) {
            holder.ll_regmoney.setVisibility(View.GONE);
            holder.ll_stop_time.setVisibility(View.GONE);
        } else {
            holder.ll_regmoney.setVisibility(View.VISIBLE);
            holder.ll_stop_time.setVisibility(View.VISIBLE);
        }

        if (listData != null && listData.get(position) != null) {
            //从数组中找到每一项
            ParkregMoney record = listData.get(position);
            if (record != null) {
                //停车时间
                String startTime = record.getStarttime();
                // Only the exact text "null" with its quote marks hides the section. Any other
                // value, including an empty one, is displayed.
                if ("\"null\"".equals(startTime)) {
                    holder.ll_start_time.setVisibility(View.GONE);
                } else {
                    holder.ll_start_time.setVisibility(View.VISIBLE);
                    holder.tv_starttime.setText(startTime);
                }
                //车牌号
                String linceseno = record.getLinceseno();
                if ("\"null\"".equals(linceseno)) {
                    holder.ll_carNum.setVisibility(View.GONE);
                } else {
                    holder.ll_carNum.setVisibility(View.VISIBLE);
                    holder.tv_linceseno.setText(linceseno);
                }
                //停车场名字
                String parkName = record.getParkname();
                if ("\"null\"".equals(parkName)) {
                    holder.ll_parking_name.setVisibility(View.GONE);
                } else {
                    holder.ll_parking_name.setVisibility(View.VISIBLE);
                    holder.tv_park_name.setText(parkName);
                }
                //停车时长
                String time = record.getTime();
                // Unlike the fields above, the else branch does not set the section visible, so
                // with mType 1 a valid duration stays hidden.
                if ("\"null\"".equals(time)) {
                    holder.ll_stop_time.setVisibility(View.GONE);
                } else {
                    holder.tv_time.setText(time);
                }
                //停车缴费
                String regmoney = record.getRegmoney();
                // Same pattern as the duration: with mType other than 1 and a value of "12", the
                // row shows 12元.
                if ("\"null\"".equals(regmoney)) {
                    holder.ll_regmoney.setVisibility(View.GONE);
                } else {
                    holder.tv_regmoney.setText(regmoney + "元");
                }
            }
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tv_linceseno;
        TextView tv_park_name;
        TextView tv_regmoney;
        TextView tv_time;
        TextView tv_starttime;

        LinearLayout ll_regmoney;
        LinearLayout ll_carNum;
        LinearLayout ll_parking_name;
        LinearLayout ll_start_time;
        LinearLayout ll_stop_time;
    }
}
