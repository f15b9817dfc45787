package com.garrolia.kniffel.live.game;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.mainmenu.MainMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ScratchPlayTest {
    static void tapRow(MainActivity_ a, int category) {
        ListView lv = a.findViewById(R.id.mainMenuListView);
        for (int i = 0; i < lv.getChildCount(); i++) {
            View c = lv.getChildAt(i);
            if (c instanceof MainMenuItem && ((MainMenuItem) c).getItemCategory() == category) {
                int pos = lv.getFirstVisiblePosition() + i;
                lv.performItemClick(c, pos, lv.getAdapter().getItemId(pos));
                return;
            }
        }
        throw new AssertionError("no row " + category);
    }

    static void tap(GameView v, float dx, float dy) {
        float x = dx * v.gameScreenWidth / GameView.SCREEN_WIDTH + v.xOffset, y = dy * v.gameScreenHeight / GameView.SCREEN_HEIGHT;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void scratch() {
        ShadowLog.stream = System.out;
        MainActivity_ a = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 60000));
        AppHost.runUntil(() -> false, 700);
        tapRow(a, 6);
        GameFragment gf = (GameFragment) a.getSupportFragmentManager().findFragmentByTag("gameFragment");
        System.out.println("GF " + gf);
        AppHost.runUntil(() -> false, 5000);
        System.out.println("SCRATCH gf visible=" + (gf != null && gf.isVisible()) + " gv=" + gf.gameView.isShown() + " sum=" + gf.summaryLayout.isShown());
        GameView v = gf.gameView;
        System.out.println("SCRATCH view " + v.getWidth() + "x" + v.getHeight() + " gsw=" + v.gameScreenWidth + " touch=" + v.isTouchAllowed);
        for (InGameCup c : v.inGameCup) System.out.println("SCRATCH cup " + c.xPos + "," + c.yPos + " " + c.cupWidth + "x" + c.cupHeight + " st=" + c.currentState);
    }
}
