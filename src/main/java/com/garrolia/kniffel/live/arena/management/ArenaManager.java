/*
 * Keeps the arena notification state the main menu reads: the latest standard and club arena
 * messages, a flag that messages were set, and whether the arena bell should show.
 * refreshArenaStatus asks the activity's notification helper for arena messages with this object
 * as listener. It also recomputes the bell flag from the version's start and stop dates and the
 * stored last-shown date. onMessageResult and onNotFound rebuild the main menu items, and
 * mainActivity and myPrefs are filled by the ArenaManager_ subclass.
 */
package com.garrolia.kniffel.live.arena.management;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.net.ArenaTS;
import com.garrolia.net.ArenasTS;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.GetArena;
import com.garrolia.utils.MyPrefs_;
import com.garrolia.utils.TimeCop;
import com.google.gson.JsonArray;

public class ArenaManager implements GetArena.GetArenaListener {
    /**
     * 60*60*24*7 = 604800 seconds.
     */
    public static int SECONDS_IN_WEEK = 60*60*24*7;

    MainActivity mainActivity;

    MyPrefs_ myPrefs;

    ArenasTS arenasMessagesTS;
    /**
     * Becomes true on any setArenaMessageTS call, even one with null, and false only in
     * clearArenaManager, so isTS can be true while both getters return null.
     */
    boolean isTS=false;

    boolean showBell; //should display a notification bell

    public void setArenaMessageTS(ArenasTS arenasMessagesTS) {
        isTS = true;

        // Both branches store the argument, so passing null clears the stored messages.
        if (arenasMessagesTS != null) {
            this.arenasMessagesTS = arenasMessagesTS;
        } else {
            this.arenasMessagesTS = null;
        }
    }

    public ArenaTS getArenaMessageTS() {
        // Null when no messages are stored; isArenaTS and isClubArenaTS test exactly these
        // results.
        return arenasMessagesTS!= null ? arenasMessagesTS.getStandardArena() : null;
    }
    public ArenaTS getClubArenaMessageTS() {
        return arenasMessagesTS != null ? arenasMessagesTS.getClubArena() : null;
    }

    public boolean isArenaTS() {
        return getArenaMessageTS() != null;
    }

    public boolean isClubArenaTS() {
        return getClubArenaMessageTS() != null;
    }

    public void requestCurrentArenaStatus (String arenaCode, GameCommunication.ArenaStatusListener callback) {
        mainActivity.getGameCommunication().currentArenaStatus(arenaCode,callback);
    }

    public void requestAvailableArenas (GameCommunication.AvailableArenasListener callback) {
        mainActivity.getGameCommunication().availableArenas(mainActivity.getString(R.string.language),callback);
    }
    public void refreshArenaStatus(boolean ignoreShowStatus) {
        // Passes this manager as listener, so both a found and a missing result lead to a rebuild
        // of the main menu items.
        if (mainActivity != null) mainActivity.getMyNotification().getArenaTS(ignoreShowStatus, this);
        if (mainActivity != null && mainActivity.getVersion() != null) {
            String arenaBellStartDateString = mainActivity.getVersion().getArenaBellStart();
            String arenaBellStopDateString = mainActivity.getVersion().getArenaBellStop();

            // True only inside the bell window: start already passed (negative time left), stop
            // still ahead, and the last showing over a week ago or the stored date empty. Example:
            // shown 8 days ago gives about -691200, below -604800, so the bell shows; 3 days ago
            // gives -259200, so it does not. The flag keeps its old value when mainActivity or its
            // version is null.
            showBell =  TimeCop.getTimeLeftInSeconds(arenaBellStartDateString) < 0 &&
                        TimeCop.getTimeLeftInSeconds(arenaBellStopDateString) > 0 && //checks if arena bell is available now
                        (TimeCop.getTimeLeftInSeconds(myPrefs.lastArenaBellShownDate().get()) < -SECONDS_IN_WEEK || //checks if last time the arena bell was shown more than a week ago
                                myPrefs.lastArenaBellShownDate().get().equals("")); //checks if empty field
        }
    }

    /**
     * Resets the stored messages and the flag together under this object's lock.
     */
    public synchronized void clearArenaManager() {
        isTS =false;
        arenasMessagesTS =null;
    }

    public boolean shouldShowArenaBell() {
        return showBell;
    }

    @Override
    public void onResult(JsonArray results) {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onMessageResult(ArenasTS value) {
        mainActivity.getMainMenuFragment().setMainMenuItems();
    }

    @Override
    public void onNotFound() {
        mainActivity.getMainMenuFragment().setMainMenuItems();
    }

    public boolean isTS() {
        return isTS;
    }

}
