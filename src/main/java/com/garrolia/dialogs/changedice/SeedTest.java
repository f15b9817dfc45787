/*
 * Test dialog that turns a typed integer seed into four chained rounds of five dice values using
 * MarsenneTwisterGenerator and prints them.
 */
package com.garrolia.dialogs.changedice;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garrolia.kniffel.live.R;
import com.garrolia.utils.MarsenneTwisterGenerator;

public class SeedTest extends DialogFragment {

    EditText editText;

    TextView textView;

    Button button;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);
    }

    void afterViews() {

    }

    void button() {
        StringBuilder stringBuilder = new StringBuilder();
        // Empty or non-numeric text leaves the list as it is.
        int seed;
        try {
            seed = Integer.parseInt(editText.getText().toString());
        } catch (NumberFormatException e) {
            return;
        }

        // Each round seeds a fresh generator with the last number drawn in the round before, so
        // all four rows follow from the typed seed alone.
        for (int i = 0; i < 4; i ++) {
            MarsenneTwisterGenerator marsenneTwister = new MarsenneTwisterGenerator(seed);
            stringBuilder.append("Dice : ");

            for (int j = 0; j < 5; j ++) {
                // The draw overwrites seed, so the fifth draw of a round is both printed as the
                // seed and used for the next round.
                seed = marsenneTwister.nextInt();
                // A draw becomes a die value by remainder plus one, e.g. a draw of 17 gives 17 % 6
                // + 1 = 6.
                stringBuilder.append((seed % 6) + 1);
                stringBuilder.append(" ");
            }

            stringBuilder.append("\nSeed : ");
            stringBuilder.append(seed);
            stringBuilder.append("\n");
        }

        textView.setText(stringBuilder.toString());
    }
}
