/*
 * A vertical, clickable LinearLayout footer that offers to share the club whose name and crest it
 * is given. The constructor stores those values and the fragment manager, and needs a MainActivity
 * context. afterViews either hides the footer or fills in the quoted invitation text. shareButton
 * plays a keypress sound and opens a share dialog for the club profile.
 */
package com.garrolia.kniffel.live.clubs;

import android.animation.LayoutTransition;
import android.content.Context;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.share.ShareCreator;
import com.garrolia.kniffel.live.share.ShareDialogFragment;
import com.garrolia.kniffel.live.share.ShareDialogFragment_;

public class ClubDetailsFooter extends LinearLayout {

    public CustomTextView shareTextView;

    private String clubName;
    private String clubCrest;

    private FragmentManager fragmentManager;

    private MainActivity mainActivity;

    public ClubDetailsFooter(String currentClubName, String currentClubCrest, FragmentManager fManager, Context context) {
        super(context);

        // A context that is not a MainActivity throws ClassCastException here. A null context
        // returns early, leaving clubName null so afterViews hides the footer.
        mainActivity = (MainActivity) context;

        if (mainActivity == null)
            return;

        clubName = currentClubName;
        clubCrest = currentClubCrest;
        fragmentManager = fManager;

        this.setLayoutTransition(new LayoutTransition());
        this.setOrientation(LinearLayout.VERTICAL);
        this.setClickable(true);
    }

    public void afterViews(){
        // GONE removes the footer from layout entirely, so it takes no space when there is no club
        // to share.
        if (mainActivity == null || clubName == null){
            setVisibility(GONE);
            return;
        }
        // Wraps the resource text in literal double quotes; for example, Join us becomes "Join
        // us".
        shareTextView.setText("\"" + mainActivity.getString(R.string.share_club_invitation) + "\"");
    }

    public void shareButton(){
        mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);

        // Without a fragment manager only the sound plays and no dialog appears.
        if (fragmentManager != null) {
            ShareDialogFragment shareDialog = new ShareDialogFragment_();
            shareDialog.setShareType(ShareCreator.ShareType.CLUB_PROFILE);
            shareDialog.setClubDetails(clubName, clubCrest);
            shareDialog.show(fragmentManager, "shareDialogFragment");
        }
    }

}
