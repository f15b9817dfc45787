/*
 * Footer row of the member list that shows a battle reward as diamond and coin counts on a
 * highlighted background; its two text views are bound by the ClubBattlesMembersFooterRow_
 * subclass.
 */
package com.garrolia.kniffel.live.clubs.battles;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;

public class ClubBattlesMembersFooterRow
extends RelativeLayout {

	CustomTextView diamondsTextView;
	
	CustomTextView coinsTextView;
	
	public ClubBattlesMembersFooterRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setBackgroundResource(R.drawable.listview_highlight);
    }

    public ClubBattlesMembersFooterRow(Context context) {
        super(context);
        this.setBackgroundResource(R.drawable.listview_highlight);
    }
    
    public void setReward(int[] cups){
        // Arrays shorter than three are ignored, since index 1 feeds the diamonds text and index 2
        // the coins text; index 0 is not shown. For {10, 40, 500} the row shows 40 diamonds and
        // 500 coins.
        if (cups == null) return;
        if (cups.length < 3)
            return;

        diamondsTextView.setText(String.valueOf(cups[1]));
        coinsTextView.setText(String.valueOf(cups[2]));
    }
}
