/*
 * Gives the not-enough-diamonds dialog a concrete form that binds its views and clicks. onCreate
 * registers it with a view-change notifier, and onCreateView inflates the dialog layout.
 * onViewCreated fires the notifier, which calls onViewChanged to look up each view by id, attach
 * handlers that forward to the parent's methods, and finally run afterViews. onDestroyView drops
 * the view references, and the nested builder creates instances with their arguments set, which
 * the parent's onCreate needs.
 */
package com.garrolia.kniffel.live.diceduel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.tutorial.Hipek;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DiceDuelNotEnoughDiamondsDialog_
        extends DiceDuelNotEnoughDiamondsDialog
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this instance; beans_ stores per-class objects handed out through getBean
     * and putBean.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier while init_ registers the listener, then restores the
        // previous one so the registration lands only on this notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating the dialog layout when the parent supplies no view, without
        // attaching it to container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dice_duel_not_enough_diamonds_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, so the view fields are bound and afterViews runs only once the
        // view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, which leaves the matching
        // fields null.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        changeCupsConfirmationNotEnoughTextView = hasViews.internalFindViewById(R.id.changeCupsConfirmationNotEnoughTextView);
        diamondsBottomBarLayout = hasViews.internalFindViewById(R.id.diamondsBottomBarLayout);
        diamondsBottomBarTextView = hasViews.internalFindViewById(R.id.diamondsBottomBarTextView);
        diamondsBottomBarImageView = hasViews.internalFindViewById(R.id.diamondsBottomBarImageView);
        notEnoughDiamondsTextView = hasViews.internalFindViewById(R.id.notEnoughDiamondsTextView);
        diceDuelNotLogged = hasViews.internalFindViewById(R.id.diceDuelNotLogged);
        notEnoughBuyButton = hasViews.internalFindViewById(R.id.notEnoughBuyButton);
        notEnoughMoreOptions = hasViews.internalFindViewById(R.id.notEnoughMoreOptions);
        hipekBlueBarDDNEDD = hasViews.internalFindViewById(R.id.hipekBlueBarDDNEDD);
        hipek = hasViews.internalFindViewById(R.id.hipek);
        // The profile and back buttons are kept only as local views, because the parent reaches
        // them only through their click handlers.
        View view_diceDuelNotLoggedProfileButton = hasViews.internalFindViewById(R.id.diceDuelNotLoggedProfileButton);
        View view_changeCupsConfirmationBackButton = hasViews.internalFindViewById(R.id.changeCupsConfirmationBackButton);
        // Each listener is attached only if its view was found in the layout.
        if (notEnoughBuyButton != null) {
            notEnoughBuyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DiceDuelNotEnoughDiamondsDialog_.this.notEnoughBuyButton();
                }
            });
        }
        if (view_diceDuelNotLoggedProfileButton != null) {
            view_diceDuelNotLoggedProfileButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DiceDuelNotEnoughDiamondsDialog_.this.diceDuelNotLoggedProfileButton();
                }
            });
        }
        if (notEnoughMoreOptions != null) {
            notEnoughMoreOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DiceDuelNotEnoughDiamondsDialog_.this.notEnoughMoreOptions();
                }
            });
        }
        if (view_changeCupsConfirmationBackButton != null) {
            view_changeCupsConfirmationBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DiceDuelNotEnoughDiamondsDialog_.this.changeCupsConfirmationBackButton();
                }
            });
        }
        if (diamondsBottomBarLayout != null) {
            diamondsBottomBarLayout.setOnTouchListener(
                    new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            // Returning true consumes every touch, so the bar keeps getting the
                            // MOVE and UP events that the parent's press handling relies on.
                            DiceDuelNotEnoughDiamondsDialog_.this.diamondsBottomBarLayout(event);
                            return true;
                        }
                    });
        }
        // Called last, once all fields are set, because afterViews writes to these views.
        afterViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view references, so the fragment does not keep the destroyed view hierarchy
        // alive.
        contentView_ = null;
        changeCupsConfirmationNotEnoughTextView = null;
        diamondsBottomBarLayout = null;
        diamondsBottomBarTextView = null;
        diamondsBottomBarImageView = null;
        notEnoughDiamondsTextView = null;
        diceDuelNotLogged = null;
        notEnoughBuyButton = null;
        notEnoughMoreOptions = null;
        hipekBlueBarDDNEDD = null;
        hipek = null;
    }

    /**
     * Builds the dialog with the arguments collected by the builder, so PRICE and HIPEK_STATE are
     * present when onCreate reads them.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, DiceDuelNotEnoughDiamondsDialog> {
        @Override
        public DiceDuelNotEnoughDiamondsDialog build() {
            DiceDuelNotEnoughDiamondsDialog_ fragment_ = new DiceDuelNotEnoughDiamondsDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
