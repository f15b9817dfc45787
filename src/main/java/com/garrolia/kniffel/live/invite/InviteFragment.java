/*
 * Shows the invite screen, with share rows that send the player's invite link (the invite_link
 * string plus the owner's id), rows that hand off to the main menu's friends list and opponent
 * search, and a tiered invite reward that can be claimed. afterViews copies counts, the prize
 * table and balances from the logged-in owner into fields, and setInviteReward turns them into the
 * progress bar, reward icons and claim button. A claim goes to GameCommunication with this
 * fragment as listener. Success stores the new balances and reruns afterViews, while an error logs
 * in again and reruns it from onSuccess.
 */
package com.garrolia.kniffel.live.invite;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import com.garrolia.dialogs.FreeDiamondsBadgeOnlyDialog;
import com.garrolia.dialogs.FreeDiamondsBadgeOnlyDialog_;
import com.garrolia.dialogs.HipekInformationDialog;
import com.garrolia.dialogs.HipekInformationDialog_;
import com.garrolia.dialogs.changecups.ChangeCupsDialog_;
import com.garrolia.dialogs.changedice.ChangeDiceDialog_;
import com.garrolia.dialogs.changeemotes.ChangeEmotesDialog_;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.Player;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.ChallengeProgressBar;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.MyImageButton;
import com.garrolia.kniffel.live.layout.ShinyButton;
import com.garrolia.kniffel.live.layout.TransitionFragment;
import com.garrolia.kniffel.live.mainmenu.StartFriendGameListener;
import com.garrolia.net.ClaimInvite;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.MatchResult;
import com.garrolia.utils.AllowClick;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_invite)
public class InviteFragment extends TransitionFragment implements Player.PlayerListener, GameCommunication.ClaimInviteListener, Player.LoginListener {

    public final static String FRAGMENT_NAME = "InviteDialogFragment";
    /**
     * Argument key. When the arguments hold true under it, afterViews asks the activity to skip
     * the next menu interstitial and hides the game fragment.
     */
    public final static String CLOSE_INGAME = "close_ingame";
    /**
     * Set in afterViews from getActivity() and null before that, which is why many handlers check
     * it first.
     */
    MainActivity mainActivity;

    /**
     * setInviteReward disables this button and enables it again only once the current tier's
     * invite threshold is reached.
     */
    @ViewById(R.id.button1)
    ShinyButton claimButton;
    @ViewById(R.id.invite_messenger_row)
    InviteDialogRow inviteMessenger;
    @ViewById(R.id.invite_whatsapp_row)
    InviteDialogRow inviteWhatsApp;
    @ViewById(R.id.invite_email_row)
    InviteDialogRow inviteEmail;
    @ViewById(R.id.invite_twitter_row)
    InviteDialogRow inviteTwitter;
    @ViewById(R.id.invite_facebook_row)
    InviteDialogRow inviteFacebook;
    @ViewById(R.id.search_row)
    InviteDialogRow search;
    @ViewById(R.id.friends_row)
    InviteDialogRow friends;
    @ViewById(R.id.inviteProgressBar)
    ChallengeProgressBar inviteProgressBar;
    @ViewById(R.id.inviteProgressText)
    CustomTextView inviteProgressText;
    @ViewById(R.id.rewardDiamond)
    ImageView rewardDiamondImageView;
    @ViewById(R.id.rewardDiamondText)
    CustomTextView diamondRewardText;
    @ViewById(R.id.rewardCoinImage)
    ImageView coinRewardImageView;
    @ViewById(R.id.rewardCoinText)
    CustomTextView coinRewardText;
    @ViewById(R.id.inviteReward)
    RelativeLayout inviteRewardRL;
    @ViewById(R.id.imageDiamond)
    ImageView diamondsBottomBarImageView;
    @ViewById(R.id.diamondText)
    CustomTextView diamondsBottomBarTextView;
    @ViewById(R.id.diamondLayout)
    LinearLayout diamondsBottomBarLayout;
    @ViewById(R.id.imageCoin)
    ImageView coinsBottomBarImageView;
    @ViewById(R.id.coinText)
    CustomTextView coinsBottomBarTextView;
    @ViewById(R.id.coinLayout)
    LinearLayout coinsBottomBarLayout;
    @ViewById(R.id.inviteHelpButton)
    MyImageButton inviteHelpButton;

    /**
     * Invites counted for the owner. setInviteReward caps this field at the last tier's threshold
     * before it is displayed.
     */
    private int inviteCount;
    /**
     * One row per tier: index 0 is the invite threshold, 1 the diamond reward and 2 the coin
     * reward. It stays null when the activity has no version data, and setInviteReward then
     * returns at once.
     */
    private int[][] invitePrizes;
    /**
     * Index of the next tier to claim, sent as is with claimInvite. A value at or above
     * invitePrizes.length means every tier is claimed.
     */
    private int inviteClaimed;
    /**
     * Balances shown in the bottom bar. onClaimInviteSuccess replaces them with the totals from
     * the server.
     */
    private int diamonds;
    private int coins;
    /**
     * Bounds of the pressed counter layout in its parent's coordinates. They are captured on
     * ACTION_DOWN and shared by both touch handlers.
     */
    Rect rect;
    /**
     * True while a press that began on a counter has stayed inside rect. A release opens the info
     * dialog only while this is still true.
     */
    boolean push;
    GameCommunication gameCommunication;
    /**
     * Read from the CLOSE_INGAME argument in onCreate. It stays false when no arguments were
     * given.
     */
    private boolean closeInGame;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );


        // Arguments are optional. With none, closeInGame keeps its default of false.
        Bundle args = getArguments();
        if ( args != null ) {
            closeInGame = args.getBoolean( CLOSE_INGAME, false );
        }
    }

    @AfterViews
    void afterViews() {
        mainActivity = (MainActivity) getActivity();

        // Without an activity, a player or a logged-in owner there is nothing to show. The screen
        // skips all binding and closes itself, unless the main menu's isSaveInstant() returns
        // true.
        if ( mainActivity == null || mainActivity.getPlayer() == null || mainActivity.getPlayer().getAzureOwner() == null ) {
            if ( mainActivity != null && !mainActivity.getMainMenuFragment().isSaveInstant() ) {
                removeThisFragmentNow();
            }
            return;
        }

        // Each share row gets an icon and a label. The click handlers further down send the actual
        // invite.
        inviteMessenger.setRow( R.drawable.icon_messenger, mainActivity.getString( R.string.messeger ) );
        inviteWhatsApp.setRow( R.drawable.icon_whatsapp, mainActivity.getString( R.string.whatsapp ) );
        inviteEmail.setRow( R.drawable.icon_invite_by_email, mainActivity.getString( R.string.email ) );
        inviteTwitter.setRow( R.drawable.icon_twitter, mainActivity.getString( R.string.twitter ) );
        inviteFacebook.setRow( R.drawable.share_icon_facebook, mainActivity.getString( R.string.facebook ) );

        search.setRow( R.drawable.icon_find_opponent, getString( R.string.search_opponent ) );
        friends.setRow( R.drawable.icon_invite_friend, getString( R.string.friends ) );
        search.setWhiteLineVisible( true );

        // Counts and balances are read fresh from the owner on every run, so calling afterViews
        // again after a claim or a login refreshes the whole screen.
        inviteCount = mainActivity.getPlayer().getAzureOwner().getInviteCount();
        inviteClaimed = mainActivity.getPlayer().getAzureOwner().getInviteClaimed();
        // Without version data, invitePrizes keeps its earlier value, which is null on the first
        // run.
        if ( mainActivity.getVersion() != null ) {
            invitePrizes = mainActivity.getVersion().getInvitePrizes();
        }

        gameCommunication = mainActivity.getGameCommunication();
        diamonds = mainActivity.getPlayer().getAzureOwner().getDiamonds();
        coins = mainActivity.getPlayer().getAzureOwner().getCoins();
        diamondsBottomBarTextView.setText( Integer.toString( diamonds ) );
        coinsBottomBarTextView.setText( Integer.toString( coins ) );
        // This call must come after the fields above are loaded, because it reads all of them.
        setInviteReward();

        // opened from in-game: hide the game fragment behind this one
        if ( closeInGame ) {
            mainActivity.preventNextInterstitialInMenu();
            mainActivity.getMainMenuFragment().hideGameFragment();
        }
    }

    /**
     * Outer listener supplied through setStartFriendGameListener. It may be null.
     */
    StartFriendGameListener startFriendGameListener;
    /**
     * Wrapper that closes this screen first and then forwards the friend-game event to the outer
     * listener. When no outer listener is set, the event is dropped and the screen stays open.
     */
    StartFriendGameListener startFriendGameListenerThis = new StartFriendGameListener() {
        @Override
        public void onStartNewFriendGame( final MatchResult result ) {
            if ( startFriendGameListener != null ) {
                if ( mainActivity != null && !mainActivity.getMainMenuFragment().isSaveInstant() ) {
                    removeThisFragmentNow();
                }
                startFriendGameListener.onStartNewFriendGame( result );
            }
        }

        @Override
        public void onResumeFriendGame( final long gameId ) {
            if ( startFriendGameListener != null ) {
                if ( mainActivity != null && !mainActivity.getMainMenuFragment().isSaveInstant() ) {
                    removeThisFragmentNow();
                }
                startFriendGameListener.onResumeFriendGame( gameId );
            }

        }
    };

    /**
     * If this is not set before an event reaches the wrapper, that event is ignored.
     */
    public void setStartFriendGameListener( StartFriendGameListener startFriendGameListener ) {
        this.startFriendGameListener = startFriendGameListener;
    }

    /**
     * Renders the current tier from inviteCount, inviteClaimed and invitePrizes. Example with
     * tiers {{3,5,0},{10,20,100}}, inviteClaimed 0 and inviteCount 2: the claim stays disabled,
     * the text reads 2/3, the percent is 2*100/3 = 66 by integer division, and only the reward of
     * 5 diamonds is shown.
     */
    void setInviteReward() {
        // With no tier table, every reward view is left as it is.
        if ( invitePrizes == null || invitePrizes.length == 0 ) {
            return;
        }

        // All tiers are claimed, so the method hides the panel and the help button and stops here.
        // Going on would index invitePrizes[inviteClaimed] out of range.
        if ( inviteClaimed >= invitePrizes.length ) {
            inviteHelpButton.setVisibility( View.GONE );
            inviteRewardRL.setVisibility( View.GONE );
            return;
        }

        // -1 marks a level that could not be read. Any exception from the conversion is swallowed
        // and leaves -1.
        int level = -1;
        try {
            level = Integer.valueOf( mainActivity.getPlayer().getAzureOwner().getLevel() );
        } catch ( Exception e ) {
        }

        // The reward panel and help button appear only from level 10 upward. The updates below
        // still run while they are hidden.
        if ( level != -1 && level >= 10 ) {
            inviteRewardRL.setVisibility( View.VISIBLE );
            inviteHelpButton.setVisibility( View.VISIBLE );
        } else {
            inviteRewardRL.setVisibility( View.GONE );
            inviteHelpButton.setVisibility( View.GONE );
        }

        // The claim is enabled only when at least one invite exists and the count reaches the
        // current tier's threshold.
        claimButton.setEnabled( false );
        if ( inviteCount > 0 && inviteCount >= invitePrizes[ inviteClaimed ][ 0 ] ) {
            claimButton.setEnabled( true );
        }

        // Caps the count at the last tier's threshold. For example, 15 invites against a last
        // threshold of 10 become 10. The field itself changes, not only the text.
        if ( inviteCount > invitePrizes[ invitePrizes.length - 1 ][ 0 ] ) {
            inviteCount = invitePrizes[ invitePrizes.length - 1 ][ 0 ];
        }
        // Shows the count against the current tier's threshold, not against the last tier's.
        inviteProgressText.setText( inviteCount + "/" + invitePrizes[ inviteClaimed ][ 0 ] );

        int[] color = new int[2];
        color[ 0 ] = mainActivity.getResources().getColor( R.color.mission_weekly_gradient_top_color );
        color[ 1 ] = mainActivity.getResources().getColor( R.color.mission_weekly_gradient_bottom_color );
        inviteProgressBar.setGradientColors( color );
        // A tier that asks for 0 invites shows full progress.
        inviteProgressBar.setPercent( invitePrizes[ inviteClaimed ][ 0 ] > 0 ? inviteCount * 100 / invitePrizes[ inviteClaimed ][ 0 ] : 100 );

        // Reward icons and texts are switched on here only for positive amounts. Nothing here
        // switches them off.
        int diamondReward = invitePrizes[ inviteClaimed ][ 1 ];
        if ( diamondReward > 0 ) {
            diamondRewardText.setText( Integer.toString( diamondReward ) );
            diamondRewardText.setVisibility( View.VISIBLE );
            rewardDiamondImageView.setVisibility( View.VISIBLE );
        }
        int coinRewards = invitePrizes[ inviteClaimed ][ 2 ];
        if ( coinRewards > 0 ) {
            coinRewardText.setText( Integer.toString( coinRewards ) );
            coinRewardText.setVisibility( View.VISIBLE );
            coinRewardImageView.setVisibility( View.VISIBLE );
        }
        // Refreshes the bottom bar from the diamonds and coins fields.
        diamondsBottomBarTextView.setText( Integer.toString( diamonds ) );
        coinsBottomBarTextView.setText( Integer.toString( coins ) );
    }

    @Click(R.id.button1)
    void claimButton() {
        // The current tier index goes to the server call. The answer comes back in
        // onClaimInviteSuccess or onClaimInviteError, because this fragment is passed as the
        // listener.
        if ( AllowClick.isAllowed( 1000 ) ) {
            mainActivity.getSoundManager().startKeypressPlayer();
            gameCommunication.claimInvite( inviteClaimed, this );
        }
    }

    /**
     * Shows the reward dialog with the amounts this claim added, under the keys diamonds and
     * coins. Nothing is shown when the fragment has no FragmentManager.
     */
    private void showBadge( ClaimInvite claimInvite ) {
        FragmentManager m = getFragmentManager();
        if ( m != null ) {
            Bundle b = new Bundle();
            b.putInt( "diamonds", claimInvite.getDiamondsAdded() );
            b.putInt( "coins", claimInvite.getCoinsAdded() );
            FreeDiamondsBadgeOnlyDialog d = new FreeDiamondsBadgeOnlyDialog_();
            d.setArguments( b );
            d.show( m, "freeDiamondsBadgeOnlyDialog" );
        }
    }

    /**
     * Friend list changes are ignored on this screen.
     */
    @Override
    public void onFriendsChange() {

    }

    /**
     * Both navigation rows hand off to the main menu fragment and do nothing without it.
     */
    @Click(R.id.friends_row)
    void friends() {
        if ( mainActivity != null && mainActivity.getMainMenuFragment() != null ) {
            mainActivity.getSoundManager().startKeypressPlayer();
            mainActivity.getMainMenuFragment().chooseMainMenuFriends();
        }
    }

    @Click(R.id.search_row)
    void search() {
        if ( mainActivity != null && mainActivity.getMainMenuFragment() != null ) {
            mainActivity.getSoundManager().startKeypressPlayer();
            mainActivity.getMainMenuFragment().showSearchDialog();
        }
    }

    /**
     * Runs on the UI thread 1500 ms after it is called. It uses the same close guard as the other
     * close paths.
     */
    @UiThread(delay = 1500)
    void delayedRemoveThisFragmentNow() {
        if ( mainActivity != null && !mainActivity.getMainMenuFragment().isSaveInstant() ) {
            removeThisFragmentNow();
        }
    }

    /**
     * Sends to WhatsApp only: an optional username line, then the invite link plus the owner id.
     * If no app takes the intent, it opens the store page through the market scheme, and if that
     * fails too, through the web store address.
     */
    @Click(R.id.invite_whatsapp_row)
    void inviteWhatsApp() {
        // Ignored unless the fragment is attached and visible.
        if ( mainActivity == null || !isAdded() || !isVisible() ) {
            return;
        }
        if ( !AllowClick.isAllowed( 1000 ) ) {
            return;
        }
        mainActivity.getSoundManager().startKeypressPlayer();
        String name = mainActivity.getPlayer().getAzureOwner().getName();
        Intent sendIntent = new Intent();
        sendIntent.setAction( Intent.ACTION_SEND );
        sendIntent.setPackage( "com.whatsapp" );
        StringBuilder sb = new StringBuilder();
        if ( !TextUtils.isEmpty( name ) ) {
            sb.append( String.format( mainActivity.getString( R.string.invite_my_username_is ), name ) ).append( "\n" );
        }
        sendIntent.putExtra( Intent.EXTRA_TEXT, sb.append( getString( R.string.invite_link ) ).append( mainActivity.getPlayer().getAzureOwner().getId() ).toString() );
        sendIntent.setType( "text/plain" );
        // myStartActivity returns false instead of throwing when the app cannot receive the
        // intent.
        if ( !myStartActivity( sendIntent ) ) {
            try {
                mainActivity.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=com.whatsapp" ) ) );
            } catch ( ActivityNotFoundException anfe ) {
                mainActivity.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "http://play.google.com/store/apps/details?id=com.whatsapp" ) ) );
            }
        }
    }

    /**
     * Text layout is a greeting line, then an optional username, then the link. It tries the
     * Messenger package first, then the lite package, then the store page.
     */
    @Click(R.id.invite_messenger_row)
    void inviteMessenger() {
        if ( !AllowClick.isAllowed( 1000 ) || mainActivity == null || !isAdded() || !isVisible() ) {
            return;
        }
        mainActivity.getSoundManager().startKeypressPlayer();
        String name = mainActivity.getPlayer().getAzureOwner().getName();
        Intent sendIntent = new Intent();
        sendIntent.setAction( Intent.ACTION_SEND );
        sendIntent.setPackage( "com.facebook.orca" );

        StringBuilder sb = new StringBuilder();
        sb.append( mainActivity.getString( R.string.invite_how_about_game_together ) ).append( "\n" );
        if ( !TextUtils.isEmpty( name ) ) {
            sb.append( String.format( mainActivity.getString( R.string.invite_my_username_is ), name ) );
        }
        sendIntent.putExtra( Intent.EXTRA_TEXT, sb.append( "\n" ).append( getString( R.string.invite_link ) ).append( mainActivity.getPlayer().getAzureOwner().getId() ).toString() );
        sendIntent.setType( "text/plain" );
        if ( !myStartActivity( sendIntent ) ) {
            // Reuses the same intent with only the target package changed.
            sendIntent.setPackage( "com.facebook.mlite" );

            if ( !myStartActivity( sendIntent ) ) {
                try {
                    mainActivity.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=com.facebook.orca" ) ) );
                } catch ( ActivityNotFoundException anfe ) {
                    mainActivity.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "http://play.google.com/store/apps/details?id=com.facebook.orca" ) ) );
                }
            }
        }
    }


    /**
     * Builds the same text as inviteMessenger from a playerLink computed up front. It tries a
     * single package before falling back to the store.
     */
    @Click(R.id.invite_twitter_row)
    void inviteTwitter() {
        if ( !AllowClick.isAllowed( 1000 ) || mainActivity == null || !isAdded() || !isVisible() ) {
            return;
        }

        mainActivity.getSoundManager().startKeypressPlayer();
        String name = mainActivity.getPlayer().getAzureOwner().getName();
        String playerLink = getString( R.string.invite_link ) + mainActivity.getPlayer().getAzureOwner().getId();
        Intent sendIntent = new Intent();
        sendIntent.setAction( Intent.ACTION_SEND );
        sendIntent.setPackage( "com.twitter.android" );

        StringBuilder sb = new StringBuilder();
        sb.append( mainActivity.getString( R.string.invite_how_about_game_together ) ).append( "\n" );
        if ( !TextUtils.isEmpty( name ) ) {
            sb.append( String.format( mainActivity.getString( R.string.invite_my_username_is ), name ) );
        }
        sendIntent.putExtra( Intent.EXTRA_TEXT, sb.append( "\n" ).append( playerLink ).toString() );
        sendIntent.setType( "text/plain" );
        if ( !myStartActivity( sendIntent ) ) {
            try {
                mainActivity.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=com.twitter.android" ) ) );
            } catch ( ActivityNotFoundException anfe ) {
                mainActivity.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "http://play.google.com/store/apps/details?id=com.twitter.android" ) ) );
            }
        }
    }

    /**
     * ACTION_SENDTO with an empty mailto URI limits the targets to mail apps. The intent is
     * wrapped in a chooser titled with the greeting string, which is also used as the subject.
     */
    @Click(R.id.invite_email_row)
    void inviteEmail() {
        if ( !AllowClick.isAllowed( 1000 ) || this.mainActivity == null || !isAdded() || !isVisible() ) {
            return;
        }

        this.mainActivity.getSoundManager().startKeypressPlayer();

        String name = this.mainActivity.getPlayer().getAzureOwner().getName();
        String playerLink = getString( R.string.invite_link ) + this.mainActivity.getPlayer().getAzureOwner().getId();

        Intent emailIntent = new Intent( Intent.ACTION_SENDTO );
        emailIntent.setData( Uri.parse( "mailto:" ) );

        emailIntent.putExtra( Intent.EXTRA_SUBJECT, getResources().getString( R.string.invite_how_about_game_together ) );
        // Without a name, the body is just the link.
        if ( TextUtils.isEmpty( name ) ) {
            emailIntent.putExtra( Intent.EXTRA_TEXT, playerLink );
        } else {
            emailIntent.putExtra( Intent.EXTRA_TEXT, String.format( this.mainActivity.getString( R.string.invite_my_username_is ), name ) + "\n" + playerLink );
        }

        // Closes this screen only when the chooser could not be started and isSaveInstant() is
        // false. A successful start leaves the screen open.
        if ( !myStartActivity( Intent.createChooser( emailIntent, this.mainActivity.getString( R.string.invite_how_about_game_together ) ) ) && this.mainActivity != null && !this.mainActivity.getMainMenuFragment().isSaveInstant() ) {

            removeThisFragmentNow();
        }
    }


    /**
     * Hands the invite link, built from invite_link and the owner id, to the activity's Facebook
     * helper, with null as the second argument.
     */
    @Click(R.id.invite_facebook_row)
    void inviteFacebook() {
        if ( !AllowClick.isAllowed( 1000 ) ) {
            return;
        }
        if ( mainActivity != null ) {
            mainActivity.getSoundManager().startKeypressPlayer();
            final String url = mainActivity.getString( R.string.invite_link ) + Long.toString( mainActivity.getPlayer().getAzureOwner().getId() );
            mainActivity.getMyFacebook().shareLinkDirect( url, null );

        }
    }

    /**
     * Builds an image address from a fixed base, a language segment and the variant plus .jpg. The
     * segment is de when the language string equals de and en for any other value, so variant a in
     * a German build gives base + de/a.jpg.
     */
    public String getImageFB( String variant ) {
        StringBuilder sb = new StringBuilder( "https://share.example/invite/" );
        if ( TextUtils.equals( "de", mainActivity.getString( R.string.language ) ) ) {
            sb.append( "de" ).append( "/" );
        } else {
            sb.append( "en" ).append( "/" );
        }
        sb.append( variant ).append( ".jpg" );
        return sb.toString();
    }

    /**
     * Turns any exception from startActivity, such as no app handling the intent, into false. The
     * share handlers use that result to pick their fallback.
     */
    private boolean myStartActivity( Intent intent ) {
        try {
            mainActivity.startActivity( intent );
        } catch ( Exception e ) {
            return false;
        }
        return true;
    }


    /**
     * Hides the help button while the information dialog is shown, passing this fragment as target
     * with request code 1234. onActivityResult can show the button again according to the player's
     * level.
     */
    @Click(R.id.inviteHelpButton)
    void inviteHelpButton() {

        mainActivity.getSoundManager().startKeypressPlayer();
        inviteHelpButton.setVisibility( View.GONE );

        HipekInformationDialog dialog = new HipekInformationDialog_();
        Bundle bundle = new Bundle();
        bundle.putString( "inf_text", getString( R.string.invite_help ) );
        bundle.putBoolean( "show_faq", false );
        bundle.putInt( "hipek_state", 6 );
        dialog.setArguments( bundle );
        dialog.setTargetFragment( this, 1234 );
        dialog.show( getFragmentManager(), "hipekInformationDialog" );
    }

    /**
     * Plays the back sound, then closes this screen.
     */
    @Click(R.id.bar_talk_right)
    void inviteBackButton() {
        mainActivity.getSoundManager().startKeypressPlayer( R.raw.button_press_back );
        removeThisFragment();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent intent ) {
        super.onActivityResult( requestCode, resultCode, intent );
        // Only the Hipek dialog's default request code restores the help button, using the same level rule of 10
        // or more as setInviteReward.
        if ( requestCode == HipekInformationDialog.DEFAULT_REQUEST_CODE ) {
            if ( inviteHelpButton != null ) {
                int level = -1;
                try {
                    level = Integer.valueOf( mainActivity.getPlayer().getAzureOwner().getLevel() );
                } catch ( Exception e ) {
                }
                if ( level != -1 && level >= 10 ) {
                    inviteHelpButton.setVisibility( View.VISIBLE );
                } else {
                    inviteHelpButton.setVisibility( View.GONE );
                }
            }
        }
    }

    /**
     * Runs the Facebook share, then clears the player's listener.
     */
    @Override
    public void onFbFriendsFetched() {
        inviteFacebook();
        if ( mainActivity != null && mainActivity.getPlayer() != null ) {
            mainActivity.getPlayer().setPlayerListener( null );
        }
    }

    /**
     * Makes the diamond counter act as a press button. ACTION_DOWN (0) shrinks the icon and
     * records the bounds, ACTION_MOVE (2) cancels the press once the finger leaves them, and
     * ACTION_UP (1) restores the icon and opens the diamond info dialog if the press is still
     * active. Other actions change nothing.
     */
    @Touch({R.id.diamondLayout})
    void diamondsBottomBarLayout( MotionEvent motion ) {

        if ( TextUtils.equals( "google", "underground" ) ) {
            return;
        }

        // Without a FragmentManager no dialog could be shown, so the touch is ignored completely.
        FragmentManager m = getFragmentManager();
        if ( m == null ) {
            return;
        }

        if ( motion.getAction() == 0 ) {//when push
            rect = new Rect( diamondsBottomBarLayout.getLeft(), diamondsBottomBarLayout.getTop(), diamondsBottomBarLayout.getRight(), diamondsBottomBarLayout.getBottom() );
            diamondsBottomBarImageView.setScaleX( 0.8f );
            diamondsBottomBarImageView.setScaleY( 0.8f );
            push = true;
        } else if ( motion.getAction() == 2 ) {//when motion
            // getX and getY are relative to the layout, so adding its left and top gives parent
            // coordinates that can be compared with rect. For example, left 40 plus x 70 gives
            // 110, which lies outside a rect that ends at 100.
            if ( !rect.contains( diamondsBottomBarLayout.getLeft() + (int) motion.getX(), diamondsBottomBarLayout.getTop() + (int) motion.getY() ) ) {
                push = false;
                diamondsBottomBarImageView.setScaleX( 1f );
                diamondsBottomBarImageView.setScaleY( 1f );
            }
        } else if ( motion.getAction() == 1 ) { //when release
            // The key sound plays on every release, including one whose press was already
            // cancelled.
            mainActivity.getSoundManager().startKeypressPlayer();
            diamondsBottomBarImageView.setScaleX( 1f );
            diamondsBottomBarImageView.setScaleY( 1f );

            if ( push ) {
                if ( AllowClick.isAllowed( 1000 ) ) {
                    HipekInformationDialog dialog = new HipekInformationDialog_();
                    Bundle bundle = new Bundle();
                    bundle.putString( "inf_text", getString( R.string.collect_diamonds ) );
                    bundle.putString( "button", getString( R.string.your_dice ) );
                    bundle.putString( "button2", getString( R.string.your_cups ) );
                    bundle.putInt( "hipek_state", 17 );
                    dialog.setArguments( bundle );
                    dialog.show( m, "diamondInfo" );

                    // Set after show. Button 0 opens the dice dialog, 1 the cups dialog and 2 the
                    // emotes dialog, though this dialog gets only two button labels.
                    dialog.setHipekInformationDialogListener( new HipekInformationDialog.HipekInformationDialogListener() {
                        @Override
                        public void onDismiss() {
                        }

                        @Override
                        public void onAccept( final int button ) {
                            if ( button == 0 ) {
                                ChangeDiceDialog_ d = new ChangeDiceDialog_();
                                d.show( getFragmentManager(), "changeDiceDialog" );
                            }
                            if ( button == 1 ) {
                                ChangeCupsDialog_ d = new ChangeCupsDialog_();
                                d.show( getFragmentManager(), "changeCupsDialog" );
                            }
                            if ( button == 2 ) {
                                ChangeEmotesDialog_ d = new ChangeEmotesDialog_();
                                d.show( getFragmentManager(), "changeEmotesDialog" );
                            }
                        }
                    } );
                }
            }
            // Reset so that the next gesture needs a fresh ACTION_DOWN before it can open
            // anything.
            push = false;
        }
    }

    /**
     * Same press logic as the diamond counter, for coins. The info text joins two strings with a
     * newline, and three button labels are passed.
     */
    @Touch({R.id.coinLayout})
    void coinsBottomBarLayout( MotionEvent motion ) {

        FragmentManager m = getFragmentManager();
        if ( m == null ) {
            return;
        }

        if ( motion.getAction() == 0 ) {//when push
            coinsBottomBarImageView.setScaleX( 0.8f );
            coinsBottomBarImageView.setScaleY( 0.8f );
            rect = new Rect( coinsBottomBarLayout.getLeft(), coinsBottomBarLayout.getTop(), coinsBottomBarLayout.getRight(), coinsBottomBarLayout.getBottom() );
            push = true;
        } else if ( motion.getAction() == 2 ) {//when motion
            if ( !rect.contains( coinsBottomBarLayout.getLeft() + (int) motion.getX(), coinsBottomBarLayout.getTop() + (int) motion.getY() ) ) {
                push = false;
                coinsBottomBarImageView.setScaleX( 1f );
                coinsBottomBarImageView.setScaleY( 1f );
            }
        } else if ( motion.getAction() == 1 ) { //when release
            mainActivity.getSoundManager().startKeypressPlayer();
            coinsBottomBarImageView.setScaleX( 1f );
            coinsBottomBarImageView.setScaleY( 1f );

            if ( push ) {
                if ( AllowClick.isAllowed( 1000 ) ) {
                    HipekInformationDialog dialog = new HipekInformationDialog_();
                    Bundle bundle = new Bundle();
                    bundle.putString( "inf_text", mainActivity.getString( R.string.complete_weekly_tasks ) + "\n" + mainActivity.getString( R.string.exchange_coins_to_cups_dice_emotes ) );
                    bundle.putString( "button", getString( R.string.your_dice ) );
                    bundle.putString( "button2", getString( R.string.your_cups ) );
                    bundle.putString( "button3", getString( R.string.your_emotes ) );
                    bundle.putInt( "hipek_state", 18 );
                    dialog.setArguments( bundle );
                    // Uses the same tag, diamondInfo, as the diamond counter's dialog.
                    dialog.show( m, "diamondInfo" );
                    dialog.setHipekInformationDialogListener( new HipekInformationDialog.HipekInformationDialogListener() {
                        @Override
                        public void onDismiss() {
                        }

                        @Override
                        public void onAccept( final int button ) {
                            if ( button == 0 ) {
                                ChangeDiceDialog_ d = new ChangeDiceDialog_();
                                d.show( getFragmentManager(), "changeDiceDialog" );
                            }
                            if ( button == 1 ) {
                                ChangeCupsDialog_ d = new ChangeCupsDialog_();
                                d.show( getFragmentManager(), "changeCupsDialog" );
                            }
                            if ( button == 2 ) {
                                ChangeEmotesDialog_ d = new ChangeEmotesDialog_();
                                d.show( getFragmentManager(), "changeEmotesDialog" );
                            }

                        }
                    } );
                }
            }
            push = false;
        }
    }

    /**
     * Applies the totals from the server rather than adding to the local values, and updates coins
     * only when coins were added. It then refreshes the main menu, shows the badge and reruns
     * afterViews. A null result is ignored.
     */
    @Override
    public void onClaimInviteSuccess( ClaimInvite claimInvite ) {
        if ( claimInvite != null ) {
            inviteCount = claimInvite.getInviteCount();
            diamonds = claimInvite.getDiamonds();
            mainActivity.getPlayer().getAzureOwner().setDiamonds( claimInvite.getDiamonds() );

            if ( claimInvite.getCoinsAdded() > 0 ) {
                coins = claimInvite.getCoins();
                mainActivity.getPlayer().getAzureOwner().setCoins( coins );
            }
            // Writes the local tier index back to the owner before afterViews reads it from there
            // again.
            mainActivity.getPlayer().getAzureOwner().setInviteClaimed( inviteClaimed );
            mainActivity.getMainMenuFragment().setAzureOwner();
            mainActivity.getMainMenuFragment().setMainMenuItems();
            showBadge( claimInvite );
            afterViews();
        }
    }

    @Override
    public void onClaimInviteError() {
        // log in again; onSuccess reloads the view
        mainActivity.getPlayer().loginToAzura( this );
    }

    /**
     * Called after loginToAzura succeeds. Rebuilding through afterViews also repeats the
     * closeInGame step.
     */
    @Override
    public void onSuccess() {
        afterViews();
    }

    /**
     * Public entry point that closes the screen through removeThisFragmentNow.
     */
    public void removeThisFragment() {
        removeThisFragmentNow();
    }

    /**
     * Does nothing unless the fragment is attached and has an activity. Otherwise it calls
     * refreshClubBattlesTS, removes this fragment in a transaction and clears the player's
     * listener.
     */
    @Background
    public void removeThisFragmentNow() {
        if ( !this.isAdded() ) {
            return;
        } else if ( this.mainActivity == null ) {
            return;
        } else {

            this.mainActivity.getClubBattlesManager().refreshClubBattlesTS();
            if ( this.getFragmentManager() != null ) {
                this.getFragmentManager().beginTransaction().remove( this ).commit();
            }
            if ( this.mainActivity != null && this.mainActivity.getPlayer() != null ) {
                this.mainActivity.getPlayer().setPlayerListener( null );
            }
        }
    }
}
