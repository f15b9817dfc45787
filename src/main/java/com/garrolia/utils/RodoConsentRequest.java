/*
 * Runs the consent flow of Google's User Messaging Platform for MainActivity. init requests
 * updated consent information and loads the form when one is available. The load callback either
 * marks the flow skipped and refreshes the menu items, or marks the form loaded and shows it. When
 * the form is dismissed, the time goes to MyPrefs_ and init runs again. myPrefs and mainActivity
 * must be set before init, as RodoConsentRequest_ does.
 */
package com.garrolia.utils;

import com.garrolia.kniffel.live.MainActivity;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class RodoConsentRequest {
    MyPrefs_ myPrefs;
    MainActivity mainActivity;
    private ConsentInformation consentInformation;
    private ConsentForm consentForm;
    private boolean isFormAvailable;
    private boolean isFormLoaded;
    private boolean isRodoConsentShown;
    private boolean skipConsent;
    private long lastCMPShow;

    public void init() {
        // Cached for isCMPAvailableAfterWeek and reread on every init, including the one after
        // each dismissal.
        lastCMPShow = myPrefs.lastCMPShow().get();
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        consentInformation = UserMessagingPlatform.getConsentInformation(mainActivity);
        consentInformation.requestConsentInfoUpdate(
                mainActivity,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        if(consentInformation.isConsentFormAvailable()){
                            loadForm();
                        }else{
                            // Here and in both failure callbacks, skipConsent marks that no form
                            // will be shown in this run.
                            skipConsent = true;
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError error) {
                        skipConsent = true;
                    }
                });
    }
    private void loadForm() {
        UserMessagingPlatform.loadConsentForm(
                mainActivity,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        RodoConsentRequest.this.consentForm = consentForm;
                        // isFormAvailable is only ever set to true, never cleared.
                        if (consentForm != null) isFormAvailable = true;
                        // The flow skips when consent is not REQUIRED and the activity doesn't ask
                        // for the form; for example, status OBTAINED with isCMPNeedToBeShown false
                        // goes straight to the menu items.
                        if(consentInformation.getConsentStatus() != ConsentInformation.ConsentStatus.REQUIRED && !mainActivity.isCMPNeedToBeShown()){
                            skipConsent = true;
                            mainActivity.getMainMenuFragment().setMainMenuItems();
                        } else {
                            isFormLoaded = true;
                            // Even a loaded form is skipped for premium users, or when the menu
                            // fragment isn't waiting; the menu is then set up the same way.
                            if(mainActivity.getMainMenuFragment().isWaitingForRodoConsent() && !mainActivity.isPremiumActive()) showForm();
                            else{
                                skipConsent = true;
                                mainActivity.getMainMenuFragment().setMainMenuItems();
                            }
                        }

                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        skipConsent = true;
                    }
                }
        );
    }

    public boolean isFormAvailable() {
        return isFormAvailable;
    }

    public boolean isFormLoaded() {
        return isFormLoaded;
    }

    public boolean skipConsent() {
        return skipConsent;
    }

    public void showForm() {
        showForm(false);
    }

    public void showForm(boolean forceShow) {
        if (consentForm != null && mainActivity != null && mainActivity.isActive()) {
            // Because && binds tighter than ||, this reads as forceShow, or a requested CMP, or
            // the first show of a loaded form. After one show, showForm() repeats only while
            // isCMPNeedToBeShown is true.
            if (forceShow || mainActivity.isCMPNeedToBeShown() || !isRodoConsentShown && isFormLoaded) {
                isRodoConsentShown = true;
                consentForm.show(mainActivity,
                        new ConsentForm.OnConsentFormDismissedListener() {
                            @Override
                            public void onConsentFormDismissed(FormError formError) {
                                // A forced show skips the notification prompt, but the timestamp
                                // is stored either way.
                                if(!forceShow) mainActivity.getMainMenuFragment().showNotificationPromptDialog();
                                myPrefs.lastCMPShow().put(System.currentTimeMillis());
                                // Re-running init reloads the consent status and lastCMPShow, and
                                // may load and show the form again under the rules above.
                                init();
                            }
                        }
                );
            }
        }
    }

    public void reset() {
        // Needs init to have run first, because consentInformation is assigned there.
        consentInformation.reset();
    }

    public boolean isCMPAvailableAfterWeek() {
        // 604800000 ms is 7 × 24 × 3600 × 1000, one week since the lastCMPShow value read by the
        // latest init.
        return (System.currentTimeMillis() - lastCMPShow) >= 604800000;
    }
}
