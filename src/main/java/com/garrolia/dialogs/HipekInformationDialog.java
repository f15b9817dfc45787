/*
 * A dialog fragment whose content comes entirely from its arguments bundle. onCreate copies the
 * bundle keys into fields and picks where results go, afterViews shows, hides or fills each bound
 * view from those fields, and the click, touch and lifecycle handlers report the outcome. Outcomes
 * go to onActivityResult on the target or parent fragment (or on MainActivity when
 * activityAsResult is set) and to an optional HipekInformationDialogListener. isClickAllowed lets
 * only the first button, text or back handler act, and isCancelReported stops onCancel and onPause
 * from reporting a cancel a second time. A static flag, set in show and cleared in onDismiss,
 * tells other code whether a dialog of this class is on screen.
 */
package com.garrolia.dialogs;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.HyperlinkedTextView;
import com.garrolia.kniffel.live.mainmenu.MainMenuFragment;
import com.garrolia.kniffel.live.shop.DiamondShopDialogFragment_;
import com.garrolia.kniffel.live.tutorial.Hipek;
import com.garrolia.utils.AllowClick;
import com.fyber.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.ViewById;

@SuppressLint("ClickableViewAccessibility")
@EFragment(R.layout.hipek_information_dialog_fragment)
public class HipekInformationDialog extends DialogFragment {

    private static final String LOG_ID = "HipekInformationDialog";


    public static final String NO_SHADOW = "no_shadow";
    public static final String PROFILE_LEVEL_NAME = "no_shadow";
    public static final String ACTIVITY_AS_RESULT = "activity_result";
    public static final String HIPEK_STATE = "hipek_state";
    public static final String REQUEST_CODE = "request_code";
    public static final String TITLE = "title";
    public static final String INFO_TEXT = "inf_text";
    public static final String INFO_TEXT2 = "inf_text2";
    public static final String BACK_BLOCKED = "back_blocked";
    public static final String DIAMONDS = "diamonds";
    public static final String CLICKABLE_TEXT = "clickable_text";
    public static final String TEXT_GRAPHICS = "text_graphics";
    public static final String COINS = "coins";
    public static final String MORE_BUY_OPTIONS = "more_buy_options";
    public static final String INFO_TEXT_HYPERLINK_PATTERN = "inf_text_hyperlink_pattern";
    public static final String INFO_TEXT_HYPERLINK_URL = "inf_text_hyperlink_url";
    public static final String OPEN_ADS_SETTINGS = "open_ads_settings";
    public static final String INFO_TEXT_GRAVITY = "inf_text_gravity";
    public static final String BUTTON_TEXT = "button";
    public static final String BUTTON_TEXT2 = "button2";
    public static final String BUTTON_TEXT3 = "button3";
    public static final String INFO_TEXT_2_CLICKABLE = "info_text_2_clickable";
    public static final String SHOW_FAQ = "show_faq";
    public static final String NO_TARGET_FRAGMENT = "NO_TARGET_FRAGMENT";
    /**
     * Static, so it is shared by every instance: one dialog's onDismiss clears it even if another
     * instance is still showing.
     */
    private static boolean isShown = false;

    private boolean noShadow;
    private boolean isMoreBuyOptions;
    private boolean activityAsResult;
    private boolean showFaq;
    private boolean noTargetFragment;
    private boolean backBlocked;
    private boolean openAdsSettings;

    /**
     * -1 means hide the bottom bar. afterViews shows the diamonds bar only for values >= 0, and
     * shows coins only when diamonds is also >= 0.
     */
    private int coins = -1;
    private int diamonds = -1;

    /**
     * Values passed to HipekInformationDialogListener.onAccept to say which control was pressed.
     */
    public static final int BUTTON1 = 0;
    public static final int BUTTON2 = 1;
    public static final int BUTTON3 = 2;
    public static final int TEXT1 = 3;

    /**
     * Same values as Activity.RESULT_OK and Activity.RESULT_CANCELED, so receivers can treat them
     * like ordinary activity results.
     */
    public static final int RESULT_CODE_OK = -1;
    public static final int RESULT_CODE_CANCEL = 0;
    /**
     * Used only when an arguments bundle exists but has no REQUEST_CODE. With no bundle at all,
     * requestCode keeps its field default of 0.
     */
    public static final int DEFAULT_REQUEST_CODE = 1223334444;

    /**
     * The first of the accept, text or back handlers sets this to false and nothing sets it back,
     * so later clicks on any of them are ignored.
     */
    private boolean isClickAllowed = true;
    /**
     * Set once a cancel result has been sent, by the back button or onCancel. onCancel and onPause
     * check it so they do not report the same cancel again.
     */
    private boolean isCancelReported;
    /**
     * The default true only holds when there are no arguments. onCreate reads the key without a
     * default, so a bundle that lacks it makes the text not clickable.
     */
    boolean infoTextView2Clickable = true;

    /**
     * Drawable resource id for the info text background. -1 leaves the layout's background
     * unchanged.
     */
    private int textGraphics = -1;


    @ViewById(R.id.hipek_information_dialog_linear_layout_diamonds_bottom)
    LinearLayout diamondsBottomBarLayout;
    @ViewById(R.id.hipek_information_dialog_diamond_amount)
    CustomTextView diamondsBottomBarTextView;
    @ViewById(R.id.hipek_information_dialog_diamond_diamond_image)
    ImageView diamondsBottomBarImageView;
    @ViewById(R.id.hipek_information_dialog_linear_layout_coin_bottom)
    LinearLayout coinsBottomBarLayout;
    @ViewById(R.id.hipek_information_dialog_coin_amount)
    CustomTextView coinsBottomBarTextView;
    @ViewById(R.id.hipek_information_dialog_coin_coin_image)
    ImageView coinsBottomBarImageView;
    @ViewById(R.id.info_title)                                                      CustomTextView titleTextView;
    @ViewById(R.id.hipek_information_dialog_info_text)                              HyperlinkedTextView infoTextView;
    @ViewById(R.id.hipek_information_dialog_info_text2)                             HyperlinkedTextView infoTextView2;
    @ViewById(R.id.accept_button)                                                   CustomButton acceptButton;
    @ViewById(R.id.accept_button2)                                                  CustomButton acceptButton2;
    @ViewById(R.id.accept_button3)                                                  CustomButton acceptButton3;
    @ViewById(R.id.hipek_information_info_button)                                   CustomButton infoFaqButton;
    @ViewById(R.id.hipek_information_dialog_hipek)                                  Hipek hipek;
    @ViewById(R.id.hipek_information_dialog_hipek_blue_bar)                         View hipekBlueBar;
    @ViewById(R.id.hipek_information_dialog_relative_layout)                        RelativeLayout relativeLayout;
    @ViewById(R.id.hipek_information_dialog_information_dialog_back_button)         ImageButton informationDialogBackButton;
    @ViewById(R.id.hipek_information_dialog_not_enough_more_options)                CustomTextView notEnoughMoreOptions;
    @ViewById(R.id.hipek_information_profile_level_name)                            CustomTextView profileLevelNameTextView;
    @ViewById(R.id.hipek_dialog_clickable_text)                                     CustomTextView clickableText;


    /**
     * Receiver of RESULT_CODE_OK and RESULT_CODE_CANCEL. When it is null, results go to
     * MainActivity, and only if activityAsResult is set.
     */
    Fragment targetFragment;

    int requestCode;




    /**
     * Cast in onCreate, so a host activity of any other type throws ClassCastException.
     */
    MainActivity mainActivity;

    String informationText;
    String informationText2;
    String titleText;
    String profileLevelName;
    String hyperlinkPattern;
    String hyperlinkUrl;
    String clickableTextString;

    String buttonText;
    String buttonText2;
    String buttonText3;

    /**
     * A Gravity value applied to the first info text. -1 keeps the gravity from the layout.
     */
    int infoTextGravity = -1;


    /**
     * Any negative value hides the Hipek view and its blue bar. A value >= 0 is passed to
     * Hipek.setHipekState.
     */
    private int hipekState;
    private HipekInformationDialogListener hipekInformationDialogListener;
    private AfterViewsListener afterViewsListener;








    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mainActivity = (MainActivity) getActivity();

        Bundle args = getArguments();

        // With no arguments every field keeps its declared default, so nothing is shown except
        // what the layout shows on its own.
        if (args != null) {
            requestCode = args.getInt(REQUEST_CODE, DEFAULT_REQUEST_CODE);
            titleText = args.getString(TITLE);
            informationText = args.getString(INFO_TEXT);
            informationText2 = args.getString(INFO_TEXT2);
            buttonText = args.getString(BUTTON_TEXT);
            buttonText2 = args.getString(BUTTON_TEXT2);
            buttonText3 = args.getString(BUTTON_TEXT3);
            infoTextView2Clickable = args.getBoolean(INFO_TEXT_2_CLICKABLE);
            showFaq = args.getBoolean(SHOW_FAQ, false);
            // Read with a literal key that has no constant. A null value makes the FAQ button use
            // R.string.faq_link.
            faqLink = args.getString("faq_link");
            hipekState = args.getInt(HIPEK_STATE, -1);
            activityAsResult = args.getBoolean(ACTIVITY_AS_RESULT, false);
            noShadow = args.getBoolean(NO_SHADOW, false);
            diamonds = args.getInt(DIAMONDS, -1);
            coins = args.getInt(COINS, -1);
            isMoreBuyOptions = args.getBoolean(MORE_BUY_OPTIONS, false);
            profileLevelName = args.getString(PROFILE_LEVEL_NAME);
            noTargetFragment = args.getBoolean(NO_TARGET_FRAGMENT, false);
            hyperlinkPattern = args.getString(INFO_TEXT_HYPERLINK_PATTERN, null);
            hyperlinkUrl     = args.getString(INFO_TEXT_HYPERLINK_URL,     null);
            infoTextGravity = args.getInt(INFO_TEXT_GRAVITY, -1);
            backBlocked = args.getBoolean(BACK_BLOCKED, false);
            openAdsSettings = args.getBoolean(OPEN_ADS_SETTINGS, false);
            clickableTextString = args.getString(CLICKABLE_TEXT,null);
            textGraphics = args.getInt(TEXT_GRAPHICS, -1);
        }

        // Not cancelable means the back key and touches outside do not cancel the dialog.
        // afterViews also hides the on-screen back button in that case.
        setCancelable(!backBlocked);

        // onCreate runs before the dialog is built, so the style is already set when the dialog is
        // created.
        setStyle(DialogFragment.STYLE_NO_TITLE,
                R.style.LookingForOpponentsDialog);

        // The explicit target fragment wins, then the parent fragment. NO_TARGET_FRAGMENT forces
        // results to go to MainActivity or nowhere, depending on activityAsResult.
        if (!noTargetFragment) {
            targetFragment = getTargetFragment();
            if (targetFragment == null) {
                targetFragment = getParentFragment();
            }
        } else {
            targetFragment = null;
        }
    }


    /**
     * Receives the index of the pressed button (BUTTON1, BUTTON2, BUTTON3 or TEXT1) in onAccept,
     * and onDismiss when the dialog is closed through the back button, cancelled or paused.
     */
    public static interface HipekInformationDialogListener {

         void onAccept(int button);


        public void onDismiss();

    }


    /**
     * Called at the end of the view setup, before the info text gravity and the hidden back button
     * are applied. It must be registered before the views are built to take effect.
     */
    public static interface AfterViewsListener {

        public void onAfterViews();
    }


    public void setHipekInformationDialogListener(HipekInformationDialogListener listener) {
        this.hipekInformationDialogListener = listener;
    }

    public void setAfterViewsListener(AfterViewsListener listener) {
        this.afterViewsListener = listener;
    }




    @AfterViews
    void afterViews() {
        // Both bars start hidden. For example, diamonds = -1 and coins = 50 shows neither bar,
        // because the coins check sits inside the diamonds branch.
        diamondsBottomBarLayout.setVisibility(View.GONE);
        coinsBottomBarLayout.setVisibility(View.GONE);

        // 0 is a fully transparent color, which removes the shadowed backdrop.
        if (noShadow)
            relativeLayout.setBackgroundColor(0);

        if (informationText != null) {
            infoTextView.setText(informationText);

            // The link is attached only when both the pattern and the URL were supplied. The
            // background image is also applied only when the first info text exists.
            if (hyperlinkPattern != null && hyperlinkUrl != null) {

                infoTextView.attachHyperlink(hyperlinkPattern, hyperlinkUrl, mainActivity);
            }
            if(textGraphics != -1){
                infoTextView.setBackgroundResource(textGraphics);
            }
        }
        if (informationText2 != null) {
            infoTextView2.setVisibility(View.VISIBLE);
            infoTextView2.setText(informationText2);
            // Underlined only when its text equals the localized more_information string.
            if(informationText2.equals(getString(R.string.more_information)))
                infoTextView2.setPaintFlags(infoTextView2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        // Unlike the other bound views, the title view is checked for null before use.
        if (titleTextView != null) {
            if (titleText != null) {

                titleTextView.setText(titleText);
                titleTextView.setVisibility(View.VISIBLE);
            } else {

                titleTextView.setVisibility(View.GONE);
            }
        }


        // Each button is shown only when its text was supplied. An empty string still shows the
        // button, with no label.
        if (buttonText != null) {
            acceptButton.setVisibility(View.VISIBLE);
            acceptButton.setText(buttonText);
        } else
            acceptButton.setVisibility(View.GONE);

        if (buttonText2 != null) {
            acceptButton2.setVisibility(View.VISIBLE);
            acceptButton2.setText(buttonText2);
        } else
            acceptButton2.setVisibility(View.GONE);

        if (buttonText3 != null) {
            acceptButton3.setVisibility(View.VISIBLE);
            acceptButton3.setText(buttonText3);
        } else
            acceptButton3.setVisibility(View.GONE);


        if(showFaq)
            infoFaqButton.setVisibility(View.VISIBLE);
        else
            infoFaqButton.setVisibility(View.GONE);

        // hipekState < 0 hides both views. Otherwise it sets the state after making the view
        // visible.
        if (hipekState < 0) {
            hipek.setVisibility(View.GONE);
            hipekBlueBar.setVisibility(View.GONE);

        } else {
            hipekBlueBar.setVisibility(View.VISIBLE);
            hipek.setVisibility(View.VISIBLE);
            hipek.setHipekState(hipekState);
        }

        if (diamonds >= 0) {
            diamondsBottomBarLayout.setVisibility(View.VISIBLE);
            diamondsBottomBarTextView.setText(Integer.toString(diamonds));

            if (coins >= 0) {
                coinsBottomBarLayout.setVisibility(View.VISIBLE);
                coinsBottomBarTextView.setText(Integer.toString(coins));
            }
        }

        if (isMoreBuyOptions)
            notEnoughMoreOptions.setVisibility(View.VISIBLE);

        // The background is chosen by comparing against localized title strings. A name matching
        // none of the three keeps the layout background but is still shown.
        if(profileLevelName != null)
        {
            if(StringUtils.equals(profileLevelName, getString(R.string.player_title_newbie))){
                profileLevelNameTextView.setBackgroundResource(R.drawable.profile_level_newbie_background);
            } else if(StringUtils.equals(profileLevelName, getString(R.string.player_title_expert))){
                profileLevelNameTextView.setBackgroundResource(R.drawable.profile_level_expert_background);
            } else if(StringUtils.equals(profileLevelName, getString(R.string.player_title_magician))){
                profileLevelNameTextView.setBackgroundResource(R.drawable.profile_level_magician_background);
            }

            profileLevelNameTextView.setVisibility(View.VISIBLE);
            profileLevelNameTextView.setText(profileLevelName);
        }


        if (afterViewsListener != null) {
            afterViewsListener.onAfterViews();
        }

        if (infoTextGravity != -1)
            infoTextView.setGravity(infoTextGravity);

        if (backBlocked)
            informationDialogBackButton.setVisibility(View.GONE);


        // TextUtils.isEmpty treats null and "" the same, so the underlined link appears only for
        // non-empty text.
        if(!TextUtils.isEmpty(clickableTextString)){
            clickableText.setVisibility(View.VISIBLE);
            clickableText.setText(clickableTextString);
            clickableText.setPaintFlags(clickableText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
    }


    @Click(R.id.hipek_information_dialog_not_enough_more_options)
    void notEnoughMoreOptions() {
        // Passes 1000 to AllowClick and acts only when it allows the click. It opens the diamond
        // shop on top without closing this dialog or using isClickAllowed.
        if (AllowClick.isAllowed(1000)) {
            mainActivity.getSoundManager().startKeypressPlayer();

            new DiamondShopDialogFragment_().show(getFragmentManager(), "diamondShop");
        }
    }


    /**
     * Order: play the sound, dismiss, send RESULT_CODE_OK to the target fragment or, failing that,
     * to MainActivity, then onAccept(BUTTON1), then open the ads settings if requested.
     */
    @Click(R.id.accept_button)
    void acceptButton() {
        if (isClickAllowed) {

            isClickAllowed = false;
            mainActivity.getSoundManager().startKeypressPlayer();
            dismiss();

            if (targetFragment != null) {

                targetFragment.onActivityResult(requestCode, RESULT_CODE_OK, null);
            } else if (activityAsResult) {
                if (mainActivity != null) {
                    mainActivity.onActivityResult(requestCode, RESULT_CODE_OK, null);
                }
            }

            if (hipekInformationDialogListener != null) {

                hipekInformationDialogListener.onAccept(BUTTON1);
            }

            if (openAdsSettings) {
                mainActivity.openAndroidAdsSettings();
            }

        }
    }


    /**
     * Unlike the first button, it sends no onActivityResult. Only the listener learns of the
     * choice.
     */
    @Click(R.id.accept_button2)
    void acceptButton2() {

        if (isClickAllowed) {

            isClickAllowed = false;
            mainActivity.getSoundManager().startKeypressPlayer();
            dismiss();

            if (hipekInformationDialogListener != null) {

                hipekInformationDialogListener.onAccept(BUTTON2);
            }
        }
    }

    @Click(R.id.accept_button3)
    void acceptButton3() {
        if (isClickAllowed) {

            isClickAllowed = false;
            mainActivity.getSoundManager().startKeypressPlayer();
            dismiss();

            if (hipekInformationDialogListener != null) {

                hipekInformationDialogListener.onAccept(BUTTON3);
            }
        }
    }

    /**
     * Behaves like the second and third buttons but reports TEXT1.
     */
    @Click(R.id.hipek_dialog_clickable_text)
    void clickableText() {
        if (isClickAllowed) {

            isClickAllowed = false;
            mainActivity.getSoundManager().startKeypressPlayer();
            dismiss();

            if (hipekInformationDialogListener != null) {

                hipekInformationDialogListener.onAccept(TEXT1);
            }
        }
    }





    /**
     * Sends the cancel result and onDismiss directly, to the same receivers the accept path uses.
     */
    @Click(R.id.hipek_information_dialog_information_dialog_back_button)
    void informationDialogBackButton()
    {
        if(isClickAllowed) {

            mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);

            isClickAllowed = false;

            // Reports the cancel itself before closing. getDialog().cancel() then also goes
            // through onCancel, which like onPause does not report it again.
            if (targetFragment != null) {

                targetFragment.onActivityResult(requestCode, RESULT_CODE_CANCEL, null);
            } else if (activityAsResult) {
                if (mainActivity != null) {
                    mainActivity.onActivityResult(requestCode, RESULT_CODE_CANCEL, null);
                }
            }

            if (hipekInformationDialogListener != null) {

                hipekInformationDialogListener.onDismiss();
            }
            // Set before cancel() so that the onCancel it triggers skips its own report.
            isCancelReported = true;


            // Falls back to dismiss when no dialog exists, in which case onCancel does not run.
            if (getDialog() != null)
                getDialog().cancel();
            else
                dismiss();
        }
    }

    /**
     * Any pause, such as the app going to the background, reports RESULT_CODE_CANCEL and
     * onDismiss unless a cancel was already reported, then closes the dialog. The dialog never
     * survives a pause.
     */
    @Override
    public void onPause() {
        // Runs even after an accept: by then dismiss has already been called, and this only
        // repeats it.
        super.onPause();

        if (!isCancelReported) {
            if (targetFragment != null) {

                targetFragment.onActivityResult(requestCode, RESULT_CODE_CANCEL, null);
            } else if (activityAsResult) {
                if (mainActivity != null) {
                    mainActivity.onActivityResult(requestCode, RESULT_CODE_CANCEL, null);
                }
            }

            if (hipekInformationDialogListener != null) {

                hipekInformationDialogListener.onDismiss();
            }
        }
        // Dismissed unconditionally, so the dialog never survives a pause.
        dismiss();

    }



    String faqLink;
    /**
     * Has no isClickAllowed guard, so it can open the FAQ repeatedly and does not close this
     * dialog.
     */
    @Click(R.id.hipek_information_info_button)
    void infoFaqButton()
    {
        mainActivity.getSoundManager().startKeypressPlayer();
        MainMenuFragment mainMenuFragment = mainActivity.getMainMenuFragment();
        mainMenuFragment.showFaqDialog(faqLink != null ? faqLink : getString(R.string.faq_link));
    }


    /**
     * ACTION_DOWN and ACTION_MOVE tint the text. Any other action, including ACTION_UP and
     * ACTION_CANCEL, restores white and, if allowClick passes, opens the privacy policy link with
     * the uploading-pictures anchor appended.
     */
    @Touch(R.id.hipek_information_dialog_info_text2)
    void infoTextView2(MotionEvent event)
    {
        if (infoTextView2Clickable) {
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                infoTextView2.setTextColor(getResources().getColor(R.color.light_purple));
            } else {
                infoTextView2.setTextColor(Color.WHITE);

                if(allowClick()) {
                    mainActivity.getSoundManager().startKeypressPlayer();
                    mainActivity.getMainMenuFragment().showFaqDialog(getString(R.string.privacy_policy_link)
                        + getString(R.string.uploading_pictures_anchor));
                }
            }
        }
    }


    /**
     * Time in milliseconds of the last accepted touch. It starts at 0, so the first call passes.
     */
    long lastClick;
    private boolean allowClick(){
        long time = System.currentTimeMillis();

        // Example: a touch at t is accepted; one at t + 1500 is rejected and lastClick stays t;
        // one at t + 2500 is accepted and becomes the new lastClick.
        if(time - lastClick > 2000L){
            lastClick = time;
            return true;
        } else
            return false;
    }



    /**
     * Unless a cancel was already reported, reports RESULT_CODE_CANCEL to the same receiver the
     * accept path uses, then notifies the listener before the base class handles the cancel.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // The flag is set before reporting, so a second call, from the back button path or
        // otherwise, does nothing but call super.
        if (!isCancelReported) {
            isCancelReported = true;
            if (targetFragment != null) {

                targetFragment.onActivityResult(requestCode, RESULT_CODE_CANCEL, null);
            } else if (activityAsResult) {
                if (mainActivity != null) {
                    mainActivity.onActivityResult(requestCode, RESULT_CODE_CANCEL, null);
                }
            }

            if (hipekInformationDialogListener != null) {

                hipekInformationDialogListener.onDismiss();
            }
        }
        super.onCancel(dialog);
    }


    // Clears the target fragment reference before the state is saved.
    @Override
    public void onSaveInstanceState(Bundle outState) {

        setTargetFragment(null, -1);
    }


    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // The flag is set after super.show has started the fragment transaction, not once the
        // dialog is actually visible.
        super.show(fragmentManager, tag);
        isShown = true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears the shared flag for any dismissal: accept, cancel, back or pause.
        super.onDismiss(dialog);
        isShown = false;
    }

    public static boolean isShown(){
        return isShown;
    }
}
