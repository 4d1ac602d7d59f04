/*
 * Dialog wrapping a DatePicker set to the given date. Confirm reports the picker's current year,
 * month and day through the callback but does not dismiss, while cancel dismisses.
 */
package com.valnevex.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

import com.valnevex.R;

/**
 * 滚轮样式的日期选择对话框
 * hiddenField：-1 显示年月日，2 隐藏日
 */
public class CustomPickerDialog extends Dialog {

	private DatePicker mDatePicker;
	private OnDateSetListener mOnDateSetListener;

	public CustomPickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth, int hiddenField) {
		super(context);
		mOnDateSetListener = callBack;
		setContentView(R.layout.custom_picker_dialog);
		mDatePicker = (DatePicker) findViewById(R.id.custom_picker_date);
		mDatePicker.init(year, monthOfYear, dayOfMonth, null);
		// Only the value 2 hides anything; any other value leaves all three fields shown.
		if (hiddenField == 2) {
			//隐藏日
			View day = mDatePicker.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
			if (day != null) {
				day.setVisibility(View.GONE);
			}
		}
		findViewById(R.id.custom_picker_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// clearFocus commits any text typed into a spinner, so the getters read the edited
				// value.
				mDatePicker.clearFocus();
				mOnDateSetListener.onDateSet(mDatePicker, mDatePicker.getYear(), mDatePicker.getMonth(),
						mDatePicker.getDayOfMonth());
			}
		});
		findViewById(R.id.custom_picker_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void showDialog() {
		show();
	}

	public DatePicker getDatePicker() {
		return mDatePicker;
	}

	public interface OnDateSetListener {
		void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
	}
}
