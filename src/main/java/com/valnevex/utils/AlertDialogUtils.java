/*
 * Builds a custom two-button confirmation dialog from dialog_layout, sized to 90% of the screen
 * width, that the back key cannot cancel. One lazily created instance keeps the last dialog in
 * dialogC and a single listener; getInstance does not use its context. Set the listener before
 * showing, because the button handlers read it when clicked. showDialog dismisses the dialog on
 * either button, while showDialogObject leaves dismissal to the caller and returns the Dialog.
 */
package com.valnevex.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.valnevex.R;

public class AlertDialogUtils {

	/**
	 * The button handlers in showDialog dismiss whatever this field holds when they are clicked,
	 * and each show call overwrites it.
	 */
	private Dialog dialogC = null;

	public static AlertDialogUtils instance;

	public static AlertDialogUtils getInstance(Context mContext) {
		if (instance == null) {
			instance = new AlertDialogUtils();
		}
		return instance;
	}

	/**
	 * Here left labels the confirm button and right labels the cancel button; for example,
	 * showDialog(ctx, "T", null, "No", "Yes", true) shows confirm "Yes" and cancel "No".
	 * showDialogObject takes the two labels in the opposite order and puts right on confirm.
	 */
	public void showDialog(Context context, String title, String desc, String right, String left, Boolean isShow) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_layout, null);
		TextView txtDialogTitle = (TextView) view.findViewById(R.id.txtDialogTitle);
		TextView txtDialogConfirm = (TextView) view.findViewById(R.id.txtDialogConfirm);
		TextView txtDialogCancel = (TextView) view.findViewById(R.id.txtDialogCancel);
		TextView txtDialogDesc = (TextView) view.findViewById(R.id.txtDialogDesc);
		View v_desc = (View) view.findViewById(R.id.v_desc);
		
		// isShow only controls whether the title is visible; the title text is set either way.
		if (isShow) {
			txtDialogTitle.setVisibility(View.VISIBLE);
		} else {
			txtDialogTitle.setVisibility(View.GONE);
		}
		
		// Either the description text or the v_desc view is visible, never both; v_desc takes its
		// place when desc fails the NotNull check.
		if (NotNull.isNotNull(desc)) {
			txtDialogDesc.setVisibility(View.VISIBLE);
			v_desc.setVisibility(View.GONE);
		} else {
			txtDialogDesc.setVisibility(View.GONE);
			v_desc.setVisibility(View.VISIBLE);
		}
		txtDialogTitle.setText(title);
		txtDialogConfirm.setText(left);
		txtDialogCancel.setText(right);
		txtDialogDesc.setText(desc);
		
		txtDialogConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogC.dismiss();
				if (NotNull.isNotNull(mAlertDialogUtilsInterface)) {
					mAlertDialogUtilsInterface.dialogConfirm();
				}
			}
		});

		txtDialogCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogC.dismiss();
				if (NotNull.isNotNull(mAlertDialogUtilsInterface)) {
					mAlertDialogUtilsInterface.dialogCancel();
				}
			}
		});

		dialogC = new Dialog(context, R.style.AlertDialog);
		dialogC.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogC.setContentView(view);
		dialogC.show();

		// The layout is set after show(), and the width is 0.9 of the screen width, so a 1080 px
		// screen gives a 972 px dialog.
		dialogC.getWindow()
				.setLayout(
						(int) (ScreenUtils.getScreenWidth(context) * 0.9),
						LayoutParams.WRAP_CONTENT);
		// Once the dialog is not cancelable, only the two buttons can close it.
		dialogC.setCancelable(false);
	}

	public Dialog showDialogObject(Context context, String title, String desc, String left, String right, Boolean isShow) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_layout, null);
		TextView txtDialogTitle = (TextView) view.findViewById(R.id.txtDialogTitle);
		TextView txtDialogConfirm = (TextView) view.findViewById(R.id.txtDialogConfirm);
		TextView txtDialogCancel = (TextView) view.findViewById(R.id.txtDialogCancel);
		TextView txtDialogDesc = (TextView) view.findViewById(R.id.txtDialogDesc);
		View v_desc = (View) view.findViewById(R.id.v_desc);
		
		if (isShow) {
			txtDialogTitle.setVisibility(View.VISIBLE);
		} else {
			txtDialogTitle.setVisibility(View.GONE);
		}
		if (NotNull.isNotNull(desc)) {
			txtDialogDesc.setVisibility(View.VISIBLE);
			v_desc.setVisibility(View.GONE);
		} else {
			txtDialogDesc.setVisibility(View.GONE);
			v_desc.setVisibility(View.VISIBLE);
		}
		txtDialogTitle.setText(title);
		txtDialogConfirm.setText(right);
		txtDialogCancel.setText(left);
		txtDialogDesc.setText(desc);
		
		// These handlers do not dismiss the dialog, so the caller must dismiss the returned
		// Dialog, usually from the listener callbacks.
		txtDialogConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NotNull.isNotNull(mAlertDialogUtilsInterface)) {
					mAlertDialogUtilsInterface.dialogConfirm();
				}
			}
		});

		txtDialogCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NotNull.isNotNull(mAlertDialogUtilsInterface)) {
					mAlertDialogUtilsInterface.dialogCancel();
				}
			}
		});
		
		dialogC = new Dialog(context, R.style.AlertDialog);
		dialogC.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogC.setContentView(view);
		dialogC.show();

		dialogC.getWindow().setLayout((int) (ScreenUtils.getScreenWidth(context) * 0.9), LayoutParams.WRAP_CONTENT);
		dialogC.setCancelable(false);
		return dialogC;
	}
	
	
	/**
	 * A single listener is shared by both show methods, and each set call replaces it.
	 */
	private AlertDialogUtilsInterface mAlertDialogUtilsInterface;
	/**
	 * 接口
	 * 
	 */
	
	public interface AlertDialogUtilsInterface {
		public void dialogConfirm();
		
		public void dialogCancel();
	}
	
	public void setAlertDialogUtilsInterface(AlertDialogUtilsInterface mAlertDialogUtilsInterface) {
		this.mAlertDialogUtilsInterface = mAlertDialogUtilsInterface;
	}
}
