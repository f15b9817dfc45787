/*
 * Binds AboutDialogFragment's views and click handlers through the AndroidAnnotations notifier
 * API. onCreate registers this fragment with its own OnViewChangedNotifier. onCreateView inflates
 * about_layout when the parent supplies no view. onViewCreated then fires the notifier, so
 * onViewChanged looks up each view, attaches a click listener that calls the matching parent
 * method, and finally runs afterViews. onDestroyView drops the view references, and
 * FragmentBuilder_ creates instances that carry builder arguments.
 */
package com.garrolia.kniffel.live.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AboutDialogFragment_
    extends AboutDialogFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this fragment; only listeners registered while it is the current notifier
     * hear about this fragment's views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Beans keyed by class for BeanHolder; a class with no stored bean yields null from getBean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped in around init_, so registerOnViewChangedListener
        // targets this fragment's notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view to search, so every lookup
        // returns null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent call comes first, so a view it supplies is used instead of about_layout.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager attaches the returned view
            // itself.
            contentView_ = inflater.inflate(R.layout.about_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these lets the old view hierarchy be freed; they are bound again when a new
        // view is created.
        contentView_ = null;
        version = null;
        privatePolicy = null;
        userAgreement = null;
        helpButton = null;
        aboutFaqButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which needs contentView_ already stored by onCreateView for its
        // lookups.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AboutDialogFragment_.FragmentBuilder_ builder() {
        return new AboutDialogFragment_.FragmentBuilder_();
    }

    @Override
    public<T extends Object >T getBean(Class<T> clazz) {
        // Unchecked cast: the map is filled only through putBean, which pairs each class with a
        // bean of that type.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T extends Object >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view id absent from the layout leaves its field null and its click listener unset.
        version = ((CustomTextView) hasViews.internalFindViewById(R.id.version));
        privatePolicy = ((CustomTextView) hasViews.internalFindViewById(R.id.privatePolicy));
        userAgreement = ((CustomTextView) hasViews.internalFindViewById(R.id.userAgreement));
        helpButton = ((CustomButton) hasViews.internalFindViewById(R.id.helpButton));
        aboutFaqButton = ((CustomButton) hasViews.internalFindViewById(R.id.aboutFaqButton));
        // These three views have no field; they are looked up only to attach their click
        // listeners.
        View view_aboutLikeUsButton = hasViews.internalFindViewById(R.id.aboutLikeUsButton);
        View view_aboutBackButton = hasViews.internalFindViewById(R.id.aboutBackButton);
        View view_contactSupport = hasViews.internalFindViewById(R.id.contactSupport);
        if (privatePolicy!= null) {
            privatePolicy.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    privatePolicy();
                }

            }
            );
        }
        if (userAgreement!= null) {
            userAgreement.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    userAgreement();
                }

            }
            );
        }
        if (view_aboutLikeUsButton!= null) {
            view_aboutLikeUsButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    aboutLikeUsButton();
                }

            }
            );
        }
        if (aboutFaqButton!= null) {
            aboutFaqButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    aboutFaqButton();
                }

            }
            );
        }
        if (view_aboutBackButton!= null) {
            view_aboutBackButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    aboutBackButton();
                }

            }
            );
        }
        if (helpButton!= null) {
            helpButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    helpButton();
                }

            }
            );
        }
        if (version!= null) {
            version.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    version();
                }

            }
            );
        }
        if (view_contactSupport!= null) {
            view_contactSupport.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    contactSupport();
                }

            }
            );
        }
        // Runs last because afterViews reads version, privatePolicy, userAgreement, helpButton and
        // aboutFaqButton.
        afterViews();
    }

    /**
     * Its args bundle becomes the fragment's arguments; build returns the AboutDialogFragment_
     * subclass so the view wiring above takes effect.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<AboutDialogFragment_.FragmentBuilder_, AboutDialogFragment> {


        @Override
        public AboutDialogFragment build() {
            AboutDialogFragment_ fragment_ = new AboutDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
