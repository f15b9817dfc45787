/*
 * Wires a HipekInformationDialog fragment to its layout. It inflates the dialog layout when the
 * parent class supplies no view, looks up each child view the parent uses, and attaches click and
 * touch handlers that call the parent's methods of the same names. During onCreate this instance's
 * OnViewChangedNotifier is made the current one, so init_ registers the fragment as its own
 * listener. After onViewCreated the notifier calls back onViewChanged, which fills the fields and
 * ends with afterViews. Lookups read contentView_, so they only find views between onCreateView
 * and onDestroyView, which clears the view and every field again.
 */
package com.garrolia.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.HyperlinkedTextView;
import com.garrolia.kniffel.live.tutorial.Hipek;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HipekInformationDialog_
    extends HipekInformationDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Collects this fragment's view-changed listeners. It is only current while onCreate runs, so
     * listeners registered then land here and not on another notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned from onCreateView. It is null before that and after onDestroyView, and
     * internalFindViewById then returns null for every id.
     */
    private View contentView_;
    /**
     * Per-instance store behind getBean and putBean, keyed by class. A key that was never put
     * yields null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current so it can be put back below.
        // Registration in init_ must happen while ours is current, and restoring afterwards leaves
        // the earlier notifier as it was for whoever set it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the listener is in place before any of the parent's own
        // creation steps.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // The field is read once into a local. The cast is unchecked, so a wrong expected type
        // fails at the caller's assignment rather than here.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent class gets first chance to supply the view. Only when it returns null is this
        // dialog's layout inflated, with attachToRoot false because the fragment manager adds the
        // view to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.hipek_information_dialog_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view and every looked-up field lets the destroyed view hierarchy be
        // collected while the fragment object lives on. If a new view is created, onViewChanged
        // fills the fields again.
        contentView_ = null;
        infoTextView = null;
        infoTextView2 = null;
        titleTextView = null;
        acceptButton = null;
        acceptButton2 = null;
        acceptButton3 = null;
        infoFaqButton = null;
        hipek = null;
        hipekBlueBar = null;
        relativeLayout = null;
        diamondsBottomBarLayout = null;
        coinsBottomBarLayout = null;
        diamondsBottomBarImageView = null;
        coinsBottomBarImageView = null;
        coinsBottomBarTextView = null;
        diamondsBottomBarTextView = null;
        profileLevelNameTextView = null;
        notEnoughMoreOptions = null;
        informationDialogBackButton = null;
        clickableText = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come after super.onViewCreated and relies on contentView_ having been set in
        // onCreateView. It invokes onViewChanged on each registered listener, which here is this
        // fragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Returns a FragmentBuilder_ for creating the dialog with an arguments bundle.
     */
    public static HipekInformationDialog_.FragmentBuilder_ builder() {
        return new HipekInformationDialog_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> key) {
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null when the current layout has no view with that id, and the field is
        // then left null.
        infoTextView = ((HyperlinkedTextView) hasViews.internalFindViewById(R.id.infoTextView));
        infoTextView2 = ((HyperlinkedTextView) hasViews.internalFindViewById(R.id.infoTextView2));
        titleTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.titleTextView));
        acceptButton = ((CustomButton) hasViews.internalFindViewById(R.id.acceptButton));
        acceptButton2 = ((CustomButton) hasViews.internalFindViewById(R.id.acceptButton2));
        acceptButton3 = ((CustomButton) hasViews.internalFindViewById(R.id.acceptButton3));
        infoFaqButton = ((CustomButton) hasViews.internalFindViewById(R.id.infoFaqButton));
        hipek = ((Hipek) hasViews.internalFindViewById(R.id.hipek));
        // No cast is needed here because the field is typed View, so any view with this id fits.
        hipekBlueBar = hasViews.internalFindViewById(R.id.hipekBlueBar);
        relativeLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.relativeLayout));
        diamondsBottomBarLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.diamondsBottomBarLayout));
        coinsBottomBarLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.coinsBottomBarLayout));
        diamondsBottomBarImageView = ((ImageView) hasViews.internalFindViewById(R.id.diamondsBottomBarImageView));
        coinsBottomBarImageView = ((ImageView) hasViews.internalFindViewById(R.id.coinsBottomBarImageView));
        coinsBottomBarTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.coinsBottomBarTextView));
        diamondsBottomBarTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.diamondsBottomBarTextView));
        profileLevelNameTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.profileLevelNameTextView));
        notEnoughMoreOptions = ((CustomTextView) hasViews.internalFindViewById(R.id.notEnoughMoreOptions));
        informationDialogBackButton = ((ImageButton) hasViews.internalFindViewById(R.id.informationDialogBackButton));
        clickableText = ((CustomTextView) hasViews.internalFindViewById(R.id.clickableText));
        {
            View view = hasViews.internalFindViewById(R.id.notEnoughMoreOptions);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HipekInformationDialog_.this.notEnoughMoreOptions();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.acceptButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HipekInformationDialog_.this.acceptButton();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.acceptButton2);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HipekInformationDialog_.this.acceptButton2();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.acceptButton3);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HipekInformationDialog_.this.acceptButton3();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.clickableText);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HipekInformationDialog_.this.clickableText();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.informationDialogBackButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HipekInformationDialog_.this.informationDialogBackButton();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.infoFaqButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HipekInformationDialog_.this.infoFaqButton();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.infoTextView2);
            if (view!= null) {
                // This uses touch rather than click, so every MotionEvent is forwarded to
                // infoTextView2(motionEvent). Returning true consumes the event, so the view's own
                // onTouchEvent never runs for this text.
                view.setOnTouchListener(new View.OnTouchListener() {


                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        HipekInformationDialog_.this.infoTextView2(motionEvent);
                        return true;
                    }

                }
                );
            }
        }
        // Called last, after all fields and handlers are set, so the parent's setup can use them.
        afterViews();
    }

    /**
     * The arguments bundle comes from the library's FragmentBuilder. build() returns this wiring
     * subclass typed as the parent, so callers get the binding above without naming this class.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<HipekInformationDialog_.FragmentBuilder_, HipekInformationDialog>
    {


        @Override
        public HipekInformationDialog build() {
            HipekInformationDialog_ fragment_ = new HipekInformationDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
