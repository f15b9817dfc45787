/*
 * Extends RateUsDialogFragment with view creation and binding. onCreate briefly installs its own
 * OnViewChangedNotifier, so init_ can register this fragment as its listener. onCreateView takes
 * the superclass view or inflates rate_us_layout. onViewCreated then fires the notifier, which
 * calls onViewChanged to assign the four view fields, attach the click and touch handlers and
 * finally call afterViews. onDestroyView clears those fields again, and builder() creates
 * instances with the builder's arguments.
 */
package com.garrolia.kniffel.live.rateus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@Deprecated
public final class RateUsDialogFragment_
    extends RateUsDialogFragment
    implements HasViews, OnViewChangedListener, BeanHolder
{

    /**
     * Listeners registered while this is the installed notifier are the ones called by
     * notifyViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Null before onCreateView and after onDestroyView; internalFindViewById then yields null.
     */
    private View contentView_;
    /**
     * One bean per class key; putBean with an existing key replaces the old bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ must run while this notifier is installed, so its registration lands here; the
        // previous notifier is restored once onCreate finishes.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public<T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view is used when there is one; otherwise the layout is inflated
        // unattached, since the dialog adds it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.rate_us_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and all bound fields keeps the fragment from holding the destroyed
        // views until a new view is created.
        contentView_ = null;
        sendFeedbackLine = null;
        sendFeedback = null;
        sendFeedbackLayout = null;
        googlePlayBanner = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on this fragment, the listener registered in init_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public<T extends Object> T getBean(Class<T> beanClazz) {
        return ((T) beans_.get(beanClazz));
    }

    public<T extends Object> void putBean(Class<T> beanClazz, T bean) {
        beans_.put(beanClazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Kept as a plain View, so no cast is needed.
        sendFeedbackLine = hasViews.internalFindViewById(R.id.sendFeedbackLine);
        sendFeedback = ((CustomTextView) hasViews.internalFindViewById(R.id.sendFeedback));
        sendFeedbackLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.sendFeedbackLayout));
        googlePlayBanner = ((ImageView) hasViews.internalFindViewById(R.id.googlePlayBanner));
        // These three views only need listeners, so they stay local instead of being stored in
        // fields.
        View rateUsButton = hasViews.internalFindViewById(R.id.rateUsButton);
        View rateUsStars = hasViews.internalFindViewById(R.id.rateUsStars);
        View rateUsBackButton = hasViews.internalFindViewById(R.id.rateUsBackButton);
        // The button, the banner and the stars all lead to the same rateUsButton action.
        if (rateUsButton!= null) {
            rateUsButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RateUsDialogFragment_.this.rateUsButton();
                }

            });
        }
        if (googlePlayBanner!= null) {
            googlePlayBanner.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RateUsDialogFragment_.this.rateUsButton();
                }

            });
        }
        if (rateUsStars!= null) {
            rateUsStars.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RateUsDialogFragment_.this.rateUsButton();
                }

            });
        }
        if (sendFeedbackLayout!= null) {
            // The row gets both a click handler and a touch handler.
            sendFeedbackLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RateUsDialogFragment_.this.sendFeedbackLayout();
                }

            });
            // Every touch event goes to the MotionEvent overload, which does the highlighting and
            // sends on release; returning true consumes each event, so the row keeps receiving the
            // rest of the gesture.
            sendFeedbackLayout.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    RateUsDialogFragment_.this.sendFeedbackLayout(motionEvent);
                    return true;
                }

            });
        }
        if (rateUsBackButton!= null) {
            // Back goes through rateUsBackButton, which cancels the dialog.
            rateUsBackButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RateUsDialogFragment_.this.rateUsBackButton();
                }

            });
        }
        // Called only after every field above is assigned, so afterViews can use googlePlayBanner.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<RateUsDialogFragment_.FragmentBuilder_, RateUsDialogFragment>
    {


        @Override
        public RateUsDialogFragment build() {
            RateUsDialogFragment_ fragment_ = new RateUsDialogFragment_();
            // The fragment receives the Bundle gathered in the builder's args.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
