/*
 * Shows a club's name and crest; setClubData relies on clubName and clubCrest, which
 * ClubCreateBadge_ binds after inflation, so call it only after that.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ClubCreateBadge extends RelativeLayout {

	CustomTextView clubName;
	ClubCrest clubCrest;

	public ClubCreateBadge(Context context) {
		super(context);
	}

	public ClubCreateBadge(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setClubData(String name, String crest) {
		clubCrest.setCrestFromPattern(crest);
		clubName.setText(name);
	}
}
