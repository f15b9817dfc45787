/*
 * Shows a title-less dialog that lists club languages from a string array and reports the tapped
 * entry to the fragment that opened it. onCreate captures the host activity and the receiving
 * fragment, and afterViews fills the list once views are bound. A tap plays a key sound, passes
 * the adapter's value back through the receiver's onActivityResult under LANGUAGE_INDEX, and
 * closes the dialog.
 */
package com.garrolia.kniffel.live.clubs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.club_language_select_layout)
public class ClubLanguageSelectDialog extends DialogFragment implements LanguageAdapter.OnLanguageItemClickListener {
    /**
     * The receiver uses this code in its onActivityResult to tell this result apart from other
     * results it handles.
     */
    public static final int REQUEST_CODE = 10000203;
    public static final String LANGUAGE_INDEX = "lang_index";
    private MainActivity mainActivity;
    @ViewById
    RecyclerView languageRecyclerView;
    @Bean
    LanguageAdapter languageAdapter;
    private Fragment parentFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        setStyle(STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);
        parentFragment = getTargetFragment();
        // The target fragment, set when the caller used setTargetFragment, is preferred; the
        // parent fragment is the fallback for a dialog shown from a child fragment manager.
        if (parentFragment == null) parentFragment = getParentFragment();
    }
    @AfterViews
    void afterViews() {
        // Runs only after view binding, so languageRecyclerView is already set; the listener is
        // attached before the data is supplied.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mainActivity);
        languageAdapter.setOnItemClickListener(this);
        languageAdapter.setLanguages(getResources().getStringArray(R.array.club_languages));
        languageRecyclerView.setLayoutManager(layoutManager);
        languageRecyclerView.setAdapter(languageAdapter);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Every cancel path plays the back sound here, including the back button below.
        mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
    }

    @Click(R.id.clubLanguageBackButton)
    void clubLanguageBackButton() {
        // Cancelling instead of dismissing routes through onCancel so the back sound plays;
        // without a dialog the fragment is just dismissed.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.cancel();
        } else {
            dismiss();
        }
    }

    @Override
    public void onLanguageItemClick(int languageCode) {
        mainActivity.getSoundManager().startKeypressPlayer();
        Intent returnIntent = new Intent();
        returnIntent.putExtra(LANGUAGE_INDEX, languageCode);
        // The result goes straight to the receiving fragment rather than through the activity, so
        // onCreate must have found a fragment.
        parentFragment.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, returnIntent);
        dismiss();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Closing on pause means the dialog never outlives the app going to the background or a
        // configuration change; the caller has to show it again.
        dismiss();
    }
}
