/*
 * Gives ChangeDiceDialog the same view binding and thread handling that ChangeDiceDialogParent_
 * gives its parent, inflating the same change_dice_layout. onCreate registers with a private
 * notifier. onViewChanged looks up the bottom-bar, die, text and RecyclerView widgets, hooks the
 * back button and the two bar touch handlers, and ends with afterViews. The money, purchase,
 * recycler and dialog callbacks are posted to the UI thread, and showConfirmationDialog waits 600
 * ms there. Fragments are obtained from builder().
 */
package com.garrolia.dialogs.changedice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.DieImageView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Final subclass of ChangeDiceDialog that adds HasViews, BeanHolder and OnViewChangedListener.
 */
public final class ChangeDiceDialog_ extends ChangeDiceDialog implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Holds only this fragment as a listener, added in init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * A class with no bean put yields null from getBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier that was current before is restored after super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups fail soft: with no root view they return null instead of throwing.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        // Unchecked cast. The declared type of the receiving field decides T, so a wrong view type
        // fails at the assignment.
        return (T) view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the parent class is used as is. Inflation is only the fallback.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.change_dice_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The parent's onDestroyView runs first, then the root and every bound widget field are
        // set to null.
        super.onDestroyView();
        contentView_ = null;
        diamondsBottomBarLayout = null;
        coinsBottomBarLayout = null;
        diamondsBottomBarTextView = null;
        coinsBottomBarTextView = null;
        diamondsBottomBarImageView = null;
        coinsBottomBarImageView = null;
        currentDiceImageView = null;
        bottomDiamondsText = null;
        recyclerView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Must run while onViewChangedNotifier_ is current, which onCreate ensures.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding depends on contentView_, which onCreateView set before this callback.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating this fragment with arguments.
     */
    public static ChangeDiceDialog_.FragmentBuilder_ builder() {
        return new ChangeDiceDialog_.FragmentBuilder_();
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
        // Types are inferred from the field declarations, so no explicit casts are written.
        diamondsBottomBarLayout = hasViews.internalFindViewById(R.id.diamondsBottomBarLayout);
        coinsBottomBarLayout = hasViews.internalFindViewById(R.id.coinsBottomBarLayout);
        diamondsBottomBarTextView = hasViews.internalFindViewById(R.id.diamondsBottomBarTextView);
        coinsBottomBarTextView = hasViews.internalFindViewById(R.id.coinsBottomBarTextView);
        diamondsBottomBarImageView = hasViews.internalFindViewById(R.id.diamondsBottomBarImageView);
        coinsBottomBarImageView = hasViews.internalFindViewById(R.id.coinsBottomBarImageView);
        currentDiceImageView = hasViews.internalFindViewById(R.id.currentDiceImageView);
        bottomDiamondsText = hasViews.internalFindViewById(R.id.bottomDiamondsText);
        recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        View view_changeDiceBackButton = hasViews.internalFindViewById(R.id.changeDiceBackButton);
        if (view_changeDiceBackButton!= null) {
            view_changeDiceBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChangeDiceDialog_.this.changeDiceBackButton();
                }
            });
        }
        // The listener is attached only if the layout was found in this view tree.
        if (diamondsBottomBarLayout!= null) {
            diamondsBottomBarLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The event is handed on and true is returned unconditionally, so the layout
                    // claims every touch sequence.
                    ChangeDiceDialog_.this.diamondsBottomBarLayout(event);
                    return true;
                }
            });
        }
        if (coinsBottomBarLayout!= null) {
            coinsBottomBarLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ChangeDiceDialog_.this.coinsBottomBarLayout(event);
                    return true;
                }
            });
        }
        // Runs after all fields and handlers are set.
        afterViews();
    }

    @Override
    public void notLogged() {
        // notLogged may be called from any thread. The work is posted to the UI thread with no
        // delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChangeDiceDialog_.super.notLogged();
            }
        }, 0L);
    }

    @Override
    public void notEnoughDiamondsDialog(final int price) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChangeDiceDialog_.super.notEnoughDiamondsDialog(price);
            }
        }, 0L);
    }

    @Override
    public void notEnoughCoinsDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChangeDiceDialog_.super.notEnoughCoinsDialog();
            }
        }, 0L);
    }

    @Override
    void showConfirmationDialog(final ChangeDiceConfirmationDialog newFragment) {
        // Deferred by 600L ms on the UI thread before the parent shows newFragment.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChangeDiceDialog_.super.showConfirmationDialog(newFragment);
            }
        }, 600L);
    }

    @Override
    public void moneyRefresh() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChangeDiceDialog_.super.moneyRefresh();
            }
        }, 0L);
    }

    @Override
    public void afterBuy() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChangeDiceDialog_.super.afterBuy();
            }
        }, 0L);
    }

    @Override
    public void updateRecycler() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChangeDiceDialog_.super.updateRecycler();
            }
        }, 0L);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<ChangeDiceDialog_.FragmentBuilder_, ChangeDiceDialog> {


        @Override
        public ChangeDiceDialog build() {
            // Always yields ChangeDiceDialog_, carrying the builder's arguments.
            ChangeDiceDialog_ fragment_ = new ChangeDiceDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
