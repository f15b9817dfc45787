/*
 * Inflates R.layout.emote_layout into an EmoteView once, binds the emote and cloud image views,
 * creates the preferences object, and routes clearAnimations onto the main thread. The constructor
 * registers the instance on its own notifier; onFinishInflate inflates the layout and then
 * notifies, which triggers onViewChanged. Views made in code should come from a build method so
 * the image views are bound before setItem or setCloudType use them.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garrolia.kniffel.live.R;
import com.garrolia.utils.MyPrefs_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EmoteView_
    extends EmoteView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, which inflates and binds; later calls only reach the
     * parent.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public EmoteView_(Context context) {
        super(context);
        init_();
    }

    public EmoteView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public EmoteView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static EmoteView build(Context context) {
        EmoteView_ instance = new EmoteView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.emote_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Preferences are created during construction, before any layout exists.
        myPrefs = new MyPrefs_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static EmoteView build(Context context, AttributeSet attrs) {
        EmoteView_ instance = new EmoteView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static EmoteView build(Context context, AttributeSet attrs, int defStyle) {
        EmoteView_ instance = new EmoteView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both views must exist in emote_layout. A missing id leaves the field null, and the first
        // setItem or setCloudType call then dereferences null.
        emoteImageView = ((ImageView) hasViews.internalFindViewById(R.id.emoteImageView));
        emoteCloudImageView = ((ImageView) hasViews.internalFindViewById(R.id.emoteCloudImageView));
    }

    @Override
    public void clearAnimations() {
        Runnable runnable = new Runnable() {


            @Override
            public void run() {
                EmoteView_.super.clearAnimations();
            }
        };
        // Hands the parent's clearing code to UiThreadExecutor with no delay, so the view changes
        // and animation calls run on the main thread whichever thread calls this.
        UiThreadExecutor.runTask("", runnable, 0L);
    }

}
