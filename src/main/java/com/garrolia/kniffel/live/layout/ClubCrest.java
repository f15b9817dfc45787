/*
 * Shows a club crest as a background image and a foreground image, chosen by indexes read from a
 * semicolon-separated pattern. Patterns it cannot decode fall back to a default crest, and null
 * falls back to a no-club image. The two ImageView fields are bound by ClubCrest_ after its layout
 * is inflated, so the setters work only after that. While the view is clickable, a touch listener
 * enlarges the padding during a press as feedback, then restores the padding captured at
 * construction.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.SkinManager;

public class ClubCrest extends RelativeLayout {

	/**
	 * Only patterns whose first field parses to this number are decoded; any other version falls
	 * back to the default crest.
	 */
	public static final int CREST_VERSION = 1;

	ImageView crestBackground;

	ImageView crestForeground;

	private boolean isClickable;

	long lastClick;

	/**
	 * On ACTION_DOWN and ACTION_MOVE each padding is doubled, or set to 15 where it was zero, so
	 * padding 10,0,10,0 becomes 20,15,20,15 while pressed; any other action restores the stored
	 * padding.
	 */
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			final int action=event.getAction();
			if(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE ){
				setPadding(leftPadding>0?leftPadding*2:15, topPadding>0?topPadding*2:15, rightPadding>0?rightPadding*2:15, bottomPadding>0?bottomPadding*2:15);
				invalidate();
			}else {
				setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
				invalidate();
			}
			// Returning false leaves the event unconsumed, so the view's own click handling still
			// runs.
			return false;
		}
	};

	
	/**
	 * A pattern's background index is a position in this array, so 0 to 14 are valid and
	 * reordering entries changes which image a stored pattern shows.
	 */
	public static int[] getCrestBackgroundList() {
		int[] crestBackgroundList = new int[] { R.drawable.crest_background_00, R.drawable.crest_background_01,
				R.drawable.crest_background_02, R.drawable.crest_background_03, R.drawable.crest_background_04,
				R.drawable.crest_background_05, R.drawable.crest_background_06, R.drawable.crest_background_07,
				R.drawable.crest_background_08, R.drawable.crest_background_09, R.drawable.crest_background_10,
				R.drawable.crest_background_11, R.drawable.crest_background_12, R.drawable.crest_background_13,
				R.drawable.crest_background_14 };
		return crestBackgroundList;
	}

	public static int[] getCrestForegroundList() {
		int[] crestForegroundList = new int[] { R.drawable.crest_foreground_00, R.drawable.crest_foreground_01,
				R.drawable.crest_foreground_02, R.drawable.crest_foreground_03, R.drawable.crest_foreground_04,
				R.drawable.crest_foreground_05, R.drawable.crest_foreground_06, R.drawable.crest_foreground_07,
				R.drawable.crest_foreground_08, R.drawable.crest_foreground_09, R.drawable.crest_foreground_10,
				R.drawable.crest_foreground_11, R.drawable.crest_foreground_12, R.drawable.crest_foreground_13,
				R.drawable.crest_foreground_14, R.drawable.crest_foreground_15, R.drawable.crest_foreground_16,
				R.drawable.crest_foreground_17, R.drawable.crest_foreground_18, R.drawable.crest_foreground_19,
				R.drawable.crest_foreground_20, R.drawable.crest_foreground_21, R.drawable.crest_foreground_22,
				R.drawable.crest_foreground_23 };
		return crestForegroundList;
	}


	
	
	public ClubCrest(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// Goes through the override below, which also detaches the press-feedback touch listener.
		setClickable(false);
	}

	public ClubCrest(Context context) {
		super(context);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	
	// Pattern format: "version;backgroundIndex;foregroundIndex"
	public void setCrestFromPattern(String crestPattern) {
		if (crestPattern == null) {
			setNoClub();
			return;
		}
		// For example "1;3;7" splits into version 1, background index 3 and foreground index 7.
		String[] crestPatternArray = crestPattern.split(";");
		// An empty or non-numeric first field shows the default crest.
		int version;
		try {
			version = Integer.parseInt(crestPatternArray[0]);
		} catch (NumberFormatException e) {
			showDefaultCrest();
			return;
		}
		if (version == CREST_VERSION) {
			// A missing field, a non-numeric index or an index outside either array throws here
			// and shows the default crest; if only the foreground lookup fails, the background set
			// a moment earlier is replaced too.
			try {
				int background = Integer.parseInt(crestPatternArray[1]);
				int foreground = Integer.parseInt(crestPatternArray[2]);
				setCrestBackground(getCrestBackgroundList()[background]);
				setCrestForeground(getCrestForegroundList()[foreground]);
			} catch (Exception e) {
				showDefaultCrest();
			}
		} else {
			showDefaultCrest();
		}
	}

	public void setCrestForeground(int resourceId) {
		crestForeground.setVisibility(View.VISIBLE);
		crestForeground.setImageResource(resourceId);
	}

	public void setCrestBackground(int resourceId) {
		crestBackground.setVisibility(View.VISIBLE);
		crestBackground.setImageResource(resourceId);
	}

	private void showDefaultCrest() {
		crestForeground.setVisibility(View.GONE);
		crestBackground.setImageResource(R.drawable.crest_default);
	}

	public void setNoClub() {
		crestForeground.setVisibility(View.GONE);
		crestBackground.setVisibility(View.VISIBLE);
		crestBackground.setImageResource(SkinManager.getResource(R.drawable.crest_noclub));
	}

	/**
	 * Returns true only when clickable and more than 2000 ms have passed since the last accepted
	 * call, which becomes the new reference time.
	 */
	private boolean allowClick() {
		if(!isClickable)
			return false; 
		long time = System.currentTimeMillis();
		if (time - lastClick > 2000) {
			lastClick = time;
			return true;
		}
		return false;
	}

	/**
	 * Field initializers run after the RelativeLayout constructor, so these hold the padding from
	 * XML attributes, and the touch listener's setPadding calls never change them.
	 */
	private int 
	leftPadding = getPaddingLeft(), 
	topPadding = getPaddingTop(), 
	bottomPadding = getPaddingBottom(), 
	rightPadding = getPaddingRight();
	
	@Override
	public void setClickable(boolean isClickable) {
		super.setClickable(isClickable);
		this.isClickable=isClickable;
		if(isClickable){
			setOnTouchListener(onTouchListener);
		}else{
			setOnTouchListener(null);
		}
		
	}
	
	
}
