/*
 * Binds the rematch dialog to its layout: onCreate registers this fragment for view-change
 * callbacks and loads the badge animation, onCreateView inflates rematch_acceptance_dialog_layout,
 * and onViewCreated triggers onViewChanged. That callback looks up every view by id, attaches
 * click listeners for the buttons, avatar, more-options link and back button, and finally calls
 * afterViews. onDestroyView drops the view references, delayedDismiss is postponed by 500 ms, and
 * FragmentBuilder_ creates instances carrying the caller's arguments.
 */
package com.garrolia.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.Avatar;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RematchAcceptanceDialog_
    extends RematchAcceptanceDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is installed only while init_ registers the listener, then the
        // previous one is restored, so the registration goes to onViewChangedNotifier_ alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before the base onCreate; the animation is loaded from getActivity, so the
        // fragment must already be attached.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        badge_animation = AnimationUtils.loadAnimation(getActivity(),R.anim.badge_animation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating the layout when the superclass supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.rematch_acceptance_dialog_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the view exists, so the lookups in it can find the views and
        // afterViews runs against a filled layout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static RematchAcceptanceDialog_.FragmentBuilder_ builder() {
        return new RematchAcceptanceDialog_.FragmentBuilder_();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        diamondsBottomBarTextView = null;
        coinsBottomBarTextView = null;
        feeDiamondsTextView = null;
        diamondsToWinTextView = null;
        yesButton = null;
        noButton = null;
        rematchTextView1 = null;
        rematchTextView2 = null;
        opponentLevel = null;
        opponentName = null;
        opponentRealName = null;
        moreOptions = null;
        middleView = null;
        leftView = null;
        rightView = null;
        entryFeeText = null;
        semiRounded = null;
        extraCoins = null;
        opponentAvatar = null;
        rematchProposal = null;
    }

    /**
     * Beans are stored in beans_ keyed by class; an unknown class returns null.
     */
    @Override
    public <T>
    T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T>
    void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public<T extends View>
    T internalFindViewById(int id) {
        // Returns null before inflation or after onDestroyView, and the null checks in
        // onViewChanged then skip attaching those listeners.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        diamondsBottomBarTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.diamondsBottomBarTextView));
        coinsBottomBarTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.coinsBottomBarTextView));
        feeDiamondsTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.feeDiamondsTextView));
        diamondsToWinTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.diamondsToWinTextView));
        yesButton = ((CustomButton) hasViews.internalFindViewById(R.id.yesButton));
        noButton = ((CustomButton) hasViews.internalFindViewById(R.id.noButton));
        rematchTextView1 = ((CustomTextView) hasViews.internalFindViewById(R.id.rematchTextView1));
        rematchTextView2 = ((CustomTextView) hasViews.internalFindViewById(R.id.rematchTextView2));
        opponentLevel = ((CustomTextView) hasViews.internalFindViewById(R.id.opponentLevel));
        opponentName = ((CustomTextView) hasViews.internalFindViewById(R.id.opponentName));
        opponentRealName = ((CustomTextView) hasViews.internalFindViewById(R.id.opponentRealName));
        moreOptions = ((CustomTextView) hasViews.internalFindViewById(R.id.moreOptions));
        middleView = ((View) hasViews.internalFindViewById(R.id.middleView));
        leftView = ((View) hasViews.internalFindViewById(R.id.leftView));
        rightView = ((View) hasViews.internalFindViewById(R.id.rightView));
        entryFeeText = ((CustomTextView) hasViews.internalFindViewById(R.id.entryFeeText));
        semiRounded = ((RelativeLayout) hasViews.internalFindViewById(R.id.semiRounded));
        extraCoins = ((CustomTextView) hasViews.internalFindViewById(R.id.extraCoins));
        opponentAvatar = ((Avatar) hasViews.internalFindViewById(R.id.opponentAvatar));
        rematchProposal = ((CustomTextView) hasViews.internalFindViewById(R.id.rematchProposal));
        // The back button is used only for its click listener, so it is kept in a local instead of
        // a field.
        View view_rematchDialogBackButton = hasViews.internalFindViewById(R.id.rematchDialogBackButton);
        if (moreOptions!= null) {
            moreOptions.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RematchAcceptanceDialog_.this.moreOptions();
                }

            }
            );
        }
        if (yesButton!= null) {
            yesButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RematchAcceptanceDialog_.this.yesButton();
                }

            }
            );
        }
        if (noButton!= null) {
            noButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RematchAcceptanceDialog_.this.noButton();
                }

            }
            );
        }
        if (opponentAvatar!= null) {
            opponentAvatar.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RematchAcceptanceDialog_.this.opponentAvatar();
                }

            }
            );
        }
        if (view_rematchDialogBackButton!= null) {
            view_rematchDialogBackButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RematchAcceptanceDialog_.this.rematchDialogBackButton();
                }

            }
            );
        }
        // afterViews comes last because it reads every field assigned above.
        afterViews();
    }

    @Override
    void delayedDismiss() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RematchAcceptanceDialog_.super.delayedDismiss();
            }

        }, 500);
    }

    /**
     * Builds RematchAcceptanceDialog_ instances with the arguments collected by FragmentBuilder,
     * where the caller is expected to put TABLE, MY_ID and "participant".
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<RematchAcceptanceDialog_.FragmentBuilder_, RematchAcceptanceDialog>
    {


        @Override
        public RematchAcceptanceDialog build() {
            RematchAcceptanceDialog_ fragment_ = new RematchAcceptanceDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
