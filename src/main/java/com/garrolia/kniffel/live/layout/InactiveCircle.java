/*
 * An ImageView that clips its image to a pie-like wedge swept clockwise from the top centre, sized
 * by a percentage. setPercentOfShade stores the value and rebuilds the path only once
 * onSizeChanged has created it and recorded the size. onDraw then clips to whatever path exists.
 * setShade traces from the centre to the top middle and then along the view's rectangular border.
 * The first 12.5 units cover the right half of the top edge, each next 25 covers one whole edge,
 * and the last 12.5 cover the left half of the top edge.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

public class InactiveCircle extends ImageView {

	/**
	 * Expected in the range above 10 up to 100. Values outside it leave the path empty.
	 */
	float percent;
	/**
	 * Null until the first onSizeChanged, so setPercentOfShade before layout only stores the
	 * value.
	 */
	Path path2;
	int width;
	int height;
	
	public InactiveCircle(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	public InactiveCircle(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public InactiveCircle(final Context context) {
		super(context);
	}

	/**
	 * Reset before setShade, because setShade only appends segments and would otherwise add to the
	 * old wedge.
	 */
	public void setPercentOfShade(float p){
		percent = p;
		if (path2 != null) {
			path2.reset();
			setShade();
		}
		invalidate();
	}

	private void setShade() {
		if (percent <= 10){
			return;
		}
		if (percent > 100){
			return;
		}
		// width/2 is integer division, so a width of 101 gives a centre x of 50.
		path2.moveTo(width/2, height/2);
		path2.lineTo(width/2, 0);
		float w = width/2;
		float h = height/2;
		if (percent <= 12.5f){
			// The *100 and /100 cancel. With width 100 and percent 11: 50 + 50*11/12.5 = 50 + 44 =
			// 94. At 12.5 it reaches the corner at 100.
			w = width/2 + (width/2*percent*100/12.5f)/100;
			path2.lineTo(w, 0);
		} else if (percent <= 37.5f){
			path2.lineTo(width, 0);
			// Width 100, height 100, percent 25 gives h = 100*12.5/25 = 50, so the wedge runs
			// centre, (50,0), (100,0), (100,50), then back to centre.
			h = (height*(percent - 12.5f)*100/25f)/100;
			path2.lineTo(width, h);
		} else if (percent <= 62.5f){
			path2.lineTo(width, 0);
			path2.lineTo(width, height);
			// Runs right to left along the bottom edge. At percent 50 with width 100, w = 100 - 50
			// = 50.
			w = width - (width*(percent - 37.5f)*100/25f)/100;
			path2.lineTo(w, height);
		} else if (percent <= 87.5f){
			path2.lineTo(width, 0);
			path2.lineTo(width, height);
			path2.lineTo(0, height);
			// Climbs the left edge from the bottom. At percent 75 with height 100, h = 50.
			h = height - (height*(percent - 62.5f)*100/25f)/100;
			path2.lineTo(0, h);
		} else if (percent <= 100f){
			path2.lineTo(width, 0);
			path2.lineTo(width, height);
			path2.lineTo(0, height);
			path2.lineTo(0, 0);
			// Closes the loop on the left half of the top edge. At percent 100 with width 100, w =
			// 50, which meets the starting top-middle point.
			w = (width*(percent - 87.5f)*100/25f)/100;
			path2.lineTo(w, 0);
		}
		path2.lineTo(width/2, height/2);
		path2.close();			
	}

	@Override
	protected void onSizeChanged (int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A fresh path for every size, because all coordinates depend on width and height.
		path2 = new Path();
		width = w;
		height = h;
		if (percent > 0){
			path2.reset();
			setShade();
		}
		invalidate();
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		if (canvas != null && path2 != null) {
			// The clip is applied before super.onDraw, so the image itself is limited to the
			// wedge.
			canvas.clipPath(path2);
		}		
		super.onDraw(canvas);
	}

}
