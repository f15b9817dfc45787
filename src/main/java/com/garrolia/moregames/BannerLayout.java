/*
 * Shows one banner image that, when tapped, resolves its stored link through GetRedirectLink and
 * opens the answer in a viewing activity. setBanner loads the image from a Uri and records whether
 * the banner can be shown. recycle frees the bitmap once the host discards the banner.
 */
package com.garrolia.moregames;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class BannerLayout extends RelativeLayout{
	
	ImageView bannerImageView;
	GetRedirectLink getRedirectLink;
    Context context;
	
	String url;
	/**
	 * Stays false until setBanner loads a non-null Uri without running out of memory; the host
	 * adds the layout only when this is true.
	 */
	private boolean isAbleToShow;

	public BannerLayout(Context context) {
		super(context);
		this.context=context;
		// The layout starts hidden; MoreGamesDialogFragment's ShowMoreGames later reveals each
		// child of its list one by one.
		this.setVisibility(View.GONE);
	}

	public void setBanner(Uri uri, String link){
        if(uri != null){
            try{
                bannerImageView.setImageURI(uri);
                url = link;
                isAbleToShow = true;
            }catch(OutOfMemoryError e){
                this.recycle();
                this.setVisibility(View.GONE);
                isAbleToShow = false;
                System.gc();
            }
        }
	}

    public boolean isAbleToShow(){
        return isAbleToShow;
    }
	
    public void recycle() {
        if (bannerImageView != null) {
          // The cast expects a BitmapDrawable. When there is no drawable, nothing is recycled and
          // the view reference is kept.
          BitmapDrawable bitmapDrawable = (BitmapDrawable)bannerImageView.getDrawable();
          if(bitmapDrawable != null){
            Bitmap b = bitmapDrawable.getBitmap();
            if (b != null) {
              b.recycle();
            }
            bannerImageView.setVisibility(GONE);
            bannerImageView.setImageBitmap(null);
            // Clearing the field makes later recycle calls do nothing, so the same bitmap is never
            // recycled twice.
            bannerImageView = null;
          }
        }
      }

	void bannerImageView() {
		if(url != null){
			getRedirectLink.getLink(url, new GetRedirectLink.GetRedirectLinkListener() {
				
				@Override
				public void onResult(String link) {
					if(link != null){
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
						// NEW_TASK is needed because the stored context is not required to be an
						// Activity.
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(i);
					}
				}
			});
		}
	}
}
