/*
 * Renders one match row of the main menu from a MatchResult. It shows up to three opponent avatars
 * with a time ring, placeholder dots for empty slots, a prize pill for dice-duel, arena or "BATLE"
 * matches, a result icon once the match has ended, and chat and challenge markers. afterViews must
 * run before setMatch, because setMatch indexes the opponents and dots arrays built there and uses
 * the MainActivity it stores. setMatch first resets the views it controls, then walks the
 * participants. Each one whose id differs from the local player's owner id fills the next avatar
 * slot. The others drive the pill and result icon. With fewer than two participants, a placeholder
 * avatar is shown instead.
 */
package com.garrolia.kniffel.live.mainmenu;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.Avatar;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.net.DiceDuel;
import com.garrolia.net.MatchResult;
import com.garrolia.net.Participant;
import com.garrolia.utils.TimeCop;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.ViewById;

@EView
public class MainMenuMatch extends FrameLayout implements MainMenuItem {

    /**
     * Result images indexed by the local participant's place. Index 0 is used for place 0 and for
     * an ended single-participant match; places 1 to 4 pick goblet_1 to goblet_4. For example,
     * place 3 shows goblet_3.
     */
    private final static int[] star = new int[] { R.drawable.flag, R.drawable.goblet_1, R.drawable.goblet_2, R.drawable.goblet_3, R.drawable.goblet_4 };

    @ViewById
    ImageView chatIcon, starIcon;
    @ViewById Avatar opponentAvatar0, opponentAvatar1, opponentAvatar2;
    @ViewById
    ImageView dot0, dot1, dot2;
    @ViewById
    ImageView arenaIcon;
    @ViewById
    RelativeLayout arenaIconRL;
    @ViewById
    RelativeLayout clubBattlesIconRL;
    @ViewById CustomTextView diamondsToWinMainMenuTextView;

    @ViewById
    RelativeLayout pillRL;
    @ViewById
    ImageView clubBattlesIcon;

    /**
     * Parallel to opponents: dots[i] is the placeholder behind avatar slot i and is hidden once
     * that slot is filled.
     */
    ImageView[] dots;
    /**
     * Avatar slots filled in participant order by setMatch; opponentCounter is the next free
     * index.
     */
    Avatar[] opponents;

    /**
     * Taken from the view's context, so this row must live inside a MainActivity or the cast in
     * afterViews throws ClassCastException.
     */
    MainActivity mainActivity;

    public MainMenuMatch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainMenuMatch(Context context) {
        super(context);
    }

    @AfterViews
    void afterViews() {
        mainActivity = (MainActivity) getContext();

        // Both arrays are built from the bound fields, so this must run after the view lookups.
        // The fields must be non-null by then for setMatch to work.
        opponents = new Avatar[]{
                opponentAvatar0,
                opponentAvatar1,
                opponentAvatar2
        };
        dots = new ImageView[]{
                dot0,
                dot1,
                dot2
        };
    }

    public void setMatch(MatchResult match)
    {
        // Stops any animation left on the result icon by an earlier call, since setMatch can
        // rebind the same row.
        starIcon.clearAnimation();

        // Resets the views this method toggles to a hidden base state, so the branches below only
        // re-show what applies to this match. Avatar 0 and dot 0 are not reset here.
        opponentAvatar1.setVisibility(View.INVISIBLE);
        opponentAvatar2.setVisibility(View.INVISIBLE);
        chatIcon.setVisibility(View.INVISIBLE);
        starIcon.setVisibility(View.INVISIBLE);
        dot1.setVisibility(View.VISIBLE);
        dot2.setVisibility(View.VISIBLE);
        pillRL.setVisibility(View.INVISIBLE);

        // Index into opponents and dots. The check below caps it at 3, the array length.
        int opponentCounter = 0;
        Participant[] participants = match.getParticipants();
        // Full turn length, used as the denominator for the time ring below.
        final float defaultTimeOut = match.getDefaultTimeOut();
        if (participants.length > 1)
        {
            for (Participant participant : participants)
            {
                // A participant counts as an opponent only when the owner is known, the ids differ
                // and a slot is free. Any participant that fails this test, including the local
                // player's own entry, takes the else branch. When the owner is null, every
                // participant goes there.
                if (mainActivity.getPlayer().getAzureOwner() != null && participant.getPlayerId() != mainActivity.getPlayer().getAzureOwner().getId() && opponentCounter < 3)
                {
                    int numberOfParticipants = participants.length;

                    if (participant.getOutcome() > 1) {
                        opponents[opponentCounter].setPercentOfTimeLeft(100);  // Zug ist vorbei, also weg mit dem Sanduhr-Bild
                    } else {
                        // Outcome 0 or 1 still draws a ring from the participant's timeout string.
                        String timeOut = participant.getTimeOut();
                        if (timeOut != null) {
                            // Share of the turn already used, in percent: with defaultTimeOut 100
                            // and 25 seconds left, (100 - 25) / 100 * 100 = 75. The result is not
                            // clamped here.
                            float perc = ((defaultTimeOut - TimeCop.getTimeLeftInSeconds(timeOut)) / defaultTimeOut) * 100f;
                            opponents[opponentCounter].setPercentOfTimeLeft(perc);
                        } else { // Kein Timeout gesetzt
                            // A missing timeout gives an empty ring, 0.
                            opponents[opponentCounter].setPercentOfTimeLeft(0);
                        }
                    }
                    // Fills the slot from the participant and makes it visible. The avatar is set
                    // not clickable, so it does not take taps of its own.
                    opponents[opponentCounter].setAvatar(participant.getAvatarURL());
                    opponents[opponentCounter].setGalleryData(participant.isGallery(), participant.getPlayerId());
                    opponents[opponentCounter].setUserLevel(participant.getLevel());
                    opponents[opponentCounter].showMagnifier(null);
                    opponents[opponentCounter].setVisibility(View.VISIBLE);
                    opponents[opponentCounter].setClickable(false);
                    dots[opponentCounter].setVisibility(View.INVISIBLE);
                    // A positive dice duel id selects the medal background and shows this
                    // opponent's duel wins. With id 0, no medal is set here.
                    if (match.getDiceDuelId() > 0) {
                        opponents[opponentCounter].setMedal(DiceDuel.MEDAL_BACKGROUND[match.getDiceDuelId()], participant.getDiceDuelWins());
                    }
                    opponentCounter++;
                }
                else
                {
                    // Dice-duel and arena matches show the prize pill, but only when the activity
                    // reports a version. Otherwise the "BATLE" check below decides.
                    if((match.getDiceDuelId() > 0 || match.isArenaType()) && mainActivity.getVersion() != null)
                    {
                        pillRL.setVisibility(View.VISIBLE);
                        dot1.setVisibility(View.INVISIBLE);
                        dot2.setVisibility(View.INVISIBLE);

                        clubBattlesIcon.setVisibility(View.INVISIBLE);
                        clubBattlesIconRL.setVisibility(View.INVISIBLE);
                        // The prize is looked up by dice duel id even for arena matches, so an
                        // arena match with id 0 shows PRIZE[0].
                        int prize = DiceDuel.PRIZE[match.getDiceDuelId()];
                        diamondsToWinMainMenuTextView.setText(Integer.toString(prize));
                        if(match.isArenaType())
                        {
                            // Picks the arena icon and pill background by type code. An unlisted
                            // code keeps whatever image and background the views already had, yet
                            // both are still made visible below.
                            switch (match.getArenaType())
                            {
                                case "A":
                                    arenaIcon.setImageResource(R.drawable.arena_small_v3);
                                    arenaIconRL.setBackground(mainActivity.getResources().getDrawable(R.drawable.arena_rounded_text_background));
                                    break;
                                case "B":
                                    arenaIcon.setImageResource(R.drawable.arena_big_v3);
                                    arenaIconRL.setBackground(mainActivity.getResources().getDrawable(R.drawable.arena_rounded_text_background));
                                    break;
                                case "C":
                                    arenaIcon.setImageResource(R.drawable.arena_club);
                                    arenaIconRL.setBackground(mainActivity.getResources().getDrawable(R.drawable.arena_club_rounded_text_background));
                                    break;
                                case "D":
                                    arenaIcon.setImageResource(R.drawable.arena_bonus);
                                    arenaIconRL.setBackground(mainActivity.getResources().getDrawable(R.drawable.arena_club_rounded_text_background));
                                    break;
                            }
                            arenaIconRL.setVisibility(View.VISIBLE);
                            arenaIcon.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            // GONE rather than INVISIBLE, so the arena icon takes no room in the
                            // pill.
                            arenaIconRL.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        // TextUtils.equals tolerates a null match type. A "BATLE" match swaps the
                        // arena icon for the club battles icon inside the pill.
                        if (TextUtils.equals(match.getMatchType(), "BATLE") )
                        {
                            pillRL.setVisibility(View.VISIBLE);
                            clubBattlesIcon.setVisibility(View.VISIBLE);
                            clubBattlesIconRL.setVisibility(View.VISIBLE);
                            dot1.setVisibility(View.INVISIBLE);
                            dot2.setVisibility(View.INVISIBLE);

                            arenaIconRL.setVisibility(View.INVISIBLE);
                            arenaIcon.setVisibility(View.INVISIBLE);
                        }
                        else
                        {
                            pillRL.setVisibility(View.INVISIBLE);
                        }
                    }

                    // Place 0 with outcome 1 is promoted to place 1. So place 0 and outcome 1 show
                    // star[1] (goblet_1), while place 0 with any other outcome shows star[0] (the
                    // flag).
                    int place = participant.getPlace_();
                    if ((place == 0) && (participant.getOutcome() == 1)) {
                        place = 1;
                    }
                    // The result icon appears only for ended matches; it stays hidden from the
                    // reset above otherwise.
                    if (match.getMatchStatus() == MatchResult.MATCH_ENDED)
                    {
                        starIcon.setVisibility(View.VISIBLE);

                        // Outcome 4 shows the rejected image instead of the place image.
                        if(participant != null && participant.getOutcome() == 4)
                        {
                            starIcon.setImageResource(R.drawable.rejected);
                        }
                        else
                        {
                            starIcon.setImageResource(star[place]);
                        }
                    }
                }
            }
        }
        else
        {
            // With one participant or none, slot 0 becomes a placeholder. Graphics and medal are
            // cleared, the fantom image and no gallery data are set, and the ring is emptied.
            opponents[0].clearGraphics();
            opponents[0].resetMedal();
            opponents[0].setAvatar(R.drawable.fantom);
            opponents[0].setGalleryData(false);
            opponents[0].setPercentOfTimeLeft(0);

            if((match.getDiceDuelId() > 0 || match.isArenaType()) && mainActivity.getVersion() != null)
            {
                pillRL.setVisibility(View.VISIBLE);
                dot1.setVisibility(View.INVISIBLE);
                dot2.setVisibility(View.INVISIBLE);
                clubBattlesIcon.setVisibility(View.INVISIBLE);
                clubBattlesIconRL.setVisibility(View.INVISIBLE);

                // Same prize lookup as in the loop, by dice duel id.
                int prize = DiceDuel.PRIZE[match.getDiceDuelId()];
                // An ended single-participant match always shows star[0], the flag, since there is
                // no place to read.
                if (match.getMatchStatus() == MatchResult.MATCH_ENDED)
                {
                    starIcon.setImageResource(star[0]);
                    starIcon.setVisibility(View.VISIBLE);
                }
                else
                {
                    starIcon.setVisibility(View.INVISIBLE);
                }
                diamondsToWinMainMenuTextView.setText(Integer.toString(prize));

                // Mirrors the arena and "BATLE" choice in the loop above. Here, though, "BATLE" is
                // only checked inside the dice-duel/arena branch.
                if(match.isArenaType())
                {
                    switch (match.getArenaType())
                    {
                        case "A":
                            arenaIcon.setImageResource(R.drawable.arena_small_v3);
                            arenaIconRL.setBackground(mainActivity.getResources().getDrawable(R.drawable.arena_rounded_text_background));
                            break;
                        case "B":
                            arenaIcon.setImageResource(R.drawable.arena_big_v3);
                            arenaIconRL.setBackground(mainActivity.getResources().getDrawable(R.drawable.arena_rounded_text_background));
                            break;
                        case "C":
                            arenaIcon.setImageResource(R.drawable.arena_club);
                            arenaIconRL.setBackground(mainActivity.getResources().getDrawable(R.drawable.arena_club_rounded_text_background));
                            break;
                        case "D":
                            arenaIcon.setImageResource(R.drawable.arena_bonus);
                            arenaIconRL.setBackground(mainActivity.getResources().getDrawable(R.drawable.arena_club_rounded_text_background));
                            break;
                    }
                    arenaIconRL.setVisibility(View.VISIBLE);
                    arenaIcon.setVisibility(View.VISIBLE);
                }
                else
                {
                    if(TextUtils.equals(match.getMatchType(), "BATLE"))
                    {
                        pillRL.setVisibility(View.VISIBLE);
                        clubBattlesIcon.setVisibility(View.VISIBLE);
                        clubBattlesIconRL.setVisibility(View.VISIBLE);
                        dot1.setVisibility(View.INVISIBLE);
                        dot2.setVisibility(View.INVISIBLE);

                        arenaIconRL.setVisibility(View.INVISIBLE);
                        arenaIcon.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        arenaIconRL.setVisibility(View.GONE);
                    }
                }
            }
            else
            {
                // Without a dice duel or arena match and a version, no pill is shown in this
                // branch, whatever the match type.
                pillRL.setVisibility(View.INVISIBLE);
            }
        }


        // The chat icon was hidden in the reset and reappears whenever the match has a chat nid.
        String nid = match.getChatNid();
        if (nid != null) {
            chatIcon.setVisibility(View.VISIBLE);
        }


        // Nearby-Challenges: Bei Bedarf Icon zeigen...
        opponentAvatar0.hideNearbyChallengesIcons();

        // "CHALL" only marks the challenge accepted; "NEARY" also sets the nearby state first. Any
        // other type returns early and leaves the icons hidden.
        switch (match.getMatchType())
        {
            case "CHALL":
                break;
            case "NEARY":
                opponentAvatar0.setNearbyActive();
                break;
            default:
                return;
        }
        opponentAvatar0.setChallengeAccepted();
    }

    @Override
    public int getItemCategory() {
        // Fixed category code for match rows. The nearby-challenges item returns 17 and the
        // proposals item returns 16.
        return 12;
    }

}
