/*
 * Shows a profile's achievements in a dialog: it requests the list for one user and fills a fixed
 * set of cell and description views from it. onCreate starts the request, and the result is either
 * rendered at once or stored until afterViews runs, depending on whether the views are bound yet.
 * buildAchievements hides the loading circle and calls one builder per achievement. Each builder
 * looks up its entries by code with getAchievement, then sets the name, description, icon, stars
 * and tier targets on its cell and linked description. Pausing the host dismisses the dialog, and
 * cancelling it plays a back sound.
 */
package com.garrolia.kniffel.live.achivements;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.DialogFragment;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CircleProgressBar;
import com.garrolia.net.Achievement;
import com.garrolia.net.AzureBasicUser;
import com.garrolia.net.GameCommunication;

/**
 * Holds one AchievementCell and one AchievementDesc per achievement. Each builder links a cell to
 * its description with setDescriptionLayout, so the two fields of a pair must be filled by the
 * same builder.
 */
public class AchievementsDialogFragment extends DialogFragment {

    LinearLayout achievementsLinearLayout;
    /**
     * First cell in the build order. It is the only cell whose top line is hidden, by firstSteps.
     */
    AchievementCell firstStepAchievement;
    AchievementDesc firstStepDescription;
    AchievementCell proDicerAchievement;
    AchievementDesc proDicerDescription;
    AchievementCell comboAchievement;
    AchievementDesc comboDescription;
    AchievementCell pokerFaceAchievement;
    AchievementDesc pokerFaceDescription;
    AchievementCell notBadAchievement;
    AchievementDesc notBadDescription;
    AchievementCell pureLuckAchievement;
    AchievementDesc pureLuckDescription;
    AchievementCell topOfTheClassAchievement;
    AchievementDesc topOfTheClassDescription;
    AchievementCell frequentPlayerAchievement;
    AchievementDesc frequentPlayerDescription;
    AchievementCell perfectionistAchievement;
    AchievementDesc perfectionistDescription;
    ScrollView achievementsScrollView;
    View backgroundProfileView;

    AchievementCell isThatEvenPossibleAchievement;
    AchievementDesc isThatEvenPossibleDescription;
    AchievementCell diceWithMeAchievement;
    AchievementDesc diceWithMeDescription;
    AchievementCell doIKnowYouAchievement;
    AchievementDesc doIKnowYouDescription;
    AchievementCell quickDrawAchievement;
    AchievementDesc quickDrawDescription;
    AchievementCell pushUpsAchievement;
    AchievementDesc pushUpsDescription;
    AchievementCell oneOfKindAchievement;
    AchievementDesc oneOfKindDescription;
    AchievementCell dinnerForTwoAchievement;
    AchievementDesc dinnerForTwoDescription;
    AchievementCell threeLittleDiceAchievement;
    AchievementDesc threeLittleDiceDescription;
    AchievementCell fourByFourAchievement;
    AchievementDesc fourByFourDescription;
    AchievementCell highFiveAchievement;
    AchievementDesc highFiveDescription;
    AchievementCell sixPackAchievement;
    AchievementDesc sixPackDescription;

    AchievementCell fromZeroToHeroAchievement;
    AchievementDesc fromZeroToHeroDescription;
    AchievementCell experiencedAchievement;
    AchievementDesc experiencedDescription;
    AchievementCell perfectThrowAchievement;
    AchievementDesc perfectThrowDescription;
    AchievementCell yahtzyAchievement;
    AchievementDesc yahtzyDescription;

    AchievementCell fullMembershipAchievement;
    AchievementDesc fullMembershipDescription;
    AchievementCell fullMembershipPlusAchievement;
    AchievementDesc fullMembershipPlusDescription;

    AchievementCell areYouKiddingMeAchievement;
    AchievementDesc areYouKiddingMeDescription;
    AchievementCell betterSafeThanSorryAchievement;
    AchievementDesc betterSafeThanSorryDescription;

    /**
     * Host activity cast in onCreate. Builders pass it to each cell, and onCancel uses its sound
     * manager.
     */
    MainActivity mainActivity;
    /**
     * Doubles as the signal that the views are bound. The request callback and buildAchievements
     * both check it for null before touching any cell.
     */
    CircleProgressBar achivementsProgressCircle;

    /**
     * User whose achievements are shown, read from the fragment arguments. Without it no request
     * is made.
     */
    AzureBasicUser user;
    GameCommunication gameCommunication;
    /**
     * Result stored when it arrives before the views are bound. It is read only together with
     * isAchievementsLoaded.
     */
    Achievement[] achievements;
    /**
     * Set only in the deferred branch of the callback, so afterViews builds only when a result was
     * stored.
     */
    boolean isAchievementsLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a style without a title bar. It is applied here in onCreate, before the dialog is
        // created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);

        // getActivity() can be null if the fragment is not attached. The cast fails with
        // ClassCastException if the host is not a MainActivity.
        mainActivity = (MainActivity) getActivity();
        // Returning here skips the request entirely, so the cells stay unfilled and the loading
        // circle stays visible.
        if (mainActivity == null) return;
        gameCommunication = mainActivity.getGameCommunication();
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The caller must put the user under this exact key as a Serializable. A missing
            // bundle or key just leaves user null.
            user = (AzureBasicUser) arguments.getSerializable("azure_basic_user");
            if (user != null) {
                // Starts the asynchronous request by user id. The listener may run before or after
                // the views are bound, and its branch below handles both orders.
                gameCommunication.getAchievements(user.getId(), new GameCommunication.AchievementsListener() {
                    @Override
                    public void onResult(Achievement[] achievements) {
                        // Building touches the bound cell views, so it only happens while the
                        // fragment is added and its views are bound.
                        if (isAdded() && achivementsProgressCircle != null) {
                            // Example: if the result arrives after the views are bound, it is
                            // rendered immediately and the stored fields stay unset.
                            buildAchievements(achievements);
                        } else {
                            // Views not ready yet; built later in afterViews()
                            AchievementsDialogFragment.this.achievements = achievements;
                            isAchievementsLoaded = true;
                        }
                    }

                    @Override
                    public void onError() {
                        // Close the dialog so the spinner does not stay on screen
                        dismiss();
                    }
                });
            }
        }
    }

    /**
     * Second half of the two-path hand-off. It renders a result that arrived before the views were
     * ready. If the result has not arrived yet, it does nothing and the callback renders later.
     */
    void afterViews() {
        if (isAchievementsLoaded) {
            buildAchievements(achievements);
        }
    }

    /**
     * Renders a full result onto the bound views. Each builder dereferences its lookups directly,
     * so the array must contain every code those builders ask for.
     */
    void buildAchievements(Achievement[] achievements) {
        // Guards against calls made before the views are bound.
        if (achivementsProgressCircle == null) return;
        // Hides the loading indicator before any cell is filled.
        achivementsProgressCircle.setVisibility(View.GONE);
        // Builders run in a fixed sequence. firstSteps hides its top line, and betterSafeThanSorry
        // installs the last-cell listener.
        firstSteps(achievements);
        proDicer(achievements);
        combo(achievements);
        pokerFace(achievements);
        notBad(achievements);
        pureLuck(achievements);
        topOfTheClass(achievements);
        frequentPlayer(achievements);
        perfectionist(achievements);
        frequentPlayer(achievements);
        perfectionist(achievements);
        isThatEvenPossible(achievements);
        diceWithMe(achievements);
        doIKnowYou(achievements);
        quickDraw(achievements);
        pushUps(achievements);
        oneOfKind(achievements);
        dinnerForTwo(achievements);
        threeLittleDice(achievements);
        fourByFour(achievements);
        highFive(achievements);
        sixPack(achievements);
        fromZeroToHero(achievements);
        experienced(achievements);
        perfectThrow(achievements);
        yahtzy(achievements);
        areYouKiddingMe(achievements);
        betterSafeThanSorry(achievements);
    }

    private boolean isAttached() {
        return isVisible() && isAdded();
    }

    /**
     * Linear scan that returns the first entry whose code matches, or null when none does. code
     * must be non-null because equals is called on it, and achievements must be non-null for the
     * loop. Example: with entries WIN_GAME_1 and WIN_IN_ROW_1, asking for WIN_IN_ROW_1 returns the
     * second entry after two comparisons.
     */
    private Achievement getAchievement(String code, Achievement[] achievements) {
        for (Achievement achievement : achievements) {
            // Calling equals on the argument means an entry with a null code is skipped rather
            // than throwing.
            if (code.equals(achievement.getCode())) return achievement;
        }
        // Reached on an empty array or when no code matches.
        return null;
    }
    /**
     * Single-tier achievement. It uses entry WIN_GAME_1, while WIN_GAME_2 to WIN_GAME_4 belong to
     * topOfTheClass.
     */
    private void firstSteps(Achievement[] achievements) {
        firstStepAchievement.setName(getResources().getString(R.string.first_steps));
        firstStepDescription.setDescription(getResources().getString(R.string.first_steps_description));
        Achievement achievement = getAchievement("WIN_GAME_1", achievements);
        // Earned here means progress above zero, not isDone(). Example: progress 1 shows the icon,
        // progress 0 keeps the default one.
        if (achievement.getProgress() > 0) {
            firstStepAchievement.setIcon(R.drawable.first_steps);
        }
        firstStepAchievement.setMainActivity(mainActivity);
        firstStepAchievement.setDescriptionLayout(firstStepDescription);
        // Only this builder hides the top line.
        firstStepAchievement.hideTopLine();
        firstStepAchievement.setVisibility(View.VISIBLE);
    }

    /**
     * Three-tier achievement built from the WIN_IN_ROW_1 to WIN_IN_ROW_3 entries. The tier targets
     * shown are fixed numbers, not server values.
     */
    private void proDicer(Achievement[] achievements) {
        proDicerAchievement.setName(getResources().getString(R.string.pro_dicer));
        proDicerDescription.setDescription(getResources().getString(R.string.pro_dicer_description));
        // Index 0 to 2 map to tiers one to three. This order is what setStars and the setProgress
        // calls expect.
        Achievement[] innerAchievements = {
                getAchievement("WIN_IN_ROW_1", achievements),
                getAchievement("WIN_IN_ROW_2", achievements),
                getAchievement("WIN_IN_ROW_3", achievements)
        };

        // One flag per tier, taken from isDone(). Example: done, done, not done gives
        // setStars(true, true, false).
        proDicerAchievement.setStars(innerAchievements[0].isDone(), innerAchievements[1].isDone(), innerAchievements[2].isDone());
        // Only tier one controls the icon. If tier two is done but tier one is not, stars are set
        // but the default icon remains.
        if (innerAchievements[0].isDone()) {
            proDicerAchievement.setIcon(R.drawable.pro_dicer);
        }
        // Targets 2, 4 and 5 are hard-coded. The -1 takes the place of the progress that other
        // builders read from getProgress().
        proDicerDescription.setProgress1(2, -1);
        proDicerDescription.setProgress2(4, -1);
        proDicerDescription.setProgress3(5, -1);
        proDicerAchievement.setMainActivity(mainActivity);
        proDicerAchievement.setDescriptionLayout(proDicerDescription);
        proDicerAchievement.setVisibility(View.VISIBLE);
    }

    /**
     * Single-tier achievement from COMBO_YAHTZY_1.
     */
    private void combo(Achievement[] achievements) {
        comboAchievement.setName(getResources().getString(R.string.combo));
        comboDescription.setDescription(getResources().getString(R.string.combo_description));
        Achievement achievement = getAchievement("COMBO_YAHTZY_1", achievements);
        // Unlike most single-tier builders, this one decides by isDone() rather than progress
        // above zero.
        if (achievement.isDone()) {
            comboAchievement.setIcon(R.drawable.combo);
        }
        comboAchievement.setMainActivity(mainActivity);
        comboAchievement.setDescriptionLayout(comboDescription);
        comboAchievement.setVisibility(View.VISIBLE);
    }

    /**
     * Three-tier achievement from FULL_HOUSE_1 to FULL_HOUSE_3. Stars and icon follow the same
     * rule as proDicer.
     */
    private void pokerFace(Achievement[] achievements) {
        pokerFaceAchievement.setName(getResources().getString(R.string.poker_face));
        pokerFaceDescription.setDescription(getResources().getString(R.string.poker_face_description));
        Achievement[] innerAchievements = {
                getAchievement("FULL_HOUSE_1", achievements),
                getAchievement("FULL_HOUSE_2", achievements),
                getAchievement("FULL_HOUSE_3", achievements)
        };
        pokerFaceAchievement.setStars(innerAchievements[0].isDone(), innerAchievements[1].isDone(), innerAchievements[2].isDone());
        if (innerAchievements[0].isDone()) {
            pokerFaceAchievement.setIcon(R.drawable.poker_face);
        }
        // Each tier shows the server's trigger as the target with the current progress. Example:
        // trigger 10 and progress 4 go through as setProgress1(10, 4).
        pokerFaceDescription.setProgress1(innerAchievements[0].getTrigger(), innerAchievements[0].getProgress());
        pokerFaceDescription.setProgress2(innerAchievements[1].getTrigger(), innerAchievements[1].getProgress());
        pokerFaceDescription.setProgress3(innerAchievements[2].getTrigger(), innerAchievements[2].getProgress());
        pokerFaceAchievement.setMainActivity(mainActivity);
        pokerFaceAchievement.setDescriptionLayout(pokerFaceDescription);
        pokerFaceAchievement.setVisibility(View.VISIBLE);
    }

    /**
     * Three-tier achievement from SMALL_STREET_1 to SMALL_STREET_3. Targets and progress come from
     * the server per tier.
     */
    private void notBad(Achievement[] achievements) {
        notBadAchievement.setName(getResources().getString(R.string.not_bad));
        notBadDescription.setDescription(getResources().getString(R.string.not_bad_description));
        Achievement[] innerAchievements = {
                getAchievement("SMALL_STREET_1", achievements),
                getAchievement("SMALL_STREET_2", achievements),
                getAchievement("SMALL_STREET_3", achievements)
        };
        notBadAchievement.setStars(innerAchievements[0].isDone(), innerAchievements[1].isDone(), innerAchievements[2].isDone());
        if (innerAchievements[0].isDone()) {
            notBadAchievement.setIcon(R.drawable.not_bad);
        }
        notBadDescription.setProgress1(innerAchievements[0].getTrigger(), innerAchievements[0].getProgress());
        notBadDescription.setProgress2(innerAchievements[1].getTrigger(), innerAchievements[1].getProgress());
        notBadDescription.setProgress3(innerAchievements[2].getTrigger(), innerAchievements[2].getProgress());
        notBadAchievement.setMainActivity(mainActivity);
        notBadAchievement.setDescriptionLayout(notBadDescription);
        notBadAchievement.setVisibility(View.VISIBLE);
    }

    /**
     * Three-tier achievement from LARGE_STREET_1 to LARGE_STREET_3, built the same way as notBad.
     */
    private void pureLuck(Achievement[] achievements) {
        pureLuckAchievement.setName(getResources().getString(R.string.pure_luck));
        pureLuckDescription.setDescription(getResources().getString(R.string.pure_luck_description));
        Achievement[] innerAchievements = {
                getAchievement("LARGE_STREET_1", achievements),
                getAchievement("LARGE_STREET_2", achievements),
                getAchievement("LARGE_STREET_3", achievements)
        };
        pureLuckAchievement.setStars(innerAchievements[0].isDone(), innerAchievements[1].isDone(), innerAchievements[2].isDone());
        if (innerAchievements[0].isDone()) {
            pureLuckAchievement.setIcon(R.drawable.pure_luck);
        }
        pureLuckDescription.setProgress1(innerAchievements[0].getTrigger(), innerAchievements[0].getProgress());
        pureLuckDescription.setProgress2(innerAchievements[1].getTrigger(), innerAchievements[1].getProgress());
        pureLuckDescription.setProgress3(innerAchievements[2].getTrigger(), innerAchievements[2].getProgress());
        pureLuckAchievement.setMainActivity(mainActivity);
        pureLuckAchievement.setDescriptionLayout(pureLuckDescription);
        pureLuckAchievement.setVisibility(View.VISIBLE);
    }

    /**
     * Three-tier achievement from WIN_GAME_2 to WIN_GAME_4. WIN_GAME_1 is shown separately by
     * firstSteps.
     */
    private void topOfTheClass(Achievement[] achievements) {
        topOfTheClassAchievement.setName(getResources().getString(R.string.top_of_the_class));
        topOfTheClassDescription.setDescription(getResources().getString(R.string.top_of_the_class_description));
        Achievement[] innerAchievements = {
                getAchievement("WIN_GAME_2", achievements),
                getAchievement("WIN_GAME_3", achievements),
                getAchievement("WIN_GAME_4", achievements)
        };
        topOfTheClassAchievement.setStars(innerAchievements[0].isDone(), innerAchievements[1].isDone(), innerAchievements[2].isDone());
        if (innerAchievements[0].isDone()) {
            topOfTheClassAchievement.setIcon(R.drawable.top_of_the_class);
        }
        topOfTheClassDescription.setProgress1(innerAchievements[0].getTrigger(), innerAchievements[0].getProgress());
        topOfTheClassDescription.setProgress2(innerAchievements[1].getTrigger(), innerAchievements[1].getProgress());
        topOfTheClassDescription.setProgress3(innerAchievements[2].getTrigger(), innerAchievements[2].getProgress());
        topOfTheClassAchievement.setMainActivity(mainActivity);
        topOfTheClassAchievement.setDescriptionLayout(topOfTheClassDescription);
        topOfTheClassAchievement.setVisibility(View.VISIBLE);
    }

    /**
     * Three-tier achievement from FINISH_GAME_1 to FINISH_GAME_3, with server triggers and
     * progress per tier.
     */
    private void frequentPlayer(Achievement[] achievements) {
        frequentPlayerAchievement.setName(getResources().getString(R.string.frequent_player));
        frequentPlayerDescription.setDescription(getResources().getString(R.string.frequent_player_description));
        Achievement[] innerAchievements = {
                getAchievement("FINISH_GAME_1", achievements),
                getAchievement("FINISH_GAME_2", achievements),
                getAchievement("FINISH_GAME_3", achievements)
        };
        frequentPlayerAchievement.setStars(innerAchievements[0].isDone(), innerAchievements[1].isDone(), innerAchievements[2].isDone());
        if (innerAchievements[0].isDone()) {
            frequentPlayerAchievement.setIcon(R.drawable.frequent_player);
        }
        frequentPlayerDescription.setProgress1(innerAchievements[0].getTrigger(), innerAchievements[0].getProgress());
        frequentPlayerDescription.setProgress2(innerAchievements[1].getTrigger(), innerAchievements[1].getProgress());
        frequentPlayerDescription.setProgress3(innerAchievements[2].getTrigger(), innerAchievements[2].getProgress());
        frequentPlayerAchievement.setMainActivity(mainActivity);
        frequentPlayerAchievement.setDescriptionLayout(frequentPlayerDescription);
        frequentPlayerAchievement.setVisibility(View.VISIBLE);
    }

    /**
     * Single-tier achievement from NO_ZERO_1. Its icon appears once progress is above zero.
     */
    private void perfectionist(Achievement[] achievements) {
        perfectionistAchievement.setName(getResources().getString(R.string.perfectionist));
        perfectionistDescription.setDescription(getResources().getString(R.string.perfectionist_description));
        Achievement achievement = getAchievement("NO_ZERO_1", achievements);
        if (achievement.getProgress() > 0) {
            perfectionistAchievement.setIcon(R.drawable.perfectionist);
        }
        perfectionistAchievement.setMainActivity(mainActivity);
        perfectionistAchievement.setDescriptionLayout(perfectionistDescription);
        perfectionistAchievement.setVisibility(View.VISIBLE);
    }

    /**
     * Three-tier achievement from POINTS_1 to POINTS_3. Stars come from the server, but the shown
     * targets are fixed.
     */
    private void isThatEvenPossible(Achievement[] achievements) {
        isThatEvenPossibleAchievement.setName(getResources().getString(R.string.is_that_even_possible));
        isThatEvenPossibleDescription.setDescription(getResources().getString(R.string.is_that_even_possible_description));
        Achievement[] innerAchievements = {
                getAchievement("POINTS_1", achievements),
                getAchievement("POINTS_2", achievements),
                getAchievement("POINTS_3", achievements)
        };
        isThatEvenPossibleAchievement.setStars(innerAchievements[0].isDone(), innerAchievements[1].isDone(), innerAchievements[2].isDone());
        if (innerAchievements[0].isDone()) {
            isThatEvenPossibleAchievement.setIcon(R.drawable.is_that_even_possible);
        }
        // Targets 200, 300 and 400 are hard-coded, with -1 in place of progress, as in proDicer.
        isThatEvenPossibleDescription.setProgress1(200, -1);
        isThatEvenPossibleDescription.setProgress2(300, -1);
        isThatEvenPossibleDescription.setProgress3(400, -1);
        isThatEvenPossibleAchievement.setMainActivity(mainActivity);
        isThatEvenPossibleAchievement.setDescriptionLayout(isThatEvenPossibleDescription);
        isThatEvenPossibleAchievement.setVisibility(View.VISIBLE);
    }

    /**
     * Three-tier achievement from FRIEND_GAME_1 to FRIEND_GAME_3, with server triggers and
     * progress.
     */
    private void diceWithMe(Achievement[] achievements) {
        diceWithMeAchievement.setName(getResources().getString(R.string.dice_with_me));
        diceWithMeDescription.setDescription(getResources().getString(R.string.dice_with_me_description));
        Achievement[] innerAchievements = {
                getAchievement("FRIEND_GAME_1", achievements),
                getAchievement("FRIEND_GAME_2", achievements),
                getAchievement("FRIEND_GAME_3", achievements)
        };
        diceWithMeAchievement.setStars(innerAchievements[0].isDone(), innerAchievements[1].isDone(), innerAchievements[2].isDone());
        if (innerAchievements[0].isDone()) {
            diceWithMeAchievement.setIcon(R.drawable.dice_with_me);
        }
        diceWithMeDescription.setProgress1(innerAchievements[0].getTrigger(), innerAchievements[0].getProgress());
        diceWithMeDescription.setProgress2(innerAchievements[1].getTrigger(), innerAchievements[1].getProgress());
        diceWithMeDescription.setProgress3(innerAchievements[2].getTrigger(), innerAchievements[2].getProgress());
        diceWithMeAchievement.setMainActivity(mainActivity);
        diceWithMeAchievement.setDescriptionLayout(diceWithMeDescription);
        diceWithMeAchievement.setVisibility(View.VISIBLE);
    }

    /**
     * Three-tier achievement from RANDOM_GAME_1 to RANDOM_GAME_3, built the same way as
     * diceWithMe.
     */
    private void doIKnowYou(Achievement[] achievements) {
        doIKnowYouAchievement.setName(getResources().getString(R.string.do_i_know_you));
        doIKnowYouDescription.setDescription(getResources().getString(R.string.do_i_know_you_description));
        Achievement[] innerAchievements = {
                getAchievement("RANDOM_GAME_1", achievements),
                getAchievement("RANDOM_GAME_2", achievements),
                getAchievement("RANDOM_GAME_3", achievements)
        };
        doIKnowYouAchievement.setStars(innerAchievements[0].isDone(), innerAchievements[1].isDone(), innerAchievements[2].isDone());
        if (innerAchievements[0].isDone()) {
            doIKnowYouAchievement.setIcon(R.drawable.do_i_know_you);
        }
        doIKnowYouDescription.setProgress1(innerAchievements[0].getTrigger(), innerAchievements[0].getProgress());
        doIKnowYouDescription.setProgress2(innerAchievements[1].getTrigger(), innerAchievements[1].getProgress());
        doIKnowYouDescription.setProgress3(innerAchievements[2].getTrigger(), innerAchievements[2].getProgress());
        doIKnowYouAchievement.setMainActivity(mainActivity);
        doIKnowYouAchievement.setDescriptionLayout(doIKnowYouDescription);
        doIKnowYouAchievement.setVisibility(View.VISIBLE);
    }

    /**
     * Three-tier achievement from QUICK_GAME_1 to QUICK_GAME_3. The icon depends only on tier one.
     */
    private void quickDraw(Achievement[] achievements) {
        quickDrawAchievement.setName(getResources().getString(R.string.quick_draw));
        quickDrawDescription.setDescription(getResources().getString(R.string.quick_draw_description));
        Achievement[] innerAchievements = {
                getAchievement("QUICK_GAME_1", achievements),
                getAchievement("QUICK_GAME_2", achievements),
                getAchievement("QUICK_GAME_3", achievements)
        };
        quickDrawAchievement.setStars(innerAchievements[0].isDone(), innerAchievements[1].isDone(), innerAchievements[2].isDone());
        if (innerAchievements[0].isDone()) {
            quickDrawAchievement.setIcon(R.drawable.quick_draw);
        }
        quickDrawDescription.setProgress1(innerAchievements[0].getTrigger(), innerAchievements[0].getProgress());
        quickDrawDescription.setProgress2(innerAchievements[1].getTrigger(), innerAchievements[1].getProgress());
        quickDrawDescription.setProgress3(innerAchievements[2].getTrigger(), innerAchievements[2].getProgress());
        quickDrawAchievement.setMainActivity(mainActivity);
        quickDrawAchievement.setDescriptionLayout(quickDrawDescription);
        quickDrawAchievement.setVisibility(View.VISIBLE);
    }

    /**
     * Three-tier achievement from UPPER_BONUS_1 to UPPER_BONUS_3, with server triggers and
     * progress per tier.
     */
    private void pushUps(Achievement[] achievements) {
        pushUpsAchievement.setName(getResources().getString(R.string.push_ups));
        pushUpsDescription.setDescription(getResources().getString(R.string.push_ups_description));
        Achievement[] innerAchievements = {
                getAchievement("UPPER_BONUS_1", achievements),
                getAchievement("UPPER_BONUS_2", achievements),
                getAchievement("UPPER_BONUS_3", achievements)
        };
        pushUpsAchievement.setStars(innerAchievements[0].isDone(), innerAchievements[1].isDone(), innerAchievements[2].isDone());
        if (innerAchievements[0].isDone()) {
            pushUpsAchievement.setIcon(R.drawable.push_ups);
        }
        pushUpsDescription.setProgress1(innerAchievements[0].getTrigger(), innerAchievements[0].getProgress());
        pushUpsDescription.setProgress2(innerAchievements[1].getTrigger(), innerAchievements[1].getProgress());
        pushUpsDescription.setProgress3(innerAchievements[2].getTrigger(), innerAchievements[2].getProgress());
        pushUpsAchievement.setMainActivity(mainActivity);
        pushUpsAchievement.setDescriptionLayout(pushUpsDescription);
        pushUpsAchievement.setVisibility(View.VISIBLE);
    }

    /**
     * First of six single-tier builders for ALL_ONES_1 through ALL_SIXES_1. All six show the icon
     * once progress is above zero.
     */
    private void oneOfKind(Achievement[] achievements) {
        oneOfKindAchievement.setName(getResources().getString(R.string.one_of_kind));
        oneOfKindDescription.setDescription(getResources().getString(R.string.one_of_kind_description));
        Achievement achievement = getAchievement("ALL_ONES_1", achievements);
        if (achievement.getProgress() > 0) {
            oneOfKindAchievement.setIcon(R.drawable.one_of_a_kind);
        }
        oneOfKindAchievement.setMainActivity(mainActivity);
        oneOfKindAchievement.setDescriptionLayout(oneOfKindDescription);
        oneOfKindAchievement.setVisibility(View.VISIBLE);
    }

    /**
     * Single-tier achievement from ALL_TWOS_1. The drawable name differs from the method name, so
     * keep it as written.
     */
    private void dinnerForTwo(Achievement[] achievements) {
        dinnerForTwoAchievement.setName(getResources().getString(R.string.dinner_for_two));
        dinnerForTwoDescription.setDescription(getResources().getString(R.string.dinner_for_two_description));
        Achievement achievement = getAchievement("ALL_TWOS_1", achievements);
        if (achievement.getProgress() > 0) {
            dinnerForTwoAchievement.setIcon(R.drawable.diner_for_two);
        }
        dinnerForTwoAchievement.setMainActivity(mainActivity);
        dinnerForTwoAchievement.setDescriptionLayout(dinnerForTwoDescription);
        dinnerForTwoAchievement.setVisibility(View.VISIBLE);
    }

    /**
     * Single-tier achievement from ALL_THREES_1, with its own drawable name.
     */
    private void threeLittleDice(Achievement[] achievements) {
        threeLittleDiceAchievement.setName(getResources().getString(R.string.three_little_dice));
        threeLittleDiceDescription.setDescription(getResources().getString(R.string.three_little_dice_description));
        Achievement achievement = getAchievement("ALL_THREES_1", achievements);
        if (achievement.getProgress() > 0) {
            threeLittleDiceAchievement.setIcon(R.drawable.three_little_die);
        }
        threeLittleDiceAchievement.setMainActivity(mainActivity);
        threeLittleDiceAchievement.setDescriptionLayout(threeLittleDiceDescription);
        threeLittleDiceAchievement.setVisibility(View.VISIBLE);
    }

    /**
     * Single-tier achievement from ALL_FOURS_1.
     */
    private void fourByFour(Achievement[] achievements) {
        fourByFourAchievement.setName(getResources().getString(R.string.four_by_four));
        fourByFourDescription.setDescription(getResources().getString(R.string.four_by_four_description));
        Achievement achievement = getAchievement("ALL_FOURS_1", achievements);
        if (achievement.getProgress() > 0) {
            fourByFourAchievement.setIcon(R.drawable.four_by_four);
        }
        fourByFourAchievement.setMainActivity(mainActivity);
        fourByFourAchievement.setDescriptionLayout(fourByFourDescription);
        fourByFourAchievement.setVisibility(View.VISIBLE);
    }

    /**
     * Single-tier achievement from ALL_FIVES_1.
     */
    private void highFive(Achievement[] achievements) {
        highFiveAchievement.setName(getResources().getString(R.string.high_five));
        highFiveDescription.setDescription(getResources().getString(R.string.high_five_description));
        Achievement achievement = getAchievement("ALL_FIVES_1", achievements);
        if (achievement.getProgress() > 0) {
            highFiveAchievement.setIcon(R.drawable.high_five);
        }
        highFiveAchievement.setMainActivity(mainActivity);
        highFiveAchievement.setDescriptionLayout(highFiveDescription);
        highFiveAchievement.setVisibility(View.VISIBLE);
    }

    /**
     * Single-tier achievement from ALL_SIXES_1, the last of the six.
     */
    private void sixPack(Achievement[] achievements) {
        sixPackAchievement.setName(getResources().getString(R.string.six_pack));
        sixPackDescription.setDescription(getResources().getString(R.string.six_pack_description));
        Achievement achievement = getAchievement("ALL_SIXES_1", achievements);
        if (achievement.getProgress() > 0) {
            sixPackAchievement.setIcon(R.drawable.six_pack);
        }
        sixPackAchievement.setMainActivity(mainActivity);
        sixPackAchievement.setDescriptionLayout(sixPackDescription);
        sixPackAchievement.setVisibility(View.VISIBLE);
    }

    /**
     * Three-tier achievement whose tiers are separate codes: WIN_ONE_ZERO_1, WIN_TWO_ZERO_1 and
     * WIN_THREE_ZERO_1.
     */
    private void fromZeroToHero(Achievement[] achievements) {
        fromZeroToHeroAchievement.setName(getResources().getString(R.string.from_zero_to_hero));
        fromZeroToHeroDescription.setDescription(getResources().getString(R.string.from_zero_to_hero_description));
        Achievement[] innerAchievements = {
                getAchievement("WIN_ONE_ZERO_1", achievements),
                getAchievement("WIN_TWO_ZERO_1", achievements),
                getAchievement("WIN_THREE_ZERO_1", achievements)
        };
        fromZeroToHeroAchievement.setStars(innerAchievements[0].isDone(), innerAchievements[1].isDone(), innerAchievements[2].isDone());
        if (innerAchievements[0].isDone()) {
            fromZeroToHeroAchievement.setIcon(R.drawable.from_zero_to_hero);
        }
        // Targets 1, 2 and 3 match the one, two and three in the codes above. The -1 takes the
        // place of progress.
        fromZeroToHeroDescription.setProgress1(1, -1);
        fromZeroToHeroDescription.setProgress2(2, -1);
        fromZeroToHeroDescription.setProgress3(3, -1);
        fromZeroToHeroAchievement.setMainActivity(mainActivity);
        fromZeroToHeroAchievement.setDescriptionLayout(fromZeroToHeroDescription);
        fromZeroToHeroAchievement.setVisibility(View.VISIBLE);
    }

    /**
     * Three-tier achievement from LEVEL_1 to LEVEL_3. The targets are fixed rather than taken from
     * the entries.
     */
    private void experienced(Achievement[] achievements) {
        experiencedAchievement.setName(getResources().getString(R.string.experienced));
        experiencedDescription.setDescription(getResources().getString(R.string.experienced_description));
        Achievement[] innerAchievements = {
                getAchievement("LEVEL_1", achievements),
                getAchievement("LEVEL_2", achievements),
                getAchievement("LEVEL_3", achievements)
        };
        experiencedAchievement.setStars(innerAchievements[0].isDone(), innerAchievements[1].isDone(), innerAchievements[2].isDone());
        if (innerAchievements[0].isDone()) {
            experiencedAchievement.setIcon(R.drawable.experienced);
        }
        // Targets 5, 10 and 50 are hard-coded, with -1 in place of progress.
        experiencedDescription.setProgress1(5, -1);
        experiencedDescription.setProgress2(10, -1);
        experiencedDescription.setProgress3(50, -1);
        experiencedAchievement.setMainActivity(mainActivity);
        experiencedAchievement.setDescriptionLayout(experiencedDescription);
        experiencedAchievement.setVisibility(View.VISIBLE);
    }

    /**
     * Single-tier achievement from YAHTZY_FIRST_THROW_1. Progress above zero shows the icon.
     */
    private void perfectThrow(Achievement[] achievements) {
        perfectThrowAchievement.setName(getResources().getString(R.string.perfect_throw));
        perfectThrowDescription.setDescription(getResources().getString(R.string.perfect_throw_description));
        Achievement achievement = getAchievement("YAHTZY_FIRST_THROW_1", achievements);
        if (achievement.getProgress() > 0) {
            perfectThrowAchievement.setIcon(R.drawable.perfect_throw);
        }
        perfectThrowAchievement.setMainActivity(mainActivity);
        perfectThrowAchievement.setDescriptionLayout(perfectThrowDescription);
        perfectThrowAchievement.setVisibility(View.VISIBLE);
    }

    /**
     * Three-tier achievement from YAHTZY_1 to YAHTZY_3, using server triggers and progress. This
     * differs from COMBO_YAHTZY_1, which is used by combo.
     */
    private void yahtzy(Achievement[] achievements) {
        yahtzyAchievement.setName(getResources().getString(R.string.yahtzy));
        yahtzyDescription.setDescription(getResources().getString(R.string.yahtzy_description));
        Achievement[] innerAchievements = {
                getAchievement("YAHTZY_1", achievements),
                getAchievement("YAHTZY_2", achievements),
                getAchievement("YAHTZY_3", achievements)
        };
        yahtzyAchievement.setStars(innerAchievements[0].isDone(), innerAchievements[1].isDone(), innerAchievements[2].isDone());
        if (innerAchievements[0].isDone()) {
            yahtzyAchievement.setIcon(R.drawable.yahtzy);
        }
        yahtzyDescription.setProgress1(innerAchievements[0].getTrigger(), innerAchievements[0].getProgress());
        yahtzyDescription.setProgress2(innerAchievements[1].getTrigger(), innerAchievements[1].getProgress());
        yahtzyDescription.setProgress3(innerAchievements[2].getTrigger(), innerAchievements[2].getProgress());
        yahtzyAchievement.setMainActivity(mainActivity);
        yahtzyAchievement.setDescriptionLayout(yahtzyDescription);
        yahtzyAchievement.setVisibility(View.VISIBLE);
    }

    private void fullMembership(Achievement[] achievements) {
        fullMembershipAchievement.setName(getResources().getString(R.string.full_membership));
        fullMembershipDescription.setDescription(getResources().getString(R.string.full_membership_description));
        Achievement achievement = getAchievement("FB_CONNECT_1", achievements);
        if (achievement.getProgress() > 0) {
            fullMembershipAchievement.setIcon(R.drawable.full_membership);
        }
        fullMembershipAchievement.setMainActivity(mainActivity);
        fullMembershipAchievement.setDescriptionLayout(fullMembershipDescription);
        fullMembershipAchievement.setVisibility(View.VISIBLE);
    }

    private void fullMembershipPlus(Achievement[] achievements) {
        Achievement achievement = getAchievement("GP_CONNECT_1", achievements);
        if (achievement != null) {
            fullMembershipPlusAchievement.setName(getResources().getString(R.string.full_membership_plus));
            fullMembershipPlusDescription.setDescription(getResources().getString(R.string.full_membership_description_plus));
            if (achievement.getProgress() > 0) {
                fullMembershipPlusAchievement.setIcon(R.drawable.full_membership_plus);
            }
        } else {
            fullMembershipPlusAchievement.setVisibility(View.GONE);
            fullMembershipPlusDescription.setVisibility(View.GONE);
            return;
        }
        fullMembershipPlusAchievement.setMainActivity(mainActivity);
        fullMembershipPlusAchievement.setDescriptionLayout(fullMembershipPlusDescription);
        fullMembershipPlusAchievement.setVisibility(View.VISIBLE);
    }

    /**
     * Single-tier achievement from LOST_WITH_MANY_POINTS_1, decided by progress above zero.
     */
    private void areYouKiddingMe(Achievement[] achievements) {
        areYouKiddingMeAchievement.setName(getResources().getString(R.string.are_you_kidding_me));
        areYouKiddingMeDescription.setDescription(getResources().getString(R.string.are_you_kidding_me_description));
        Achievement achievement = getAchievement("LOST_WITH_MANY_POINTS_1", achievements);
        if (achievement.getProgress() > 0) {
            areYouKiddingMeAchievement.setIcon(R.drawable.are_you_kidding_me);
        }
        areYouKiddingMeAchievement.setMainActivity(mainActivity);
        areYouKiddingMeAchievement.setDescriptionLayout(areYouKiddingMeDescription);
        areYouKiddingMeAchievement.setVisibility(View.VISIBLE);
    }

    /**
     * Last builder in buildAchievements. Besides the usual single-tier setup from PASSWORD_SET_1,
     * it makes its cell the one that scrolls the list down.
     */
    private void betterSafeThanSorry(Achievement[] achievements) {
        betterSafeThanSorryAchievement.setName(getResources().getString(R.string.better_safe_than_sorry));
        betterSafeThanSorryDescription.setDescription(getResources().getString(R.string.better_safe_than_sorry_description));
        Achievement achievement = getAchievement("PASSWORD_SET_1", achievements);
        if (achievement.getProgress() > 0) {
            betterSafeThanSorryAchievement.setIcon(R.drawable.better_safe_then_sorry);
        }
        betterSafeThanSorryAchievement.setMainActivity(mainActivity);
        betterSafeThanSorryAchievement.setDescriptionLayout(betterSafeThanSorryDescription);
        betterSafeThanSorryAchievement.setVisibility(View.VISIBLE);
        // The cell calls this listener on click. Scrolling to the bottom keeps the last cell's
        // expanded description in view.
        betterSafeThanSorryAchievement.setLastCellListener(new AchievementCell.LastCellListener() {
            @Override
            public void onClick() {
                scrollDown();
            }
        });
    }

    /**
     * Scrolls only while the fragment is visible and the scroll view is bound. A click that
     * arrives after dismissal does nothing.
     */
    void scrollDown() {
        if (isVisible() && achievementsScrollView != null) {
            // FOCUS_DOWN makes fullScroll jump to the bottom of the content.
            achievementsScrollView.fullScroll(View.FOCUS_DOWN);
        }
    }

    /**
     * Closing path for the back control. Cancelling goes through onCancel, so the back sound
     * plays, while dismissing does not.
     */
    void achievementsBackButton() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // DialogFragment listens for cancel on its dialog, so this call leads to onCancel
            // below.
            dialog.cancel();
        } else {
            // Used when no dialog exists, for example when shown as an embedded fragment. onCancel
            // and its sound are skipped here.
            dismiss();
        }
    }

    /**
     * Runs when the dialog is cancelled by the back control, the system back key or an outside
     * touch that cancels it.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Relies on mainActivity, which is set in onCreate.
        mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
    }

    /**
     * Dismissing on pause means the dialog does not come back when the host resumes, and is shown
     * again only by a new show call.
     */
    @Override
    public void onPause() {
        super.onPause();
        // This also drops a pending request's late result, because the callback checks isAdded()
        // before building.
        dismiss();
    }
}
