/*
 * Subclass of the social login dialog wired through the AndroidAnnotations runtime. It inflates
 * the login layout, and when the view is created it binds the connection-problem text view and the
 * Hipek view, hooks the back button to cancel the dialog, and then runs afterViews. Registration
 * happens in onCreate through a briefly swapped static notifier, and onViewCreated fires the
 * notifier that triggers the binding. Showing and hiding the notice go through the UI thread, with
 * hiding delayed. A nested builder makes instances with arguments.
 */
package com.garrolia.kniffel.live.socialnetworks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.tutorial.Hipek;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginToFbDialogFragment_
    extends LoginToFbDialogFragment
    implements HasViews, OnViewChangedListener, BeanHolder
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the static notifier around init_ and super.onCreate makes the registration land
        // on this fragment's own notifier; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        // Returns null outside the span from onCreateView to onDestroyView.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.login_to_facebook_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        loginToFbConnectionProblem = null;
        // Bound views are dropped with the view, so a delayed hide that runs after destruction
        // finds null and does nothing.
        hipek = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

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
    public void onViewChanged(HasViews hasViews) {
        loginToFbConnectionProblem = (CustomTextView) hasViews.internalFindViewById(R.id.loginToFbConnectionProblem);
        hipek = (Hipek) hasViews.internalFindViewById(R.id.hipek);
        View view_loginToFbBackButton = hasViews.internalFindViewById(R.id.loginToFbBackButton);
        // The click listener is attached only if the back button exists in the layout.
        if (view_loginToFbBackButton!= null) {
            view_loginToFbBackButton.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        loginToFbBackButton();
                    }

            }
            );
        }
        // afterViews must follow the lookups because it dereferences hipek.
        afterViews();
    }

    public void showConnectionProblemDialog() {
        // The base show makes the notice visible and then calls hideConnectionProblemDialog, which
        // resolves to the override below, so hiding is deferred by 5000 ms.
        UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    LoginToFbDialogFragment_.super.showConnectionProblemDialog();
                }
        }
            , 0L);
    }

    public void hideConnectionProblemDialog() {
        // hides the connection problem notice after a 5 second delay
        UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    LoginToFbDialogFragment_.super.hideConnectionProblemDialog();
                }
        }
            , 5000L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, LoginToFbDialogFragment>
    {

        @Override
        public LoginToFbDialogFragment build() {
            LoginToFbDialogFragment_ fragment_ = new LoginToFbDialogFragment_();
            // args holds whatever the FragmentBuilder base collected.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
