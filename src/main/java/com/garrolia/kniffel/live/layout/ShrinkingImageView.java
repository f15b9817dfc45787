/*
 * An ImageView that draws its image inset by 20 pixels on every side while pressed or focused, so
 * the image appears to shrink under the finger. It also passes touch down and up events to an
 * optional listener. The constructor builds the state drawable from the XML src attribute, and
 * setImageResource rebuilds it from a resource id.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ShrinkingImageView extends ImageView{

	public interface ShrinkingImageViewListener {
		void onTouch(boolean isPressedDown);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (shrinkingImageViewListener != null) {
			// Only ACTION_DOWN and ACTION_UP reach the listener; moves and cancels do not. super
			// still handles every event, so the pressed state that selects the inset image keeps
			// working.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				shrinkingImageViewListener.onTouch(true);
			}
			else if (event.getAction() == MotionEvent.ACTION_UP) {
				shrinkingImageViewListener.onTouch(false);
			}
		}
		return super.onTouchEvent(event);
	}

	ShrinkingImageViewListener shrinkingImageViewListener;

	public void setShrinkingImageViewListener(ShrinkingImageViewListener shrinkingImageViewListener) {
		this.shrinkingImageViewListener = shrinkingImageViewListener;
	}

	public ShrinkingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		        
		int[] at = {android.R.attr.background,android.R.attr.src};
		TypedArray ta = context.obtainStyledAttributes(attrs, at);
		// Index 1 is src because of its position in the at array.
		Drawable up = ta.getDrawable(1);

		// pressed/focused state shows the image shrunk by an inset
	    LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] { up });
	    // Insets are in pixels: in a 100 by 100 view the pressed image is drawn in the middle 60
	    // by 60.
	    layerDrawable.setLayerInset(0, 20, 20, 20, 20);

	    StateListDrawable stateListDrawable = new StateListDrawable();
	    stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, layerDrawable);
	    stateListDrawable.addState(new int[] { android.R.attr.state_focused }, layerDrawable);
	    // StateListDrawable uses the first entry that matches, and an empty state set matches any
	    // state, so this fallback must come after the pressed and focused entries.
	    stateListDrawable.addState(new int[] { }, up);
	    this.setImageDrawable(stateListDrawable);
	}
	
	public void setImageResource(int smallRes) {
		Drawable up = getResources().getDrawable(smallRes);
		
	    LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] { up });
	    layerDrawable.setLayerInset(0, 20, 20, 20, 20);

	    StateListDrawable stateListDrawable = new StateListDrawable();
	    stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, layerDrawable);
	    stateListDrawable.addState(new int[] { android.R.attr.state_focused }, layerDrawable);
	    stateListDrawable.addState(new int[] { }, up);
	    this.setImageDrawable(stateListDrawable);
	}
	

}
