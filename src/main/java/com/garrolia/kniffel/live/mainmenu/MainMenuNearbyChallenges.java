/*
 * Main-menu item for nearby challenges, holding an item icon, an arrow and a bell. Only the bell
 * is toggled here. Every constructor sets the category to 17.
 */
package com.garrolia.kniffel.live.mainmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.ViewById;

@EView
public class MainMenuNearbyChallenges extends FrameLayout implements MainMenuItem{

    private Context context;

    /**
     * Set to 17 by every constructor. The category argument of the two-argument constructor is not
     * used for it.
     */
    int menuItemCategory;

    @ViewById
    ImageView itemIcon, arrow, bell;

    public MainMenuNearbyChallenges(Context context, int category) {
        super(context);
        this.context = context;
        this.menuItemCategory = 17;
    }

    public MainMenuNearbyChallenges(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.menuItemCategory = 17;
    }

    public MainMenuNearbyChallenges(Context context) {
        super(context);
        this.context = context;
        this.menuItemCategory = 17;
    }


    @Override
    public int getItemCategory() {
        return menuItemCategory;
    }

    /**
     * bell is null until the subclass has inflated and bound the layout, so showBell and hideBell
     * must be called after that. hideBell uses INVISIBLE, so the bell keeps its space.
     */
    public void showBell()
    {
        bell.setVisibility(View.VISIBLE);
    }

    public void hideBell()
    {
        bell.setVisibility(View.INVISIBLE);
    }
}
