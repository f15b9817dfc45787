/*
 * RecyclerView adapter that shows one leaderboard row per club in the ClubRanking array. Each
 * onCreateViewHolder measures the inflated row and stores its height in itemHeight, which the
 * leaderboard fragment reads through getItemHeight for its pinned-row scroll math. The fragment
 * also sets playerRowPosition so the player's club row gets the selected background. Each row
 * holder remembers its bound index, and a tap reports that club item to the ClubClickListener.
 */
package com.garrolia.kniffel.live.arena.leaderboards;

import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.SkinManager;
import com.garrolia.kniffel.live.layout.ClubCrest;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.net.ClubRanking;

public class ClubArenaLeaderboardsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    MainActivity mainActivity;
    ClubRanking clubRanking;
    ClubClickListener clubClickListener;

    /**
     * Stays 0 until the first view holder is created, then is overwritten by every new holder;
     * callers treat 0 as not yet known.
     */
    int itemHeight;
    int playerRowPosition = -1;

    public ClubArenaLeaderboardsRecyclerAdapter(MainActivity mainActivity, ClubRanking clubRanking) {
        this.mainActivity = mainActivity;
        this.clubRanking = clubRanking;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder rowHolder = null;

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.club_arena_leaderboard_row, parent, false);

        Display d = mainActivity.getWindowManager().getDefaultDisplay();
        // Plain pixel counts carry no MeasureSpec mode bits, so they read as UNSPECIFIED and the
        // row reports its natural height.
        v.measure(d.getWidth(), d.getHeight());

        itemHeight = v.getMeasuredHeight();

        rowHolder = new ClubArenaLeaderboardsRowHolder(v);

        return rowHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ClubArenaLeaderboardsRowHolder rowHolder = (ClubArenaLeaderboardsRowHolder) holder;
        // A null ranking or club array leaves the holder unbound; getItemCount returns 0 in that
        // case anyway.
        if (clubRanking != null && clubRanking.getClubs() != null) {
            rowHolder.setClubRankingItem(position);
        }
    }

    @Override
    public int getItemCount() {
        if (clubRanking != null && clubRanking.getClubs() != null) {
            return clubRanking.getClubs().length;
        } else {
            return 0;
        }
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public void setPlayerRowPosition(int playerRowPosition) {
        this.playerRowPosition = playerRowPosition;
    }

    public void setClubClickListener(ClubClickListener clubClickListener) {
        this.clubClickListener = clubClickListener;
    }


    public class ClubArenaLeaderboardsRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RelativeLayout layout;
        CustomTextView clubPosition;
        CustomTextView clubName;
        CustomTextView clubStars;
        RelativeLayout clubTrendLayout;
        ImageView clubTrendArrow;
        CustomTextView clubTrendValue;
        CustomTextView clubMembers;
        ClubCrest clubCrest;

        /**
         * -1 until the holder is first bound; onClick ignores taps while it is -1.
         */
        int position = -1;

        public ClubArenaLeaderboardsRowHolder(View v) {
            super(v);
            clubPosition = (CustomTextView) v.findViewById(R.id.clubPosition);
            clubName = (CustomTextView) v.findViewById(R.id.clubName);
            clubStars = (CustomTextView) v.findViewById(R.id.clubStars);
            clubTrendLayout = (RelativeLayout) v.findViewById(R.id.clubTrendLayout);
            clubTrendArrow = (ImageView) v.findViewById(R.id.clubTrendArrow);
            clubTrendValue = (CustomTextView) v.findViewById(R.id.clubTrendValue);
            clubMembers = (CustomTextView) v.findViewById(R.id.clubMembers);
            clubCrest = (ClubCrest) v.findViewById(R.id.clubCrest);
            layout = (RelativeLayout) v.findViewById(R.id.layout);
            // Only the inner layout view receives taps, not the whole item view.
            layout.setOnClickListener(this);
        }

        /**
         * Stores the index so onClick can map the tap back to the array entry, and fills every
         * field on each bind.
         */
        public void setClubRankingItem(int position) {
            this.position = position;

            clubPosition.setText(String.valueOf(position + 1));
            clubName.setText(String.valueOf(clubRanking.getClubs()[position].getName()));
            clubStars.setText(String.valueOf(clubRanking.getClubs()[position].getStars()));
            clubMembers.setText(mainActivity.getString(R.string.members).replace("%1$d", String.valueOf(clubRanking.getClubs()[position].getMembers())));
            clubCrest.setCrestFromPattern(clubRanking.getClubs()[position].getCrest());
            if (clubRanking.getClubs()[position].getChange() != 0) {
                clubTrendLayout.setVisibility(View.VISIBLE);
                // Magnitudes above 49 show ">50"; the arrow comes from the sign, so -7 shows "7"
                // with the down arrow.
                clubTrendValue.setText(Math.abs(clubRanking.getClubs()[position].getChange()) > 49 ? ">50" : String.valueOf(Math.abs(clubRanking.getClubs()[position].getChange())));
                clubTrendArrow.setImageResource(clubRanking.getClubs()[position].getChange() < 0 ? R.drawable.leaderboard_arrow_down : R.drawable.leaderboard_arrow_up);
            } else {
                clubTrendLayout.setVisibility(View.INVISIBLE);
            }

            // Both branches set the background because holders are recycled; setting only the
            // highlight would leave it on a reused row that now shows another club.
            if (playerRowPosition == position) {
                layout.setBackground(mainActivity.getResources().getDrawable(SkinManager.getResource(R.drawable.leaderboard_selected_row_selector)));
            } else {
                layout.setBackground(mainActivity.getResources().getDrawable(SkinManager.getResource(R.drawable.listview_highlight)));
            }
        }

        @Override
        public void onClick(View v) {
            // Checks the stored index against the current array length and -1 before indexing, so
            // a tap on an unbound or out-of-range holder does nothing.
            if (clubClickListener != null && clubRanking != null && clubRanking.getClubs() != null && clubRanking.getClubs().length > position && position != -1) {
                clubClickListener.onClubClick(clubRanking.getClubs()[position]);
            }
        }
    }

    /**
     * Implemented by ClubArenaLeaderboards, which opens the tapped club's details.
     */
    public interface ClubClickListener {
        public void onClubClick(ClubRanking.ClubRankingItem clubItem);
    }
}
