/*
 * Renders the clubs-battle entry of the main menu. setMenuItem sets the icon from the menu
 * category, then reads the club battle status, the player's own battle status, club leadership and
 * the club join time from managers reached through MainActivity. It walks an ordered if/else chain
 * in which the first matching branch picks the label text and, in three branches, shows the bell.
 * The views are bound by MainMenuClubsBattle_ when it inflates, so setMenuItem must run after
 * that.
 */
package com.garrolia.kniffel.live.mainmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.utils.TimeCop;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.main_menu_clubs_battle)
public class MainMenuClubsBattle extends FrameLayout implements MainMenuItem {

    String type;
    int menuItemCategory;

    public MainMenuClubsBattle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainMenuClubsBattle(Context context) {
        super(context);
    }

    /**
     * Stores the category now; setMenuItem overwrites it with whatever category it is given later.
     */
    public MainMenuClubsBattle(Context context, int menuItemCategory) {
        super(context);
        this.menuItemCategory = menuItemCategory;
    }

    @ViewById
    ImageView itemIcon;

    @ViewById
    CustomTextView label;

    @ViewById
    ImageView bell;

    public void setMenuItem(int menuItemCategory, MainActivity mainActivity) {
        this.menuItemCategory = menuItemCategory;

        // Both known categories set the same icon; any other category leaves the icon as it was.
        switch (menuItemCategory) {
            case MainMenuItem.CLUBS_BATTLE_CREATE:
                itemIcon.setImageResource(R.drawable.clubs_battle_icon);
                break;
            case MainMenuItem.CLUBS_BATTLE:
                itemIcon.setImageResource(R.drawable.clubs_battle_icon);
                break;
        }
        int clubBattleStatus = mainActivity.getClubBattlesManager().checkStatus();
        int clubBattleMyStatus = mainActivity.getClubBattlesManager().checkMyStatus();
        // Starts true and is cleared below; a null club player record counts as not recently
        // joined.
        boolean isInClub = true;
        boolean isLeader = mainActivity.getClubManager().isClubLeader();

        // true only if the player joined the club less than a week ago
        if (mainActivity.getClubManager().getClubPlayerTS() == null){
            isInClub = false;
        }else if ((TimeCop.getTimeLeftInSeconds(mainActivity.getClubManager().getClubPlayerTS().getJoined()) + (7 * 24 * 60 * 60)) <= 0){
            isInClub = false;
        }

        // Hidden first, so only the branches that set it explicitly can show the bell.
        bell.setVisibility(GONE);

        // Branch order matters because the first match wins: a leader at status 0/0 lands here,
        // not in the generic 0/0 branch further down.
        if (clubBattleStatus == 0 && clubBattleMyStatus == 0 && isLeader){
            label.setText(mainActivity.getString(R.string.clubs_battle));
            // Because && binds tighter than ||, the bell is hidden when the min-score check fails
            // or when both the start-time and ticket checks fail, and shown otherwise.
            bell.setVisibility(
                    !mainActivity.getClubBattlesManager().checkTimeStart() && !mainActivity.getClubBattlesManager().checkTicket() || !mainActivity.getClubBattlesManager().checkMinScore()
                            ? GONE
                            : VISIBLE
            );

        }else if (clubBattleStatus == 1 && clubBattleMyStatus == 0 && !isLeader && !isInClub){
            label.setText(mainActivity.getString(R.string.clubs_battle_waiting_for_opponent));

        }else if (clubBattleStatus == 2 && clubBattleMyStatus == 1 && isLeader){
            // Puts the rounded remaining time in place of the literal "%1$s" text, then turns any
            // ".." into ".".
            label.setText(mainActivity.getString(R.string.clubs_battle_in).replace("%1$s", getRemainingTime(mainActivity.getClubBattlesManager().getClubTS().getTimeLeft(), mainActivity)).replace("..", "."));

        }else if (clubBattleStatus == 2 && clubBattleMyStatus == 0 && !isLeader && !isInClub){
            //присоединяйтесь
            label.setText(mainActivity.getString(R.string.clubs_battle_join));
            bell.setVisibility(VISIBLE);

        }else if (clubBattleStatus == 2 && clubBattleMyStatus == 1 && !isLeader && !isInClub){
            label.setText(mainActivity.getString(R.string.clubs_battle_in).replace("%1$s", getRemainingTime(mainActivity.getClubBattlesManager().getClubTS().getTimeLeft(), mainActivity)).replace("..", "."));

        }else if (clubBattleStatus == 3 && clubBattleMyStatus == 1){
            label.setText(mainActivity.getString(R.string.clubs_battle_lasts));

        }else if (clubBattleMyStatus == 3){
            label.setText(mainActivity.getString(R.string.clubs_battle_collect_reward));

        }else if (clubBattleStatus == 0 && clubBattleMyStatus == 0 && !isLeader && !isInClub){
            label.setText(mainActivity.getString(R.string.clubs_battle));

        }else if (clubBattleStatus == 0 && clubBattleMyStatus == 0){
            label.setText(mainActivity.getString(R.string.clubs_battle));

        }else if (clubBattleStatus == 1 && clubBattleMyStatus == 1 && isLeader){
            label.setText(mainActivity.getString(R.string.clubs_battle_waiting_for_opponent));


        }else if (clubBattleStatus == 2 && !isLeader && isInClub){
            label.setText(mainActivity.getString(R.string.clubs_battle));

        }else if (clubBattleStatus == 3 && !isLeader && isInClub){
            label.setText(mainActivity.getString(R.string.clubs_battle));

        }else if (clubBattleStatus == 3 && clubBattleMyStatus == 0){
            label.setText(mainActivity.getString(R.string.clubs_battle_lasts));

        }else if (clubBattleStatus == 2 && clubBattleMyStatus == 0 && isLeader){
            //присоединяйтесь
            label.setText(mainActivity.getString(R.string.clubs_battle_join));
            bell.setVisibility(VISIBLE);

        }else if (clubBattleStatus == 1 && clubBattleMyStatus == 0 && !isLeader && isInClub){
            label.setText(mainActivity.getString(R.string.clubs_battle));

        }else if (clubBattleStatus == 1 && clubBattleMyStatus == 0 && isLeader){
            // If no branch matches, for instance battle status 1 with own status 1 for a
            // non-leader, the label keeps its previous text and the bell stays hidden.
            label.setText(mainActivity.getString(R.string.clubs_battle_waiting_for_opponent));

        }
    }

    public String getType() {
        return type;
    }

    @Override
    public int getItemCategory() {
        return menuItemCategory;
    }

    /**
     * Splits TimeCop's time-left text on ":" into hours and minutes and rounds up: over 48 hours
     * gives days, 1–48 gives hours+1, otherwise minutes+1 with a floor of 1; e.g. 5 hours gives
     * "6" hours.
     */
    public String getRemainingTime(String timeLeft, MainActivity mainActivity) {
        try {
            String[] remainingTimeSplit = TimeCop.getTimeLeft(timeLeft).split(":");

            int hours = Integer.parseInt(remainingTimeSplit[0]);
            int minutes = Integer.parseInt(remainingTimeSplit[1]);
            if (hours > 0) {
                if (hours > 48) {
                    // Integer division then +1, e.g. 50 hours gives 50/24 = 2, plus 1 = 3 days.
                    return String.format(mainActivity.getString(R.string.x_days), ((hours / 24) + 1));
                } else {
                    return String.format(mainActivity.getString(R.string.x_hours), hours + 1);
                }

            } else {
                if (minutes >= 0) {
                    return String.format(mainActivity.getString(R.string.x_minutes), (minutes + 1));
                } else {
                    return String.format(mainActivity.getString(R.string.x_minutes), 1);
                }
            }

        } catch (Exception ex) {
            // A missing minutes part or a non-numeric field throws, and the text falls back to 1
            // minute.
            return String.format(mainActivity.getString(R.string.x_minutes), 1);
        }
    }

}
