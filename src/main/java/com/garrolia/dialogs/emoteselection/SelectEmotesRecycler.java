/*
 * Recycler that sets its height from the row count given by setRowsMultiplier, showing between one
 * and four rows plus extra room.
 */
package com.garrolia.dialogs.emoteselection;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.kniffel.live.R;
import com.garrolia.utils.Metrics;

public class SelectEmotesRecycler extends RecyclerView
{

	private int rowsMultiplier = 1;
	private static final int maxRowsMultiplier = 4;
	private static final int minRowsMultiplier = 1;

	public SelectEmotesRecycler (Context context)
	{
		super(context);
	}

	public SelectEmotesRecycler (Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setRowsMultiplier (int rowsMultiplier)
	{
		this.rowsMultiplier = rowsMultiplier;
	}

	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
	{
		final int rowHeight = Metrics.dpToPx(R.dimen.change_emote_height, getContext());
		final int visibleRows = clamp(rowsMultiplier, minRowsMultiplier, maxRowsMultiplier);

		// with more rows than fit, half a row stays visible to hint at scrolling
		final int paddingExtra = rowsMultiplier > maxRowsMultiplier ? (int) (Metrics.dpToPx(R.dimen.change_emote_height, getContext()) / 2f) : Metrics.dpToPx(R.dimen.select_emotes_recycler_padding, getContext()) * 2;

		// A multiplier of 6 gives 4 rows plus half a row, 2 gives 2 rows plus twice the padding
		// dimension, 0 clamps to 1 row; the parent's measure mode is kept and only the size is
		// replaced.
		heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(visibleRows * rowHeight + paddingExtra, View.MeasureSpec.getMode(heightMeasureSpec));
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * E.g. clamp(6, 1, 4) is 4 and clamp(0, 1, 4) is 1; min must not exceed max.
	 */
	public static int clamp (int val, int min, int max)
	{
		return Math.max(min, Math.min(max, val));
	}
}
