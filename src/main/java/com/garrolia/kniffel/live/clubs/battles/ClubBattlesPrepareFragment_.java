/*
 * Wires ClubBattlesPrepareFragment into the AndroidAnnotations lifecycle: it loads the fade
 * animations, inflates the layout, binds the progress bar and back button, and then calls
 * afterViews. During onCreate it installs its own OnViewChangedNotifier so that init_ registers
 * this fragment on it; onViewCreated later fires that notifier, which runs onViewChanged. The
 * spinner, redirect and removal methods are re-posted to the UI thread through UiThreadExecutor
 * with fixed delays. The base-class versions therefore run later, in order of their delays, rather
 * than inline.
 */
package com.garrolia.kniffel.live.clubs.battles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CircleProgressBar;
import com.garrolia.net.ClubBattleDetails;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubBattlesPrepareFragment_
    extends ClubBattlesPrepareFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap must wrap init_ so that registerOnViewChangedListener attaches to this
        // fragment's notifier. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // This returns null before onCreateView and after onDestroyView, so lookups outside that
        // window find no views.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the base class takes precedence; the prepare layout is inflated only when
        // the base class returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.clubs_battles_prepare_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The bar reference is cleared along with the view so the destroyed view is not kept
        // reachable through this field.
        circleProgressBar = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The animations are loaded from getActivity in onCreate, so they exist before any view
        // does.
        fade_in = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_fast);
        fade_out = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ClubBattlesPrepareFragment_.FragmentBuilder_ builder() {
        return new ClubBattlesPrepareFragment_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The bar is bound before afterViews runs at the end of this method, because the spinner
        // methods that afterViews triggers use circleProgressBar.
        circleProgressBar = ((CircleProgressBar) hasViews.internalFindViewById(R.id.circleProgressBar));
        View view_backButton = hasViews.internalFindViewById(R.id.backButton);
        if (view_backButton!= null) {
            view_backButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClubBattlesPrepareFragment_.this.backButton();
                }

            }
            );
        }
        afterViews();
    }

    @Override
    public void showCircleProgressBar() {
        // The show is delayed by 500 ms. If the response arrives first, for example after 200 ms,
        // its zero-delay hide sets the bar to GONE. The show then finds the bar not INVISIBLE and
        // does nothing.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubBattlesPrepareFragment_.super.showCircleProgressBar();
            }

        }
        , 500L);
    }

    @Override
    public void hideCircleProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubBattlesPrepareFragment_.super.hideCircleProgressBar();
            }

        }
        , 0);
    }

    @Override
    public void fragmentRedirect(final ClubBattleDetails clubBattleDetails) {
        // The redirect waits 100 ms, and its trailing removeThisFragment adds 200 ms more. The
        // next screen is therefore requested about 200 ms before this one is removed.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubBattlesPrepareFragment_.super.fragmentRedirect(clubBattleDetails);
            }

        }
        , 100);
    }

    @Override
    public void removeThisFragment() {
        // The same 200 ms delay applies to the error paths that call removeThisFragment directly.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubBattlesPrepareFragment_.super.removeThisFragment();
            }

        }
        , 200);
    }

    @Override
    public void removeThisFragmentNow() {
        // The removal is posted with no delay but is still queued, so callers continue before it
        // actually runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubBattlesPrepareFragment_.super.removeThisFragmentNow();
            }

        }
        , 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ClubBattlesPrepareFragment_.FragmentBuilder_, ClubBattlesPrepareFragment>
    {


        @Override
        public ClubBattlesPrepareFragment build() {
            // build creates the subclass so that all the wiring above applies; args is supplied by
            // FragmentBuilder.
            ClubBattlesPrepareFragment_ fragment_ = new ClubBattlesPrepareFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
