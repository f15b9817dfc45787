/*
 * Row of up to ten dot images. setDotsAmount shows the first N dots and hides the whole row when
 * there is at most one. setSelected enlarges one dot to 1.5 times its size after resetting all
 * dots to normal scale. The dots array exists only after view binding, so both public methods need
 * the views bound first.
 */
package com.garrolia.kniffel.live.nearbyChallenges.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.challenges_dots)
public class ChallengesDots extends RelativeLayout {
	
	public ChallengesDots(Context context) {
		super(context);
	}

	public ChallengesDots(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@ViewById	ImageView dot1, dot2, dot3, dot4, dot5, dot6, dot7, dot8, dot9, dot10;
	/**
	 * Holds dot1 to dot10 in order, so index 0 is dot1; filled in afterViews.
	 */
	ImageView[] dots;

	@AfterViews
	void afterViews() {
		dots = new ImageView[] {dot1, dot2, dot3, dot4, dot5, dot6, dot7, dot8, dot9, dot10};
	}
	
	private void clearDotsVisibility() {
		for (ImageView i: dots)
			i.setVisibility(View.GONE);
	}
	private void clearDotsScale() {
		for (ImageView i: dots) {
			// Duration 0 makes the reset to scale 1 take effect immediately, undoing any earlier
			// enlargement.
			i.animate().setDuration(0);
			i.animate().scaleX(1);
			i.animate().scaleY(1);
		}
	}

	public void setDotsAmount(int amount) {
		clearDotsVisibility();
		clearDotsScale();
		// Example: amount 3 shows dots 0 to 2 and keeps the row visible, while 1 or 0 makes the
		// row INVISIBLE, which keeps its space. amount must not exceed 10, the array length.
		if (amount>1) {
			setVisibility(View.VISIBLE);
			for (int i=0;i<amount;i++)
				dots[i].setVisibility(View.VISIBLE);
		} else
			setVisibility(View.INVISIBLE);
	}

	public void setSelected(int i) {
		clearDotsScale();
		// i is zero-based and must be below 10; after the reset above, this dot grows to 1.5 over
		// 100 ms.
		dots[i].animate().setDuration(100);
		dots[i].animate().scaleX(1.5f);
		dots[i].animate().scaleY(1.5f);
	}

}
