/*
 * Extends GameFragment with view binding, click wiring and thread dispatch. onCreate swaps in the
 * fragment's own notifier while init_ builds preferences, loads two animations, fetches two beans
 * and registers this fragment as a listener. onCreateView keeps the parent's view or inflates
 * game_layout. onViewCreated fires the notifier, which calls onViewChanged to look up the view
 * fields, attach click and touch listeners and then call afterViews. onDestroyView nulls those
 * same fields, most overridden parent methods are queued onto the UI thread, and
 * prepareGameSceneDelayed runs the parent's body on a background task.
 */
package com.garrolia.kniffel.live.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.arena.finalscreen.ArenaFinalScreenLayout;
import com.garrolia.kniffel.live.arena.summary.ArenaSummaryLayout;
import com.garrolia.kniffel.live.clubs.battles.ClubBattlesFinalScreenLayout;
import com.garrolia.kniffel.live.clubs.battles.ClubBattlesSummaryLayout;
import com.garrolia.kniffel.live.diceduel.finalscreen.DiceDuelFinalScreenLayout;
import com.garrolia.kniffel.live.diceduel.summary.DiceDuelSummaryLayout;
import com.garrolia.kniffel.live.finalscreen.FinalScreenLayout;
import com.garrolia.kniffel.live.layout.Avatar;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.EmoteView;
import com.garrolia.kniffel.live.layout.KniffelAnimationView;
import com.garrolia.kniffel.live.layout.MatchIntroLayout;
import com.garrolia.kniffel.live.layout.ProgresBar;
import com.garrolia.kniffel.live.layout.SugestedLayout;
import com.garrolia.kniffel.live.summary.SummaryLayout;
import com.garrolia.net.MatchResult;
import com.garrolia.utils.LocalSaveService_;
import com.garrolia.utils.MyPrefs_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GameFragment_
    extends GameFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this fragment: the listener registered in init_ lands here and runs only
     * when onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView. It is null before that call and after onDestroyView, and in
     * those windows internalFindViewById returns null.
     */
    private View contentView_;
    /**
     * Per-instance store behind getBean and putBean, keyed by class, so a second putBean for the
     * same class replaces the first value.
     */
    private final Map<Class<?> , Object> beans_ = (new HashMap<Class<?> , Object>());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier as the static current one, so
        // registerOnViewChangedListener inside init_ targets it. The previous notifier is restored
        // after super.onCreate so whatever was current before gets it back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so preferences, animations and beans already exist
        // when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked"
    })
    public <T extends View> T internalFindViewById(int id) {
        // Guards the windows with no view, before onCreateView and after onDestroyView, so callers
        // must handle a null result.
        if (contentView_ == null) {
            return null;
        }
        // Unchecked cast: a wrong expected type for an id fails with ClassCastException where the
        // caller assigns the result, not inside this method.
        return ((T)(contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view wins when it returns one. Only a null from the parent leads to
        // inflating game_layout without attaching it, leaving attachment to the fragment manager.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.game_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView and drops every reference into the old hierarchy so it
        // can be collected while the fragment instance lives on. onViewChanged fills the same
        // fields again when a new view is created.
        contentView_ = null;
        gameLayout = null;
        progresBar = null;
        adsy = null;
        matchIntroLayout = null;
        summaryLayout = null;
        arenaSummaryLayout = null;
        diceDuelSummaryLayout = null;
        clubBattlesSummaryLayout = null;
        finalScreenLayout = null;
        arenaFinalScreenLayout = null;
        diceDuelFinalScreenLayout = null;
        clubBattlesFinalScreenLayout = null;
        ingameAvatars = null;
        gameView = null;
        myAvatar = null;
        opponentAvatar1 = null;
        opponentAvatar2 = null;
        opponentAvatar3 = null;
        dotka1 = null;
        dotka2 = null;
        dotka3 = null;
        dotka4 = null;
        gameChatButton = null;
        gameBackButton = null;
        infoBackButton = null;
        sugestedLayout = null;
        gameRankingButton = null;
        bottomBarName = null;
        diamondsBottomBarTextView = null;
        coinsBottomBarTextView = null;
        coinsBottomBarImageView = null;
        diamondsBottomBarImageView = null;
        coinsBottomBarLayout = null;
        diamondsBottomBarLayout = null;
        gamePillRL = null;
        arenaPill = null;
        clubBattlesPill = null;
        gamePill = null;
        diamondsToWinGameTextView = null;
        emoteSelectIcon = null;
        opponentEmote1 = null;
        opponentEmote2 = null;
        opponentEmote3 = null;
        myEmote = null;
        kniffelAnimationView = null;
        houseBanner = null;
        houseBannerInside = null;
        houseBannerClick = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Uses getActivity(), so init_ depends on the fragment being attached, which holds during
        // onCreate.
        myPrefs = new MyPrefs_(getActivity());
        // Registers with whichever notifier is current; onCreate has just made that
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both animations are loaded once per onCreate and kept in fields, not per view creation,
        // so they survive onDestroyView.
        pulse = AnimationUtils.loadAnimation(getActivity(), R.anim.pulse);
        fade_out = AnimationUtils.loadAnimation(getActivity(), R.anim.ads_fade_out);
        // Both beans receive this fragment as the second argument of getInstance_.
        suggestedHandler = SuggestedHandler_.getInstance_(getActivity(), this);
        localSaveService = LocalSaveService_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after the parent's onViewCreated, so the view fields set in onViewChanged are
        // still null while super.onViewCreated runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating instances; arguments set on the builder reach the fragment through
     * setArguments in build().
     */
    public static GameFragment_ .FragmentBuilder_ builder() {
        return new GameFragment_ .FragmentBuilder_();
    }

    @SuppressWarnings({
        "unchecked"
    })
    public<T >T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put. The cast is unchecked, but putBean's
        // signature ties each value to its class key.
        return ((T) beans_.get(beanClass));
    }

    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Reached through the notifier with this fragment as hasViews, so every lookup searches
     * contentView_. An id absent from the layout leaves its field null.
     */
    public void onViewChanged(HasViews hasViews) {
        // No cast here: the target field's type fixes the generic T of internalFindViewById.
        gameLayout = hasViews.internalFindViewById(R.id.game_layout);
        progresBar = ((ProgresBar) hasViews.internalFindViewById(R.id.progresBar));
        adsy = ((FrameLayout) hasViews.internalFindViewById(R.id.adsy));
        matchIntroLayout = ((MatchIntroLayout) hasViews.internalFindViewById(R.id.matchIntroLayout));
        summaryLayout = ((SummaryLayout) hasViews.internalFindViewById(R.id.summaryLayout));
        arenaSummaryLayout = ((ArenaSummaryLayout) hasViews.internalFindViewById(R.id.arenaSummaryLayout));
        diceDuelSummaryLayout = ((DiceDuelSummaryLayout) hasViews.internalFindViewById(R.id.diceDuelSummaryLayout));
        clubBattlesSummaryLayout = ((ClubBattlesSummaryLayout) hasViews.internalFindViewById(R.id.clubBattlesSummaryLayout));
        finalScreenLayout = ((FinalScreenLayout) hasViews.internalFindViewById(R.id.finalScreenLayout));
        arenaFinalScreenLayout = ((ArenaFinalScreenLayout) hasViews.internalFindViewById(R.id.arenaFinalScreenLayout));
        diceDuelFinalScreenLayout = ((DiceDuelFinalScreenLayout) hasViews.internalFindViewById(R.id.diceDuelFinalScreenLayout));
        clubBattlesFinalScreenLayout = ((ClubBattlesFinalScreenLayout) hasViews.internalFindViewById(R.id.clubBattlesFinalScreenLayout));
        ingameAvatars = hasViews.internalFindViewById(R.id.ingameAvatars);
        // The game view is cast to FlexibleGameView; a layout holding a different class at this id
        // fails with ClassCastException here.
        gameView = ((FlexibleGameView) hasViews.internalFindViewById(R.id.gameView));
        myAvatar = ((Avatar) hasViews.internalFindViewById(R.id.myAvatar));
        opponentAvatar1 = ((Avatar) hasViews.internalFindViewById(R.id.opponentAvatar1));
        opponentAvatar2 = ((Avatar) hasViews.internalFindViewById(R.id.opponentAvatar2));
        opponentAvatar3 = ((Avatar) hasViews.internalFindViewById(R.id.opponentAvatar3));
        dotka1 = ((ImageView) hasViews.internalFindViewById(R.id.dotka1));
        dotka2 = ((ImageView) hasViews.internalFindViewById(R.id.dotka2));
        dotka3 = ((ImageView) hasViews.internalFindViewById(R.id.dotka3));
        dotka4 = ((ImageView) hasViews.internalFindViewById(R.id.dotka4));
        gameChatButton = ((ImageView) hasViews.internalFindViewById(R.id.gameChatButton));
        gameBackButton = ((ImageView) hasViews.internalFindViewById(R.id.gameBackButton));
        infoBackButton = ((ImageView) hasViews.internalFindViewById(R.id.infoBackButton));
        sugestedLayout = ((SugestedLayout) hasViews.internalFindViewById(R.id.sugestedLayout));
        gameRankingButton = ((ImageView) hasViews.internalFindViewById(R.id.gameRankingButton));
        bottomBarName = ((CustomTextView) hasViews.internalFindViewById(R.id.bottomBarName));
        diamondsBottomBarTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.diamondsBottomBarTextView));
        coinsBottomBarTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.coinsBottomBarTextView));
        coinsBottomBarImageView = ((ImageView) hasViews.internalFindViewById(R.id.coinsBottomBarImageView));
        diamondsBottomBarImageView = ((ImageView) hasViews.internalFindViewById(R.id.diamondsBottomBarImageView));
        coinsBottomBarLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.coinsBottomBarLayout));
        diamondsBottomBarLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.diamondsBottomBarLayout));
        gamePillRL = ((RelativeLayout) hasViews.internalFindViewById(R.id.gamePillRL));
        arenaPill = ((ImageView) hasViews.internalFindViewById(R.id.arenaPill));
        clubBattlesPill = ((ImageView) hasViews.internalFindViewById(R.id.clubBattlesPill));
        gamePill = ((RelativeLayout) hasViews.internalFindViewById(R.id.gamePill));
        diamondsToWinGameTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.diamondsToWinGameTextView));
        emoteSelectIcon = ((ImageView) hasViews.internalFindViewById(R.id.emoteSelectIcon));
        opponentEmote1 = ((EmoteView) hasViews.internalFindViewById(R.id.opponentEmote1));
        opponentEmote2 = ((EmoteView) hasViews.internalFindViewById(R.id.opponentEmote2));
        opponentEmote3 = ((EmoteView) hasViews.internalFindViewById(R.id.opponentEmote3));
        myEmote = ((EmoteView) hasViews.internalFindViewById(R.id.myEmote));
        kniffelAnimationView = ((KniffelAnimationView) hasViews.internalFindViewById(R.id.kniffelAnimationView));
        houseBanner = ((ImageView) hasViews.internalFindViewById(R.id.houseBanner));
        houseBannerInside = ((ImageView) hasViews.internalFindViewById(R.id.houseBannerInside));
        houseBannerClick = ((ImageView) hasViews.internalFindViewById(R.id.houseBannerClick));
        {
            // Each listener block finds its view again by id and attaches only if it exists, so a
            // missing view is skipped without error.
            View view = hasViews.internalFindViewById(R.id.rematchButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // The handler takes no argument, so the clicked view is not passed on.
                        rematchButton();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.gameRankingButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        gameRankingButton();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.gameChatButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        gameChatButton();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.gameBackButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        gameBackButton();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.infoBackButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        infoBackButton();
                    }

                }
                );
            }
        }
        {
            // Seven summary and final-screen layouts, in this and the following blocks, share
            // summaryOrFinalLayoutClick, and the handler receives no hint of which layout was
            // tapped.
            View view = hasViews.internalFindViewById(R.id.summaryLayout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        summaryOrFinalLayoutClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.arenaSummaryLayout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        summaryOrFinalLayoutClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.clubBattlesSummaryLayout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        summaryOrFinalLayoutClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.finalScreenLayout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        summaryOrFinalLayoutClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.diceDuelSummaryLayout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        summaryOrFinalLayoutClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.diceDuelFinalScreenLayout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        summaryOrFinalLayoutClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.arenaFinalScreenLayout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        summaryOrFinalLayoutClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.sugestedLayout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        sugestedLayout();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.emoteSelectIcon);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        emoteSelectIcon();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.houseBannerClick);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        houseBannerClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.diamondsBottomBarLayout);
            if (view!= null) {
                // A touch listener rather than a click listener: the handler sees every
                // MotionEvent of the gesture (down, move, up).
                view.setOnTouchListener(new View.OnTouchListener() {


                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        diamondsBottomBarLayout(motionEvent);
                        // Returning true consumes each event, so no click listener or default
                        // touch handling on this view receives it.
                        return true;
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.coinsBottomBarLayout);
            if (view!= null) {
                view.setOnTouchListener(new View.OnTouchListener() {


                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        coinsBottomBarLayout(motionEvent);
                        // Same consumption as the diamonds bar: every event of the gesture stops
                        // here.
                        return true;
                    }

                }
                );
            }
        }
        // Called last, after every field and listener above is in place, so afterViews can rely on
        // all of them.
        afterViews();
    }

    @Override
    public void kniffelAnimation() {
        // Queues the parent's animation on the UI thread 500 ms later and returns at once; callers
        // cannot assume the animation has started when this returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The qualified super call is needed because a plain super inside the anonymous
                // Runnable would refer to Runnable's parent, not GameFragment.
                GameFragment_.super.kniffelAnimation();
            }

        }, 500);
    }

    @Override
    public void hideBottomBarButtons() {
        // Zero delay still queues the parent's body on the UI thread's handler, so it runs after
        // the current UI task finishes, even when called from the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GameFragment_.super.hideBottomBarButtons();
            }

        }, 0);
    }

    @Override
    public void showBottomBarButtons() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GameFragment_.super.showBottomBarButtons();
            }

        }, 0);
    }

    @Override
    public void disableAds() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GameFragment_.super.disableAds();
            }

        }, 0);
    }

    @Override
    public void prepareAds() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GameFragment_.super.prepareAds();
            }

        }, 0);
    }

    @Override
    public void showChat(final MatchResult matchResult) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GameFragment_.super.showChat(matchResult);
            }

        }, 0);
    }

    @Override
    public void afterShareBonusApply() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GameFragment_.super.afterShareBonusApply();
            }

        }, 0);
    }

    @Override
    void prepareGameScene() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GameFragment_.super.prepareGameScene();
            }

        }, 0);
    }

    @Override
    void showSummaryScreen(final boolean showInterstitial, final boolean showFinalInterstitial, final boolean isMatchWon) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GameFragment_.super.showSummaryScreen(showInterstitial, showFinalInterstitial, isMatchWon);
            }

        }, 0);
    }

    @Override
    void animateChatButton() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GameFragment_.super.animateChatButton();
            }

        }, 0);
    }

    @Override
    public void setMatchResult(final MatchResult matchResult) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GameFragment_.super.setMatchResult(matchResult);
            }

        }, 0);
    }

    @Override
    public void showMakeAMoveHipekDialog(final boolean isQuick, final boolean keypressSound) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GameFragment_.super.showMakeAMoveHipekDialog(isQuick, keypressSound);
            }

        }, 0);
    }

    @Override
    public void updateDiamondsBottomBarText() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GameFragment_.super.updateDiamondsBottomBarText();
            }

        }, 0);
    }

    @Override
    void prepareGameSceneDelayed() {
        // Unlike the other overrides, this runs the parent's body on a background thread after
        // 3000 ms. Anything it does to views must be handed back to the UI thread, for example
        // through prepareGameScene, which queues itself there.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 3000, "") {


            @Override
            public void execute() {
                // Catching Throwable keeps an error from dying silently inside the executor's
                // worker and passes it to the process-wide default handler.
                try {
                    GameFragment_.super.prepareGameSceneDelayed();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Builder over the library's FragmentBuilder. Its args bundle is filled through the inherited
     * methods before build() is called.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<GameFragment_ .FragmentBuilder_, GameFragment>
    {


        @Override
        public GameFragment build() {
            // Always creates the GameFragment_ subclass even though the declared return type is
            // GameFragment, so the binding and thread dispatch above apply.
            GameFragment_ fragment_ = new GameFragment_();
            // Arguments are set before the fragment is returned, so they must be complete when
            // build() is called.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
