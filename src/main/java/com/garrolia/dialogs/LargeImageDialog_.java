/*
 * Subclass of LargeImageDialog that binds the views of large_image_dialog_layout, attaches the
 * back and help click handlers, and runs several superclass methods on the UI thread. init_
 * registers this fragment with its own notifier and loads the fade animations and the
 * appFlyerEventManager before super.onCreate runs. After onViewCreated, onViewChanged binds the
 * fields and calls afterViews. Posted calls use no delay, except showScrollView (10 ms) and
 * showCircleProgressBar (500 ms).
 */
package com.garrolia.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.legacy.widget.Space;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.appflyer.AppFlyerEventManager_;
import com.garrolia.kniffel.live.layout.CircleProgressBar;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.net.GalleryDetails;
import com.github.siyamed.shapeimageview.CircularImageView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("all")
public final class LargeImageDialog_
    extends LargeImageDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is current only while init_ registers the listener; the previous one is
        // then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The layout is inflated only when the superclass returns no view; the fragment
            // manager attaches it.
            contentView_ = inflater.inflate(R.layout.large_image_dialog_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the references stops the fragment from holding the destroyed views. onLoaded
        // and showCircleProgressBar check for null, so late callbacks find no view and do nothing.
        contentView_ = null;
        mainLayout = null;
        avatarsLayout = null;
        avatarsScrollView = null;
        largeImageView = null;
        avatarFrame = null;
        largeImageDialogText = null;
        circleProgressBar = null;
        avatarLayout = null;
        scrollTopSpace = null;
        helpButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Loaded here, before afterViews and onLoaded use them.
        fade_in = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in3);
        fade_out = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out3);
        // The event manager is obtained with getActivity(), which is available in onCreate.
        appFlyerEventManager = AppFlyerEventManager_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged after super, so the view exists when the fields are bound.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LargeImageDialog_.FragmentBuilder_ builder() {
        return new LargeImageDialog_.FragmentBuilder_();
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterHidesVisibleType"
    })
    @Override
    public<T >T getBean(Class<T> beanClass) {
        return ((T)beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mainLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.mainLayout));
        avatarsLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.avatarsLayout));
        avatarsScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.avatarsScrollView));
        largeImageView = ((CircularImageView) hasViews.internalFindViewById(R.id.largeImageView));
        avatarFrame = ((ImageView) hasViews.internalFindViewById(R.id.avatarFrame));
        largeImageDialogText = ((CustomTextView) hasViews.internalFindViewById(R.id.largeImageDialogText));
        circleProgressBar = ((CircleProgressBar) hasViews.internalFindViewById(R.id.circleProgressBar));
        avatarLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.avatarLayout));
        scrollTopSpace = ((Space) hasViews.internalFindViewById(R.id.scrollTopSpace));
        helpButton = ((ImageButton) hasViews.internalFindViewById(R.id.helpButton));
        // The back button needs only a click handler, so it stays a local.
        View view_largeImageDialogBackButton = hasViews.internalFindViewById(R.id.largeImageDialogBackButton);
        if (view_largeImageDialogBackButton!= null) {
            view_largeImageDialogBackButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    largeImageDialogBackButton();
                }

            }
            );
        }
        if (helpButton!= null) {
            helpButton .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    helpButton();
                }

            }
            );
        }
        // Runs last, after every field is bound and every listener set.
        afterViews();
    }

    @Override
    @Deprecated
    public void setImageView(final String smallUrl, final boolean isGallery) {
        // Runs the superclass method on the main thread with no delay.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LargeImageDialog_.super.setImageView(smallUrl, isGallery);
            }
        }
        , 0);
    }

    @Override
    public void setLayoutVisibility(final RelativeLayout layout, final int visibility) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LargeImageDialog_.super.setLayoutVisibility(layout, visibility);
            }
        }
        , 0);
    }

    @Override
    public void showScrollView() {
        // The 10 ms delay lets the top-space height set in the layout pass apply before the scroll
        // view appears.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LargeImageDialog_.super.showScrollView();
            }
        }
        , 10);
    }

    @Override
    public void showCircleProgressBar(final CircleProgressBar progressBar) {
        // The 500 ms delay means a picture that loads sooner never shows a spinner, because
        // onLoaded has already set the bar GONE.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LargeImageDialog_.super.showCircleProgressBar(progressBar);
            }
        }
        , 500);
    }

    /**
     * The gallery listener may be called off the main thread, so the rows are built on it.
     */
    @Override
    public void showGalleryContent(final GalleryDetails galleryDetails) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LargeImageDialog_.super.showGalleryContent(galleryDetails);
            }
        }
        , 0);
    }

    /**
     * build() puts the collected args on a new LargeImageDialog_, which afterViews then reads.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<LargeImageDialog_.FragmentBuilder_, LargeImageDialog>
    {


        @Override
        public LargeImageDialog build() {
            LargeImageDialog_ fragment_ = new LargeImageDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
