/*
 * Subclass of ClubBattlesFragment that wires up its views, click and touch handlers, animations
 * and threading. On create it registers itself with its own view-change notifier and loads two
 * animations. onCreateView inflates the layout unless the parent supplied a view. onViewCreated
 * then fires the notifier, whose callback onViewChanged looks up each view, attaches listeners and
 * finally calls afterViews. Several UI methods are reposted to the main thread, some with a delay,
 * and claimReward runs on a background thread, so their effects land after the call returns;
 * onDestroyView clears every view reference that onViewChanged bound.
 */
package com.garrolia.kniffel.live.clubs.battles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.arena.general.ClubBattlesRewardBadge;
import com.garrolia.kniffel.live.layout.CircleProgressBar;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.tutorial.Hipek;
import com.garrolia.net.ClubBattleDetails;
import com.garrolia.net.ClubBattlePrizeClaim;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("all")
public final class ClubBattlesFragment_
    extends ClubBattlesFragment
    implements HasViews, OnViewChangedListener, BeanHolder
{

    /**
     * Root view of the fragment, set in onCreateView and cleared in onDestroyView; it is the only
     * place internalFindViewById searches.
     */
    private View contentView_;
    /**
     * Notifier private to this instance. onCreate makes it current while init_ registers the
     * fragment, so onViewCreated reaches this fragment's onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance bean store keyed by class, holding at most one bean per class; see getBean and
     * putBean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is static state shared by all instances. Swapping this one in
        // before init_ and restoring the previous one afterwards makes registration land on this
        // fragment's notifier without disturbing whichever notifier was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the fade_in and pulse animations are loaded before
        // any code in the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no root, so every lookup returns
        // null; onViewChanged then leaves its fields null and skips the null-guarded listener
        // setup.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is kept when it returns one. Only a null result falls back to
        // inflating clubs_battles_layout, left unattached to the container because the fragment
        // manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.clubs_battles_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping each view reference once the hierarchy is destroyed keeps the fragment from
        // holding those views while it lives on without a view; the next onViewChanged binds them
        // again.
        contentView_ = null;
        diamondsBottomBarTextView = null;
        coinsBottomBarTextView = null;
        diamondsBottomBarLayout = null;
        coinsBottomBarLayout = null;
        diamondsBottomBarImageView = null;
        coinsBottomBarImageView = null;
        clubBattlesStatusLayout = null;
        activeClubBattleLayout = null;
        newMemberLayout = null;
        clubMissionMembersList = null;
        clubBattlesRewardBadge = null;
        clubChatButton = null;
        newMemberInfo = null;
        newMemberLayoutHipek = null;
        circleProgressBar = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getActivity() is available here because onCreate runs while the fragment is attached.
        fade_in = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in2);
        pulse = AnimationUtils.loadAnimation(getActivity(), R.anim.pulse);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged through the notifier. It runs after super.onViewCreated, so the
        // parent's setup comes before view binding and afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Returns a fresh builder on each call; its build() yields a ClubBattlesFragment_ carrying the
     * collected arguments.
     */
    public static ClubBattlesFragment_.FragmentBuilder_ builder() {
        
            return new FragmentBuilder_();
        
    }

    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        // Unchecked cast: returns whatever putBean stored under that class, or null if nothing was
        // stored.
        return((T) beans_.get(beanClass));
    }

    public<T >void putBean(Class<T> beanClass, T bean) {
        // A second put for the same class replaces the earlier bean.
        beans_.put(beanClass, bean);
    }

    /**
     * Binds the fifteen view fields by id, then attaches handlers to the five controls that were
     * found, then calls afterViews. An id missing from the layout yields null, and that control
     * simply gets no handler.
     */
    public void onViewChanged(HasViews hasViews) {
        this.diamondsBottomBarTextView = hasViews.internalFindViewById(R.id.diamondsBottomBarTextView);
        this.coinsBottomBarTextView = hasViews.internalFindViewById(R.id.coinsBottomBarTextView);
        this.diamondsBottomBarLayout = hasViews.internalFindViewById(R.id.diamondsBottomBarLayout);
        this.coinsBottomBarLayout = hasViews.internalFindViewById(R.id.coinsBottomBarLayout);
        this.diamondsBottomBarImageView = hasViews.internalFindViewById(R.id.diamondsBottomBarImageView);
        this.coinsBottomBarImageView = hasViews.internalFindViewById(R.id.coinsBottomBarImageView);
        this.clubBattlesStatusLayout = hasViews.internalFindViewById(R.id.clubBattlesStatusLayout);
        this.activeClubBattleLayout = hasViews.internalFindViewById(R.id.activeClubBattleLayout);
        this.newMemberLayout = hasViews.internalFindViewById(R.id.newMemberLayout);
        this.clubMissionMembersList = hasViews.internalFindViewById(R.id.clubMissionMembersList);
        this.clubBattlesRewardBadge = hasViews.internalFindViewById(R.id.clubBattlesRewardBadge);
        this.clubChatButton = hasViews.internalFindViewById(R.id.clubChatButton);
        this.newMemberInfo = hasViews.internalFindViewById(R.id.newMemberInfo);
        this.newMemberLayoutHipek = hasViews.internalFindViewById(R.id.newMemberLayoutHipek);
        this.circleProgressBar = hasViews.internalFindViewById(R.id.circleProgressBar);
        // The help and back buttons are used only for their click handlers, so they stay local
        // instead of becoming fields.
        View view_helpButton = hasViews.internalFindViewById(R.id.helpButton);
        View view_backButton = hasViews.internalFindViewById(R.id.backButton);
        if (clubChatButton!= null) {
            clubChatButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClubBattlesFragment_.this.clubChatButton();
                }
            }
            );
        }
        if (view_helpButton!= null) {
            view_helpButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClubBattlesFragment_.this.helpButton();
                }
            }
            );
        }
        if (view_backButton!= null) {
            view_backButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClubBattlesFragment_.this.backButton();
                }
            }
            );
        }
        if (diamondsBottomBarLayout!= null) {
            // Every touch event is passed to diamondsBottomBarLayout(MotionEvent) and reported as
            // consumed by returning true, so the layout's own onTouchEvent never runs.
            diamondsBottomBarLayout.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    ClubBattlesFragment_.this.diamondsBottomBarLayout(motionEvent);
                    return true;
                }
            }
            );
        }
        if (coinsBottomBarLayout!= null) {
            // Same handling as the diamonds layout: each touch goes to
            // coinsBottomBarLayout(MotionEvent) and is consumed.
            coinsBottomBarLayout.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    ClubBattlesFragment_.this.coinsBottomBarLayout(motionEvent);
                    return true;
                }
            }
            );
        }
        // afterViews runs last, after every lookup and listener setup, even when some lookups
        // returned null.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ClubBattlesFragment_.FragmentBuilder_, ClubBattlesFragment>
    {


        @Override
        public ClubBattlesFragment build() {
            ClubBattlesFragment_ fragment_ = new ClubBattlesFragment_();
            // Arguments gathered by the builder are attached before the fragment is returned, so
            // they are present when it is later added.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    @Override
    public void prepareUI(final ClubBattleDetails clubBattle) {
        // The parent's prepareUI is queued on the main thread with no delay. Callers on any thread
        // may use it, but the UI changes only after this method returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubBattlesFragment_.super.prepareUI(clubBattle);
            }
        }
        , 0L);
    }

    @Override
    public void removeThisFragment() {
        // Queued on the main thread with a 200 ms delay, while removeThisFragmentNow queues its
        // own step with no delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubBattlesFragment_.super.removeThisFragment();
            }
        }
        , 200L);
    }

    @Override
    public void removeThisFragmentNow() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubBattlesFragment_.super.removeThisFragmentNow();
            }
        }
        , 0L);
    }

    @Override
    public void showClubBattlesStatusLayout() {
        // The parent's method runs on the main thread after a 50 ms delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubBattlesFragment_.super.showClubBattlesStatusLayout();
            }
        }
        , 50L);
    }

    @Override
    public void afterPrizeClaim(final ClubBattlePrizeClaim claim) {
        // The claim result is passed to the parent on the main thread, queued without delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubBattlesFragment_.super.afterPrizeClaim(claim);
            }
        }
        , 0L);
    }

    @Override
    public void claimReward(final boolean withPrize, final String clBattleTsId) {
        // The parent's claimReward runs on a BackgroundExecutor thread rather than the caller's,
        // so this call returns before the claim is made.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClubBattlesFragment_.super.claimReward(withPrize, clBattleTsId);
                } catch (Throwable e) {
                    // Any throwable is handed to the default uncaught-exception handler together
                    // with the worker thread, so a failure surfaces as it would on that thread
                    // instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

}
