/*
 * Row view for one club in a club battle, showing its crest, name and cup count, plus a laurel
 * crown for a win or draw. Tapping the crest opens that club's details dialog through the main
 * menu fragment.
 */
package com.garrolia.kniffel.live.clubs.battles;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.layout.ClubCrest;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.net.ClubBattleDetails;

public class ClubBattlesInfoRow extends RelativeLayout {

	MainActivity mainActivity;
    /**
     * ClubBattlesInfoRow_.onViewChanged assigns these four views, and setClub needs all of them to
     * be non-null.
     */
    ClubCrest clubCrest;
    CustomTextView clubName;
    CustomTextView crownsValue;
    ImageView laurelCrown;

	public ClubBattlesInfoRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context must be a MainActivity; any other context makes this cast throw
		// ClassCastException.
		mainActivity = (MainActivity)context;
	}

	public ClubBattlesInfoRow(Context context) {
		super(context);
		mainActivity = (MainActivity)context;
	}

	public void setClub(final ClubBattleDetails.ClubDetails club, boolean winOrDraw) {
		clubCrest.setCrestFromPattern(club.getCrest());
		clubCrest.setClickable(true);
		clubName.setText(club.getName());
		crownsValue.setText(String.valueOf(club.getCups()));
		// INVISIBLE rather than GONE keeps the crown's space, so the row layout does not shift
		// whether or not the crown shows.
		laurelCrown.setVisibility(winOrDraw ? VISIBLE : INVISIBLE);
		// Each call installs a new listener that captures this club, so a tap opens the dialog for
		// the club most recently bound to the row.
		clubCrest.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mainActivity != null) {
                    mainActivity.getSoundManager().startKeypressPlayer();
                    mainActivity.getMainMenuFragment().showClubDetailsFragmentDialog(club.getName(), club.getCrest(), null);
                }
            }
        });
	}
}
