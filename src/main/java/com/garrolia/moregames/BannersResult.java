package com.garrolia.moregames;

import android.net.Uri;

/**
 * One banner of the banner list. name, imgUrl and link come from the JSON; uri is the downloaded
 * image, set later through setUri.
 */
public class BannersResult {
	String name;
	String imgUrl;
	String link;
	transient Uri uri;

	public String getName() {
		return name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getLink() {
		return link;
	}

	public Uri getUri() {
		return uri;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	/**
	 * A banner is ready once its image is downloaded.
	 */
	public boolean isReady() {
		return uri != null;
	}
}
