/*
 * Row view that shows an icon, a name and a description, all three set together by setItem.
 */
package com.garrolia.kniffel.live.earndiamonds;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.MyRelativeLayout;

public class EarnDiamondsItem extends MyRelativeLayout {
    ImageView earnDiamondsItemIcon;

    CustomTextView earnDiamondsItemName;

    CustomTextView earnDiamondsItemDescription;

    public EarnDiamondsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The three view fields are filled only after EarnDiamondsItem_ inflates its layout, so
     * calling this earlier fails on a null field; icon is a drawable resource id.
     */
    public void setItem(String name, String description, int icon) {
        earnDiamondsItemIcon.setImageResource(icon);
        earnDiamondsItemName.setText(name);
        earnDiamondsItemDescription.setText(description);
    }
}
