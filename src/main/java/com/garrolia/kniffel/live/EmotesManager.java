package com.garrolia.kniffel.live;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;

import com.garrolia.kniffel.live.layout.EmoteView;

import java.util.List;

/**
 * Catalogue of the emotes (pattern number to drawables) and the player that shows several emote
 * views one after another. Patterns run from 1 to EMOTE.values().length and equal ordinal() + 1;
 * patterns 1 to 4 are the free defaults.
 */
public class EmotesManager {

    /**
     * Pause after one emote's frame animation before the next one starts, so its cloud can
     * collapse first.
     */
    private static final long SEQUENCE_GAP = 600;

    public interface EmotesListener {
        void onSequenceActivation();

        void onSequenceFinish();
    }

    public static boolean validatePattern(int pattern) {
        return pattern >= 1 && pattern <= EMOTE.values().length;
    }

    /**
     * An invalid pattern falls back to DEFAULT_1, so the result is never null.
     */
    public static EMOTE getEmoteFromPattern(int pattern) {
        return validatePattern(pattern) ? EMOTE.values()[pattern - 1] : EMOTE.DEFAULT_1;
    }

    /**
     * Position of the pattern in display order: defaults, then the expansion, then amazing, then
     * superb (as ChangeEmotesDialog lists them). -1 for an invalid pattern.
     */
    public static int getOrderIndexFromPattern(int pattern) {
        return validatePattern(pattern) ? EMOTE.values()[pattern - 1].orderIndex : -1;
    }

    /**
     * Inverse of getOrderIndexFromPattern; -1 for an index no emote has.
     */
    public static int getPatternFromOrderIndex(int orderIndex) {
        for (EMOTE emote : EMOTE.values()) {
            if (emote.orderIndex == orderIndex) return emote.getEmotePattern();
        }
        return -1;
    }

    /**
     * Sum of all frame durations in ms.
     */
    public static long getAnimationDuration(AnimationDrawable animationDrawable) {
        long duration = 0;
        if (animationDrawable != null) {
            for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
                duration += animationDrawable.getDuration(i);
            }
        }
        return duration;
    }

    /**
     * Plays the views one after another on the handler and calls onSequenceFinish once the last
     * one is done (at once for an empty or null list). The listener may be null. Callers cancel the
     * sequence with handler.removeCallbacksAndMessages(null).
     */
    public static void showEmotesSequence(Handler handler, List<EmoteView> emoteViews, final EmotesListener listener) {
        if (handler == null) {
            if (listener != null) listener.onSequenceFinish();
            return;
        }
        if (listener != null) listener.onSequenceActivation();
        long delay = 0;
        if (emoteViews != null) {
            for (final EmoteView emoteView : emoteViews) {
                if (emoteView == null) continue;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        emoteView.startFullAnimation();
                    }
                }, delay);
                // same length as EmoteView.startFullAnimation keeps the emote up
                delay += getAnimationDuration(emoteView.getFrameAnimation())
                        + (validatePattern(emoteView.getEmotePattern()) && getEmoteFromPattern(emoteView.getEmotePattern()).isExtraEndDelay() ? 250 : 0)
                        + SEQUENCE_GAP;
            }
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onSequenceFinish();
            }
        }, delay);
    }

    /**
     * pattern = ordinal() + 1, so new emotes go at the end. resourceId is an animation-list,
     * firstFrame a bitmap of its first frame (also used as the still picture).
     */
    public enum EMOTE {
        DEFAULT_1(0, R.drawable.emotes_manager_01, R.drawable.emotes_manager_01_frame_1, false),
        DEFAULT_2(1, R.drawable.emotes_manager_02, R.drawable.emotes_manager_02_frame_1, false),
        DEFAULT_3(2, R.drawable.emotes_manager_03, R.drawable.emotes_manager_03_frame_1, false),
        DEFAULT_4(3, R.drawable.emotes_manager_04, R.drawable.emotes_manager_04_frame_1, false),
        AMAZING_1(12, R.drawable.emotes_manager_05, R.drawable.emotes_manager_05_frame_1, false),
        AMAZING_2(13, R.drawable.emotes_manager_06, R.drawable.emotes_manager_06_frame_1, false),
        AMAZING_3(14, R.drawable.emotes_manager_07, R.drawable.emotes_manager_07_frame_1, false),
        AMAZING_4(15, R.drawable.emotes_manager_08, R.drawable.emotes_manager_08_frame_1, false),
        SUPERB_1(16, R.drawable.emotes_manager_09, R.drawable.emotes_manager_09_frame_1, true),
        SUPERB_2(17, R.drawable.emotes_manager_10, R.drawable.emotes_manager_10_frame_1, true),
        SUPERB_3(18, R.drawable.emotes_manager_11, R.drawable.emotes_manager_11_frame_1, true),
        SUPERB_4(19, R.drawable.emotes_manager_12, R.drawable.emotes_manager_12_frame_1, true),
        EXPANSION_1(4, R.drawable.emotes_manager_13, R.drawable.emotes_manager_13_frame_1, false),
        EXPANSION_2(5, R.drawable.emotes_manager_14, R.drawable.emotes_manager_14_frame_1, false),
        EXPANSION_3(6, R.drawable.emotes_manager_15, R.drawable.emotes_manager_15_frame_1, false),
        EXPANSION_4(7, R.drawable.emotes_manager_16, R.drawable.emotes_manager_16_frame_1, false),
        EXPANSION_5(8, R.drawable.emotes_manager_17, R.drawable.emotes_manager_17_frame_1, false),
        EXPANSION_6(9, R.drawable.emotes_manager_18, R.drawable.emotes_manager_18_frame_1, false),
        EXPANSION_7(10, R.drawable.emotes_manager_19, R.drawable.emotes_manager_19_frame_1, false),
        EXPANSION_8(11, R.drawable.emotes_manager_20, R.drawable.emotes_manager_20_frame_1, false);

        private final int orderIndex;
        private final int resourceId;
        private final int firstFrame;
        private final boolean extraEndDelay;

        EMOTE(int orderIndex, int resourceId, int firstFrame, boolean extraEndDelay) {
            this.orderIndex = orderIndex;
            this.resourceId = resourceId;
            this.firstFrame = firstFrame;
            this.extraEndDelay = extraEndDelay;
        }

        public int getEmotePattern() {
            return ordinal() + 1;
        }

        public int getResourceId() {
            return resourceId;
        }

        public int getFirstDrawable() {
            return firstFrame;
        }

        public int getFirstAnimationFrame() {
            return firstFrame;
        }

        /**
         * The last frame is held 250 ms longer before the cloud collapses.
         */
        public boolean isExtraEndDelay() {
            return extraEndDelay;
        }
    }
}
