/*
 * Runs a dialog where the player signs in to another account or asks for a password reset. A text
 * watcher on each input field calls loginNameEmail or loginPassword on every edit. These check the
 * text, colour the field, set the userEmailOK and passOK flags, and let refreshLoginButton enable
 * whichever action button is showing. loginButton sends the name or email, the password and the
 * language to gameCommunication.loginLive. On success it swaps the current player and closes the
 * dialog; otherwise it shows an error. forgotPassword switches the same views into reset mode,
 * where generateButton calls resetPassword and each listener callback rewrites the message text.
 */
package com.garrolia.kniffel.live.logasdiffuser;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.net.ADMRequests;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.GameCommunication;
import com.garrolia.utils.Log;
import com.garrolia.utils.MyAmazonServices;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The view fields below are null in this class and are filled in by the subclass once the layout
 * exists, so every handler assumes they are already set.
 */
@SuppressWarnings("unused")
public class LoginAsDifferentUserDialogFragment extends DialogFragment {

    /**
     * Set in onCreate by casting the host activity, so hosting this dialog in any other activity
     * throws ClassCastException.
     */
    MainActivity mainActivity;
    GameCommunication gameCommunication;
    /**
     * Written only by the two field validators and read by refreshLoginButton; both start false,
     * so the login button cannot be enabled until both fields have passed at least once.
     */
    private boolean userEmailOK;
    private boolean passOK;

    CustomTextView forgotPassword;

    EditText loginNameEmail;

    EditText loginPassword;

    CustomTextView loginError;

    CustomButton loginButton;

    CustomTextView resetInstruction;

    CustomButton generateButton;

    CustomTextView contactSupport;

    CustomTextView userNameEmail;

    CustomTextView passwordTextView;

    TextView loginAsDiffUserConnectionProblem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        gameCommunication = mainActivity.getGameCommunication();
        // Must run in onCreate, before the dialog is built, or the style and the no-title flag are
        // not applied.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);
    }

    void afterViews() {
        final Typeface pusiaFont = getResources().getFont(R.font.pusia_bold);
        loginNameEmail.setTypeface(pusiaFont);
        loginPassword.setTypeface(pusiaFont);
        // OR-ing keeps the paint flags the view already has and only adds the underline.
        forgotPassword.setPaintFlags(forgotPassword.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    void loginNameEmail(TextView controller) {
        loginError.setVisibility(View.INVISIBLE);
        String email = controller.getText().toString();
        // Empty text returns here and leaves userEmailOK and the button unchanged, which also ends
        // the re-entrant call caused by clearing the field below.
        if (email != null && email.length() > 0) {
            // A first character that is a digit, '.', '{' or '}' is removed at once; substring(0,
            // 0) is empty, so the field ends up blank.
            if (email.length() == 1 && email.substring(0, 1).matches("[0-9{.}]")) {
                controller.setText("");
                controller.append(email.substring(0, email.length() - 1));
            } else if (email.length() <= 12 && matchName(email)) {
                if (email.length() > 3) {
                    controller.setTextColor(Color.BLACK);
                    userEmailOK = true;
                } else {
                    controller.setTextColor(Color.RED);
                    userEmailOK = false;
                }
            } else if (email.length() < 33 && matchEmail(email)) {
                controller.setTextColor(Color.BLACK);
                userEmailOK = true;
            } else {
                controller.setTextColor(Color.RED);
                userEmailOK = false;
            }
            refreshLoginButton();
        }
    }

    /**
     * Only the button that is currently on screen is updated. In reset mode the login button is
     * GONE, so only a valid name or email is needed to enable generateButton.
     */
    private void refreshLoginButton() {
        if (loginButton.isShown()) {
            loginButton.setEnabled(passOK && userEmailOK);
        } else if (generateButton.isShown()) {
            generateButton.setEnabled(userEmailOK);
        }
    }

    private boolean matchName(String text) {
        // String.matches tests the whole string: a leading letter, then letters, digits or dots,
        // e.g. "Max.2" passes and "2max" fails.
        return text.matches("^[a-zA-Z]+([.A-Za-z0-9])*");
    }

    private boolean matchEmail(String email) {
        return email.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
    }

    /**
     * Only the last character is checked, on the assumption that it is the one just typed. If it
     * is outside the allowed set, or the length has reached 33, it is dropped. Setting the text
     * fires this watcher again with the shorter text, which is then checked for length. Example:
     * "abcd" is red and "abcde" is black.
     */
    void loginPassword(TextView controller) {
        String email = controller.getText().toString();
        if (email.length() > 0) {
            if (!(email.length() < 33 && email.substring(email.length() - 1, email.length()).matches("[a-zA-Z0-9!@#$%^&*()_=+, \\./?><;:'\"-]"))) {
                controller.setText("");
                // Appending after clearing the field leaves the cursor at the end of the restored
                // text.
                controller.append(email.substring(0, email.length() - 1));
            } else {
                if (email.length() < 5) {
                    controller.setTextColor(Color.RED);
                    passOK = false;
                } else {
                    controller.setTextColor(Color.BLACK);
                    passOK = true;
                }
            }
            refreshLoginButton();
        }
    }

    /**
     * This helper and the ones below are used from network callbacks; the subclass overrides them
     * so the view change runs on the main thread.
     */
    void hideView(final View view) {
        view.setVisibility(View.GONE);
    }

    void setText(final View view, String text) {
        if (view instanceof TextView) {
            TextView forwardView = (TextView) view;
            forwardView.setText(text);
        }
    }

    /**
     * Color.RED is a negative int and not a resource id, so getColor throws and the catch applies
     * it as a raw colour.
     */
    void setColor(final TextView view, int color) {
        try {
            view.setTextColor(getResources().getColor(color));
        } catch (Resources.NotFoundException exception) {
            // not a color resource id, so use the value as a raw color
            view.setTextColor(color);
        }
    }

    void show(final View view) {
        view.setVisibility(View.VISIBLE);
    }

    void setEnabled(final View view, boolean b) {
        view.setEnabled(b);
    }

    /**
     * Does not require the button to be enabled. The input is re-checked here without the
     * watcher's length limits, and sent as "name" or "email" together with "password" and the
     * default locale's language code.
     */
    void loginButton() {
        Map<String, String> params = new HashMap<String, String>();
        String inputUserNameEmail = loginNameEmail.getText().toString();
        boolean isName = false;
        if (matchName(inputUserNameEmail)) {
            params.put("name", inputUserNameEmail);
            isName = true;
        } else if (matchEmail(inputUserNameEmail)) {
            params.put("email", inputUserNameEmail);
        } else {
            // Neither pattern matched, so no request is sent.
            loginError.setVisibility(View.VISIBLE);
            loginButton.setEnabled(false);
            return;
        }
        params.put("password", loginPassword.getText().toString());
        params.put("lang", Locale.getDefault().getLanguage());
        // The flag is copied into a final local so the anonymous listener can pick the matching
        // error text.
        final boolean finalIsName = isName;
        gameCommunication.loginLive(params, new GameCommunication.LoginToAzuraListener() {
            @Override
            public void onLogin(AzurePlayer azurePlayer) {
                // A null player means the server rejected the credentials.
                if (azurePlayer != null) {
                    mainActivity.getPlayer().loginAsNewUser(azurePlayer);
                    mainActivity.hideKeyboard();
                    // On ADM devices push registration is renewed for the new user: unregister
                    // first, then register.
                    if (MyAmazonServices.isADM()) {
                        Log.d("AmazonHandler", "DIFFUSER", false);
                        ADMRequests.getInstance().getAdm().startUnregister();
                        ADMRequests.getInstance().getAdm().startRegister();
                    }
                    // The reply may come after the app went to the background and saved its state.
                    dismissAllowingStateLoss();
                } else {
                    // getString needs an attached fragment, and a rejection can arrive after the
                    // dialog was closed.
                    if (isAdded()) {
                        if (finalIsName) {
                            setText(loginError, getString(R.string.login_error_username));
                        } else {
                            setText(loginError, getString(R.string.login_error_email));
                        }
                        show(loginError);
                        setColor(loginNameEmail, Color.RED);
                        setEnabled(loginButton, false);
                    }
                }
            }

            @Override
            public void onError(String error) {
                // A network failure only shows the temporary banner; the entered text and the
                // flags are kept.
                showConnectionProblemDialog();

            }
        });
    }

    /**
     * Switches the dialog into reset mode. Clearing the name field fires its watcher with empty
     * text, which returns early, so userEmailOK keeps its previous value until the next edit.
     */
    void forgotPassword() {
        mainActivity.getSoundManager().startKeypressPlayer();
        passwordTextView.setVisibility(View.GONE);
        loginPassword.setVisibility(View.GONE);
        resetInstruction.setVisibility(View.VISIBLE);
        forgotPassword.setVisibility(View.GONE);
        loginButton.setVisibility(View.GONE);
        generateButton.setVisibility(View.VISIBLE);
        loginNameEmail.setText("");
        forgotPassword.setVisibility(View.GONE);
        contactSupport.setVisibility(View.VISIBLE);
    }

    /**
     * Same name-or-email check as loginButton, but invalid input is ignored silently, and the key
     * sound plays only when a request is actually sent.
     */
    void generateButton() {
        Map<String, String> params = new HashMap<String, String>();
        String inputUserNameEmail = loginNameEmail.getText().toString();
        boolean isName = false;
        if (matchName(inputUserNameEmail)) {
            params.put("name", inputUserNameEmail);
            isName = true;
        } else if (matchEmail(inputUserNameEmail)) {
            params.put("email", inputUserNameEmail);
        } else {
            return;
        }
        mainActivity.getSoundManager().startKeypressPlayer();
        final boolean finalIsName = isName;
        gameCommunication.resetPassword(params, new GameCommunication.ResetPasswordListener() {
            @Override
            public void success() {
                if (mainActivity != null && isAdded()) {
                    // On success the confirmation replaces the instructions and every input
                    // control is hidden, so nothing more can be sent from this dialog.
                    setText(resetInstruction, getString(R.string.email_send_check_your_inbox));
                    hideView(contactSupport);
                    hideView(generateButton);
                    hideView(loginNameEmail);
                    hideView(userNameEmail);
                    hideView(loginError);
                    hideKeyboard();
                }
            }

            @Override
            public void invalidParams() {
                // Each failure callback below shows its own message, marks the field red and hides
                // the keyboard, but leaves the generate button enabled for a retry.
                if (mainActivity != null && isAdded()) {
                    setText(loginError, getString(R.string.error_contact_support));
                    show(loginError);
                    setColor(loginNameEmail, Color.RED);
                    hideKeyboard();
                }

            }

            @Override
            public void unknownNameEmail() {
                if (mainActivity != null && isAdded()) {
                    // The message depends on whether the input was sent as a name or as an email.
                    if (finalIsName) {
                        setText(loginError, getString(R.string.wrong_username));
                    } else {
                        setText(loginError, getString(R.string.no_email_detected));
                    }
                    show(loginError);
                    setColor(loginNameEmail, Color.RED);
                    hideKeyboard();
                }
            }

            @Override
            public void noEmailUser() {
                if (mainActivity != null && isAdded()) {
                    setText(loginError, getString(R.string.no_email_detected));
                    show(loginError);
                    setColor(loginNameEmail, Color.RED);
                    hideKeyboard();
                }
            }

            @Override
            public void requestExceeded() {
                if (mainActivity != null && isAdded()) {
                    setText(loginError, getString(R.string.reset_limit_exceeded));
                    show(loginError);
                    setColor(loginNameEmail, Color.RED);
                    hideKeyboard();
                }
            }
        });
    }

    /**
     * Builds a support email. ACTION_SENDTO with a "mailto:" URI limits the chooser to email apps,
     * and the body carries the OS release, manufacturer, model, app version and the player's id.
     */
    void contactSupport() {
        String appName = mainActivity.getString(R.string.app_name);
        String subject = appName + " - " + mainActivity.getString(R.string.restore_account);

        String OSVersion = Build.VERSION.RELEASE;
        String deviceModel = Build.MANUFACTURER;
        String model = Build.MODEL;
        String appVersion = null;
        try {
            PackageInfo pInfo = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0);
            appVersion = pInfo.versionName + "(" + pInfo.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, appVersion stays null and the body shows the text
            // "null" in its place.
            e.printStackTrace();
        }

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.support_email)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, "\n\n--------------\nAndroid " + OSVersion + "/" + deviceModel + " " + model + "\nDice Clubs v" + appVersion + "\nInternal Code:" + mainActivity.getPlayer().getAzureOwner().getId());
        startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.customer_support)));
    }

    void loginAsDiffUserBackButton() {
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Plays the back sound on every dismissal, including the one after a successful login.
        mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
    }

    /**
     * Shows the banner and asks for it to be hidden. In the subclass the hide runs after 5000 ms,
     * so the banner stays visible for about five seconds.
     */
    public void showConnectionProblemDialog() {
        loginAsDiffUserConnectionProblem.setVisibility(View.VISIBLE);
        hideConnectionProblemDialog();
    }

    public void hideConnectionProblemDialog() {
        // The hide may run after the dialog closed or its views were released, so it checks
        // attachment, visibility and the view reference first.
        if (isAdded() && isVisible() && loginAsDiffUserConnectionProblem != null) {
            loginAsDiffUserConnectionProblem.setVisibility(View.GONE);
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Any view attached to the dialog window can supply the token; resetInstruction is used
        // because it exists in both modes.
        imm.hideSoftInputFromWindow(resetInstruction.getWindowToken(), 0);
    }

}
