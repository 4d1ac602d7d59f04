/*
 * Clips the ImageView's drawing to a circle centered in the view with radius half the shorter
 * side; a 200x100 view shows radius 50 centered at (100, 50).
 */
package com.valnevex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把ImageView的绘制裁成圆形
 */
public class CircularImage extends ImageView {

	private Path mPath = new Path();

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		mPath.reset();
		mPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
		// Save and restore keep the clip from affecting later drawing on the same canvas.
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
