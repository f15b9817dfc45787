/*
 * Shows one die in a shop grid cell: its image plus either a price label or a circle marker.
 * setItem picks the cell's state from an optional price, and setAnimation passes an animation
 * resource to the die image. The three child views are not looked up here; code outside this class
 * must assign them before any method is called.
 */
package com.garrolia.dialogs.changedice;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.DieImageView;
import com.garrolia.net.ShopPrices;

public class ChangeDiceItemOld
    extends RelativeLayout
{

    /**
     * These fields are package-private and null until assigned. Every method dereferences them
     * without a check.
     */
    DieImageView changeDiceItemImageView;
    CustomTextView changeDicePrice;
    ImageView changeDiceCircle;

    public ChangeDiceItemOld(Context context) {
        super(context);
    }

    public ChangeDiceItemOld(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clearItemPrice() {
        changeDicePrice.setVisibility(RelativeLayout.INVISIBLE);
    }

    /**
     * The three cases, traced. A null price shows only the image, and the cell is not clickable. A
     * price of 0 diamonds and 0 coins hides the label, shows the circle and is clickable.
     * Otherwise the label shows and the cell is clickable: diamonds -50 with coins 100 gives "50"
     * with the diamond icon, because a negative diamond price wins, while diamonds 0 with coins
     * 200 gives "200" with the coin icon.
     */
    public void setItem(int iResId, ShopPrices.DiePrice price) {
        changeDiceItemImageView.setImageResource(iResId);
        if (price == null) {
            changeDicePrice.setVisibility(RelativeLayout.INVISIBLE);
            changeDiceCircle.setVisibility(RelativeLayout.INVISIBLE);
            changeDiceItemImageView.setClickable(false);
        } else {
            if ((price.getDiamondsPrice() == 0) && (price.getCoinsPrice() == 0)) {
                changeDicePrice.setVisibility(RelativeLayout.INVISIBLE);
                changeDiceCircle.setVisibility(RelativeLayout.VISIBLE);
                changeDiceItemImageView.setClickable(true);
            } else {
                changeDicePrice.setVisibility(RelativeLayout.VISIBLE);
                changeDiceCircle.setVisibility(RelativeLayout.INVISIBLE);
                changeDiceItemImageView.setClickable(true);
                if (price.getDiamondsPrice() < 0) {
                    changeDicePrice.setText(Integer.toString(Math.abs(price.getDiamondsPrice())));
                    changeDicePrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.diamond_shop, 0);
                } else {
                    changeDicePrice.setText(Integer.toString(Math.abs(price.getCoinsPrice())));
                    changeDicePrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bi_coin_shop, 0);
                }
            }
        }
    }

    /**
     * Passed straight to DieImageView.setUpAnimation. The static image set by setItem is not
     * touched here.
     */
    public void setAnimation(int iResId) {
        changeDiceItemImageView.setUpAnimation(iResId);
    }

}
