/*
 * Draws a gray full ring and, over it, an orange arc running clockwise from the top for used over
 * total. setTotalProgress only stores the numbers, and startDraw asks for the redraw.
 */
package com.pelvoto.dc.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring whose arc shows used over total.
 */
public class CircleProgress extends View {
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();
	private int mTotal;
	private int mUsed;

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
	}

	public void setTotalProgress(int total, int used) {
		mTotal = total;
		mUsed = used;
	}

	public void startDraw() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is a twelfth of the width and the ring is inset by it, so a 120 px view gets
		// a 10 px ring.
		float stroke = getWidth() / 12f;
		mPaint.setStrokeWidth(stroke);
		mRect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		mPaint.setColor(Color.LTGRAY);
		canvas.drawArc(mRect, 0, 360, false, mPaint);
		// With a total of 0 only the gray ring shows, since the sweep would divide by zero.
		if (mTotal > 0) {
			mPaint.setColor(Color.rgb(0xff, 0x8c, 0x00));
			// -90 starts the arc at twelve o'clock; used 3 of a total of 4 sweeps 270 degrees.
			canvas.drawArc(mRect, -90, 360f * mUsed / mTotal, false, mPaint);
		}
	}
}
