/*
 * Wires the layout, listeners and threading around the dialog logic of its parent class. onCreate
 * registers the instance with its own OnViewChangedNotifier, onCreateView inflates the layout, and
 * onViewCreated fires onViewChanged, which looks up every view by id, attaches click and text
 * listeners and finally calls afterViews. The view-changing helpers are overridden to run on the
 * main thread, and hiding the connection banner is delayed by five seconds. onDestroyView drops
 * all view references. builder() creates configured instances.
 */
package com.garrolia.kniffel.live.logasdiffuser;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrolia.kniffel.live.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginAsDifferentUserDialogFragment_ extends LoginAsDifferentUserDialogFragment
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds the inflated root from onCreateView until onDestroyView; internalFindViewById returns
     * null whenever it is null.
     */
    private View contentView_;

    /**
     * One notifier per instance, so view lookups of this dialog reach only the listeners
     * registered while it was current.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped so that init_ registers this instance with its
        // own notifier, then restored afterwards so other objects created later are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView, every lookup yields null and onViewChanged
        // skips attaching listeners.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The base fragment supplies no view by default, so the dialog layout is inflated here
        // without attaching it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.login_as_different_user_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cleared fields make late work see null. hideConnectionProblemDialog checks for this,
        // but the other helpers assume the views still exist.
        contentView_ = null;
        forgotPassword = null;
        loginNameEmail = null;
        loginPassword = null;
        loginError = null;
        loginButton = null;
        resetInstruction = null;
        generateButton = null;
        contactSupport = null;
        userNameEmail = null;
        passwordTextView = null;
        loginAsDiffUserConnectionProblem = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whatever notifier is current at this moment, which onCreate has just set
        // to this instance's own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass so the content view is in place; it passes this instance as
        // the source for internalFindViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the id is absent from the layout, and the null checks below
        // then skip wiring for that view.
        forgotPassword = hasViews.internalFindViewById(R.id.forgotPassword);
        loginNameEmail = hasViews.internalFindViewById(R.id.loginNameEmail);
        loginPassword = hasViews.internalFindViewById(R.id.loginPassword);
        loginError = hasViews.internalFindViewById(R.id.loginError);
        loginButton = hasViews.internalFindViewById(R.id.loginButton);
        resetInstruction = hasViews.internalFindViewById(R.id.resetInstruction);
        generateButton = hasViews.internalFindViewById(R.id.generateButton);
        contactSupport = hasViews.internalFindViewById(R.id.contactSupport);
        userNameEmail = hasViews.internalFindViewById(R.id.userNameEmail);
        passwordTextView = hasViews.internalFindViewById(R.id.passwordTextView);
        loginAsDiffUserConnectionProblem = hasViews.internalFindViewById(R.id.loginAsDiffUserConnectionProblem);
        View view_loginAsDiffUserBackButton = hasViews.internalFindViewById(R.id.loginAsDiffUserBackButton);
        if (loginButton!= null) {
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginAsDifferentUserDialogFragment_.this.loginButton();
                }
            });
        }
        if (forgotPassword!= null) {
            forgotPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginAsDifferentUserDialogFragment_.this.forgotPassword();
                }
            });
        }
        if (generateButton!= null) {
            generateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginAsDifferentUserDialogFragment_.this.generateButton();
                }
            });
        }
        if (contactSupport!= null) {
            contactSupport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginAsDifferentUserDialogFragment_.this.contactSupport();
                }
            });
        }
        if (view_loginAsDiffUserBackButton!= null) {
            view_loginAsDiffUserBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginAsDifferentUserDialogFragment_.this.loginAsDiffUserBackButton();
                }
            });
        }
        {
            // The same id is looked up again into a final local so the anonymous watcher can pass
            // the view to loginNameEmail.
            final TextView view_loginNameEmail = hasViews.internalFindViewById(R.id.loginNameEmail);
            if (view_loginNameEmail!= null) {
                view_loginNameEmail.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Fires on every edit, including the setText calls made inside the
                        // handler, which re-enter this callback with the corrected text.
                        LoginAsDifferentUserDialogFragment_.this.loginNameEmail(view_loginNameEmail);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                });
            }
        }
        {
            final TextView view_loginPassword = hasViews.internalFindViewById(R.id.loginPassword);
            if (view_loginPassword!= null) {
                view_loginPassword.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        LoginAsDifferentUserDialogFragment_.this.loginPassword(view_loginPassword);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                });
            }
        }
        // Called last, because it uses loginNameEmail, loginPassword and forgotPassword, which are
        // only set above.
        afterViews();
    }

    @Override
    void hideView(final View view) {
        // Posts the change to the main thread with no delay, because these helpers are called from
        // network callbacks.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoginAsDifferentUserDialogFragment_.super.hideView(view);
            }
        }, 0);
    }

    @Override
    void setText(final View v, final String text) {
        // Same main-thread hand-off for setting text.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoginAsDifferentUserDialogFragment_.super.setText(v, text);
            }
        }, 0);
    }

    @Override
    void setColor(final TextView v, final int color) {
        // Same main-thread hand-off, so the base method's resource lookup and fallback run on the
        // main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoginAsDifferentUserDialogFragment_.super.setColor(v, color);
            }
        }, 0);
    }

    @Override
    void show(final View view) {
        // Same hand-off for making a view visible.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoginAsDifferentUserDialogFragment_.super.show(view);
            }
        }, 0);
    }

    @Override
    void setEnabled(final View v, final boolean b) {
        // Same hand-off for enabling or disabling a view.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoginAsDifferentUserDialogFragment_.super.setEnabled(v, b);
            }
        }, 0);
    }

    @Override
    public void showConnectionProblemDialog() {
        // The banner is shown on the main thread. The base method then calls the overridden hide,
        // which schedules the 5000 ms delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoginAsDifferentUserDialogFragment_.super.showConnectionProblemDialog();
            }
        }, 0);
    }

    @Override
    public void hideConnectionProblemDialog() {
        // The 5000 ms delay is how long the connection banner stays visible.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoginAsDifferentUserDialogFragment_.super.hideConnectionProblemDialog();
            }
        }, 5000);
    }

    /**
     * Beans are keyed by their class; getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // The cast is unchecked, so a bean of the wrong type fails with ClassCastException where
        // the caller assigns it.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, LoginAsDifferentUserDialogFragment>
    {


        @Override
        public LoginAsDifferentUserDialogFragment build() {
            // Always builds this subclass so the view wiring above runs, and applies the arguments
            // collected by the builder.
            LoginAsDifferentUserDialogFragment_ fragment_ = new LoginAsDifferentUserDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
