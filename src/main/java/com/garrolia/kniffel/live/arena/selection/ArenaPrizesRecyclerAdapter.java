/*
 * Feeds a RecyclerView from a list of ArenaPrizeRecyclerRow, taking each row's view type from the
 * ordinal of its type so that ordinal 0 shows an arena header (icon and name) and other ordinals
 * show a prize line. onCreateViewHolder inflates a layout for each type, and onBindViewHolder
 * fills the holder from the row at the same position. The list is kept by reference, so changes
 * made by the caller show after the adapter is notified.
 */
package com.garrolia.kniffel.live.arena.selection;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;

import java.util.List;

public class ArenaPrizesRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private MainActivity mainActivity;

    /**
     * Shared with the caller; getItemCount calls size() on it directly, so it must be non-null
     * once the RecyclerView asks for items.
     */
    List<ArenaPrizeRecyclerRow> rows;

    /**
     * Looks up the prize line's views once per inflated item, so binding does not search the view
     * tree again.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        CustomTextView prizeLabel;
        CustomTextView prizeDiamondsValue;
        CustomTextView prizeCoinsValue;

        ImageView diamond;
        ImageView star;
        ImageView coin;

        LinearLayout prizeDiamondsLayout;
        LinearLayout prizeCoinsLayout;

        public ItemViewHolder(View view) {
            super(view);
            prizeLabel = view.findViewById(R.id.prizeLabel);
            prizeDiamondsValue = view.findViewById(R.id.prizeDiamondsValue);
            prizeCoinsValue = view.findViewById(R.id.prizeCoinsValue);
            diamond = view.findViewById(R.id.diamond);
            star = view.findViewById(R.id.star);
            coin = view.findViewById(R.id.coin);
            prizeDiamondsLayout = view.findViewById(R.id.prizeDiamondsLayout);
            prizeCoinsLayout = view.findViewById(R.id.prizeCoinsLayout);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder{
        ImageView arenaIcon;
        CustomTextView arenaName;

        public HeaderViewHolder(View view) {
            super(view);
            arenaIcon = view.findViewById(R.id.arenaIcon);
            arenaName = view.findViewById(R.id.arenaName);
        }
    }

    public ArenaPrizesRecyclerAdapter(MainActivity mainActivity, List<ArenaPrizeRecyclerRow> rows){
        this.mainActivity = mainActivity;
        this.rows = rows;
    }

    @Override
    public int getItemViewType(int position) {
        // The numbers returned here are the viewType values switched on in onCreateViewHolder and
        // onBindViewHolder, so reordering the row type's enum constants changes which layout a row
        // gets.
        return rows.get(position).type.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 0 builds a header; 1, 2 and any other value inflate the same item layout, so an
        // unexpected type still gets an ItemViewHolder.
        switch (viewType){
            case 0:
                View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.arena_prizes_recycler_header, parent, false);
                return new HeaderViewHolder(headerView);
            case 2:
                View itemView2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.arena_prizes_recycler_item, parent, false);
                return new ItemViewHolder(itemView2);
            default:
            case 1:
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.arena_prizes_recycler_item, parent, false);
                return new ItemViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ArenaPrizeRecyclerRow row;
        // A null list or a position past its end leaves the holder as it was.
        if (rows != null && rows.size() > position) {
            row = rows.get(position);
        } else {
            return;
        }
        // Switches on the holder's own type rather than the row's, so each cast matches the class
        // made in onCreateViewHolder.
        int itemType = holder.getItemViewType();
        if(itemType == 0){
            final HeaderViewHolder headerViewHolder = (HeaderViewHolder)holder;
            headerViewHolder.arenaName.setText(row.label);
            headerViewHolder.arenaIcon.setImageResource(row.arenaIconRes);
        }else if (itemType == 1){
            final ItemViewHolder itemViewHolder = (ItemViewHolder)holder;

            // A currency block shows only for a positive amount; e.g. prizeDiamonds 0 and
            // prizeCoins 500 hides the diamonds block and shows the coins block with text 500.
            itemViewHolder.prizeDiamondsLayout.setVisibility(row.prizeDiamonds > 0 ? View.VISIBLE : View.GONE);
            itemViewHolder.prizeCoinsLayout.setVisibility(row.prizeCoins > 0 ? View.VISIBLE : View.GONE);
            itemViewHolder.prizeLabel.setText(row.label);
            itemViewHolder.prizeDiamondsValue.setText(String.valueOf(row.prizeDiamonds));
            itemViewHolder.prizeCoinsValue.setText(String.valueOf(row.prizeCoins));

            // isStars swaps the icon beside the first amount: star shown and diamond hidden when
            // true, the reverse when false.
            itemViewHolder.diamond.setVisibility(row.isStars ? View.GONE : View.VISIBLE);
            itemViewHolder.star.setVisibility(row.isStars ? View.VISIBLE : View.GONE);

        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
