/*
 * A relative layout that shows one club's crest, name and member count, or hides itself entirely
 * when given no club. It also reports a fixed list category, which it takes from a constructor
 * argument or leaves at CLUB.
 */
package com.garrolia.kniffel.live.clubs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.ClubCrest;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.net.ClubRecommendation;

public class ClubListItemView extends RelativeLayout implements ClubListItem {
    private int clubListItemCategory;
    /**
     * setClub uses these views directly, so they must be assigned before it is called.
     */
    ImageView iconImageView;
    ClubCrest crest;
    CustomTextView clubText;
    CustomTextView clubSmallText;
    Context context;

    /**
     * Leaves the category at 0, which equals CLUB.
     */
    public ClubListItemView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The only constructor that sets a category other than CLUB.
     */
    public ClubListItemView(Context context, int category) {
        super(context);
        clubListItemCategory = category;
        this.context = context;
    }

    public ClubListItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    public void setClub(ClubRecommendation clubRecommendation) {
        // A null club hides the whole view instead of leaving the previous club's content on
        // screen.
        if (clubRecommendation != null) {
            setVisibility(VISIBLE);
            iconImageView.setVisibility(GONE);
            crest.setCrestFromPattern(clubRecommendation.getCrest());

            clubText.setText(clubRecommendation.getName());
            // The members format string is looked up through the context saved at construction and
            // filled with the member count.
            clubSmallText.setText(String.format(context.getString(R.string.members), clubRecommendation.getMembers()));
        } else {
            setVisibility(GONE);
        }

    }

    @Override
    public int getItemCategory() {
        return clubListItemCategory;
    }

}
