/*
 * Dialog fragment that shows a user's picture as a large circular image and, in gallery mode, also
 * fetches that user's gallery and adds one image row per entry below it. afterViews reads the URL,
 * GALLERY, USER_ID, HELP_BUTTON and HIDE_TEXT arguments, maps the small picture URL to a larger
 * one with getLargeBitmapUrl and starts loading it through ImageLoader, with this fragment as the
 * callback. onLoaded receives each finished image, shows it and hides the progress bar of the row
 * it belongs to. The view fields must be bound before afterViews runs; a null URL or any exception
 * during setup dismisses the dialog.
 */
package com.garrolia.dialogs;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.legacy.widget.Space;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.SkinManager;
import com.garrolia.kniffel.live.appflyer.AppFlyerEventManager;
import com.garrolia.kniffel.live.layout.CircleProgressBar;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.net.GalleryDetails;
import com.garrolia.net.GameCommunication;
import com.garrolia.utils.ImageLoader;
import com.garrolia.utils.Metrics;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;

import java.util.ArrayList;
import java.util.List;

public class LargeImageDialog extends DialogFragment implements UrlImageViewCallback{
	/**
	 * Argument keys read in afterViews.
	 */
	public static final String URL = "url";
	public static final String GALLERY = "is_gallery";
	public static final String USER_ID = "user_id";
	public static final String HELP_BUTTON = "help_button";
	public static final String HIDE_TEXT = "hide_text";

	/**
	 * View fields are filled from the layout by LargeImageDialog_ and set to null again in its
	 * onDestroyView.
	 */
	CircularImageView largeImageView;
	MainActivity mainActivity;

	// gallery
	List<CircularImageView> galleryImageViews = new ArrayList<CircularImageView>();
	/**
	 * Parallel to galleryImageViews and galleryLayouts: index i in all three lists refers to the
	 * same gallery row, which onLoaded relies on to find a row's progress bar and layout.
	 */
	List<CircleProgressBar> galleryProgressBars = new ArrayList<CircleProgressBar>();
	List<RelativeLayout> galleryLayouts = new ArrayList<RelativeLayout>();

	RelativeLayout mainLayout;
	LinearLayout avatarsLayout;
	ScrollView avatarsScrollView;
	ImageView avatarFrame;
	CustomTextView largeImageDialogText;
	CircleProgressBar circleProgressBar;
	String largeUrl;
	RelativeLayout avatarLayout;
	Space scrollTopSpace;
	ImageButton helpButton;

	// fade animations
	Animation fade_in;
	Animation fade_out;

	/**
	 * True while a help-button fade is running, so a second fade cannot start; reset in
	 * onAnimationEnd.
	 */
	boolean animLock;
	AppFlyerEventManager appFlyerEventManager;

	boolean isGallery = false;
	/**
	 * -1 means no user id, in which case gallery details are not requested.
	 */
	long userID = -1;

	boolean showHelpButton = false;
	private boolean hideText = false;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setStyle( DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog );
		// The host activity must be a MainActivity, or this cast throws.
		mainActivity = (MainActivity)getActivity();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		try{
			super.onActivityCreated(savedInstanceState);	
		}catch(Exception e){

		}

	}

	/**
	 * Swaps the final character for 'g', e.g. "pic_s" becomes "pic_g"; null or empty input returns
	 * null.
	 */
	public static String getUserBigPictureUrl(String srcUrl) {
		if (srcUrl != null && srcUrl.length() > 0) {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(srcUrl);
			stringBuilder.deleteCharAt(srcUrl.length() - 1);
			return stringBuilder.append('g').toString();
		}
		return null;
	}

	@Deprecated
	public void setImageView( String smallUrl, boolean isGallery ){
		this.isGallery = isGallery;
		if( smallUrl == null ){
			if( largeImageView != null )
				dismiss();
			return;
		}

		// The query is cut off only for the host checks; the fallback branch still works on the
		// full smallUrl.
		int removeFBQueryIndex = smallUrl.indexOf("?");
		String shortFbURL = smallUrl;
		if (removeFBQueryIndex > -1)
			shortFbURL = smallUrl.substring(0, removeFBQueryIndex); //for comparatives below, doesnt change url

		if( shortFbURL.contains( "facebook") ){
			largeUrl = shortFbURL + "?width=1200";
		}else if( shortFbURL.contains( "google" ) ){
			largeUrl = shortFbURL;
		} else if (shortFbURL.contains("images.diceclubsazure.com")) {
			largeUrl = getUserBigPictureUrl(shortFbURL);
		}  else {
			// otherwise replace "jpe" with "jpg"
			if( smallUrl.endsWith("jpe") )
				largeUrl = smallUrl.replace( "jpe", "jpg");
			else
				largeUrl = smallUrl;
		}

		if( largeImageView != null ){
			if( smallUrl != null ){
				try{
					// show the progress bar while loading
					circleProgressBar.setVisibility(View.INVISIBLE);
					showCircleProgressBar();
					ImageLoader.setUrlDrawable(largeImageView, largeUrl, this );		

				}catch( Exception e){
					;
				}
			}else
				dismiss();
		}
	}
	
	/**
	 * smallUrl must not be null. For example, ".../facebook/p?type=small" becomes
	 * ".../facebook/p?width=1200", a "google" URL loses its query, and an unmatched URL ending in
	 * "jpe" has "jpe" replaced with "jpg".
	 */
	public String getLargeBitmapUrl( String smallUrl ){		
		String result = smallUrl;
		int removeFBQueryIndex = smallUrl.indexOf("?");
		String shortFbURL = smallUrl;
		if (removeFBQueryIndex > -1)
			shortFbURL = smallUrl.substring(0, removeFBQueryIndex); //for comparatives below, doesnt change url

		if( shortFbURL.contains( "facebook") ){
			result = shortFbURL + "?width=1200";
		}else if( shortFbURL.contains( "google" ) ){
			result = shortFbURL;
		} else if (shortFbURL.contains("images.diceclubsazure.com")) {
			result = getUserBigPictureUrl(shortFbURL);
		}  else {
			// otherwise replace "jpe" with "jpg"
			if( smallUrl.endsWith("jpe") )
				result = smallUrl.replace( "jpe", "jpg");
			else
				result = smallUrl;
		}
		return result;
	}

	/**
	 * Must run after the view fields are bound; arguments, when present, overwrite any URL and
	 * flags set before.
	 */
	void afterViews()
	{
		if( getArguments() != null ){
			largeUrl = getArguments().getString(URL);
			largeUrl = largeUrl != null 
					? getLargeBitmapUrl(largeUrl)
					: largeUrl;
			
			isGallery = getArguments().getBoolean( GALLERY, false );
			userID = getArguments().getLong( USER_ID, -1 );
			showHelpButton = getArguments().getBoolean( HELP_BUTTON, false );
			hideText = getArguments().getBoolean(HIDE_TEXT, false);
		}
		
		// hide the bottom text
		if(hideText)
			largeImageDialogText.setVisibility(View.GONE);
		else
			fitBottomBarText(largeImageDialogText, getString(R.string.press_and_hold_photo));
		
		// Any exception below, such as from a view that is not found in the layout, dismisses the
		// dialog, as does a null URL.
		if( largeUrl != null ){
			try{
				helpButton.setVisibility(showHelpButton
						? View.VISIBLE
								: View.GONE);
				circleProgressBar.setVisibility(View.INVISIBLE);
				showCircleProgressBar();
				ImageLoader.setUrlDrawable(largeImageView, largeUrl, this );		
				setScrollTopSpaceHeight();

				if( isGallery ){
					// Gallery mode switches to the skinned blue background, a different border
					// colour and the gallery frame.
					mainLayout.setBackgroundColor( getResources().getColor( SkinManager.getResource( R.color.background_color_blue ) ) );
					largeImageView.setBorderColor( getResources().getColor( R.color.gallery_avatar_circle_color ) );
					avatarFrame.setImageResource( R.drawable.gallery_avatar_frame_1080_v3 );

					// The details arrive through the listener; showGalleryContent then builds the
					// rows.
					if( userID != -1 ){
						//download and process gallery details
						mainActivity.getGameCommunication().galleryDetails(String.valueOf(userID), new GameCommunication.GalleryListener() {

							@Override
							public void onGalleryDetails(GalleryDetails result) {
								//show
								showGalleryContent( result );

							}
						} );	
					}
					appFlyerEventManager.watchGallery();
				}
			}catch( Exception e){
				dismiss();
			}
		}else
			dismiss();
	}
	
	/**
	 * Line counts are only valid after layout, so the check waits for the first global layout and
	 * then removes itself. Text over three lines is replaced once.
	 */
	private void fitBottomBarText(final TextView textView, final String replacementText) {
		if(textView != null) {
			textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				
				@Override
				public void onGlobalLayout() {
					if (replacementText != null && textView.getLineCount() > 3) {
						textView.setText(replacementText);
					}
					textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			});
		}
	}

	public void setLayoutVisibility( RelativeLayout layout, int visibility ){
		layout.setVisibility( visibility );
	}

	/**
	 * Heights are only known after layout. Outside gallery mode, a scroll view of 1000 px and an
	 * avatar of 600 px give a top space of (1000 - 600) / 2 = 200 px, which centres the avatar.
	 * Gallery mode uses a fixed dp spacing. The listener removes itself after one pass.
	 */
	void setScrollTopSpaceHeight(){
		avatarsScrollView.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				ViewGroup.LayoutParams layoutParams = scrollTopSpace.getLayoutParams();
				layoutParams.height =  (int) ( isGallery 
						? Metrics.dpToPx(R.dimen.player_gallery_spacing, mainActivity )
						: (avatarsScrollView.getHeight() - avatarLayout.getHeight()) / 2F);

				scrollTopSpace.setLayoutParams(layoutParams);
				scrollTopSpace.invalidate();

				showScrollView();

				avatarsScrollView.getViewTreeObserver().removeOnGlobalLayoutListener( this );
			}
		} );
	}

	public void showScrollView(){
		avatarsScrollView.setVisibility( View.VISIBLE );
	}

	void largeImageDialogBackButton(){
		// cancel rather than dismiss, so onCancel runs and plays the back sound.
		getDialog().cancel();
	}

	void helpButton(){
		mainActivity.getSoundManager().startKeypressPlayer();

		// The info dialog is shown only when a fragment manager exists and the main menu
		// fragment's isSaveInstant() is false.
		if (getFragmentManager() != null && !mainActivity.getMainMenuFragment().isSaveInstant()) {
			final HipekInformationDialog informationDialog = new HipekInformationDialog_();

			Bundle args = new Bundle();
			args.putString("inf_text", getString(R.string.gallery_help_info));
			args.putInt("hipek_state", 30);

			informationDialog.setArguments(args);
			informationDialog.show(getFragmentManager(), "galleryInfoDialog");		
		}
	}

	public void showCircleProgressBar(){
		showCircleProgressBar( circleProgressBar );
	}

	/**
	 * Acts only on an INVISIBLE bar, so if onLoaded has already set the bar GONE before this runs,
	 * the bar stays hidden.
	 */
	public void showCircleProgressBar( CircleProgressBar progressBar ){ // delayed loading
		if( mainActivity != null && isAdded() && progressBar != null && progressBar.getVisibility() == View.INVISIBLE )
			progressBar.setVisibility( View.VISIBLE );
	}

	@Override
	public void onCancel( DialogInterface dialog ) {
		super.onCancel(dialog);
		mainActivity.getSoundManager().startKeypressPlayer( R.raw.button_press_back );
	}

	/**
	 * Each entry inflates a row, adds it to avatarsLayout and appends its views to the three lists
	 * in the same order. get(i) picks the new row only while the lists were empty before this
	 * call.
	 */
	public void showGalleryContent( GalleryDetails galleryDetails ){
		if( mainActivity != null && isAdded() ){
			if(galleryDetails != null && galleryDetails.getGallery() != null )
				for( int i=0; i< galleryDetails.getGallery().length; ++i ){
					RelativeLayout relativeLayout = (RelativeLayout)LayoutInflater.from( mainActivity ).inflate( R.layout.gallery_large_image_layout, null );
					avatarsLayout.addView( relativeLayout );
					CircularImageView loadedImage  = ( CircularImageView )relativeLayout.findViewById( R.id.largeImageView );
					CircleProgressBar circleProgressBar  = ( CircleProgressBar )relativeLayout.findViewById( R.id.circleProgressBar );
					galleryLayouts.add( relativeLayout );
					galleryImageViews.add( loadedImage );
					galleryProgressBars.add( circleProgressBar );
					//download images of gallery
					String urlGallery =getLargeBitmapUrl(galleryDetails.getGallery()[i].getUrl());
					ImageLoader.setUrlDrawable( galleryImageViews.get( i ), urlGallery, this );
					
					setLayoutVisibility( galleryLayouts.get( i ), View.VISIBLE );
				}
		}
	}

	/**
	 * Fades in only from INVISIBLE and while no fade is running; animLock is released when the
	 * animation ends.
	 */
	private void fadeInHelpButton(){
		if( helpButton.getVisibility() == View.INVISIBLE && animLock == false){
			animLock = true;
			helpButton.setVisibility( View.VISIBLE );
			helpButton.startAnimation( fade_in );

			fade_in.setAnimationListener( new Animation.AnimationListener() {	

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation)  {
					animLock = false;
				}
			} );

		}		
	}

	/**
	 * The button stays VISIBLE while fading and becomes INVISIBLE only at the end; the listener is
	 * then removed from the shared animation.
	 */
	private void fadeOutHelpButton(){
		if( helpButton.getVisibility() == View.VISIBLE && animLock == false){
			animLock = true;
			helpButton.startAnimation( fade_out );

			fade_out.setAnimationListener( new Animation.AnimationListener() {	

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation)  {
					animLock = false;
					helpButton.setVisibility( View.INVISIBLE );
					fade_out.setAnimationListener( null );
				}
			} );
		}		
	}

	/**
	 * Starts with the main progress bar; if the loaded view is a gallery image, that row's bar is
	 * used instead and the row fades in. Nothing happens once the fragment is detached or its main
	 * progress bar has been cleared.
	 */
	@Override
	public void onLoaded( ImageView imageView, Bitmap dstBitmap, String url, boolean loadedFromCache) {

		CircleProgressBar progressBar = circleProgressBar;
		if( isAdded() && (progressBar) != null ){

			//full size bitmap
			if( dstBitmap != null && imageView != null){
				imageView.setImageBitmap( dstBitmap );
				imageView.setVisibility( View.VISIBLE );
			}

			for( int i=0; i< galleryImageViews.size(); ++i ){
				if( galleryImageViews.get( i ).equals( imageView ) ){
					progressBar = galleryProgressBars.get( i );
					galleryLayouts.get( i ).startAnimation( fade_in );
				}
			}
			if( progressBar != null ){
				progressBar.setVisibility( View.GONE );
			}
		}
	}
}
