package com.garrolia.kniffel.live.poke;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.garrolia.kniffel.live.R;

/**
 * Opened by the poke button of the summary screens, which stays hidden (GONE). The server has no
 * poke request, so this sends nothing: it shows R.string.poke_dialog_text with an OK button.
 */
public class PokeDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.poke_dialog_text)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
