/*
 * Feeds a RecyclerView from a list of ChangeEmotesRecyclerRow entries, turning each into a header,
 * a divider or a row of four ChangeEmotesItem cells. getItemViewType maps the row type to 0, 1 or
 * 2, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it from the row
 * at that position. A click on a cell's emote image or bottom area reaches the listener given to
 * setRecyclerItemClickListener, with the ChangeEmotesItem as the argument, so the receiver can
 * read getEmote and isSelected.
 */
package com.garrolia.dialogs.changeemotes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;

import java.util.List;

public class ChangeEmotesRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list is held as given, not copied. It must be non-null because getItemCount reads its
     * size.
     */
    private List<ChangeEmotesRecyclerRow> rows;
    private Context context;

    private View.OnClickListener recyclerItemClickListener;

    public void setRecyclerItemClickListener(View.OnClickListener recyclerItemClickListener) {
        this.recyclerItemClickListener = recyclerItemClickListener;
    }

    /**
     * The context is kept for resolving the bottom-padding dimension while binding.
     */
    public ChangeEmotesRecyclerAdapter(Context context, List<ChangeEmotesRecyclerRow> rows) {
        this.context = context;
        this.rows = rows;
    }

    public void updateDataSet(List<ChangeEmotesRecyclerRow> rows) {
        // Only swaps the reference. The caller must notify the adapter for the RecyclerView to
        // redraw.
        this.rows = rows;
    }

    @Override
    public int getItemCount() {return rows.size();}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;

        // These numbers must match those returned by getItemViewType.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.change_emotes_recycler_header, viewGroup, false);
                return new ChangeEmotesHeader(view);
            case 1:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.change_emotes_recycler_divider, viewGroup, false);
                return new ChangeEmotesHeaderDivider(view);
            case 2:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.change_emotes_recycler_content, viewGroup, false);
                return new ChangeEmotesContentHolder(view);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ChangeEmotesRecyclerRow row = rows.get(i);

        switch (viewHolder.getItemViewType()) {
            case 0:
                ChangeEmotesHeader changeEmotesHeader = (ChangeEmotesHeader) viewHolder;
                changeEmotesHeader.setContent(row.title, row.owned);
                break;
            case 1:
                ChangeEmotesHeaderDivider changeEmotesHeaderDivider = (ChangeEmotesHeaderDivider) viewHolder;
                break;
            case 2:
                ChangeEmotesContentHolder changeEmotesContentHolder = (ChangeEmotesContentHolder) viewHolder;
                // A content row needs at least four entries in both emotesArray and pricesArray. A
                // null prices entry hides that cell's price and circle.
                changeEmotesContentHolder.emote1.setItem(row.emotesArray[0], row.pricesArray[0]);
                changeEmotesContentHolder.emote2.setItem(row.emotesArray[1], row.pricesArray[1]);
                changeEmotesContentHolder.emote3.setItem(row.emotesArray[2], row.pricesArray[2]);
                changeEmotesContentHolder.emote4.setItem(row.emotesArray[3], row.pricesArray[3]);

                // A null activeArray skips setSelected, so each cell keeps the selection state it
                // already had.
                if (row.activeArray != null) {
                    changeEmotesContentHolder.emote1.setSelected(row.activeArray[0]);
                    changeEmotesContentHolder.emote2.setSelected(row.activeArray[1]);
                    changeEmotesContentHolder.emote3.setSelected(row.activeArray[2]);
                    changeEmotesContentHolder.emote4.setSelected(row.activeArray[3]);
                }

                // Set on every bind, so a listener replaced after the holder was created still
                // reaches recycled holders.
                changeEmotesContentHolder.setOnRecyclerItemClickListener(recyclerItemClickListener);

                // Only the last row gets bottom padding, and every other content row is reset to
                // zero because holders are recycled. For example, a holder padded as the last of
                // 10 rows, later bound at position 3, goes back to 0.
                if (i == this.rows.size() - 1) {
                    int paddingPixel = (int) context.getResources().getDimension(R.dimen.change_stuff_recycler_bottom_padding);
                    viewHolder.itemView.setPadding(0, 0, 0, paddingPixel);
                } else {
                    viewHolder.itemView.setPadding(0, 0, 0, 0);
                }
                break;
            }
    }

    @Override
    public int getItemViewType(int position) {
        // A row's type is fixed by the constructor that built it, so the same position keeps the
        // same view type until the list changes.
        switch (rows.get(position).type) {
            case HEADER:
                return 0;
            case DIVIDER:
                return 1;
            case CONTENT:
                return 2;
        }
        return -1;
    }

    static class ChangeEmotesHeader extends RecyclerView.ViewHolder {
        CustomTextView categoryName;
        CustomTextView emotesOwned;

        public ChangeEmotesHeader(View itemView) {
            super(itemView);

            categoryName = (CustomTextView) itemView.findViewById(R.id.categoryName);
            emotesOwned = (CustomTextView) itemView.findViewById(R.id.emotesOwned);
        }

        public void setContent(String title, String owned) {
            categoryName.setText(title);
            emotesOwned.setText(owned);
        }
    }

    static class ChangeEmotesHeaderDivider extends RecyclerView.ViewHolder {
        View line;

        public ChangeEmotesHeaderDivider(View itemView) {
            super(itemView);
            line = itemView.findViewById(R.id.line);
        }
    }

    /**
     * A single listener serves eight views, two per cell, and translates each click into the cell
     * it belongs to.
     */
    static class ChangeEmotesContentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ChangeEmotesItem emote1;
        ChangeEmotesItem emote2;
        ChangeEmotesItem emote3;
        ChangeEmotesItem emote4;

        View.OnClickListener onItemClickListener;

        public void setOnRecyclerItemClickListener(View.OnClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        public ChangeEmotesContentHolder(View itemView) {
            super(itemView);

            emote1 = (ChangeEmotesItem) itemView.findViewById(R.id.emote1);
            emote2 = (ChangeEmotesItem) itemView.findViewById(R.id.emote2);
            emote3 = (ChangeEmotesItem) itemView.findViewById(R.id.emote3);
            emote4 = (ChangeEmotesItem) itemView.findViewById(R.id.emote4);

            // Listeners go on each cell's inner image and bottom layout, not on the cell itself.
            emote1.emoteView.getEmoteImageView().setOnClickListener(this);
            emote2.emoteView.getEmoteImageView().setOnClickListener(this);
            emote3.emoteView.getEmoteImageView().setOnClickListener(this);
            emote4.emoteView.getEmoteImageView().setOnClickListener(this);

            emote1.bottomLayout.setOnClickListener(this);
            emote2.bottomLayout.setOnClickListener(this);
            emote3.bottomLayout.setOnClickListener(this);
            emote4.bottomLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Identity checks map the clicked view to its cell, and the cell, not the clicked
            // view, is passed on. No listener means the click is dropped.
            if (v == emote1.emoteView.getEmoteImageView() || v == emote1.bottomLayout) {
                if (onItemClickListener != null)
                    onItemClickListener.onClick(emote1);
            } else if (v == emote2.emoteView.getEmoteImageView() || v == emote2.bottomLayout) {
                if (onItemClickListener != null)
                    onItemClickListener.onClick(emote2);
            } else if (v == emote3.emoteView.getEmoteImageView() || v == emote3.bottomLayout) {
                if (onItemClickListener != null)
                    onItemClickListener.onClick(emote3);
            } else if (v == emote4.emoteView.getEmoteImageView() || v == emote4.bottomLayout) {
                if (onItemClickListener != null)
                    onItemClickListener.onClick(emote4);
            }
        }
    }
}
