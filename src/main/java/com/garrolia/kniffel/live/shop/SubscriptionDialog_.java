/*
 * Subclass of SubscriptionDialog that supplies its layout, binds its widgets and wires its clicks
 * through the AndroidAnnotations view notifier. onCreate registers this dialog with its own
 * notifier, and onCreateView inflates subscription_dialog_layout unless the superclass returns a
 * view. onViewCreated fires the notifier, so onViewChanged binds the text and button, attaches up
 * to four click listeners and then calls afterViews. onDestroyView clears the bound views, and the
 * builder creates instances that carry an arguments bundle.
 */
package com.garrolia.kniffel.live.shop;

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

public final class SubscriptionDialog_
    extends SubscriptionDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Receives the listener registered in init_ and is fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers with the static current notifier, so this dialog's own notifier is made
        // current around it; the previous one is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")

    @Override
    public<T extends View>
        T internalFindViewById(int id) {
        // Lookups before the view exists or after it is destroyed return null, which would leave
        // every field unbound.
        if (contentView_ == null) {
            return null;
        }
        View view = contentView_.findViewById(id);
        return ((T) view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass's view wins when there is one; otherwise the layout is inflated
        // unattached, and the dialog fragment places the returned root in its dialog window.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.subscription_dialog_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and both bound widgets stops the fragment from retaining a destroyed
        // hierarchy; onViewChanged rebinds them when a view is created again.
        contentView_ = null;
        subscribeTextView = null;
        subscribeButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The arguments collected by the builder become the fragment arguments from which onCreate
     * reads the trial flag.
     */
    public static SubscriptionDialog_.FragmentBuilder_ builder() {
        return new SubscriptionDialog_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T> T getBean(Class<T> key) {
        return ((T) beans_.get(key));
    }

    @Override
    public<T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    public void onViewChanged(HasViews hasViews) {
        subscribeTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.subscribeTextView));
        subscribeButton = ((CustomButton) hasViews.internalFindViewById(R.id.subscribeButton));
        // The back, more-info and FAQ views need only click listeners, so they stay in locals
        // instead of fields.
        View view_subscriptionDialogBackButton = hasViews.internalFindViewById(R.id.subscriptionDialogBackButton);
        View view_moreInfo = hasViews.internalFindViewById(R.id.moreInfo);
        View view_infoFaqButton = hasViews.internalFindViewById(R.id.infoFaqButton);
        // Listeners are attached only to views the layout contains, and each one forwards to the
        // superclass handler of the same name.
        if (subscribeButton != null) {
            subscribeButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SubscriptionDialog_.this.subscribeButton();
                }

            }
            );
        }
        if (view_subscriptionDialogBackButton != null) {
            view_subscriptionDialogBackButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SubscriptionDialog_.this.subscriptionDialogBackButton();
                }

            }
            );
        }
        if (view_moreInfo != null) {
            view_moreInfo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SubscriptionDialog_.this.moreInfo();
                }

            }
            );
        }
        if (view_infoFaqButton != null) {
            view_infoFaqButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SubscriptionDialog_.this.infoFaqButton();
                }

            }
            );
        }
        // afterViews runs only after both fields are bound, because it sets text on
        // subscribeTextView and subscribeButton.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SubscriptionDialog_.FragmentBuilder_, SubscriptionDialog>
    {


        @Override
        public SubscriptionDialog build() {
            SubscriptionDialog_ fragment_ = new SubscriptionDialog_();
            // The builder's arguments are attached before the dialog is shown, so onCreate can
            // read the trial flag from them.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
