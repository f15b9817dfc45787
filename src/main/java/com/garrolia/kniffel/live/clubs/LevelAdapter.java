/*
 * Shows numeric levels as text rows, each made of a shared label and the level number, and passes
 * the tapped row's position to a listener. The levels array and label are set together. The
 * listener reaches each holder on bind, and the holder's click handler reads the current adapter
 * position.
 */
package com.garrolia.kniffel.live.clubs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;

public class LevelAdapter extends RecyclerView.Adapter<LevelAdapter.MyViewHolder> {

    /**
     * Must be set before layout, since getItemCount reads its length and throws on null.
     */
    private int[] levels;
    private OnLevelItemClickListener onLevelItemClickListener;
    /**
     * Label put before every number. If it is null, concatenation writes the text "null" instead,
     * for example "null 5".
     */
    String levelString;

    public void setLevels(int[] levels, String levelString) {
        this.levels = levels;
        this.levelString = levelString;
    }

    public void setOnItemClickListener(OnLevelItemClickListener onLevelItemClickListener) {
        this.onLevelItemClickListener = onLevelItemClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Example: with levelString "Level" and levels[2] = 5, position 2 shows "Level 5".
        holder.itemTextView.setText(levelString + " " + Integer.toString(levels[position]));
        // Only the bottom divider is handled; this holder looks up no top line.
        holder.bottomLine.setVisibility(View.VISIBLE);

        if (onLevelItemClickListener != null) {
            holder.setOnItemClickListener(onLevelItemClickListener);
        }
    }

    @Override
    public int getItemCount() {
        return levels.length;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CustomTextView itemTextView;
        View bottomLine;
        OnLevelItemClickListener onLevelItemClickListener;

        public void setOnItemClickListener(LevelAdapter.OnLevelItemClickListener onLevelItemClickListener) {
            this.onLevelItemClickListener = onLevelItemClickListener;
        }

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            itemTextView = itemView.findViewById(R.id.itemTextView);
            bottomLine = itemView.findViewById(R.id.bottomLine);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onLevelItemClickListener != null) {
                // Can be RecyclerView.NO_POSITION (-1) if the row left the adapter before layout,
                // and it is passed on unchecked.
                int pos = getAdapterPosition();
                onLevelItemClickListener.onLevelItemClick(pos);
            }
        }
    }

    public interface OnLevelItemClickListener {
        void onLevelItemClick(int position);
    }
}
