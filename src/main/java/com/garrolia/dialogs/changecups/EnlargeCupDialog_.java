/*
 * Subclass of EnlargeCupDialog that inflates the enlarge-cup layout, binds its views and wires the
 * back button. In onCreate it installs its own notifier around init_, so this instance registers
 * as a view-changed listener on that notifier. onCreateView keeps the root view, and onViewCreated
 * fires the notifier, which calls onViewChanged to bind the view fields and click listener and
 * then run afterViews. onDestroyView drops the root and bound views. The nested builder creates
 * instances carrying arguments, and getBean/putBean keep a per-instance map keyed by class.
 */
package com.garrolia.dialogs.changecups;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CupImageView;
import com.garrolia.kniffel.live.layout.CustomTextView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EnlargeCupDialog_ extends EnlargeCupDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    /**
     * Notifier owned by this instance; init_ registers on it during onCreate, and onViewCreated
     * fires it once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must wrap init_ so the registration lands on this instance's notifier.
        // Restoring the returned previous notifier afterwards leaves other components'
        // registrations where they were.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root, so every lookup returns
        // null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A root view returned by the superclass wins; the layout is inflated only when super
        // gives null, and attachToRoot is false because the fragment adds the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.enlarge_cup_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and bound views stops the fragment holding the old hierarchy; the next
        // onCreateView/onViewCreated cycle binds them again.
        contentView_ = null;
        changeCupsConfirmationImageView1 = null;
        changeCupsConfirmationCongrats = null;
        coinsBottomBarImageView = null;
        diamondsBottomBarImageView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after super so the superclass's own view setup runs before the fields are bound
        // and afterViews runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put; the cast is unchecked.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        changeCupsConfirmationImageView1 = ((CupImageView) hasViews.internalFindViewById(R.id.changeCupsConfirmationImageView1));
        changeCupsConfirmationCongrats = ((CustomTextView) hasViews.internalFindViewById(R.id.changeCupsConfirmationCongrats));
        coinsBottomBarImageView = ((ImageView) hasViews.internalFindViewById(R.id.coinsBottomBarImageView));
        diamondsBottomBarImageView = ((ImageView) hasViews.internalFindViewById(R.id.diamondsBottomBarImageView));
        {
            View view = hasViews.internalFindViewById(R.id.changeCupsConfirmationBackButton);
            // A layout without the back button id is tolerated; no listener is set.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        EnlargeCupDialog_.this.changeCupsConfirmationBackButton();
                    }

                }
                );
            }
        }
        // Runs last so afterViews can rely on every bound field above.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, EnlargeCupDialog>
    {


        @Override
        public EnlargeCupDialog build() {
            EnlargeCupDialog_ fragment_ = new EnlargeCupDialog_();
            // The arguments collected by the builder are attached before the fragment is returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
