/*
 * Drives picture uploads while the test edits the player's server record directly in the
 * moderator's place. answerPicker answers the app's picker with a content Uri from PickedImages,
 * cropAndUpload accepts the crop and presses upload, and push hands a message to the messaging
 * service as a push would arrive. The first test uploads a profile picture that waits under _aV
 * and is accepted by moving it to _a with AVATAR_ACCEPTED. It then buys a second upload for 5
 * diamonds and removes the picture. The second test does the same for the first gallery slot, then
 * moves the verified picture to the profile and removes it from the gallery.
 */
package com.garrolia.kniffel.live.profile;

import static com.garrolia.kniffel.live.profile.ProfileTestSupport.returningPlayer;
import static com.garrolia.kniffel.live.profile.ProfileTestSupport.shown;
import static com.garrolia.kniffel.live.profile.ProfileTestSupport.str;
import static com.garrolia.kniffel.live.profile.ProfileTestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.MyFirebaseMessagingService;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.ProfileGalleryAvatar;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** A profile picture and a gallery picture picked from the host's content Uri, cropped, uploaded, moderated, moved and removed. */
@RunWith(RobolectricTestRunner.class)
public class UploadJobTest {

    /** The picker the app started gets the picture back, as the host's picker would answer. */
    static void answerPicker(MainActivity_ a, Uri picked) {
        // Fails unless the app has started an activity for result within 5 seconds.
        assertTrue("picker started", AppHost.runUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null, 5000));
        // Taking the intent off the queue means a later peek sees only newer starts, such as the
        // picker reopened after buying.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // RESULT_OK with the picked Uri as the intent's data, which is where a picker returns its
        // choice.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** Crop screen's accept, then the upload dialog's button. */
    static void cropAndUpload(MainActivity_ a) {
        // The crop screen must open after the picker's answer.
        assertTrue("crop screen", AppHost.runUntil(() -> shown(a, "avatarImageCreatorDialogFragment") != null, 5000));
        // Runs the app for 300 ms with no early exit before accept is pressed.
        AppHost.runUntil(() -> false, 300);
        ((androidx.fragment.app.Fragment) shown(a, "avatarImageCreatorDialogFragment")).getView().findViewById(R.id.acceptButton).performClick();
        assertTrue("upload dialog", AppHost.runUntil(() -> shown(a, "uploadAvatarDialog") != null, 5000));
        ((androidx.fragment.app.Fragment) shown(a, "uploadAvatarDialog")).getView().findViewById(R.id.uploadButton).performClick();
    }

    /**
     * Creates the messaging service through Robolectric and hands it a message whose data holds
     * only the key name.
     */
    static void push(String name) {
        Bundle b = new Bundle();
        b.putString("name", name);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(b));
    }

    /** The gallery's first slot, or null while the rows are being rebuilt. */
    static ProfileGalleryAvatar firstSlot(ViewGroup rows) {
        // Each child of rows is one row; getChildAt gives null while rows is empty, so a rebuild
        // in progress yields null instead of a stale slot.
        ViewGroup row = (ViewGroup) rows.getChildAt(0);
        return row == null ? null : (ProfileGalleryAvatar) row.getChildAt(0);
    }

    /**
     * The record's data object; in these tests an upload waits there under _aV and an accepted
     * picture sits under _a.
     */
    static JsonObject data(JsonObject record) {
        return record.getAsJsonObject("data");
    }

    @Test
    public void profilePictureIsUploadedModeratedBoughtAgainAndRemoved() {
        // A returning player whose token is saved, so the launched app logs in as this player; the
        // record returned is edited and observed below.
        JsonObject record = returningPlayer("Painter");
        MainActivity_ a = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 60000));
        a.findViewById(R.id.buttonProfile).performClick();
        assertTrue(AppHost.runUntil(() -> shown(a, "profileDialogFragment") != null, 5000));
        ProfileDialogFragment p = shown(a, "profileDialogFragment");

        p.getView().findViewById(R.id.changeAvatar).performClick();
        p.getView().findViewById(R.id.smallUserPicture).performClick();
        // An 800x640 JPEG without an orientation tag, large enough to pass the size check.
        answerPicker(a, PickedImages.serve("me.jpg", PickedImages.photo(800, 640, "jpg", 0)));
        cropAndUpload(a);
        // The upload lands under _aV; its value is the URL the app must then show as waiting for
        // verification.
        assertTrue("waits for moderation", AppHost.runUntil(() -> data(record).has("_aV"), 10000));
        String url = str(data(record), "_aV");
        assertTrue(AppHost.runUntil(() -> url.equals(a.getPlayer().getAzureOwner().getImagePreVerification()), 5000));
        View dialog = ((androidx.fragment.app.Fragment) shown(a, "uploadAvatarDialog")).getView();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.completeVerificationLayout).getVisibility());
        AppHost.runUntil(() -> false, 1100); // the dialog takes one tap a second
        dialog.findViewById(R.id.dialogBackButton).performClick();
        // Closing the upload dialog returns to the visible profile.
        assertTrue(AppHost.runUntil(() -> shown(a, "uploadAvatarDialog") == null && p.isVisible(), 5000));

        // the moderator accepts it on the server, which pushes AVATAR_ACCEPTED
        data(record).addProperty("_a", url);
        data(record).remove("_aV");
        record.addProperty("avatar", url);
        // After the record edits above, the push prompts the app to reload the player, which the
        // next wait checks.
        push("AVATAR_ACCEPTED");
        assertTrue("app reloads the player", AppHost.runUntil(() -> url.equals(a.getPlayer().getAzureOwner().getImageVerified()), 10000));
        assertTrue(AppHost.runUntil(() -> p.getView().findViewById(R.id.removeButton).getVisibility() == View.VISIBLE, 3000));
        // With a verified picture in place, the text offers a new upload.
        assertEquals(a.getString(R.string.upload_avatar_new), ((android.widget.TextView) p.getView().findViewById(R.id.smallUserPictureTextView)).getText().toString());

        // another upload before the free one is due: the buy dialog sells one for diamonds, then the picker opens
        int diamonds = record.get("diamonds").getAsInt();
        // touch sends a down and an up at the centre, since this view reacts to touches.
        touch(p.getView().findViewById(R.id.smallUserPictureTextView));
        assertTrue("buy dialog", AppHost.runUntil(() -> shown(a, "avatarImageBuyDialog") != null, 5000));
        View buy = ((androidx.fragment.app.Fragment) shown(a, "avatarImageBuyDialog")).getView();
        // The price of 5 comes from the server and is waited for as the button's text.
        assertTrue("price from the server", AppHost.runUntil(() -> "5".equals(((android.widget.TextView) buy.findViewById(R.id.buyButton)).getText().toString()), 5000));
        buy.findViewById(R.id.buyButton).performClick();
        // The payment shows first as 5 fewer diamonds in the server record.
        assertTrue("paid", AppHost.runUntil(() -> record.get("diamonds").getAsInt() == diamonds - 5, 10000));
        assertTrue("picker opened again", AppHost.runUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null, 5000));
        // Cancelling the reopened picker uploads nothing, but the diamonds stay spent.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(diamonds - 5, a.getPlayer().getAzureOwner().getDiamonds());

        // remove the picture
        AppHost.runUntil(() -> false, 1100);
        // Remove reuses the upload dialog, whose upload button then confirms the removal.
        p.getView().findViewById(R.id.removeButton).performClick();
        assertTrue(AppHost.runUntil(() -> shown(a, "uploadAvatarDialog") != null, 5000));
        AppHost.runUntil(() -> false, 300);
        ((androidx.fragment.app.Fragment) shown(a, "uploadAvatarDialog")).getView().findViewById(R.id.uploadButton).performClick();
        // The removal deletes _a from the server's data object.
        assertTrue("removed on the server", AppHost.runUntil(() -> !data(record).has("_a"), 10000));
        assertTrue("removed in the app", AppHost.runUntil(() -> a.getPlayer().getAzureOwner().getImageVerified() == null
                && shown(a, "uploadAvatarDialog") == null, 5000));
        // The server's avatar falls back to preset 1.
        assertEquals("1", str(record, "avatar"));
        assertTrue(AppHost.runUntil(() -> p.getView().findViewById(R.id.removeButton).getVisibility() == View.GONE, 3000));
    }
    @Test
    public void galleryPictureIsUploadedModeratedMovedToTheProfileAndRemoved() {
        JsonObject record = returningPlayer("Gallery");
        // The player starts with an accepted picture, both as avatar and under _a, before the app
        // is launched.
        String picture = AppHost.server().getRootUrl() + "/img/accepted-" + str(record, "id") + ".png";
        record.addProperty("avatar", picture);
        data(record).addProperty("_a", picture);
        MainActivity_ a = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 60000));
        a.findViewById(R.id.buttonProfile).performClick();
        assertTrue(AppHost.runUntil(() -> shown(a, "profileDialogFragment") != null, 5000));
        ProfileDialogFragment p = shown(a, "profileDialogFragment");
        ViewGroup rows = p.getView().findViewById(R.id.galleryContentLinearLayout);

        p.getView().findViewById(R.id.galleryTextView).performClick();
        // Three rows appear once the gallery slots have come from the server.
        assertTrue("gallery slots from the server", AppHost.runUntil(() -> rows.getChildCount() == 3, 10000));
        firstSlot(rows).performClick();
        answerPicker(a, PickedImages.serve("holiday.png", PickedImages.photo(700, 900, "png", 0)));
        cropAndUpload(a);
        // A gallery upload waits as one entry in the record's $gallery array, not under _aV.
        assertTrue("waits for moderation", AppHost.runUntil(() -> record.has("$gallery") && record.getAsJsonArray("$gallery").size() == 1, 10000));
        JsonObject entry = record.getAsJsonArray("$gallery").get(0).getAsJsonObject();
        View dialog = ((androidx.fragment.app.Fragment) shown(a, "uploadAvatarDialog")).getView();
        assertTrue(AppHost.runUntil(() -> dialog.findViewById(R.id.completeVerificationLayout).getVisibility() == View.VISIBLE, 3000));
        AppHost.runUntil(() -> false, 1100);
        dialog.findViewById(R.id.dialogBackButton).performClick();

        // the moderator accepts it, the server pushes IMAGE_ACCEPTED, the gallery reloads
        entry.addProperty("verified", true);
        // Marking the entry verified and pushing IMAGE_ACCEPTED makes the gallery reload.
        push("IMAGE_ACCEPTED");
        // firstSlot is read again on each poll because the rows are rebuilt and the earlier slot
        // view may be replaced.
        assertTrue("verified picture shown", AppHost.runUntil(() -> {
            ProfileGalleryAvatar s = firstSlot(rows);
            return s != null && s.isUserImage() && s.isVerified();
        }, 10000));

        // move it to the profile picture
        firstSlot(rows).performClick();
        assertTrue(AppHost.runUntil(() -> shown(a, "uploadAvatarDialog") != null, 5000));
        View options = ((androidx.fragment.app.Fragment) shown(a, "uploadAvatarDialog")).getView();
        // Clicking a verified picture opens the upload dialog with its gallery options shown.
        assertEquals(View.VISIBLE, options.findViewById(R.id.galleryOptionsLayout).getVisibility());
        touch(options.findViewById(R.id.setProfilePictureTextView));
        // Moving the picture sets the record's avatar to the entry's url.
        assertTrue("moved on the server", AppHost.runUntil(() -> str(entry, "url").equals(str(record, "avatar")), 10000));
        assertTrue("moved in the app", AppHost.runUntil(() -> str(entry, "url").equals(a.getPlayer().getAzureOwner().getAvatar())
                && shown(a, "uploadAvatarDialog") == null, 5000));

        // remove it from the gallery
        AppHost.runUntil(() -> false, 1100);
        // The slot is looked up again, since the rows may have been rebuilt after the move.
        firstSlot(rows).performClick();
        assertTrue(AppHost.runUntil(() -> shown(a, "uploadAvatarDialog") != null, 5000));
        View remove = ((androidx.fragment.app.Fragment) shown(a, "uploadAvatarDialog")).getView();
        touch(remove.findViewById(R.id.removePictureTextView));
        // Choosing remove switches the dialog to its remove layout; the same uploadButton then
        // confirms the removal.
        assertTrue(AppHost.runUntil(() -> remove.findViewById(R.id.removeLayout).getVisibility() == View.VISIBLE, 2000));
        // Another full second passes before the confirming tap, as with the earlier taps on this
        // dialog.
        AppHost.runUntil(() -> false, 1100);
        remove.findViewById(R.id.uploadButton).performClick();
        // The entry leaves the server's $gallery array.
        assertTrue("removed on the server", AppHost.runUntil(() -> record.getAsJsonArray("$gallery").size() == 0, 10000));
        // The dialog closes and the first slot no longer holds a user picture.
        assertTrue("slot free again", AppHost.runUntil(() -> shown(a, "uploadAvatarDialog") == null
                && firstSlot(rows) != null && !firstSlot(rows).isUserImage(), 5000));
    }
}
