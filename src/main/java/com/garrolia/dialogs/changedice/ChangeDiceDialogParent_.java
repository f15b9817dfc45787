/*
 * Binds ChangeDiceDialogParent to change_dice_layout. During onCreate it registers itself with its
 * own notifier. Once the view exists, it fills the currency-bar, current-die, diamonds-text and
 * RecyclerView fields, sets the back-button click handler and the two bottom-bar touch handlers,
 * then calls afterViews. Seven parent methods are overridden to post their work to the UI thread:
 * six run with no delay, and showConfirmationDialog runs after 600 ms. onDestroyView drops all
 * bound references, and instances come from builder().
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
 * Final subclass that supplies view lookup, a bean map and the binding callback for
 * ChangeDiceDialogParent.
 */
public final class ChangeDiceDialogParent_
    extends ChangeDiceDialogParent
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Made current only while onCreate runs, so this fragment's registration is not mixed with
     * another notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swap, init, parent onCreate, restore: registration must happen while our notifier is
        // current, and the old one returns afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before the view is created or after it is destroyed, so lookups made then return
        // null.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view built by the parent class wins. Otherwise the layout is inflated without
        // attaching it to container, and the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.change_dice_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing these fields keeps the old view tree from being reachable once it is destroyed.
        // They are set again on the next onViewChanged.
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
        // Registers with whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after the parent's onViewCreated, which leads to onViewChanged binding the
        // fields from contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The returned builder produces this subclass, which holds the binding logic.
     */
    public static ChangeDiceDialogParent_.FragmentBuilder_ builder() {
        return new ChangeDiceDialogParent_.FragmentBuilder_();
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
        // Each lookup is cast explicitly. A null result passes the cast and leaves the field null.
        diamondsBottomBarLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.diamondsBottomBarLayout));
        coinsBottomBarLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.coinsBottomBarLayout));
        diamondsBottomBarTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.diamondsBottomBarTextView));
        coinsBottomBarTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.coinsBottomBarTextView));
        diamondsBottomBarImageView = ((ImageView) hasViews.internalFindViewById(R.id.diamondsBottomBarImageView));
        coinsBottomBarImageView = ((ImageView) hasViews.internalFindViewById(R.id.coinsBottomBarImageView));
        currentDiceImageView = ((DieImageView) hasViews.internalFindViewById(R.id.currentDiceImageView));
        bottomDiamondsText = ((CustomTextView) hasViews.internalFindViewById(R.id.bottomDiamondsText));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        // The back button is needed only for its listener, so it stays a local.
        View view_changeDiceBackButton = hasViews.internalFindViewById(R.id.changeDiceBackButton);
        if (view_changeDiceBackButton!= null) {
            view_changeDiceBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChangeDiceDialogParent_.this.changeDiceBackButton();
                }
            });
        }
        if (diamondsBottomBarLayout!= null) {
            // The touch handler receives every MotionEvent and returns true, so the layout
            // consumes the whole gesture (down, move, up) and no other handler on it gets the
            // events.
            diamondsBottomBarLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ChangeDiceDialogParent_.this.diamondsBottomBarLayout(event);
                    return true;
                }
            });
        }
        if (coinsBottomBarLayout!= null) {
            coinsBottomBarLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ChangeDiceDialogParent_.this.coinsBottomBarLayout(event);
                    return true;
                }
            });
        }
        afterViews();
    }

    @Override
    public void notLogged() {
        // Posted with a delay of 0L, so the parent's notLogged runs on the UI thread on a later
        // message-loop turn, not inside this call.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChangeDiceDialogParent_.super.notLogged();
            }
        }, 0L);
    }

    @Override
    public void notEnoughDiamondsDialog(final int price) {
        // price is final so the Runnable can capture it for the deferred parent call.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChangeDiceDialogParent_.super.notEnoughDiamondsDialog(price);
            }
        }, 0L);
    }

    @Override
    public void notEnoughCoinsDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChangeDiceDialogParent_.super.notEnoughCoinsDialog();
            }
        }, 0L);
    }

    @Override
    void showConfirmationDialog(final ChangeDiceConfirmationDialog newFragment) {
        // Delayed by 600L ms, so the confirmation fragment is shown about 0.6 s after the request.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChangeDiceDialogParent_.super.showConfirmationDialog(newFragment);
            }
        }, 600L);
    }

    @Override
    public void moneyRefresh() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChangeDiceDialogParent_.super.moneyRefresh();
            }
        }, 0L);
    }

    @Override
    public void afterBuy() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChangeDiceDialogParent_.super.afterBuy();
            }
        }, 0L);
    }

    @Override
    public void updateRecycler() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChangeDiceDialogParent_.super.updateRecycler();
            }
        }, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ChangeDiceDialogParent_.FragmentBuilder_, ChangeDiceDialogParent>
    {


        @Override
        public ChangeDiceDialogParent build() {
            // Creates this subclass and attaches the builder's arguments Bundle.
            ChangeDiceDialogParent_ fragment_ = new ChangeDiceDialogParent_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
