/*
 * Feeds an array of AzurePlayer into the leaderboard RecyclerView. Each bound row gets the
 * player's data through LeaderBoardsRowHolder, a 1-based place and the player's wins as points.
 * Each row also gets a click listener that, after a shared 200 ms debounce, opens a
 * UserProfileDialogFragment_ for the player at the holder's current position. If the player is a
 * friend or favorite, or the activity or player is unavailable, the dialog's close is forwarded to
 * profileDialogListener; otherwise dont_show_add_friend is set instead.
 */
package com.garrolia.kniffel.live.leaderboards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.profile.UserProfileDialogFragment;
import com.garrolia.kniffel.live.profile.UserProfileDialogFragment_;
import com.garrolia.net.AzurePlayer;

public class LeaderboardsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>   {
    /**
     * Starts as an empty array, so getItemCount returns 0 before setUsers is called.
     */
    AzurePlayer[] users = new AzurePlayer[0];
    MainActivity mainActivity;
    UserProfileDialogFragment.ProfileDialogListener profileDialogListener;

    public LeaderboardsRecyclerAdapter(MainActivity activity) {
        this.mainActivity = activity;
    }

    public void setProfileDialogListener(UserProfileDialogFragment.ProfileDialogListener listener)
    {
        this.profileDialogListener = listener;
    }

    public void setUsers(AzurePlayer[] users)
    {
        // Keeps the caller's array itself and redraws every row; each click later reads whatever
        // this array holds at that moment.
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return users.length;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses leader_board_row whatever viewType is, so onViewRecycled and
        // onBindViewHolder can cast every holder to LeaderBoardsRowHolder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.leader_board_row, parent, false);
        return new LeaderBoardsRowHolder(view);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Clears the avatar's graphics when a row is recycled, so its images do not linger into
        // the row's next binding.
        super.onViewRecycled(holder);
        ((LeaderBoardsRowHolder) holder).userAvatar.clearGraphics();
    }
    /**
     * Starts at the time the adapter is built, so clicks within the first 200 ms after
     * construction are ignored.
     */
    long lastClick = System.currentTimeMillis();
    /**
     * Shared by all rows. With lastClick at 1000, a click at 1150 is rejected (150 is not over
     * 200) and leaves lastClick at 1000; a click at 1250 is accepted and sets lastClick to 1250.
     */
    private boolean allowClick(){
        long now = System.currentTimeMillis();

        //if 200ms not passed since last click, ignore
        if ((now-lastClick)>200){
            //if 200ms passed update lastClick to now, and return true
            lastClick=now;
            return true;
        }

        //don't allow
        return false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Skips binding when there is no array, or when the position is past its end.
        if (users == null || position >= users.length)
            return;
        final AzurePlayer user = users[position];

        LeaderBoardsRowHolder leaderBoardsHolder = (LeaderBoardsRowHolder) holder;
        leaderBoardsHolder.setUser(user, mainActivity);
        // Position 0 is shown as place 1; the place is written straight to userPlace, which gives
        // the same text as setPlace.
        leaderBoardsHolder.userPlace.setText(String.valueOf(position + 1));
        // The player's wins are what this board shows as points.
        leaderBoardsHolder.setPoints(users[position].getWins());
        // Each bind attaches a new listener that replaces the one from the row's earlier binding.
        leaderBoardsHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (allowClick()) {
                    mainActivity.getSoundManager().startKeypressPlayer();
                    // Read at click time from the current array, using the holder's current
                    // adapter position.
                    int clickedPosition = holder.getAdapterPosition();
                    // NO_POSITION comes back when the item has been removed or a layout is
                    // pending; the bounds check guards against setUsers having shortened the array
                    // since the row was bound.
                    if (clickedPosition == RecyclerView.NO_POSITION || users == null || clickedPosition >= users.length)
                        return;
                    final AzurePlayer user = users[clickedPosition];
                    if (user != null) {
                        // A new dialog is built for every accepted click.
                        UserProfileDialogFragment userProfileDialog = new UserProfileDialogFragment_();
                        Bundle args = new Bundle();
                        // The player is passed to the dialog as a Serializable under the key
                        // azure_basic_user.
                        args.putSerializable("azure_basic_user", user);
                        // Only players who are friends or favorites, or any player when the
                        // activity or player is unavailable, get the close listener that forwards
                        // to profileDialogListener.
                        if (mainActivity == null || mainActivity.getPlayer() == null || mainActivity.getPlayer().isMyFriendOrFavorite(user.getId()))
                        {
                            userProfileDialog.setProfileDialogListener(new UserProfileDialogFragment.ProfileDialogListener() {
                                @Override
                                public void onProfileDialogClose(boolean friendRequestSent, boolean chatRequested) {
                                    if (profileDialogListener != null)
                                        profileDialogListener.onProfileDialogClose(friendRequestSent, chatRequested);
                                }
                            });
                        }
                        else
                        {
                            // For any other player, no close listener is set and the dialog is
                            // told not to show its add-friend option.
                            args.putBoolean("dont_show_add_friend", true);
                        }
                        userProfileDialog.setArguments(args);
                        userProfileDialog.show(mainActivity.getSupportFragmentManager(),"userProfileDialogFragment");
                    }
                }
            }
        });
    }
}
