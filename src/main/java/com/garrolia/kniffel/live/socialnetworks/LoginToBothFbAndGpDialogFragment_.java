/*
 * Subclass of the login dialog wired through the AndroidAnnotations runtime. It inflates the
 * dialog layout, and once the view exists it looks up the connection-problem text view and binds
 * the back button's click to the base method. onCreate registers this fragment with a temporarily
 * swapped static notifier, and onViewCreated fires that notifier so onViewChanged runs against the
 * inflated view. Showing and hiding the notice are routed to the UI thread, with hiding delayed. A
 * nested builder creates instances carrying arguments.
 */
package com.garrolia.kniffel.live.socialnetworks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginToBothFbAndGpDialogFragment_
    extends LoginToBothFbAndGpDialogFragment
    implements HasViews, OnViewChangedListener, BeanHolder
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in only around init_ and super.onCreate, so
        // registerOnViewChangedListener attaches this fragment to its own notifier; the previous
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        // Returns null before onCreateView and after onDestroyView, so lookups made in those
        // windows leave the fields null.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating the layout when the parent supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.login_to_both_facebook_and_google_plus_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view and the bound field lets the base hide's null check skip a delayed
        // hide that fires after the view is gone.
        contentView_ = null;
        loginToBothConnectionProblem = null;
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
        loginToBothConnectionProblem = (CustomTextView) hasViews.internalFindViewById(R.id.loginToBothConnectionProblem);
        View view_loginToBothBackButton = hasViews.internalFindViewById(R.id.loginToBothBackButton);
        // The back button may be absent from the layout, so its click handler is set only when the
        // button is found.
        if (view_loginToBothBackButton!= null) {
            view_loginToBothBackButton.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        loginToBothBackButton();
                    }

            }
            );
        }
    }

    public void showConnectionProblemDialog() {
        // Hands the base show to the UI thread. The base show then calls
        // hideConnectionProblemDialog, which resolves to the override below, so the notice stays
        // visible for 5000 ms before it is hidden.
        UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    LoginToBothFbAndGpDialogFragment_.super.showConnectionProblemDialog();
                }
        }
            , 0L);
    }

    public void hideConnectionProblemDialog() {
        // hides the connection problem notice after a 5 second delay
        UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    LoginToBothFbAndGpDialogFragment_.super.hideConnectionProblemDialog();
                }
        }
            , 5000L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, LoginToBothFbAndGpDialogFragment>
    {

        @Override
        public LoginToBothFbAndGpDialogFragment build() {
            LoginToBothFbAndGpDialogFragment_ fragment_ = new LoginToBothFbAndGpDialogFragment_();
            // args is the Bundle collected by the FragmentBuilder base.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
