package com.garrolia.kniffel.live.houseads;

import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.garrolia.utils.MyPrefs_;

public class HouseAdsCfgDialog extends DialogFragment {

    EditText editText;

    MyPrefs_ myPrefs;

    void button() {
        // The entered number is stored minus one, so typing 3 stores 2. Non-numeric text is
        // ignored and the dialog stays open.
        int value;
        try {
            value = Integer.parseInt(editText.getText().toString());
        } catch (NumberFormatException e) {
            return;
        }
        myPrefs.nextHouseAds().put(value - 1);
        dismiss();
    }
}
