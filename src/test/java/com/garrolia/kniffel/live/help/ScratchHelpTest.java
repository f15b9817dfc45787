package com.garrolia.kniffel.live.help;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import androidx.fragment.app.Fragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchHelpTest {
    @Test
    public void scratch() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        MainActivity_ a = AppHost.launch(true);
        System.out.println("READY " + AppHost.runUntil(() -> AppHost.mainMenuReady(a), 60000));
        AppHost.runUntil(() -> false, 3000);
        for (Fragment f : a.getSupportFragmentManager().getFragments()) System.out.println("FRAG " + f);
        for (Fragment f : a.getMainMenuFragment().getChildFragmentManager().getFragments()) System.out.println("CHILD " + f);
        a.findViewById(com.garrolia.kniffel.live.R.id.buttonHelp).performClick();
        AppHost.runUntil(() -> false, 1000);
        for (Fragment f : a.getSupportFragmentManager().getFragments()) System.out.println("FRAG2 " + f);
    }
}
