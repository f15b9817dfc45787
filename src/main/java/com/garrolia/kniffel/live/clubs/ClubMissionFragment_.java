/*
 * Adds the wiring behind ClubMissionFragment: it supplies the layout, binds named views by id,
 * attaches click, touch and list-item handlers, and re-posts several UI-changing methods to the UI
 * thread, some after a delay. Control runs onCreate, which calls init_ to register this fragment
 * with its own OnViewChangedNotifier and load the animation and adapter, then onCreateView, then
 * onViewCreated, which fires onViewChanged to bind the views and finally call afterViews.
 * onDestroyView drops every bound view so none outlives its view hierarchy. A small class-keyed
 * map stores beans for getBean and putBean.
 */
package com.garrolia.kniffel.live.clubs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.ClubCrest;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.MyImageButton;
import com.garrolia.net.ClubMission;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubMissionFragment_
    extends ClubMissionFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root view returned by onCreateView; internalFindViewById searches only under it, and it is
     * null before creation and after onDestroyView.
     */
    private View contentView_;
    /**
     * Per-instance notifier that collects the view-changed listeners registered during init_ and
     * fires them once in onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * One bean per class key; a second putBean with the same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is static and shared, so this one is swapped in while init_ runs; that
        // makes the registration in init_ land on this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting back the previous notifier keeps registrations made by code outside this
        // fragment on that code's own notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({
        "unchecked" ,
        "TypeParameterUnusedInFormals"
    })
    public <T extends View> T internalFindViewById(int id) {
        // Before the view exists or after it is destroyed, every lookup yields null, and the null
        // checks in onViewChanged then skip the matching listeners.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the superclass takes priority; only a null result falls back to the
        // fixed layout below.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // With attachToRoot false, the container only supplies layout parameters; the fragment
            // machinery attaches the view itself.
            contentView_ = inflater.inflate(R.layout.club_mission_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root first makes any later internalFindViewById return null instead of
        // reaching the stale hierarchy.
        contentView_ = null;
        clubMissionMembersList = null;
        topClubCrest = null;
        topClubName = null;
        waitingForReplayDialog = null;
        connectionProblemDialog = null;
        coinsBottomBarTextView = null;
        diamondsBottomBarTextView = null;
        clubChatButton = null;
        diamondsBottomBarLayout = null;
        diamondsBottomBarImageView = null;
        coinsBottomBarImageView = null;
        coinsBottomBarLayout = null;
        clubMissionHelpButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The animation and adapter are set up in onCreate, before any view exists, so afterViews
        // can rely on them already being in place.
        pulse = AnimationUtils.loadAnimation(getActivity(), R.anim.pulse);
        adapter = ClubMembersAdapter_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged for each registered listener, here this fragment, after the
        // superclass has seen the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ClubMissionFragment_ .FragmentBuilder_ builder() {
        return new ClubMissionFragment_ .FragmentBuilder_();
    }

    @SuppressWarnings({
        "unchecked" ,
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast is unchecked at compile time; a view with this id but of another type throws
        // ClassCastException here.
        clubMissionMembersList = ((ListView) hasViews.internalFindViewById(R.id.clubMissionMembersList));
        topClubCrest = ((ClubCrest) hasViews.internalFindViewById(R.id.topClubCrest));
        topClubName = ((CustomTextView) hasViews.internalFindViewById(R.id.topClubName));
        waitingForReplayDialog = ((FrameLayout) hasViews.internalFindViewById(R.id.waitingForReplayDialog));
        connectionProblemDialog = ((CustomTextView) hasViews.internalFindViewById(R.id.connectionProblemDialog));
        coinsBottomBarTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.coinsBottomBarTextView));
        diamondsBottomBarTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.diamondsBottomBarTextView));
        clubChatButton = ((ImageView) hasViews.internalFindViewById(R.id.clubChatButton));
        diamondsBottomBarLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.diamondsBottomBarLayout));
        diamondsBottomBarImageView = ((ImageView) hasViews.internalFindViewById(R.id.diamondsBottomBarImageView));
        coinsBottomBarImageView = ((ImageView) hasViews.internalFindViewById(R.id.coinsBottomBarImageView));
        coinsBottomBarLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.coinsBottomBarLayout));
        clubMissionHelpButton = ((MyImageButton) hasViews.internalFindViewById(R.id.clubMissionHelpButton));
        // The club button and the back button are needed only to attach listeners, so they stay
        // local and are not kept as fields.
        View view_clubButton = hasViews.internalFindViewById(R.id.clubButton);
        View view_clubMissionBackButton = hasViews.internalFindViewById(R.id.clubMissionBackButton);
        if (view_clubButton!= null) {
            view_clubButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clubButton();
                }
            }
            );
        }
        if (clubChatButton!= null) {
            clubChatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clubChatButton();
                }
            }
            );
        }
        if (view_clubMissionBackButton!= null) {
            view_clubMissionBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clubMissionBackButton();
                }
            }
            );
        }
        if (clubMissionHelpButton!= null) {
            clubMissionHelpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clubMissionHelpButton();
                }
            }
            );
        }
        if (diamondsBottomBarLayout!= null) {
            diamondsBottomBarLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    diamondsBottomBarLayout(motionEvent);
                    // Returning true consumes the event, so the layout keeps getting the rest of
                    // the gesture and no other handler acts on it.
                    return true;
                }
            }
            );
        }
        if (coinsBottomBarLayout!= null) {
            coinsBottomBarLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    coinsBottomBarLayout(motionEvent);
                    return true;
                }
            }
            );
        }
        if (clubMissionMembersList!= null) {
            clubMissionMembersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only the row position reaches the handler; the clicked view and its row id
                    // are dropped.
                    clubMissionMembersList(position);
                }
            }
            );
        }
        // afterViews runs last, so every field above is already bound, or null when the layout
        // lacks that id.
        afterViews();
    }

    @Override
    public void updateDiamondsAndCoins(final int diamonds, final int coins) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The qualified super call runs the parent's body directly; calling the override
                // here would only post the task again.
                ClubMissionFragment_.super.updateDiamondsAndCoins(diamonds, coins);
            }
        }
        , 0);
    }

    @Override
    public void delayedBottomBarTexts(final int diamonds, final int coins) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The 100 ms delay defers the bottom-bar text update and posts it to the UI
                // thread, so callers on any thread can use it.
                ClubMissionFragment_.super.delayedBottomBarTexts(diamonds, coins);
            }
        }
        , 100);
    }

    @Override
    void setClubMission(final ClubMission clubMission) {
        // Posting with a delay of 0 still queues the work on the UI thread instead of running it
        // inline, so mission updates from a background thread are safe to apply to views.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClubMissionFragment_.super.setClubMission(clubMission);
            }
        }
        , 0);
    }

    @Override
    void showNotInTheClubMessage() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClubMissionFragment_.super.showNotInTheClubMessage();
            }
        }
        , 0);
    }

    @Override
    void startChatAnimation() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClubMissionFragment_.super.startChatAnimation();
            }
        }
        , 0);
    }

    @Override
    void showWaitingForReplyDelayed() {
        // The 2000 ms delay shows the waiting-for-reply dialog two seconds after the call instead
        // of at once.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClubMissionFragment_.super.showWaitingForReplyDelayed();
            }
        }
        , 2000);
    }

    @Override
    void hideWaitingForReply() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClubMissionFragment_.super.hideWaitingForReply();
            }
        }
        , 0);
    }

    @Override
    void showConnectionProblem() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClubMissionFragment_.super.showConnectionProblem();
            }
        }
        , 0);
    }

    @Override
    void hideConnectionProblem() {
        // Hiding the connection-problem message also waits 2000 ms, so the message stays visible
        // for at least that long after this call.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClubMissionFragment_.super.hideConnectionProblem();
            }
        }
        , 2000);
    }

    /**
     * Fluent builder; values set through the inherited FragmentBuilder methods collect in args
     * before build.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ClubMissionFragment>
    {


        @Override
        public ClubMissionFragment build() {
            ClubMissionFragment_ fragment_ = new ClubMissionFragment_();
            // The collected arguments become the fragment's argument bundle, the form the platform
            // restores when it re-creates the fragment.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
