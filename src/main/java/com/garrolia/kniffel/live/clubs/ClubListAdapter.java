/*
 * Backs a RecyclerView that mixes club entries, action rows, headers and dividers, all read from
 * one list of ClubListItem. getItemViewType returns each item's category, and onCreateViewHolder
 * picks a layout from it. HEADER and DIVIDER get static holders, and every other category gets the
 * clickable MyViewHolder1. onBindViewHolder fills a MyViewHolder1 according to its category,
 * resetting every view's visibility because holders are reused across categories. A tap on such a
 * row reaches the listener with the row's current adapter position, which indexes into clubList.
 */
package com.garrolia.kniffel.live.clubs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.ClubCrest;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.net.ClubRecommendation;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.util.ArrayList;

@EBean
public class ClubListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * List order is display order, and positions passed to the listener index into this list.
     */
    ArrayList<ClubListItem> clubList = new ArrayList<>();
    @RootContext
    MainActivity mainActivity;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int itemPosition);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setClubList(ArrayList<ClubListItem> clubArrayList) {
        // Keeps the caller's list object itself; notifying the RecyclerView of the change is left
        // to the caller.
        this.clubList = clubArrayList;
    }


    /**
     * Holder for every clickable row; clubs and action rows share one layout, so binding must set
     * each view's visibility on every pass to undo a previous use.
     */
    static public class MyViewHolder1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iconImageView;
        ClubCrest crest;
        CustomTextView clubText;
        CustomTextView clubSmallText;
        ImageView arrow;
        ImageView bell;
        OnItemClickListener onItemClickListener;

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        public MyViewHolder1(final View view) {
            super(view);
            this.iconImageView = view.findViewById(R.id.iconImageView);
            this.crest = view.findViewById(R.id.crest);
            this.clubText = view.findViewById(R.id.clubText);
            this.clubSmallText = view.findViewById(R.id.clubSmallText);
            this.arrow = view.findViewById(R.id.arrow);
            this.bell = view.findViewById(R.id.bell);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                // The position is read at tap time rather than at bind time, so it follows items
                // that moved; RecyclerView returns NO_POSITION (-1) while a layout update is
                // pending.
                int clubIndex = getAdapterPosition();
                onItemClickListener.onItemClick(clubIndex);
            }
        }
    }
    /**
     * Divider row whose layout carries all content; nothing is bound to it.
     */
    static public class MyViewHolder2 extends RecyclerView.ViewHolder {

        public MyViewHolder2(final View view) {
            super(view);
        }
    }

    /**
     * Header row whose layout carries all content; nothing is bound to it.
     */
    static public class MyViewHolder3 extends RecyclerView.ViewHolder {

        public MyViewHolder3(final View view) {
            super(view);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any category other than HEADER and DIVIDER, including values outside the listed
        // constants, gets the clickable row layout.
        if (viewType != ClubListItem.HEADER) {
            if (viewType != ClubListItem.DIVIDER) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View view = inflater.inflate(R.layout.club_list_item_view, parent, false);
                return new MyViewHolder1(view);
            } else {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View view = inflater.inflate(R.layout.club_list_item_devider, parent, false);
                return new MyViewHolder2(view);
            }
        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.club_list_item_description, parent, false);
            return new MyViewHolder3(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only clickable rows have anything to bind; header and divider holders are skipped.
        if (holder instanceof MyViewHolder1) {
            MyViewHolder1 holder1 = ((MyViewHolder1) holder);

            // A category outside the four cases below leaves the holder exactly as a previous bind
            // left it.
            switch (clubList.get(position).getItemCategory()) {
                case ClubListItem.CLUB: {
                    holder1.arrow.setVisibility(View.VISIBLE);

                    holder1.crest.setVisibility(View.VISIBLE);
                    // CLUB items are cast to ClubRecommendation here and below, so every item
                    // reporting CLUB must be one, or binding throws ClassCastException.
                    holder1.crest.setCrestFromPattern(((ClubRecommendation)clubList.get(position)).getCrest());

                    holder1.iconImageView.setVisibility(View.GONE);
                    holder1.clubSmallText.setVisibility(View.VISIBLE);
                    holder1.clubText.setVisibility(View.VISIBLE);
                    holder1.clubText.setTextColor(ContextCompat.getColor(mainActivity,R.color.gold));
                    // Type 1 shows the inviter and the bell, type 2 shows the member count, and
                    // any other type clears the small text; the bell is set in each branch so a
                    // recycled holder never keeps a stale one.
                    if (((ClubRecommendation)clubList.get(position)).getType() == 1) {
                        holder1.clubSmallText.setText(String.format(mainActivity.getString(R.string.invited_by), ((ClubRecommendation)clubList.get(position)).getInvitedBy()));
                        holder1.bell.setVisibility(View.VISIBLE);
                    } else if (((ClubRecommendation)clubList.get(position)).getType() == 2) {
                        holder1.clubSmallText.setText(String.format(mainActivity.getString(R.string.members), ((ClubRecommendation) clubList.get(position)).getMembers()));
                        holder1.bell.setVisibility(View.GONE);
                    } else {
                        // Clearing matters because a recycled holder may still show text from an
                        // earlier club.
                        holder1.clubSmallText.setText(null);
                        holder1.bell.setVisibility(View.GONE);
                    }
                    holder1.clubText.setText(((ClubRecommendation)clubList.get(position)).getName());
                } break;
                case ClubListItem.CREATE_CLUB: {
                    holder1.arrow.setVisibility(View.VISIBLE);

                    // Action rows show an icon in place of the crest and hide the bell and small
                    // text that a club row may have left visible.
                    holder1.crest.setVisibility(View.GONE);
                    holder1.bell.setVisibility(View.GONE);

                    holder1.iconImageView.setVisibility(View.VISIBLE);
                    holder1.iconImageView.setImageResource(R.drawable.icon_club_create);

                    holder1.clubText.setVisibility(View.VISIBLE);
                    holder1.clubText.setText(R.string.create_new_club);

                    holder1.clubSmallText.setVisibility(View.GONE);
                } break;
                case ClubListItem.SEARCH_CLUB: {
                    holder1.arrow.setVisibility(View.VISIBLE);

                    // Same reset pattern as the create row; only the icon and the label differ.
                    holder1.crest.setVisibility(View.GONE);
                    holder1.bell.setVisibility(View.GONE);

                    holder1.iconImageView.setVisibility(View.VISIBLE);
                    holder1.iconImageView.setImageResource(R.drawable.icon_club_search);

                    holder1.clubText.setVisibility(View.VISIBLE);
                    holder1.clubText.setText(R.string.search_club);

                    holder1.clubSmallText.setVisibility(View.GONE);
                } break;
                case ClubListItem.SEARCH_BY_LANGUAGE: {
                    holder1.arrow.setVisibility(View.VISIBLE);

                    // Same reset pattern again, with the language icon and label.
                    holder1.crest.setVisibility(View.GONE);
                    holder1.bell.setVisibility(View.GONE);

                    holder1.iconImageView.setVisibility(View.VISIBLE);
                    holder1.iconImageView.setImageResource(R.drawable.icon_search_by_language);

                    holder1.clubText.setVisibility(View.VISIBLE);
                    holder1.clubText.setText(R.string.search_by_lanuage);

                    holder1.clubSmallText.setVisibility(View.GONE);
                }break;
            }
            // The listener is copied into a holder only when it is bound, so a listener set later
            // reaches a row only after that row is bound again.
            if (onItemClickListener != null) {
                holder1.setOnItemClickListener(onItemClickListener);
            }

        }

    }



    @Override
    public int getItemViewType(int position) {
        // The category doubles as the view type, which ties it to the checks in
        // onCreateViewHolder.
        return clubList.get(position).getItemCategory();
    }

    @Override
    public int getItemCount() {
        // The count is read from whatever list was last set; an empty list shows no rows.
        return clubList.size();
    }
}
