/*
 * Wraps the bankruptcy dialog fragment with its view and listener wiring. The framework calls
 * onCreate, which sets up preferences and registers for view callbacks. It then calls
 * onCreateView, which supplies or inflates the layout, and onViewCreated, which makes
 * onViewChanged bind every view field, attach the two click handlers and run afterViews.
 * onDestroyView clears those fields again. The remaining overrides send the parent's methods to
 * the main thread, loading native ads after a two-second delay.
 */
package com.garrolia.kniffel.live.minigames;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrolia.kniffel.live.R;
import com.garrolia.utils.MyPrefs_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BankruptDialog_
        extends BankruptDialog
        implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current while init_ registers the listener, so the
        // registration goes to this fragment's notifier. The previous notifier is then restored so
        // other objects are unaffected. init_ runs before super.onCreate, so myPrefs is already
        // set when the parent's onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, so any view lookup in those
        // windows leaves its field null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the parent wins; the layout is inflated only as a fallback. The
        // false argument leaves attaching the view to the container to the framework.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.bankrupt_dialog_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping every view reference keeps the destroyed view hierarchy from being held by the
        // fragment; onViewChanged binds them again if the view is recreated.
        contentView_ = null;
        bankruptText = null;
        buyButton = null;
        videoProgressCircle = null;
        hipek = null;
        bankruptImage = null;
        nativeAdLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Built per fragment from the hosting activity, which is available here because onCreate
        // runs after attachment.
        myPrefs = new MyPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notifier calls onViewChanged on each registered listener, which here is this
        // fragment, with this fragment as the view source.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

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
        bankruptText = hasViews.internalFindViewById(R.id.bankruptText);
        buyButton = hasViews.internalFindViewById(R.id.buyButton);
        videoProgressCircle = hasViews.internalFindViewById(R.id.videoProgressCircle);
        hipek = hasViews.internalFindViewById(R.id.hipek);
        bankruptImage = hasViews.internalFindViewById(R.id.bankruptImage);
        nativeAdLayout = hasViews.internalFindViewById(R.id.nativeAdLayout);
        View view_bankruptBackButton = hasViews.internalFindViewById(R.id.bankruptBackButton);
        // A view missing from the layout is skipped, so it gets no handler instead of causing a
        // crash.
        if (buyButton!= null) {
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BankruptDialog_.this.buyButton();
                }

            }
            );
        }
        if (view_bankruptBackButton!= null) {
            view_bankruptBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BankruptDialog_.this.backButton();
                }

            }
            );
        }
        afterViews();
    }

    @Override
    public void loadNativeAds() {
        // Posted to the main thread and run 2000 ms later, so callers return immediately and the
        // ad load never runs inside the caller's stack.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BankruptDialog_.super.loadNativeAds();
            }
        }
                , 2000);
    }

    @Override
    void afterVideoDismiss() {
        // A zero delay still queues the parent's body on the main thread, so it is safe to call
        // from a background callback.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BankruptDialog_.super.afterVideoDismiss();
            }
        }
                , 0);
    }

    @Override
    void noContentToShow() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BankruptDialog_.super.noContentToShow();
            }
        }
                , 0);
    }

    @Override
    void showVideo() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BankruptDialog_.super.showVideo();
            }
        }
                , 0);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, BankruptDialog>
    {


        @Override
        public BankruptDialog build() {
            // The instance is always this subclass so that the wiring above applies; the builder's
            // argument bundle becomes the fragment's arguments.
            BankruptDialog_ fragment_ = new BankruptDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
