/*
 * Shows an emote inside a speech cloud. setItem validates a pattern and loads the images, and
 * setCloudType picks the cloud artwork and the pop and collapse animations by owner.
 * startFullAnimation pops the view in, restarts the frame animation, and posts a runnable that
 * collapses and hides the view once the frames' duration has passed. emotePattern is -1 whenever
 * no valid emote is set, and clearAnimations hides the view and cancels any pending collapse.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.EmotesManager;
import com.garrolia.kniffel.live.R;
import com.garrolia.utils.MyPrefs_;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EViewGroup( R.layout.emote_layout )
public class EmoteView extends RelativeLayout {

   @ViewById ImageView emoteImageView;
   @ViewById ImageView emoteCloudImageView;
   @Pref MyPrefs_ myPrefs;

   /**
    * Set only by the three-argument setItem; the two-argument form leaves any earlier value in
    * place. startFullAnimation does nothing while this is null.
    */
   AnimationDrawable frameAnimation;
   Animation inAnimation, outAnimation;

   /**
    * 1-based index into EmotesManager.EMOTE, or -1 when no valid emote is set.
    */
   int emotePattern = -1;
   Handler handler;
   /**
    * The pending collapse task, kept so that a replay or a clear can remove it before it fires.
    */
   Runnable outAnimRunnable;
   boolean invalidPattern;

   public EmoteView(Context context) {
      super(context);
   }

   public EmoteView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   public EmoteView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public int getEmotePattern() {
      return emotePattern;
   }

   public ImageView getEmoteImageView() {
      return emoteImageView;
   }

   /**
    * OPPONENT gets cloud_01 and the *_1 animations; PLAYER and any other value get cloud_02 and
    * the *_2 animations. This must run before startFullAnimation, which needs both animations.
    */
   public void setCloudType(OWNER owner) {
      switch (owner) {
         case PLAYER:
            emoteCloudImageView.setImageResource(R.drawable.cloud_02);
            inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.pop_emote_2);
            outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.collapse_emote_2);

            break;
         case OPPONENT:
            emoteCloudImageView.setImageResource(R.drawable.cloud_01);
            inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.pop_emote_1);
            outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.collapse_emote_1);
            break;
         default:
            emoteCloudImageView.setImageResource(R.drawable.cloud_02);
            inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.pop_emote_2);
            outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.collapse_emote_2);
      }
   }

   public void setItem(int emoteResourceStart, int pattern, OWNER owner) {
      // An invalid pattern resets emotePattern but leaves the images, animations and
      // frameAnimation from the previous emote as they were.
      invalidPattern = !EmotesManager.validatePattern( pattern );
      if (!invalidPattern) {

         emotePattern = pattern;

         emoteImageView.setImageResource(emoteResourceStart);

         // The start resource must be an animation-list drawable, or this cast throws.
         frameAnimation = (AnimationDrawable) emoteImageView.getDrawable();

         setCloudType(owner);
      } else {
         emotePattern = -1;
      }
   }

   public void setItem(int emotePattern, OWNER owner) {
      invalidPattern = !EmotesManager.validatePattern( emotePattern );
      if (!invalidPattern) {

         this.emotePattern = emotePattern;

         // Shows the emote's static first drawable; frameAnimation is not changed.
         setAsFirstDrawable();

         setCloudType(owner);
      } else {
         this.emotePattern=-1;
      }
   }

   public AnimationDrawable startFrameAnimation() {
      if (!invalidPattern && frameAnimation != null) {
         // Stopping before starting restarts from the first frame, because AnimationDrawable.start
         // does nothing while the animation is already running.
         frameAnimation.stop();
         frameAnimation.start();
      }
      return frameAnimation;
   }

   public void setAsFirstFrame() {
      if (emotePattern > 0) {
         // Pattern 1 maps to values()[0] and pattern 3 to values()[2]; the > 0 check skips the -1
         // sentinel.
         emoteImageView.setImageResource(((EmotesManager.EMOTE.values()[emotePattern - 1]).getFirstAnimationFrame()));
      }
   }

   public void setAsFirstDrawable() {
      if (emotePattern > 0) {
         emoteImageView.setImageResource(((EmotesManager.EMOTE.values()[emotePattern - 1]).getFirstDrawable()));
      }
   }

   public void setAsFrameAnimation() {
      if (frameAnimation != null) {
         emoteImageView.setImageDrawable(frameAnimation);
      }
   }

   public AnimationDrawable getFrameAnimation() {
      return frameAnimation;
   }

   public void startFullAnimation() {
      // Re-checks the stored pattern, since clearEmote or an invalid setItem may have reset it to
      // -1 in the meantime.
      invalidPattern = !EmotesManager.validatePattern( emotePattern );
      if (!invalidPattern && inAnimation != null && outAnimation != null && frameAnimation != null) {

         setVisibility(View.VISIBLE);
         startAnimation(inAnimation);

         AnimationDrawable frame = startFrameAnimation();
         if (frame != null) {
            // Created lazily on the thread that first plays an animation, which must have a
            // Looper; the collapse then runs on that thread.
            if (handler == null) handler = new Handler();
            // Removing the earlier task keeps a replay from being collapsed by the previous run's
            // timer.
            if (outAnimRunnable != null) handler.removeCallbacks(outAnimRunnable);
            // collapse the cloud once the frame animation has played through
            outAnimRunnable = new Runnable() {
               @Override
               public void run() {
                  startAnimation(outAnimation);
                  setVisibility(View.INVISIBLE);

               }
            };
            // The delay is the duration EmotesManager reports for the frame animation, plus 250 ms
            // for emotes flagged with an extra end delay. For example, a reported 1200 ms becomes
            // 1450 ms when the flag is set.
            handler.postDelayed(outAnimRunnable, (frame != null ?
                    EmotesManager.getAnimationDuration(frame) + (EmotesManager.getEmoteFromPattern(emotePattern).isExtraEndDelay() ? 250 : 0) :
                    3000l));
         }
      }
   }

   public void clearEmote() {
      clearAnimations();
      emotePattern = -1;
   }

   public void startFullAnimation(Animation.AnimationListener listener) {
       startFullAnimation();
       // The listener goes on the collapse animation, so it fires when the emote disappears, not
       // when it pops in.
       if (listener != null) outAnimation.setAnimationListener(listener);
   }

   @UiThread
   public void clearAnimations() {
      // GONE also frees the layout space, unlike the INVISIBLE used after a normal collapse.
      this.setVisibility(View.GONE);
      this.clearAnimation();
      if (handler != null && outAnimRunnable != null) {
         handler.removeCallbacks(outAnimRunnable);
      }

      if (inAnimation != null) {
         inAnimation.cancel();
         inAnimation.reset();
      }
      if (frameAnimation != null) {
         frameAnimation.stop();
      }
   }

   /**
    * Selects which cloud and animation pair setCloudType uses.
    */
   public enum OWNER {PLAYER, OPPONENT}
}
