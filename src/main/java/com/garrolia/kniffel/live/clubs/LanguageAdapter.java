/*
 * Lists language names as text rows and reports the tapped row's position to a listener.
 * setLanguages and setOnItemClickListener supply the data and callback. Each bind writes the text,
 * shows the bottom divider, hides the top one and hands the listener to the holder. The holder's
 * click handler reads the adapter position at tap time.
 */
package com.garrolia.kniffel.live.clubs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.MyViewHolder> {

    private String[] languages;
    private OnLanguageItemClickListener onLanguageItemClickListener;

    /**
     * Must be called before the list is laid out, because getItemCount reads the array's length
     * and throws on null.
     */
    public void setLanguages(String[] languages) {
        this.languages = languages;
    }

    public void setOnItemClickListener(OnLanguageItemClickListener onLanguageItemClickListener) {
        this.onLanguageItemClickListener = onLanguageItemClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        holder.itemTextView.setText(languages[position]);
        // Both dividers are set on every bind, so their state does not depend on layout defaults.
        holder.bottomLine.setVisibility(View.VISIBLE);
        holder.topLine.setVisibility(View.GONE);

        // Without a listener, the holder keeps any listener from earlier binds, and clicks on
        // holders that never got one do nothing.
        if (onLanguageItemClickListener != null) {
            holder.setOnItemClickListener(onLanguageItemClickListener);
        }
    }

    @Override
    public int getItemCount() {
        return languages.length;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CustomTextView itemTextView;
        View bottomLine;
        View topLine;
        LanguageAdapter.OnLanguageItemClickListener onLanguageItemClickListener;

        public void setOnItemClickListener(LanguageAdapter.OnLanguageItemClickListener onLanguageItemClickListener) {
            this.onLanguageItemClickListener = onLanguageItemClickListener;
        }

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            itemTextView = itemView.findViewById(R.id.itemTextView);
            bottomLine = itemView.findViewById(R.id.bottomLine);
            topLine = itemView.findViewById(R.id.topLine);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onLanguageItemClickListener != null) {
                // Can be RecyclerView.NO_POSITION (-1) for a row removed before layout. It reaches
                // the listener unchecked.
                int pos = getAdapterPosition();
                onLanguageItemClickListener.onLanguageItemClick(pos);
            }
        }
    }

    public interface OnLanguageItemClickListener {
        void onLanguageItemClick(int position);
    }
}
