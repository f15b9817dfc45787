/*
 * Shows the tutorial's final results: one cell for the opponent and one for the local player, plus
 * a win badge and an optional diamonds bar. setMatchResult stores both participants and
 * immediately fills the screen through afterViews, so the view fields must already be bound by
 * TutorialFinalScreenLayout_. The result is fixed rather than computed: the local player always
 * gets place 1 and the opponent place 2, both with a player count of 3.
 */
package com.garrolia.kniffel.live.tutorial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.diceduel.winbadge.DiceDuelWinBadge;
import com.garrolia.net.MatchResult;
import com.garrolia.net.Participant;
import com.garrolia.utils.Log;

public class TutorialFinalScreenLayout extends RelativeLayout {
	private static final String LOG_ID = "SummaryFragment";
	private static final boolean SHOW_LOG = false;

	
	Participant participantHipek;
	Participant participantMe;
    MatchResult matchResult;

	LinearLayout diamondsBottomBarLayout;
	View upperDivider;
	View bottomDivider;
	View horizontalDivider;
	
	TutorialFinalScreenCell finalME;
	TutorialFinalScreenCell finalOpponent1;

	DiceDuelWinBadge winningBadge;

	boolean dontShowBadge, dontAnimateDiamonds;

	MainActivity mainActivity;
    public TutorialFinalScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Requires a MainActivity context; any other context makes this cast throw.
        mainActivity = (MainActivity) context;
    }

    public void setDiceDuelWinBadgeListener(DiceDuelWinBadge.DiceDuelWinBangeListener diceDuelWinBadgeListener) {
		// winningBadge is only assigned once the layout is inflated, so this must not be called
		// earlier.
		winningBadge.setDiceDuelWinBadgeListener(diceDuelWinBadgeListener);
		
	}

	public void setMatchResult(Participant participantMe, Participant participantHipek, boolean dontShowBadge) {
		Log.i(LOG_ID, "setMatchResult", SHOW_LOG);
        this.participantHipek = participantHipek;
        this.participantMe = participantMe;
        this.dontShowBadge = dontShowBadge;

		afterViews();

    }

	void afterViews() {
		// Player count 3 sends both cells through the multi-player branch. The opponent therefore
		// shows goblets[2] unless its outcome changes that, and the local player shows the crown.
		finalOpponent1.setParticipant(participantHipek, 2, 3);
		finalOpponent1.setVisibility(View.VISIBLE);
		
        //------- winning badge
        winningBadge.setIsTutorial(true);
		// The badge is marked as a tutorial badge in every case. It is only kept visible and shown
		// when dontShowBadge is false.
		if (!dontShowBadge) {
			winningBadge.setDontHideBadge();
			winningBadge.showBadge(1, 100, 0 , false);
		}
        //create result view
        finalME.setMe();
        finalME.setParticipant(participantMe, 1, 3);
        finalME.setVisibility(View.VISIBLE);
        horizontalDivider.setVisibility(View.VISIBLE);
	}
	
	
	//------------------------------------------------------------------------------------------------
	// Diamonds Bottom Bar
	//-----------------------------------------------------------------------------------------------
	public void showBottomBarDiamondsRL() {
		diamondsBottomBarLayout.setVisibility(View.VISIBLE);
	}

	public void hideBottomBarDiamondsRL() {
		diamondsBottomBarLayout.setVisibility(View.GONE);
	}

}
