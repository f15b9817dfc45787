/*
 * Shop row widget that shows a free item's icon and name, filled either from an image URL or from
 * a drawable resource; the widget fields are assigned by the ShopFreeItem_ subclass after its
 * layout is inflated.
 */
package com.garrolia.kniffel.live.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.utils.ImageLoader;

public class ShopFreeItem extends RelativeLayout {
	ImageView freeItemIcon;
	CustomTextView freeItemName;
	CustomTextView freeItemPrice;
	
	public ShopFreeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setFreeItem(String iconUrl, String name) {
		// A null URL or null name hides the whole row instead of showing a partial item; otherwise
		// the icon is loaded from the URL through ImageLoader.
		if(iconUrl == null || name == null) {
			this.setVisibility(View.GONE);
			return;
		}
		freeItemName.setText(name);
		ImageLoader.setUrlDrawable(freeItemIcon, iconUrl);
	}
	
	public void setFreeItem(int iconId, String name) {
		// Non-positive resource ids count as no icon, so 0 or a negative id hides the row just as
		// a null name does.
		if(iconId <= 0 || name == null) {
			this.setVisibility(View.GONE);
			return;
		}
		freeItemName.setText(name);
		freeItemIcon.setImageResource(iconId);
	}	
	
	public void setFreeItemDisableAds() {
		freeItemName.setText(getResources().getString(R.string.watch_video_and_disable_ads));
		freeItemIcon.setImageResource(R.drawable.icon_camera);
	}
}
