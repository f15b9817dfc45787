/*
 * Binds HipekInformationSimpleDialog to its layout. onCreateView inflates the simple dialog layout
 * unless the parent returns a view, and onViewChanged looks up the six view fields, attaches click
 * handlers and then calls afterViews. The notifier is current only while onCreate runs, so init_
 * registers this fragment on its own notifier, which onViewCreated fires after super. Lookups go
 * through contentView_ and return null before onCreateView and after onDestroyView, which also
 * clears every view field.
 */
package com.garrolia.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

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

public final class HipekInformationSimpleDialog_
    extends HipekInformationSimpleDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the previously current notifier so it can be restored after init_ has registered
        // this fragment on its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // With no view yet, or after the view is destroyed, every id gives null.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container.
            contentView_ = inflater.inflate(R.layout.hipek_information_simple_dialog_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing the view and the fields lets the old hierarchy be collected. A new view
        // refills them through onViewChanged.
        contentView_ = null;
        infoTextView = null;
        titleTextView = null;
        acceptButton = null;
        hipek = null;
        hipekBlueBar = null;
        informationDialogBackButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after contentView_ is set, so each lookup in onViewChanged can find its view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static HipekInformationSimpleDialog_.FragmentBuilder_ builder() {
        return new HipekInformationSimpleDialog_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> key) {
        // Returns null for a class that was never put; the cast is unchecked.
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        infoTextView = ((HyperlinkedTextView) hasViews.internalFindViewById(R.id.infoTextView));
        titleTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.titleTextView));
        acceptButton = ((CustomButton) hasViews.internalFindViewById(R.id.acceptButton));
        hipek = ((Hipek) hasViews.internalFindViewById(R.id.hipek));
        hipekBlueBar = hasViews.internalFindViewById(R.id.hipekBlueBar);
        informationDialogBackButton = ((ImageButton) hasViews.internalFindViewById(R.id.informationDialogBackButton));
        {
            // The accept button calls the same informationDialogBackButton as the back button.
            // Both therefore play the sound and close the dialog under the same two-second click
            // gate.
            View view = hasViews.internalFindViewById(R.id.acceptButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HipekInformationSimpleDialog_.this.informationDialogBackButton();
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
                        HipekInformationSimpleDialog_.this.informationDialogBackButton();
                    }

                }
                );
            }
        }
        // Called only after the fields and handlers are set, because afterViews uses the view
        // fields.
        afterViews();
    }

    /**
     * build() returns this subclass typed as the parent, so callers holding a
     * HipekInformationSimpleDialog still get the view binding above.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<HipekInformationSimpleDialog_.FragmentBuilder_, HipekInformationSimpleDialog>
    {


        @Override
        public HipekInformationSimpleDialog build() {
            HipekInformationSimpleDialog_ fragment_ = new HipekInformationSimpleDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
