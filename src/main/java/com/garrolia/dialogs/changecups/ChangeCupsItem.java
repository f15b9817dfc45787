/*
 * Shows one cup image in a cell with either a circle, for owned cups, or a lock, for unowned ones.
 * setItem fills the cell, and changeState and setCircleNotChoosen then swap the circle image only
 * for owned cups.
 */
package com.garrolia.dialogs.changecups;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CupImageView;

public class ChangeCupsItem extends RelativeLayout {

    /**
     * Never assigned in this class; setItem, changeState and setAnimation dereference them, so
     * they must be non-null before those calls.
     */
    CupImageView changeCupsItemImageView;
    ImageView changeCupsCircle, changeCupsLock;

    private static final int circleChoosen = R.drawable.button_leader_boards1;
    private static final int circleNotChoosen = R.drawable.button_leader_boards0_v2;

    private boolean isOwned = false;

    /**
     * Stays -1 until setItem stores an index.
     */
    private int cupIndex = -1;

    public ChangeCupsItem(Context context) {
        super(context);
    }

    public ChangeCupsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCupIndex() {
        return cupIndex;
    }


    public void setItem(int resource, int index, boolean isBought){
        cupIndex = index;
        isOwned = isBought;

        // Both branches make the image clickable and pressable; only circle and lock visibility
        // differ, and INVISIBLE keeps each one's space in the layout.
        if (isBought){
            changeCupsCircle.setVisibility(View.VISIBLE);
            changeCupsLock.setVisibility(View.INVISIBLE);
            changeCupsItemImageView.setClickable(true);
            changeCupsItemImageView.setPressable(true);
        }else{
            changeCupsCircle.setVisibility(View.INVISIBLE);
            changeCupsLock.setVisibility(View.VISIBLE);
            changeCupsItemImageView.setClickable(true);
            changeCupsItemImageView.setPressable(true);
        }
        changeCupsItemImageView.setImageResource(resource);
    }

    public void changeState(boolean choosen){
        // Unowned items ignore this call: setItem(res, 3, false) then changeState(true) leaves the
        // lock visible and the circle hidden.
        if (isOwned) {
            if (choosen)
                changeCupsCircle.setImageResource(circleChoosen);
            else
                changeCupsCircle.setImageResource(circleNotChoosen);

            changeCupsCircle.setVisibility(View.VISIBLE);
            changeCupsLock.setVisibility(View.INVISIBLE);
        }
    }

    public void setAnimation(int animationId) {
        changeCupsItemImageView.setUpAnimation(animationId);
    }

    public void setCircleNotChoosen(){
        // Only swaps the image; visibility stays as setItem or changeState left it.
        if (isOwned)
            changeCupsCircle.setImageResource(circleNotChoosen);
    }
}
