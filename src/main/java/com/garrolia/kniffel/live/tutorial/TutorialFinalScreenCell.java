/*
 * Fills one player row of the tutorial's final results screen: avatar, name or fallback label,
 * friend or blocked tag, score, and either a pulsing crown or a place image. The view fields and
 * pulse2 are assigned by the TutorialFinalScreenCell_ subclass once its layout is inflated, so
 * setParticipant and setMedal only work after that. setMe must be called before setParticipant,
 * because the name, tag and outcome branches all read isMe. Which branch runs depends on
 * playerCount and on the participant's outcome code.
 */
package com.garrolia.kniffel.live.tutorial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.Avatar;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.LevelProgressBar;
import com.garrolia.net.GameData;
import com.garrolia.net.Participant;
import com.garrolia.utils.Log;

public class TutorialFinalScreenCell extends RelativeLayout {
	
	/**
	 * Set only by setMe and never reset, so a cell marked as the local player stays that way for
	 * every later setParticipant call.
	 */
	boolean isMe;
	
	Avatar finalAvatar;
	CustomTextView finalScreenName;
	CustomTextView finalExternalName;
	CustomTextView finalScreenPoints;
	CustomTextView finalTotal;
	ImageView finalScreenPlace;
	ImageView crown;
	CustomTextView finalCurrentLevel;
	CustomTextView finalNextLevel;
	LevelProgressBar finalLevelProgressBar;
	
	Animation pulse2;
	
	/**
	 * Place images indexed by place: index 0 is the flag and 1 to 4 are goblets. Any place used to
	 * index this array must lie in 0 to 4, or the lookup throws ArrayIndexOutOfBoundsException.
	 */
	int[] goblets = {R.drawable.flag, R.drawable.goblet_1, R.drawable.goblet_2, R.drawable.goblet_3, R.drawable.goblet_4};
	
	MainActivity mainActivity;
	public TutorialFinalScreenCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cell must be created with a MainActivity context; any other context throws
		// ClassCastException here.
		mainActivity = (MainActivity) context;
	}
	
	Participant participant;
	public void setMe() {
		isMe = true;
	}
	
	public void setMedal(int place, int playerCount) {
		Log.d("MAIN", "setMedal", true);
		// Delegates to the avatar, so finalAvatar must already be bound.
		finalAvatar.setMedal(place, playerCount);
	}

	/**
	 * Set the current participant to this cell to populate
	 * the cell with required values.
	 * 
	 * @param secondParticipant the participant shown in this cell, e.g. the local user [me] or the opponent [Hipek]
	 */
	public void setParticipant(Participant secondParticipant, int place_, int playerCount) {
		Log.d("MAIN", "setParticipant", true);
		
		participant = secondParticipant;
		finalAvatar.setAvatar(participant);
		finalAvatar.setUserLevel(secondParticipant.getLevel());
		finalAvatar.showMagnifier(null);
		finalAvatar.setClickable(false);
		
		// show player name
		String playerName;
		playerName = secondParticipant.getName();
		
		mainActivity.getPlayer().isMySocialFriend(secondParticipant.getPlayerId());
		
		// Favorite status is checked before blocked status, so a player who is both is labelled as
		// a friend.
		boolean isFavorite = mainActivity.getPlayer().isMyFavorite(secondParticipant.getPlayerId());
		
		
		if (playerName != null){
			finalScreenName.setVisibility(View.VISIBLE);
			
			finalScreenName.setText(playerName);
			
			// For the local player with a known name the tag is not touched, so it keeps whatever
			// visibility it already had.
			if (!isMe) {
				if (isFavorite) {
					finalExternalName.setVisibility(View.VISIBLE);
					finalExternalName.setText(this.mainActivity.getString(R.string.friend));
				} else if ( mainActivity.getPlayer().isBlocked(secondParticipant.getPlayerId()) ) {
					finalExternalName.setVisibility(View.VISIBLE);
					finalExternalName.setText(this.mainActivity.getString(R.string.blocked));
				} else
				finalExternalName.setVisibility(View.GONE);
			}

			
		} else {
			
			// A participant without a name shows the localized "you" label in the local cell and
			// "guest" otherwise. Only other players can carry the blocked tag.
			if (isMe) {
				finalExternalName.setVisibility(View.GONE);
				finalScreenName.setVisibility(View.VISIBLE);
				finalScreenName.setText(getResources().getString(R.string.you));
			}

			else {
				if ( mainActivity.getPlayer().isBlocked(secondParticipant.getPlayerId())) {
					finalExternalName.setVisibility(View.VISIBLE);
					finalExternalName.setText(this.mainActivity.getString(R.string.blocked));
				} else
				finalExternalName.setVisibility(View.GONE);
				finalScreenName.setVisibility(View.VISIBLE);
				finalScreenName.setText(getResources().getString(R.string.guest));
			}
			
		}

		
		
		// Show user points
		finalScreenPoints.setVisibility(View.VISIBLE);
		finalTotal.setVisibility(View.VISIBLE);
		GameData data = secondParticipant.getGameData();
		// The score shown is whatever GameData holds at index 17. The text is set even when the
		// outcome branches below hide it.
		int totalPoints = data.getPoints(17);
		finalScreenPoints.setText(Integer.toString(totalPoints));
		

		// Hide user level
		finalCurrentLevel.setVisibility(GONE);
		finalNextLevel.setVisibility(GONE);
		
		finalNextLevel.setText(Integer.toString(1));
		finalLevelProgressBar.setVisibility(GONE);
		
		// Any count other than 2 takes the multi-player branch, which uses the place_ argument.
		// Exactly 2 uses the participant's own getPlace_() instead. The tutorial layout always
		// passes 3.
		if(playerCount != 2) {
			finalScreenPlace.setVisibility(View.VISIBLE);
			
			// Example: place_ 0 with outcome 1 becomes place 1, so the crown pulses instead of the
			// flag at goblets[0].
			if(place_ == 0 && secondParticipant.getOutcome() == 1) {
				place_ = 1; // treat as winner
			} else if(isMe && secondParticipant.getOutcome() == 4) {
				finalAvatar.setPercentOfTimeLeft(0.0f);
				finalScreenPoints.setVisibility(View.INVISIBLE);
				finalTotal.setVisibility(View.INVISIBLE);
			} else if(secondParticipant.getOutcome() > 1) {
				finalAvatar.setPercentOfTimeLeft(100.0f);
				finalScreenPoints.setVisibility(View.INVISIBLE);
				finalTotal.setVisibility(View.INVISIBLE);
			} else {
				finalAvatar.setPercentOfTimeLeft(0.0f);
			}
			// The winner gets the animated crown in place of the place image. Every other player
			// has the crown animation cleared, so a reused cell stops pulsing.
			if(place_ == 1) {
				crown.startAnimation(pulse2);
				crown.setVisibility(View.VISIBLE);
				finalScreenPlace.setVisibility(View.INVISIBLE);
			} else {
				crown.setVisibility(View.GONE);
				crown.clearAnimation();
				finalScreenPlace.setVisibility(View.VISIBLE);
				// Outcome 4 shows the rejected image for other players and hides the place image
				// for the local one. Example: an opponent with place_ 2 and outcome 0 shows
				// goblets[2].
				if(secondParticipant.getOutcome() == 4) {
					
					if(isMe) {
						finalScreenPlace.setVisibility(View.INVISIBLE);
					} else {
						finalScreenPlace.setImageResource(R.drawable.rejected);
					}
					
				} else {
					finalScreenPlace.setImageResource(goblets[place_]);
				}
				
			}
			finalAvatar.showPlus(false);
		}
		else {
			
			// In the two-player branch only outcomes above 0 show a place image, looked up with
			// getPlace_(), which must be within 0 to 4. Otherwise the place image is hidden.
			if(secondParticipant.getOutcome() > 0) {
				if(secondParticipant.getOutcome() > 1) {
					finalAvatar.setPercentOfTimeLeft(100.0f);
					finalScreenPoints.setVisibility(View.INVISIBLE);
					finalTotal.setVisibility(View.INVISIBLE);
				} else {
					finalAvatar.setPercentOfTimeLeft(0.0f);
				}
				finalScreenPlace.setVisibility(View.VISIBLE);
				finalScreenPlace.setImageResource(goblets[secondParticipant.getPlace_()]);
			}
			else {
				finalAvatar.setPercentOfTimeLeft(0.0f);
				finalScreenPlace.setVisibility(View.INVISIBLE);
			}
		}
	}
	
}
