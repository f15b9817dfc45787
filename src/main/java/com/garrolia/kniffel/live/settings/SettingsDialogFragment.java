/*
 * Shows a settings dialog in which each option is a pair of image views: one is lit with an ON
 * drawable and the other shows OFF, reflecting the host activity's ApplicationSettings. onCreate
 * takes the settings and the vibrator service from MainActivity. afterViews paints every pair from
 * those settings, and most touch handlers run it again right after writing a new value. Invitation
 * blocking and rematch go through ApplicationSettings with a SettingsListener and repaint only
 * their own pair once done() is called. Any pause stops vibration, tells the main menu to refresh
 * and dismisses the dialog.
 */
package com.garrolia.kniffel.live.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.garrolia.kniffel.live.ApplicationSettings;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.SkinManager;
import com.garrolia.utils.TimeCop;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.ViewById;

public class SettingsDialogFragment extends DialogFragment {
    /**
     * ON and OFF are the lit and unlit images shared by every two-choice pair. ON_GREEN and
     * ON_BLUE are used only for the skin pair.
     */
    private static final int ON= R.drawable.button_leader_boards1;
    private static final int OFF=R.drawable.button_leader_boards0;
    private static final int ON_GREEN = R.drawable.button_leader_boards1_green;
    private static final int ON_BLUE = R.drawable.button_leader_boards3;

    /**
     * Taken from MainActivity in onCreate. afterViews dismisses the dialog when it is null, and
     * the touch handlers assume it is set.
     */
    private ApplicationSettings applicationSettings;
    /**
     * May be null or may report no hardware, in which case afterViews hides the vibration row.
     */
    private Vibrator vibrator;

    @ViewById(R.id.settingsLayout) RelativeLayout settingsLayout;
    @ViewById(R.id.imageView1) ImageView imageView1;

    //Sound
    @ViewById(R.id.gameSoundInGameON) ImageView gameSoundON;
    @ViewById(R.id.gameSoundInGameOff) ImageView gameSoundOff;
    @ViewById(R.id.notificationSoundON) ImageView notificationSoundON;
    @ViewById(R.id.notificationSoundOff) ImageView notificationSoundOff;

    //Vibration
    @ViewById(R.id.vibrationsLayout) LinearLayout vibrationsLayout;
    @ViewById(R.id.gameVibrationsON) ImageView gameVibrationON;
    @ViewById(R.id.gameVibrationsOFF) ImageView gameVibrationOFF;

    @ViewById(R.id.autodicingON) ImageView autodicingON;
    @ViewById(R.id.autodicingOff) ImageView autodicingOff;

    //Cup choose
    @ViewById(R.id.cupsLeftChoose) ImageView positionOfCupsLeft;
    @ViewById(R.id.cupsRightChoose) ImageView positionOfCupsRight;

    //allow invitations
    @ViewById(R.id.allowOthersToInviteYes) ImageView blockInvitationYes;
    @ViewById(R.id.allowOthersToInviteNo) ImageView blockInvitationNo;

    //allow re-match
    @ViewById(R.id.allowRematchYes) ImageView allowRematchYes;
    @ViewById(R.id.allowRematchNo) ImageView allowRematchNo;

    //skins choose
    @ViewById(R.id.blueSkin) ImageView blueRadioButton;
    @ViewById(R.id.greenSkin) ImageView greenRadioButton;

    //header shadow, bottom bar and back button
    @ViewById(R.id.headerShadow) ImageView headerShadow;
    @ViewById(R.id.bottomBar) ImageView bottomBar;
    @ViewById(R.id.settingsBackButton) ImageButton settingsBackButton;

    /**
     * Host activity cast in onCreate. The fragment depends on it for settings, sounds, the rate-us
     * state and the main menu.
     */
    MainActivity mainActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the host is any other activity.
        mainActivity = (MainActivity) getActivity();

        setStyle(STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);
        applicationSettings = mainActivity.getApplicationSettings();
        vibrator=(Vibrator) mainActivity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @AfterViews
    void afterViews() {
        // Each pair is painted so exactly one of its two views shows ON. For example, with in-game
        // sound enabled, gameSoundON gets ON and gameSoundOff gets OFF.
        if(applicationSettings!=null) {
            gameSoundON.setImageResource((applicationSettings.isInGameSound())? ON : OFF);
            gameSoundOff.setImageResource((!applicationSettings.isInGameSound())? ON: OFF);

            notificationSoundON.setImageResource((applicationSettings.isNotificationSound())? ON : OFF);
            notificationSoundOff.setImageResource((!applicationSettings.isNotificationSound())? ON : OFF);

            // The vibration row is shown only when a vibrator service exists and reports hardware.
            // Otherwise GONE removes it from the layout.
            if(vibrator!=null && vibrator.hasVibrator()) {
                vibrationsLayout.setVisibility(View.VISIBLE);
                gameVibrationON.setImageResource((applicationSettings.isVibrations()) ? ON : OFF);
                gameVibrationOFF.setImageResource((!applicationSettings.isVibrations())? ON : OFF);
            } else {
                vibrationsLayout.setVisibility(View.GONE);
            }

            autodicingON.setImageResource((applicationSettings.isAutoDice())? ON: OFF);
            autodicingOff.setImageResource((!applicationSettings.isAutoDice())? ON: OFF);

            positionOfCupsLeft.setImageResource((applicationSettings.isLeftHander())? ON: OFF);
            positionOfCupsRight.setImageResource((!applicationSettings.isLeftHander())? ON: OFF);

            // blockInvitationYes is lit when invitations are blocked, which is the state its touch
            // handler requests by passing true.
            blockInvitationYes.setImageResource((applicationSettings.isBlockedInvitation())? ON: OFF);
            blockInvitationNo.setImageResource((!applicationSettings.isBlockedInvitation())? ON: OFF);

            // This pair is inverted against the flag: allowRematchYes is lit when isAllowRematch()
            // is false, matching its touch handler, which passes false.
            allowRematchYes.setImageResource((applicationSettings.isAllowRematch())? OFF: ON);
            allowRematchNo.setImageResource((applicationSettings.isAllowRematch())? ON: OFF);

            // Skin 0 lights the blue choice, and any other number, not only 1, lights the green
            // one.
            blueRadioButton.setImageResource((applicationSettings.getSkinNumber()==0)? ON_BLUE : OFF);
            greenRadioButton.setImageResource((applicationSettings.getSkinNumber()!=0)? ON_GREEN : OFF);

            // The frame images are looked up through SkinManager for its current skin, so running
            // this again after setCurrentSkin repaints them in the new skin.
            settingsLayout.setBackgroundResource(SkinManager.getResource(R.color.background_color_blue));
            imageView1.setImageResource(SkinManager.getResource(R.drawable.invite_friends_top_bar));
            settingsBackButton.setImageResource(SkinManager.getResource(R.drawable.button_back));
            headerShadow.setImageResource(SkinManager.getResource(R.drawable.invite_friends_top_bar_shadow));
            bottomBar.setImageResource(SkinManager.getResource(R.drawable.bottom_bar));
        } else {
            // Without settings there is nothing to show, so the dialog closes at once.
            dismiss();
        }
    }

    /**
     * Repaints only the invitation pair when blockInvitation reports done. The isAdded and
     * null-view checks make the callback do nothing if the fragment has left its activity or its
     * views are not bound.
     */
    void updateInvitationBlock() {
        if(isAdded()) {
            if(blockInvitationYes!=null) {
                blockInvitationYes.setImageResource((applicationSettings.isBlockedInvitation()) ? ON : OFF);
                blockInvitationNo.setImageResource((applicationSettings.isBlockedInvitation()) ? OFF : ON);
            }
        }
    }

    /**
     * Same as updateInvitationBlock, but for the rematch pair, keeping the inverted mapping used
     * in afterViews.
     */
    void updateRematchAllow() {
        if(isAdded()) {
            if(allowRematchYes!=null) {
                allowRematchYes.setImageResource((!applicationSettings.isAllowRematch()) ? ON : OFF);
                allowRematchNo.setImageResource((!applicationSettings.isAllowRematch()) ? OFF : ON);
            }
        }
    }

    @Click(R.id.settingsBackButton) void settingsBackButton(){
        // Cancelling rather than dismissing runs onCancel, which plays the back-button sound.
        getDialog().cancel();
    }

    @Touch(R.id.gameSoundInGameON) void gameSoundON(MotionEvent motionEvent) {
        // Only ACTION_DOWN acts, so one press writes the setting once rather than again on move
        // and up events. The same holds for every touch handler below.
        if(motionEvent.getAction()== MotionEvent.ACTION_DOWN) {
            applicationSettings.setInGameSound(true);
            // Repaints all pairs and frame images, not just this one, from the value just stored.
            afterViews();
            mainActivity.getSoundManager().startKeypressPlayer();
        }
    }

    @Touch(R.id.gameSoundInGameOff) void gameSoundOff(MotionEvent motionEvent) {
        if(motionEvent.getAction()== MotionEvent.ACTION_DOWN) {
            applicationSettings.setInGameSound(false);
            afterViews();
            mainActivity.getSoundManager().startKeypressPlayer();
        }
    }

    @Touch(R.id.notificationSoundON) void notificationSoundON(MotionEvent motionEvent) {
        if(motionEvent.getAction()== MotionEvent.ACTION_DOWN) {
            applicationSettings.setNotificationSound(true);
            afterViews();
            mainActivity.getSoundManager().startKeypressPlayer();
        }
    }

    @Touch(R.id.notificationSoundOff) void notificationSoundOff(MotionEvent motionEvent) {
        if(motionEvent.getAction()== MotionEvent.ACTION_DOWN) {
            applicationSettings.setNotificationSound(false);
            afterViews();
            mainActivity.getSoundManager().startKeypressPlayer();
        }
    }

    @Touch(R.id.gameVibrationsON) void vibrationsON(MotionEvent motionEvent) {
        if(motionEvent.getAction()== MotionEvent.ACTION_DOWN) {
            applicationSettings.setVibrations(true);
            // Plays a 200 ms one-shot at amplitude 150 (on the 1 to 255 scale) so the user feels
            // the newly enabled setting.
            vibrator.vibrate(VibrationEffect.createOneShot(200, 150));

            afterViews();
            mainActivity.getSoundManager().startKeypressPlayer();
        }
    }

    @Touch(R.id.gameVibrationsOFF) void vibrationsOff(MotionEvent motionEvent) {
        if(motionEvent.getAction()== MotionEvent.ACTION_DOWN) {
            applicationSettings.setVibrations(false);
            afterViews();
            mainActivity.getSoundManager().startKeypressPlayer();
        }
    }

    @Touch(R.id.autodicingON) void autodicingON(MotionEvent motionEvent) {
        if(motionEvent.getAction()== MotionEvent.ACTION_DOWN) {
            applicationSettings.setAutoDice(true);
            afterViews();
            mainActivity.getSoundManager().startKeypressPlayer();
        }
    }

    @Touch(R.id.autodicingOff) void autodicingOff(MotionEvent motionEvent) {
        if(motionEvent.getAction()== MotionEvent.ACTION_DOWN) {
            applicationSettings.setAutoDice(false);
            afterViews();
            mainActivity.getSoundManager().startKeypressPlayer();
        }
    }

    @Touch(R.id.cupsLeftChoose) void positionOfCupsLeft(MotionEvent motionEvent) {
        if(motionEvent.getAction()== MotionEvent.ACTION_DOWN) {
            applicationSettings.setLeftHander(true);
            afterViews();
            mainActivity.getSoundManager().startKeypressPlayer();
        }
    }

    @Touch(R.id.cupsRightChoose) void positionOfCupsRight(MotionEvent motionEvent) {
        if(motionEvent.getAction()== MotionEvent.ACTION_DOWN) {
            applicationSettings.setLeftHander(false);
            afterViews();
            mainActivity.getSoundManager().startKeypressPlayer();
        }
    }

    @Touch(R.id.allowOthersToInviteYes) void blockInvitationYes(MotionEvent motionEvent) {
        if(motionEvent.getAction()== MotionEvent.ACTION_DOWN) {
            // The pair is not repainted here. The view changes only when ApplicationSettings calls
            // done().
            applicationSettings.blockInvitation(true, new SettingsListener() {
                @Override
                public void done() {
                    updateInvitationBlock();
                }
            });
            mainActivity.getSoundManager().startKeypressPlayer();
        }
    }

    @Touch(R.id.allowOthersToInviteNo) void blockInvitationNo(MotionEvent motionEvent) {
        if(motionEvent.getAction()== MotionEvent.ACTION_DOWN) {
            applicationSettings.blockInvitation(false, new SettingsListener() {
                @Override
                public void done() {
                    updateInvitationBlock();
                }
            });
            mainActivity.getSoundManager().startKeypressPlayer();
        }
    }

    @Touch(R.id.allowRematchYes) void allowRematchYes(MotionEvent motionEvent) {
        if(motionEvent.getAction()== MotionEvent.ACTION_DOWN) {
            // Yes passes false and No passes true, the mirror of the invitation handlers, which
            // fits the inverted painting of this pair.
            applicationSettings.allowRematch(false, new SettingsListener() {
                @Override
                public void done() {
                    updateRematchAllow();
                }
            });
            mainActivity.getSoundManager().startKeypressPlayer();
        }
    }

    @Touch(R.id.allowRematchNo) void allowRematchNo(MotionEvent motionEvent) {
        if(motionEvent.getAction()== MotionEvent.ACTION_DOWN) {
            applicationSettings.allowRematch(true, new SettingsListener() {
                @Override
                public void done() {
                    updateRematchAllow();
                }
            });
            mainActivity.getSoundManager().startKeypressPlayer();
        }
    }

    @Touch(R.id.blueSkin) void blueSkinYes(MotionEvent motionEvent) {
        if(motionEvent.getAction()== MotionEvent.ACTION_DOWN) {
            applicationSettings.setSkinNumber(0);
            // The skin is set in SkinManager before afterViews runs, so the frame lookups use the
            // new skin.
            SkinManager.setCurrentSkin(0);
            afterViews();
            mainActivity.getSoundManager().startKeypressPlayer();
        }
    }

    @Touch(R.id.greenSkin) void blueSkinNo(MotionEvent motionEvent) {
        if(motionEvent.getAction()== MotionEvent.ACTION_DOWN) {

            // Choosing green also moves the rate-us date to the value TimeCop.getDateThreeMonths
            // returns and marks rate-us to show, but only when shouldShowRateUs() is true.
            if(mainActivity.shouldShowRateUs()) {
                mainActivity.setRateUsDate(TimeCop.getDateThreeMonths());
                mainActivity.setShowRateUs(true);
            }

            applicationSettings.setSkinNumber(1);
            SkinManager.setCurrentSkin(1);
            afterViews();
            mainActivity.getSoundManager().startKeypressPlayer();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Plays the back-press sound before letting DialogFragment handle the cancel.
        mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
        super.onCancel(dialog);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any vibration still running, such as the one vibrationsON starts.
        if(vibrator!=null) {vibrator.cancel();}
        // The main menu refreshes its list so changed settings show there, and the dialog is then
        // dismissed rather than kept across a pause.
        mainActivity.getMainMenuFragment().menuNotifyDataSetChanged();
        dismiss();
    }

    /**
     * Callback passed to ApplicationSettings.blockInvitation and allowRematch; done() triggers the
     * repaint of the matching pair.
     */
    public interface SettingsListener {
        void done();
    }
}
