/*
 * A shop row view with a background, icon, price, name, description and arrow. Each setBuyItem
 * overload funnels into the five-argument form, which fills the text and icon and toggles the
 * optional parts. The fields are assigned by ShopBuyItem_.onViewChanged, so setBuyItem and
 * showArrow rely on inflation having happened first.
 */
package com.garrolia.kniffel.live.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.MyRelativeLayout;

public class ShopBuyItem
        extends MyRelativeLayout {
    ImageView buyItemBackground;
    ImageView buyItemIcon;
    CustomTextView buyItemPrice;
    CustomTextView buyItemName;
    CustomTextView buyItemDescription;
    ImageView itemArrow;

    public ShopBuyItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBuyItem(String buyItemName, String buyItemPrice, int buyItemIcon) {

        // A null description makes the full form hide the description view.
        setBuyItem(buyItemName, null, buyItemPrice, buyItemIcon);
    }

    public void setBuyItem(String buyItemName, String buyItemDescription, String buyItemPrice, int buyItemIcon) {

        // -1 means no background image, so the background view is left as it is.
        setBuyItem(buyItemName, buyItemDescription, buyItemPrice, buyItemIcon, -1);
    }

    public void setBuyItem(String buyItemName, String buyItemDescription, String buyItemPrice, int buyItemIcon, int buyItemBackgroundImage) {

        this.buyItemName.setText(buyItemName);

        // Null or empty text hides the description with GONE, so it takes up no space in the row.
        if (buyItemDescription != null && buyItemDescription.length() > 0) {
            this.buyItemDescription.setText(buyItemDescription);
            this.buyItemDescription.setVisibility(View.VISIBLE);
        } else {
            this.buyItemDescription.setVisibility(View.GONE);
        }
        this.buyItemPrice.setText(buyItemPrice);
        this.buyItemIcon.setImageResource(buyItemIcon);

        // Only values of 0 and above are applied; a negative value never hides a background shown
        // by an earlier call.
        if (buyItemBackgroundImage > -1) {
            this.buyItemBackground.setVisibility(View.VISIBLE);
            this.buyItemBackground.setImageResource(buyItemBackgroundImage);
        }
    }

    public void showArrow() {
        this.itemArrow.setVisibility(View.VISIBLE);
    }
}
