/*
 * Header row of the club battle member list: it shows both clubs' info rows, a status text chosen
 * from the player's and the battle's status codes, a members label and a join button.
 * setClubBattleDetails redraws all of these from one ClubBattleDetails. joinButton, attached as
 * the button's click handler by the subclass, debounces the tap and sends a join request through
 * GameCommunication. A successful reply is stored in the club battles manager, redrawn here and
 * passed through afterJoined to the JoinClubBattlesListener; error replies close or swap the club
 * battles fragment, reload the player, or retry once.
 */
package com.garrolia.kniffel.live.clubs.battles;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.ClubBattleDetails;
import com.garrolia.net.GameCommunication;
import com.garrolia.utils.TimeCop;

import org.springframework.http.HttpStatus;

import java.util.Locale;

public class ClubBattlesMembersHeaderRow
extends RelativeLayout {

	ClubBattlesInfoRow myClubInfoRow;
	
	ClubBattlesInfoRow opponentClubInfoRow;
	
	CustomTextView clubBattlesStatusLabel;
	
	CustomTextView membersLabel;
	
	CustomButton joinButton;
	
	MainActivity mainActivity;

    /**
     * Receives the details from a successful join, after setClubBattleDetails has been called with
     * them.
     */
    public interface JoinClubBattlesListener {
        void onJoined(ClubBattleDetails clubBattleDetails);
    }
    JoinClubBattlesListener joinClubBattlesListener;

    public void setJoinClubBattlesListener(JoinClubBattlesListener joinClubBattlesListener) {
        this.joinClubBattlesListener = joinClubBattlesListener;
    }

	public ClubBattlesMembersHeaderRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setBackgroundResource(R.drawable.listview_highlight);
        // Throws ClassCastException unless the row lives in a MainActivity, which supplies
        // strings, the player and network access.
        mainActivity = (MainActivity) context;
    }

    public ClubBattlesMembersHeaderRow(Context context) {
        super(context);
        this.setBackgroundResource(R.drawable.listview_highlight);
        mainActivity = (MainActivity) context;
    }

    public void setClubBattleDetails(ClubBattleDetails clubBattleDetails){
    	// Null details leave every view as it was.
    	if (clubBattleDetails == null) return;
        // getMyStatus values other than 0 to 3 skip the status text and join button and go
        // straight to the club rows.
        switch (clubBattleDetails.getMyStatus()) {
            // not taking part yet: offer the join button unless the battle is already running
            case 0: {
                // Battle status 3 joins the two messages with three newlines in one label, and no
                // join button is offered.
                if (clubBattleDetails.getStatus() == 3){
                    clubBattlesStatusLabel.setText(mainActivity.getString(R.string.clubs_battle_in_progress) + "\n\n\n" + mainActivity.getString(R.string.clubs_battle_not_taking_part));
                    clubBattlesStatusLabel.setVisibility(VISIBLE);
                    joinButton.setVisibility(GONE);
                }
                else{
                    // The remaining time is inserted by plain replacement of %1$s, not by
                    // formatting, and any double full stop that results is collapsed to one.
                    clubBattlesStatusLabel.setText(mainActivity.getString(R.string.clubs_battle_starts_in).replace("%1$s", getRemainingTime(clubBattleDetails.getJoinTimer())).replace("..", "."));
                    clubBattlesStatusLabel.setVisibility(VISIBLE);
                    joinButton.setVisibility(VISIBLE);
                }
                break;
            }

            case 1: {
                // The countdown stays while the join timer has seconds left or the battle status
                // is 2; only after that does the text depend on the player's games.
                if (TimeCop.getTimeLeftInSeconds(clubBattleDetails.getJoinTimer()) > 0  || clubBattleDetails.getStatus() == 2) {
                    clubBattlesStatusLabel.setText(mainActivity.getString(R.string.clubs_battle_starts_in).replace("%1$s", getRemainingTime(clubBattleDetails.getJoinTimer())).replace("..", "."));
                }
                else{
                    // Compares the owner's ended games with their total games: equal counts, say 3
                    // of 3, show the wait text, otherwise the in-progress text.
                    if (clubBattleDetails.getPlayerEndedGames(mainActivity.getPlayer().getAzureOwner().getId()) == clubBattleDetails.getPlayerTotalGames(mainActivity.getPlayer().getAzureOwner().getId())) {
                        clubBattlesStatusLabel.setText(mainActivity.getString(R.string.clubs_battle_battle_wait));
                    }
                    else {
                        clubBattlesStatusLabel.setText(mainActivity.getString(R.string.clubs_battle_in_progress));
                    }
                }
                clubBattlesStatusLabel.setVisibility(VISIBLE);
                joinButton.setVisibility(GONE);
                break;
            }
            case 2: {
                clubBattlesStatusLabel.setText(mainActivity.getString(R.string.clubs_battle_in_progress));
                clubBattlesStatusLabel.setVisibility(VISIBLE);
                joinButton.setVisibility(GONE);
                break;
            }
            // battle over: show the result
            case 3: {

                // Both flags compare the clubs' cups: 12 vs 12 is a draw, 15 vs 12 a win, and 10
                // vs 12 falls to the finished text.
                boolean draw = (clubBattleDetails.getMyClub().getCups() == clubBattleDetails.getOpponentClub().getCups());
                boolean won = (clubBattleDetails.getMyClub().getCups() > clubBattleDetails.getOpponentClub().getCups());

                clubBattlesStatusLabel.setText(mainActivity.getString((draw ? R.string.clubs_battle_battle_draw: (won? R.string.clubs_battle_battle_won : R.string.clubs_battle_battle_finished))));
                clubBattlesStatusLabel.setVisibility(VISIBLE);
                joinButton.setVisibility(GONE);
                break;
            }
        }

    	// The second argument is true only when my status is 3 and the club has at least the
    	// other's cups, so a draw marks both clubs.
    	if (clubBattleDetails.getMyClub() != null)
    		myClubInfoRow.setClub(clubBattleDetails.getMyClub(), clubBattleDetails.getMyStatus() == 3 && clubBattleDetails.getMyClub().getCups() >= clubBattleDetails.getOpponentClub().getCups());
    	if (clubBattleDetails.getOpponentClub() != null)
    		opponentClubInfoRow.setClub(clubBattleDetails.getOpponentClub(), clubBattleDetails.getMyStatus() == 3 && clubBattleDetails.getOpponentClub().getCups() >= clubBattleDetails.getMyClub().getCups());

    	// The members label shows only when the battle status is 2 and the player's status is not
    	// 3.
    	membersLabel.setVisibility((clubBattleDetails.getStatus() == 2 && clubBattleDetails.getMyStatus() != 3) ? VISIBLE : GONE);
    }

    /**
     * Time of the last accepted tap; starting at 0 lets the first tap through.
     */
    long lastClick;
    public void joinButton(){
        if (mainActivity == null) return;
        // No join is sent without a club name, since the request is built from it.
        if (mainActivity.getClubManager().getClubName() == null) return;
        if (!allowClick()) return;
        clubBattleJoin();
    }
    private void clubBattleJoin()
    {
    	clubBattleJoin(false);
    }
    private void clubBattleJoin(final boolean retry)
	{
		// Locale.ROOT keeps the lowercased club name the same whatever the device language is.
		mainActivity.getGameCommunication().clubBattleJoin(mainActivity.getClubManager().getClubName().toLowerCase(Locale.ROOT), mainActivity.getUuid(),
				new GameCommunication.ClubBattleJoinListener() {

					@Override
					public void onResult(ClubBattleDetails clubBattleDetails) {
						// Stores the reply in the club battles manager first, then redraws this
						// header and notifies the listener.
						mainActivity.getClubBattlesManager().setClubBattleDetails(clubBattleDetails);

                        // On a ClubBattlesMembersHeaderRow_ both calls are the overrides that
                        // queue work on the UI thread, in this order, so the redraw and the
                        // listener run there even if the reply arrives on another thread.
                        setClubBattleDetails(clubBattleDetails);
                        afterJoined(clubBattleDetails);
					}

					@Override
					public void onError(int errorCode) {
                        // 400 and 403 close the club battles fragment; each branch rechecks the
                        // activity and fragment chain because any link may be null.
                        if (errorCode == HttpStatus.BAD_REQUEST.value() || errorCode == HttpStatus.FORBIDDEN.value()){
                            if (mainActivity != null && mainActivity.getMainMenuFragment() != null && mainActivity.getMainMenuFragment().getClubBattlesFragment() != null)
                                mainActivity.getMainMenuFragment().getClubBattlesFragment().removeThisFragment();
                        }
                        else if (errorCode == HttpStatus.NOT_FOUND.value()){
                            // 404 fetches the player again, updates the avatar and club link from
                            // the reply, then closes the fragment; if that fetch fails the
                            // fragment is closed anyway.
                            if (mainActivity != null)
                                mainActivity.getGameCommunication().playerGet(new GameCommunication.LoginToAzuraListener() {
                                    @Override
                                    public void onLogin(AzurePlayer azurePlayer) {
                                        if (mainActivity != null) {
                                            mainActivity.getPlayer().setAvatar(azurePlayer);
                                            mainActivity.getMyNotification().setClubUrl(azurePlayer.getClubUrl());
                                            if (mainActivity.getMainMenuFragment() != null && mainActivity.getMainMenuFragment().getClubBattlesFragment() != null)
                                                mainActivity.getMainMenuFragment().getClubBattlesFragment().removeThisFragment();
                                        }
                                    }

                                    @Override
                                    public void onError(String msg) {
                                        if (mainActivity != null && mainActivity.getMainMenuFragment() != null && mainActivity.getMainMenuFragment().getClubBattlesFragment() != null)
                                            mainActivity.getMainMenuFragment().getClubBattlesFragment().removeThisFragment();
                                    }
                                });
                        }
                        else if (errorCode == HttpStatus.PRECONDITION_FAILED.value()) {
                            // 412 closes the battles fragment at once and opens the prepare
                            // fragment in its place.
                            if (mainActivity != null && mainActivity.getMainMenuFragment() != null && mainActivity.getMainMenuFragment().getClubBattlesFragment() != null) {
                                mainActivity.getMainMenuFragment().getClubBattlesFragment().removeThisFragmentNow();
                                mainActivity.getMainMenuFragment().showClubBattlesPrepareFragment(mainActivity.getSupportFragmentManager());
                            }
                        }
                        else if (errorCode == HttpStatus.CONFLICT.value() && retry == false){
                            // 409 repeats the join once with retry set, so a second 409, like any
                            // other code not handled above, ends here.
                            clubBattleJoin(true);
                        }
					}
				});
		
	}

    public void afterJoined(ClubBattleDetails clubBattleDetails){
        if (joinClubBattlesListener != null)
            joinClubBattlesListener.onJoined(clubBattleDetails);
    }

    /**
     * Turns the time left until expireTime into rounded-up text in days, hours or minutes, reading
     * the first two colon-separated fields of TimeCop.getTimeLeft as hours and minutes.
     */
    public String getRemainingTime(String expireTime){
      //calculate time left
      try {
          String[] timeLeft = TimeCop.getTimeLeft(expireTime).split(":");

          int hour = Integer.parseInt(timeLeft[0]);
          int min = Integer.parseInt(timeLeft[1]);

          if (hour > 0) {
              // Over 48 hours is shown in days plus one, so 50 hours gives 50/24+1 = 3 days; from
              // 1 to 48 hours it shows hour+1, so 1 h 10 min reads as 2 hours, and the minutes are
              // ignored.
              if (hour > 48)
                  return String.format(mainActivity.getString(R.string.x_days), ((hour/24)+1));
              else
                  return String.format(mainActivity.getString(R.string.x_hours), (hour+1));
          } else {
              // With no whole hour left the minutes are shown plus one, so 0:07 gives 8 minutes; a
              // negative minute count shows 1 minute.
              if (min >= 0)
                  return String.format(mainActivity.getString(R.string.x_minutes), (min + 1));
              else
                  return String.format(mainActivity.getString(R.string.x_minutes), (1));
          }

      }
      catch (Exception e)
      {
          // Any parse or index failure, such as fewer than two fields, falls back to 1 minute.
          return String.format(mainActivity.getString(R.string.x_minutes), (1));
      }
    }

    /**
     * Accepts a tap only if more than 500 ms have passed since the last accepted one; rejected
     * taps leave lastClick alone, so of taps at 0, 300 and 600 ms the first and third pass.
     */
    private boolean allowClick() {
        long currentClickTime = System.currentTimeMillis();
        long elapsedTime = currentClickTime - lastClick;
        if (elapsedTime > 500) {
            lastClick = currentClickTime;
            return true;
        } else {
            return false;
        }
    }
}
