/*
 * Renders a challenge entry in the main menu. setDailyText copies the text, type and category from
 * a DailyChallengeManager.MainMenuDailyText, picks the icon by type, and shows or hides the
 * extra-mission ribbon. The views are bound by MainMenuDaily_ on inflation and must exist before
 * setDailyText is called.
 */
package com.garrolia.kniffel.live.mainmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garrolia.kniffel.live.DailyChallengeManager;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.main_menu_daily)
public class MainMenuDaily extends FrameLayout implements MainMenuItem{

    //type weekly, daily, extra

    String type;
    /**
     * Nothing reassigns it, so getItemCategory always returns 11.
     */
    int menuItemCategory = 11 /*MENU_ITEM_DAILY*/;
    /**
     * Stays 0 until setDailyText copies it from the text object.
     */
    int challengeCategory;

    public MainMenuDaily(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainMenuDaily(Context context) {
        super(context);
    }

    @ViewById
    CustomTextView dailyText;

    @ViewById
    ImageView itemIcon;

    @ViewById
    ImageView extraMissionRibbon;

    public String getType(){
        return type;
    }

    @Override
    public int getItemCategory() {
        return menuItemCategory;
    }

    public int getChallengeCategory() {
        return challengeCategory;
    }

    public void setDailyText(DailyChallengeManager.MainMenuDailyText mainMenuText, boolean isShowingExtra) {
        // The first pass turns "..." into ".." and the second turns that into "...", while ".."
        // ends as "."; e.g. "Win 3 games..." stays "Win 3 games..." and "Done.." becomes "Done.".
        dailyText.setText(mainMenuText.getText().replace("..", ".").replace("..", "..."));
        type = mainMenuText.getType();
        challengeCategory = mainMenuText.getCategory();

        if(mainMenuText.getType() != null){
            // A type string other than the three cases leaves the icon unchanged.
            switch (mainMenuText.getType()){
                case "extra":
                    itemIcon.setImageResource(DailyChallengeManager.getExtraTaskIcon());
                    break;
                case "weekly":
                    itemIcon.setImageResource(DailyChallengeManager.getWeeklyTaskIcon(mainMenuText.getCategory()));
                    break;
                case "daily":
                    itemIcon.setImageResource(DailyChallengeManager.getDailyTaskIcon(mainMenuText.getCategory()));
                    break;
            }
        }else{
            // Logs a null type as a non-fatal report instead of crashing, then falls back to the
            // daily icon.
            FirebaseCrashlytics.getInstance().recordException(new Throwable("MainMenuDaily: mainMenuText.getType() == null"));
            itemIcon.setImageResource(DailyChallengeManager.getDailyTaskIcon(0/*default challenge daily category*/));

        }

        // The ribbon depends only on the flag passed in, not on the type.
        extraMissionRibbon.setVisibility(isShowingExtra ? VISIBLE : GONE);
    }
}
