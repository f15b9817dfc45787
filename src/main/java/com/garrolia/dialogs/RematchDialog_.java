/*
 * Wires the layout into RematchDialog. It inflates rematch_dialog_layout when the base returns no
 * view, binds each view field by id once the view exists, attaches the click handlers and then
 * calls afterViews. During onCreate it installs its own notifier so that this instance receives
 * the view-changed call, and onDestroyView clears every view field again. Four methods are
 * overridden to run on the UI thread, two of them after a delay, and a builder creates the
 * fragment with its arguments.
 */
package com.garrolia.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RematchDialog_
    extends RematchDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The own notifier is swapped in only around init_ and the base onCreate, so the
        // registration in init_ attaches this instance to it; the previous notifier is then
        // restored.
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
    public <T
        extends View >T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups made then leave the
        // fields null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated without attaching to the container, because the dialog adds the view
            // itself.
            contentView_ = inflater.inflate(R.layout.rematch_dialog_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the fields makes the null checks in showWaitingForReplyDelayed and
        // hideWaitingForReply skip delayed calls that arrive after the view is gone.
        contentView_ = null;
        diamondsBottomBarTextView = null;
        coinsBottomBarTextView = null;
        feeDiamondsTextView = null;
        diamondsToWinTextView = null;
        yesButton = null;
        rematchTextView1 = null;
        rematchTextView2 = null;
        moreOptions = null;
        rematchWaitingForReplay = null;
        entryFeeText = null;
        semiRounded = null;
        extraCoins = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Loaded once per create and reused each time the yes button turns into a buy button.
        badge_animation = AnimationUtils.loadAnimation(getActivity(), R.anim.badge_animation);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on this instance, which binds the fields against the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static RematchDialog_ .FragmentBuilder_ builder() {
        return new RematchDialog_ .FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T
        extends Object >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T
        extends Object >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        diamondsBottomBarTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.diamondsBottomBarTextView));
        coinsBottomBarTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.coinsBottomBarTextView));
        feeDiamondsTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.feeDiamondsTextView));
        diamondsToWinTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.diamondsToWinTextView));
        yesButton = ((CustomButton) hasViews.internalFindViewById(R.id.yesButton));
        rematchTextView1 = ((CustomTextView) hasViews.internalFindViewById(R.id.rematchTextView1));
        rematchTextView2 = ((CustomTextView) hasViews.internalFindViewById(R.id.rematchTextView2));
        moreOptions = ((CustomTextView) hasViews.internalFindViewById(R.id.moreOptions));
        rematchWaitingForReplay = ((FrameLayout) hasViews.internalFindViewById(R.id.rematchWaitingForReplay));
        entryFeeText = ((CustomTextView) hasViews.internalFindViewById(R.id.entryFeeText));
        semiRounded = ((RelativeLayout) hasViews.internalFindViewById(R.id.semiRounded));
        extraCoins = ((CustomTextView) hasViews.internalFindViewById(R.id.extraCoins));
        // The back button has no field of its own; it only gets a click handler.
        View view_rematchDialogBack = hasViews.internalFindViewById(R.id.rematchDialogBackButton);

        if (moreOptions!= null) {
            moreOptions.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    moreOptions();
                }

            }
            );
        }
        if (yesButton!= null) {
            yesButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    yesButton();
                }

            }
            );
        }
        if(view_rematchDialogBack != null)
            view_rematchDialogBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    rematchDialogBackButton();
                }

            }
            );
        // Called last, because it writes into the fields bound above.
        afterViews();
    }

    @Override
    void delayedDismiss() {
        // Defers the dismiss by 500 ms; the base method rechecks that the fragment is still added
        // when it finally runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RematchDialog_.super.delayedDismiss();
            }

        }
        , 500);
    }

    @Override
    void showWaitingForReplyDelayed() {
        // The 1000 ms delay lets hideWaitingForReply, posted with no delay, clear the flag first,
        // so a reply within about a second never shows the overlay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RematchDialog_.super.showWaitingForReplyDelayed();
            }

        }
        , 1000);
    }

    @Override
    void hideWaitingForReply() {
        // Posted with no delay so that server callbacks can hide the overlay through the UI
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RematchDialog_.super.hideWaitingForReply();
            }

        }
        , 0);
    }

    @Override
    void setText(final TextView textView, final String text) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RematchDialog_.super.setText(textView, text);
            }

        }
        , 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<RematchDialog_ .FragmentBuilder_, RematchDialog>
    {


        @Override
        public RematchDialog build() {
            // Arguments collected by the builder become the fragment's arguments, which onCreate
            // reads for the table and both ids.
            RematchDialog_ fragment_ = new RematchDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
