/*
 * Feeds a RecyclerView with one row per arena in the given list, plus one trailing club-stats row
 * whenever club arena stats are present. getItemCount and getItemViewType agree on that layout: a
 * position below the list size maps by arena type code to a plain arena row or a club/bonus row,
 * and the position equal to the list size is the stats row. onCreateViewHolder inflates a layout
 * per view type. onBindViewHolder fills it from the arena entry, the club stats, the player's
 * level, the club name and the online counts read from the activity. Row taps reach the listener
 * as adapter positions, while taps on club members go to a separate AdapterView listener.
 */
package com.garrolia.kniffel.live.arena.selection;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.clubs.ClubDetailsHeader;
import com.garrolia.kniffel.live.clubs.ClubMembersAdapter;
import com.garrolia.kniffel.live.layout.ChallengeProgressBar;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.net.Arena;
import com.garrolia.net.ClubArenaStats;
import com.garrolia.net.OnlineStatus;
import com.garrolia.utils.Metrics;
import com.garrolia.utils.TimeCop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

 public class ArenaSelectRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private static final int VIEW_TYPE_ARENA = 0;
  private static final int VIEW_TYPE_CLUB_ARENA = 1;
  /**
   * Never derived from an arena; getItemViewType returns it only for the one extra position right
   * after the last arena.
   */
  private static final int VIEW_TYPE_CLUB_ARENA_STATS = 2;
  private MainActivity mainActivity;

  /**
   * Kept by reference as passed in, and its size fixes where the stats row sits, so changes to it
   * or to clubArenaStats need an adapter notification to show up.
   */
  List<Arena> arenaList;
  /**
   * When null, no stats row is counted or bound, and the club arena row falls back to the free,
   * every-7-days display.
   */
  ClubArenaStats clubArenaStats;
  ClubMembersAdapter clubMembersAdapter;

  /**
   * Serves both arena layouts, so views in either inflated layout are looked up by the same ids,
   * and the holder registers itself as the row's click listener.
   */
  public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    RelativeLayout mainLayout;
    CustomTextView arenaName;
    ImageView arenaIcon;
    CustomTextView feeDiamondsTextView;
    CustomTextView diamondsValue;
    CustomTextView coinsValue;
    CustomTextView entryFeeText;
    ImageView bellImageView;
    ImageView diamondImageView;
    CustomTextView onlinePlayers;
    ImageView itemStar1;
    ImageView itemDiamond1;
    ImageView padlock;
    OnItemClickListener onItemClickListener;


    public ItemViewHolder(View itemView) {
      super(itemView);
      this.mainLayout = itemView.findViewById(R.id.mainLayout);
      this.arenaName = itemView.findViewById(R.id.arenaName);
      this.arenaIcon = itemView.findViewById(R.id.arenaIcon);
      this.feeDiamondsTextView = itemView.findViewById(R.id.feeDiamondsTextView);
      this.diamondsValue = itemView.findViewById(R.id.diamondsValue);
      this.coinsValue = itemView.findViewById(R.id.coinsValue);
      this.entryFeeText = itemView.findViewById(R.id.entryFeeText);
      this.bellImageView = itemView.findViewById(R.id.bellImageView);
      this.diamondImageView = itemView.findViewById(R.id.itemDiamond2);
      this.onlinePlayers= itemView.findViewById(R.id.onlinePlayers);
      this.itemDiamond1= itemView.findViewById(R.id.itemDiamond1);
      this.itemStar1= itemView.findViewById(R.id.itemStar1);
      this.padlock= itemView.findViewById(R.id.padlock);
      itemView.setOnClickListener(this);

    }
    public void setOnItemClickListener(OnItemClickListener listener) {
      onItemClickListener = listener;
    }
    /**
     * Forwards the holder's current adapter position rather than the position it was bound at, so
     * the listener sees the row after any moves; RecyclerView reports NO_POSITION while the item
     * is being removed.
     */
    public void onClick(View item) {
      if (onItemClickListener != null) {
        int position = getAdapterPosition();
        onItemClickListener.onItemClick(position);
      }
    }
  }
  /**
   * Holds the trailing club-stats row: a ListView of club members and a star progress bar.
   */
  public static class ClubArenaStatsViewHolder extends RecyclerView.ViewHolder {
    ListView clubMembersListView;
    ChallengeProgressBar progressBar;
    CustomTextView progressBarText;
    ImageView progressBarLockIcon;
    private ClubDetailsHeader clubDetailsHeader;

    public ClubArenaStatsViewHolder(View itemView) {
      super(itemView);
      this.clubMembersListView = itemView.findViewById(R.id.clubMembersListView);
      this.progressBar = itemView.findViewById(R.id.progressBar);
      this.progressBarText = itemView.findViewById(R.id.progressBarText);
      this.progressBarLockIcon = itemView.findViewById(R.id.progressBarLockIcon);

    }

    public void setClubMembersAdapter(ClubMembersAdapter adapter, MainActivity mainActivity) {
      clubMembersListView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        clubMembersListView.setOnItemClickListener(listener);
    }
    /**
     * Both values are truncated to whole numbers, e.g. 7.0 of 20.0 gives the text 7/20 and a bar
     * at 7*100/20 = 35 percent.
     */
    public void setProgressBar(float stars, float maxStars,int[] colors){
      String text = (int)stars + "/" + (int)maxStars;
      progressBarText.setText(text);
      progressBar.setGradientColors(colors);
      progressBar.setPercent((int)(stars * 100 / maxStars));
    }
  }


  private  OnItemClickListener onItemClickListener;

  public void setOnItemClickListener(OnItemClickListener listener) {
    onItemClickListener = listener;
  }

  public  interface OnItemClickListener {
    void onItemClick(int position);
  }



  /**
   * Kept apart from onItemClickListener because member taps come from the nested ListView, not
   * from a RecyclerView row; it is attached each time the stats row is bound.
   */
  AdapterView.OnItemClickListener clubMembersOnItemClickListener;
  public void setClubMembersOnItemClickListener(AdapterView.OnItemClickListener listener) {
    this.clubMembersOnItemClickListener = listener;
  }
  /**
   * Position arenaList.size() is the one extra slot getItemCount adds when clubArenaStats is
   * non-null; with 3 arenas, position 3 is the stats row.
   */
  public int getItemViewType(int position) {
    if (position == arenaList.size()) {
      return VIEW_TYPE_CLUB_ARENA_STATS;
    } else {
      String arenaType = arenaList.get(position).getArenaType();
      switch (arenaType) {
        case "A":  // Classic Arena
        case "B":  // Grand Arena
          return VIEW_TYPE_ARENA;
        case "C": // Club arena
        case "D": // Bonus arena
          return VIEW_TYPE_CLUB_ARENA;
        default:
          return -1;  // Invalid type
      }
    }
  }

  public ArenaSelectRecyclerAdapter(MainActivity mainActivity, List<Arena> arenaList, ClubArenaStats clubArenaStats, ClubMembersAdapter adapter) {
    this.mainActivity = mainActivity;
    this.arenaList = arenaList;
    this.clubArenaStats = clubArenaStats;
    this.clubMembersAdapter = adapter;
  }

  /**
   * Divides densityDpi by the 160 dpi baseline, e.g. 10 dp at 480 dpi becomes 10 * 3 = 30 px.
   */
  private float dpToPx(float dp) {
    float density = mainActivity.getResources().getDisplayMetrics().densityDpi;
    return dp * (density / 160f);
  }

  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View itemView = null;
      switch (viewType) {
        case VIEW_TYPE_ARENA:
          itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.arena_select_recycler_item, parent, false);
          return new ItemViewHolder(itemView);
        case VIEW_TYPE_CLUB_ARENA:
          itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.club_arena_select_recycler_item, parent, false);
          return new ItemViewHolder(itemView);
        case VIEW_TYPE_CLUB_ARENA_STATS:
          itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.club_members_arena_select_recycler_item, parent, false);
          // set layout params
          if(mainActivity!=null && clubArenaStats!=null && clubArenaStats.getPlayers()!=null) {
            // The row gets a fixed height of the header height plus one avatar-size slot per club
            // member, both resolved by Metrics.dpToPx, so 4 players give header + 4 slots; with no
            // activity, stats or player array the layout keeps its own height.
            float height = Metrics.dpToPx(R.dimen.club_stats_header_height, mainActivity) + Metrics.dpToPx(R.dimen.bottom_bar_avatar_size, mainActivity) * clubArenaStats.getPlayers().length;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) height);
            itemView.setLayoutParams(layoutParams);
          }
          return new ClubArenaStatsViewHolder(itemView);
      }
    return null;
  }

  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Nothing is bound unless the arena list exists; getItemCount returns 0 in that case anyway.
    if (arenaList != null) {
      int viewType = holder.getItemViewType();
      switch (viewType) {
        case VIEW_TYPE_CLUB_ARENA_STATS:
          ClubArenaStatsViewHolder clubArenaStatsViewHolder = (ClubArenaStatsViewHolder) holder;
          // Copies the players array into a fresh list on every bind and sets the leader id before
          // the adapter is attached to the holder's ListView.
          clubMembersAdapter.setClubMembersList(new ArrayList<>(Arrays.asList(clubArenaStats.getPlayers())),true);
          clubMembersAdapter.setLeaderId(clubArenaStats.getLeaderId());
          clubArenaStatsViewHolder.setClubMembersAdapter(clubMembersAdapter, this.mainActivity);
          // The gradient uses the two club arena color resources, top first, then bottom.
          clubArenaStatsViewHolder.setProgressBar(clubArenaStats.getStars(), clubArenaStats.getStarsLimit(), new int[]{mainActivity.getResources().getColor(R.color.arena_club_gradient_top_color), mainActivity.getResources().getColor(R.color.arena_club_gradient_bottom_color)});
          clubArenaStatsViewHolder.setOnItemClickListener(clubMembersOnItemClickListener);
          break;
        case VIEW_TYPE_ARENA:
        case VIEW_TYPE_CLUB_ARENA:
          ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
          // In this branch any type code other than B gets the classic name and icon.
          if (viewType == VIEW_TYPE_ARENA) {
            // Set Arena Name
            itemViewHolder.arenaName.setText(arenaList.get(position).getArenaType().equals("B") ? R.string.arena_grand : R.string.arena_classic);

            // Set Arena Icon
            int arenaIcon = arenaList.get(position).getArenaType().equals("B") ? R.drawable.arena_big_v3 : R.drawable.arena_small_v3;
            itemViewHolder.arenaIcon.setImageResource(arenaIcon);
            // Visibility is set again after the entry text is chosen, and that later call also
            // hides the diamond while the arena is in progress.
            itemViewHolder.diamondImageView.setVisibility(arenaList.get(position).getFreeForPlayer()>0?View.GONE:View.VISIBLE);
            // Set Fee or Free
            String fee = arenaList.get(position).getFreeForPlayer() > 0 ? mainActivity.getString(R.string.free) : String.valueOf(arenaList.get(position).getCostDiamonds());
            // Shows the free string whenever the player has free entries, otherwise the diamond
            // cost.
            itemViewHolder.feeDiamondsTextView.setText(fee);

            // Set Entry Fee Text
            String entryFeeTextString;
            // In progress takes precedence over free entries; with 3 free entries the plural
            // string gets %1$s replaced by 3, with exactly 1 the singular one, and with none the
            // plain fee label shows.
            if (arenaList.get(position).isInProgress()) {
              entryFeeTextString = mainActivity.getString(R.string.arena_in_progress);
            } else if (arenaList.get(position).getFreeForPlayer() > 0) {
              entryFeeTextString = mainActivity.getString(arenaList.get(position).getFreeForPlayer()>1?R.string.arena_entries_var:R.string.arena_entry_var)
                      .replace("%1$s", String.valueOf(arenaList.get(position).getFreeForPlayer()));
            } else {
              entryFeeTextString = mainActivity.getString(R.string.fee);
            }
            itemViewHolder.entryFeeText.setText(entryFeeTextString);
            // Final diamond icon state: visible only when the arena is idle and the player has no
            // free entries; the fee text is hidden only while the arena is in progress.
            itemViewHolder.diamondImageView.setVisibility(!arenaList.get(position).isInProgress() && arenaList.get(position).getFreeForPlayer()<=0?View.VISIBLE:View.GONE);
            itemViewHolder.feeDiamondsTextView.setVisibility(arenaList.get(position).isInProgress()?View.GONE:View.VISIBLE);
            // Set Alpha
            float alpha = isInProgress("A") || isInProgress("B") || this.mainActivity.getPlayer().getOwnerLevel()<10?0.5f:1f;
            // Both plain arena rows dim to half opacity when either the A or the B arena is in
            // progress, not only the one being bound, and also for owner levels below 10.
            itemViewHolder.mainLayout.setAlpha(alpha);
          } else {
            // In this branch any type code other than C gets the bonus name and icon; the star
            // icon marks the club row and the diamond icon the bonus row.
            itemViewHolder.arenaName.setText(arenaList.get(position).getArenaType().equals("C") ? R.string.arena_club : R.string.arena_bonus);

            int arenaIcon = arenaList.get(position).getArenaType().equals("C") ? R.drawable.arena_club : R.drawable.arena_bonus;
            itemViewHolder.arenaIcon.setImageResource(arenaIcon);
            itemViewHolder.itemDiamond1.setVisibility(arenaList.get(position).getArenaType().equals("C") ? View.GONE : View.VISIBLE);
            itemViewHolder.itemStar1.setVisibility(arenaList.get(position).getArenaType().equals("C") ? View.VISIBLE : View.GONE);
            // Resets views a recycled holder may have shown before, ahead of the C- and D-specific
            // blocks that set their own state.
            itemViewHolder.diamondImageView.setVisibility(View.GONE);
            itemViewHolder.feeDiamondsTextView.setVisibility(View.GONE);
            itemViewHolder.entryFeeText.setVisibility(View.VISIBLE);
            final float iconAlpha = 0.5f;
            itemViewHolder.feeDiamondsTextView.setText("");
            if(arenaList.get(position).getArenaType().equals("C")) {
              // Each branch below sets both the entry text and the alpha, so a recycled row keeps
              // neither from an earlier bind.
              if (this.mainActivity.getPlayer().getOwnerLevel() < 10) { // player level below 10
                itemViewHolder.mainLayout.setAlpha(iconAlpha);
                itemViewHolder.entryFeeText.setText(mainActivity.getString(R.string.free));
                itemViewHolder.entryFeeText.setVisibility(View.VISIBLE);
                itemViewHolder.feeDiamondsTextView.setText(mainActivity.getString(R.string.arena_club_every_7_days));
                itemViewHolder.feeDiamondsTextView.setVisibility(View.VISIBLE);
              } else if (clubArenaStats == null) { // player level 10 or more
                // no club arena stats available
                if (arenaList.get(position).isInProgress()) {
                  itemViewHolder.entryFeeText.setText(mainActivity.getString(R.string.arena_in_progress));
                  itemViewHolder.mainLayout.setAlpha(iconAlpha);
                } else {
                  itemViewHolder.mainLayout.setAlpha(iconAlpha);
                  itemViewHolder.entryFeeText.setText(mainActivity.getString(R.string.free));
                  itemViewHolder.entryFeeText.setVisibility(View.VISIBLE);
                  itemViewHolder.feeDiamondsTextView.setText(mainActivity.getString(R.string.arena_club_every_7_days));
                  itemViewHolder.feeDiamondsTextView.setVisibility(View.VISIBLE);
                }
              } else {
                // With a timer, a positive time left shows the next-in countdown from
                // getRemainingTime, dimmed; once it reaches 0 the row reads as free.
                if (clubArenaStats.getArenaTimer() != null) {
                  long secondsLeft = TimeCop.getTimeLeftInSeconds(clubArenaStats.getArenaTimer());
                  if (arenaList.get(position).isInProgress()) {
                    itemViewHolder.entryFeeText.setText(mainActivity.getString(R.string.arena_in_progress));
                    itemViewHolder.mainLayout.setAlpha(iconAlpha);
                  } else if (secondsLeft > 0) {
                    itemViewHolder.entryFeeText.setText(mainActivity.getString(R.string.arena_next_in).replace("%1$s", getRemainingTime(clubArenaStats.getArenaTimer())));
                    itemViewHolder.mainLayout.setAlpha(iconAlpha);
                  } else if (isBonusArenaAvailable()) {
                    // isBonusArenaAvailable is true here only if this club arena is idle and the
                    // stats report a bonus, so the club row dims while the bonus arena is unlocked
                    // and also while the D arena runs; it is fully opaque only when neither holds.
                    itemViewHolder.entryFeeText.setText(R.string.free);
                    itemViewHolder.mainLayout.setAlpha(iconAlpha);
                  } else if (isInProgress("D")) {
                    itemViewHolder.entryFeeText.setText(R.string.free);
                    itemViewHolder.mainLayout.setAlpha(iconAlpha);
                  } else {
                    itemViewHolder.entryFeeText.setText(R.string.free);
                    itemViewHolder.mainLayout.setAlpha(1f);
                  }
                } else {
                  // Without a timer the same states apply minus the countdown, except that the
                  // D-in-progress check comes before the bonus check; both dim the row the same
                  // way.
                  if (arenaList.get(position).isInProgress()) {
                    itemViewHolder.entryFeeText.setText(mainActivity.getString(R.string.arena_in_progress));
                    itemViewHolder.mainLayout.setAlpha(iconAlpha);
                  } else if (isInProgress("D")) {
                    itemViewHolder.entryFeeText.setText(R.string.free);
                    itemViewHolder.mainLayout.setAlpha(iconAlpha);
                  } else if (isBonusArenaAvailable()) {
                    itemViewHolder.entryFeeText.setText(R.string.free);
                    itemViewHolder.mainLayout.setAlpha(iconAlpha);
                  } else {
                    itemViewHolder.entryFeeText.setText(R.string.free);
                    itemViewHolder.mainLayout.setAlpha(1f);
                  }
                }
              }
            }
            // Bonus row states: in progress hides the padlock; a positive bonus shows the open
            // padlock and full opacity only while the club arena is idle; otherwise the closed
            // padlock shows at half opacity.
            if(arenaList.get(position).getArenaType().equals("D")) {
              itemViewHolder.entryFeeText.setVisibility(View.VISIBLE);
              if (isInProgress(arenaList.get(position).getArenaType())) {
                itemViewHolder.padlock.setVisibility(View.GONE);
                itemViewHolder.entryFeeText.setText(mainActivity.getString(R.string.arena_in_progress));
                itemViewHolder.mainLayout.setAlpha(iconAlpha);
              } else if (clubArenaStats!=null && clubArenaStats.getBonus()>0) {
                itemViewHolder.entryFeeText.setText(mainActivity.getString(R.string.free));
                itemViewHolder.padlock.setImageResource(R.drawable.arena_padlock_open);
                itemViewHolder.padlock.setVisibility(View.VISIBLE);
                itemViewHolder.mainLayout.setAlpha(isBonusArenaAvailable() ? 1f : iconAlpha);
              } else {
                itemViewHolder.padlock.setImageResource(R.drawable.arena_padlock_closed);
                itemViewHolder.padlock.setVisibility(View.VISIBLE);
                itemViewHolder.entryFeeText.setText(mainActivity.getString(R.string.free));
                itemViewHolder.mainLayout.setAlpha(iconAlpha);
              }
            }
            // A player with no club name sees both the club and the bonus rows dimmed, overriding
            // any alpha chosen above.
            if(mainActivity!=null && mainActivity.getClubManager().getClubName()==null) {
              itemViewHolder.mainLayout.setAlpha(iconAlpha);
            }
          }
          // Shared by both row kinds: prize values, online count and the click listener are set
          // for plain and club rows alike.
          itemViewHolder.diamondsValue.setText(arenaList.get(position).getTopPrizeDiamonds());
          itemViewHolder.coinsValue.setText(arenaList.get(position).getTopPrizeCoins());
          OnlineStatus onlineStatus = mainActivity.getOnlineStatus();
          int onlinePlayersCount = 0;
          // With no online status, or a type code not listed below, the count stays 0 and the
          // label is hidden.
          if (onlineStatus!=null) {
            switch(arenaList.get(position).getArenaType()) {
              case "A":
                onlinePlayersCount = onlineStatus.getClassicArena();
                break;
              case "B":
                onlinePlayersCount = onlineStatus.getGrandArena();
                break;
              case "D":
                onlinePlayersCount = onlineStatus.getBonusArena();
                break;
              case "C":
                onlinePlayersCount = onlineStatus.getClubArena();
                break;
            }
          }
          if(onlinePlayersCount>0){
            itemViewHolder.onlinePlayers.setVisibility(View.VISIBLE);
            itemViewHolder.onlinePlayers.setText(String.format(mainActivity.getString(R.string.players_online), onlinePlayersCount));
          }
          else
            itemViewHolder.onlinePlayers.setVisibility(View.GONE);

          // The listener is handed over on every bind, so one set later through
          // setOnItemClickListener reaches rows only as they are rebound.
          itemViewHolder.setOnItemClickListener(onItemClickListener);
          break;
      }
  }
  }

  /**
   * Checks only the first C arena in the list: true when it is not in progress and the club stats
   * report a bonus above 0; false with no list, no stats or no C arena.
   */
  boolean isBonusArenaAvailable(){
    boolean result = false;
      if(this.arenaList != null && this.clubArenaStats!= null) {
        for (Arena arena : this.arenaList) {
          if (arena.getArenaType().equals("C")) {
            if(!arena.isInProgress() && this.clubArenaStats.getBonus() > 0){
               result = true;
            }
            break;
          }
        }
      }
    return result;
  }

  /**
   * Returns the in-progress flag of the first arena with the given type code, or false when the
   * code is null, the list is null or empty, or no arena has that code.
   */
  boolean isInProgress(String arenaType) {
    boolean result = false;
    if (arenaType != null && this.arenaList != null) {
      if (this.arenaList.size() > 0) {
        for (Arena arena : this.arenaList) {
          if (arena.getArenaType().equals(arenaType)) {
            result = arena.isInProgress();
            break;
          }
        }
      }
    }
    return result;
  }

  /**
   * Reads the hour and minute fields of TimeCop's colon-separated time left and rounds up by one
   * unit: 50 hours (over 48) gives 50/24 = 2, shown as 3 days; 5 hours shows 6 hours; 0 hours and
   * 12 minutes shows 13 minutes.
   */
  public String getRemainingTime(String playedEndTime) {
    String remainingTime = null;
    try {
      String remainingTimeString = TimeCop.getTimeLeft(playedEndTime);
      String[] remainingTimeArray = remainingTimeString.split(":");
      int hours = Integer.parseInt(remainingTimeArray[0]);
      int minutes = Integer.parseInt(remainingTimeArray[1]);
      if (hours > 0) {
        if(hours>48) {
          int days = hours / 24;
          remainingTime = String.format(mainActivity.getString(R.string.x_days), days+1);
        }
        else{
          remainingTime = String.format(mainActivity.getString(R.string.x_hours), hours+1);
        }
      } else if (minutes>=0) {
        remainingTime = String.format(mainActivity.getString(R.string.x_minutes), minutes+1);
      }

    } catch (Exception e) {
      // Any parse or format failure returns what was set so far, which is null before a string is
      // built; zero hours with negative minutes also yields null.
      return remainingTime;
    }
    return remainingTime;
  }
  /**
   * Counts one row per arena, plus one for the stats row when clubArenaStats is non-null: 4 arenas
   * with stats give 5, without give 4, and a null list gives 0.
   */
  public int getItemCount() {
    return arenaList != null ? (clubArenaStats == null ? arenaList.size() : arenaList.size() + 1) : 0;



  }

}
