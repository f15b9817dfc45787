/*
 * Wires a ProfileGalleryAvatar to its profile_gallery_avatar layout through the AndroidAnnotations
 * view-change mechanism. Each constructor runs init_, which registers this object as a listener on
 * its own notifier and loads the fade-in animation. onFinishInflate then inflates the layout into
 * this view once and fires the notifier. The notifier calls onViewChanged, which looks up the
 * child views into the inherited fields and finally runs afterViews. The build factories construct
 * an instance and call onFinishInflate themselves, because a view created in code gets no
 * inflation callback from the framework.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileGalleryAvatar_
    extends ProfileGalleryAvatar
    implements HasViews, OnViewChangedListener {

    /**
     * Makes onFinishInflate inflate and bind the children only on its first call; any later call
     * goes straight to the superclass, so children are never added twice.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Per-instance notifier: the listener registered in init_ lands here and is fired only after
     * the layout has been inflated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProfileGalleryAvatar_(Context context) {
        super(context);
        init_();
    }

    public ProfileGalleryAvatar_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ProfileGalleryAvatar build(Context context) {
        ProfileGalleryAvatar_ instance = new ProfileGalleryAvatar_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Uses this view as the root, so the layout's views become children of this
            // RelativeLayout rather than a detached tree.
            inflate(getContext(), R.layout.profile_gallery_avatar, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the static current one so the registration below goes to
        // it. The previous notifier is restored afterwards so that another view built meanwhile
        // keeps its own listeners.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Loaded before inflation, so fade_in is already set when afterViews runs.
        fade_in = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in2);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static ProfileGalleryAvatar build(Context context, AttributeSet attrs) {
        ProfileGalleryAvatar_ instance = new ProfileGalleryAvatar_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups depend on the ids in profile_gallery_avatar. A missing id leaves the field null,
        // and a view of the wrong type throws ClassCastException here.
        mainLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.mainLayout));
        avatarLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.avatarLayout));
        diamondsLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.diamondsLayout));
        processingLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.processingLayout));
        frame = ((ImageView) hasViews.internalFindViewById(R.id.frame));
        dots = ((ImageView) hasViews.internalFindViewById(R.id.dots));
        userImage = ((ImageView) hasViews.internalFindViewById(R.id.userImage));
        diamondsTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.diamondsTextView));
        circleProgressBar = ((CircleProgressBar) hasViews.internalFindViewById(R.id.circleProgressBar));
        // Runs only after every field above is assigned, so afterViews can use them.
        afterViews();
    }

}
