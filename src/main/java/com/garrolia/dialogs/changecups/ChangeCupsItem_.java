/*
 * A cup list item that inflates R.layout.change_cups_item into itself and then fills its image,
 * circle and lock fields by looking them up by id. Each constructor registers the item as a
 * listener on its own notifier. onFinishInflate inflates once and fires that notifier, which calls
 * onViewChanged to assign the fields. The build factories call onFinishInflate themselves, so
 * items created in code also get their children.
 */
package com.garrolia.dialogs.changecups;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CupImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChangeCupsItem_
    extends ChangeCupsItem
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Guards against inflating twice, since build calls onFinishInflate and the framework may call
     * it again.
     */
    private boolean alreadyInflated_ = false;

    public ChangeCupsItem_(Context context) {
        super(context);
        init_();
    }

    public ChangeCupsItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ChangeCupsItem build(Context context) {
        ChangeCupsItem_ instance = new ChangeCupsItem_(context);
        // A view created in code is not inflated from XML, so the framework would not call
        // onFinishInflate; calling it here inflates the children and assigns the fields.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.change_cups_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping in this item's notifier before registering means the listener lands on
        // onViewChangedNotifier_ only; restoring the previous notifier leaves the static current
        // one as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static ChangeCupsItem build(Context context, AttributeSet attrs) {
        ChangeCupsItem_ instance = new ChangeCupsItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        changeCupsItemImageView = ((CupImageView) hasViews.internalFindViewById(R.id.changeCupsItemImageView));
        changeCupsCircle = ((ImageView) hasViews.internalFindViewById(R.id.changeCupsCircle));
        changeCupsLock = ((ImageView) hasViews.internalFindViewById(R.id.changeCupsLock));
    }

}
