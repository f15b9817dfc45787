/*
 * Draws one row of an achievement list with a name, an icon and up to three stars, and opens or
 * closes a separate AchievementDesc panel when tapped. The caller wires it through setters:
 * setMainActivity for the tap sound, setDescriptionLayout for the panel, and optionally a
 * LastCellListener. The child view fields are bound by AchievementCell_ after it inflates the row
 * layout.
 */
package com.garrolia.kniffel.live.achivements;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;

public class AchievementCell extends RelativeLayout implements android.view.View.OnClickListener{

	MainActivity mainActivity;
	TextView achievementName;
	ImageView openCloseButton;
	ImageView achievementIcon;
	LinearLayout stars;
	ImageView star1;
	ImageView star2;
	ImageView star3;
	long playerId; 
	View topLine;
	/**
	 * Callback fired only when a tap expands the description, never when it collapses it.
	 */
	public interface LastCellListener{
		void onClick();
	}
	LastCellListener lastCellListener;
	public void setLastCellListener(LastCellListener lastCellListener) {
		this.lastCellListener = lastCellListener;
	}

	AchievementDesc achivementDesc;

	public AchievementCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cell listens to its own clicks, so a tap anywhere on the row runs onClick.
		this.setClickable(true);
		this.setOnClickListener(this);
	}
	public AchievementCell(Context context) {
		super(context);
		this.setClickable(true);
		this.setOnClickListener(this);
	}

	public void setMainActivity(MainActivity mainActivity){
		this.mainActivity = mainActivity;
	}

	public void setName(String s){
		achievementName.setText(s);
	}

	public void setPlayerId(long playerId){
		this.playerId = playerId;
	}

	public void setDescriptionLayout(AchievementDesc achivementDesc){
		this.achivementDesc = achivementDesc;
	}
	
	public void setIcon(int iconId){
		achievementIcon.setImageResource(iconId);
		// -1 is the ARGB int for opaque white, so a cell given an icon also gets white name text.
		achievementName.setTextColor(-1);
	}

	public void setStars(boolean star1state, boolean star2state, boolean star3state){
		stars.setVisibility(View.VISIBLE);
		// Only true flags change a star; a false one keeps whatever image the star already has.
		if (star1state)
		star1.setImageResource(R.drawable.achievement_star_white);
		if (star2state)
		star2.setImageResource(R.drawable.achievement_star_white);
		if (star3state)
		star3.setImageResource(R.drawable.achievement_star_white);
	}

	public void hideTopLine(){
		topLine.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Without setMainActivity the tap is silent but still toggles the panel.
		if (mainActivity != null)
			mainActivity.getSoundManager().startKeypressPlayer();
		// setDescriptionLayout must be called before the first tap. isShown is also false while an
		// ancestor is hidden, and the tap then expands.
		if (achivementDesc.isShown()) {
			achivementDesc.setVisibility(View.GONE);
			// Rotation 0 marks the collapsed state and 180 the expanded one, so the arrow turns
			// with the panel.
			openCloseButton.setRotation(0);
		} else {
			achivementDesc.setVisibility(View.VISIBLE);
			openCloseButton.setRotation(180);
			if (lastCellListener != null)
			{
				lastCellListener.onClick();
			}
		}
	}


}
