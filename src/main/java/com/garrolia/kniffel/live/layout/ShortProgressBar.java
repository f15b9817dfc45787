/*
 * A ChallengeProgressBar with a fixed two-color gradient taken from the battle club color
 * resources, and a LEVEL_WIDTH of 100 unless setBarWidth assigns another width.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.garrolia.kniffel.live.R;

public class ShortProgressBar extends ChallengeProgressBar {


		public void setBarWidth(int width) {
			LEVEL_WIDTH = width;
		}
		
	public ShortProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		int[] gradientColors = new int[]{
				getResources().getColor(R.color.battle_club_gradient_top_color),
				getResources().getColor(R.color.battle_club_gradient_bottom_color)
		};
		
		setGradientColors(gradientColors);	
		LEVEL_WIDTH =100;

	}
	
	
	

}
