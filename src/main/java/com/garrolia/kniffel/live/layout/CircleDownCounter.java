/*
 * Draws a white ring segment that covers percent of a full turn clockwise from the top, and keeps
 * redrawing every frame. updatePercent only stores the value; because onDraw always ends with
 * invalidate, the next frame shows it.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

public class CircleDownCounter extends View {

	int canvasWidth = 0;
	int canvasHeight = 0;
	/**
	 * Percent of the ring to fill, normally 0 to 100; starts full.
	 */
	private float percent = 100;

	RectF oval;
	Matrix matrix;
	BitmapFactory.Options options;
	Paint paint;
	Paint cutoffPaint;
	Path circlePath;

	public CircleDownCounter(Context context, AttributeSet attrs) {
		super(context, attrs);

		options = new BitmapFactory.Options();
		options.inPurgeable = true;

		matrix = new Matrix();
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

		cutoffPaint = new Paint();
		cutoffPaint.setColor(Color.WHITE);
		cutoffPaint.setAntiAlias(true);
		cutoffPaint.setFilterBitmap(true);

		circlePath = new Path();
		oval = new RectF();
	}
	
	public void updatePercent(float percent) {
		this.percent = percent;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		canvasWidth = w;
		canvasHeight = h;
		startTime = System.currentTimeMillis();
	}

	long startTime;
	final static float RPM = 5f;
	static float degrees;

	@Override
	protected void onDraw(Canvas canvas) {
		
		degrees += RPM;
		// Converts percent to degrees: 25 gives a sweep of 90.
		drawArc(canvas, canvasWidth / 2f, canvasHeight / 2f, percent * 360 / 100);
		
		// Requests the next frame unconditionally.
		invalidate();
	}

	private void drawArc(Canvas canvas, float x, float y, float sweep) {

		// Rotating by -90 about the centre moves angle 0 from the right to the top, and the 0.85
		// scale about the view centre shrinks everything inward; setMatrix replaces the canvas
		// matrix rather than adding to it.
		matrix.setRotate(-90, x, y);
		matrix.postScale(0.85f, 0.85f,canvasWidth / 2f, canvasHeight / 2f);
		canvas.setMatrix(matrix);


		circlePath.reset();
		circlePath.addCircle(x, y, canvasWidth * 0.45f, Path.Direction.CCW);
		
		// Removes an inner disc of radius 0.45*width so only a ring remains; e.g. width 200 leaves
		// the band from radius 90 out to the oval edge at 100, before the 0.85 scale.
		canvas.clipPath(circlePath, Region.Op.DIFFERENCE);
		oval.set(0, 0, canvasWidth, canvasHeight);
		// Starts at sweep degrees and goes back by the same amount, so the slice covers 0 to
		// sweep; only its ring part survives the clip.
		canvas.drawArc(oval,sweep,-sweep, true, cutoffPaint);
	}
}
