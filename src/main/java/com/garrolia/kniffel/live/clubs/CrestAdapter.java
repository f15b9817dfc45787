/*
 * Shows crest images from an array of drawable resource ids and marks the chosen position with an
 * overlay. Taps are reported to a listener as background or foreground clicks, depending on a flag
 * set together with the list. The caller sets the list, the chosen position and the listener
 * before binding. Each bind copies the listener and flag into the holder, whose click handler
 * reads the holder's adapter position at tap time.
 */
package com.garrolia.kniffel.live.clubs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.kniffel.live.R;

public class CrestAdapter extends RecyclerView.Adapter<CrestAdapter.MyViewHolder1> {

    /**
     * Drawable resource ids, one per row. It must be set before getItemCount is called, because a
     * null array throws there.
     */
    private int[] itemList;
    /**
     * Position whose overlay is shown. It defaults to 0, so the first item is marked until it is
     * set, and changing it does not refresh the rows by itself.
     */
    private int itemChoose;
    private OnCrestItemClickListener onCrestItemClickListener;
    /**
     * Picks which listener callback every click in this list goes to.
     */
    private boolean isBackground;

    public void setOnItemClickListener(OnCrestItemClickListener onCrestItemClickListener) {
        this.onCrestItemClickListener = onCrestItemClickListener;
    }

    public void setItemList(int[] itemList, boolean isBackground) {
        this.itemList = itemList;
        this.isBackground = isBackground;
    }

    public int getItemChoose() {
        return itemChoose;
    }

    public void setItemChoose(int itemChoose) {
        this.itemChoose = itemChoose;
    }

    @NonNull
    @Override
    public MyViewHolder1 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.crest_list_item, parent, false);
        return new MyViewHolder1(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder1 holder, int position) {
        holder.crestImageView.setImageResource(itemList[position]);

        // Only the row whose position equals itemChoose shows the overlay. Setting GONE on all
        // other rows clears the overlay left on recycled holders.
        if (itemChoose == position) {
            holder.crestOverlayImageView.setVisibility(View.VISIBLE);
        } else {
            holder.crestOverlayImageView.setVisibility(View.GONE);
        }

        // With no listener set, a holder keeps whatever listener an earlier bind gave it, or none.
        if (onCrestItemClickListener != null) {
            holder.setOnItemClickListener(onCrestItemClickListener, this.isBackground);
        }
    }

    @Override
    public int getItemCount() {
        return itemList.length;
    }

    public static class MyViewHolder1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView crestImageView;
        ImageView crestOverlayImageView;
        OnCrestItemClickListener onCrestItemClickListener;
        boolean isBackground;

        public void setOnItemClickListener(OnCrestItemClickListener onCrestItemClickListener, boolean isBackground) {
            this.onCrestItemClickListener = onCrestItemClickListener;
            this.isBackground = isBackground;
        }

        public MyViewHolder1(@NonNull View itemView) {
            super(itemView);

            crestImageView = itemView.findViewById(R.id.crestImageView);
            crestOverlayImageView = itemView.findViewById(R.id.crestOverlayImageView);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onCrestItemClickListener != null) {
                // Read at click time, so it can be RecyclerView.NO_POSITION (-1) if the item was
                // removed before layout. It is passed on unchecked.
                int pos = getAdapterPosition();
                if (isBackground) {
                    onCrestItemClickListener.onCrestBackgroundItemClick(pos);
                } else {
                    onCrestItemClickListener.onCrestForegroundItemClick(pos);
                }
            }
        }
    }

    public interface OnCrestItemClickListener {
        void onCrestBackgroundItemClick(int position);

        void onCrestForegroundItemClick(int position);
    }
}
