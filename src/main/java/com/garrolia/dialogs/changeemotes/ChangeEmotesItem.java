/*
 * One cell of the emote picker, showing an emote, a price label and a selection circle, and
 * holding the chosen emote and a selected flag. setItem picks which of the price and the circle is
 * visible from the prices given, and setSelected swaps the circle image. The view fields are bound
 * by the ChangeEmotesItem_ subclass and must be set before either method runs.
 */
package com.garrolia.dialogs.changeemotes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.EmotesManager;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.EmoteView;
import com.garrolia.net.ShopCategoriesPrices;

public class ChangeEmotesItem extends RelativeLayout {


    EmoteView emoteView;
    CustomTextView changeEmotePrice;
    ImageView changeEmoteCircle;
    RelativeLayout bottomLayout;

    private EmotesManager.EMOTE emote;
    /**
     * isSelected and setSelected are overridden and never call super, so this flag replaces the
     * View's built-in selected state.
     */
    private boolean isSelected;

    public ChangeEmotesItem(Context context) {
        super(context);
    }

    public ChangeEmotesItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmotesManager.EMOTE getEmote() {
        return emote;
    }

    public EmoteView getEmoteView() {
        return emoteView;
    }

    public void clearItemPrice() {
        // INVISIBLE keeps the label's space, so the cell layout does not shift.
        changeEmotePrice.setVisibility(INVISIBLE);
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.isSelected = selected;
        if (selected) {
            changeEmoteCircle.setImageResource(R.drawable.button_leader_boards1);
        } else {
            changeEmoteCircle.setImageResource(R.drawable.button_leader_boards0_v2);
        }
    }

    public void setItem(EmotesManager.EMOTE emote, ShopCategoriesPrices.EmotesPrices prices) {
        this.emote = emote;
        emoteView.setItem(emote.getEmotePattern(), EmoteView.OWNER.PLAYER);
        // With no prices the cell shows only the emote: price and circle are GONE and take no
        // space.
        if (prices == null) {
            changeEmotePrice.setVisibility(GONE);
            changeEmoteCircle.setVisibility(GONE);
            return;
        }
        // Zero for both prices shows the selection circle instead of a price. The hidden label
        // still reserves its space.
        if (prices.getDiamondsPrice() == 0 && prices.getCoinsPrice() == 0) {
            changeEmotePrice.setVisibility(INVISIBLE);
            changeEmoteCircle.setVisibility(VISIBLE);

            emoteView.setClickable(true);
            emoteView.getEmoteImageView().setClickable(true);
        } else {
            changeEmotePrice.setVisibility(VISIBLE);
            changeEmoteCircle.setVisibility(INVISIBLE);

            emoteView.setClickable(true);
            emoteView.getEmoteImageView().setClickable(true);

            // A negative diamond price picks the diamond display and shows its magnitude: -50
            // shows "50" with the diamond icon. A zero coin price also shows the diamond price.
            // Otherwise the coin price is shown, also as a magnitude.
            if (prices.getDiamondsPrice() < 0 || prices.getCoinsPrice() == 0) {
                // For example, diamonds 10 and coins 0 shows "10" with the diamond icon.
                changeEmotePrice.setText(Integer.toString(Math.abs(prices.getDiamondsPrice())));
                changeEmotePrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.universal_diamond2, 0);
            } else {
                // For example, diamonds 0 and coins 30 reaches this branch and shows "30" with the
                // coin icon.
                changeEmotePrice.setText(Integer.toString(Math.abs(prices.getCoinsPrice())));
                changeEmotePrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.universal_coin2, 0);
            }
        }
    }
}
