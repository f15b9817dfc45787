/*
 * Dialog where the player types a code and redeems it with the game server. Codes starting with
 * "#" go to the bonus request, which updates the player's diamonds. All other codes go to the
 * promotion request, whose type can unlock custom avatars, turn off ads for some days, or both.
 * While the player types, codes beginning with "cb" are reformatted into dashed groups, and the
 * redeem button is enabled only for a complete code. Results appear in either the success or the
 * error text through showView, and each server callback checks isAdded first because the dialog
 * dismisses itself whenever it pauses.
 */
package com.garrolia.kniffel.live.redeemcode;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CircleProgressBar;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.BonusReward;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.PromoCode;
import com.garrolia.utils.TimeCop;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public class RedeemCodeDialogFragment extends DialogFragment {

    /**
     * Matched with contains, so a single promotion type holding both words applies both rewards.
     */
    private static final String AVATAR = "avatar";
    private static final String NOADS = "noads";
    EditText codeEditText;
    CustomButton codeButton;
    MainActivity mainActivity;
    CustomTextView invalidCode;
    CustomTextView correctCode;

    GameCommunication gameCommunication;

    CircleProgressBar codeProgressCircle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        gameCommunication = mainActivity.getGameCommunication();

        setStyle(DialogFragment.STYLE_NO_TITLE,
                R.style.LookingForOpponentsDialog);

        bonus = getDiceDuelBonus();
    }

    AzurePlayer.Bonus bonus;

    /**
     * Returns the first "#diceduel" bonus of the owner whose date has no time left. It returns
     * null when there is none or when the player, owner or bonus array is missing.
     */
    private AzurePlayer.Bonus getDiceDuelBonus() {
        if (mainActivity != null && mainActivity.getPlayer() != null &&
                mainActivity.getPlayer().getAzureOwner() != null) {
            AzurePlayer.Bonus[] rewards = mainActivity.getPlayer().getAzureOwner().getBonus();
            if (rewards != null) {
                if (rewards.length > 0) {
                    for (AzurePlayer.Bonus reward : rewards) {
                        if (TextUtils.equals(reward.getCode(), "#diceduel")) {
                            long timeleft = TimeCop.getTimeLeftInSeconds(reward.getDate());
                            if (timeleft <= 0) {
                                return reward;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    void afterViews() {
        Typeface typeface = getResources().getFont(R.font.pusia_bold);
        codeEditText.setTypeface(typeface);
    }

    // Codes starting with "cb" are formatted as cb-XXXX-XXXX while typing
    void codeEditText(TextView textView) {
        // Any edit clears the error state left by a previous attempt.
        invalidCode.setVisibility(View.GONE);
        codeEditText.setTextColor(Color.BLACK);

        boolean edited = false;
        String newValue = textView.getText().toString();
        if (newValue != null) {
            // Codes not starting with "cb" enable the button at any length, even when empty.
            if (!newValue.startsWith("cb"))
                codeButton.setEnabled(true);
            else {
                // Inserts a dash after the prefix, so typing "cb1234" becomes "cb-1234".
                if (newValue.length() > 2 && newValue.charAt(2) != '-') {
                    newValue = newValue.substring(0, 2) + '-' + newValue.substring(2, newValue.length());
                    edited = true;
                }

                // Inserts the second dash, so "cb-12345" becomes "cb-1234-5". A complete code such
                // as "cb-1234-1234" is 12 characters, and anything longer is cut to that length.
                if (newValue.length() > 7 && newValue.charAt(7) != '-') {
                    newValue = newValue.substring(0, 7) + '-' + newValue.substring(7, newValue.length());
                    edited = true;
                }

                if (newValue.length() > 12) {
                    newValue = newValue.substring(0, 12);
                    edited = true;
                }
                codeButton.setEnabled(newValue.length() == 12);

                if (edited) {
                    // Replacing the text triggers the text watcher again. The empty text first
                    // enables the button, then the appended value passes through unchanged and
                    // sets the final enabled state. Appending rather than setting the text leaves
                    // the cursor at the end.
                    textView.setText("");
                    textView.append(newValue);
                    return;
                }
            }
        }
    }

    void showView(View view, boolean show) {
        showView(view, null, show);
    }

    void showView(View view, String text, boolean show) {
        if (text != null)
            ((TextView) view).setText(text);
        view.setVisibility(show ? View.VISIBLE : View.GONE);

        // Error text also turns the typed code red, and the next edit turns it black again.
        if (show && view == invalidCode)
            codeEditText.setTextColor(Color.RED);

        // Every call disables the redeem button, so after any result the button stays off until
        // the next edit re-enables it.
        codeButton.setEnabled(false);
    }

    void codeButton() {

        String code = codeEditText.getText().toString();
        if (code == null) return;
        // Codes starting with "#" take the bonus path and never reach the promotion request.
        if (code.startsWith("#")) {

            requestReward(code);
            return;
        }

        Map<String, String> options = new HashMap<>();
        options.put("code", code);
        gameCommunication.getPromotion(options, new GameCommunication.PromotionListener() {
            @Override
            public void onResult(PromoCode promo) {
                String message = null;
                String type = promo.getType();

                // For example, a type holding both words with amount 7 shows the avatar line, a
                // newline, and then the ads message with the date 7 days ahead.
                if (type.contains(AVATAR)) {
                    mainActivity.enableCustomAvatar();
                    message = getString(R.string.saving_avatars_unlocked);
                }
                if (type.contains(NOADS)) {

                    if (message == null)
                        message = String.format(getString(R.string.ads_disabled_until), getNewDate(promo.getAmount()));
                    else
                        message += "\n" + String.format(getString(R.string.ads_disabled_until), getNewDate(promo.getAmount()));

                    // These activity changes run before the isAdded check, so they apply even if
                    // the dialog is already gone.
                    mainActivity.deactivateAdsForDays(promo.getAmount());
                }

                // The answer may come after onPause has dismissed the dialog.
                if (!isAdded()) return;
                if (message != null) {
                    showView(correctCode, message, true);
                }

                showView(invalidCode, false);
            }

            @Override
            public void codeInvalid() {
                if (!isAdded()) return;
                showView(invalidCode, getString(R.string.invalid_promo_code), true);
                showView(correctCode, false);
            }

            @Override
            public void codeAlreadyUsed() {
                if (!isAdded()) return;
                showView(invalidCode, getString(R.string.invalid_promo_code), true);
                showView(correctCode, false);
            }
        });
    }

    private void requestReward(String rewardString) {
        // Shown before the request. Every callback below hides it again while the dialog is
        // still added.
        codeProgressCircle.setVisibility(View.VISIBLE);
        gameCommunication.getBonus(rewardString, new GameCommunication.BonusRewardListener() {
            @Override
            public void onResult(BonusReward result) {
                // The owner's diamonds and the main menu are updated before the isAdded check, so
                // they change even after the dialog has closed.
                mainActivity.getPlayer().getAzureOwner().setDiamonds(result.getDiamonds());
                mainActivity.getMainMenuFragment().setAzureOwner();

                // The answer may come after onPause has dismissed the dialog.
                if (!isAdded()) return;
                showView(codeProgressCircle, false);
                // The message shows getDiamondsChange, while the owner above is given getDiamonds.
                int change = result.getDiamondsChange();
                showView(correctCode, String.format(getString(R.string.xyz_diamonds_added), change), true);
                showView(invalidCode, false);
            }

            @Override
            public void onAlreadyRewarded(String message) {
                if (!isAdded()) return;
                showView(codeProgressCircle, false);
                showView(invalidCode, getString(R.string.invalid_promo_code), true);
                showView(correctCode, false);
            }

            @Override
            public void onIncorrectDiceNumber() {
                if (!isAdded()) return;
                showView(codeProgressCircle, false);
                showView(invalidCode, getString(R.string.invalid_promo_code), true);
                showView(correctCode, false);
            }

            @Override
            public void onError() {
                if (!isAdded()) return;
                showView(codeProgressCircle, false);
                showView(invalidCode, getString(R.string.something_wrong_com_back_later), true);
                showView(correctCode, false);
            }
        });

    }

    /**
     * Adds daysBonus days to today and formats the result as day-month-year with dashes. A value
     * of 7 gives the date a week ahead, and a negative count moves back in time.
     */
    public String getNewDate(int daysBonus) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DAY_OF_YEAR, daysBonus);

        Date newDate = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        return sdf.format(newDate);
    }

    void redeemCodeBackButton() {
        // Cancelling leads to onCancel, which plays the back sound.
        getDialog().cancel();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog closes whenever the fragment pauses, for example when the app goes to the
        // background, so server answers can arrive after it is gone.
        dismiss();
    }
}
