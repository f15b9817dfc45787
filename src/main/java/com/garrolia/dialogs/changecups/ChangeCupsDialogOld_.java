/*
 * Adds lifecycle wiring to the cup-selection dialog fragment: it inflates its layout, binds the
 * cup item views, owned-count labels and coin and diamond widgets, and attaches the back-button
 * click handler and two touch handlers. onCreate registers this object with its own view-change
 * notifier. onViewCreated then fires that notifier, and onViewChanged looks up every field through
 * internalFindViewById against the root saved in contentView_. afterViews and clearItemPrice are
 * overridden so that the parent's versions run through UiThreadExecutor on the main thread, and
 * FragmentBuilder_ creates instances with arguments.
 */
package com.garrolia.dialogs.changecups;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CupImageView;
import com.garrolia.kniffel.live.layout.CustomTextView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChangeCupsDialogOld_
    extends ChangeCupsDialogOld
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Listeners for this fragment's views; the only registration happens in init_, and the
     * notifier fires from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Backing store for BeanHolder; each class key holds at most one bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    /**
     * Set in onCreateView and cleared in onDestroyView; while it is null every lookup through
     * internalFindViewById yields null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is held statically by AndroidAnnotations, so this fragment's own one is
        // made current just long enough for init_ to register into it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Puts back whatever notifier was current before, so nesting this inside another
        // component's setup does not redirect that component's registrations.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // A lookup made while no view exists returns null rather than throwing, so onViewChanged's
        // null checks cover that case.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the parent already supplies a view it is used as is; the bundled layout is inflated
        // only when it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated with attachToRoot false because the fragment manager attaches the returned
            // view to the container.
            contentView_ = inflater.inflate(R.layout.change_cups_layout_old, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the parent's teardown so the parent can still use the views; afterwards the
        // root and every bound view, including all cup items, are released so the old view tree
        // can be reclaimed while the fragment persists.
        contentView_ = null;
        this.currentCupsImageView = null;
        this.moreDiamondsText = null;
        this.moreDiamondsRL = null;
        this.classic1 = null;
        this.classic2 = null;
        this.classic3 = null;
        this.classic4 = null;
        this.dual1 = null;
        this.dual2 = null;
        this.dual3 = null;
        this.dual4 = null;
        this.dual5 = null;
        this.dual6 = null;
        this.dual7 = null;
        this.dual8 = null;
        this.stylish1 = null;
        this.stylish2 = null;
        this.stylish3 = null;
        this.stylish4 = null;
        this.stylish5 = null;
        this.stylish6 = null;
        this.stylish7 = null;
        this.stylish8 = null;
        this.stylish9 = null;
        this.stylish10 = null;
        this.stylish11 = null;
        this.stylish12 = null;
        this.amazing1 = null;
        this.amazing2 = null;
        this.amazing3 = null;
        this.amazing4 = null;
        this.amazing5 = null;
        this.amazing6 = null;
        this.amazing7 = null;
        this.amazing8 = null;
        this.vegas1 = null;
        this.vegas2 = null;
        this.vegas3 = null;
        this.vegas4 = null;
        this.animals1 = null;
        this.animals2 = null;
        this.animals3 = null;
        this.animals4 = null;
        this.animals5 = null;
        this.animals6 = null;
        this.animals7 = null;
        this.animals8 = null;
        this.animated1 = null;
        this.animated2 = null;
        this.animated3 = null;
        this.animated4 = null;
        this.classicCupsOwned = null;
        this.dualCupsOwned = null;
        this.stylishCupsOwned = null;
        this.amazingCupsOwned = null;
        this.vegasCupsOwned = null;
        this.animalsCupsOwned = null;
        this.cuteCupsOwned = null;
        this.moreCoinsRL = null;
        this.coinsBottomBarTextView = null;
        this.coinsBottomBarImageView = null;
        this.moreDiamondsImageView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers into the notifier made current by onCreate, which is what makes onViewCreated
        // reach onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged only after the parent's onViewCreated has returned.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Returns a new builder on each call; set arguments on it before build().
     */
    public static ChangeCupsDialogOld_.FragmentBuilder_ builder() {
        return new ChangeCupsDialogOld_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public<T >
    T getBean(Class<T> clazz) {
        // Yields null when no bean was stored for the class; the unchecked cast defers any type
        // mismatch to the caller.
        return ((T) beans_.get(clazz));
    }

    public<T >
    void putBean(Class<T> clazz, T bean) {
        // Overwrites any bean already stored under the same class.
        beans_.put(clazz, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        currentCupsImageView = ((CupImageView) hasViews.internalFindViewById(R.id.currentCupsImageView));
        moreDiamondsText = ((CustomTextView) hasViews.internalFindViewById(R.id.moreDiamondsText));
        moreDiamondsRL = ((RelativeLayout) hasViews.internalFindViewById(R.id.moreDiamondsRL));
        // Every cup slot in each category is cast to ChangeCupsItemOld, so the layout must use
        // that view type for these ids or the cast throws ClassCastException.
        classic1 = ((ChangeCupsItemOld) hasViews.internalFindViewById(R.id.classic1));
        classic2 = ((ChangeCupsItemOld) hasViews.internalFindViewById(R.id.classic2));
        classic3 = ((ChangeCupsItemOld) hasViews.internalFindViewById(R.id.classic3));
        classic4 = ((ChangeCupsItemOld) hasViews.internalFindViewById(R.id.classic4));
        dual1 = ((ChangeCupsItemOld) hasViews.internalFindViewById(R.id.dual1));
        dual2 = ((ChangeCupsItemOld) hasViews.internalFindViewById(R.id.dual2));
        dual3 = ((ChangeCupsItemOld) hasViews.internalFindViewById(R.id.dual3));
        dual4 = ((ChangeCupsItemOld) hasViews.internalFindViewById(R.id.dual4));
        dual5 = ((ChangeCupsItemOld) hasViews.internalFindViewById(R.id.dual5));
        dual6 = ((ChangeCupsItemOld) hasViews.internalFindViewById(R.id.dual6));
        dual7 = ((ChangeCupsItemOld) hasViews.internalFindViewById(R.id.dual7));
        dual8 = ((ChangeCupsItemOld) hasViews.internalFindViewById(R.id.dual8));
        stylish1 = ((ChangeCupsItemOld) hasViews.internalFindViewById(R.id.stylish1));
        stylish2 = ((ChangeCupsItemOld) hasViews.internalFindViewById(R.id.stylish2));
        stylish3 = ((ChangeCupsItemOld) hasViews.internalFindViewById(R.id.stylish3));
        stylish4 = ((ChangeCupsItemOld) hasViews.internalFindViewById(R.id.stylish4));
        stylish5 = ((ChangeCupsItemOld) hasViews.internalFindViewById(R.id.stylish5));
        stylish6 = ((ChangeCupsItemOld) hasViews.internalFindViewById(R.id.stylish6));
        stylish7 = ((ChangeCupsItemOld) hasViews.internalFindViewById(R.id.stylish7));
        stylish8 = ((ChangeCupsItemOld) hasViews.internalFindViewById(R.id.stylish8));
        stylish9 = ((ChangeCupsItemOld) hasViews.internalFindViewById(R.id.stylish9));
        stylish10 = ((ChangeCupsItemOld) hasViews.internalFindViewById(R.id.stylish10));
        stylish11 = ((ChangeCupsItemOld) hasViews.internalFindViewById(R.id.stylish11));
        stylish12 = ((ChangeCupsItemOld) hasViews.internalFindViewById(R.id.stylish12));
        amazing1 = ((ChangeCupsItemOld) hasViews.internalFindViewById(R.id.amazing1));
        amazing2 = ((ChangeCupsItemOld) hasViews.internalFindViewById(R.id.amazing2));
        amazing3 = ((ChangeCupsItemOld) hasViews.internalFindViewById(R.id.amazing3));
        amazing4 = ((ChangeCupsItemOld) hasViews.internalFindViewById(R.id.amazing4));
        amazing5 = ((ChangeCupsItemOld) hasViews.internalFindViewById(R.id.amazing5));
        amazing6 = ((ChangeCupsItemOld) hasViews.internalFindViewById(R.id.amazing6));
        amazing7 = ((ChangeCupsItemOld) hasViews.internalFindViewById(R.id.amazing7));
        amazing8 = ((ChangeCupsItemOld) hasViews.internalFindViewById(R.id.amazing8));
        vegas1 = ((ChangeCupsItemOld) hasViews.internalFindViewById(R.id.vegas1));
        vegas2 = ((ChangeCupsItemOld) hasViews.internalFindViewById(R.id.vegas2));
        vegas3 = ((ChangeCupsItemOld) hasViews.internalFindViewById(R.id.vegas3));
        vegas4 = ((ChangeCupsItemOld) hasViews.internalFindViewById(R.id.vegas4));
        animals1 = ((ChangeCupsItemOld) hasViews.internalFindViewById(R.id.animals1));
        animals2 = ((ChangeCupsItemOld) hasViews.internalFindViewById(R.id.animals2));
        animals3 = ((ChangeCupsItemOld) hasViews.internalFindViewById(R.id.animals3));
        animals4 = ((ChangeCupsItemOld) hasViews.internalFindViewById(R.id.animals4));
        animals5 = ((ChangeCupsItemOld) hasViews.internalFindViewById(R.id.animals5));
        animals6 = ((ChangeCupsItemOld) hasViews.internalFindViewById(R.id.animals6));
        animals7 = ((ChangeCupsItemOld) hasViews.internalFindViewById(R.id.animals7));
        animals8 = ((ChangeCupsItemOld) hasViews.internalFindViewById(R.id.animals8));
        animated1 = ((ChangeCupsItemOld) hasViews.internalFindViewById(R.id.animated1));
        animated2 = ((ChangeCupsItemOld) hasViews.internalFindViewById(R.id.animated2));
        animated3 = ((ChangeCupsItemOld) hasViews.internalFindViewById(R.id.animated3));
        animated4 = ((ChangeCupsItemOld) hasViews.internalFindViewById(R.id.animated4));
        // Per-category owned-count labels; there are seven of them here, and the one for cute cups
        // has no matching item fields in this class.
        classicCupsOwned = ((CustomTextView) hasViews.internalFindViewById(R.id.classicCupsOwned));
        dualCupsOwned = ((CustomTextView) hasViews.internalFindViewById(R.id.dualCupsOwned));
        stylishCupsOwned = ((CustomTextView) hasViews.internalFindViewById(R.id.stylishCupsOwned));
        amazingCupsOwned = ((CustomTextView) hasViews.internalFindViewById(R.id.amazingCupsOwned));
        vegasCupsOwned = ((CustomTextView) hasViews.internalFindViewById(R.id.vegasCupsOwned));
        animalsCupsOwned = ((CustomTextView) hasViews.internalFindViewById(R.id.animalsCupsOwned));
        cuteCupsOwned = ((CustomTextView) hasViews.internalFindViewById(R.id.cuteCupsOwned));
        moreCoinsRL = ((RelativeLayout) hasViews.internalFindViewById(R.id.moreCoinsRL));
        coinsBottomBarTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.coinsBottomBarTextView));
        coinsBottomBarImageView = ((ImageView) hasViews.internalFindViewById(R.id.coinsBottomBarImageView));
        moreDiamondsImageView = ((ImageView) hasViews.internalFindViewById(R.id.moreDiamondsImageView));
        // Kept as a local View because only its click handler is needed, not a typed field.
        View view_changeCupsBackButton = hasViews.internalFindViewById(R.id.changeCupsBackButton);
        // Handlers are attached only to views that exist in the layout; a missing id silently
        // leaves that action unwired.
        if (view_changeCupsBackButton!= null) {
            view_changeCupsBackButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChangeCupsDialogOld_.this.changeCupsBackButton();
                }

            }
            );
        }
        if (moreDiamondsRL!= null) {
            moreDiamondsRL.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    ChangeCupsDialogOld_.this.moreDiamondsRL(motionEvent);
                    // Returning true consumes every touch event on this area, so nothing beneath
                    // it receives touches; the handler gets each MotionEvent and must tell down
                    // from up itself.
                    return true;
                }

            }
            );
        }
        if (moreCoinsRL!= null) {
            moreCoinsRL.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    ChangeCupsDialogOld_.this.moreCoinsRL(motionEvent);
                    return true;
                }

            }
            );
        }
        // Because afterViews is overridden below, this call is handed to UiThreadExecutor rather
        // than running the parent's afterViews directly.
        afterViews();
    }

    @Override
    void afterViews() {
        // Routes the parent's afterViews onto the main thread with zero delay, so it can be
        // invoked from any thread and still update views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChangeCupsDialogOld_.super.afterViews();
            }

        }
        , 0);
    }

    @Override
    void clearItemPrice() {
        // Same main-thread routing for the parent's clearItemPrice, so price views can be reset
        // from a background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChangeCupsDialogOld_.super.clearItemPrice();
            }

        }
        , 0);
    }

    /**
     * Builds the subclass so that the view binding and lifecycle hooks above apply, while callers
     * see the parent type.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ChangeCupsDialogOld_.FragmentBuilder_, ChangeCupsDialogOld>
    {


        @Override
        public ChangeCupsDialogOld build() {
            ChangeCupsDialogOld_ fragment_ = new ChangeCupsDialogOld_();
            // The args bundle filled through the builder becomes the fragment's arguments before
            // it is returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
