/*
 * Shows a dialog with two on/off toggles, one for nearby challenges based on location and one for
 * push notifications, and keeps them in sync with the server. On open, afterViews reads the
 * current state from the activity's nearby manager and sets each toggle's pair of images. A touch
 * on a toggle shows an explanation dialog. Accepting it calls requestSettingChange, which may
 * first request location permission and fetch the last known location, and then sends the change
 * through GameCommunication. The reply returns through onSettingChanged or onException, which
 * hides the progress spinner, updates the images and state, and notifies an optional outside
 * listener.
 */
package com.garrolia.kniffel.live.nearbyChallenges;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.garrolia.dialogs.HipekInformationDialog;
import com.garrolia.dialogs.HipekInformationDialog_;
import com.garrolia.dialogs.InformationDialog;
import com.garrolia.dialogs.InformationDialog_;
import com.garrolia.kniffel.live.ApplicationSettings;
import com.garrolia.kniffel.live.KniffelActivity;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CircleProgressBar;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.tutorial.Hipek;
import com.garrolia.net.GameCommunication;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.res.AnimationRes;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.HashMap;
import java.util.Map;

@EFragment(R.layout.nearby_challenge_settings_dialog)
public class NearbyChallengeSettingsDialog extends DialogFragment implements GameCommunication.NearbySettingListener{
    /**
     * Setting keys. Each is sent as the setting name to nearbySettings, and onSettingChanged
     * switches on the same key when the reply arrives.
     */
    public static final String NEARBY = "nearby";
    public static final String NOTIFICATIONS = "pushes";

    @ViewById
    CustomTextView nearbyTextView;
    @ViewById
    LinearLayout nearbyLayout;
    @ViewById
    CircleProgressBar settingsProgressBar;
    @ViewById
    ImageView locationOn, locationOff, notificationOn, notificationOff;
    /**
     * Set in onCreate by casting the host activity, so the dialog must be hosted by a MainActivity
     * or onCreate throws ClassCastException.
     */
    MainActivity mainActivity;

    /**
     * Current state of each toggle. It decides which of the two images of a pair shows ON, and
     * which touch handler is allowed to act.
     */
    private boolean isLocationOn, isNotificationOn;
    /**
     * Optional extra receiver of confirmed changes, called after this dialog has updated its own
     * state.
     */
    private GameCommunication.NearbySettingListener settingListener;


    /**
     * Drawable ids for the unselected and selected image of a toggle pair.
     */
    private static final int OFF              = R.drawable.button_leader_boards0;
    private static final int ON               = R.drawable.button_leader_boards1;

    /**
     * Time in ms of the last accepted touch. It starts at 0, so the first touch always passes
     * allowClick.
     */
    long lastClick;

    private ApplicationSettings applicationSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        setStyle(STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);
        applicationSettings = mainActivity.getApplicationSettings();

    }

    @AnimationRes(R.anim.fade_in2)
    Animation fade_in;

    @AnimationRes(R.anim.fade_out)
    Animation fade_out;

    /**
     * True from the moment the user accepts enabling location until the permission result is
     * handled. While true, onPause does not dismiss the dialog, because the system permission
     * prompt pauses the fragment.
     */
    private boolean checkingPermission;

    @AfterViews
    void afterViews(){
        // Skips setup if the fragment is detached or has no activity.
        if (mainActivity == null || !isAdded()) return;

        // If the nearby manager or its state object is null, both flags stay false and the images
        // keep their layout defaults.
        if (mainActivity.getNearbyManager() != null && mainActivity.getNearbyManager().getNearbyTS() != null) {

            // Location counts as on whenever the stored nearby value is non-null, whatever its
            // content.
            isLocationOn      = mainActivity.getNearbyManager().getNearbyTS().getNearby() != null;
            isNotificationOn  = mainActivity.getNearbyManager().getNearbyTS().isPushes();

            locationOn.setImageResource(isLocationOn ? ON : OFF);
            locationOff.setImageResource(!isLocationOn ? ON : OFF);

            notificationOn.setImageResource(isNotificationOn ? ON : OFF);
            notificationOff.setImageResource(isNotificationOn ? OFF : ON);
        }

        if (TextUtils.equals("amazon", "google") ||
            TextUtils.equals("huawei", "google")
        ){
            nearbyTextView.setVisibility(View.GONE);
            nearbyLayout.setVisibility(View.GONE);
        }

        checkingPermission = false;
    }


    public void setSettingListener(GameCommunication.NearbySettingListener listener){
        this.settingListener = listener;
    }


    /**
     * Sends one setting change. The spinner is first made INVISIBLE, and a task is posted to show
     * it after 300 ms. If the reply arrives sooner, settingsProgressBarHide sets it to GONE, and
     * showSettingsProgressBar then does nothing, because it only acts on INVISIBLE. While the
     * spinner is not GONE, every touch handler ignores input, so only one request can be in
     * flight.
     */
    private void requestSettingChange(String setting, boolean value){
        setSettingsProgressBarInvisible();
        showSettingsProgressBar();
        // Without a communication object there is nothing to send, so the spinner is hidden again
        // right away.
        if (mainActivity == null || mainActivity.getGameCommunication() == null) {
            settingsProgressBarHide();
            return;
        }
        // Extra request data. It stays empty except when enabling nearby, where it gets "lon" and
        // "lat".
        final Map<String, Object> map = new HashMap<>();

        switch (setting){
            case NOTIFICATIONS:
                mainActivity.getGameCommunication().nearbySettings(NOTIFICATIONS, value, map,this);
                break;
            case NEARBY:
                // Enabling needs a location first. Disabling sends false with the empty map.
                if (value) {
                    final NearbyChallengeSettingsDialog listener = this;
                    mainActivity.getLastLocation(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // A null location, or a failed lookup, shows the location error dialog
                            // and hides the spinner. No request is sent, so the toggle stays as it
                            // was.
                            if (location != null) {
                                map.put("lon", location.getLongitude());
                                map.put("lat", location.getLatitude());
                                mainActivity.getGameCommunication().nearbySettings(NEARBY, value, map, listener);
                            } else {
                                showErrorDialog();
                                settingsProgressBarHide();
                            }
                        }
                    }, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            showErrorDialog();
                            settingsProgressBarHide();
                        }
                    });
                } else mainActivity.getGameCommunication().nearbySettings(NEARBY, false, map, this);
                break;
        }

    }

    @Override
    public void onSettingChanged(String setting, boolean value) {
        // The reply can arrive after the dialog has closed; the view and menu updates are skipped
        // then.
        if (mainActivity == null || !isAdded()) return;

        settingsProgressBarHide();
        switch (setting){
            case NOTIFICATIONS:
                isNotificationOn = value;

                notificationOn.setImageResource(isNotificationOn ? ON : OFF);
                notificationOff.setImageResource(isNotificationOn ? OFF : ON);
                break;
            case NEARBY:
                isLocationOn = value;
                locationOn.setImageResource(isLocationOn ? ON : OFF);
                locationOff.setImageResource(isLocationOn ? OFF : ON);
                mainActivity.getNearbyManager().refreshNearbyStatus(true);
                mainActivity.getMainMenuFragment().setMainMenuItems();
                mainActivity.getMainMenuFragment().refreshChallengesProposals();
                break;
        }

        // Forwarded for either key, and even if the key matched neither case.
        if (settingListener != null) settingListener.onSettingChanged(setting, value);
    }

    @Override
    public void onException() {
        // A failed request only hides the spinner, so the toggles keep their previous state.
        settingsProgressBarHide();
    }


    @UiThread
    public void settingsProgressBarHide(){
        if (mainActivity == null || !isAdded()) return;

        // Fades out only a spinner that is actually showing. It is set to GONE in every case, and
        // that also re-enables the touch handlers.
        if (settingsProgressBar.getVisibility() == View.VISIBLE) {
            settingsProgressBar.startAnimation(fade_out);
        }
        this.settingsProgressBar.setVisibility(View.GONE);
    }

    @UiThread(delay = 300)
    public void showSettingsProgressBar(){
        if (mainActivity == null || !isAdded()) return;

        // Acts only while the spinner is still INVISIBLE. If a hide already set it to GONE within
        // the 300 ms delay, the spinner never appears.
        if (settingsProgressBar.getVisibility() == View.INVISIBLE) {
            settingsProgressBar.startAnimation(fade_in);
            settingsProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @UiThread
    public void setSettingsProgressBarInvisible(){
        if (mainActivity == null || !isAdded()) return;

        this.settingsProgressBar.setVisibility(View.INVISIBLE);
    }



    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen closes the dialog, except while a location permission prompt is
        // pending.
        if (!checkingPermission)dismiss();
    }

    @Touch({R.id.locationOn, R.id.locationOnText})
    void locationOn(MotionEvent event){
        // All four handlers share this guard. They act only on ACTION_DOWN, only after the 500 ms
        // debounce, only when the toggle is in the opposite state, and only when no request is
        // pending (spinner GONE).
        if (allowClick() && event.getAction() == MotionEvent.ACTION_DOWN && !isLocationOn && settingsProgressBar.getVisibility() == View.GONE) {
            mainActivity.getSoundManager().startKeypressPlayer();
            FragmentManager fm = getFragmentManager();
            if (fm != null){

                HipekInformationDialog dialog = new HipekInformationDialog_();
                Bundle args = new Bundle();
                args.putString("inf_text",getString(R.string.nearby_enable_location_explanation));
                args.putString("button",getString(R.string.ok));
                args.putInt("hipek_state", Hipek.SUNGLASSES_NEARBY_STATE);
                dialog.setArguments(args);

                dialog.show(fm, "nearbyLocationInfo");
                dialog.setHipekInformationDialogListener(new HipekInformationDialog.HipekInformationDialogListener() {
                    @Override
                    public void onAccept(int hipekState) {
                        // Set before the permission check, so a pause caused by the system prompt
                        // does not dismiss this dialog.
                        checkingPermission = true;
                        if (ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                                PackageManager.PERMISSION_GRANTED) {
                            mainActivity.setPermissionResultListener(new KniffelActivity.PermissionResultListener() {
                                @Override
                                public void onSuccess(int requestCode) {
                                    // Only the location request code leads to enabling nearby. The
                                    // flag is reset after the request has been started.
                                    if(requestCode == KniffelActivity.MY_PERMISSIONS_REQUEST_LOCATION){
                                        requestSettingChange(NEARBY, true);
                                        checkingPermission = false;
                                    }
                                }

                                @Override
                                public void onFailure(int requestCode) {
                                    // showErrorDialog shows nothing unless location permission is
                                    // granted, so a denied request only resets the flag.
                                    showErrorDialog();
                                    checkingPermission = false;
                                }
                            });
                            // The result comes back through the listener set just above, using
                            // this request code.
                            ActivityCompat.requestPermissions(mainActivity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, KniffelActivity.MY_PERMISSIONS_REQUEST_LOCATION);
                        }
                        else{
                            // Permission already granted, so the change is sent at once.
                            requestSettingChange(NEARBY, true);
                            checkingPermission = false;
                        }
                    }

                    @Override
                    public void onDismiss() {

                    }
                });

            }
        }
    }

    @Touch({R.id.locationOff, R.id.locationOffText})
    void locationOff(MotionEvent event){
        if (allowClick() && event.getAction() == MotionEvent.ACTION_DOWN && isLocationOn && settingsProgressBar.getVisibility() == View.GONE) {
            mainActivity.getSoundManager().startKeypressPlayer();
            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                HipekInformationDialog dialog = new HipekInformationDialog_();
                Bundle args = new Bundle();
                args.putString("inf_text", getString(R.string.nearby_disable_location_explanation));
                args.putString("button", getString(R.string.ok));
                args.putInt("hipek_state", Hipek.SUNGLASSES_WORRIED_STATE);
                dialog.setArguments(args);
                dialog.show(fm, "nearbyLocationInfo");
                dialog.setHipekInformationDialogListener(new HipekInformationDialog.HipekInformationDialogListener() {
                    @Override
                    public void onAccept(int hipekState) {
                        // Disabling needs no permission or location, so the change is sent
                        // directly.
                        requestSettingChange(NEARBY, false);
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            }
        }
    }

    @Touch({R.id.notificationOn, R.id.notificationOnText})
    void notificationOn(MotionEvent event){
        if (allowClick() && event.getAction() == MotionEvent.ACTION_DOWN && !isNotificationOn && settingsProgressBar.getVisibility() == View.GONE) {
            mainActivity.getSoundManager().startKeypressPlayer();
            FragmentManager fm = getFragmentManager();
            if (fm != null){

                HipekInformationDialog dialog = new HipekInformationDialog_();
                Bundle args = new Bundle();
                args.putString("inf_text",getString(R.string.nearby_enable_notifications_question));
                args.putString("button",getString(R.string.ok));
                args.putInt("hipek_state", Hipek.SUNGLASSES_INFO_STATE);
                dialog.setArguments(args);

                dialog.show(fm, "nearbyLocationInfo");
                dialog.setHipekInformationDialogListener(new HipekInformationDialog.HipekInformationDialogListener() {
                    @Override
                    public void onAccept(int hipekState) {
                        requestSettingChange(NOTIFICATIONS, true);
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            }
        }
    }

    @Touch({R.id.notificationOff, R.id.notificationOffText})
    void notificationOff(MotionEvent event){
        if (allowClick() && event.getAction() == MotionEvent.ACTION_DOWN && isNotificationOn && settingsProgressBar.getVisibility() == View.GONE) {
            mainActivity.getSoundManager().startKeypressPlayer();
            FragmentManager fm = getFragmentManager();
            if (fm != null){

                HipekInformationDialog dialog = new HipekInformationDialog_();
                Bundle args = new Bundle();
                args.putString("inf_text",getString(R.string.nearby_disable_notifications_question));
                args.putString("button",getString(R.string.ok));
                args.putInt("hipek_state", Hipek.SUNGLASSES_WORRIED_STATE);
                dialog.setArguments(args);

                dialog.show(fm, "nearbyLocationInfo");
                dialog.setHipekInformationDialogListener(new HipekInformationDialog.HipekInformationDialogListener() {
                    @Override
                    public void onAccept(int hipekState) {
                        requestSettingChange(NOTIFICATIONS, false);
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            }
        }
    }

    @Click
    void dialogBackButton(){
        mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
        // Refreshes the nearby status before closing, so the caller sees the current state even if
        // nothing changed.
        mainActivity.getNearbyManager().refreshNearbyStatus(true);
        dismiss();
    }

    void showErrorDialog(){
        // The failure message is shown only when coarse location permission is granted. Without
        // it, nothing is shown.
        if (ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
            FragmentManager fm = getFragmentManager();
            if (fm != null){
                InformationDialog dialog = new InformationDialog_();
                Bundle args = new Bundle();
                args.putString("inf_text",getString(R.string.nearby_location_failure));
                args.putInt("hipek_state", Hipek.SUNGLASSES_WORRIED_STATE);
                dialog.setArguments(args);
                dialog.show(fm, "nearbyLocationInfo");
            }
        }
    }

    // Ignores clicks that follow the previous one within 500 ms.
    private boolean allowClick() {
        // Example: with lastClick at 1000, a touch at 1300 is rejected (300 is not above 500) and
        // lastClick stays 1000. A touch at 1600 passes (600) and becomes the new lastClick.
        long now = System.currentTimeMillis();
        if (now - lastClick > 500) {
            lastClick = now;
            return true;
        }
        return false;
    }
}
