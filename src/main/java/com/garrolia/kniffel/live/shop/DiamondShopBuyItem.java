/*
 * Diamond shop row that shows an icon, an item name and a buy button. The three views are filled
 * in from the diamond_shop_item layout, and setBuyItem sets their content.
 */
package com.garrolia.kniffel.live.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.diamond_shop_item)
public class DiamondShopBuyItem extends RelativeLayout {

    @ViewById
    ImageView diamondShopItemIcon;

    @ViewById
    CustomTextView diamondShopItemName;

    @ViewById
    CustomButton diamondShopBuyButton;


    public DiamondShopBuyItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Works only after the views are bound, which happens in onFinishInflate of
     * DiamondShopBuyItem_; before that the fields are null and this throws NullPointerException.
     * pIconId must be a drawable resource id.
     */
    public void setBuyItem(String pItemName, String pButtonText, int pIconId) {
        diamondShopItemName.setText(pItemName);
        diamondShopBuyButton.setText(pButtonText);
        diamondShopItemIcon.setImageResource(pIconId);
    }

}
