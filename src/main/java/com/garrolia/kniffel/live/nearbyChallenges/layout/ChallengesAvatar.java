/*
 * Small circular avatar view whose children come from the nearby_small_avatar layout, bound
 * through AndroidAnnotations by the underscore subclass. setImageBitmap shows a picture, setEmpty
 * hides the picture and all three icons, and getImage hands out the circular image view itself.
 */
package com.garrolia.kniffel.live.nearbyChallenges.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CircleImageView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.nearby_small_avatar)
public class ChallengesAvatar extends RelativeLayout {

	public ChallengesAvatar(Context context) {
		super(context);
	}

	public ChallengesAvatar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChallengesAvatar(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	/**
	 * Null until the views are bound after inflation, so none of the methods below may run before
	 * that.
	 */
	@ViewById
	CircleImageView image;
	
	@ViewById
	ImageView nearbyIcon, thumbIcon, circle;
	
	public void setImageBitmap(Bitmap imageBitmap) {
		// Visibility is set back explicitly because setEmpty may have hidden this view.
		image.setVisibility(View.VISIBLE);
		image.setImageBitmap(imageBitmap);
	}

	public void setEmpty() {
		// GONE rather than INVISIBLE, so the hidden children also give up their layout space.
		image.setVisibility(View.GONE);
		circle.setVisibility(View.GONE);
		nearbyIcon.setVisibility(View.GONE);
		thumbIcon.setVisibility(View.GONE);
	}
	
	public void setNearby(boolean b) {
	}
	
	public CircleImageView getImage() {
		return image;
	}
}
