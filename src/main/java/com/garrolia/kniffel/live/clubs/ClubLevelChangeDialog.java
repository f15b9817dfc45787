/*
 * Shows a title-less dialog that lists club level requirements from an integer array and reports
 * the choice to the fragment that opened it. onCreate records the receiving fragment and the
 * activity, and afterViews builds the adapter and keeps the levels array for later lookup. A tap
 * plays a key sound and delivers the choice in one of two ways. A receiver implementing
 * ChangeLevelRequirementInterface gets the level value directly; any other receiver gets the
 * tapped position through onActivityResult. The dialog closes either way.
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
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.club_level_requirement_layout)
public class ClubLevelChangeDialog extends DialogFragment implements LevelAdapter.OnLevelItemClickListener{
    /**
     * Lets a receiver take the chosen level value directly instead of unpacking an activity-result
     * intent.
     */
    public interface ChangeLevelRequirementInterface {
        void onLevelChanged(int level);
    }

    private MainActivity mainActivity;
    private Fragment parentFragment;
    public static final int REQUEST_CODE = 1000003;
    public static final String LEVEL = "level";
    @ViewById
    RecyclerView levelRecyclerView;
    /**
     * Filled in afterViews and read in onLevelItemClick to map a tapped position to its value.
     */
    private int[] levels;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);
        parentFragment = getParentFragment();
        // The parent fragment takes precedence here, and the target fragment is the fallback.
        if (parentFragment == null) parentFragment = getTargetFragment();
        mainActivity = (MainActivity) getActivity();
        // Without a host activity the dialog closes at once, since the sound calls below need
        // mainActivity.
        if (mainActivity == null) dismiss();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Closing on pause means the dialog never outlives a trip to the background or a
        // configuration change.
        dismiss();
    }

    @AfterViews
    void afterViews() {
        LevelAdapter levelAdapter = new LevelAdapter();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mainActivity);
        levelAdapter.setOnItemClickListener(this);
        // The same array backs both the rows and the position lookup in onLevelItemClick, so it
        // must be assigned before the adapter gets it.
        levels = getResources().getIntArray(R.array.club_level_requirements);
        levelAdapter.setLevels(levels, getString(R.string.level));
        levelRecyclerView.setLayoutManager(layoutManager);
        levelRecyclerView.setAdapter(levelAdapter);
    }

    @Override
    public void onLevelItemClick(int level) {
        mainActivity.getSoundManager().startKeypressPlayer();
        // With no receiving fragment the choice is dropped, but the dialog still closes.
        if (parentFragment != null) {
            // An interface receiver gets the value at the tapped position; for example, with an
            // array of {1, 5, 10} a tap on the second row (position 1) passes 5.
            if (parentFragment instanceof ChangeLevelRequirementInterface) {
                ((ChangeLevelRequirementInterface) parentFragment).onLevelChanged(levels[level]);
            } else {
                // the result carries the list position, not the level value
                Intent returnIntent = new Intent();
                returnIntent.putExtra(LEVEL, level);
                // REQUEST_CODE lets the receiver tell this result apart in its onActivityResult.
                parentFragment.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, returnIntent);
            }
        }
        dismiss();
    }

    @Click(R.id.clubLevelBackButton)
    public void clubLevelBackButton() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Cancelling rather than dismissing makes onCancel run and play the back sound.
            dialog.cancel();
        } else {
            dismiss();
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Runs on every cancel, including the back button above.
        mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
    }

}
