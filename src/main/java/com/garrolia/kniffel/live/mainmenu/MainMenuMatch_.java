/*
 * Subclass that connects MainMenuMatch to its layout through AndroidAnnotations. Each constructor
 * registers the instance with its own OnViewChangedNotifier. onFinishInflate inflates
 * main_menu_match_layout once and fires that notifier. onViewChanged then looks up every @ViewById
 * field and calls afterViews. Instances come from the build methods or from XML inflation, both of
 * which reach onFinishInflate, so the fields and arrays are ready before setMatch is called.
 */
package com.garrolia.kniffel.live.mainmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.Avatar;
import com.garrolia.kniffel.live.layout.CustomTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainMenuMatch_ extends MainMenuMatch
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout twice, since onFinishInflate can be called both by build
     * and by the framework after XML inflation.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public MainMenuMatch_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MainMenuMatch_(Context context) {
        super(context);
        init_();
    }

    /**
     * The view is created in code, so nothing else calls onFinishInflate; build calls it to
     * inflate and bind before returning.
     */
    public static MainMenuMatch build(Context context, AttributeSet attrs) {
        MainMenuMatch_ instance = new MainMenuMatch_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating into this view with a non-null root attaches the layout's views as
            // children before the lookups run.
            inflate(getContext(), R.layout.main_menu_match_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier so the static registration binds this listener to it, then
        // restores the previous notifier so other views building at the same time are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static MainMenuMatch build(Context context) {
        MainMenuMatch_ instance = new MainMenuMatch_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every field is looked up in this view's own hierarchy. afterViews runs last because it
        // builds its arrays from these fields.
        chatIcon = (ImageView) hasViews.internalFindViewById(R.id.chatIcon);
        starIcon = (ImageView) hasViews.internalFindViewById(R.id.starIcon);
        opponentAvatar0 = (Avatar)hasViews.internalFindViewById(R.id.opponentAvatar0);
        opponentAvatar1 = (Avatar)hasViews.internalFindViewById(R.id.opponentAvatar1);
        opponentAvatar2 = (Avatar)hasViews.internalFindViewById(R.id.opponentAvatar2);
        dot0 = (ImageView) hasViews.internalFindViewById(R.id.dot0);
        dot1 = (ImageView) hasViews.internalFindViewById(R.id.dot1);
        dot2 = (ImageView) hasViews.internalFindViewById(R.id.dot2);
        arenaIcon = (ImageView) hasViews.internalFindViewById(R.id.arenaIcon);
        arenaIconRL = (RelativeLayout) hasViews.internalFindViewById(R.id.arenaIconRL);
        clubBattlesIcon = (ImageView) hasViews.internalFindViewById(R.id.clubBattlesIcon);
        clubBattlesIconRL = (RelativeLayout) hasViews.internalFindViewById(R.id.clubBattlesIconRL);
        diamondsToWinMainMenuTextView = (CustomTextView) hasViews.internalFindViewById(R.id.diamondsToWinMainMenuTextView);
        pillRL = (RelativeLayout) hasViews.internalFindViewById(R.id.pillRL);
        afterViews();
    }
}
