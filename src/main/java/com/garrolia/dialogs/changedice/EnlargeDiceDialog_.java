/*
 * Subclass of EnlargeDiceDialog that inflates enlarge_dice_layout, fills the parent's view fields
 * by id, wires the back button and the six dice to changeDiceConfirmationBackButton and
 * dieClicked, and then calls afterViews. The fragment lifecycle fixes the order: onCreate
 * registers this instance with its own OnViewChangedNotifier, and onCreateView inflates the
 * layout. onViewCreated then fires the notifier so onViewChanged binds the views, and
 * onDestroyView clears them. builder() creates it with arguments, which must hold the DICE pattern
 * read in the parent's onCreate.
 */
package com.garrolia.dialogs.changedice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.DieImageView;
import com.garrolia.kniffel.live.tutorial.Hipek;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EnlargeDiceDialog_
    extends EnlargeDiceDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered in init_ and is fired once per view creation in onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView; null before it and after onDestroyView, which makes every id
     * lookup return null.
     */
    private View contentView_;
    /**
     * Bean instances keyed by their class, used by getBean and putBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's notifier the current one and returns the old one,
        // so the registration in init_ goes to onViewChangedNotifier_. Restoring the old one
        // afterwards keeps registrations made elsewhere from being redirected here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups before the view exists or after it is destroyed give null, and onViewChanged
        // then skips wiring for those views.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the superclass supplies no view, the layout is inflated here without attaching it
        // to container, leaving that to the fragment manager.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.enlarge_dice_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the fields drops references to the destroyed view tree; the parent's global
        // layout listener checks changeDiceConfirmationImageView6 for null because of this.
        super.onDestroyView();
        contentView_ = null;
        hipek = null;
        changeDiceConfirmationImageView1 = null;
        changeDiceConfirmationImageView2 = null;
        changeDiceConfirmationImageView3 = null;
        changeDiceConfirmationImageView4 = null;
        changeDiceConfirmationImageView5 = null;
        changeDiceConfirmationImageView6 = null;
        changeDiceNotEnoughRL = null;
        changeDiceConfirmationBigRL = null;
        changeDiceConfirmationRL = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the layout uses these view types for these ids; an id absent from the
        // layout leaves its field null.
        hipek = ((Hipek) hasViews.internalFindViewById(R.id.hipek));
        changeDiceConfirmationImageView1 = ((DieImageView) hasViews.internalFindViewById(R.id.changeDiceConfirmationImageView1));
        changeDiceConfirmationImageView2 = ((DieImageView) hasViews.internalFindViewById(R.id.changeDiceConfirmationImageView2));
        changeDiceConfirmationImageView3 = ((DieImageView) hasViews.internalFindViewById(R.id.changeDiceConfirmationImageView3));
        changeDiceConfirmationImageView4 = ((DieImageView) hasViews.internalFindViewById(R.id.changeDiceConfirmationImageView4));
        changeDiceConfirmationImageView5 = ((DieImageView) hasViews.internalFindViewById(R.id.changeDiceConfirmationImageView5));
        changeDiceConfirmationImageView6 = ((DieImageView) hasViews.internalFindViewById(R.id.changeDiceConfirmationImageView6));
        changeDiceNotEnoughRL = ((RelativeLayout) hasViews.internalFindViewById(R.id.changeDiceNotEnoughRL));
        changeDiceConfirmationBigRL = ((RelativeLayout) hasViews.internalFindViewById(R.id.changeDiceConfirmationBigRL));
        changeDiceConfirmationRL = ((RelativeLayout) hasViews.internalFindViewById(R.id.changeDiceConfirmationRL));
        View view_changeDiceConfirmationBackButton = hasViews.internalFindViewById(R.id.changeDiceConfirmationBackButton);
        {
            if (view_changeDiceConfirmationBackButton!= null) {
                view_changeDiceConfirmationBackButton.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        changeDiceConfirmationBackButton();
                    }
                });
            }
        }
        {
            // All six dice share dieClicked, which tells them apart by view id.
            if (changeDiceConfirmationImageView1!= null) {
                changeDiceConfirmationImageView1.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        dieClicked(view);
                    }
                });
            }
        }
        {
            if (changeDiceConfirmationImageView2!= null) {
                changeDiceConfirmationImageView2.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        dieClicked(view);
                    }
                });
            }
        }
        {
            if (changeDiceConfirmationImageView3!= null) {
                changeDiceConfirmationImageView3.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        dieClicked(view);
                    }
                });
            }
        }
        {
            if (changeDiceConfirmationImageView4!= null) {
                changeDiceConfirmationImageView4.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        dieClicked(view);
                    }
                });
            }
        }
        {
            if (changeDiceConfirmationImageView5!= null) {
                changeDiceConfirmationImageView5.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        dieClicked(view);
                    }
                });
            }
        }
        {
            if (changeDiceConfirmationImageView6!= null) {
                changeDiceConfirmationImageView6.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        dieClicked(view);
                    }
                });
            }
        }
        // Runs last because it uses every field bound above; it runs again whenever the view is
        // created again.
        afterViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged with this fragment as the source of views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static EnlargeDiceDialog_ .FragmentBuilder_ builder() {
        return new EnlargeDiceDialog_ .FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        // Putting the same class again replaces the earlier bean.
        beans_.put(beanClass, bean);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<EnlargeDiceDialog_ .FragmentBuilder_, EnlargeDiceDialog>
    {


        @Override
        public EnlargeDiceDialog build() {
            // Creates the subclass so view binding takes place, and hands it the builder's
            // argument Bundle.
            EnlargeDiceDialog_ fragment_ = new EnlargeDiceDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
