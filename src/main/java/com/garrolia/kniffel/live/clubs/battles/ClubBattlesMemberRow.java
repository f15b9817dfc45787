/*
 * List row for one member in a club battle, showing avatar, name, level, a leader tag, a friend or
 * blocked tag, battle progress and cups. setClubBattleMember builds an AzurePlayer from the
 * member's data and fills the views; a tap on the row then opens that player's profile dialog. The
 * child view fields must be non-null before setClubBattleMember runs.
 */
package com.garrolia.kniffel.live.clubs.battles;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.SkinManager;
import com.garrolia.kniffel.live.layout.Avatar;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.ShortProgressBar;
import com.garrolia.kniffel.live.profile.UserProfileDialogFragment;
import com.garrolia.kniffel.live.profile.UserProfileDialogFragment_;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.ClubBattleDetails;
import com.garrolia.utils.AllowClick;

public class ClubBattlesMemberRow extends RelativeLayout implements View.OnClickListener {

	MainActivity mainActivity;
	/**
	 * Built by setClubBattleMember and read by onClick; while it is null, an allowed tap only
	 * plays the click sound.
	 */
	AzurePlayer azurePlayer;
    Avatar avatar;
	
    CustomTextView name;

    CustomTextView level;

    CustomTextView leader;
	
    CustomTextView nick;
	
    ShortProgressBar battlesProgressBar;
	
    CustomTextView battlesProgressText;
	
    ImageView crownIcon;
	
    CustomTextView crownsTextView;

	public ClubBattlesMemberRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.setBackgroundResource(SkinManager.getResource(R.color.background_color_blue));
		
		// The context must be a MainActivity; any other context makes this cast throw
		// ClassCastException.
		mainActivity = (MainActivity)context;
		// This background replaces the colour set just above, so the highlight drawable is what
		// the row shows.
		this.setBackgroundResource(SkinManager.getResource(R.drawable.listview_highlight));
		// The row is its own click listener; see onClick.
		setOnClickListener(this);
	}

	public ClubBattlesMemberRow(Context context) {
		super(context);
		
		this.setBackgroundResource(SkinManager.getResource(R.color.background_color_blue));
		
		mainActivity = (MainActivity)context;
		this.setBackgroundResource(SkinManager.getResource(R.drawable.listview_highlight));
		setOnClickListener(this);
	}
	
	public void setClubBattleMember(ClubBattleDetails.Player player){
			
		// A null player leaves the row showing whatever it showed before.
		if(player != null){
			
			// The AzurePlayer gets the id, name, points and avatar values, and setAvatar(player)
			// is applied before the avatar view reads it. The same object also feeds the leader
			// check and the profile dialog.
			azurePlayer = new AzurePlayer(player.getId(), player.getName(), player.getPoints(), player.getAvatar(), player.getCustomAvatar());
			azurePlayer.setAvatar(player);
			avatar.setAvatar(azurePlayer);
			name.setText(player.getName() == null ? mainActivity.getString(R.string.guest) : player.getName());
			level.setText(String.valueOf(player.getLevel()));
			leader.setVisibility(mainActivity.getClubManager().isClubLeader(azurePlayer.getId()) ? View.VISIBLE : View.GONE);
			
			// The friend tag takes precedence, so a player who is both favourite and blocked shows
			// "friend". A player who is neither gets the tag hidden.
			if(mainActivity.getPlayer().isMyFavorite(player.getId()))
			{
				nick.setVisibility(View.VISIBLE);
				nick.setText(mainActivity.getString(R.string.friend));
			}	
			else if(mainActivity.getPlayer().isBlocked(player.getId()))
			{
				nick.setVisibility(View.VISIBLE);
				nick.setText(mainActivity.getString(R.string.blocked));
			}
			else
			{
				nick.setVisibility(View.GONE);
			}
			
			battlesProgressBar.setBarWidth(50);
			
			float percentage = 0;
			
			// Progress is ended over total as a percentage: 3 of 4 gives 75, and the int cast
			// truncates, so 2 of 3 shows 66. When total is 0 or less, the division is skipped and
			// the progress and cup views are hidden.
			if(player.getTotal()> 0 ) {
				percentage = ((float) player.getEnded()  / (float) player.getTotal()) * 100;
				battlesProgressBar.setPercentInstant((int) percentage);
				int[] gradient = {mainActivity.getResources().getColor(R.color.battle_club_gradient_top_color), mainActivity.getResources().getColor(R.color.battle_club_gradient_bottom_color)};
				battlesProgressBar.setGradientColors(gradient);		
				battlesProgressBar.setVisibility(View.VISIBLE);
				battlesProgressText.setVisibility(View.VISIBLE);
				crownsTextView.setVisibility(View.VISIBLE);
				crownIcon.setVisibility(View.VISIBLE);
			}else{
				battlesProgressBar.setVisibility(View.GONE);
				battlesProgressText.setVisibility(View.GONE);
				crownsTextView.setVisibility(View.GONE);
				crownIcon.setVisibility(View.GONE);
			}
			
			// Both texts are set even when their views are hidden; ended 3 and total 4 reads
			// "3/4".
			battlesProgressText.setText(String.valueOf(player.getEnded() + "/" + player.getTotal()));
			crownsTextView.setText(String.valueOf(player.getCups()));
			
			// Status 2 dims the member's row
			avatar.setAlpha((player.getStatus() == 2) ? 0.5f : 1);
			name.setAlpha((player.getStatus() == 2) ? 0.5f : 1);
			level.setAlpha((player.getStatus() == 2) ? 0.5f : 1);
			leader.setAlpha((player.getStatus() == 2) ? 0.5f : 1);
			nick.setAlpha((player.getStatus() == 2) ? 0.5f : 1);	
		}
	}
	
	@Override
	public void onClick(View v) {
		// AllowClick.isAllowed(1000) gates the tap, and a rejected tap does nothing.
		if(AllowClick.isAllowed(1000))
		{
			mainActivity.getSoundManager().startKeypressPlayer();
            try{
                if(azurePlayer != null) {
                    UserProfileDialogFragment userProfile = new UserProfileDialogFragment_();
                    Bundle bundle = new Bundle();
                    // The bundle carries the player under azure_basic_user, plus two boolean
                    // flags.
                    bundle.putSerializable("azure_basic_user", azurePlayer);
                    bundle.putBoolean("invoked_form_club_details", false);
                    bundle.putBoolean("dont_show_add_friend", true);
                    userProfile.setArguments(bundle);
                    userProfile.show(mainActivity.getSupportFragmentManager(), "userProfileDialogFragment");
                }
            }catch(Exception exc){
                exc.printStackTrace();
            }
		}
	}
	
}
