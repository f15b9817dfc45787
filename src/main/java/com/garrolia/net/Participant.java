/*
 * Holds one player's part in a match as read from the server: profile values such as name, avatar,
 * points, coins and diamonds sit in fields, and per-match values come from the GameData in data.
 * Several getters turn raw strings into display values: getAvatarURL picks a sized web URL, the
 * custom avatar or a drawable id from avatars, and getLevel and getPercentToNextLevel place points
 * within AzureBasicUser.experience. Getters that read through data, and securityCheck, need data
 * to be non-null; getClubArenaStars is the only one that checks. clone gives a shallow copy that
 * shares data and pData with the original.
 */
package com.garrolia.net;

import android.text.TextUtils;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;

import java.io.Serializable;
import java.util.Arrays;

public class Participant implements Serializable, Cloneable {

	protected String name; //player name
	protected String avatar;
	protected String customAvatar;
	protected String points;
	long blockedById;
	String customs;
	/**
	 * Starts at -1 so an unset balance can be told apart from a real zero; getCoins returns it
	 * unchanged.
	 */
	int coins = -1;
	int dailyRewardDices;
	int diceDuelWins;
	protected GameData data;
	String wins;
	int outcome;
	int status;
	
	protected long playerId;
	String timeout;
	AzurePlayer.Data pData;
	boolean isAccepted;
	
	/**
	 * Starts at -1 for the same reason as coins.
	 */
	int diamonds = -1;
	String updated;
	long id;

	int rematchAcceptance;

	
	public int getRematchAcceptance() {
		return rematchAcceptance;
	}



	public boolean getIsAccepted(){
		return isAccepted;
	}
	
	public GameData getGameData(){
		return data;
	}

	public String getCustoms() {
		return customs;
	}
	
	
	/**getName
	 * @return null if player doesn't have name
	 */
	public String getName(){
		// An empty name counts as missing, so callers only have to test for null.
		if(name == null || name.length() <=0)
			return null;
		else
			return name;
	}
	
	public int getCoins(){
		return coins;
	}

	public int getDiceDuelWins(){
		return diceDuelWins;
	}
	public int getDailyRewardDicesNumber(){
		return dailyRewardDices;
	}
	
	public int getDiamonds(){
		return diamonds;
	}

	public int getMatchDiamonds() {
		return data.getMatchDiamonds();
	}

	public int getMatchCoins(){
		return data.getMatchCoins();
	}

	public long getPlayerId(){
		return playerId;
	}
	
	public String getCustomAvatar(){
		return customAvatar;
	}

	/**
	 * Returns either a URL string or a drawable resource id written as a decimal string. Examples:
	 * "5" gives avatars[5], "99" with customAvatar set gives customAvatar, "40" gives avatars[1],
	 * "abc" or null gives avatars[1].
	 */
	public String getAvatarURL(){

		if(avatar != null){
			if(avatar.startsWith("http")){
				// Facebook picture URLs get width and height 92 appended, Google ones get size 92,
				// and other http URLs are returned as they are.
				if(avatar.contains("facebook"))
					return avatar + "?width=92&height=92";
				else if(avatar.contains("google"))
					return avatar + "?sz=92";
				else
					return avatar;
			}
			else
			{
				try{
					int avatarIndex = Integer.parseInt(avatar);
					// An index of 99 or more without a custom avatar falls through to the range
					// check below and ends up as avatars[1].
					if(avatarIndex >= 99 && customAvatar != null)
						return customAvatar;
					// unknown built-in avatars fall back to the first anonymous icon
					if(avatarIndex >33){
						avatarIndex = 1;
					}
					// The table holds 34 entries, indices 0 to 33; the empty-string concatenation
					// turns the int resource id into a String.
					return "" + avatars[avatarIndex];
				}catch(NumberFormatException e){
					return "" + avatars[1];
				}
			}
		}
		else
			return "" + avatars[1];
	}

	public long getBlockedById(){
		return blockedById;
	}

	public String getPoints()
	{
		return points;
	}
	public int getOutcome()
	{
		return outcome;
	}
	public int getStatus()
	{
		return status;
	}
	public String getWins()
	{
		return wins;
	}
	
	public int getMoves(){
		return data.Moves;
	}
	
	public int getTotal(){
		return data.Total;
	}

	public int getPlace_(){
		return data.get_place();
	}

	public int getCups(){
		return data.get_cups();
	}

	public String getUpdated()
	{
		return updated;
	}

	public String getTimeOut()
	{
		return timeout;
	}
	
	public String getLevel()
	{
		if(points != null)
		{
			try{
				// binarySearch gives the index k on an exact match and -(insertion point)-1
				// otherwise, so adding 1 and taking the absolute value yields the level. With
				// thresholds 0, 100, 250: 150 gives -3, then -2, so level 2; exactly 100 gives 1,
				// then 2, so reaching a threshold already counts as the next level.
				return Integer.toString(Math.abs(Arrays.binarySearch(AzureBasicUser.experience, Integer.parseInt(points)) + 1));
			}
			catch(NumberFormatException e)
			{
				return "1";
			}
		}
		return "1";
	}
	
	public String getDdfTs()
	{
		return pData._ddfTs; 
	}

	/**
	 * Any non-null timeout, whatever its value, means it is this player's move.
	 */
	public boolean isMyMove()
	{
		if(timeout != null)
			return true;
		return false;
	}
	
	/**
	 * Measures progress between experience[lvl-1] and experience[lvl]. With thresholds 100 and 250
	 * and 150 points: (50*100)/150 = 33. The result is never below 1, and it is 1 when points is
	 * null.
	 */
	public int getPercentToNextLevel(){
		int p = 1;
		
		if(points!= null){
			int lvl = Integer.parseInt(getLevel());
			int points = Integer.parseInt(this.points);
			int maxPoints = AzureBasicUser.experience[lvl];
			int minPoints = AzureBasicUser.experience[lvl-1];
			p = (points - minPoints) * 100 / (maxPoints - minPoints);
			
			if(p < 1)
			{
				p = 1;
			}
		}
		return p;
	}

	/**
	 * SPLITTER separates the two parts of a device string; the two indices name the random uuid
	 * part and the device id part.
	 */
	final static private String SPLITTER = "garroLiaSplitter";
	final static private int RANDOM_UUID = 0;
	final static private int DEVICE_ID = 1;

	/**
	 * Passes when no device is recorded, when the strings are equal, or when either the uuid parts
	 * or the device id parts match. If either string has fewer than two parts, the index throws
	 * and the check fails.
	 */
	public boolean securityCheck(MainActivity act){
		if(data.getDevice() == null) {
			return true;
		}

		if (!TextUtils.equals(data.getDevice(), act.getUuid())){
			try{
				String [] players = data.getDevice().split(Participant.SPLITTER);
				String [] internal = act.getUuid().split(Participant.SPLITTER);

				if(TextUtils.equals(players[Participant.RANDOM_UUID], internal[Participant.RANDOM_UUID]) ||
						TextUtils.equals(players[Participant.DEVICE_ID], internal[Participant.DEVICE_ID]))
					return true;
			}
			catch( ArrayIndexOutOfBoundsException e){
				return  false;
			}
			
			return false;
		}
		return true;
	}

	public int getCurrentEmote()
	{
		// A timed-out player shows no emote, which is signalled by -1.
		if(outcome == PARTICIPANT_OUTCOME_TIMED_OUT)
		{
			return -1;
		}
		return getGameData().getCurrentEmote();
	}

	public int getPreviousEmote()
	{
		if(outcome == PARTICIPANT_OUTCOME_TIMED_OUT)
		{
			return -1;
		}
		return getGameData().getPreviousEmote();
	}


	/**
	 * Returns 0 stars when no game data is attached.
	 */
	public int getClubArenaStars(){
		if(data != null)
			return data.getStars();

		return 0;
	}

	/**
	 * Passes the raw custom avatar together with the resolved value from getAvatarURL.
	 */
	public boolean isGallery(){
		return AzureBasicUser.isGallery(customAvatar, getAvatarURL());
	}

	public static final String PARTICIPANT = "participant";
	/**
	 * Values stored in outcome; getCurrentEmote and getPreviousEmote check TIMED_OUT.
	 */
	public final static int PARTICIPANT_OUTCOME_NONE = 0;
	public final static int PARTICIPANT_OUTCOME_ENDED = 1;
	public final static int PARTICIPANT_OUTCOME_SURRENDERED = 2;
	public final static int PARTICIPANT_OUTCOME_TIMED_OUT = 3;
	public final static int PARTICIPANT_OUTCOME_REMATCH_REFUSED = 4;

	/**
	 * Values stored in status.
	 */
	public static final int PARTICIPANT_STATUS_INVITED = 1;
	public static final int PARTICIPANT_STATUS_ACTIVE = 2;
	public static final int PARTICIPANT_STATUS_DONE = 3;



	/**
	 * Index 0 is the hipek avatar and indices 1 to 33 are the anonymous icons; getAvatarURL
	 * indexes into this table.
	 */
	final static public int [] avatars = {R.drawable.hipek_avatar,
			R.drawable.anonymouse_icon01, R.drawable.anonymouse_icon02, R.drawable.anonymouse_icon03, R.drawable.anonymouse_icon04, R.drawable.anonymouse_icon05, R.drawable.anonymouse_icon06, R.drawable.anonymouse_icon07, R.drawable.anonymouse_icon08, R.drawable.anonymouse_icon09, R.drawable.anonymouse_icon10,
			R.drawable.anonymouse_icon11, R.drawable.anonymouse_icon12, R.drawable.anonymouse_icon13, R.drawable.anonymouse_icon14, R.drawable.anonymouse_icon15, R.drawable.anonymouse_icon16, R.drawable.anonymouse_icon17, R.drawable.anonymouse_icon18, R.drawable.anonymouse_icon19, R.drawable.anonymouse_icon20,
			R.drawable.anonymouse_icon21, R.drawable.anonymouse_icon22, R.drawable.anonymouse_icon23, R.drawable.anonymouse_icon24, R.drawable.anonymouse_icon25, R.drawable.anonymouse_icon26, R.drawable.anonymouse_icon27, R.drawable.anonymouse_icon28, R.drawable.anonymouse_icon29, R.drawable.anonymouse_icon30,
			R.drawable.anonymouse_icon31, R.drawable.anonymouse_icon32, R.drawable.anonymouse_icon33};
	/**
	 * Object.clone copies fields shallowly, so the clone shares data and pData with this object.
	 */
	@Override
	public Participant clone(){
		try {
			return (Participant)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return null;
	}
}
