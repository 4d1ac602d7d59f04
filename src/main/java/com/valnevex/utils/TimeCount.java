/*
 * Countdown that shows the whole seconds left on a button; when it ends or is stopped early, it
 * restores the finish text and enables the button.
 */
package com.valnevex.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮的倒计时:创建时按钮不可点,倒计时结束或setViewProperty后恢复
 */
public class TimeCount extends CountDownTimer {

	private Button mButton;
	private String mFinishText;

	/**
	 * @param isDisable 为true时倒计时期间按钮不可点
	 */
	public TimeCount(long millisInFuture, long countDownInterval, Button button, String finishText, boolean isDisable) {
		super(millisInFuture, countDownInterval);
		mButton = button;
		mFinishText = finishText;
		mButton.setEnabled(!isDisable);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division floors: 59999 ms left shows 59 seconds.
		mButton.setText(millisUntilFinished / 1000 + "秒");
	}

	@Override
	public void onFinish() {
		setViewProperty();
	}

	/**
	 * 恢复按钮
	 */
	public void setViewProperty() {
		// When called early, cancel stops further ticks; after onFinish it has no effect.
		cancel();
		mButton.setText(mFinishText);
		mButton.setEnabled(true);
	}
}
