/*
 * Subclass of ClubBattlesMembersAdapter whose private constructors are reached only through the
 * getInstance_ factories, which keep the context and, in one overload, a root fragment object.
 */
package com.garrolia.kniffel.live.clubs.battles;

import android.content.Context;

public final class ClubBattlesMembersAdapter_
    extends ClubBattlesMembersAdapter
{

    private Context context_;
    private Object rootFragment_;

    private ClubBattlesMembersAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    private ClubBattlesMembersAdapter_(Context context, Object rootFragment) {
        super(context);
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ClubBattlesMembersAdapter_ getInstance_(Context context) {
        return new ClubBattlesMembersAdapter_(context);
    }

    public static ClubBattlesMembersAdapter_ getInstance_(Context context, Object rootFragment) {
        return new ClubBattlesMembersAdapter_(context, rootFragment);
    }

    /**
     * Has no body, so construction and rebind do nothing beyond recording the context.
     */
    private void init_() {
    }

    /**
     * Replaces only context_; the context and mainActivity fields of the parent keep the values
     * given at construction.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
