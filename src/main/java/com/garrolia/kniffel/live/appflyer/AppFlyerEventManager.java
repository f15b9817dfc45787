/*
 * Turns gameplay actions into analytics event names and hands each one to sendEvent without a
 * value map. Most methods send a fixed name, while a few build the name from an argument: a
 * league, share or arena type, or a nearby flag. The mainActivity field is filled in by the
 * AppFlyerEventManager_ subclass when it is created from a MainActivity context.
 */
package com.garrolia.kniffel.live.appflyer;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.billing.Purchase;

import java.util.Map;

public class AppFlyerEventManager {

    /**
     * Left unset by this class; AppFlyerEventManager_.init_ assigns it only when the bound context
     * is a MainActivity.
     */
    MainActivity mainActivity;

    private void sendEvent(String eventName, Map<String, Object> eventValue) {
    }

    public void newShare(String type) {
        // The caller's type is appended to the name as it is, e.g. type "x" becomes "share_x".
        sendEvent("share_" + type, null);
    }

    public void diceDuel(String league) {
        // The league string is appended to the prefix, e.g. league "gold" gives "dice_duel_gold".
        sendEvent("dice_duel_" + league, null);
    }

    public void share() {
    }

    public void interstitial() {
    }

    public void videoReward() {
        sendEvent("get_video_reward", null);
    }

    public void clubCreate() {
        sendEvent("create_club", null);
    }

    public void clubJoin() {
        sendEvent("join_club", null);
    }

    public void claimWeekly() {
        sendEvent("claim_weekly", null);
    }

    public void connectWithFB() {
        sendEvent("connect_with_fb", null);
    }

    public void buyPictureUpload() {
        sendEvent("buy_picture_upload", null);
    }

    public void arenaStart(String type) {
        // The arena type is appended to the prefix, e.g. type "A" gives "arena_start_A".
        sendEvent("arena_start_" + type, null);
    }

    public void nearbyChallengeInvite(boolean nearby) {
        // The nearby flag chooses between two names, "challenge_invite_nearby" and plain
        // "challenge_invite"; the accept and ignore methods below use the same suffix rule.
        sendEvent("challenge_invite" + (nearby ? "_nearby" : ""), null);
    }

    public void challengeAccept(boolean nearby) {
        sendEvent("challenge_accept" + (nearby ? "_nearby" : ""), null);
    }

    public void challengeIgnore(boolean nearby) {
        sendEvent("challenge_ignore" + (nearby ? "_nearby" : ""), null);
    }

    public void boostActivation() {
        sendEvent("boost_activation", null);
    }

    public void buyRefreshProposals() {
        sendEvent("buy_refresh_proposals", null);
    }

    public void addGalleryPicture() {
        sendEvent("add_gallery_picture", null);
    }

    public void watchGallery() {
        sendEvent("watch_gallery", null);
    }

    public void inAppPurchase(Purchase purchase) {
    }

    public void clubBattleRandomChoosen() {
        sendEvent("club_battle_random_choosen", null);
    }

    public void clubBattleCodeChoosen() {
        sendEvent("club_battle_code_choosen", null);
    }

    public void clubBattleCodePassed() {
        sendEvent("club_battle_code_passed", null);
    }

    public void clubBattleCodeCanceled() {
        sendEvent("club_battle_code_canceled", null);
    }

    public void clubBattleSkip() {
        sendEvent("club_battle_skip", null);
    }

    public void clubBattleVideo() {
        sendEvent("club_battle_video", null);
    }
}
