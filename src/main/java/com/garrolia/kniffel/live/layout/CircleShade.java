/*
 * Fills a slice of a circle that grows clockwise from twelve o'clock, in a colour chosen by the
 * current skin. onSizeChanged builds the clip circle, the paint and a fresh slice path, and fills
 * in the slice only if a percentage is already set. setPercentOfShade only stores the value, so it
 * must be called before the view is sized for the slice to appear. onDraw refreshes the colour if
 * the skin has changed, then clips to the circle and fills the slice.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.SkinManager;

public class CircleShade extends View {

	Path path;
	Path path2;
	
	int width;
	int height;
	
	float percent;
	
	Paint paint;
	
	// skin the paint colour was chosen for, to refresh it when the skin changes
	private int currentSkin;
	
	public CircleShade(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CircleShade(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleShade(Context context) {
		super(context);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		path = new Path();
		
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(2);

		// Skin 1 selects the green inactive colour; any other value selects the default one.
		currentSkin = SkinManager.getCurrentSkin();
		if(currentSkin == 1) {
			paint.setColor(getResources().getColor(R.color.innactive_player_color_green));
		}	else {
			paint.setColor(getResources().getColor(R.color.innactive_player_color));	
		}
		
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setAntiAlias(true);
		path.addCircle(w / 2, h / 2, h / 2, Path.Direction.CW);
		
		path2 = new Path();
		
		width = w;
		height = h;
		
		if(percent > 0) {
			setShade();
		}
	}

	public void setPercentOfShade(float percent) {
		this.percent = percent;
	}
	
	// builds a pie slice clockwise from top centre, covering percent of the bounding box outline
	private void setShade() {
		
		if(percent <= 0 || percent > 100) {
			return;
		}
		
		path2.moveTo(width / 2, height / 2);
		
		path2.lineTo(width / 2, 0);
		
		// The rectangle's outline is split starting from top centre: the right half of the top
		// edge is 12.5 percent, each side 25, and the left half of the top edge the last 12.5.
		// With a 100 by 100 view and percent 25, the second branch gives y = (25 - 12.5) * 100 /
		// 25 * 100 / 100 = 50, so the slice ends at the middle of the right edge, a quarter circle
		// after clipping. Percent 100 brings x back to 50, closing the full circle.
		if(percent <= 12.5f) {
			
			path2.lineTo((width / 2) + (((width / 2) * (percent * 100 / 12.5f)) / 100), 0);		
		}
		else if(percent <= 37.5f) {
		
			path2.lineTo(width, 0);
			path2.lineTo(width, ((percent - 12.5f) * 100 / 25f) * height / 100);			
		}
		else if(percent <= 62.5f) {
		
			path2.lineTo(width, 0);
			path2.lineTo(width, height);
			path2.lineTo(width - (width * ((percent - 37.5f) * 100 / 25)) / 100, height);		
		}
		else if(percent <= 87.5f) {
		
			path2.lineTo(width, 0);
			path2.lineTo(width, height);			
			path2.lineTo(0, height);
			path2.lineTo(0, height - (height * ((percent - 62.5f) * 100 / 25)) / 100);						
		}
		else if(percent <= 100) {
			
			path2.lineTo(width, 0);
			path2.lineTo(width, height);			
			path2.lineTo(0, height);
			path2.lineTo(0, 0);
			path2.lineTo((width * ((percent - 87.5f) * 100 / 25)) / 100, 0);
		}
	
		path2.lineTo(width / 2, height / 2);
		path2.close();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		if(currentSkin != SkinManager.getCurrentSkin()) {
			currentSkin = SkinManager.getCurrentSkin();
			if(currentSkin == 1) {
				paint.setColor(getResources().getColor(R.color.innactive_player_color_green));
			}	else {
				paint.setColor(getResources().getColor(R.color.innactive_player_color));	
			}			
		}
		
		if(canvas != null && path != null && path2 != null && paint != null) {
			// Clipping trims off the rectangle corners the slice reaches, leaving a circular
			// sector.
			canvas.clipPath(path);
			canvas.drawPath(path2, paint);
		}
	}
}
