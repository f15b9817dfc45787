/*
 * Shows an achievement's description, three step values and percentage labels; AchievementDesc_
 * binds its views. Call setProgress1, setProgress2 and setProgress3 in that order, because flags
 * set by the earlier calls limit the percentage to the first step whose value is still above the
 * current progress.
 */
package com.garrolia.kniffel.live.achivements;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AchievementDesc extends LinearLayout{
	
	public TextView achievementDescription;
	TextView percent1;
	TextView percent2;
	TextView percent3;
	TextView step1;
	TextView step2;
	TextView step3;
	Button shareButtonFb;
	Button shareButtonGp;
	LinearLayout percentLayout;
	LinearLayout stepsLayout;

	
	boolean prog1shown;
	boolean prog2shown;
	
	public AchievementDesc(Context context) {
		super(context);
		
	}
	
	public AchievementDesc(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	public void setDescription(String s){
		achievementDescription.setText(s);
	}
	
	public void setProgress1(int progress, int progress2){
		// A first value of 0 or more shows the steps row; a second value above 0 shows the percent
		// row.
		if (progress > -1)
			stepsLayout.setVisibility(View.VISIBLE);
		if (progress2 > 0)
		percentLayout.setVisibility(View.VISIBLE);
		step1.setText(Integer.toString(progress));
		if (progress2 < progress) {
			prog1shown = true;
			percent1.setVisibility(View.VISIBLE);
			// Integer percent of progress2 out of progress: 20 of 50 gives 2000 / 50 = 40%.
			percent1.setText(""+(progress2 * 100) / progress + "%");
		}
	}
	
	public void setProgress2(int progress, int progress2){
		step2.setText(Integer.toString(progress));
		if (progress2 < progress && !prog1shown) {
			prog2shown = true;
			percent2.setVisibility(View.VISIBLE);
			percent2.setText("" + (progress2 * 100) / progress + "%");
		}
	}
	
	public void setProgress3(int progress, int progress2){
		step3.setText(Integer.toString(progress));
		if (progress2 < progress && !prog1shown && !prog2shown) {
			percent3.setVisibility(View.VISIBLE);
			percent3.setText("" + (progress2 * 100) / progress + "%");
		}
		
		// A progress2 of exactly 100 hides the whole percent row once all three steps are set.
		if (progress2 == 100)
			percentLayout.setVisibility(View.GONE);
	}
}
