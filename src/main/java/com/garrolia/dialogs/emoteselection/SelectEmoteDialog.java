/*
 * Shows the player's active emotes in a grid of four per row and reports the tapped emote, a
 * cancel, or an enable/disable request to an EmoteSelection callback, then dismisses itself.
 * onCreate reads the emotes from the hosting MainActivity, drops values below 5 and duplicates,
 * orders the rest through EmotesManager order indexes, and builds the adapter; afterViews later
 * attaches that adapter. The view fields and myPrefs are assigned only by SelectEmoteDialog_, so
 * instances must come from SelectEmoteDialog_.builder(). The callback must be set with
 * setEmoteSelection before the views are bound, or afterViews dismisses at once.
 */
package com.garrolia.dialogs.emoteselection;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.garrolia.kniffel.live.EmotesManager;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.utils.MyPrefs_;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectEmoteDialog extends DialogFragment implements View.OnClickListener
{
	MyPrefs_ myPrefs;

	SelectEmotesRecycler emotesRecyclerView;

	RelativeLayout disableEmotesLayout;

	RelativeLayout recyclerLayout;

	CustomTextView disableText;
	ImageView disableIcon;

	/**
	 * Receives the dialog's outcomes; onContentShown fires once after the first layout pass, the
	 * others come from clicks or cancellation.
	 */
	public static interface EmoteSelection
	{
		void onDisableEmotes ();

		void onEnableEmotes ();

		void onDialogCancel ();

		void onEmoteSelected (int emoteID);

		void onContentShown ();
	}

	SelectEmoteRecyclerAdapter recyclerAdapter;

	/**
	 * Cleaned and ordered emote values shown in the grid; set in onCreate and read by
	 * getRecyclerContent.
	 */
	int [] activeEmotes;

	EmoteSelection emoteSelection;

	final static private String LOG_ID = "EmoteSelectionDialog";

	private MainActivity mainActivity;

	public void setEmoteSelection (EmoteSelection emoteSelection)
	{
		this.emoteSelection = emoteSelection;
	}

	@Override
	public void onClick (View v)
	{
		mainActivity.getSoundManager().startKeypressPlayer();
		// The adapter passes the SelectEmoteItem that owns the tapped image, so this cast holds;
		// the value reported is the emote value stored by setItem, not a grid position.
		SelectEmoteItem item = (SelectEmoteItem) v;
		if (emoteSelection != null) emoteSelection.onEmoteSelected(item.getIndex());
		dismiss();
	}

	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);
		// The host must be a MainActivity; emotes are read before any view exists so the adapter
		// can be built with content.
		mainActivity = (MainActivity) getActivity();
		activeEmotes = mainActivity.getPlayer().getActiveEmotes();
		activeEmotes = correctActiveEmotes(activeEmotes);
		// Built now but attached to the recycler only in afterViews.
		recyclerAdapter = new SelectEmoteRecyclerAdapter(getActivity(), getRecyclerContent());
		recyclerAdapter.setRecyclerItemClickListener(this);
	}

	/**
	 * Keeps values of 5 or more, removes duplicates and reorders by EmotesManager order index,
	 * e.g. {9, 3, 9, 7} becomes 7 and 9 in their display order. A null input is returned
	 * unchanged; any other input yields a new array.
	 */
	private int [] correctActiveEmotes (int [] emotes)
	{
		int [] result = null;
		List<Integer> list = new ArrayList<Integer>();
		if (emotes != null)
		{
			for (int i = 0; i < emotes.length; i++)
			{
				int em = emotes[i];
				if (em >= 5)
					list.add(em);
			}
			removeDuplicates(list);
			result = getOrderedArray(convertIntegers(list));
		}
		if (result != null)
			emotes = result;
		return emotes;
	}

	/**
	 * Sorts in place and removes each element equal to its successor, stepping back after a
	 * removal so longer runs collapse, e.g. [7, 5, 7, 7] becomes [5, 7]; the return value is
	 * always false.
	 */
	private boolean removeDuplicates (List<Integer> list)
	{
		if (list != null)
		{
			Collections.sort(list);
			for (int i = 0; i < list.size() - 1; i++)
				if (list.get(i).equals(list.get(i + 1)))
				{
					list.remove(i);
					i--;
				}
		}
		return false;
	}

	/**
	 * Maps each value to its order index, sorts the indexes and maps them back, so the output
	 * holds the same values sorted by display order rather than by value. Null or empty input is
	 * returned as is.
	 */
	public int [] getOrderedArray (int [] rawArray)
	{
		if (rawArray != null && rawArray.length > 0)
		{
			int [] orderedArray = new int [rawArray.length];
			List<Integer> orderIndexes = new ArrayList<Integer>();
			for (int i = 0; i < rawArray.length; i++)
			{
				int order = EmotesManager.getOrderIndexFromPattern(rawArray[i]);
				orderIndexes.add(order);
			}
			Collections.sort(orderIndexes);
			for (int i = 0; i < orderedArray.length; i++)
				if (orderIndexes.size() > i)
					orderedArray[i] = EmotesManager.getPatternFromOrderIndex(orderIndexes.get(i));
			return orderedArray;
		}
		else
			return rawArray;
	}

	/**
	 * Unboxes into a new array of the same length; a null element would throw on unboxing.
	 */
	public static int [] convertIntegers (List<Integer> integers)
	{
		int [] ret = new int [integers.size()];
		for (int i = 0; i < ret.length; i++)
			ret[i] = integers.get(i);
		return ret;
	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The recycler then gets a permanently visible vertical scroll bar and no overscroll
		// effect.
		View view = inflater.inflate(R.layout.emote_selection_dialog_layout, container, false);
		((SelectEmotesRecycler) view.findViewById(R.id.emotesRecyclerView)).setVerticalScrollBarEnabled(true);
		((SelectEmotesRecycler) view.findViewById(R.id.emotesRecyclerView)).setScrollbarFadingEnabled(false);
		((SelectEmotesRecycler) view.findViewById(R.id.emotesRecyclerView)).setOverScrollMode(View.OVER_SCROLL_NEVER);
		// The container wraps its content so the height chosen in SelectEmotesRecycler.onMeasure
		// sets the dialog height; these LinearLayout params assume its parent is a LinearLayout.
		view.findViewById(R.id.recyclerLayout).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return view;
	}

	/**
	 * Runs from SelectEmoteDialog_.onViewChanged after all view fields are bound.
	 */
	void afterViews ()
	{
		if (emoteSelection == null)
		{
			dismiss();
			return;
		}
		// One-shot listener: after the first layout pass it removes itself, scrolls to the first
		// row and notifies the callback; without the removal onContentShown would fire on every
		// later layout.
		getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout ()
			{
				getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
				emotesRecyclerView.scrollToPosition(0);
				emoteSelection.onContentShown();
			}
		});
		emotesRecyclerView.setAdapter(recyclerAdapter);
		// The count includes the fixed top row, so six emotes give three rows and the recycler
		// sizes itself for three.
		emotesRecyclerView.setRowsMultiplier(recyclerAdapter.getItemCount());
		emotesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		// updateRecycler refreshes only when the recycler is shown and attached, so this may do
		// nothing; the adapter already holds content from onCreate.
		updateRecycler();
		prepareDisableButton();
	}

	/**
	 * Labels the toggle with the action it will perform: disable while the emotesEnabled
	 * preference is true, enable otherwise.
	 */
	public void prepareDisableButton ()
	{
		if (myPrefs.emotesEnabled().get())
		{
			disableIcon.setImageResource(R.drawable.icon_customize_emoji2);
			disableText.setText(getResources().getString(R.string.disable_emotes));
		}
		else
		{
			disableIcon.setImageResource(R.drawable.icon_customize_emoji);
			disableText.setText(getResources().getString(R.string.enable_emotes));
		}
	}

	public void updateRecycler ()
	{
		if (recyclerAdapter != null && emotesRecyclerView != null && emotesRecyclerView.isShown() && emotesRecyclerView.isAttachedToWindow())
		{
			recyclerAdapter.updateDataSet(getRecyclerContent());
			recyclerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * A fixed first row of 1 to 4, then one row per four active emotes. Cells past the array end
	 * or failing EmotesManager.validatePattern become -1 and all -1 rows are skipped; six valid
	 * emotes give a full row and a row of two plus two -1 cells.
	 */
	public List<SelectEmoteRecyclerRow> getRecyclerContent ()
	{
		List<SelectEmoteRecyclerRow> recyclerRows = new ArrayList<SelectEmoteRecyclerRow>();
		// Added regardless of activeEmotes, so the list is never empty.
		int [] columnNums = { 1, 2, 3, 4 };
		recyclerRows.add(new SelectEmoteRecyclerRow(columnNums));
		if (activeEmotes != null)
			for (int i = 0; i < activeEmotes.length; i += 4)
			{
				// -1 marks an empty cell
				columnNums = new int [4];
				columnNums[0] = activeEmotes.length > 0 + i && EmotesManager.validatePattern(activeEmotes[0 + i]) ? activeEmotes[0 + i] : -1;
				columnNums[1] = activeEmotes.length > 1 + i && EmotesManager.validatePattern(activeEmotes[1 + i]) ? activeEmotes[1 + i] : -1;
				columnNums[2] = activeEmotes.length > 2 + i && EmotesManager.validatePattern(activeEmotes[2 + i]) ? activeEmotes[2 + i] : -1;
				columnNums[3] = activeEmotes.length > 3 + i && EmotesManager.validatePattern(activeEmotes[3 + i]) ? activeEmotes[3 + i] : -1;
				if (!isRowEmpty(columnNums))
				{
					recyclerRows.add(new SelectEmoteRecyclerRow(columnNums));
				}
			}
		return recyclerRows;
	}

	/**
	 * Null counts as empty, as does a row holding only -1.
	 */
	private boolean isRowEmpty (int [] columnNums)
	{
		if (columnNums != null)
			for (int i = 0; i < columnNums.length; i++)
				if (columnNums[i] != -1)
					return false;
		return true;
	}

	/**
	 * dismiss() on the click paths does not come through here, so backButton reports the cancel
	 * itself.
	 */
	@Override
	public void onCancel (DialogInterface dialog)
	{
		if (emoteSelection != null) emoteSelection.onDialogCancel();
	}

	void backButton ()
	{
		mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
		if (emoteSelection != null) emoteSelection.onDialogCancel();
		dismiss();
	}

	/**
	 * Asks the callback to enable when the preference is off and to disable when it is on; the
	 * preference is only read here. The dialog closes even without a callback.
	 */
	void disableEmotesLayout ()
	{
		mainActivity.getSoundManager().startKeypressPlayer();
		if (emoteSelection != null)
		{
			if (!myPrefs.emotesEnabled().get())
			{
				emoteSelection.onEnableEmotes();
			}
			else
			{
				emoteSelection.onDisableEmotes();
			}
		}
		dismiss();
	}
}
