/*
 * Concrete invite screen fragment that adds view binding, click and touch wiring and thread
 * dispatch around InviteFragment. onCreate registers the fragment as a listener on its own
 * notifier, onCreateView keeps the root view, and onViewCreated fires the notifier. That makes
 * onViewChanged look up every view field, attach listeners that forward to same-named methods and
 * then queue afterViews. Several methods are overridden to run the parent body later on the main
 * thread or, for delayedRemoveThisFragmentNow, on a background thread. Instances come from
 * builder(), whose build creates this subclass so these overrides apply.
 */
package com.garrolia.kniffel.live.invite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.ChallengeProgressBar;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.MyImageButton;
import com.garrolia.kniffel.live.layout.ShinyButton;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InviteFragment_
    extends InviteFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root view of the current view lifecycle; set in onCreateView, cleared in onDestroyView, and
     * the base for every id lookup.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * One bean per class: putBean with a class already present replaces the earlier bean, and
     * getBean returns null for a class never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and super.onCreate, so the registration in
        // init_ attaches this fragment to its own notifier; the previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view, so every lookup yields null
        // and onViewChanged would leave all fields null.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent's onCreateView wins; the invite layout is inflated only as
        // a fallback, with attachToRoot false because the fragment manager adds the view to the
        // container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.invite_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the old view hierarchy be collected while the fragment
        // itself survives, for example on the back stack; they are bound again on the next
        // onViewCreated.
        contentView_ = null;
        inviteMessenger = null;
        inviteWhatsApp = null;
        inviteEmail = null;
        inviteTwitter = null;
        inviteFacebook = null;
        search = null;
        friends = null;
        inviteProgressBar = null;
        inviteProgressText = null;
        diamondRewardText = null;
        coinRewardText = null;
        rewardDiamondImageView = null;
        coinRewardImageView = null;
        claimButton = null;
        inviteRewardRL = null;
        diamondsBottomBarImageView = null;
        coinsBottomBarImageView = null;
        diamondsBottomBarTextView = null;
        coinsBottomBarTextView = null;
        coinsBottomBarLayout = null;
        diamondsBottomBarLayout = null;
        inviteHelpButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just made this
        // fragment's own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super.onViewCreated, when contentView_ is already set by onCreateView, so
        // the lookups in onViewChanged find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static InviteFragment_.FragmentBuilder_ builder() {
        return new InviteFragment_.FragmentBuilder_();
    }

    public<T >T getBean(Class<T> clazz) {
        // Unchecked cast; putBean's signature keeps each stored bean matching its class key.
        return((T) beans_.get(clazz));
    }

    public <T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id absent from the inflated layout leaves its field null, and the null checks below
        // then skip that listener.
        inviteMessenger = ((InviteDialogRow) hasViews.internalFindViewById(R.id.inviteMessenger));
        inviteWhatsApp = ((InviteDialogRow) hasViews.internalFindViewById(R.id.inviteWhatsApp));
        inviteEmail = ((InviteDialogRow) hasViews.internalFindViewById(R.id.inviteEmail));
        inviteTwitter = ((InviteDialogRow) hasViews.internalFindViewById(R.id.inviteTwitter));
        inviteFacebook = ((InviteDialogRow) hasViews.internalFindViewById(R.id.inviteFacebook));
        search = ((InviteDialogRow) hasViews.internalFindViewById(R.id.search));
        friends = ((InviteDialogRow) hasViews.internalFindViewById(R.id.friends));
        inviteProgressBar = ((ChallengeProgressBar) hasViews.internalFindViewById(R.id.inviteProgressBar));
        inviteProgressText = ((CustomTextView) hasViews.internalFindViewById(R.id.inviteProgressText));
        diamondRewardText = ((CustomTextView) hasViews.internalFindViewById(R.id.diamondRewardText));
        coinRewardText = ((CustomTextView) hasViews.internalFindViewById(R.id.coinRewardText));
        rewardDiamondImageView = ((ImageView) hasViews.internalFindViewById(R.id.rewardDiamondImageView));
        coinRewardImageView = ((ImageView) hasViews.internalFindViewById(R.id.coinRewardImageView));
        claimButton = ((ShinyButton) hasViews.internalFindViewById(R.id.claimButton));
        inviteRewardRL = ((RelativeLayout) hasViews.internalFindViewById(R.id.inviteRewardRL));
        diamondsBottomBarImageView = ((ImageView) hasViews.internalFindViewById(R.id.diamondsBottomBarImageView));
        coinsBottomBarImageView = ((ImageView) hasViews.internalFindViewById(R.id.coinsBottomBarImageView));
        diamondsBottomBarTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.diamondsBottomBarTextView));
        coinsBottomBarTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.coinsBottomBarTextView));
        coinsBottomBarLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.coinsBottomBarLayout));
        diamondsBottomBarLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.diamondsBottomBarLayout));
        inviteHelpButton = ((MyImageButton) hasViews.internalFindViewById(R.id.inviteHelpButton));
        // The back button is looked up only to attach its click listener and is not kept in a
        // field.
        View inviteBackButton = hasViews.internalFindViewById(R.id.inviteBackButton);
        // Each click listener forwards to the method of the same name on this fragment.
        if (claimButton!= null) {
            claimButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InviteFragment_.this.claimButton();
                }

            }
            );
        }
        if (friends!= null) {
            friends.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InviteFragment_.this.friends();
                }

            }
            );
        }
        if (search!= null) {
            search.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InviteFragment_.this.search();
                }

            }
            );
        }
        if (inviteWhatsApp!= null) {
            inviteWhatsApp.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InviteFragment_.this.inviteWhatsApp();
                }

            }
            );
        }
        if (inviteMessenger!= null) {
            inviteMessenger.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InviteFragment_.this.inviteMessenger();
                }

            }
            );
        }
        if (inviteTwitter!= null) {
            inviteTwitter.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InviteFragment_.this.inviteTwitter();
                }

            }
            );
        }
        if (inviteEmail!= null) {
            inviteEmail.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InviteFragment_.this.inviteEmail();
                }

            }
            );
        }
        if (inviteFacebook!= null) {
            inviteFacebook.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InviteFragment_.this.inviteFacebook();
                }

            }
            );
        }
        if (inviteHelpButton!= null) {
            inviteHelpButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InviteFragment_.this.inviteHelpButton();
                }

            }
            );
        }
        if (inviteBackButton!= null) {
            inviteBackButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InviteFragment_.this.inviteBackButton();
                }

            }
            );
        }
        if (diamondsBottomBarLayout!= null) {
            // Returning true consumes every touch event, from down through up, so the handler
            // receives the whole gesture and the layout's own click handling never sees it.
            diamondsBottomBarLayout.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    InviteFragment_.this.diamondsBottomBarLayout(motionEvent);
                    return true;
                }

            }
            );
        }
        if (coinsBottomBarLayout!= null) {
            coinsBottomBarLayout.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    InviteFragment_.this.coinsBottomBarLayout(motionEvent);
                    return true;
                }

            }
            );
        }
        // Queued last, once all fields are bound and listeners attached.
        afterViews();
    }

    @Override
    void afterViews() {
        // Posts the parent's afterViews to the main thread's queue with no delay, so it runs on a
        // later loop pass rather than inside onViewChanged.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InviteFragment_.super.afterViews();
            }

        }
        , 0L);
    }

    @Override
    void setInviteReward() {
        // Same queuing as afterViews: callers may invoke it from any thread and the reward update
        // runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InviteFragment_.super.setInviteReward();
            }

        }
        , 0L);
    }

    @Override
    public void removeThisFragment() {
        // The parent's removal runs on the main thread 200 ms after this call returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InviteFragment_.super.removeThisFragment();
            }

        }
        , 200L);
    }

    @Override
    public void removeThisFragmentNow() {
        // Queued for the main thread with no delay, unlike removeThisFragment's 200 ms.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InviteFragment_.super.removeThisFragmentNow();
            }

        }
        , 0L);
    }

    @Override
    void delayedRemoveThisFragmentNow() {
        // Runs the parent's body on a background thread 500 ms after the call, so the caller is
        // not blocked during the wait.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 500L, "") {


            @Override
            public void execute() {
                try {
                    InviteFragment_.super.delayedRemoveThisFragmentNow();
                } catch (Throwable e) {
                    // Errors are passed to the default uncaught-exception handler, so a failure in
                    // the task surfaces as on an ordinary thread instead of being lost in the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds through the FragmentBuilder base; build returns the InviteFragment_ subclass so the
     * binding and threading above apply, with the builder's collected arguments set on it.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<InviteFragment_.FragmentBuilder_, InviteFragment>
    {


        @Override
        public InviteFragment build() {
            InviteFragment_ fragment_ = new InviteFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
