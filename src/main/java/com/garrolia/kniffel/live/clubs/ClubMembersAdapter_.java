/*
 * Creates ClubMembersAdapter instances and fills their mainActivity field from the given Context.
 * When the context is not a MainActivity, it logs a warning and leaves mainActivity unchanged,
 * which is null on first creation. rebind stores the new context and repeats the same lookup.
 */
package com.garrolia.kniffel.live.clubs;

import android.content.Context;
import android.util.Log;

import com.garrolia.kniffel.live.MainActivity;

public final class ClubMembersAdapter_ extends ClubMembersAdapter {

    private Context context_;
    private Object rootFragment_;

    private ClubMembersAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private ClubMembersAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ClubMembersAdapter_ getInstance_(Context context) {
        return new ClubMembersAdapter_(context);
    }

    public static ClubMembersAdapter_ getInstance_(Context context, Object rootFragment) {
        return new ClubMembersAdapter_(context, rootFragment);
    }

    private void init_() {
        // Only a MainActivity context fills the field that getView and addMeToClubMemberList read.
        if (context_ instanceof MainActivity) {
            mainActivity = ((MainActivity) context_);
        } else {
            Log.w("ClubMembersAdapter_", ("Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext MainActivity won't be populated"));
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
