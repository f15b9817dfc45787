package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView shown as a circle: the image and the background are clipped to the largest circle
 * that fits the view's content area (used for avatars).
 */
public class CircleImageView extends ImageView {

	private final Path clipPath = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float contentWidth = w - getPaddingLeft() - getPaddingRight();
		float contentHeight = h - getPaddingTop() - getPaddingBottom();
		clipPath.reset();
		if (contentWidth > 0 && contentHeight > 0)
			clipPath.addCircle(left + contentWidth / 2f, top + contentHeight / 2f, Math.min(contentWidth, contentHeight) / 2f, Path.Direction.CW);
	}

	@Override
	public void draw(Canvas canvas) {
		// Before the first layout the path is empty and the view is drawn unclipped.
		if (clipPath.isEmpty()) {
			super.draw(canvas);
			return;
		}
		int saveCount = canvas.save();
		canvas.clipPath(clipPath);
		super.draw(canvas);
		canvas.restoreToCount(saveCount);
	}
}
