/*
 * Shows one info line with a description label, its value and an optional star icon; setView fills
 * both texts on the main thread through its subclass.
 */
package com.garrolia.kniffel.live.clubs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.club_info_row)
public class ClubInfoRow extends RelativeLayout {

    @ViewById
    CustomTextView value;
    @ViewById
    CustomTextView description;
    @ViewById
    ImageView starIcon;

    public ClubInfoRow(Context context) {
        super(context);
    }

    public ClubInfoRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @UiThread
    public void setView(String desc, String val) {
        description.setText(desc);
        value.setText(val);
    }

    /**
     * Only makes the star visible; nothing in this class hides it again.
     */
    public void showStarIcon() {
        starIcon.setVisibility(View.VISIBLE);
    }


}
