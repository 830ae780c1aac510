/*
 * Draws a fixed icon drawable over the ImageView, rotated 30 degrees, halved in size and shifted
 * 250 pixels down, with anti-aliasing and bitmap filtering. Each constructor repeats the same
 * paint, matrix and bitmap setup.
 */
package com.belrolix.belrolix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belrolix.belrolix.R;

/**
 * 绘制旋转并缩小后的图标
 *
 */
public class RoundCornerImageView extends ImageView {

	/**
	 * 画笔
	 */
	private Paint mPaint = new Paint();
	private Matrix matrix=new Matrix();
	private PaintFlagsDrawFilter pfd;
	private Bitmap bmp;

	public RoundCornerImageView(Context context) {
		super(context);
		// A filter with 0 clear flags only adds anti-aliasing and bitmap filtering to the paints
		// used while it is set on the canvas.
		pfd = new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		mPaint.setAntiAlias(true);
		matrix.setRotate(30);
		// postScale applies after the rotation: bitmap point (100, 0) rotates to about (86.6, 50),
		// then scales to (43.3, 25), and the canvas shift at draw time moves it to (43.3, 275).
		matrix.postScale(0.5f, 0.5f);
		bmp = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pfd = new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		mPaint.setAntiAlias(true);
		matrix.setRotate(30);
		matrix.postScale(0.5f, 0.5f);
		bmp = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon);

	}

	public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		pfd = new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		mPaint.setAntiAlias(true);
		matrix.setRotate(30);
		matrix.postScale(0.5f, 0.5f);
		bmp = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon);
	}
	@Override
	public void dispatchDraw(Canvas canvas) {
		canvas.translate(0, 250);
		canvas.setDrawFilter(pfd);// 抗锯齿
		canvas.drawBitmap(bmp, matrix, mPaint);
		
	}
}
