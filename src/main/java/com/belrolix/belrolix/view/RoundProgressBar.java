/*
 * Draws a ring sized to the view's shorter side: a full base circle, then an arc whose sweep is
 * progress over max of 360 degrees. setProgress may run on any thread and schedules the redraw;
 * onDraw reads both fields when it runs.
 */
package com.belrolix.belrolix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条: 灰色底环上画出进度的弧，从正上方顺时针开始
 */
public class RoundProgressBar extends View {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mOval = new RectF();
	private int max = 100;
	private int progress;

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		// The stroke is a fifteenth of the shorter side, and the radius is pulled in by half a
		// stroke so the outer edge touches the bounds. For example, a 150px view gives a 10px
		// stroke and a 70px radius.
		float strokeWidth = size / 15;
		float radius = size / 2 - strokeWidth / 2;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(strokeWidth);
		// 底环
		mPaint.setColor(0xFFE5E5E5);
		canvas.drawCircle(cx, cy, radius, mPaint);
		// 进度
		mPaint.setColor(0xFFFF7F24);
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// Because 360f comes first, the sweep is computed in float: progress 25 of max 100 sweeps
		// 90 degrees.
		canvas.drawArc(mOval, -90, 360f * progress / max, false, mPaint);
	}

	public synchronized void setMax(int max) {
		this.max = max;
	}

	/**
	 * 设置进度，可以在子线程调用
	 */
	public synchronized void setProgress(int progress) {
		// Values above max are stored as max. postInvalidate may be called off the UI thread.
		this.progress = Math.min(progress, max);
		postInvalidate();
	}
}
