/*
 * A fragment subclass of ChangeEmotesDialog that uses the parent's view or inflates
 * change_emoji_layout, binds the parent's view fields by id and wires click and touch listeners to
 * parent methods. During onCreate a private OnViewChangedNotifier is made current so that init_
 * registers this fragment with it. onViewCreated then fires that notifier, which calls
 * onViewChanged with this fragment as the HasViews source, so every lookup goes through
 * contentView_. onDestroyView drops the view and all bound fields, while updateRecycler and
 * onActivityResult are queued through UiThreadExecutor so the parent's logic runs on the main
 * thread.
 */
package com.garrolia.dialogs.changeemotes;

import android.content.Intent;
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

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChangeEmotesDialog_
    extends ChangeEmotesDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must surround init_ so that registration lands on this fragment's own notifier.
        // Restoring the previous notifier afterward leaves any outer notifier scope as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no view, so every lookup yields
        // null instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the parent wins. Only a null result falls back to the layout,
        // inflated with attachToRoot false because the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.change_emoji_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The fields are cleared after super, so the parent can still use them during its own
        // teardown. Nulling them releases the destroyed view hierarchy.
        super.onDestroyView();
        contentView_ = null;
        recyclerView = null;
        diamondsBottomBarLayout = null;
        coinsBottomBarLayout = null;
        diamondsBottomBarTextView = null;
        coinsBottomBarTextView = null;
        diamondsBottomBarImageView = null;
        coinsBottomBarImageView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This fires onViewChanged, which binds the fields and then calls afterViews, so the
        // fields are still unset while super.onViewCreated runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ChangeEmotesDialog_ .FragmentBuilder_ builder() {
        return new ChangeEmotesDialog_ .FragmentBuilder_();
    }

    @Override
    @SuppressWarnings({
        "unchecked"
    })
    public<T >T getBean(Class<T> clazz) {
        // Returns null for a class never stored through putBean. The cast is unchecked, so a
        // mismatched bean fails only where the caller uses it.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null, which is why the listener blocks
        // below check for null before wiring.
        recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        diamondsBottomBarLayout = hasViews.internalFindViewById(R.id.diamondsBottomBarLayout);
        coinsBottomBarLayout = hasViews.internalFindViewById(R.id.coinsBottomBarLayout);
        diamondsBottomBarTextView = hasViews.internalFindViewById(R.id.diamondsBottomBarTextView);
        coinsBottomBarTextView = hasViews.internalFindViewById(R.id.coinsBottomBarTextView);
        diamondsBottomBarImageView = hasViews.internalFindViewById(R.id.diamondsBottomBarImageView);
        coinsBottomBarImageView = hasViews.internalFindViewById(R.id.coinsBottomBarImageView);
        {
            View view = hasViews.internalFindViewById(R.id.changeEmotesBackButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        changeEmotesBackButton();
                    }

                }
                );
            }
        }
        {
            if (diamondsBottomBarLayout!= null) {
                // Returning true consumes every event, so this layout keeps receiving the rest of
                // the gesture after ACTION_DOWN. The parent method gets each raw MotionEvent and
                // must read its action itself.
                diamondsBottomBarLayout.setOnTouchListener(new View.OnTouchListener() {


                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        diamondsBottomBarLayout(motionEvent);
                        return true;
                    }

                }
                );
            }
        }
        {
            if (coinsBottomBarLayout!= null) {
                coinsBottomBarLayout.setOnTouchListener(new View.OnTouchListener() {


                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        coinsBottomBarLayout(motionEvent);
                        return true;
                    }

                }
                );
            }
        }
        // Runs only once all fields are bound and listeners are set, so afterViews can rely on
        // them.
        afterViews();
    }

    @Override
    public void updateRecycler() {
        // The parent call is queued to the main thread with no delay rather than run inline, so
        // callers on any thread reach it on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChangeEmotesDialog_ .super.updateRecycler();
            }

        }
        , 0);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The parameters are final so the Runnable can capture them. Result handling is therefore
        // deferred to a queued main-thread task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChangeEmotesDialog_ .super.onActivityResult(requestCode, resultCode, data);
            }

        }
        , 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ChangeEmotesDialog_ .FragmentBuilder_, ChangeEmotesDialog>
    {


        @Override
        public ChangeEmotesDialog build() {
            // Always builds this subclass so the binding above takes effect. The builder's args
            // become the fragment arguments, which the framework keeps when it recreates the
            // fragment.
            ChangeEmotesDialog_ fragment_ = new ChangeEmotesDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
