/*
 * Wraps the ChangeDiceDialogOld fragment so that its view fields, listeners and UI-thread calls
 * are set up for it. onCreate registers the fragment as a listener on its own notifier.
 * onCreateView keeps super's view or inflates change_dice_layout_old. onViewCreated then fires the
 * notifier, which calls onViewChanged: it looks up every view by id into super's fields, attaches
 * the back-button click listener and the two touch listeners, and finally calls afterViews.
 * onDestroyView nulls all those fields again. afterViews, clearItemPrice and
 * showConfirmationDialog are rerouted through UiThreadExecutor, and FragmentBuilder_ creates
 * instances of this class with arguments.
 */
package com.garrolia.dialogs.changedice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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

public final class ChangeDiceDialogOld_
    extends com.garrolia.dialogs.changedice.ChangeDiceDialogOld
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds this fragment as its only registered listener, added in init_. notifyViewChanged is
     * called once per onViewCreated, so the views are looked up again each time the view is
     * recreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by their class. Putting a bean for a class that already has one replaces it.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Root of the fragment's view. It is null before onCreateView and after onDestroyView, and
     * internalFindViewById returns null in those periods.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps the process-wide current notifier for this instance's one, so the registration in
        // init_ lands here. The swap lasts through super.onCreate, so any listener registered
        // there also joins this notifier. Restoring the previous notifier afterwards keeps later
        // registrations elsewhere from landing on this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from super takes precedence. Only when super returns null is the layout
        // inflated, with attachToRoot false because the fragment machinery attaches the returned
        // view itself.
        View result = super.onCreateView(inflater, container, savedInstanceState);
        if (result!= null) {
            this.contentView_ = result;
            return result;
        }
        this.contentView_ = inflater.inflate(R.layout.change_dice_layout_old, container, false);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // After super has torn down, every view reference is dropped so that the old hierarchy is
        // not held by the fragment. The fields stay null until the next onViewChanged, so code in
        // super that touches them in between would throw NullPointerException.
        super.onDestroyView();
        contentView_ = null;
        super.currentDiceImageView = null;
        super.moreDiamondsText = null;
        super.moreDiamondsRL = null;
        super.moreCoinsRL = null;
        super.classic1 = null;
        super.classic2 = null;
        super.classic3 = null;
        super.classic4 = null;
        super.classic5 = null;
        super.classic6 = null;
        super.classic7 = null;
        super.classic8 = null;
        super.animals1 = null;
        super.animals2 = null;
        super.animals3 = null;
        super.animals4 = null;
        super.animals5 = null;
        super.animals6 = null;
        super.animals7 = null;
        super.animals8 = null;
        super.stylish1 = null;
        super.stylish2 = null;
        super.stylish3 = null;
        super.stylish4 = null;
        super.stylish5 = null;
        super.stylish6 = null;
        super.stylish7 = null;
        super.stylish8 = null;
        super.elite1 = null;
        super.elite2 = null;
        super.elite3 = null;
        super.elite4 = null;
        super.elite5 = null;
        super.elite6 = null;
        super.elite7 = null;
        super.elite8 = null;
        super.tribute1 = null;
        super.tribute2 = null;
        super.tribute3 = null;
        super.tribute4 = null;
        super.tribute5 = null;
        super.tribute6 = null;
        super.tribute7 = null;
        super.tribute8 = null;
        super.furry1 = null;
        super.furry2 = null;
        super.furry3 = null;
        super.furry4 = null;
        super.classicDiceOwned = null;
        super.animalsDiceOwned = null;
        super.stylishDiceOwned = null;
        super.eliteDiceOwned = null;
        super.tributeDiceOwned = null;
        super.furryDiceOwned = null;
        super.modernDiceOwned = null;
        super.shinyDiceOwned = null;
        super.animated1 = null;
        super.animated2 = null;
        super.animated3 = null;
        super.animated4 = null;
        super.animated5 = null;
        super.animated6 = null;
        super.animated7 = null;
        super.animated8 = null;
        super.modern1 = null;
        super.modern2 = null;
        super.modern3 = null;
        super.modern4 = null;
        super.modern5 = null;
        super.modern6 = null;
        super.modern7 = null;
        super.modern8 = null;
        super.coinsBottomBarTextView = null;
        super.coinsBottomBarImageView = null;
        super.moreDiamondsImageView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier is current at the time of the call. It relies on
        // onCreate having swapped in onViewChangedNotifier_ first.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Super runs first, so the view lookups and afterViews that the notification triggers come
        // after super's own onViewCreated work.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Typical use is builder().build(), optionally with arguments set on the builder in between.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings({
        "unchecked"
    })
    public<T >T getBean(Class<T> clazz) {
        // Returns null when no bean was put for clazz. The cast is unchecked.
        return ((T) beans_.get(clazz));
    }

    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the id is absent from the layout, and the explicit cast
        // throws ClassCastException if the view there has another type.
        currentDiceImageView = ((DieImageView) hasViews.internalFindViewById(R.id.currentDiceImageView));
        moreDiamondsText = ((CustomTextView) hasViews.internalFindViewById(R.id.moreDiamondsText));
        moreDiamondsRL = ((RelativeLayout) hasViews.internalFindViewById(R.id.moreDiamondsRL));
        moreCoinsRL = ((RelativeLayout) hasViews.internalFindViewById(R.id.moreCoinsRL));
        classic1 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.classic1));
        classic2 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.classic2));
        classic3 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.classic3));
        classic4 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.classic4));
        classic5 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.classic5));
        classic6 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.classic6));
        classic7 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.classic7));
        classic8 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.classic8));
        animals1 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.animals1));
        animals2 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.animals2));
        animals3 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.animals3));
        animals4 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.animals4));
        animals5 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.animals5));
        animals6 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.animals6));
        animals7 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.animals7));
        animals8 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.animals8));
        stylish1 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.stylish1));
        stylish2 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.stylish2));
        stylish3 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.stylish3));
        stylish4 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.stylish4));
        stylish5 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.stylish5));
        stylish6 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.stylish6));
        stylish7 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.stylish7));
        stylish8 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.stylish8));
        elite1 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.elite1));
        elite2 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.elite2));
        elite3 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.elite3));
        elite4 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.elite4));
        elite5 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.elite5));
        elite6 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.elite6));
        elite7 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.elite7));
        elite8 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.elite8));
        tribute1 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.tribute1));
        tribute2 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.tribute2));
        tribute3 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.tribute3));
        tribute4 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.tribute4));
        tribute5 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.tribute5));
        tribute6 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.tribute6));
        tribute7 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.tribute7));
        tribute8 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.tribute8));
        furry1 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.furry1));
        furry2 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.furry2));
        furry3 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.furry3));
        furry4 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.furry4));
        classicDiceOwned = ((CustomTextView) hasViews.internalFindViewById(R.id.classicDiceOwned));
        animalsDiceOwned = ((CustomTextView) hasViews.internalFindViewById(R.id.animalsDiceOwned));
        stylishDiceOwned = ((CustomTextView) hasViews.internalFindViewById(R.id.stylishDiceOwned));
        eliteDiceOwned = ((CustomTextView) hasViews.internalFindViewById(R.id.eliteDiceOwned));
        tributeDiceOwned = ((CustomTextView) hasViews.internalFindViewById(R.id.tributeDiceOwned));
        furryDiceOwned = ((CustomTextView) hasViews.internalFindViewById(R.id.furryDiceOwned));
        modernDiceOwned = ((CustomTextView) hasViews.internalFindViewById(R.id.modernDiceOwned));
        shinyDiceOwned = ((CustomTextView) hasViews.internalFindViewById(R.id.shinyDiceOwned));
        animated1 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.animated1));
        animated2 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.animated2));
        animated3 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.animated3));
        animated4 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.animated4));
        animated5 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.animated5));
        animated6 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.animated6));
        animated7 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.animated7));
        animated8 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.animated8));
        modern1 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.modern1));
        modern2 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.modern2));
        modern3 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.modern3));
        modern4 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.modern4));
        modern5 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.modern5));
        modern6 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.modern6));
        modern7 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.modern7));
        modern8 = ((ChangeDiceItemOld) hasViews.internalFindViewById(R.id.modern8));
        coinsBottomBarTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.coinsBottomBarTextView));
        coinsBottomBarImageView = ((ImageView) hasViews.internalFindViewById(R.id.coinsBottomBarImageView));
        moreDiamondsImageView = ((ImageView) hasViews.internalFindViewById(R.id.moreDiamondsImageView));
        // The back button is not kept in a field. It only gets a listener that forwards each click
        // to changeDiceBackButton().
        View view_changeDiceBackButton = hasViews.internalFindViewById(R.id.changeDiceBackButton);
        if (view_changeDiceBackButton!= null) {
            view_changeDiceBackButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChangeDiceDialogOld_.this.changeDiceBackButton();
                }

            }
            );
        }
        // The touch listeners are attached only when the lookup found the view, because a missing
        // id leaves the field null.
        if (moreDiamondsRL!= null) {
            moreDiamondsRL.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(android.view.View viewParam, android.view.MotionEvent motionEventParam) {
                    ChangeDiceDialogOld_.this.moreDiamondsRL(motionEventParam);
                    // Returning true consumes every touch event. moreDiamondsRL(MotionEvent)
                    // therefore receives the whole gesture (down, moves, up), and the layout's own
                    // touch handling never sees it.
                    return true;
                }

            }
            );
        }
        if (moreCoinsRL!= null) {
            moreCoinsRL.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(android.view.View viewParam, android.view.MotionEvent motionEventParam) {
                    ChangeDiceDialogOld_.this.moreCoinsRL(motionEventParam);
                    return true;
                }

            }
            );
        }
        // Called last, so super's afterViews finds every field and listener already in place.
        afterViews();
    }

    @Override
    void afterViews() {
        // Hands super.afterViews to UiThreadExecutor with delay 0, so the work runs on the UI
        // thread whichever thread calls this override.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChangeDiceDialogOld_.super.afterViews();
            }

        }, 0);
    }

    @Override
    void clearItemPrice() {
        // Same routing as afterViews: super.clearItemPrice is posted to the UI thread with no
        // delay, so callers on any thread may use it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChangeDiceDialogOld_.super.clearItemPrice();
            }

        }, 0);
    }

    @Override
    void showConfirmationDialog(final ChangeDiceConfirmationDialogOld dialog) {
        // The dialog parameter is final so the Runnable can capture it. Super's
        // showConfirmationDialog runs on the UI thread after a 600 ms delay rather than right
        // away.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChangeDiceDialogOld_.super.showConfirmationDialog(dialog);
            }

        }, 600);
    }

    /**
     * Builds instances of ChangeDiceDialogOld_ typed as the base class, so callers get the full
     * view wiring without naming this subclass.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ChangeDiceDialogOld >
    {


        @Override
        public ChangeDiceDialogOld build() {
            // Instantiating this subclass rather than the base is what makes the view lookups,
            // listeners and UI-thread routing take effect. The builder's accumulated args become
            // the fragment's arguments.
            ChangeDiceDialogOld_ fragment_ = new ChangeDiceDialogOld_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
