/*
 * Extends ArenaSelectFragment with the view lookups, click and touch wiring, helper objects and
 * thread hopping its base methods rely on. onCreate builds the helpers and registers for view
 * notifications, onCreateView keeps the root view, and onViewCreated fires onViewChanged, which
 * fills the base class's view fields, attaches listeners and then calls afterViews. Several base
 * methods are overridden to post the real call onto the UI thread, some after a delay, so callers
 * on any thread get it run later rather than at once. onDestroyView clears each view field that
 * onViewChanged set.
 */
package com.garrolia.kniffel.live.arena.selection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.appflyer.AppFlyerEventManager_;
import com.garrolia.kniffel.live.clubs.ClubMembersAdapter_;
import com.garrolia.kniffel.live.layout.CircleProgressBar;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.MyImageButton;
import com.garrolia.net.ArenaStatus;
import com.garrolia.utils.MyPrefs_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ArenaSelectFragment_
    extends ArenaSelectFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Belongs to this instance: it receives the registration made in init_ and is fired in
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root used by internalFindViewById; null before onCreateView and after onDestroyView.
     */
    private View contentView_;
    /**
     * Store behind getBean and putBean, one value per class key; a second put for the same class
     * replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ must run while this instance's notifier is the current one, because
        // registerOnViewChangedListener adds to whichever notifier is current; the previous
        // notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs before super.onCreate, so myPrefs and the helpers are already set when the
        // base onCreate runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null instead of throwing while there is no root, which is why onViewChanged
        // checks each looked-up view before attaching a listener.
        View view = contentView_;
        if (view == null) {
            return null;
        } else {
            return view.findViewById(id);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A root returned by the base class is kept; arena_select_layout is inflated only when it
        // returns null, with attachToRoot false so the fragment manager adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.arena_select_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        arenaSelectRecycler = null;
        diamondsBottomBarTextView = null;
        coinsBottomBarTextView = null;
        arenaSelectHelpButton = null;
        diamondsBottomBarImageView = null;
        coinsBottomBarImageView = null;
        diamondsBottomBarLayout = null;
        coinsBottomBarLayout = null;
        circleProgressBar = null;
        clubLeaderboards = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Built against getActivity(), which is set because the fragment is attached before
        // onCreate.
        myPrefs = new MyPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        fade_in = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in2);
        appFlyerEventManager = AppFlyerEventManager_.getInstance_(getActivity(), this);
        clubMembersAdapter = ClubMembersAdapter_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged now that contentView_ holds the root returned by onCreateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ArenaSelectFragment_.FragmentBuilder_ builder() {
        return new ArenaSelectFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast: a class never put gives null, and the caller's type must match what was
        // stored.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById, so an id missing from the layout leaves
        // its field null.
        arenaSelectRecycler = ((RecyclerView) hasViews.internalFindViewById(R.id.arenaSelectRecycler));
        diamondsBottomBarTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.diamondsBottomBarTextView));
        coinsBottomBarTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.coinsBottomBarTextView));
        arenaSelectHelpButton = ((MyImageButton) hasViews.internalFindViewById(R.id.arenaSelectHelpButton));
        diamondsBottomBarImageView = ((ImageView) hasViews.internalFindViewById(R.id.diamondsBottomBarImageView));
        coinsBottomBarImageView = ((ImageView) hasViews.internalFindViewById(R.id.coinsBottomBarImageView));
        diamondsBottomBarLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.diamondsBottomBarLayout));
        coinsBottomBarLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.coinsBottomBarLayout));
        circleProgressBar = ((CircleProgressBar) hasViews.internalFindViewById(R.id.circleProgressBar));
        clubLeaderboards = ((ImageButton) hasViews.internalFindViewById(R.id.clubLeaderboards));
        // These two buttons are not kept in fields; they only get click listeners.
        View backButtonView = hasViews.internalFindViewById(R.id.backButton);
        View prizesButtonView = hasViews.internalFindViewById(R.id.prizesButton);
        if (backButtonView!= null) {
            backButtonView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ArenaSelectFragment_.this.backButton();
                }
            });
        }
        if (prizesButtonView!= null) {
            prizesButtonView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ArenaSelectFragment_.this.prizesButton();
                }
            });
        }
        if (arenaSelectHelpButton!= null) {
            arenaSelectHelpButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ArenaSelectFragment_.this.arenaSelectHelpButton();
                }
            });
        }
        if (clubLeaderboards!= null) {
            clubLeaderboards.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ArenaSelectFragment_.this.clubLeaderboards();
                }
            });
        }
        if (diamondsBottomBarLayout!= null) {
            // Returning true consumes every touch event on this layout, so the base method gets
            // the whole gesture from ACTION_DOWN onward.
            diamondsBottomBarLayout.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    ArenaSelectFragment_.this.diamondsBottomBarLayout(motionEvent);
                    return true;
                }
            });
        }
        if (coinsBottomBarLayout!= null) {
            coinsBottomBarLayout.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    ArenaSelectFragment_.this.coinsBottomBarLayout(motionEvent);
                    return true;
                }
            });
        }
        // afterViews runs only after all view fields are set and listeners attached.
        afterViews();
    }

    @Override
    public void afterViewsUI() {
        // runTask posts the base call to the main thread's handler with a delay in milliseconds,
        // so even a call from the UI thread runs on a later turn of the looper.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ArenaSelectFragment_.super.afterViewsUI();
            }
        }
, 0);
    }

    @Override
    public void recyclerUpdate() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ArenaSelectFragment_.super.recyclerUpdate();
            }
        }
, 0);
    }

    @Override
    public void showArenaSelectRecycler() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // Posted with a 50 ms delay, so the recycler is shown at least that long after the
                // call.
                ArenaSelectFragment_.super.showArenaSelectRecycler();
            }
        }
, 50);
    }

    @Override
    void setDiamondsAndCoins() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ArenaSelectFragment_.super.setDiamondsAndCoins();
            }
        }
, 0);
    }

    @Override
    public void changeToArenaFragment(final ArenaStatus arenaToPlay) {
        // arenaToPlay is final so the posted Runnable uses the value given at call time.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ArenaSelectFragment_.super.changeToArenaFragment(arenaToPlay);
            }
        }
, 0);
    }

    @Override
    public void changeToArenaFragment(final String arenaName) {
        // Same posting as the ArenaStatus overload, taking the arena by name instead.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ArenaSelectFragment_.super.changeToArenaFragment(arenaName);
            }
        }
, 0);
    }

    @Override
    public void notLogged() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ArenaSelectFragment_.super.notLogged();
            }
        }
, 0);
    }

    @Override
    public void showCircleProgressBar() {
        // Posted with a 500 ms delay while hideCircleProgressBar uses none, so the order they take
        // effect follows posting time plus delay, not call order.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ArenaSelectFragment_.super.showCircleProgressBar();
            }
        }
, 500);
    }

    @Override
    public void hideCircleProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ArenaSelectFragment_.super.hideCircleProgressBar();
            }
        }
, 0);
    }

    @Override
    public void removeThisFragment() {
        // The base removal runs 200 ms after the request, after any task posted earlier with a
        // shorter or equal delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ArenaSelectFragment_.super.removeThisFragment();
            }
        }
, 200);
    }

    /**
     * Returned by builder(); build() creates this subclass so the wiring above is in place, and
     * hands it the arguments bundle gathered by FragmentBuilder.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ArenaSelectFragment_.FragmentBuilder_, ArenaSelectFragment>
    {


        @Override
        public ArenaSelectFragment build() {
            ArenaSelectFragment_ fragment_ = new ArenaSelectFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
