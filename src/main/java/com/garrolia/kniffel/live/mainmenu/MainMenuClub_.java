/*
 * Builds a MainMenuClub from the main_menu_club_item layout and binds its seven views, including
 * the ClubCrest, to the inherited fields. The constructors register the instance on its own
 * notifier, and onFinishInflate inflates the layout once and fires that notifier, which calls
 * onViewChanged. Views made in code go through build, while views in XML get onFinishInflate from
 * the framework after inflation.
 */
package com.garrolia.kniffel.live.mainmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.ClubCrest;
import com.garrolia.kniffel.live.layout.CustomTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainMenuClub_
    extends MainMenuClub
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps a second onFinishInflate call from adding the layout again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MainMenuClub_(Context context) {
        super(context);
        init_();
    }

    public MainMenuClub_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static MainMenuClub build(Context context, AttributeSet attrs) {
        MainMenuClub_ instance = new MainMenuClub_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.main_menu_club_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This instance's notifier is the current static one only during registration; restoring
        // the previous one leaves other views' registrations unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static MainMenuClub build(Context context) {
        MainMenuClub_ instance = new MainMenuClub_(context);
        instance.onFinishInflate();
        // Calling onFinishInflate here is what binds the fields; without it crest and clubText
        // stay null and setClub would fail.
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        clubText = ((CustomTextView) hasViews.internalFindViewById(R.id.clubText));
        itemIcon = ((ImageView) hasViews.internalFindViewById(R.id.itemIcon));
        arrow = ((ImageView) hasViews.internalFindViewById(R.id.arrow));
        // The crest view in the layout must be a ClubCrest, or this cast throws.
        crest = ((ClubCrest) hasViews.internalFindViewById(R.id.crest));
        clubChatIcon = ((ImageView) hasViews.internalFindViewById(R.id.clubChatIcon));
        clubItemLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.clubItemLayout));
        bell = ((ImageView) hasViews.internalFindViewById(R.id.bell));
    }

}
