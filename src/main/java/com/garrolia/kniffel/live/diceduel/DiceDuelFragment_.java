/*
 * Wires the dice duel friend-mode screen on top of DiceDuelFragment by supplying a content view,
 * binding the base class's view fields and attaching click and touch handlers that call back into
 * the base class. During onCreate the instance registers itself with its own view-change notifier.
 * onViewCreated then fires that notifier, which runs onViewChanged to look up the views, set the
 * listeners and finally call afterViews. onDestroyView clears the same fields, so they are set
 * only between view creation and view destruction. setText and the diamond counter update are sent
 * to the UI thread before the base implementation runs.
 */
package com.garrolia.kniffel.live.diceduel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.invitefriends.DiceDuelFriendAvatar;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.MyImageButton;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DiceDuelFragment_
    extends DiceDuelFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during onCreate and is fired once per onViewCreated, so the
     * view fields get bound only after the layout exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean with one instance per class key; a second putBean for the same
     * class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this fragment's own one so that the registration in
        // init_ lands here. The previous one is restored after super.onCreate returns, so whatever
        // notifier was active before stays in effect.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T   extends View > T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no root view, so every lookup
        // yields null and onViewChanged then skips wiring those listeners.
        if (contentView_ == null) {
            return ((T) null);
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A null from the base class means it supplies no view of its own, so the friend-mode
        // layout is inflated instead; it is not attached to the container here, since the
        // fragment's view is added by the fragment machinery.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dice_duel_friend_mode_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root and every bound view lets the old view hierarchy be collected while
        // the fragment object itself lives on. onViewChanged rebinds all of these when a new view
        // is created.
        contentView_ = null;
        listViewParent = null;
        diceDuelList = null;
        diamondsBottomBarTextView = null;
        diamondsBottomBarLayout = null;
        coinsBottomBarLayout = null;
        coinsBottomBarTextView = null;
        diamondsBottomBarImageView = null;
        coinsBottomBarImageView = null;
        bottomLine = null;
        avatarTop = null;
        avatarLayout = null;
        imageView1 = null;
        headerShadow = null;
        diceDuelHelpButton = null;
        leaguesButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base class's own onViewCreated, so base code there still sees the view
        // fields unset; the notifier binds them right after.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DiceDuelFragment_ .FragmentBuilder_ builder() {
        return new DiceDuelFragment_ .FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the layout declares the id with a matching widget type; a mismatch
        // throws ClassCastException here, while an absent id only leaves the field null.
        listViewParent = ((LinearLayout) hasViews.internalFindViewById(R.id.listViewParent));
        diceDuelList = ((RecyclerView) hasViews.internalFindViewById(R.id.diceDuelList));
        diamondsBottomBarTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.diamondsBottomBarTextView));
        diamondsBottomBarLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.diamondsBottomBarLayout));
        coinsBottomBarLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.coinsBottomBarLayout));
        coinsBottomBarTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.coinsBottomBarTextView));
        diamondsBottomBarImageView = ((ImageView) hasViews.internalFindViewById(R.id.diamondsBottomBarImageView));
        coinsBottomBarImageView = ((ImageView) hasViews.internalFindViewById(R.id.coinsBottomBarImageView));
        bottomLine = hasViews.internalFindViewById(R.id.bottomLine);
        avatarTop = ((DiceDuelFriendAvatar) hasViews.internalFindViewById(R.id.avatarTop));
        avatarLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.avatarLayout));
        imageView1 = ((ImageView) hasViews.internalFindViewById(R.id.imageView1));
        headerShadow = ((ImageView) hasViews.internalFindViewById(R.id.headerShadow));
        diceDuelHelpButton = ((MyImageButton) hasViews.internalFindViewById(R.id.diceDuelHelpButton));
        leaguesButton = ((ImageButton) hasViews.internalFindViewById(R.id.leaguesButton));
        // The back button is wired below but never stored, so it needs no field and nothing to
        // clear in onDestroyView.
        View view_diceDuelModeBackButton = hasViews.internalFindViewById(R.id.diceDuelModeBackButton);
        if (diceDuelHelpButton!= null) {
            diceDuelHelpButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DiceDuelFragment_.this.diceDuelHelpButton();
                }

            }
            );
        }
        if (view_diceDuelModeBackButton!= null) {
            view_diceDuelModeBackButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DiceDuelFragment_.this.diceDuelModeBackButton();
                }

            }
            );
        }
        if (leaguesButton!= null) {
            // Returning true consumes every touch event, so the base handler receives the whole
            // down, move and up sequence and the view itself produces no click.
            leaguesButton.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    DiceDuelFragment_ .this.leaguesButton(motionEvent);
                    return true;
                }

            }
            );
        }
        if (diamondsBottomBarLayout!= null) {
            diamondsBottomBarLayout.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    DiceDuelFragment_ .this.diamondsBottomBarLayout(motionEvent);
                    return true;
                }

            }
            );
        }
        if (coinsBottomBarLayout!= null) {
            coinsBottomBarLayout.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    DiceDuelFragment_ .this.coinsBottomBarLayout(motionEvent);
                    return true;
                }

            }
            );
        }
        // Called last, so the base class's setup sees all views bound and all listeners in place.
        afterViews();
    }

    @Override
    void setText(final TextView view, final String text) {
        // The base implementation is posted to the UI thread with zero delay, so callers on
        // background threads can use it; the view may change only after this method has returned.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DiceDuelFragment_.super.setText(view, text);
            }

        }
        , 0L);
    }

    @Override
    public void updateDiamondsBottomBarText() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DiceDuelFragment_.super.updateDiamondsBottomBarText();
            }

        }
        , 0L);
    }

    /**
     * Builds this subclass rather than DiceDuelFragment itself, so the wiring above is present;
     * arguments gathered by the builder are passed on through setArguments.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<DiceDuelFragment_ .FragmentBuilder_, DiceDuelFragment>
    {


        @Override
        public DiceDuelFragment build() {
            DiceDuelFragment_ fragment_ = new DiceDuelFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
