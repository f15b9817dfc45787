/*
 * Concrete subclass of the level dialog that supplies the view lookup and click wiring the
 * annotated class relies on; callers create it through builder(). During onCreate this instance's
 * OnViewChangedNotifier is current, and init_ registers the dialog with it. onCreateView supplies
 * the content view, inflating the layout when the superclass gives none, and onViewCreated fires
 * the notifier. onViewChanged then binds levelRecyclerView, attaches the back button handler and
 * finally calls afterViews, which builds the list.
 */
package com.garrolia.kniffel.live.clubs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.kniffel.live.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubLevelChangeDialog_
    extends ClubLevelChangeDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{


    /**
     * Collects the listeners registered during onCreate and notifies them once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds beans stored with putBean, keyed by class; nothing is stored here by this class
     * itself.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate, so this instance's notifier is
        // current only for the span of this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Lookups made with no content view, before creation or after destruction, return null
        // instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // When the superclass supplies no view, the annotated layout is inflated without attaching
        // it, since the fragment framework adds it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.club_level_requirement_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing the view references lets the destroyed hierarchy be released; the next
        // onViewCreated binds fresh ones.
        levelRecyclerView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Only listener registration is needed; this dialog creates its adapter in afterViews
        // instead of injecting one.
        OnViewChangedNotifier.registerOnViewChangedListener(this);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each new view triggers onViewChanged, so binding and afterViews repeat per view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ClubLevelChangeDialog_.FragmentBuilder_ builder() {
        return new ClubLevelChangeDialog_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> clazz) {
        // An unknown class yields null.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The cast throws ClassCastException if this id does not name a RecyclerView.
        levelRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.levelRecyclerView));
        View view_clubLevelBackButton = hasViews.internalFindViewById(R.id.clubLevelBackButton);
        // A layout without the back button still binds; the button is simply not wired.
        if (view_clubLevelBackButton!= null) {
            view_clubLevelBackButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClubLevelChangeDialog_.this.clubLevelBackButton();
                }

            }
            );
        }
        // afterViews runs only after the fields above are set, so it can use levelRecyclerView.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ClubLevelChangeDialog_.FragmentBuilder_, ClubLevelChangeDialog>
    {
        @Override
        public ClubLevelChangeDialog build() {
            ClubLevelChangeDialog_ fragment_ = new ClubLevelChangeDialog_();
            // args carries whatever the builder's setters put in; it becomes the fragment's
            // arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
