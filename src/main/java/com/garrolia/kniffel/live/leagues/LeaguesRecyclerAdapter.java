/*
 * Feeds a RecyclerView with one league's standings: a header row at position 0 showing the time
 * left or a finished label, then one row per player ordered by diamonds. The player array from
 * LeagueDetails is sorted once in the constructor, and adapter row p shows sortedPlayers at index
 * p-1. Taps on a player open a profile dialog after a short debounce. While binding, each row's
 * measured height is stored in itemsHeights, which getItemCount creates on its first call and
 * getHeightBefore later sums into a pixel offset for a position.
 */
package com.garrolia.kniffel.live.leagues;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.SkinManager;
import com.garrolia.kniffel.live.clubs.ClubInfoRow;
import com.garrolia.kniffel.live.layout.Avatar;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.profile.UserProfileDialogFragment;
import com.garrolia.kniffel.live.profile.UserProfileDialogFragment_;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.LeagueDetails;
import com.garrolia.utils.Metrics;
import com.garrolia.utils.TimeCop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LeaguesRecyclerAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder>{
	public static enum LEAGUE_KIND {CURRENT, PAST};
	LeagueDetails leagueDetails;
	List<AzurePlayer> sortedPlayers;
	MainActivity mainActivity;
	int playerRowPosition=-1;
	List<Integer> itemsHeights;
	/**
	 * Orders by diamonds descending and breaks ties by ascending id, so the order is
	 * deterministic: (80, id 9), (50, id 3), (50, id 7).
	 */
	Comparator<AzurePlayer> playersComparator =new Comparator<AzurePlayer>() {
		
		@Override
		public int compare(AzurePlayer lhs, AzurePlayer rhs) {
			if(lhs.getDiamonds()>rhs.getDiamonds())
				return -1;
			else if(lhs.getDiamonds()<rhs.getDiamonds())
				return 1;
			else
				return Long.compare(lhs.getId(), rhs.getId());
		}
		
	};
	
	//block double click
	long lastClick=System.currentTimeMillis();

	
	public LeaguesRecyclerAdapter(MainActivity mainActivity, LeagueDetails leagueDetails) {
		this.mainActivity=mainActivity;
		this.leagueDetails=leagueDetails;
		if(leagueDetails!=null && leagueDetails.getPlayers()!=null){
			// Arrays.asList is backed by the array, so the sort below also reorders the array held
			// by leagueDetails.
			sortedPlayers=Arrays.asList(leagueDetails.getPlayers());
			sortPlayersByDiamonds();
		}
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		RecyclerView.ViewHolder vh;
		// Type 1 is the header, as returned by getItemViewType for position 0; every other value
		// inflates a player row.
		if (viewType != 1) {
			View parent = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.leagues_player_row, viewGroup, false);
			vh = new LeaguesRowHolder(parent);
		} else {
			View parent = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.leagues_header_row, viewGroup, false);
			vh = new LeaguesHeaderHolder(parent);
		}
		return vh;
	}
	
	@Override
	public int getItemViewType(int position) {
		if(position==0)
			return  1;
		else 
			return 0;
	}

	/**
	 * Binds by view type and, for both types, finally stores the row's measured height at its
	 * adapter position in itemsHeights, which getItemCount must already have created.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		if(holder.getItemViewType()!=1){
				final LeaguesRowHolder rowHolder=(LeaguesRowHolder) holder;
				// Position 0 is the header, so player rows are offset by one; adapter position 1
				// shows the first-placed player.
				rowHolder.setLeaguesRow(position - 1);
				rowHolder.layout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(allowClick()){
								mainActivity.getSoundManager().startKeypressPlayer();
								AzurePlayer azurePlayer=sortedPlayers.get(position-1);
								if(azurePlayer!=null){
									UserProfileDialogFragment userProfileFragment=(UserProfileDialogFragment)new UserProfileDialogFragment_();
									Bundle bundle=new Bundle();
									bundle.putSerializable("azure_basic_user", azurePlayer);
									// The flag is added only when a current player exists and the
									// tapped player is not among their friends or favorites.
									if(mainActivity!=null && mainActivity.getPlayer()!=null && !mainActivity.getPlayer().isMyFriendOrFavorite(azurePlayer.getId()))
										bundle.putBoolean("dont_show_add_friend", true);
									userProfileFragment.setArguments(bundle);
									userProfileFragment.show(mainActivity.getSupportFragmentManager(), "userProfileDialogFragment");
								}
							}
						}
					});
			}else{
			LeaguesHeaderHolder headerHolder=(LeaguesHeaderHolder)holder;
			headerHolder.setHeaderRow();
		}
		//Measure item height
		itemsHeights.set(position, measureItemHeight(holder.itemView.getId(), holder.itemView));
		
	}
	@Override
	public int getItemCount() {
		// The count is the players plus one header row; itemsHeights is filled with -1
		// placeholders on the first call only, sized to that count.
		int itemCount=-1;
		if(leagueDetails!=null && leagueDetails.getPlayers()!=null){
			itemCount=leagueDetails.getPlayers().length+1;
			if(itemsHeights==null){
				itemsHeights=new ArrayList<Integer>();
				for(int i=0;i<itemCount;i++){
					itemsHeights.add(-1);
				}
			}
		}
		return itemCount;
	}
	
	 /**
	  * Looks up the view carrying itemView's own id inside itemView and measures it with the
	  * display's pixel width and height passed as the measure arguments. It returns the measured
	  * height, or -1 if no view has that id.
	  */
	 private int measureItemHeight(int id, View itemView){
		 View v= itemView.findViewById(id);
		 if(v!=null){
			 DisplayMetrics metrics=new DisplayMetrics();
			 mainActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			 int widthMeasureSpec=metrics.widthPixels;
			 int heightMeasureSpec=metrics.heightPixels;
			 v.measure(widthMeasureSpec, heightMeasureSpec);
			return v.getMeasuredHeight();
		 }else
			return -1;
		
	 }
	 
	 public int getDefaultItemHeight(){
		 return Metrics.dpToPx(R.dimen.bottom_bar_avatar_size, mainActivity);
	 }
	 
	 /**
	  * Sums the stored heights of all items before position and adds the default height for the
	  * item at position itself: heights [40, 60, 60] and position 2 give 100 plus the default.
	  * Returns -1 when position is out of range or itemsHeights was not yet created.
	  */
	 public int getHeightBefore(int position){
		 if(itemsHeights!=null && position<itemsHeights.size() && position >=0){
			 int height=0;
			 for(int i=0;i<=position;i++){
				 if(i==position)
					 height+=getDefaultItemHeight();
				 else 
					 height+=itemsHeights.get(i);
			 }
			 return height;
		 }else 
			 return -1;
	}
	 
	 /**
	  * Holds one player row's views, including the in-row zone label and its two arrows that
	  * setLeaguesRow shows or hides.
	  */
	 public class LeaguesRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
		 RelativeLayout layout;
		 CustomTextView playerPosition;
		 CustomTextView playerName;
		 CustomTextView playerDiamonds;
		 CustomTextView playerLevel;
		 Avatar avatar;
		 RelativeLayout headerRow;
		 CustomTextView headerLabel;
		 ImageView arrowLeft;
		 ImageView arrowRight;
		
		public LeaguesRowHolder(View itemView) {
			super(itemView);
			layout = (RelativeLayout) itemView.findViewById(R.id.layout);
			playerPosition = (CustomTextView) itemView.findViewById(R.id.playerPosition);
			playerName = (CustomTextView) itemView.findViewById(R.id.playerName);
			playerDiamonds = (CustomTextView) itemView.findViewById(R.id.playerDiamonds);
			playerLevel= (CustomTextView) itemView.findViewById(R.id.playerLevel);
			avatar= (Avatar) itemView.findViewById(R.id.avatar);
			
			headerRow=(RelativeLayout) itemView.findViewById(R.id.headerRow);
			headerLabel=(CustomTextView) itemView.findViewById(R.id.headerLabel);
			arrowLeft=(ImageView) itemView.findViewById(R.id.arrowLeft);
			arrowRight=(ImageView) itemView.findViewById(R.id.arrowLRight);
		}
		
		/**
		 * position is the zero-based index into sortedPlayers, and the rank shown is position+1.
		 */
		public void setLeaguesRow(int position){
			if(leagueDetails!=null && sortedPlayers!=null && position<sortedPlayers.size()){
				playerPosition.setText(String.valueOf(position+1));
				playerName.setText(sortedPlayers.get(position).getName()!=null && sortedPlayers.get(position).getName().length()>0 ? sortedPlayers.get(position).getName() : mainActivity.getResources().getString(R.string.guest));
				playerDiamonds.setText(String.valueOf(sortedPlayers.get(position).getDiamonds()));
				avatar.dontShowAddFriend();
				avatar.setAvatar(sortedPlayers.get(position));
				playerLevel.setText(sortedPlayers.get(position).getLevel());
				// A zone label shows on the row that closes a zone. In league 1 the podium ends at
				// index 2, or at the last player when fewer than three play. Promotion ends at
				// index up-1, or at the last player when up exceeds the list. The fall label goes
				// at index down-2 unless that is the last player, since getItemCount()-2 equals
				// size-1. With up 5 and down 20, indexes 4 and 18 get labels.
				if((leagueDetails.getLeague().getLeague()==1 && (position==2 || (sortedPlayers.size()<3 && position==sortedPlayers.size()-1))) ||
					(leagueDetails.getLeague().getUp()-1==position ) || (leagueDetails.getLeague().getUp()>sortedPlayers.size() && position==sortedPlayers.size()-1) || 
					(leagueDetails.getLeague().getDown()-2==position && position<getItemCount()-2)){
					
					headerRow.setVisibility(View.VISIBLE);
					// Same conditions in priority order: podium beats promotion and promotion
					// beats the fall zone. The arrows below follow the same order, pointing up for
					// the first two and down for the fall zone.
					headerLabel.setText((leagueDetails.getLeague().getLeague()==1 && (position==2 || (sortedPlayers.size()<3 && position==sortedPlayers.size()-1))) ?
										R.string.leagues_podium : ((leagueDetails.getLeague().getUp()-1==position || (leagueDetails.getLeague().getUp()>sortedPlayers.size() && position==sortedPlayers.size()-1))?
										R.string.leagues_promotion_zone : R.string.leagues_fall_zone));
					
					arrowLeft.setImageResource((leagueDetails.getLeague().getLeague()==1 && (position==2 || (sortedPlayers.size()<3 && position==sortedPlayers.size()-1))) ?
							SkinManager.getResource(R.drawable.arrow_up) : ((leagueDetails.getLeague().getUp()-1==position || (leagueDetails.getLeague().getUp()>sortedPlayers.size() && position==sortedPlayers.size()-1))?
									SkinManager.getResource(R.drawable.arrow_up) : SkinManager.getResource(R.drawable.arrow_down2)));
					arrowRight.setImageResource((leagueDetails.getLeague().getLeague()==1 && (position==2 || (sortedPlayers.size()<3 && position==sortedPlayers.size()-1))) ?
							SkinManager.getResource(R.drawable.arrow_up) : ((leagueDetails.getLeague().getUp()-1==position || (leagueDetails.getLeague().getUp()>sortedPlayers.size() && position==sortedPlayers.size()-1))?
									SkinManager.getResource(R.drawable.arrow_up) : SkinManager.getResource(R.drawable.arrow_down2)));
				}else
					headerRow.setVisibility(View.GONE);
			}
			// Runs even when the guard above fails; playerRowPosition is compared to the
			// zero-based player index, not the adapter position.
			if(playerRowPosition==position)
				layout.setBackground(mainActivity.getResources().getDrawable(SkinManager.getResource(R.drawable.leaderboard_selected_row_selector)));
			else
				layout.setBackground(mainActivity.getResources().getDrawable(SkinManager.getResource(R.drawable.leaderboard_row_selector)));
		}

		@Override
		public void onClick(View v) {
			
		}
	}
	 
	 /**
	  * Top row of the list, showing either the time until results or a finished label.
	  */
	 public class LeaguesHeaderHolder extends RecyclerView.ViewHolder{
		 ClubInfoRow infoRow;
		 CustomTextView finishedLabel;
		 
		public LeaguesHeaderHolder(View itemView) {
			super(itemView);
			infoRow=(ClubInfoRow) itemView.findViewById(R.id.leagueEnd);
			finishedLabel=(CustomTextView) itemView.findViewById(R.id.finishedLabel);
		}
		
		public void setHeaderRow(){
			if(leagueDetails!=null){
				// Kind is compared by ordinal, so only kind 1 (PAST) shows the finished label and
				// any other value is treated as current.
				if(leagueDetails.getKind()==LEAGUE_KIND.PAST.ordinal()){
					infoRow.setVisibility(View.GONE);
					finishedLabel.setVisibility(View.VISIBLE);
				}else{
					infoRow.setVisibility(View.VISIBLE);
					finishedLabel.setVisibility(View.GONE);
					// When getDifference is not positive, "00:00:01" is passed instead, which
					// getRemainingTime turns into one minute.
					String remainingTime=getRemainingTime(TimeCop.getDifference(leagueDetails.getResultsDate())>0 ? TimeCop.getTimeLeft(leagueDetails.getResultsDate()) : "00:00:01");
					// A null result from a parse failure leaves the info row's earlier text in
					// place.
					if(remainingTime!=null)
						infoRow.setView(mainActivity.getString(R.string.remaining), remainingTime);
				}
			}
		}
		
	 }
	 
	 /**
	  * Reads hours and minutes from the first two ':' fields. 48 hours or more gives whole days
	  * (50 gives 2), 2 to 47 gives hours, one hour gives minutes plus 60 ("01:15" gives 75), and
	  * zero of both rounds up to one minute. Any parse or index failure returns null.
	  */
	 public String getRemainingTime(String timeLeft){
		 try{
			 String [] strings=timeLeft.split(":");
			 int hoursLeft=Integer.parseInt(strings[0]);
			 int minutesLeft=Integer.parseInt(strings[1]);
			 if(hoursLeft>=2){
				 if(hoursLeft>=48){
					 return String.format(mainActivity.getString(R.string.x_days), hoursLeft/24);
				 }else
					 return String.format(mainActivity.getString(R.string.x_hours), hoursLeft);
			 }else{
				 if(minutesLeft>0 || hoursLeft>0)
					 return String.format(mainActivity.getString(R.string.x_minutes), hoursLeft==1 ? minutesLeft+60 : minutesLeft);
				 else
					 return String.format(mainActivity.getString(R.string.x_minutes), 1);
			 }
		}catch(Exception e){
			return null;
		}
	 }
	 
	 public void setPlayerRowPosition(int position){
		 this.playerRowPosition=position;
	 }
	 
	 public void sortPlayersByDiamonds(){
		 if(sortedPlayers!=null && sortedPlayers.size()>0)
			 Collections.sort(sortedPlayers, playersComparator);			 

	 }
	 
	 /**
	  * Linear scan that skips null entries and returns the first index with that id, or -1 when it
	  * is absent or sortedPlayers is null.
	  */
	 int findPlayerSortedPosition(long playerId){
		 if(sortedPlayers!=null){
			 for(int i=0;i<sortedPlayers.size();i++){
				 if(sortedPlayers.get(i)!=null && sortedPlayers.get(i).getId()==playerId){
					 return i;
				 }
			 }
		 }
		 return -1;
	 }

		/**
		 * A click counts only if more than 200 ms have passed since the last accepted one, or
		 * since the adapter was built, because lastClick starts at construction time.
		 */
		private boolean allowClick()
		{
			long currentTime=System.currentTimeMillis();
			if(currentTime-lastClick>200)
			{
				lastClick=currentTime;
				return true;
			}else
				return false;
		}

}
