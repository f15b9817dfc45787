/*
 * Avatar subclass wired through AndroidAnnotations. On the first onFinishInflate it inflates
 * R.layout.avatar into itself, then its notifier calls onViewChanged, which binds the child views
 * to Avatar's fields and attaches click handlers. The four overridden methods do not run Avatar's
 * logic directly but hand it to the UI thread through UiThreadExecutor, two of them with a delay.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garrolia.kniffel.live.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Avatar_
    extends Avatar
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is inflated only once, so children are never added twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Avatar_(Context context) {
        super(context);
        init_();
    }

    public Avatar_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static Avatar build(Context context, AttributeSet attrs) {
        Avatar_ instance = new Avatar_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Children are attached before the notification so onViewChanged can find them.
            inflate(getContext(), R.layout.avatar, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Registers this object as the listener on its own notifier while that notifier is current,
     * then puts back whichever one was current before.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public static Avatar build(Context context) {
        Avatar_ instance = new Avatar_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        plus = (ImageView) hasViews.internalFindViewById(R.id.plus);
        avatarMagnifier = (ImageView) hasViews.internalFindViewById(R.id.avatarMagnifier);
        avatarImageView = (ImageView) hasViews.internalFindViewById(R.id.avatarImageView);
        innactiveCircle = (InactiveCircle) hasViews.internalFindViewById(R.id.innactiveCircle);
        innactiveVeil = (CircleShade) hasViews.internalFindViewById(R.id.innactiveVeil);
        activeCircle = (ImageView) hasViews.internalFindViewById(R.id.activeCircle);
        customAvatar = (CustomAvatar) hasViews.internalFindViewById(R.id.customAvatar);
        leaf = (ImageView) hasViews.internalFindViewById(R.id.leaf);
        nearbyIcon = (ImageView) hasViews.internalFindViewById(R.id.nearbyIcon);
        challengedIcon = (ImageView) hasViews.internalFindViewById(R.id.challengedIcon);
        avatarStars = (AvatarStars) hasViews.internalFindViewById(R.id.avatarStars);
        avatarBackgroundView = (FrameLayout) hasViews.internalFindViewById(R.id.avatarBackgroundView);
        avatarMedal = (CustomTextView) hasViews.internalFindViewById(R.id.avatarMedal);
        if (avatarImageView!= null) {
            avatarImageView.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Forwards the click to Avatar's avatarImageView() handler; the custom avatar
                    // below forwards to customAvatar() the same way.
                    Avatar_.this.avatarImageView();
                }

            }
            );
        }
        if (customAvatar!= null) {
            customAvatar.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    Avatar_.this.customAvatar();
                }

            }
            );
        }
    }

    @Override
    public void showPlusUIThread(final boolean show) {
        // Runs the parent method on the UI thread; the empty string is the task id and 0 the delay
        // in milliseconds.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Avatar_.super.showPlusUIThread(show);
            }

        }
        , 0);
    }

    @Override
    public void initAvatarStars() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Avatar_.super.initAvatarStars();
            }

        }
        , 0);
    }

    @Override
    public void initAvatarStarsDelayed() {
        // Waits 200 ms before the parent method runs on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Avatar_.super.initAvatarStarsDelayed();
            }

        }
        , 200);
    }

    @Override
    public void removeAvatarStars() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Avatar_.super.removeAvatarStars();
            }

        }
        , 0);
    }

}
