/*
 * Shows a dialog for one unlocked achievement, chosen by the "achievement" string argument, and
 * lets the player share it to Twitter or Facebook. onCreate reads that argument, the share bonus
 * from MainActivity and a random text index. afterViews then maps the key to a badge image, a
 * display name, a numeric share ID and two image paths, fills the texts, and plays a jump
 * animation on the badge before it reveals the texts and share buttons. The share text and the
 * image paths use the same random index, so they always pick the same variant. The share handlers
 * use dynamic share details when afterViews found some and fall back to the fixed texts otherwise,
 * with a two-second click throttle.
 */
package com.garrolia.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.garrolia.kniffel.live.Kniffel;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.DynamicShares;
import com.garrolia.net.ShareType;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.AnimationRes;

/**
 * Dialog fragment whose views, click handlers and animations are bound through AndroidAnnotations,
 * so the annotated fields can only be used from afterViews onward, not in onCreate.
 */
public class AchievementUnlockedDialog extends DialogFragment {

    /**
     * Container of the share buttons; it stays hidden with the texts until the badge jump
     * animation ends.
     */
    @ViewById(R.id.shareLayout)
    LinearLayout shareLayout;

    /**
     * Hidden in afterViews when the Twitter app is not installed on the device.
     */
    @ViewById(R.id.shareTwitterButton)
    CustomButton shareTwitterButton;

    @ViewById(R.id.achievement_image)
    ImageView achievementImageView;

    @ViewById(R.id.achievement_ribbon)
    CustomTextView achievementRibbon;

    /**
     * Jump animation played first on the badge image; its end callback starts the four badge
     * animations below.
     */
    @AnimationRes(R.anim.achievement_jump)
    Animation achievement_jump;
    /**
     * badge_animation1 to badge_animation4 start together once the jump ends, on the share text,
     * the bonus text, the ribbon and the share layout, in that order.
     */
    @AnimationRes(R.anim.badge_animation1)
    Animation badge_animation1;
    @AnimationRes(R.anim.badge_animation2)
    Animation badge_animation2;
    @AnimationRes(R.anim.badge_animation3)
    Animation badge_animation3;
    @AnimationRes(R.anim.badge_animation4)
    Animation badge_animation4;

    /**
     * The first text shows the quoted share message; the second shows the diamond bonus or the
     * no-bonus message.
     */
    @ViewById(R.id.achievement_share_1)
    CustomTextView freeDiamondsForSharingTextView1;
    @ViewById(R.id.achievement_share_2)
    CustomTextView freeDiamondsForSharingTextView2;

    /**
     * Filled in onCreate and afterViews: the key passed as argument, the display name with its
     * level suffix, the full image URL used for Twitter, and the relative image path used for
     * Facebook.
     */
    private String achievement, achievementName, imageUrl, imageFB;
    /**
     * Index into shareText, drawn once in onCreate. With two entries it is 0 or 1, and it also
     * picks the _v1 or _v2 image variant in getImageUrl and getImageFB.
     */
    private int randomNumber;

    /**
     * Format strings for the default share message; each takes the achievement name as its one
     * argument. Adding an entry widens the random range and the image variant numbers along with
     * it.
     */
    private static final int[] shareText = {
            R.string.share_achievement1,
            R.string.share_achievement2};

    /**
     * Dynamic share details for this achievement, or null when none were found; the share buttons
     * check this to choose dynamic or default sharing.
     */
    public ShareType.Details details;
    /**
     * Source of dynamic share details, and of the dynamic Twitter and Facebook share calls used
     * when details is set.
     */
    DynamicShares dynamicShares;

    /**
     * Share bonus read from MainActivity in onCreate; when it is null the bonus text falls back to
     * the no-diamonds message.
     */
    AzurePlayer.Bonus bonus;

    private String achievementID;

    /**
     * Host activity, cast in onCreate and used for sounds, the app-installed check, share bonus
     * state and the Twitter and Facebook helpers.
     */
    MainActivity mainActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the dialog style without a title bar; setStyle has to run here, before the
        // dialog itself is created.
        final int dialogStyle = R.style.LookingForOpponentsDialog;
        setStyle(DialogFragment.STYLE_NO_TITLE, dialogStyle);

        // getActivity returns null when the fragment is not attached; then no arguments are read,
        // achievement stays null and randomNumber stays 0.
        mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            bonus = mainActivity.getShareBonus();
            final Bundle args = getArguments();
            if (args != null) {
                achievement = args.getString("achievement");

                // With two share texts nextInt yields 0 or 1; for example, 1 selects
                // share_achievement2 and the _v2 image.
                randomNumber = Kniffel.random.nextInt(shareText.length);

                // Without an achievement key there is nothing to show, so the dialog closes at
                // once; afterViews repeats this check before it touches the key.
                if (achievement == null) dismiss();
            }
        }
    }

    /**
     * Runs once the annotated views and animations are bound and builds the visible content from
     * the fields set in onCreate.
     */
    @AfterViews
    void afterViews() {
        // Checks for the Twitter app's package name. When the app is missing, the button is set to
        // GONE, so it also takes no space in the layout.
        if (!mainActivity.isApplicationInstalled("com.twitter.android")) {
            shareTwitterButton.setVisibility(View.GONE);
        }

        if(bonus!=null) {
            // The bonus string is a format with one placeholder, filled with the diamond count
            // from the bonus.
            freeDiamondsForSharingTextView2.setText(String.format(getString(R.string.share_with_friends_and_get_diamonds), bonus.getDiamonds()));
        } else {
            freeDiamondsForSharingTextView2.setText(getString(R.string.share_no_diamonds));
        }

        // Select achievement from the arguments, set Image, Ribbon and share Image URLs
        if(achievement == null) {
            // No achievement argument: close without showing anything and skip the remaining setup.
            this.dismiss();
            return;
        }
        // Each key sets the badge image, the display name, both image paths and the share ID.
        // Tiered keys such as FULL_HOUSE_1 to FULL_HOUSE_3 share the image and ID and differ only
        // in the Roman numeral suffix; for example, FULL_HOUSE_2 gives the poker_face name plus "
        // II" and ID "20". Single-level achievements get no suffix.
        if(achievement.equals("WIN_IN_ROW_1")) {
            achievementImageView.setImageResource(R.drawable.pro_dicer);
            achievementName = getString(R.string.pro_dicer)+" I";
            imageUrl = getImageUrl("21");
            imageFB = getImageFB("21");
            achievementID = "21";
        } else if(achievement.equals("WIN_IN_ROW_2")) {
            achievementImageView.setImageResource(R.drawable.pro_dicer);
            achievementName = getString(R.string.pro_dicer)+" II";
            imageUrl = getImageUrl("21");
            imageFB = getImageFB("21");
            achievementID = "21";
        } else if(achievement.equals("WIN_IN_ROW_3")) {
            achievementImageView.setImageResource(R.drawable.pro_dicer);
            achievementName = getString(R.string.pro_dicer)+" III";
            imageUrl = getImageUrl("21");
            imageFB = getImageFB("21");
            achievementID = "21";
        } else if(achievement.equals("COMBO_YAHTZY_1")) {
            achievementImageView.setImageResource(R.drawable.combo);
            achievementName = getString(R.string.combo);
            imageUrl = getImageUrl("03");
            imageFB = getImageFB("03");
            achievementID = "03";
        } else if(achievement.equals("FULL_HOUSE_1")) {
            achievementImageView.setImageResource(R.drawable.poker_face);
            achievementName = getString(R.string.poker_face)+" I";
            imageUrl = getImageUrl("20");
            imageFB = getImageFB("20");
            achievementID = "20";
        } else if(achievement.equals("FULL_HOUSE_2")) {
            achievementImageView.setImageResource(R.drawable.poker_face);
            achievementName = getString(R.string.poker_face)+" II";
            imageUrl = getImageUrl("20");
            imageFB = getImageFB("20");
            achievementID = "20";
        } else if(achievement.equals("FULL_HOUSE_3")) {
            achievementImageView.setImageResource(R.drawable.poker_face);
            achievementName = getString(R.string.poker_face)+" III";
            imageUrl = getImageUrl("20");
            imageFB = getImageFB("20");
            achievementID = "20";
        } else if(achievement.equals("SMALL_STREET_1")) {
            achievementImageView.setImageResource(R.drawable.not_bad);
            achievementName = getString(R.string.not_bad)+" I";
            imageUrl = getImageUrl("31");
            imageFB = getImageFB("31");
            achievementID = "31";
        } else if(achievement.equals("SMALL_STREET_2")) {
            achievementImageView.setImageResource(R.drawable.not_bad);
            achievementName = getString(R.string.not_bad)+" II";
            imageUrl = getImageUrl("31");
            imageFB = getImageFB("31");
            achievementID = "31";
        } else if(achievement.equals("SMALL_STREET_3")) {
            achievementImageView.setImageResource(R.drawable.not_bad);
            achievementName = getString(R.string.not_bad)+" III";
            imageUrl = getImageUrl("31");
            imageFB = getImageFB("31");
            achievementID = "31";
        } else if(achievement.equals("LARGE_STREET_1")) {
            achievementImageView.setImageResource(R.drawable.pure_luck);
            achievementName = getString(R.string.pure_luck)+" I";
            imageUrl = getImageUrl("22");
            imageFB = getImageFB("22");
            achievementID = "22";
        } else if(achievement.equals("LARGE_STREET_2")) {
            achievementImageView.setImageResource(R.drawable.pure_luck);
            achievementName = getString(R.string.pure_luck)+" II";
            imageUrl = getImageUrl("22");
            imageFB = getImageFB("22");
            achievementID = "22";
        } else if(achievement.equals("LARGE_STREET_3")) {
            achievementImageView.setImageResource(R.drawable.pure_luck);
            achievementName = getString(R.string.pure_luck)+" III";
            imageUrl = getImageUrl("22");
            imageFB = getImageFB("22");
            achievementID = "22";
        } else if(achievement.equals("WIN_GAME_1")) {
            achievementImageView.setImageResource(R.drawable.first_steps);
            achievementName = getString(R.string.first_steps);
            imageUrl = getImageUrl("08");
            imageFB = getImageFB("08");
            achievementID = "08";
        } else if(achievement.equals("WIN_GAME_2")) {
            achievementImageView.setImageResource(R.drawable.top_of_the_class);
            achievementName = getString(R.string.top_of_the_class)+" I";
            imageUrl = getImageUrl("30");
            imageFB = getImageFB("30");
            achievementID = "30";
        } else if(achievement.equals("WIN_GAME_3")) {
            achievementImageView.setImageResource(R.drawable.top_of_the_class);
            achievementName = getString(R.string.top_of_the_class)+" II";
            imageUrl = getImageUrl("30");
            imageFB = getImageFB("30");
            achievementID = "30";
        } else if(achievement.equals("WIN_GAME_4")) {
            achievementImageView.setImageResource(R.drawable.top_of_the_class);
            achievementName = getString(R.string.top_of_the_class)+" III";
            imageUrl = getImageUrl("30");
            imageFB = getImageFB("30");
            achievementID = "30";
        } else if(achievement.equals("FINISH_GAME_1")) {
            achievementImageView.setImageResource(R.drawable.frequent_player);
            achievementName = getString(R.string.frequent_player)+" I";
            imageUrl = getImageUrl("10");
            imageFB = getImageFB("10");
            achievementID = "10";
        } else if(achievement.equals("FINISH_GAME_2")) {
            achievementImageView.setImageResource(R.drawable.frequent_player);
            achievementName = getString(R.string.frequent_player)+" II";
            imageUrl = getImageUrl("10");
            imageFB = getImageFB("10");
            achievementID = "10";
        } else if(achievement.equals("FINISH_GAME_3")) {
            achievementImageView.setImageResource(R.drawable.frequent_player);
            achievementName = getString(R.string.frequent_player)+" III";
            imageUrl = getImageUrl("10");
            imageFB = getImageFB("10");
            achievementID = "10";
        } else if(achievement.equals("NO_ZERO_1")) {
            achievementImageView.setImageResource(R.drawable.perfectionist);
            achievementName = getString(R.string.perfectionist);
            imageUrl = getImageUrl("19");
            imageFB = getImageFB("19");
            achievementID = "19";
        } else if(achievement.equals("POINTS_1")) {
            achievementImageView.setImageResource(R.drawable.is_that_even_possible);
            achievementName = getString(R.string.is_that_even_possible)+" I";
            imageUrl = getImageUrl("15");
            imageFB = getImageFB("15");
            achievementID = "15";
        } else if(achievement.equals("POINTS_2")) {
            achievementImageView.setImageResource(R.drawable.is_that_even_possible);
            achievementName = getString(R.string.is_that_even_possible)+" II";
            imageUrl = getImageUrl("15");
            imageFB = getImageFB("15");
            achievementID = "15";
        } else if(achievement.equals("POINTS_3")) {
            achievementImageView.setImageResource(R.drawable.is_that_even_possible);
            achievementName = getString(R.string.is_that_even_possible)+" III";
            imageUrl = getImageUrl("15");
            imageFB = getImageFB("15");
            achievementID = "15";
        } else if(achievement.equals("FRIEND_GAME_1")) {
            achievementImageView.setImageResource(R.drawable.dice_with_me);
            achievementName = getString(R.string.dice_with_me)+" I";
            imageUrl = getImageUrl("04");
            imageFB = getImageFB("04");
            achievementID = "04";
        } else if(achievement.equals("FRIEND_GAME_2")) {
            achievementImageView.setImageResource(R.drawable.dice_with_me);
            achievementName = getString(R.string.dice_with_me)+" II";
            imageUrl = getImageUrl("04");
            imageFB = getImageFB("04");
            achievementID = "04";
        } else if(achievement.equals("FRIEND_GAME_3")) {
            achievementImageView.setImageResource(R.drawable.dice_with_me);
            achievementName = getString(R.string.dice_with_me)+" III";
            imageUrl = getImageUrl("04");
            imageFB = getImageFB("04");
            achievementID = "04";
        } else if(achievement.equals("RANDOM_GAME_1")) {
            achievementImageView.setImageResource(R.drawable.do_i_know_you);
            achievementName = getString(R.string.do_i_know_you)+" I";
            imageUrl = getImageUrl("06");
            imageFB = getImageFB("06");
            achievementID = "06";
        } else if(achievement.equals("RANDOM_GAME_2")) {
            achievementImageView.setImageResource(R.drawable.do_i_know_you);
            achievementName = getString(R.string.do_i_know_you)+" II";
            imageUrl = getImageUrl("06");
            imageFB = getImageFB("06");
            achievementID = "06";
        } else if(achievement.equals("RANDOM_GAME_3")) {
            achievementImageView.setImageResource(R.drawable.do_i_know_you);
            achievementName = getString(R.string.do_i_know_you)+" III";
            imageUrl = getImageUrl("06");
            imageFB = getImageFB("06");
            achievementID = "06";
        } else if(achievement.equals("QUICK_GAME_1")) {
            achievementImageView.setImageResource(R.drawable.quick_draw);
            achievementName = getString(R.string.quick_draw)+" I";
            imageUrl = getImageUrl("24");
            imageFB = getImageFB("24");
            achievementID = "24";
        } else if(achievement.equals("QUICK_GAME_2")) {
            achievementImageView.setImageResource(R.drawable.quick_draw);
            achievementName = getString(R.string.quick_draw)+" II";
            imageUrl = getImageUrl("24");
            imageFB = getImageFB("24");
            achievementID = "24";
        } else if(achievement.equals("QUICK_GAME_3")) {
            achievementImageView.setImageResource(R.drawable.quick_draw);
            achievementName = getString(R.string.quick_draw)+" III";
            imageUrl = getImageUrl("24");
            imageFB = getImageFB("24");
            achievementID = "24";
        } else if(achievement.equals("UPPER_BONUS_1")) {
            achievementImageView.setImageResource(R.drawable.push_ups);
            achievementName = getString(R.string.push_ups)+" I";
            imageUrl = getImageUrl("23");
            imageFB = getImageFB("23");
            achievementID = "23";
        } else if(achievement.equals("UPPER_BONUS_2")) {
            achievementImageView.setImageResource(R.drawable.push_ups);
            achievementName = getString(R.string.push_ups)+" II";
            imageUrl = getImageUrl("23");
            imageFB = getImageFB("23");
            achievementID = "23";
        } else if(achievement.equals("UPPER_BONUS_3")) {
            achievementImageView.setImageResource(R.drawable.push_ups);
            achievementName = getString(R.string.push_ups)+" III";
            imageUrl = getImageUrl("23");
            imageFB = getImageFB("23");
            achievementID = "23";
        } else if(achievement.equals("ALL_ONES_1")) {
            achievementImageView.setImageResource(R.drawable.one_of_a_kind);
            achievementName = getString(R.string.one_of_kind);
            imageUrl = getImageUrl("17");
            imageFB = getImageFB("17");
            achievementID = "17";
        } else if(achievement.equals("ALL_TWOS_1")) {
            achievementImageView.setImageResource(R.drawable.diner_for_two);
            achievementName = getString(R.string.dinner_for_two);
            imageUrl = getImageUrl("05");
            imageFB = getImageFB("05");
            achievementID = "05";
        } else if(achievement.equals("ALL_THREES_1")) {
            achievementImageView.setImageResource(R.drawable.three_little_die);
            achievementName = getString(R.string.three_little_dice);
            imageUrl = getImageUrl("26");
            imageFB = getImageFB("26");
            achievementID = "26";
        } else if(achievement.equals("ALL_FOURS_1")) {
            achievementImageView.setImageResource(R.drawable.four_by_four);
            achievementName = getString(R.string.four_by_four);
            imageUrl = getImageUrl("09");
            imageFB = getImageFB("09");
            achievementID = "09";
        } else if(achievement.equals("ALL_FIVES_1")) {
            achievementImageView.setImageResource(R.drawable.high_five);
            achievementName = getString(R.string.high_five);
            imageUrl = getImageUrl("14");
            imageFB = getImageFB("14");
            achievementID = "14";
        } else if(achievement.equals("ALL_SIXES_1")) {
            achievementImageView.setImageResource(R.drawable.six_pack);
            achievementName = getString(R.string.six_pack);
            imageUrl = getImageUrl("25");
            imageFB = getImageFB("25");
            achievementID = "25";
        } else if(achievement.equals("WIN_ONE_ZERO_1")) {
            achievementImageView.setImageResource(R.drawable.from_zero_to_hero);
            achievementName = getString(R.string.from_zero_to_hero)+" I";
            imageUrl = getImageUrl("11");
            imageFB = getImageFB("11");
            achievementID = "11";
        } else if(achievement.equals("WIN_TWO_ZERO_1")) {
            achievementImageView.setImageResource(R.drawable.from_zero_to_hero);
            achievementName = getString(R.string.from_zero_to_hero)+" II";
            imageUrl = getImageUrl("11");
            imageFB = getImageFB("11");
            achievementID = "11";
        } else if(achievement.equals("WIN_THREE_ZERO_1")) {
            achievementImageView.setImageResource(R.drawable.from_zero_to_hero);
            achievementName = getString(R.string.from_zero_to_hero)+" III";
            imageUrl = getImageUrl("11");
            imageFB = getImageFB("11");
            achievementID = "11";
        } else if(achievement.equals("LEVEL_1")) {
            achievementImageView.setImageResource(R.drawable.experienced);
            achievementName = getString(R.string.experienced)+" I";
            imageUrl = getImageUrl("07");
            imageFB = getImageFB("07");
            achievementID = "07";
        } else if(achievement.equals("LEVEL_2")) {
            achievementImageView.setImageResource(R.drawable.experienced);
            achievementName = getString(R.string.experienced)+" II";
            imageUrl = getImageUrl("07");
            imageFB = getImageFB("07");
            achievementID = "07";
        } else if(achievement.equals("LEVEL_3")) {
            achievementImageView.setImageResource(R.drawable.experienced);
            achievementName = getString(R.string.experienced)+" III";
            imageUrl = getImageUrl("07");
            imageFB = getImageFB("07");
            achievementID = "07";
        } else if(achievement.equals("YAHTZY_FIRST_THROW_1")) {
            achievementImageView.setImageResource(R.drawable.perfect_throw);
            achievementName = getString(R.string.perfect_throw);
            imageUrl = getImageUrl("18");
            imageFB = getImageFB("18");
            achievementID = "18";
        } else if(achievement.equals("YAHTZY_1")) {
            achievementImageView.setImageResource(R.drawable.yahtzy);
            achievementName = getString(R.string.yahtzy)+" I";
            imageUrl = getImageUrl("28");
            imageFB = getImageFB("28");
            achievementID = "28";
        } else if(achievement.equals("YAHTZY_2")) {
            achievementImageView.setImageResource(R.drawable.yahtzy);
            achievementName = getString(R.string.yahtzy)+" II";
            imageUrl = getImageUrl("28");
            imageFB = getImageFB("28");
            achievementID = "28";
        } else if(achievement.equals("YAHTZY_3")) {
            achievementImageView.setImageResource(R.drawable.yahtzy);
            achievementName = getString(R.string.yahtzy)+" III";
            imageUrl = getImageUrl("28");
            imageFB = getImageFB("28");
            achievementID = "28";
        } else if(achievement.equals("FB_CONNECT_1")) {
            this.dismiss();
            return;
        } else if(achievement.equals("PASSWORD_SET_1")) {
            achievementImageView.setImageResource(R.drawable.better_safe_then_sorry);
            achievementName = getString(R.string.better_safe_than_sorry);
            imageUrl = getImageUrl("02");
            imageFB = getImageFB("02");
            achievementID = "02";
        } else if(achievement.equals("LOST_WITH_MANY_POINTS_1")) {
            achievementImageView.setImageResource(R.drawable.are_you_kidding_me);
            achievementName = getString(R.string.are_you_kidding_me);
            imageUrl = getImageUrl("00");
            imageFB = getImageFB("00");
            achievementID = "00";
        } else if(achievement.equals("GP_CONNECT_1")) {
            this.dismiss();
            return;
        }

        // The ribbon shows the name set by the matching branch above.
        achievementRibbon.setText(achievementName);

        // share text: dynamic details if available, otherwise the default text
        final String share = "achieve";

        // Looks up dynamic details under the "achieve" category and this ID. The assignment inside
        // the condition stores the result in details, which the share buttons read later.
        if((details = dynamicShares.getRandomDetails(share, achievementID))!=null) {
            freeDiamondsForSharingTextView1.setText("\""+details.getText()+"\"");
        } else {
            // The fallback wraps the formatted default text in double quotes; for example, with
            // randomNumber 0 it formats share_achievement1 with the plain achievement name.
            freeDiamondsForSharingTextView1.setText("\""+
                    String.format(getString(shareText[randomNumber]), achievementName)+"\"");
        }

        // hide texts until the badge animation has finished
        freeDiamondsForSharingTextView1.setVisibility(View.INVISIBLE);
        // These views are hidden before the jump starts, so they appear only when its end callback
        // makes them visible again.
        freeDiamondsForSharingTextView2.setVisibility(View.INVISIBLE);
        achievementRibbon.setVisibility(View.INVISIBLE);
        shareLayout.setVisibility(View.INVISIBLE);
        // Only the badge animates at first; everything else waits for the end callback registered
        // below.
        achievementImageView.startAnimation(achievement_jump);

        // Only onAnimationEnd does any work; the start and repeat callbacks are left empty.
        achievement_jump.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(android.view.animation.Animation animation) {}

            @Override
            public void onAnimationRepeat(android.view.animation.Animation animation) {}

            @Override
            public void onAnimationEnd(android.view.animation.Animation animation) {
                // The views become VISIBLE before their animations start, so the animations are
                // drawn.
                freeDiamondsForSharingTextView1.setVisibility(View.VISIBLE);
                freeDiamondsForSharingTextView2.setVisibility(View.VISIBLE);
                achievementRibbon.setVisibility(View.VISIBLE);
                shareLayout.setVisibility(View.VISIBLE);

                freeDiamondsForSharingTextView1.startAnimation(badge_animation1);
                freeDiamondsForSharingTextView2.startAnimation(badge_animation2);
                achievementRibbon.startAnimation(badge_animation3);
                shareLayout.startAnimation(badge_animation4);
            }
        });
    }

    /**
     * Builds the full image URL from the base address, the "achieve" segment, a language folder,
     * the ID and the variant number. With language "de", AID "21" and randomNumber 1, the part
     * after the base is achieve/de/21_v2.jpg. It reads randomNumber and mainActivity, so it needs
     * onCreate to have run.
     */
    public String getImageUrl(String AID) {
        StringBuilder url = new StringBuilder("https://share-host.example/");
        String share = "achieve";
        url.append(share);
        url.append("/");
        // Any language string other than "de" maps to the en folder.
        if(TextUtils.equals("de", mainActivity.getString(R.string.language))) {
            url.append("de/");
        } else { url.append("en/"); }
        url.append(AID);
        url.append("_v");
        // Variant numbers start at 1 while randomNumber starts at 0, so index 0 maps to _v1.
        url.append(randomNumber+1);
        url.append(".jpg");
        return url.toString();
    }

    /**
     * Builds the same path as getImageUrl, but relative: it starts with a slash and has no host.
     * For example, AID "03" with English and randomNumber 0 gives /achieve/en/03_v1.jpg. This form
     * is what the default Facebook share receives.
     */
    public String getImageFB(String AID) {
        StringBuilder url = new StringBuilder("/");
        String share = "achieve";
        url.append(share);
        url.append("/");
        if(TextUtils.equals("de", mainActivity.getString(R.string.language))) {
            url.append("de/");
        } else { url.append("en/"); }
        url.append(AID);
        url.append("_v");
        url.append(randomNumber+1);
        url.append(".jpg");
        return url.toString();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Plays the back-button sound when the dialog is cancelled, either by a back press or by the
     * close cross, which calls cancel.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The dialog closes whenever the fragment pauses, so it is not shown again when the app
        // returns to the foreground.
        this.dismiss();
    }

    /**
     * Throttled by allowClick; it records "Achievement" as the share bonus category before
     * sharing.
     */
    @Click(R.id.shareTwitterButton)
    void shareTwitterButton() {
        if(allowClick()) {
            // play sound
            mainActivity.getSoundManager().startKeypressPlayer();
            mainActivity.setShareBonusCategory("Achievement");
            // details is non-null only when afterViews found dynamic share details for this
            // achievementID.
            if (details != null) {
                dynamicShares.TwitterShare(details, null);
            } else {
                defaultTwitterShare();
            }
        }
    }

    private void defaultTwitterShare() {
        // Uses the same text index as the on-screen message but wraps the name in single quotes,
        // and sends the full image URL.
        mainActivity.getMyTwitter().sendTwitter(imageUrl, String.format(getString(shareText[randomNumber]), "'" + achievementName + "'"));
    }

    /**
     * Works like the Twitter handler; the Facebook button has no app-installed check in
     * afterViews.
     */
    @Click(R.id.shareFacebookButton)
    void shareFBButton() {
        if(allowClick()) {
            // play sound
            mainActivity.getSoundManager().startKeypressPlayer();
            mainActivity.setShareBonusCategory("Achievement");
            if (details != null) {
                dynamicShares.FacebookShare(details, null);
            } else {
                defaultShare();
            }
        }
    }

    /**
     * Shares the text with the quoted name, the app name as the second string, and the relative
     * image path.
     */
    private void defaultShare() {
        mainActivity.getMyFacebook().shareLink(String.format(getString(shareText[randomNumber]), "'"+achievementName+"'"),
                getString(R.string.share_app_name),
                imageFB, null);
    }

    @Click(R.id.dialogCrossLayout)
    void dialogBackButton() {
        // Uses cancel rather than dismiss, so onCancel runs and plays the back sound.
        getDialog().cancel();
    }

    /**
     * Time of the last accepted share click in milliseconds. It starts at 0, so the first click
     * passes.
     */
    long lastClick;
    /**
     * Allows a click only if more than 2000 ms have passed since the last accepted one. Rejected
     * clicks do not move lastClick; for example, clicks at t, t+1500 and t+2100 are accepted,
     * rejected and accepted.
     */
    private boolean allowClick() {
        long clickTime = System.currentTimeMillis();
        if (clickTime - lastClick > 2000) {
            // allow click
            lastClick = clickTime;
            return true;
        } else return false;
    }
}
