/*
 * Wires FaqDialog to its layout using the AndroidAnnotations runtime. onCreate registers the
 * fragment with its own view-change notifier and loads fade_in. onCreateView inflates the layout,
 * and onViewCreated fires the notifier, which calls onViewChanged: it binds webView,
 * circleProgressBar and the back button, then calls afterViews. The progress bar helpers are
 * posted to the main thread, show with a 500 ms delay and hide without one. onDestroyView clears
 * the view references, and the nested builder creates instances carrying the URL argument.
 */
package com.garrolia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CircleProgressBar;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FaqDialog_ extends FaqDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; the only listener registered on it is this fragment, so notifying it
     * reaches onViewChanged alone.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public FaqDialog_()
    {
    }

    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> class1)
    {
        // Returns null for any class that was never stored with putBean.
        return (T) beans_.get(class1);
    }

    @Override
    public void hideCircleProgressBar()
    {
        // If the page finishes within 500 ms, this task runs before the delayed show task, sets
        // GONE, and the show then leaves the bar hidden.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                FaqDialog_.super.hideCircleProgressBar();
            }
        }, 0L);
    }

    @Override
    public <T extends View> T internalFindViewById(int i)
    {
        // Null before onCreateView or after onDestroyView, so lookups made outside the view's
        // lifetime find nothing.
        if (contentView_ == null)
        {
            return null;
        } else
        {
            return contentView_.findViewById(i);
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // registerOnViewChangedListener adds to whichever notifier is current, so this instance's
        // notifier is swapped in around init_ and the previous one is restored afterwards.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        contentView_ = super.onCreateView(layoutinflater, viewgroup, bundle);
        if (contentView_ == null)
        {
            // Used when the superclass supplies no view, which gives the dialog this layout.
            contentView_ = layoutinflater.inflate(R.layout.faq_dialog_layout, viewgroup, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Clearing these makes the null checks in onPageFinished and the progress bar helpers skip
        // work for callbacks that arrive after the view is gone.
        contentView_ = null;
        webView = null;
        circleProgressBar = null;
    }

    @Override
    public void onViewChanged(HasViews hasviews)
    {
        webView = (WebView)hasviews.internalFindViewById(R.id.webView);
        circleProgressBar = (CircleProgressBar)hasviews.internalFindViewById(R.id.circleProgressBar);
        View backButtonView = hasviews.internalFindViewById(R.id.backButton);
        if (backButtonView != null)
        {
            backButtonView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    backButton();
                }
            });
        }
        // Runs only after webView and circleProgressBar are bound, because afterViews dereferences
        // webView.
        afterViews();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T> void putBean(Class<T> class1, T obj)
    {
        beans_.put(class1, obj);
    }

    @Override
    public void showCircleProgressBar()
    {
        // shown with a delay so fast page loads don't flash the progress bar
        UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run()
                {
                    FaqDialog_.super.showCircleProgressBar();
                }
        }, 500L);
    }

    private void init_(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Loaded here because the listener set in afterViews uses fade_in; it needs the activity,
        // which is attached by the time onCreate runs.
        fade_in = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in2);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FaqDialog>
    {

        @Override
        public FaqDialog build()
        {
            // Builds this subclass so the view wiring applies; the builder's args become the
            // fragment arguments that FaqDialog.onCreate reads under the URL key.
            FaqDialog_ faqdialog_ = new FaqDialog_();
            faqdialog_.setArguments(args);
            return faqdialog_;
        }

    }

}
