/*
 * Binds a ranking column's child views to the fields it inherits from GameRankingColumn, using the
 * AndroidAnnotations view-change notifier. The constructor registers this view as a listener on
 * its own notifier. When onFinishInflate runs, the notifier calls onViewChanged. That method looks
 * up every child by id, stores it in the superclass fields and then calls afterViews. So
 * afterViews sees every field already assigned, plus the MyPrefs_ instance made in the
 * constructor. Code that creates a column without XML inflation should use build(), because it
 * triggers that same binding by hand.
 */
package com.garrolia.kniffel.live.gameranking;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.Avatar;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.utils.MyPrefs_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GameRankingColumn_ extends GameRankingColumn
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards the notifier so views are bound and afterViews runs at most once per instance, even
     * if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GameRankingColumn_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Calls onFinishInflate itself, because no layout inflater will call it for an instance
     * created this way; without it every view field would stay null.
     */
    public static GameRankingColumn build(Context context, AttributeSet attrs) {
        GameRankingColumn_ instance = new GameRankingColumn_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass hook runs only after the fields are bound, so it already sees the
        // children.
        super.onFinishInflate();
    }

    private void init_() {
        // Registration attaches to whichever notifier is current, so this instance's notifier is
        // swapped in first and the previous one is put back after. Other views being built around
        // this one keep their own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Created before binding so that afterViews can read preferences.
        myPrefs = new MyPrefs_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: if the view found has a different type, the ClassCastException
        // surfaces at the caller's assignment, not here. An id that is not in this view's
        // hierarchy yields null.
        return (T) findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
        // Each lookup casts to the field's declared type; an id missing from the current layout
        // leaves that field null rather than failing.
        rankingAvatar = ((Avatar) hasViews.internalFindViewById(R.id.rankingAvatar));
        rankingName = ((CustomTextView) hasViews.internalFindViewById(R.id.rankingName));
        rankingLevel = ((CustomTextView) hasViews.internalFindViewById(R.id.rankingLevel));
        rankingOne = ((CustomTextView) hasViews.internalFindViewById(R.id.rankingOne));
        rankingTwo = ((CustomTextView) hasViews.internalFindViewById(R.id.rankingTwo));
        rankingThree = ((CustomTextView) hasViews.internalFindViewById(R.id.rankingThree));
        rankingFour = ((CustomTextView) hasViews.internalFindViewById(R.id.rankingFour));
        rankingFive = ((CustomTextView) hasViews.internalFindViewById(R.id.rankingFive));
        rankingSix = ((CustomTextView) hasViews.internalFindViewById(R.id.rankingSix));
        ranking3x = ((CustomTextView) hasViews.internalFindViewById(R.id.ranking3x));
        ranking4x = ((CustomTextView) hasViews.internalFindViewById(R.id.ranking4x));
        rankingHouse = ((CustomTextView) hasViews.internalFindViewById(R.id.rankingHouse));
        rankingStreet = ((CustomTextView) hasViews.internalFindViewById(R.id.rankingStreet));
        rankingBigStreet = ((CustomTextView) hasViews.internalFindViewById(R.id.rankingBigStreet));
        rankingChance = ((CustomTextView) hasViews.internalFindViewById(R.id.rankingChance));
        ranking5x = ((CustomTextView) hasViews.internalFindViewById(R.id.ranking5x));
        upperPart = ((CustomTextView) hasViews.internalFindViewById(R.id.upperPart));
        imageOne = ((ImageView) hasViews.internalFindViewById(R.id.imageOne));
        imageTwo = ((ImageView) hasViews.internalFindViewById(R.id.imageTwo));
        imageThree = ((ImageView) hasViews.internalFindViewById(R.id.imageThree));
        imageFour = ((ImageView) hasViews.internalFindViewById(R.id.imageFour));
        imageFive = ((ImageView) hasViews.internalFindViewById(R.id.imageFive));
        imageSix = ((ImageView) hasViews.internalFindViewById(R.id.imageSix));
        image3x = ((ImageView) hasViews.internalFindViewById(R.id.image3x));
        image4x = ((ImageView) hasViews.internalFindViewById(R.id.image4x));
        imageHouse = ((ImageView) hasViews.internalFindViewById(R.id.imageHouse));
        imageStreet = ((ImageView) hasViews.internalFindViewById(R.id.imageStreet));
        imageBigStreet = ((ImageView) hasViews.internalFindViewById(R.id.imageBigStreet));
        imageChance = ((ImageView) hasViews.internalFindViewById(R.id.imageChance));
        image5x = ((ImageView) hasViews.internalFindViewById(R.id.image5x));
        rankingUpSum = ((CustomTextView) hasViews.internalFindViewById(R.id.rankingUpSum));
        rankingBonus = ((CustomTextView) hasViews.internalFindViewById(R.id.rankingBonus));
        rankingTotal = ((CustomTextView) hasViews.internalFindViewById(R.id.rankingTotal));
        rankingTotalLabel = ((CustomTextView) hasViews.internalFindViewById(R.id.rankingTotalLabel));
        bonusOne = ((ImageView) hasViews.internalFindViewById(R.id.bonusOne));
        bonusTwo = ((ImageView) hasViews.internalFindViewById(R.id.bonusTwo));
        bonusThree = ((ImageView) hasViews.internalFindViewById(R.id.bonusThree));
        bonusFour = ((ImageView) hasViews.internalFindViewById(R.id.bonusFour));
        bonusFive = ((ImageView) hasViews.internalFindViewById(R.id.bonusFive));
        bonusSix = ((ImageView) hasViews.internalFindViewById(R.id.bonusSix));
        // Must stay last, because afterViews relies on every field above being set.
        afterViews();
    }

}
