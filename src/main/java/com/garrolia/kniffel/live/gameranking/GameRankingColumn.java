/*
 * Shows one player's column of a Kniffel score sheet: avatar with time-left percentage and medal,
 * name, level, the thirteen category cells with their icons, upper sum, bonus and total.
 * setLayoutType picks the classic or new layout, which takes effect on the next inflateLayout;
 * with callOnViewChange set, inflateLayout hands the new views to
 * GameRankingColumn_.onViewChanged. setParticipants fills the column from the participant's score
 * table, while clear and setWaitingForParticipant reset it. setMe changes the fallback name and
 * hides the friend or blocked label for the player's own column.
 */
package com.garrolia.kniffel.live.gameranking;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.Avatar;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.net.Participant;
import com.garrolia.utils.MyPrefs_;
import com.garrolia.utils.TimeCop;

public class GameRankingColumn extends FrameLayout{

	/**
	 * Cells for ones to sixes, 3x, 4x, 5x, house, small and big street, chance and the sums; the
	 * bonus views mark upper-section values that carry the over-50 encoding.
	 */
	CustomTextView upperPart, rankingName,rankingTotalLabel, rankingLevel,rankingOne,rankingTwo,rankingThree,rankingFour,rankingFive,rankingSix, ranking3x,ranking4x,ranking5x,rankingUpSum,rankingTotal,rankingBonus,rankingHouse,rankingStreet,rankingBigStreet,rankingChance;
	ImageView imageOne,imageTwo,imageThree,imageFour,imageFive,imageSix,image3x,image4x,image5x,imageHouse,imageStreet,imageBigStreet,imageChance,bonusOne, bonusTwo, bonusThree, bonusFour, bonusFive, bonusSix;     
	Avatar rankingAvatar;
	MyPrefs_ myPrefs;
	
	
	/**
	 * Set only by setMe and never reset here; it picks "you" over "guest" for a missing name and
	 * hides the external name label.
	 */
	boolean isMe;
	Participant participant;
	Context context;
	/**
	 * False by default, so the constructor always inflates the new layout; it also picks the line
	 * break in the upper label and the 5x icon set.
	 */
	boolean classicLayout;

	public GameRankingColumn(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflateLayout(false);
	}

	public void inflateLayout(boolean callOnViewChange){
		// Old views are removed first, so switching layout replaces the content rather than
		// stacking a second copy.
		removeAllViews();
		if (classicLayout){
			inflate(context, R.layout.game_ranking_column_classic, this);
		}
		else{
			inflate(context, R.layout.game_ranking_column_new, this);
		}
		// Only a GameRankingColumn_ instance gets onViewChanged; the constructor passes false.
		if (callOnViewChange && this instanceof GameRankingColumn_){
			((GameRankingColumn_)this).onViewChanged((GameRankingColumn_)this);
		}
	}

	public void setLayoutType(boolean classicLayout){
		this.classicLayout = classicLayout;
	}

	void afterViews(){

		// The upper and part strings are joined by a line break in the classic layout and by a
		// space in the new one.
		upperPart.setText(new StringBuilder().append(context.getString(R.string.upper)).append(classicLayout ? "\n" : " ").append(context.getString(R.string.part)).toString());  
		rankingTotalLabel.setText(context.getString(R.string.total));   

	}



	/**
	 * Empties the column, shows it and puts the placeholder avatar in while the seat has no
	 * player.
	 */
	public void setWaitingForParticipant(){
		clear();

		setVisibility(View.VISIBLE);
		rankingAvatar.setAvatar(R.drawable.fantom);
		rankingAvatar.setGalleryData(false);

	}

	/**
	 * Resets every cell to empty text and its active icon, hides all bonus markers and the level,
	 * and drops the compound drawables of the upper rows.
	 */
	private void clear(){
		rankingAvatar.clearGraphics();
		bonusOne.setVisibility(View.GONE);
		bonusTwo.setVisibility(View.GONE);
		bonusThree.setVisibility(View.GONE);
		bonusFour.setVisibility(View.GONE);
		bonusFive.setVisibility(View.GONE);
		bonusSix.setVisibility(View.GONE);	
		rankingOne.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		rankingTwo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		rankingThree.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		rankingFour.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		rankingFive.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		rankingSix.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);	
		rankingName.setText("");	
		if (!classicLayout){
			// Looked up by id and null-checked, since only the new layout is searched for it.
			CustomTextView externalName = findViewById(R.id.rankingExternalName);
			if (externalName != null){
				externalName.setText("");
			}
		}
		rankingLevel.setText("");	
		rankingLevel.setVisibility(View.GONE);
		rankingOne.setText("");	
		imageOne.setImageResource(R.drawable.ingame_button_1);
		rankingTwo.setText("");	
		imageTwo.setImageResource(R.drawable.ingame_button_2);		
		rankingThree.setText("");
		imageThree.setImageResource(R.drawable.ingame_button_3);
		rankingFour.setText("");
		imageFour.setImageResource(R.drawable.ingame_button_4);		
		rankingFive.setText("");	
		imageFive.setImageResource(R.drawable.ingame_button_5);		
		rankingSix.setText("");	
		imageSix.setImageResource(R.drawable.ingame_button_6);		
		ranking3x.setText("");	
		image3x.setImageResource(R.drawable.ingame_button_3x);		
		ranking4x.setText("");
		image4x.setImageResource(R.drawable.ingame_button_4x);		
		rankingHouse.setText("");	
		imageHouse.setImageResource(R.drawable.ingame_button_house);
		rankingStreet.setText("");	
		imageStreet.setImageResource(R.drawable.ingame_button_small_street);	
		rankingBigStreet.setText("");	
		imageBigStreet.setImageResource(R.drawable.ingame_button_big_street);	
		rankingChance.setText("");	
		imageChance.setImageResource(R.drawable.ingame_button_chance);		
		ranking5x.setText("");	
		image5x.setImageResource(R.drawable.ranking_button_5x);
		rankingUpSum.setText("");	
		rankingBonus.setText("");	
		rankingTotal.setText("");
	}

	public void setMe(){
		isMe = true;
	}

	public void setMedal(int medalNumber, int gameRankPosition){
		rankingAvatar.setMedal(medalNumber, gameRankPosition);
	}

	public void setParticipants(Participant participant, float timePerRound){
		// Short form: not a friend, not an ad, not blocked.
		setParticipants(participant, timePerRound, false, false, false);
	}
	public void setParticipants(Participant participant, float timePerRound, boolean isFriend, boolean isAd, boolean isBlocked){
		clear();
		setVisibility(View.VISIBLE);

		// Outcome above 1 shows 100 percent. Otherwise, with timePerRound 60 and
		// getTimeLeftInSeconds returning 15, secondsLeft is 45 and the avatar gets 75 percent; no
		// timeout gives 0.
		if (participant.getOutcome() > 1){
			rankingAvatar.setPercentOfTimeLeft(100);
		}		
		else{
			String timeOut = participant.getTimeOut();
			if (timeOut != null){			
				float secondsLeft = timePerRound - (float)(TimeCop.getTimeLeftInSeconds(timeOut));
				float timeLeftPercent = (secondsLeft / timePerRound) * 100;
				rankingAvatar.setPercentOfTimeLeft(timeLeftPercent);
			}
			else{
				rankingAvatar.setPercentOfTimeLeft(0);
			}
		}
		rankingAvatar.setAvatar(participant);
		rankingAvatar.setUserLevel(participant.getLevel());
		rankingAvatar.showMagnifier(null);	
		String name = participant.getName();
		if (name != null){
			rankingName.setText(name);
		}
		else{
			if (isMe){
				rankingName.setText(getResources().getString(R.string.you));
			}
			else{
				rankingName.setText(getResources().getString(R.string.guest));
			}
		}

		// Only other players in the new layout get this label; blocked wins over friend, and
		// neither leaves the empty text from clear.
		if (!isMe && !classicLayout){
			CustomTextView externalName = findViewById(R.id.rankingExternalName);
			if (externalName != null){
				if (isBlocked){
					externalName.setText(getResources().getText(R.string.blocked));
				}			
				else if (isFriend){
					externalName.setText(getResources().getText(R.string.friend));
				}
			}
		}

		String level = participant.getLevel();
		if (level != null){
			rankingLevel.setText(level);
			rankingLevel.setVisibility(View.VISIBLE);
		}	

		// Indices 0-5 are ones to sixes, 6 3x, 7 4x, 8 house, 9 small street, 10 big street, 11
		// chance, 12 5x, 13 upper sum, 14 bonus and 17 total. A value below 0 shows an empty cell
		// with the normal icon, and 0 or more shows the value with the _innactive icon.
		int[] ranking = participant.getGameData().getAllScoreTable();

		// The six upper rows go through getCorrectValue, which also shows or hides each row's
		// bonus marker.
		rankingOne.setText(ranking[0] > -1 ? getCorrectValue(ranking[0], rankingOne) : "");
		imageOne.setImageResource(ranking[0] > -1 ? R.drawable.ingame_button_1_innactive : R.drawable.ingame_button_1);
		rankingTwo.setText(ranking[1] > -1 ? getCorrectValue(ranking[1], rankingTwo) : "");	
		imageTwo.setImageResource(ranking[1] > -1 ? R.drawable.ingame_button_2_innactive : R.drawable.ingame_button_2);
		rankingThree.setText(ranking[2] > -1 ? getCorrectValue(ranking[2], rankingThree) : "");	
		imageThree.setImageResource(ranking[2] > -1 ? R.drawable.ingame_button_3_innactive : R.drawable.ingame_button_3);
		rankingFour.setText(ranking[3] > -1 ? getCorrectValue(ranking[3], rankingFour) : "");	
		imageFour.setImageResource(ranking[3] > -1 ? R.drawable.ingame_button_4_innactive : R.drawable.ingame_button_4);
		rankingFive.setText(ranking[4] > -1 ? getCorrectValue(ranking[4], rankingFive) : "");	
		imageFive.setImageResource(ranking[4] > -1 ? R.drawable.ingame_button_5_innactive : R.drawable.ingame_button_5);
		rankingSix.setText(ranking[5] > -1 ? getCorrectValue(ranking[5], rankingSix) : "");	
		imageSix.setImageResource(ranking[5] > -1 ? R.drawable.ingame_button_6_innactive : R.drawable.ingame_button_6);
		ranking3x.setText(ranking[6] > -1 ? Integer.toString(ranking[6]) : "");	
		image3x.setImageResource(ranking[6] > -1 ? R.drawable.ingame_button_3x_innactive : R.drawable.ingame_button_3x);
		ranking4x.setText(ranking[7] > -1 ? Integer.toString(ranking[7]) : "");	
		image4x.setImageResource(ranking[7] > -1 ? R.drawable.ingame_button_4x_innactive : R.drawable.ingame_button_4x);
		rankingHouse.setText(ranking[8] > -1 ? Integer.toString(ranking[8]) : "");	
		imageHouse.setImageResource(ranking[8] > -1 ? R.drawable.ingame_button_house_innactive : R.drawable.ingame_button_house);
		rankingStreet.setText(ranking[9] > -1 ? Integer.toString(ranking[9]) : "");	
		imageStreet.setImageResource(ranking[9] > -1 ? R.drawable.ingame_button_small_street_innactive : R.drawable.ingame_button_small_street);
		rankingBigStreet.setText(ranking[10] > -1 ? Integer.toString(ranking[10]) : "");	
		imageBigStreet.setImageResource(ranking[10] > -1 ? R.drawable.ingame_button_big_street_innactive : R.drawable.ingame_button_big_street);
		rankingChance.setText(ranking[11] > -1 ? Integer.toString(ranking[11]) : "");
		imageChance.setImageResource(ranking[11] > -1 ? R.drawable.ingame_button_chance_innactive : R.drawable.ingame_button_chance);
		ranking5x.setText(ranking[12] > -1 ? Integer.toString(ranking[12]) : "");		
		// The 5x icon alone has a separate drawable set for each layout.
		if (classicLayout){
			image5x.setImageResource(ranking[12] > -1 ? R.drawable.ranking_button_5x_innactive : R.drawable.ranking_button_5x);
		}
		else{
			image5x.setImageResource(ranking[12] > -1 ? R.drawable.ranking_button_5x_innactive_new : R.drawable.ranking_button_5x_new);
		}
		// Upper sum, bonus and total are always shown as plain numbers, with no empty-cell case.
		rankingUpSum.setText(Integer.toString(ranking[13]));
		rankingBonus.setText(Integer.toString(ranking[14]));
		rankingTotal.setText(Integer.toString(ranking[17]));

	}

	/**
	 * Values above 50 carry a marker: 62 shows "12" and makes the matching bonus view visible,
	 * while 50 shows "50" and hides it. The view is matched by identity, so a field outside the
	 * six upper rows gets its text with no marker change.
	 */
	public String getCorrectValue(int value, CustomTextView rankingField){
		if (value > 50){
			if (rankingField == rankingOne){
				bonusOne.setVisibility(View.VISIBLE);
			}
			if (rankingField == rankingTwo){
				bonusTwo.setVisibility(View.VISIBLE);
			}
			if (rankingField == rankingThree){
				bonusThree.setVisibility(View.VISIBLE);
			}
			if (rankingField == rankingFour){
				bonusFour.setVisibility(View.VISIBLE);
			}
			if (rankingField == rankingFive){
				bonusFive.setVisibility(View.VISIBLE);
			}
			if (rankingField == rankingSix){
				bonusSix.setVisibility(View.VISIBLE);
			}					
			return Integer.toString(value - 50);
		}
		else{
			if (rankingField == rankingOne){
				bonusOne.setVisibility(View.GONE);
			}
			if (rankingField == rankingTwo){
				bonusTwo.setVisibility(View.GONE);
			}
			if (rankingField == rankingThree){
				bonusThree.setVisibility(View.GONE);
			}
			if (rankingField == rankingFour){
				bonusFour.setVisibility(View.GONE);
			}
			if (rankingField == rankingFive){
				bonusFive.setVisibility(View.GONE);
			}
			if (rankingField == rankingSix){
				bonusSix.setVisibility(View.GONE);
			}				
			return Integer.toString(value);
		}
	}

	public void setQuickGame(boolean quickGame){

		// Passed straight to the avatar, which decides how a quick game is shown.
		rankingAvatar.setQuickGame(quickGame);
	}
}
