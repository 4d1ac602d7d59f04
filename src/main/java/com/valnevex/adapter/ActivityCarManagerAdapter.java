/*
 * Lists the user's trucks with plate number and user id, each with a radio button to choose the
 * current plate and a delete icon. The chosen plate lives in DataGolbal.getUserCarNum. getView
 * compares each row against it, and the states map, keyed by the position as a string, keeps each
 * row's checked flag across view recycling. Tapping a radio clears all stored flags, marks the
 * tapped row, saves its plate globally and redraws. Tapping delete opens a confirm dialog;
 * confirming posts the row's plate and removes the item at mPosition when the server returns the
 * success code.
 */
package com.valnevex.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valnevex.R;
import com.valnevex.common.DataGolbal;
import com.valnevex.entity.Truck;
import com.valnevex.http.JsonResult;
import com.valnevex.http.YbtHttpClient;
import com.valnevex.http.YbtRequestCallBack;
import com.valnevex.utils.CustomToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车辆信息和车牌管理
 */
public class ActivityCarManagerAdapter extends BaseAdapter {
    private Context mContext;
    private List<Truck> listData;
    private YbtHttpClient client;
    /**
     * Set to true in getView when a row matches the stored plate or the user picks one; callers
     * read it through isSelect().
     */
    private boolean isSelect = false;
    /**
     * Index of the row whose delete icon was last tapped; the confirm handler in delete reads it
     * to choose the plate and the item to remove.
     */
    private int mPosition;
    //用于记录每个RadioButton的状态，并保证只可选一个
    HashMap<String, Boolean> states = new HashMap<String, Boolean>();

    public ActivityCarManagerAdapter(Context mContext, List<Truck> listData) {
        super();
        this.mContext = mContext;
        this.listData = listData;
        client = YbtHttpClient.getInstance(mContext);
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public int getmPosition() {
        return mPosition;
    }

    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    @Override
    public int getCount() {
        // Unlike getView, this assumes listData is non-null.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_car_manager_listview_item, parent, false);
            holder = new ViewHolder();
            holder.tv_linceseno = (TextView) convertView.findViewById(R.id.tv_linceseno);
            holder.tv_phone_num = (TextView) convertView.findViewById(R.id.tv_phone_num);
            //给缓存tag赋予控件的地址，相当于给容器给定存储地址，方便后续使用
            convertView.setTag(holder);
        } else {
            //如果缓存不为空，则直接利用缓存
            holder = (ViewHolder) convertView.getTag();
        }
        // The delete icon and radio button are looked up on every bind and written into the
        // holder, not only when the row is inflated.
        final ImageView deleteImg = (ImageView) convertView.findViewById(R.id.img_delete);
        //向ViewHolder中传入id控件初始地址
        holder.img_delete = deleteImg;
        final RadioButton radio = (RadioButton) convertView.findViewById(R.id.radio_btn);
        holder.radioButton = radio;
        if (listData != null && listData.get(position) != null) {
            //从数组中找到每一项
            Truck record = listData.get(position);
            if (record != null) {
                //手机号列表
                String userId = record.getUserId();
                if (userId != null && !userId.equals("")) {
                    holder.tv_phone_num.setText(userId);
                } else {
                    holder.tv_phone_num.setText("");
                }
                //车牌号列表
                String linceseno = record.getLinseno();
                if (linceseno != null && !linceseno.equals("")) {
                    holder.tv_linceseno.setText(linceseno);
                } else {
                    holder.tv_linceseno.setText("");
                }
                //删除按钮
                holder.img_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        delete();
                        // delete only builds and shows the dialog, and mPosition is read when
                        // confirm is tapped, so assigning it after the call still takes effect
                        // first.
                        setmPosition(position);
                    }
                });

                if (DataGolbal.getUserCarNum() != null && DataGolbal.getUserCarNum().equals(linceseno)) {
                    // 只在选中状态改变时刷新,否则每次绘制这一行都会再次刷新
                    boolean changed = !Boolean.TRUE.equals(states.put(String.valueOf(position), true));
                    holder.radioButton.setChecked(true);
                    setSelect(true);
                    if (changed) {
                        notifyDataSetChanged();
                    }
                } else {
                    states.put(String.valueOf(position), false);
                }

                holder.radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Clearing every stored flag first means the tapped row is the only entry
                        // this handler can leave true.
                        for (String key : states.keySet()) {
                            states.put(key, false);
                        }
                        states.put(String.valueOf(position), radio.isChecked());//不同Item对应一个状态
                        //一次只可以只选择一个车牌号
                        Truck trucks = listData.get(position);
                        // The plate is stored only when non-empty; the refresh then re-runs
                        // getView, which matches rows against the new global plate.
                        if (trucks.getLinseno() != null && !"".equals(trucks.getLinseno())) {
                            DataGolbal.setUserCarNum(trucks.getLinseno());
                            setSelect(true);
                        }
                        notifyDataSetChanged();//更新页面
                    }
                });

                boolean res;//表示当前位置的按钮是否选中
                // The null test comes first, which keeps the unboxing in the second test from
                // failing. A missing entry counts as unchecked and is stored as false.
                if (states.get(String.valueOf(position)) == null || states.get(String.valueOf(position)) == false) {
                    res = false;
                    states.put(String.valueOf(position), false);
                } else {
                    res = true;
                }
                holder.radioButton.setChecked(res);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tv_linceseno;
        TextView tv_phone_num;
        ImageView img_delete;
        RadioButton radioButton;
    }

    /**
     * 删除车辆
     */
    public void delete() {
        // The custom layout is inflated without a parent and installed as the dialog window's
        // content after show().
        View view = LayoutInflater.from(mContext).inflate(R.layout.back_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final AlertDialog dAlertDialog = builder.create();
        dAlertDialog.show();
        dAlertDialog.getWindow().setContentView(view);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView confirm = (TextView) view.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when confirm is tapped, then captured for the asynchronous
                // callback.
                int pos = getmPosition();
                String lString = listData.get(pos).getLinseno();
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("userId", DataGolbal.getLoginUserInfo().getUserId());
                params.put("commandId", 35);
                params.put("licenseno", lString);
                client.post("http://203.0.113.10:8080/Telematics/InitCode", params, new YbtRequestCallBack<String>() {
                    @Override
                    public void proSuccessData(JsonResult jsonResult) {
                        CustomToast.showToast(mContext, jsonResult.getDesc());
                        // Only the success code removes the item; the toast with the server's desc
                        // text, the refresh and the dismissal happen on either outcome.
                        if (RESPONSE_SUCCESS_0.equals(jsonResult.getCode())) {
                            listData.remove(pos);
                        }
                        notifyDataSetChanged();
                        dAlertDialog.dismiss();
                    }
                });
            }
        });
        TextView cancle = (TextView) view.findViewById(R.id.cancle);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dAlertDialog.dismiss();
            }
        });
        WindowManager.LayoutParams layoutParams = dAlertDialog.getWindow().getAttributes();
        // The width is fixed at 500 pixels and the height wraps the content.
        layoutParams.width = 500;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dAlertDialog.getWindow().setAttributes(layoutParams);
    }
}
