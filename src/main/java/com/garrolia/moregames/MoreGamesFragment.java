/*
 * Loads a list of banners when the fragment is created, resolves an image Uri for each one, and
 * fills dol with BannerLayout views once every banner reports ready. Filling can start from
 * afterViews or from the last image callback, whichever finds both the view and ready banners, and
 * then gora is made visible. Touches on gora toggle the list: the ShowMoreGames and HideMoreGames
 * tasks reveal or hide dol's children one by one and notify moreGamesVisibleChangeListener after
 * the last child. The shared state is bannersResults and the isShown flag.
 */
package com.garrolia.moregames;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.TransitionFragment;
import com.garrolia.utils.Log;

public class MoreGamesFragment extends TransitionFragment {
	private static final boolean SHOW_LOG = false;

	private static final String LOG_ID = "MoreGamesFragment";

	RelativeLayout gora;
	LinearLayout dol;
	ScrollView scrollView;

	MainActivity mainActivity;
	/**
	 * isShown records whether the list is expanded; gora flips it and hideMoreGames clears it.
	 */
	boolean isShown, alreadyAdded;
	/**
	 * This is null until the download result arrives, and every caller of addBanersToView checks
	 * readiness first, so it is non-null there.
	 */
	BannersResult[] bannersResults;

	MoreGamesVisibleChangeListener moreGamesVisibleChangeListener;

	GetImageUri getImageUri;
	GetBanners downloadBannersTask;

	void afterViews() {

		Log.d(LOG_ID, "afterViews()", SHOW_LOG);

		if (isBannersReadyToDisplay())
			addBanersToView();

		Log.d(LOG_ID, "afterViews() -> addBanersToView()", SHOW_LOG);
	}

	void afterInject() {

		Log.d(LOG_ID, "afterInject()", SHOW_LOG);

		downloadBannersTask
				.getBanners(mainActivity.getString(R.string.market_name) + "-kniffel-live-"
						+ getString(R.string.language), new GetBanners.GetBannersListener() {
					public void onResult(BannersResult[] result__) {
						bannersResults = result__;
						// Each banner gets its own image request, and the listener captures br so
						// that the Uri lands on the matching entry.
						for (final BannersResult br : result__) {
							getImageUri.getUri(br.getImgUrl(), br.getName(), new GetImageUri.GetImageUriListener() {
								public void onResult(Uri result_) {
									// A null Uri is ignored, leaving that banner as it was.
									if (result_ != null) {
										br.setUri(result_);
										// Every resolved image re-checks the whole array, so only
										// a callback that finds all entries ready triggers a fill.
										if (isBannersReadyToDisplay())
											addBanersToView();
									}
								}
							});
						}
					}
				});
	}

	/**
	 * For example, three banners with two ready return false at the unready one; null or an empty
	 * array also gives false.
	 */
	private boolean isBannersReadyToDisplay() {
		if (bannersResults != null && bannersResults.length > 0) {
			for (BannersResult br : bannersResults) {
				if (!br.isReady()) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	void addBanersToView() {
		Log.d(LOG_ID, "addBanersToView()", SHOW_LOG);
		// Without a view there is nothing to add to yet; afterViews adds the banners once it exists.
		if (dol == null)
			return;
		boolean show_gora = false;
		// Clearing first makes repeated calls, from afterViews and from late image callbacks,
		// rebuild the list instead of appending duplicates.
		dol.removeAllViews();
		for (BannersResult br : bannersResults) {
			BannerLayout bl = BannerLayout_.build(mainActivity);
			bl.setBanner(br.getUri(), br.getLink());
			// Only banners that report they can show are added; gora becomes visible if at least
			// one was added, and it is never hidden here.
			if (bl.isAbleToShow()) {
				dol.addView(bl);
				show_gora = true;
			}
		}
		if (show_gora)
			gora.setVisibility(View.VISIBLE);
	}

	public void hideMoreGames() {
		// isShown is cleared after execute, but the task's progress callbacks run later on the UI
		// thread, so the listener is told false.
		new HideMoreGames().execute();
		isShown = false;
	}

	void gora(MotionEvent evt) {

		// Lifting the finger or a cancelled touch counts as a press. It restores the normal
		// background and toggles the list. Any other action shows the pressed background.
		if (evt.getAction() == MotionEvent.ACTION_UP || evt.getAction() == MotionEvent.ACTION_CANCEL) {
			gora.setBackgroundResource(R.drawable.more_games_background0);
			scrollView.setBackgroundResource(R.drawable.more_games_background0);

			mainActivity.getSoundManager().startKeypressPlayer();

			// The task starts before the flag flips: execute runs onPreExecute at once, but
			// onProgressUpdate comes later and reports the new isShown value.
			if (isShown) {
				new HideMoreGames().execute();
			} else {
				new ShowMoreGames().execute();
			}

			isShown = !isShown;
		} else {
			gora.setBackgroundResource(R.drawable.more_games_background1);
			scrollView.setBackgroundResource(R.drawable.more_games_background1);
		}

	}

	public void setMoreGamesVisibleChangeListener(MoreGamesVisibleChangeListener moreGamesVisibleChangeListener) {
		this.moreGamesVisibleChangeListener = moreGamesVisibleChangeListener;
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(LOG_ID, "onStart()", SHOW_LOG);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(LOG_ID, "onDestroy()", SHOW_LOG);
		// This is only a hint to the VM, and a collection is not guaranteed.
		System.gc();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d(LOG_ID, "onDestroyView()", SHOW_LOG);
		// The banners are recycled here, before MoreGamesFragment_ drops dol. The cast holds
		// because addBanersToView adds only BannerLayout children to dol.
		if (dol != null) {
			for (int i = 0; i < dol.getChildCount(); i++) {
				((BannerLayout) dol.getChildAt(i)).recycle();
			}
		}
		// Reset so that a toggle on a newly created view starts from the collapsed state.
		isShown = false;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.d(LOG_ID, "onDetach()", SHOW_LOG);
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(LOG_ID, "onPause()", SHOW_LOG);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(LOG_ID, "onResume()", SHOW_LOG);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(LOG_ID, "onCreate()", SHOW_LOG);

		// The host must be a MainActivity, or this cast throws.
		mainActivity = (MainActivity) getActivity();
		// afterInject dereferences downloadBannersTask and getImageUri, so both must be assigned
		// before this point, as MoreGamesFragment_.init_ does.
		afterInject();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(LOG_ID, "onCreateView()", SHOW_LOG);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	class ShowMoreGames extends AsyncTask<Void, MGItem, Void> {

		int childCount = 0;

		@Override
		protected void onProgressUpdate(MGItem... values) {
			super.onProgressUpdate(values);

			dol.setVisibility(View.VISIBLE);
			// values[0] is the only item, since each publishProgress call passes a single MGItem.
			dol.getChildAt(values[0].getNumber()).setVisibility(View.VISIBLE);

			if (values[0].isTrigger() && moreGamesVisibleChangeListener != null)
				moreGamesVisibleChangeListener.onStatusChange(isShown);
		}

		@Override
		protected Void doInBackground(Void... params) {

			// There is no pause between items, unlike in HideMoreGames. For example, three
			// children publish 0, 1 and 2, with only 2 carrying the trigger; with no children
			// nothing is published and the listener is not called.
			for (int i = 0; i < childCount; i++) {
				boolean trigger = false;
				if (i == (childCount - 1))
					trigger = true;
				publishProgress(new MGItem(i, trigger));
			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This runs on the UI thread inside execute, so childCount is read before
			// doInBackground starts; the bottom padding of 40 is removed again by HideMoreGames at
			// child 0.
			dol.setPadding(0, 0, 0, 40);
			childCount = dol.getChildCount();
		}
	}

	class HideMoreGames extends AsyncTask<Void, MGItem, Void> {

		int childCount = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The count is captured on the UI thread before the background loop, which only
			// publishes indexes and touches no views.
			childCount = dol.getChildCount();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// dol may have been cleared by onDestroyView during the 800 ms wait, hence the check.
			if (dol != null)
				dol.setVisibility(View.GONE);
		}

		@Override
		protected void onProgressUpdate(MGItem... values) {
			super.onProgressUpdate(values);

			if (dol != null) {
				// Child 0 is published last, so the padding goes away together with the final
				// child.
				if (values[0].getNumber() == 0)
					dol.setPadding(0, 0, 0, 0);

				dol.getChildAt(values[0].getNumber()).setVisibility(View.GONE);
			}

			if (values[0].isTrigger() && moreGamesVisibleChangeListener != null)
				moreGamesVisibleChangeListener.onStatusChange(isShown);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// For example, three children publish 2, 1 and 0 about 60 ms apart, with 0 as the
			// trigger, then wait 800 ms before onPostExecute hides dol; an interrupt is printed
			// and the loop goes on.
			for (int i = childCount - 1; i > -1; i--) {
				try {
					Thread.sleep(60);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				publishProgress(new MGItem(i, i == 0));
			}
			try {
				Thread.sleep(800);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Carries a child index, and whether it is the last step, from doInBackground to
	 * onProgressUpdate.
	 */
	class MGItem {

		int number;
		boolean trigger;

		public MGItem(int number, boolean trigger) {
			super();
			this.number = number;
			this.trigger = trigger;
		}

		int getNumber() {
			return number;
		}

		boolean isTrigger() {
			return trigger;
		}
	}

	/**
	 * Receives the current isShown value when a show or hide sequence reaches its trigger item.
	 */
	public interface MoreGamesVisibleChangeListener {
		void onStatusChange(boolean isVisible);
	}
}
