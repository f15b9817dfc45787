/*
 * Holds the player's settings in memory and keeps most of them in MyPrefs_. init reads the stored
 * values, applies the saved skin and caches the GameCommunication, so it must run after
 * mainActivity and myPrefs are set, as ApplicationSettings_ does. Most setters update the field
 * and write the preference at once. Invitation blocking and rematch permission are not stored
 * locally: their plain setters change only memory, and blockInvitation/allowRematch ask the server
 * and take their values from the returned player.
 */
package com.garrolia.kniffel.live;

import android.content.Context;
import android.os.Vibrator;

import com.garrolia.kniffel.live.settings.SettingsDialogFragment;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.GameCommunication;
import com.garrolia.utils.MyPrefs_;

public class ApplicationSettings {

    /**
     * Both are filled by ApplicationSettings_ before init is called.
     */
    MainActivity     mainActivity;
    MyPrefs_         myPrefs;
    private boolean leftHander      = false;
    /**
     * Both start false and are never read from preferences, so after a restart they stay false
     * until a setter or a server reply changes them.
     */
    private boolean blockInvitation = false;
    private boolean allowRematch    = false;
    private boolean autoDice        = true;
    private boolean inGameSound     = true;
    private boolean helpButtonClicked = false;
    private boolean notificationSound = true;
    private boolean vibrations        = true;
    private int     skinNumber;

    /**
     * Set in init; blockInvitation and allowRematch use it, so calling them before init fails.
     */
    GameCommunication gameCommunication;

    public void init() {
        Vibrator v = (Vibrator)mainActivity.getSystemService(Context.VIBRATOR_SERVICE);
        // A device without a vibrator forces vibrations off whatever the stored preference says.
        if (v != null && v.hasVibrator()) vibrations = myPrefs.vibrations().get();
        else vibrations = false;

        autoDice = myPrefs.autoDice().get();
        inGameSound = myPrefs.inGameSound().get();
        notificationSound = myPrefs.notificationSound().get();
        // Combines the hardware check with the stored value again, so the result matches the
        // branch above: true only with a vibrator and the preference on.
        vibrations = vibrations && myPrefs.vibrations().get();
        leftHander = myPrefs.leftHander().get();
        helpButtonClicked = myPrefs.helButtonClick().get();


        gameCommunication = mainActivity.getGameCommunication();

        //get skin:
        skinNumber = myPrefs.skinNumber().get();
        // The saved skin takes effect at startup, not only when setSkinNumber is called.
        SkinManager.setCurrentSkin(skinNumber);
    }

    public boolean isAutoDice() {
        return autoDice;
    }

    public boolean isInGameSound() {
        return inGameSound;
    }

    public boolean isNotificationSound() {
        return notificationSound;
    }

    public boolean isVibrations() {
        return vibrations;
    }

    public boolean isLeftHander() {
        return leftHander;
    }

    public boolean isHelpButtonClicked() {
        return helpButtonClicked;
    }

    public boolean isBlockedInvitation() {
        return blockInvitation;
    }

    public boolean isAllowRematch() {
        return allowRematch;
    }

    public int getSkinNumber() {
        return skinNumber;
    }

    public void setAutoDice(boolean autoDice) {
        this.autoDice = autoDice;
        myPrefs.autoDice().put(autoDice);
    }

    public void setInGameSound(boolean inGameSound) {
        this.inGameSound = inGameSound;
        myPrefs.inGameSound().put(inGameSound);
    }

    public void setNotificationSound(boolean notificationSound) {
        this.notificationSound = notificationSound;
        myPrefs.notificationSound().put(notificationSound);
    }

    public void setVibrations(boolean vibrations) {
        this.vibrations = vibrations;
        myPrefs.vibrations().put(vibrations);
    }

    public void setLeftHander(boolean leftHander) {
        this.leftHander = leftHander;
        myPrefs.leftHander().put(leftHander);
    }

    /**
     * One-way: once true the flag is never reset, and the preference is written only on the first
     * change.
     */
    public void setHelpButtonClicked() {
        if (!helpButtonClicked) {
            this.helpButtonClicked = true;
            myPrefs.helButtonClick().put(helpButtonClicked);
        }
    }

    public void setBlockInvitation(boolean blockInvitation) {
        this.blockInvitation = blockInvitation;
    }

    /**
     * The local flag follows the returned player, not the requested value: it is true only when
     * inviteBy equals "IFE". settingsListener.done() runs after a result or an error arrives.
     */
    public void blockInvitation(boolean blocked, final SettingsDialogFragment.SettingsListener settingsListener) {
        gameCommunication.updatePlayerInvitationBlocked(blocked,
                new GameCommunication.UpdatePlayerListener() {
                    @Override
                    public void onResult(AzurePlayer azurePlayer) {
                        // The value sent in blocked is not applied directly.
                        if (azurePlayer.getInviteBy().equals("IFE"))
                            blockInvitation = true;
                        else
                            blockInvitation = false;
                        if (settingsListener != null)
                            settingsListener.done();
                    }

                    // On error the flag keeps its previous value; only the listener is released.
                    @Override
                    public void onError(String error) {
                        if (settingsListener != null)
                            settingsListener.done();
                    }
                });
    }

    public void setAllowRematch(boolean allowRematch) {
        this.allowRematch = allowRematch;
    }

    /**
     * The local flag is true only when the returned rematch acceptance is positive, so 0 or below
     * gives false. settingsListener.done() runs after a result or an error arrives.
     */
    public void allowRematch(boolean allow, final SettingsDialogFragment.SettingsListener settingsListener) {
        gameCommunication.updatePlayerRematchAllow(allow,
                new GameCommunication.UpdatePlayerListener() {
                    @Override
                    public void onResult(AzurePlayer azurePlayer) {
                        if (azurePlayer.getRematchAcceptance() > 0)
                            allowRematch = true;
                        else
                            allowRematch = false;
                        if (settingsListener != null)
                            settingsListener.done();
                    }

                    // As with invitations, a failed update leaves allowRematch unchanged.
                    @Override
                    public void onError(String error) {
                        if (settingsListener != null)
                            settingsListener.done();
                    }
                });
    }

    /**
     * Stores the number and switches SkinManager right away, so the new skin is active without
     * calling init again.
     */
    public void setSkinNumber(int skinNumber) {
        this.skinNumber = skinNumber;
        myPrefs.skinNumber().put(skinNumber);
        SkinManager.setCurrentSkin(skinNumber);
    }
}
