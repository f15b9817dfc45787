/*
 * Builds a club-member row view and links its child views after its layout is inflated. Each
 * constructor registers this object as a listener on its own notifier. onFinishInflate inflates
 * the row layout once and fires that notifier, and onViewChanged then looks up five child views by
 * id and stores them in the parent class's fields. The static build methods construct an instance
 * and call onFinishInflate at once, so rows made in code are inflated and bound the same way as
 * rows inflated from XML.
 */
package com.garrolia.kniffel.live.clubs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CreateGameWithClubMemberItem_
    extends CreateGameWithClubMemberItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate call, so any later call skips inflating and rebinding but
     * still reaches the parent's onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CreateGameWithClubMemberItem_(Context context) {
        super(context);
        init_();
    }

    public CreateGameWithClubMemberItem_(Context context, int mode) {
        super(context, mode);
        init_();
    }

    public CreateGameWithClubMemberItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static CreateGameWithClubMemberItem build(Context context, AttributeSet attrs) {
        CreateGameWithClubMemberItem_ instance = new CreateGameWithClubMemberItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.create_game_with_club_member_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this view's notifier the static current one so that the registration below lands
        // on it. The previous notifier is then restored so registrations made elsewhere are not
        // redirected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public static CreateGameWithClubMemberItem build(Context context, int mode) {
        CreateGameWithClubMemberItem_ instance = new CreateGameWithClubMemberItem_(context, mode);
        instance.onFinishInflate();
        return instance;
    }

    public static CreateGameWithClubMemberItem build(Context context) {
        CreateGameWithClubMemberItem_ instance = new CreateGameWithClubMemberItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The child fields stay null until this runs, and only the notifyViewChanged call in
        // onFinishInflate triggers it. A cast throws ClassCastException if a view in the layout
        // has a different type.
        itemText = (CustomTextView) hasViews.internalFindViewById(R.id.itemText);
        itemIcon = (ImageView) hasViews.internalFindViewById(R.id.itemIcon);
        diceDuelAdditionalText = (RelativeLayout) hasViews.internalFindViewById(R.id.diceDuelAdditionalText);
        infoText = (CustomTextView) hasViews.internalFindViewById(R.id.infoText);
        itemArrow = (ImageView) hasViews.internalFindViewById(R.id.itemArrow);
    }

}
