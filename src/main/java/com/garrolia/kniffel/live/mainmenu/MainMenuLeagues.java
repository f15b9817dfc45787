/*
 * Menu row for the leagues entry: it reports the LEAGUES category and shows the icon of the league
 * given to setLeague.
 */
package com.garrolia.kniffel.live.mainmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garrolia.kniffel.live.leagues.LeaguesManager;

public class MainMenuLeagues extends FrameLayout implements MainMenuItem {

    /**
     * Starts as LEAGUES, and getItemCategory returns whatever this field currently holds.
     */
    int menuItemCategory = LEAGUES;

    public MainMenuLeagues(Context context) {
        super(context);
    }

    public MainMenuLeagues(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be bound before setLeague is called, because setLeague dereferences it directly.
     */
    ImageView itemIcon;

    public void setLeague(int currentLeague){
        // LeaguesManager maps the league number to a drawable resource, which replaces the current
        // icon.
        itemIcon.setImageResource(LeaguesManager.getLeagueIconRes(currentLeague));
    }

    String type;
    public String getType(){
        return type;
    }

    @Override
    public int getItemCategory() {
        return menuItemCategory;
    }
}
