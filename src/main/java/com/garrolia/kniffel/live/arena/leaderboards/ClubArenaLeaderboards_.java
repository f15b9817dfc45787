/*
 * Extends the club arena leaderboard fragment with AndroidAnnotations wiring. It inflates the
 * layout, looks up the views by id, hooks the help, back and player-row clicks, and moves four UI
 * updates onto the main thread. In onCreate it installs its own OnViewChangedNotifier, and init_
 * registers the fragment on it and loads two fade animations. onViewCreated then fires that
 * notifier, so onViewChanged binds the views and calls afterViews. onDestroyView drops every view
 * reference, and instances come from builder(), which attaches the argument bundle.
 */
package com.garrolia.kniffel.live.arena.leaderboards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CircleProgressBar;
import com.garrolia.kniffel.live.layout.MyImageButton;
import com.garrolia.net.ClubRanking;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubArenaLeaderboards_
    extends ClubArenaLeaderboards
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds only this fragment as listener: it is filled during onCreate and fired on each
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by class: getBean returns null for a class never put, and a second put for the
     * same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = (new HashMap<Class<?> , Object>());
    /**
     * Root view of the layout; it is null before onCreateView and after onDestroyView, and
     * internalFindViewById then returns null for every id.
     */
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier points the static notifier at this instance's own, so the registration
        // inside init_ lands here. The previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so both animations are already loaded when the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T
        extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent takes precedence, and the layout is inflated only when the parent
        // returns null. attachToRoot is false because the fragment manager attaches the view
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.club_arena_leaderboards_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing every bound view lets the old layout be collected while the fragment instance
        // lives on; onViewChanged binds fresh ones after the next onCreateView.
        contentView_ = null;
        recyclerView = null;
        playerRow = null;
        playerRowLayout = null;
        topBar = null;
        bottomBar = null;
        helpButton = null;
        circleProgressBar = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        fadeIn = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
        fade_in = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in3);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged with this fragment as the view source, only once the content view
        // exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the layout lacks that id, so each click listener below is
        // set only on a view that was found.
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
        playerRow = (RelativeLayout) hasViews.internalFindViewById(R.id.playerRow);
        playerRowLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.playerRowLayout);
        topBar = (ImageView) hasViews.internalFindViewById(R.id.topBar);
        bottomBar = (ImageView) hasViews.internalFindViewById(R.id.bottomBar);
        helpButton = ((MyImageButton) hasViews.internalFindViewById(R.id.helpButton));
        circleProgressBar = ((CircleProgressBar) hasViews.internalFindViewById(R.id.circleProgressBar));
        // The back button is only needed for its listener, so it is kept in a local rather than a
        // field.
        View view_backButton = hasViews.internalFindViewById(R.id.backButton);
        if (helpButton!= null) {
            helpButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClubArenaLeaderboards_.this.helpButton();
                }

            }
            );
        }
        if (view_backButton!= null) {
            view_backButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClubArenaLeaderboards_.this.backButton();
                }

            }
            );
        }
        if (playerRow!= null) {
            playerRow.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClubArenaLeaderboards_.this.playerRow();
                }

            }
            );
        }
        // afterViews runs last, after every field is bound and every listener is set.
        afterViews();
    }

    @Override
    public void prepareUI(final ClubRanking clubRanking) {
        // The parent's prepareUI is handed to UiThreadExecutor with no delay so that it runs on
        // the main thread. The ranking is captured as a final variable for the Runnable.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubArenaLeaderboards_ .super.prepareUI(clubRanking);
            }
        }, 0L);
    }

    @Override
    public void showCircleProgressBar() {
        // This show waits 500 ms, while hideCircleProgressBar and showContent have no delay, so a
        // hide queued within that window runs before this show.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubArenaLeaderboards_ .super.showCircleProgressBar();
            }
        }, 500L);
    }

    @Override
    public void hideCircleProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubArenaLeaderboards_ .super.hideCircleProgressBar();
            }
        }, 0L);
    }

    @Override
    public void showContent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubArenaLeaderboards_ .super.showContent();
            }
        }, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ClubArenaLeaderboards>
    {


        @Override
        public ClubArenaLeaderboards build() {
            // Builds this subclass so the wiring above applies, and hands it the bundle collected
            // by the builder.
            ClubArenaLeaderboards_ fragment_ = new ClubArenaLeaderboards_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
