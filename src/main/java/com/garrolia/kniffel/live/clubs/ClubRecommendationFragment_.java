/*
 * Binds ClubRecommendationFragment to club_recommendation_layout using AndroidAnnotations helpers.
 * It creates the list adapter in onCreate, inflates the layout if the superclass gives no view,
 * and once the view exists, looks up the view fields, sets the button listeners and then calls
 * afterViews. The superclass's view methods are re-run on the UI thread through UiThreadExecutor,
 * two of them after 2000 ms. onDestroyView clears the view fields, so the superclass's null checks
 * skip views that no longer exist.
 */
package com.garrolia.kniffel.live.clubs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.MyImageButton;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubRecommendationFragment_
    extends ClubRecommendationFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and super.onCreate, so the listener
        // registered in init_ goes to this fragment's own notifier. The previous notifier is then
        // put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, which leaves the looked-up
        // fields null.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only when the superclass returns no view of its own.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.club_recommendation_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        topLabel = null;
        clubListRecyclerView = null;
        waitingForReplayDialog = null;
        connectionProblemDialog = null;
        clubRecommendationHelpButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The adapter is created before super.onCreate and before any view exists, so afterViews
        // can attach it.
        adapter = ClubListAdapter_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which fills the view fields and then runs afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ClubRecommendationFragment_.FragmentBuilder_ builder() {
        return new ClubRecommendationFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // A key that is absent returns null.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        topLabel = (CustomTextView) hasViews.internalFindViewById(R.id.topLabel);
        clubListRecyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.clubListRecyclerView);
        waitingForReplayDialog = (FrameLayout) hasViews.internalFindViewById(R.id.waitingForReplayDialog);
        connectionProblemDialog = (CustomTextView) hasViews.internalFindViewById(R.id.connectionProblemDialog);
        clubRecommendationHelpButton = (MyImageButton) hasViews.internalFindViewById(R.id.clubRecommendationHelpButton);
        {
            View view = hasViews.internalFindViewById(R.id.clubRecommendationBackButton);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClubRecommendationFragment_.this.clubRecommendationBackButton();
                    }
                });
            }
        }
        if (clubRecommendationHelpButton!= null) {
            clubRecommendationHelpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClubRecommendationFragment_.this.clubRecommendationHelpButton();
                }
            });
        }
        // Called last, because it uses clubListRecyclerView and needs the listeners already in
        // place.
        afterViews();
    }

    @Override
    void setTopLabelLanguage(final String lang) {
        // A delay of 0 queues the call on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClubRecommendationFragment_.super.setTopLabelLanguage(lang);
            }
        }, 0L);
    }

    @Override
    void updateListItems() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClubRecommendationFragment_.super.updateListItems();
            }
        }, 0L);
    }

    @Override
    void showWaitingForReplyDelayed() {
        // With the 2000 ms delay, a reply at 1500 ms has already cleared the flag, so the waiting
        // view never appears. A reply at 3000 ms leaves it visible for about one second.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClubRecommendationFragment_.super.showWaitingForReplyDelayed();
            }
        }, 2000L);
    }

    @Override
    void hideWaitingForReply() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClubRecommendationFragment_.super.hideWaitingForReply();
            }
        }, 0L);
    }

    @Override
    void showConnectionProblem() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClubRecommendationFragment_.super.showConnectionProblem();
            }
        }, 0L);
    }

    @Override
    void hideConnectionProblem() {
        // The 2000 ms delay keeps the connection message visible for two seconds after
        // showConnectionProblem.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClubRecommendationFragment_.super.hideConnectionProblem();
            }
        }, 2000L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ClubRecommendationFragment_.FragmentBuilder_, ClubRecommendationFragment>
    {


        @Override
        public ClubRecommendationFragment build() {
            // Builds this subclass and not the plain superclass, so the view bindings and
            // UI-thread wrappers apply.
            ClubRecommendationFragment_ fragment_ = new ClubRecommendationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
