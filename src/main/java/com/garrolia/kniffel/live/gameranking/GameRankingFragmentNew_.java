/*
 * Concrete ranking fragment that supplies the view, the view binding and the threading for
 * GameRankingFragmentNew. onCreate registers this fragment on its own notifier and creates the
 * preferences. onCreateView inflates game_ranking_new unless the superclass returns a view.
 * onViewCreated fires the notifier, and onViewChanged then binds the columns, scroll view, bottom
 * bar and buttons, attaches the click handlers and calls afterViews. onDestroyView drops the view
 * references so the next view can rebind them. setParticipants is moved onto the UI thread before
 * the superclass logic runs.
 */
package com.garrolia.kniffel.live.gameranking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.net.MatchResult;
import com.garrolia.utils.MyPrefs_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GameRankingFragmentNew_ extends GameRankingFragmentNew
        implements BeanHolder, HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Holds at most one bean per class for BeanHolder; putBean with the same class replaces the
     * earlier bean, and getBean returns null for an unknown class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration in init_ attach to this fragment's notifier; the
        // previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // contentView_ is null before onCreateView and after onDestroyView, so lookups then return
        // null instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.game_ranking_new, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Bound fields are nulled with the view and are assigned again by onViewChanged when a new
        // view is created.
        contentView_ = null;
        columnMe = null;
        columnOpponent1 = null;
        columnOpponent2 = null;
        columnOpponent3 = null;
        scrollView = null;
        bottomBarName = null;
        switchViewButton = null;
        gameRankingMainScrollLinearLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new MyPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super so the view already exists; since this runs for every new view,
        // binding and afterViews repeat after each view recreation.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        columnMe = ((GameRankingColumn) hasViews.internalFindViewById(R.id.columnMe));
        columnOpponent1 = ((GameRankingColumn) hasViews.internalFindViewById(R.id.columnOpponent1));
        columnOpponent2 = ((GameRankingColumn) hasViews.internalFindViewById(R.id.columnOpponent2));
        columnOpponent3 = ((GameRankingColumn) hasViews.internalFindViewById(R.id.columnOpponent3));
        scrollView = ((GameRankingScrollView) hasViews.internalFindViewById(R.id.scrollView));
        bottomBarName = ((CustomTextView) hasViews.internalFindViewById(R.id.bottomBarName));
        switchViewButton = ((CustomButton) hasViews.internalFindViewById(R.id.switchViewButton));
        gameRankingMainScrollLinearLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.gameRankingMainScrollLinearLayout));
        // The back button is not kept in a field; it only needs a listener, and the null check
        // lets a layout omit it.
        View view_rankingBackButton = hasViews.internalFindViewById(R.id.rankingBackButton);
        if (view_rankingBackButton != null) {
            view_rankingBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        GameRankingFragmentNew_.this.rankingBackButton();
                }
            });
        }
        // The listener goes through switchViewButton(), which applies the 200 ms click debounce in
        // the superclass.
        if (switchViewButton != null) {
            switchViewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GameRankingFragmentNew_.this.switchViewButton();
                }
            });
        }
        // Called last so that afterViews sees every field bound above.
        afterViews();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, GameRankingFragmentNew> {

        @Override
        public GameRankingFragmentNew build() {
            GameRankingFragmentNew_ fragment_ = new GameRankingFragmentNew_();
            // Passes the arguments collected by the builder on to the new fragment.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    @Override
    public void setParticipants(final MatchResult matchResult) {
        // Callers may come from any thread; the work is posted to the main thread with no delay.
        // The runnable calls the superclass method, because calling this override again would only
        // post itself once more.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GameRankingFragmentNew_.super.setParticipants(matchResult);
            }
        }, 0L);
    }

}
