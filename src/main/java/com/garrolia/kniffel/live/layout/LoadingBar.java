/*
 * Draws an endlessly scrolling strip texture behind a frame. Each onDraw draws the strips at
 * offset x, advances x by 10, wraps it after one strip width, and invalidates the view, so drawing
 * repeats every frame. Three copies placed one strip width apart leave no gap while the offset
 * moves.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.garrolia.kniffel.live.R;

public class LoadingBar extends View {

	private Bitmap frame, strips;
	private BitmapFactory.Options options;
	private Paint paint;
	private int stripsWidth, x;
	private int gameScreenWidth = 0;
	private int gameScreenHeight = 0;
	
	public LoadingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initGraphics();
	}

	public LoadingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGraphics();
	}

	public LoadingBar(Context context) {
		super(context);
		initGraphics();
	}

	private void initGraphics(){
		options = new BitmapFactory.Options();
		options.inPurgeable = true;
		// inScaled false decodes at the resource's pixel size without density scaling.
		options.inScaled = false;

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

		frame = BitmapFactory.decodeResource(getResources(), R.drawable.loading_bar_frame, options);
		strips = BitmapFactory.decodeResource(getResources(), R.drawable.loading_bar_strips, options);		
	}

	@Override
	protected void onSizeChanged (int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		gameScreenWidth = w;
		gameScreenHeight = h;
		// Both bitmaps are stretched to the view size, so stripsWidth equals the view width.
		frame = Bitmap.createScaledBitmap(frame, w, h, true);
		strips = Bitmap.createScaledBitmap(strips, gameScreenWidth, gameScreenHeight, true);		
		stripsWidth = strips.getWidth();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int padding = 30;
		canvas.save();
		// 30 px is kept clear on the left and right so the strips stay inside the frame.
		canvas.clipRect(padding , 0, canvas.getWidth()-padding, canvas.getHeight());		
		// With stripsWidth 300 and x 120, the copies sit at -180, 120 and 420.
		canvas.drawBitmap(strips, x-stripsWidth, 0, paint);
		canvas.drawBitmap(strips, x, 0,paint);
		canvas.drawBitmap(strips, x+stripsWidth, 0, paint);			
		canvas.restore();
		canvas.drawBitmap(frame, 0, 0, paint);
		x+=10;		
		if(x > stripsWidth ){
			x = 0;
		}
		// Invalidating from onDraw keeps requesting the next frame for as long as the view is
		// drawn.
		invalidate();		
	}
}
