/*
 * Dialog fragment that offers to open the app's store listing or to send feedback by e-mail.
 * rateUsButton builds the listing URI from a string resource plus the package name, and falls back
 * to a web URL when no activity accepts it. sendFeedbackLayout() fills an e-mail chooser with
 * device, app-version and player details. The MotionEvent overload tracks the press in feedback,
 * changes the line and text colour to match, and starts that e-mail only when a press ends while
 * still marked as pressed. The view fields are package-private and are assigned from outside this
 * class; onPause dismisses the dialog.
 */
package com.garrolia.kniffel.live.rateus;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;

@Deprecated
public class RateUsDialogFragment extends DialogFragment {
    ImageView googlePlayBanner;
    MainActivity mainActivity;
    CustomTextView sendFeedback;
    RelativeLayout sendFeedbackLayout;
    View sendFeedbackLine;
    /**
     * True while a press on the feedback row is active and inside its bounds; read and cleared
     * when an event with action code 1 arrives.
     */
    private boolean feedback = false;
    /**
     * Bounds of sendFeedbackLayout in its parent's coordinates, computed again for each move-type
     * event.
     */
    private Rect rect;

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a MainActivity, or this cast throws ClassCastException.
        this.mainActivity = (MainActivity) getActivity();
        // setStyle has to run before the dialog is created, which is why it sits in onCreate.
        setStyle(1, R.style.LookingForOpponentsDialog);
    }

    void afterViews() {
        this.googlePlayBanner.setVisibility(8);
    }

    void rateUsButton() {
        this.mainActivity.getSoundManager().startKeypressPlayer();
        String baseAppUrl = this.mainActivity.getString(R.string.market_url);
        // The URI is the market_url resource with the package name appended, e.g. a prefix P and
        // package com.garrolia.kniffel.live give P + "com.garrolia.kniffel.live".
        Uri uri = Uri.parse(baseAppUrl + this.mainActivity.getPackageName());
        Intent goToMarket = new Intent("android.intent.action.VIEW", uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            String baseWebLink = this.mainActivity.getString(R.string.market_www_url);
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(baseWebLink + this.mainActivity.getPackageName())));
        }
    }

    void sendFeedbackLayout() {
        String appTitle = this.mainActivity.getString(R.string.app_name);
        // Subject reads "<app name> - <feedback text>".
        String str = appTitle + " - " + this.mainActivity.getString(R.string.feedback);
        String mFirmwareversion = Build.VERSION.RELEASE;
        String mManufacturer = Build.MANUFACTURER;
        String mDeviceName = Build.MODEL;
        // Stays null if the package lookup fails, and the concatenation in the body then shows it
        // as the text null.
        String str2 = null;
        try {
            PackageManager manager = this.mainActivity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.mainActivity.getPackageName(), 0);
            // Version text is name followed by code in parentheses, e.g. versionName 1.2 and
            // versionCode 34 give "1.2(34)".
            str2 = info.versionName + "(" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent("android.intent.action.SENDTO");
        // SENDTO with a bare mailto: data URI limits the choice to apps that send e-mail; the
        // recipient comes from the extra below.
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra("android.intent.extra.EMAIL", new String[]{"support@mail.example"});
        intent.putExtra("android.intent.extra.SUBJECT", str);
        // The body opens with two blank lines for the user's message, then a separator, OS
        // release, manufacturer and model, the app version and the player's owner id.
        intent.putExtra("android.intent.extra.TEXT", "\n\n--------------\nAndroid " + mFirmwareversion + "/" + mManufacturer + " " + mDeviceName + "\nDice Clubs v" + str2 + "\nInternal Code:" + this.mainActivity.getPlayer().getAzureOwner().getId());
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.customer_support)));
    }

    void sendFeedbackLayout(MotionEvent event) {
        // Action code 1: the e-mail starts only if the press is still marked, and the flag is
        // cleared either way, so the same press cannot send twice.
        if (event.getAction() == 1) {
            if (this.feedback) {
                this.sendFeedbackLine.setBackgroundColor(getResources().getColor(17170443));
                this.sendFeedback.setTextColor(getResources().getColor(17170443));
                sendFeedbackLayout();
            }
            this.feedback = false;
        } else if (event.getAction() == 0) {
            this.sendFeedbackLine.setBackgroundColor(getResources().getColor(R.color.light_blue2));
            this.sendFeedback.setTextColor(getResources().getColor(R.color.light_blue2));
            this.feedback = true;
        } else {
            // Any other action re-tests the pointer position. getX/getY are relative to the row,
            // so adding its left and top moves them into the parent coordinates of rect; e.g. left
            // 100, top 50, right 300, bottom 90 and x 20, y 10 give (120, 60), which is inside.
            this.rect = new Rect(this.sendFeedbackLayout.getLeft(), this.sendFeedbackLayout.getTop(), this.sendFeedbackLayout.getRight(), this.sendFeedbackLayout.getBottom());
            Rect rect = this.rect;
            if (rect.contains(this.sendFeedbackLayout.getLeft() + ((int) event.getX()), this.sendFeedbackLayout.getTop() + ((int) event.getY()))) {
                this.sendFeedbackLine.setBackgroundColor(getResources().getColor(R.color.light_blue2));
                this.sendFeedback.setTextColor(getResources().getColor(R.color.light_blue2));
                this.feedback = true;
            } else {
                // Leaving the row clears the mark, so a release outside it sends nothing.
                this.sendFeedbackLine.setBackgroundColor(getResources().getColor(17170443));
                this.sendFeedback.setTextColor(getResources().getColor(17170443));
                this.feedback = false;
            }
        }
    }

    void rateUsBackButton() {
        // Cancelling reaches onCancel below, so the back button also plays the key-press sound.
        getDialog().cancel();
    }

    @Override // androidx.fragment.app.DialogFragment, android.content.DialogInterface.OnCancelListener
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        this.mainActivity.getSoundManager().startKeypressPlayer();
    }

    @Override // androidx.fragment.app.Fragment
    public void onPause() {
        super.onPause();
        // The dialog does not outlive a pause; it is dismissed rather than kept open.
        dismiss();
    }
}
