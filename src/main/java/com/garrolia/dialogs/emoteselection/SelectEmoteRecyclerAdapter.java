/*
 * Binds SelectEmoteRecyclerRow objects to rows of four SelectEmoteItem cells. A click lands on a
 * cell's image view, the holder maps it back to the owning SelectEmoteItem and passes it to the
 * listener from setRecyclerItemClickListener, which the dialog sets to itself. updateDataSet only
 * swaps the list, so callers must notify the adapter afterwards.
 */
package com.garrolia.dialogs.emoteselection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.kniffel.live.R;

import java.util.ArrayList;
import java.util.List;

public class SelectEmoteRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

	private LayoutInflater inflater;
	private ArrayList<ImageView> viewAnimatedList = new ArrayList<ImageView>();

	private List<SelectEmoteRecyclerRow> rows;

	private Context context;

	private View.OnClickListener recyclerItemClickListener;

	/**
	 * Leaves rows null, so updateDataSet must run before use, as getItemCount and onBindViewHolder
	 * read rows directly.
	 */
	public SelectEmoteRecyclerAdapter (Context context)
	{
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public SelectEmoteRecyclerAdapter (Context context, List<SelectEmoteRecyclerRow> rows)
	{
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.rows = rows;
	}

	public void setRecyclerItemClickListener (View.OnClickListener clickListener)
	{
		recyclerItemClickListener = clickListener;
	}

	public void updateDataSet (List<SelectEmoteRecyclerRow> rows)
	{
		this.rows = rows;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_emote_recycler_row, parent, false);
		return new EmotesContentHolder(view);
	}

	@Override
	public void onBindViewHolder (RecyclerView.ViewHolder mHolder, int position)
	{
		// Each row must carry at least four values; -1 hides a cell.
		SelectEmoteRecyclerRow row = rows.get(position);

		EmotesContentHolder holder = (EmotesContentHolder) mHolder;
		holder.emote1.setItem(row.indexList[0]);
		holder.emote2.setItem(row.indexList[1]);
		holder.emote3.setItem(row.indexList[2]);
		holder.emote4.setItem(row.indexList[3]);
		// Set on every bind, so recycled holders pick up a listener changed with
		// setRecyclerItemClickListener.
		holder.setOnRecyclerItemClickListener(recyclerItemClickListener);
	}

	@Override
	public int getItemCount ()
	{
		return rows.size();
	}

	private static class EmotesContentHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		SelectEmoteItem emote1, emote2, emote3, emote4;
		View.OnClickListener onItemClickListener;

		public void setOnRecyclerItemClickListener (View.OnClickListener onItemClickListener)
		{
			this.onItemClickListener = onItemClickListener;
		}

		/**
		 * Listeners go on the inner image views, which must already be bound, as SelectEmoteItem_
		 * does when it finishes inflating; each cell must be a SelectEmoteItem or the cast fails.
		 */
		public EmotesContentHolder (View itemView)
		{
			super(itemView);
			emote1 = (SelectEmoteItem) itemView.findViewById(R.id.emote1);
			emote2 = (SelectEmoteItem) itemView.findViewById(R.id.emote2);
			emote3 = (SelectEmoteItem) itemView.findViewById(R.id.emote3);
			emote4 = (SelectEmoteItem) itemView.findViewById(R.id.emote4);

			emote1.selectEmoteItemImageView.setOnClickListener(this);
			emote2.selectEmoteItemImageView.setOnClickListener(this);
			emote3.selectEmoteItemImageView.setOnClickListener(this);
			emote4.selectEmoteItemImageView.setOnClickListener(this);
		}

		@Override
		public void onClick (View v)
		{
			// Passes the cell rather than the image view, so the listener can cast to
			// SelectEmoteItem and read its value.
			if (v == emote1.selectEmoteItemImageView)
			{
				if (onItemClickListener != null) onItemClickListener.onClick(emote1);
			}
			else if (v == emote2.selectEmoteItemImageView)
			{
				if (onItemClickListener != null) onItemClickListener.onClick(emote2);
			}
			else if (v == emote3.selectEmoteItemImageView)
			{
				if (onItemClickListener != null) onItemClickListener.onClick(emote3);
			}
			else if (v == emote4.selectEmoteItemImageView)
			{
				if (onItemClickListener != null) onItemClickListener.onClick(emote4);
			}

		}
	}
}
