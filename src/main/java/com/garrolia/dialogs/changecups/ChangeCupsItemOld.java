package com.garrolia.dialogs.changecups;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CupImageView;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.net.ShopPrices;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

// Each item layout in the old change cups screen
@EViewGroup(R.layout.change_cups_item_old)
public class ChangeCupsItemOld extends RelativeLayout {

    /**
     * These fields are null until onViewChanged assigns them after inflation, so the setters below
     * fail if called earlier.
     */
    @ViewById
    CupImageView changeCupsItemImageView;

    @ViewById
    CustomTextView changeCupsPrice;

    @ViewById
    ImageView changeCupsCircle;

    public ChangeCupsItemOld(Context context) {
        super(context);
    }

    public ChangeCupsItemOld(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hides item's price tag
     */
    public void clearItemPrice() {
        // INVISIBLE keeps the tag's space in the layout, so the cup does not shift when the price
        // is hidden.
        changeCupsPrice.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets up the cup image's animation
     * @param animation Animation id
     */
    public void setAnimation(int animation) {
        changeCupsItemImageView.setUpAnimation(animation);
    }

    /**
     * Updates cup image in the item and shows its price, free marker or neither
     * @param id ID of the cup
     * @param cupPrice Price description of the cup
     */
    public void setItem(int id, ShopPrices.CupPrice cupPrice) {
        changeCupsItemImageView.setImageResource(id);

        // A null price still sets the image, but the cup cannot be clicked and shows neither tag
        // nor circle.
        if (cupPrice == null) {
            // No price cup - not selectable
            changeCupsPrice.setVisibility(View.INVISIBLE);
            changeCupsItemImageView.setClickable(false);
            changeCupsCircle.setVisibility(View.INVISIBLE);
        }
        else {
            // Free only when both prices are exactly zero. Diamonds 0 with coins 10 goes to the
            // priced branch and shows "10" with the coin icon.
            if (cupPrice.getDiamondsPrice() == 0 && cupPrice.getCoinsPrice() == 0) {
                // Free cup
                changeCupsPrice.setVisibility(View.INVISIBLE);
                changeCupsCircle.setVisibility(View.VISIBLE);
                changeCupsItemImageView.setClickable(true);
            }
            else {
                changeCupsPrice.setVisibility(View.VISIBLE);
                changeCupsCircle.setVisibility(View.INVISIBLE);
                changeCupsItemImageView.setClickable(true);
                // A negative diamonds price marks a diamond-priced cup, and the tag shows its
                // absolute value. For example, -25 displays "25" with the diamond icon. Any
                // non-negative diamonds price falls to the coin branch.
                if (cupPrice.getDiamondsPrice() < 0) {
                    // Diamond price
                    changeCupsPrice.setText(Integer.toString(Math.abs(cupPrice.getDiamondsPrice())));
                    changeCupsPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.diamond_shop, 0);
                }
                else {
                    // Coin price
                    changeCupsPrice.setText(Integer.toString(Math.abs(cupPrice.getCoinsPrice())));
                    changeCupsPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bi_coin_shop, 0);
                }
            }
        }
    }
}
