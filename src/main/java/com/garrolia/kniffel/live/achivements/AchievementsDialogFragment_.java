/*
 * Extends AchievementsDialogFragment to bind its view fields by id, wire the back button and move
 * buildAchievements and scrollDown onto the UI thread. onCreate registers the fragment as a
 * listener on its own notifier. onCreateView produces the root view. onViewCreated then fires the
 * notifier, so onViewChanged looks up every field in that root and finally calls afterViews.
 * onDestroyView drops the root and all view references, and the next onViewCreated binds them
 * again. The nested builder creates instances of this subclass and carries their arguments.
 */
package com.garrolia.kniffel.live.achivements;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CircleProgressBar;
import com.garrolia.net.Achievement;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AchievementsDialogFragment_
    extends AchievementsDialogFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Belongs to this instance: init_ registers the fragment on it during onCreate, and
     * onViewCreated fires it, which runs onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned by onCreateView and cleared in onDestroyView; internalFindViewById
     * searches only inside it.
     */
    private View contentView_;
    /**
     * Beans keyed by their class; getBean returns null for a class never put, and putBean with the
     * same class replaces the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    /**
     * The notifier swap makes the registration in init_ land in onViewChangedNotifier_ rather than
     * whichever notifier is current, and restoring the previous one afterwards leaves the caller's
     * notifier in place. init_ runs before super.onCreate, so the listener is registered before
     * any superclass code.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null before onCreateView or after onDestroyView, and null when no view has the id.
     * The cast is unchecked, so a view of the wrong type fails with ClassCastException where the
     * result is assigned.
     */
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    /**
     * A view returned by super.onCreateView wins; only a null result causes achivements_layout to
     * be inflated, with attachToRoot false because the fragment manager attaches the returned view
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.achivements_layout, container, false);
        }
        return contentView_;
    }

    /**
     * Every view field is nulled after super.onDestroyView, so the fragment stops referencing the
     * destroyed hierarchy; any code touching these fields before the next onViewCreated sees null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        achievementsScrollView = null;
        achievementsLinearLayout = null;
        backgroundProfileView = null;
        achivementsProgressCircle = null;
        firstStepAchievement = null;
        firstStepDescription = null;
        proDicerAchievement = null;
        proDicerDescription = null;
        comboAchievement = null;
        comboDescription = null;
        pokerFaceAchievement = null;
        pokerFaceDescription = null;
        notBadAchievement = null;
        notBadDescription = null;
        pureLuckAchievement = null;
        pureLuckDescription = null;
        topOfTheClassAchievement = null;
        topOfTheClassDescription = null;
        frequentPlayerAchievement = null;
        frequentPlayerDescription = null;
        perfectionistAchievement = null;
        perfectionistDescription = null;
        isThatEvenPossibleAchievement = null;
        isThatEvenPossibleDescription = null;
        diceWithMeAchievement = null;
        diceWithMeDescription = null;
        doIKnowYouAchievement = null;
        doIKnowYouDescription = null;
        quickDrawAchievement = null;
        quickDrawDescription = null;
        pushUpsAchievement = null;
        pushUpsDescription = null;
        oneOfKindAchievement = null;
        oneOfKindDescription = null;
        dinnerForTwoAchievement = null;
        dinnerForTwoDescription = null;
        threeLittleDiceAchievement = null;
        threeLittleDiceDescription = null;
        fourByFourAchievement = null;
        fourByFourDescription = null;
        highFiveAchievement = null;
        highFiveDescription = null;
        sixPackAchievement = null;
        sixPackDescription = null;
        fromZeroToHeroAchievement = null;
        fromZeroToHeroDescription = null;
        experiencedAchievement = null;
        experiencedDescription = null;
        perfectThrowAchievement = null;
        perfectThrowDescription = null;
        yahtzyAchievement = null;
        yahtzyDescription = null;
        fullMembershipAchievement = null;
        fullMembershipDescription = null;
        fullMembershipPlusAchievement = null;
        fullMembershipPlusDescription = null;
        areYouKiddingMeAchievement = null;
        areYouKiddingMeDescription = null;
        betterSafeThanSorryAchievement = null;
        betterSafeThanSorryDescription = null;
    }

    /**
     * Registration goes to the notifier that is current at this moment, which onCreate has just
     * set to onViewChangedNotifier_.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * super runs first; the notify call then invokes onViewChanged on this fragment, so fields are
     * bound only once the view exists.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Arguments set on the returned builder reach the fragment through setArguments in build.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Unchecked cast: the stored bean must have the type of the class it was put under.
     */
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Fills each field from the root view, in layout order. An id absent from the layout leaves
     * its field null, and a view of another type throws ClassCastException. afterViews is called
     * last, so it sees every field bound and the back-button listener in place.
     */
    public void onViewChanged(HasViews hasViews) {
        achievementsScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.achievementsScrollView));
        achievementsLinearLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.achievementsLinearLayout));
        backgroundProfileView = ((View) hasViews.internalFindViewById(R.id.backgroundProfileView));
        achivementsProgressCircle = ((CircleProgressBar) hasViews.internalFindViewById(R.id.achivementsProgressCircle));
        firstStepAchievement = ((AchievementCell) hasViews.internalFindViewById(R.id.firstStepAchievement));
        firstStepDescription = ((AchievementDesc) hasViews.internalFindViewById(R.id.firstStepDescription));
        proDicerAchievement = ((AchievementCell) hasViews.internalFindViewById(R.id.proDicerAchievement));
        proDicerDescription = ((AchievementDesc) hasViews.internalFindViewById(R.id.proDicerDescription));
        comboAchievement = ((AchievementCell) hasViews.internalFindViewById(R.id.comboAchievement));
        comboDescription = ((AchievementDesc) hasViews.internalFindViewById(R.id.comboDescription));
        pokerFaceAchievement = ((AchievementCell) hasViews.internalFindViewById(R.id.pokerFaceAchievement));
        pokerFaceDescription = ((AchievementDesc) hasViews.internalFindViewById(R.id.pokerFaceDescription));
        notBadAchievement = ((AchievementCell) hasViews.internalFindViewById(R.id.notBadAchievement));
        notBadDescription = ((AchievementDesc) hasViews.internalFindViewById(R.id.notBadDescription));
        pureLuckAchievement = ((AchievementCell) hasViews.internalFindViewById(R.id.pureLuckAchievement));
        pureLuckDescription = ((AchievementDesc) hasViews.internalFindViewById(R.id.pureLuckDescription));
        topOfTheClassAchievement = ((AchievementCell) hasViews.internalFindViewById(R.id.topOfTheClassAchievement));
        topOfTheClassDescription = ((AchievementDesc) hasViews.internalFindViewById(R.id.topOfTheClassDescription));
        frequentPlayerAchievement = ((AchievementCell) hasViews.internalFindViewById(R.id.frequentPlayerAchievement));
        frequentPlayerDescription = ((AchievementDesc) hasViews.internalFindViewById(R.id.frequentPlayerDescription));
        perfectionistAchievement = ((AchievementCell) hasViews.internalFindViewById(R.id.perfectionistAchievement));
        perfectionistDescription = ((AchievementDesc) hasViews.internalFindViewById(R.id.perfectionistDescription));
        isThatEvenPossibleAchievement = ((AchievementCell) hasViews.internalFindViewById(R.id.isThatEvenPossibleAchievement));
        isThatEvenPossibleDescription = ((AchievementDesc) hasViews.internalFindViewById(R.id.isThatEvenPossibleDescription));
        diceWithMeAchievement = ((AchievementCell) hasViews.internalFindViewById(R.id.diceWithMeAchievement));
        diceWithMeDescription = ((AchievementDesc) hasViews.internalFindViewById(R.id.diceWithMeDescription));
        doIKnowYouAchievement = ((AchievementCell) hasViews.internalFindViewById(R.id.doIKnowYouAchievement));
        doIKnowYouDescription = ((AchievementDesc) hasViews.internalFindViewById(R.id.doIKnowYouDescription));
        quickDrawAchievement = ((AchievementCell) hasViews.internalFindViewById(R.id.quickDrawAchievement));
        quickDrawDescription = ((AchievementDesc) hasViews.internalFindViewById(R.id.quickDrawDescription));
        pushUpsAchievement = ((AchievementCell) hasViews.internalFindViewById(R.id.pushUpsAchievement));
        pushUpsDescription = ((AchievementDesc) hasViews.internalFindViewById(R.id.pushUpsDescription));
        oneOfKindAchievement = ((AchievementCell) hasViews.internalFindViewById(R.id.oneOfKindAchievement));
        oneOfKindDescription = ((AchievementDesc) hasViews.internalFindViewById(R.id.oneOfKindDescription));
        dinnerForTwoAchievement = ((AchievementCell) hasViews.internalFindViewById(R.id.dinnerForTwoAchievement));
        dinnerForTwoDescription = ((AchievementDesc) hasViews.internalFindViewById(R.id.dinnerForTwoDescription));
        threeLittleDiceAchievement = ((AchievementCell) hasViews.internalFindViewById(R.id.threeLittleDiceAchievement));
        threeLittleDiceDescription = ((AchievementDesc) hasViews.internalFindViewById(R.id.threeLittleDiceDescription));
        fourByFourAchievement = ((AchievementCell) hasViews.internalFindViewById(R.id.fourByFourAchievement));
        fourByFourDescription = ((AchievementDesc) hasViews.internalFindViewById(R.id.fourByFourDescription));
        highFiveAchievement = ((AchievementCell) hasViews.internalFindViewById(R.id.highFiveAchievement));
        highFiveDescription = ((AchievementDesc) hasViews.internalFindViewById(R.id.highFiveDescription));
        sixPackAchievement = ((AchievementCell) hasViews.internalFindViewById(R.id.sixPackAchievement));
        sixPackDescription = ((AchievementDesc) hasViews.internalFindViewById(R.id.sixPackDescription));
        fromZeroToHeroAchievement = ((AchievementCell) hasViews.internalFindViewById(R.id.fromZeroToHeroAchievement));
        fromZeroToHeroDescription = ((AchievementDesc) hasViews.internalFindViewById(R.id.fromZeroToHeroDescription));
        experiencedAchievement = ((AchievementCell) hasViews.internalFindViewById(R.id.experiencedAchievement));
        experiencedDescription = ((AchievementDesc) hasViews.internalFindViewById(R.id.experiencedDescription));
        perfectThrowAchievement = ((AchievementCell) hasViews.internalFindViewById(R.id.perfectThrowAchievement));
        perfectThrowDescription = ((AchievementDesc) hasViews.internalFindViewById(R.id.perfectThrowDescription));
        yahtzyAchievement = ((AchievementCell) hasViews.internalFindViewById(R.id.yahtzyAchievement));
        yahtzyDescription = ((AchievementDesc) hasViews.internalFindViewById(R.id.yahtzyDescription));
        fullMembershipAchievement = ((AchievementCell) hasViews.internalFindViewById(R.id.fullMembershipAchievement));
        fullMembershipDescription = ((AchievementDesc) hasViews.internalFindViewById(R.id.fullMembershipDescription));
        fullMembershipPlusAchievement = ((AchievementCell) hasViews.internalFindViewById(R.id.fullMembershipPlusAchievement));
        fullMembershipPlusDescription = ((AchievementDesc) hasViews.internalFindViewById(R.id.fullMembershipPlusDescription));
        areYouKiddingMeAchievement = ((AchievementCell) hasViews.internalFindViewById(R.id.areYouKiddingMeAchievement));
        areYouKiddingMeDescription = ((AchievementDesc) hasViews.internalFindViewById(R.id.areYouKiddingMeDescription));
        betterSafeThanSorryAchievement = ((AchievementCell) hasViews.internalFindViewById(R.id.betterSafeThanSorryAchievement));
        betterSafeThanSorryDescription = ((AchievementDesc) hasViews.internalFindViewById(R.id.betterSafeThanSorryDescription));
        // The back button is optional; when the layout lacks it, no click handler is attached.
        View view_achievementsBackButton = hasViews.internalFindViewById(R.id.achievementsBackButton);
        if (view_achievementsBackButton!= null) {
            view_achievementsBackButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    // Each click calls achievementsBackButton on this fragment.
                    achievementsBackButton();
                }

            }
            );
        }
        afterViews();
    }

    /**
     * Posts super.buildAchievements to the main thread with delay 0 and an empty id, so callers on
     * any thread can use it. The array is captured as given, and the build runs after this call
     * has returned.
     */
    @Override
    void buildAchievements(final Achievement[] achievements) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AchievementsDialogFragment_.super.buildAchievements(achievements);
            }

        }
        , 0L);
    }

    /**
     * Same as buildAchievements but with a 300 ms delay. A buildAchievements call made just before
     * is posted with delay 0, so its build runs ahead of this scroll.
     */
    @Override
    void scrollDown() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AchievementsDialogFragment_.super.scrollDown();
            }

        }
        , 300L);
    }

    /**
     * Builder whose build creates the subclass, so the view binding and thread routing above are
     * in effect. It hands over the arguments collected in FragmentBuilder's args.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_ , AchievementsDialogFragment> {


        @Override
        public AchievementsDialogFragment build() {
            AchievementsDialogFragment_ fragment_ = new AchievementsDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
