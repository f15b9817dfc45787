/*
 * Builds ClubChatAdapter instances from a Context. When that context is a MainActivity it fills in
 * mainActivity, then it runs afterInject so the owner id and density are read. rebind repeats both
 * steps with a new context.
 */
package com.garrolia.kniffel.live.clubs;

import android.content.Context;
import android.util.Log;

import com.garrolia.kniffel.live.MainActivity;

public final class ClubChatAdapter_
        extends ClubChatAdapter
{
   private Context context_;
   private Object rootFragment_;


   private ClubChatAdapter_(Context context) {
      context_ = context;
      init_();
   }

   private ClubChatAdapter_(Context context, Object rootFragment) {
      context_ = context;
      rootFragment_ = rootFragment;
      init_();
   }

   public static ClubChatAdapter_ getInstance_(Context context) {
      return new ClubChatAdapter_(context);
   }

   public static ClubChatAdapter_ getInstance_(Context context, Object rootFragment) {
      return new ClubChatAdapter_(context, rootFragment);
   }

   /**
    * Any context other than a MainActivity leaves mainActivity unchanged (null on a first build),
    * so afterInject returns early and myId stays as it was.
    */
   private void init_() {
      if (context_ instanceof com.garrolia.kniffel.live.MainActivity) {
         mainActivity = ((com.garrolia.kniffel.live.MainActivity) context_);
      } else {
         Log.w("ClubChatAdapter_", (("Due to Context class "+ context_.getClass().getSimpleName())+", the @RootContext MainActivity won't be populated"));
      }
      afterInject();
   }

   public void rebind(Context context) {
      context_ = context;
      init_();
   }

}
