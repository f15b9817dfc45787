/*
 * Shows one die choice in a grid cell: a die image with either a selection circle, for owned dice,
 * or a lock, for the rest. setItem fills in the die and its ownership, changeState and
 * setCircleNotChoosen switch the circle image for owned dice only, and setAnimation hands the
 * stored gyro interface to the die image. The three child view fields are filled by the subclass
 * after inflation, so every method here needs that binding done first.
 */
package com.garrolia.dialogs.changedice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.GyroInterface;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.DieImageView;

public class ChangeDiceItem extends RelativeLayout{


    DieImageView changeDiceItemImageView;
    ImageView changeDiceCircle, changeDiceLock;



    /**
     * Stays -1 until setItem runs; the adapter compares it with the current dice pattern to find
     * the selected die.
     */
    private int diceIndex=-1;
    private boolean isOwned=false;





    private static final int circleChoosen= R.drawable.button_leader_boards1;
    private static final int circleNotChoosen= R.drawable.button_leader_boards0_v2;

    GyroInterface gyroInterface;





    public ChangeDiceItem(Context context) {
        super(context);
    }

    public ChangeDiceItem (Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public int getDiceIndex(){
        return diceIndex;
    }

    /**
     * Must run before setAnimation, because it stores the gyro interface that setAnimation passes
     * on.
     */
    public void setItem(int item,int diceIndex, boolean isOwned,GyroInterface gyroInterface) {
        this.diceIndex =diceIndex;
        this.isOwned=isOwned;
        this.gyroInterface =gyroInterface;

        if(isOwned==true){
            changeDiceCircle.setVisibility(View.VISIBLE);
            changeDiceLock.setVisibility(View.INVISIBLE);

            changeDiceItemImageView.setClickable(true);
            changeDiceItemImageView.setPressable(true);

        }else{
            changeDiceCircle.setVisibility(View.INVISIBLE);
            changeDiceLock.setVisibility(View.VISIBLE);

            changeDiceItemImageView.setClickable(true);
            changeDiceItemImageView.setPressable(true);
        }

        changeDiceItemImageView.setImageResource(item);



    }


    /**
     * Unowned dice are left as they are, so their lock stays shown and no circle appears.
     */
    public void changeState(boolean active){
        if(isOwned==true){
            if(active){
                changeDiceCircle.setImageResource(circleChoosen);
                changeDiceCircle.setVisibility(View.VISIBLE);
                changeDiceLock.setVisibility(View.INVISIBLE);
            }else{
                changeDiceCircle.setImageResource(circleNotChoosen);
                changeDiceCircle.setVisibility(View.VISIBLE);
                changeDiceLock.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setCircleNotChoosen(){
        if(isOwned==true){
            changeDiceCircle.setImageResource(circleNotChoosen);
        }
    }

    public void setAnimation(int diceIndex){
        changeDiceItemImageView.preventRandomOffset();
        changeDiceItemImageView.setUpAnimation(diceIndex, gyroInterface);


    }




}
