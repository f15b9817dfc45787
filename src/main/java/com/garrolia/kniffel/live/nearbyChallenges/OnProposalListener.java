/*
 * Callbacks for proposal clicks, boost video clicks and failed avatar loads.
 */
package com.garrolia.kniffel.live.nearbyChallenges;

import android.view.View;

public interface OnProposalListener {
   void onProposalClick(View view, int position);
   void onVideoIconClick();
   void onImageNotLoaded(int position);
}
