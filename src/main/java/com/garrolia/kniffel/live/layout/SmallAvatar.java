/*
 * Shows a player's avatar as an image in a round CircleImageView or as a CustomAvatar built from a
 * code, with an optional frame image drawn over it. SmallAvatar_ binds the three views and then
 * calls afterViews, which shows the image resource the constructor read from the XML attributes.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.utils.ImageLoader;

public class SmallAvatar extends MyFrameLayout {

	CircleImageView smallAvatarImageView; 
	
	ImageView smallAvatarCircle;

	CustomAvatar smallCustomAvatar;

	
	/**
	 * Resource taken from attribute index 1 of MyCustomAttributes; it stays 0 when the view is
	 * built without attributes or the attribute is absent.
	 */
	int imageRes;
	
	public SmallAvatar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setCustomAttributes(context, attrs);
	}
	
	public SmallAvatar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCustomAttributes(context,attrs);
	}
	
	public SmallAvatar(Context context) {
		super(context);
	}

	
	public void setAvatar(int playerIndex) {
		smallAvatarImageView.setClickable(false);
	}

	/**
	 * A null URL leaves the current image as it is.
	 */
	public void setAvatar(String avatarURL, MainActivity activity) {
		if (avatarURL != null) {

			ImageLoader.setUrlDrawable(smallAvatarImageView, avatarURL, R.drawable.fantom);
			smallAvatarImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		}

	}

	public void setAvatarRes(int res) {
		smallAvatarImageView.setImageResource(res);
		smallAvatarImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	public String getCustomAvatarCode() {
		return smallCustomAvatar.getCustomAvatarCode();
	}
	
	/**
	 * After this call the image view stays GONE; setAvatar and setAvatarRes change its drawable
	 * but not its visibility.
	 */
	public void setCustomAvatar(String customAvatarCode) {
		smallCustomAvatar.setVisibility(View.VISIBLE);
		smallCustomAvatar.setCustomAvatar(customAvatarCode);
		smallAvatarImageView.setVisibility(View.GONE);
	}
	
	void afterViews() {
		smallAvatarImageView.setImageResource(imageRes);
	}

	public void showCircle(boolean show) {
		this.showCircle(show, false);
	}
	
	public void showCircle(boolean show, boolean goldCircle) {
		smallAvatarCircle.setVisibility(show ? View.VISIBLE : View.GONE);
		smallAvatarCircle.setImageResource(goldCircle ? R.drawable.gallery_avatar_frame : R.drawable.circle_background);
	}
	
	private void setCustomAttributes(Context context, AttributeSet attrs) {
		// get the MyCustomAttributes styleable from attrs.xml
		TypedArray typedArray = context.obtainStyledAttributes(
		attrs,R.styleable.MyCustomAttributes);
		
		int indexCount = typedArray.getIndexCount();
		for (int i = 0; i < indexCount; ++i) {
			// getIndex returns the styleable index of each attribute actually set, so case 1
			// matches only the second attribute of MyCustomAttributes. R.drawable.fantom is the
			// fallback when that entry holds no resource id.
			int attr = typedArray.getIndex(i);       
			switch (attr) {
			
			case 1:
				imageRes = typedArray.getResourceId(
						1, R.drawable.fantom);
				break;

			}
		}			
		// Returns the TypedArray to the shared pool; it must not be read after this point.
		typedArray.recycle();
	}
		

}
