/*
 * Shows a dialog listing banners for other games. On creation it starts the banner fetch. Each
 * result's image is then downloaded or taken from the files directory. Once every result reports
 * ready, the banners are built into the list and revealed one by one by an AsyncTask. The progress
 * circle stays up until then, and leaving the dialog dismisses it and frees the banner bitmaps.
 */
package com.garrolia.moregames;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.DialogFragment;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CircleProgressBar;
import com.garrolia.utils.Log;

public class MoreGamesDialogFragment extends DialogFragment {

	CircleProgressBar moreGamesCircle;
	LinearLayout dol;
	LinearLayout settingsLayout;
	ScrollView scrollView;
	View fakeView;
	
	private static final String LOG_ID="MoreGamesDialogFragment";
	private static final boolean SHOW_LOG = false;
	
	MainActivity mainActivity;
	GetBanners downloadBannersTask;
	GetImageUri getImageUri;
	/**
	 * Set once banners are shown, so a later showCircleProgress does not bring the spinner back.
	 */
	boolean dontShowCircleProgress;
	BannersResult[] bannersResults;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setStyle(STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);	
		mainActivity = (MainActivity)getActivity();
		afterInject();
		
		showCircleProgress();
	}

	void afterInject(){
		Log.d(LOG_ID,"afterInject()",SHOW_LOG);
		// The application name joins two string resources: a market_name of "store" and a language
		// of "en" give "store-kniffel-live-en".
		downloadBannersTask.getBanners(mainActivity.getString(R.string.market_name)+"-kniffel-live-"+
				getString(R.string.language),
				new GetBanners.GetBannersListener() {

			@Override
			public void onResult(final BannersResult[] bannersResults) {
				MoreGamesDialogFragment.this.bannersResults = bannersResults;
				
				
				for (BannersResult br : bannersResults) {
					// Each image callback checks the whole array, so the last image to arrive
					// triggers the display.
					getImageUri.getUri(br.getImgUrl(), br.getName(), new GetImageUri.GetImageUriListener() {
						
						@Override
						public void onResult(Uri uri) {
							if(uri != null){
								br.setUri(uri);
								if(isBannersReadyToDisplay()){
									addBanersToView();
								}
							}
							
						}
					});
				}
			}
		});
		
	}
	void afterViews(){
		// The settings row is shown only when ad tracking, premium and disabled ads are all off.
		if(!mainActivity.isAdsTrackingEnabled() && !mainActivity.isPremiumActive() && !mainActivity.isAdsDisabled()){
			settingsLayout.setVisibility(View.VISIBLE);
		}else{
			settingsLayout.setVisibility(View.GONE);
		}
	}
	
	private boolean isBannersReadyToDisplay(){
		// A null or empty array is never ready; otherwise every result's isReady must hold.
		if(bannersResults != null && bannersResults.length > 0){
			for (BannersResult br : bannersResults) {
				if(!br.isReady()) {
					return false;
				}
			}
			return true;
		}
		return false;

	}
	
	void showCircleProgress(){
		if(!dontShowCircleProgress){
			if(moreGamesCircle != null) {
				moreGamesCircle.setVisibility(View.VISIBLE);
			}
		}
	}
	
	void addBanersToView(){
		// When this check fails the banners are not added here; onStart calls this method again if
		// all results are ready.
		if(isAdded() && isVisible() && moreGamesCircle != null) {
			Log.d(LOG_ID,"addBanersToView()",SHOW_LOG);
			dontShowCircleProgress = true;
			moreGamesCircle.setVisibility(View.GONE);
			// Removing all views first makes repeated calls rebuild the list rather than add
			// duplicates, and it keeps fakeView at index 0.
			dol.removeAllViews();
			dol.addView(fakeView);
			for (BannersResult br : bannersResults) {
				BannerLayout bannerLayout = BannerLayout_.build(mainActivity);          
				bannerLayout.setBanner(br.getUri(), br.getLink());
				// A banner whose image was missing or ran out of memory while loading is left out.
				if(bannerLayout.isAbleToShow()){
					dol.addView(bannerLayout);
				}
				
			}
			new ShowMoreGames().execute();
		}
	}
	

	class ShowMoreGames extends  AsyncTask<Void, MGItem, Void>{

		/**
		 * Set in onPreExecute on the main thread, before doInBackground reads it.
		 */
		int childCount = 0;

		@Override
		protected void onProgressUpdate(MGItem... values) {
			super.onProgressUpdate(values);
			if(dol != null){
				dol.setVisibility(View.VISIBLE);
				// Each published index reveals one child. With fakeView and three banners, the
				// indices run from 0 to 3.
				dol.getChildAt(values[0].getNumber()).setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			for (int i = 0; i< childCount; i++) {
				if(i==childCount-1){
					// Only the last index is created with trigger true; with four children that is
					// index 3.
					publishProgress(new MGItem(i,true));  
				}else{
					publishProgress(new MGItem(i,false));  
				}


			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dol.setPadding(0, 0, 0, 40);
			// The count includes fakeView as well as every added BannerLayout.
			childCount = dol.getChildCount();
		}


	}
	class MGItem {
		int number;
		boolean trigger;

		public MGItem(int number,boolean trigger) {
			this.number = number;
			this.trigger = trigger;

		}
		int getNumber() {
			return number;
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		// Banners whose images arrived before the dialog was visible are added now.
		if(isBannersReadyToDisplay()){
			addBanersToView();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Because the dialog is dismissed on pause, it is not shown again when the activity
		// resumes.
		this.dismiss();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Plays the back-press sound whenever the dialog is cancelled, including through
		// moreGamesBackButton.
		mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
	}
	
	
	void settingsButton(){
		mainActivity.openAndroidAdsSettings();
	}
	
	
	void moreGamesBackButton(){
		this.getDialog().cancel();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(dol != null && dol.getChildCount() > 0){
			for (int i = 0; i < dol.getChildCount(); i++) {
				// The instanceof check skips fakeView and any other child that is not a banner.
				if(dol.getChildAt(i) instanceof BannerLayout){
					((BannerLayout)dol.getChildAt(i)).recycle();
				}
				
			}
		}
		// This only asks for a collection after the bitmaps are recycled.
		System.gc();
	}

}
