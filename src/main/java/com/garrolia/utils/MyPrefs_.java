/*
 * Gives typed access to the app's "MyPrefs" SharedPreferences file. Each reader method ties one
 * key literal to a typed field, together with the default returned while that key is absent.
 * edit() wraps the same SharedPreferences in a MyPrefsEditor_, whose methods tie the same keys to
 * writable fields. Reader and editor share state only through that file, so a key's spelling and
 * type must agree on both sides. A spelling mismatch makes writes invisible to reads, and a type
 * mismatch makes the Android getter throw ClassCastException once a value is stored.
 */
package com.garrolia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

/**
 * Declares no fields of its own; all state lives in the SharedPreferences handed to the
 * superclass, so several instances read and write the same data.
 */
public final class MyPrefs_ extends SharedPreferencesHelper {
   public MyPrefs_(Context context) {
      // Mode 0 is Context.MODE_PRIVATE; within one process every call with the name "MyPrefs"
      // yields the same SharedPreferences object.
      super(context.getSharedPreferences("MyPrefs", 0));
   }

   /**
    * Builds a fresh editor on each call; its staged puts are written only when that editor's apply
    * is called, so chain the puts and apply once.
    */
   public MyPrefs_.MyPrefsEditor_ edit() {
      return new MyPrefs_.MyPrefsEditor_(this.getSharedPreferences());
   }

   /**
    * Reads false on a fresh file, unlike the sound and vibration flags just below, which read true
    * until false is written.
    */
   public BooleanPrefField autoDice() {
      return this.booleanField("autoDice", false);
   }

   /**
    * An absent key reads as true, so turning this off takes an explicit write of false, and
    * clearing the key turns it back on.
    */
   public BooleanPrefField inGameSound() {
      return this.booleanField("inGameSound", true);
   }

   public BooleanPrefField notificationSound() {
      return this.booleanField("notificationSound", true);
   }

   public BooleanPrefField vibrations() {
      return this.booleanField("vibrations", true);
   }

   public BooleanPrefField leftHander() {
      return this.booleanField("leftHander", false);
   }

   /**
    * The key is spelled "helButtonClick" in both this reader and the editor; renaming one literal
    * without the other orphans the stored value.
    */
   public BooleanPrefField helButtonClick() {
      return this.booleanField("helButtonClick", false);
   }

   /**
    * A stored 0L and an absent key read alike, so callers cannot tell whether this was ever
    * written.
    */
   public LongPrefField backgroundTime() {
      return this.longField("backgroundTime", 0L);
   }

   /**
    * Same 0L fallback as backgroundTime; any comparison against it has to treat 0 as the
    * never-written case.
    */
   public LongPrefField lastRateScreenShown() {
      return this.longField("lastRateScreenShown", 0L);
   }

   public LongPrefField lastNotLogInScreenShown() {
      return this.longField("lastNotLogInScreenShown", 0L);
   }

   /**
    * Falls back to an empty string, so an absent token and a stored empty one read the same.
    */
   public StringPrefField token() {
      return this.stringField("token", "");
   }

   /**
    * The only int key that defaults to -1 rather than 0, which lets callers tell a never-written
    * key from a stored 0, provided nothing stores -1.
    */
   public IntPrefField redeemCode() {
      return this.intField("redeemCode", -1);
   }

   /**
    * Stored as a long although the other counters here are ints; it must be written with the long
    * editor field or reads will throw.
    */
   public LongPrefField fireBaseRepeatCount() {
      return this.longField("fireBaseRepeatCount", 0L);
   }

   public IntPrefField appVersion() {
      return this.intField("appVersion", 0);
   }

   /**
    * Long with a 0L fallback; this class applies no unit or range check to what is stored.
    */
   public LongPrefField removeAdsDate() {
      return this.longField("removeAdsDate", 0L);
   }

   public BooleanPrefField allowCustomAvatar() {
      return this.booleanField("allowCustomAvatar", false);
   }

   /**
    * Starts true, whereas menuTutorialShown and onBoardingTutorialShown below start false.
    */
   public BooleanPrefField showTutorial() {
      return this.booleanField("showTutorial", true);
   }

   public LongPrefField undergroundTime() {
      return this.longField("undergroundTime", 0L);
   }

   public BooleanPrefField menuTutorialShown() {
      return this.booleanField("menuTutorialShown", false);
   }

   public BooleanPrefField onBoardingTutorialShown() {
      return this.booleanField("onBoardingTutorialShown", false);
   }

   /**
    * This run of int counters all fall back to 0; changing one takes a get on this side and a put
    * through edit(), which are two separate steps.
    */
   public IntPrefField undergroundShowCount() {
      return this.intField("undergroundShowCount", 0);
   }

   public IntPrefField infoChangeDiceCount() {
      return this.intField("infoChangeDiceCount", 0);
   }

   public IntPrefField infoMoreGamesCount() {
      return this.intField("infoMoreGamesCount", 0);
   }

   public IntPrefField infoDisableAdsCount() {
      return this.intField("infoDisableAdsCount", 0);
   }

   public IntPrefField infoExtraDiamondsCount() {
      return this.intField("infoExtraDiamondsCount", 0);
   }

   public IntPrefField freeDiamondsCount() {
      return this.intField("freeDiamondsCount", 0);
   }

   public BooleanPrefField notification() {
      return this.booleanField("notification", false);
   }

   /**
    * Int-typed, so it can hold more than two states; an absent key reads as 0.
    */
   public IntPrefField infoBarType() {
      return this.intField("infoBarType", 0);
   }

   public BooleanPrefField videoReward() {
      return this.booleanField("videoReward", false);
   }

   /**
    * Reads false until written; this class does not link it to any sign-in state outside the
    * preferences file.
    */
   public BooleanPrefField loggedToGooglePlayGames() {
      return this.booleanField("loggedToGooglePlayGames", false);
   }

   /**
    * Empty string until written, the same fallback as token and fireBaseId.
    */
   public StringPrefField uid() {
      return this.stringField("uid", "");
   }

   /**
    * The submitted* keys are ints except submittedLastTime, which is long; each must be written
    * through the editor field of the matching type.
    */
   public IntPrefField submittedHiScore() {
      return this.intField("submittedHiScore", 0);
   }

   public IntPrefField submittedGreenMedal() {
      return this.intField("submittedGreenMedal", 0);
   }

   public IntPrefField submittedYellowMedal() {
      return this.intField("submittedYellowMedal", 0);
   }

   public IntPrefField submittedOrangeMedal() {
      return this.intField("submittedOrangeMedal", 0);
   }

   public IntPrefField submittedRedMedal() {
      return this.intField("submittedRedMedal", 0);
   }

   public IntPrefField submittedAmaranthMedal() {
      return this.intField("submittedAmaranthMedal", 0);
   }

   public LongPrefField submittedLastTime() {
      return this.longField("submittedLastTime", 0L);
   }

   /**
    * Plain int with no range check in this class.
    */
   public IntPrefField submittedRandomPercent() {
      return this.intField("submittedRandomPercent", 0);
   }

   public BooleanPrefField leaderBoardsMoreClosed() {
      return this.booleanField("leaderBoardsMoreClosed", false);
   }

   /**
    * One of eight keys that default to true; the others are inGameSound, notificationSound,
    * vibrations, showTutorial, emotesEnabled, showHipekMenu and showProposalGalleryDialog.
    */
   public BooleanPrefField showInvitationDisableInfo() {
      return this.booleanField("showInvitationDisableInfo", true);
   }

   public BooleanPrefField doubleReward() {
      return this.booleanField("doubleReward", false);
   }

   /**
    * Long with a 0L fallback, like backgroundTime, undergroundTime, submittedLastTime and
    * googleCloseLastShow.
    */
   public LongPrefField earnDiamondsVideoLastTime() {
      return this.longField("earnDiamondsVideoLastTime", 0L);
   }

   public BooleanPrefField wheelNotification() {
      return this.booleanField("wheelNotification", false);
   }

   public BooleanPrefField clubAvailableIndicator() {
      return this.booleanField("clubAvailableIndicator", false);
   }

   public StringPrefField fireBaseId() {
      return this.stringField("fireBaseId", "");
   }

   /**
    * The cups* and dice* ints below are independent keys, each falling back to 0; nothing here
    * links or totals them.
    */
   public IntPrefField cupsPopular() {
      return this.intField("cupsPopular", 0);
   }

   public IntPrefField cupsAmazing() {
      return this.intField("cupsAmazing", 0);
   }

   public IntPrefField cupsDeluxe() {
      return this.intField("cupsDeluxe", 0);
   }

   public IntPrefField dicePopular() {
      return this.intField("dicePopular", 0);
   }

   public IntPrefField diceExtraordinary() {
      return this.intField("diceExtraordinary", 0);
   }

   public IntPrefField diceModern() {
      return this.intField("diceModern", 0);
   }

   public IntPrefField diceShiny() {
      return this.intField("diceShiny", 0);
   }

   /**
    * Long with a 0L fallback, stored separately from lastRateScreenShown and
    * lastNotLogInScreenShown.
    */
   public LongPrefField googleCloseLastShow() {
      return this.longField("googleCloseLastShow", 0L);
   }

   public BooleanPrefField emotesEnabled() {
      return this.booleanField("emotesEnabled", true);
   }

   public BooleanPrefField isInviterSend() {
      return this.booleanField("isInviterSend", false);
   }

   /**
    * Plain string key with an empty fallback; no format is checked on read or write.
    */
   public StringPrefField dynamicLink() {
      return this.stringField("dynamicLink", "");
   }

   public BooleanPrefField showOfferDialog() {
      return this.booleanField("showOfferDialog", false);
   }

   public BooleanPrefField showHipekMenu() {
      return this.booleanField("showHipekMenu", true);
   }

   /**
    * Unlike the long-typed *Time keys, this one is a string; the class parses nothing, so readers
    * must expect the writer's format, and an empty string when the key is absent.
    */
   public StringPrefField lastArenaBellShownDate() {
      return this.stringField("lastArenaBellShownDate", "");
   }

   public StringPrefField lastChallengeInviteUpdate() {
      return this.stringField("lastChallengeInviteUpdate", "");
   }

   public StringPrefField nextNearbyProposalsCheck() {
      return this.stringField("nextNearbyProposalsCheck", "");
   }

   /**
    * Defaults to true, unlike showOfferDialog above, which reads false until written.
    */
   public BooleanPrefField showProposalGalleryDialog() {
      return this.booleanField("showProposalGalleryDialog", true);
   }

   public StringPrefField nextHintsDialogShow() {
      return this.stringField("nextHintsDialogShow", "");
   }

   public BooleanPrefField classicRankingView() {
      return this.booleanField("classicRankingView", false);
   }

   /**
    * A single string key; any structure inside it is left to callers to encode and decode.
    */
   public StringPrefField shareButtonOrder() {
      return this.stringField("shareButtonOrder", "");
   }

   public IntPrefField nextHouseAds() {
      return this.intField("nextHouseAds", 0);
   }

   /**
    * Int with a 0 fallback; values are not checked against any set of valid numbers here.
    */
   public IntPrefField skinNumber() {
      return this.intField("skinNumber", 0);
   }

   public LongPrefField lastCMPShow() {
      return this.longField("lastCMPShow", 0L);
   }

   public StringPrefField specialOffer() {
      return this.stringField("specialOffer", "");
   }

   /**
    * Last reader key; each reader needs a matching editor method in MyPrefsEditor_ below.
    */
   public IntPrefField specialOfferCounter() {
      return this.intField("specialOfferCounter", 0);
   }

   /**
    * Parameterised with itself so that every editor field's put returns this editor, which lets
    * callers chain several puts before one apply.
    */
   public static final class MyPrefsEditor_ extends EditorHelper<MyPrefs_.MyPrefsEditor_> {
      /**
       * Package-private, so code outside this package gets an editor through MyPrefs_.edit(),
       * which passes in the same SharedPreferences.
       */
      MyPrefsEditor_(SharedPreferences preferences) {
         super(preferences);
      }

      /**
       * Editor fields take no default; the key literal must match the reader of the same name
       * exactly, or written values land under a key nothing reads.
       */
      public BooleanPrefEditorField<MyPrefs_.MyPrefsEditor_> autoDice() {
         return this.booleanField("autoDice");
      }

      public BooleanPrefEditorField<MyPrefs_.MyPrefsEditor_> inGameSound() {
         return this.booleanField("inGameSound");
      }

      /**
       * Boolean editor for a key that reads true when absent; only a put of false changes what
       * notificationSound() returns.
       */
      public BooleanPrefEditorField<MyPrefs_.MyPrefsEditor_> notificationSound() {
         return this.booleanField("notificationSound");
      }

      public BooleanPrefEditorField<MyPrefs_.MyPrefsEditor_> vibrations() {
         return this.booleanField("vibrations");
      }

      public BooleanPrefEditorField<MyPrefs_.MyPrefsEditor_> leftHander() {
         return this.booleanField("leftHander");
      }

      public BooleanPrefEditorField<MyPrefs_.MyPrefsEditor_> helButtonClick() {
         return this.booleanField("helButtonClick");
      }

      public LongPrefEditorField<MyPrefs_.MyPrefsEditor_> backgroundTime() {
         return this.longField("backgroundTime");
      }

      public LongPrefEditorField<MyPrefs_.MyPrefsEditor_> lastRateScreenShown() {
         return this.longField("lastRateScreenShown");
      }

      public LongPrefEditorField<MyPrefs_.MyPrefsEditor_> lastNotLogInScreenShown() {
         return this.longField("lastNotLogInScreenShown");
      }

      /**
       * Writing an empty string here makes token() read as if it had never been set.
       */
      public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> token() {
         return this.stringField("token");
      }

      /**
       * Writing -1 makes redeemCode() look never written, since -1 is its fallback.
       */
      public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> redeemCode() {
         return this.intField("redeemCode");
      }

      /**
       * Long field to match the long reader; storing this key as an int would make
       * fireBaseRepeatCount().get() throw.
       */
      public LongPrefEditorField<MyPrefs_.MyPrefsEditor_> fireBaseRepeatCount() {
         return this.longField("fireBaseRepeatCount");
      }

      public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> appVersion() {
         return this.intField("appVersion");
      }

      public LongPrefEditorField<MyPrefs_.MyPrefsEditor_> removeAdsDate() {
         return this.longField("removeAdsDate");
      }

      public BooleanPrefEditorField<MyPrefs_.MyPrefsEditor_> allowCustomAvatar() {
         return this.booleanField("allowCustomAvatar");
      }

      /**
       * Putting true restores the same reading that a fresh file gives.
       */
      public BooleanPrefEditorField<MyPrefs_.MyPrefsEditor_> showTutorial() {
         return this.booleanField("showTutorial");
      }

      public LongPrefEditorField<MyPrefs_.MyPrefsEditor_> undergroundTime() {
         return this.longField("undergroundTime");
      }

      public BooleanPrefEditorField<MyPrefs_.MyPrefsEditor_> menuTutorialShown() {
         return this.booleanField("menuTutorialShown");
      }

      public BooleanPrefEditorField<MyPrefs_.MyPrefsEditor_> onBoardingTutorialShown() {
         return this.booleanField("onBoardingTutorialShown");
      }

      /**
       * Counter writes replace the stored value; any increment is computed by the caller from an
       * earlier read.
       */
      public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> undergroundShowCount() {
         return this.intField("undergroundShowCount");
      }

      public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> infoChangeDiceCount() {
         return this.intField("infoChangeDiceCount");
      }

      public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> infoMoreGamesCount() {
         return this.intField("infoMoreGamesCount");
      }

      public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> infoDisableAdsCount() {
         return this.intField("infoDisableAdsCount");
      }

      public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> infoExtraDiamondsCount() {
         return this.intField("infoExtraDiamondsCount");
      }

      public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> freeDiamondsCount() {
         return this.intField("freeDiamondsCount");
      }

      public BooleanPrefEditorField<MyPrefs_.MyPrefsEditor_> notification() {
         return this.booleanField("notification");
      }

      /**
       * Int editor matching infoBarType(); a boolean put here would break that reader.
       */
      public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> infoBarType() {
         return this.intField("infoBarType");
      }

      public BooleanPrefEditorField<MyPrefs_.MyPrefsEditor_> videoReward() {
         return this.booleanField("videoReward");
      }

      public BooleanPrefEditorField<MyPrefs_.MyPrefsEditor_> loggedToGooglePlayGames() {
         return this.booleanField("loggedToGooglePlayGames");
      }

      public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> uid() {
         return this.stringField("uid");
      }

      public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> submittedHiScore() {
         return this.intField("submittedHiScore");
      }

      public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> submittedGreenMedal() {
         return this.intField("submittedGreenMedal");
      }

      public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> submittedYellowMedal() {
         return this.intField("submittedYellowMedal");
      }

      public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> submittedOrangeMedal() {
         return this.intField("submittedOrangeMedal");
      }

      public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> submittedRedMedal() {
         return this.intField("submittedRedMedal");
      }

      public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> submittedAmaranthMedal() {
         return this.intField("submittedAmaranthMedal");
      }

      /**
       * The only long in the submitted* group; write it with this long field.
       */
      public LongPrefEditorField<MyPrefs_.MyPrefsEditor_> submittedLastTime() {
         return this.longField("submittedLastTime");
      }

      public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> submittedRandomPercent() {
         return this.intField("submittedRandomPercent");
      }

      public BooleanPrefEditorField<MyPrefs_.MyPrefsEditor_> leaderBoardsMoreClosed() {
         return this.booleanField("leaderBoardsMoreClosed");
      }

      public BooleanPrefEditorField<MyPrefs_.MyPrefsEditor_> showInvitationDisableInfo() {
         return this.booleanField("showInvitationDisableInfo");
      }

      public BooleanPrefEditorField<MyPrefs_.MyPrefsEditor_> doubleReward() {
         return this.booleanField("doubleReward");
      }

      public LongPrefEditorField<MyPrefs_.MyPrefsEditor_> earnDiamondsVideoLastTime() {
         return this.longField("earnDiamondsVideoLastTime");
      }

      public BooleanPrefEditorField<MyPrefs_.MyPrefsEditor_> wheelNotification() {
         return this.booleanField("wheelNotification");
      }

      public BooleanPrefEditorField<MyPrefs_.MyPrefsEditor_> clubAvailableIndicator() {
         return this.booleanField("clubAvailableIndicator");
      }

      /**
       * String key read back by fireBaseId(), with an empty fallback.
       */
      public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> fireBaseId() {
         return this.stringField("fireBaseId");
      }

      public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> cupsPopular() {
         return this.intField("cupsPopular");
      }

      public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> cupsAmazing() {
         return this.intField("cupsAmazing");
      }

      public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> cupsDeluxe() {
         return this.intField("cupsDeluxe");
      }

      public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> dicePopular() {
         return this.intField("dicePopular");
      }

      public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> diceExtraordinary() {
         return this.intField("diceExtraordinary");
      }

      public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> diceModern() {
         return this.intField("diceModern");
      }

      public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> diceShiny() {
         return this.intField("diceShiny");
      }

      public LongPrefEditorField<MyPrefs_.MyPrefsEditor_> googleCloseLastShow() {
         return this.longField("googleCloseLastShow");
      }

      public BooleanPrefEditorField<MyPrefs_.MyPrefsEditor_> emotesEnabled() {
         return this.booleanField("emotesEnabled");
      }

      public BooleanPrefEditorField<MyPrefs_.MyPrefsEditor_> isInviterSend() {
         return this.booleanField("isInviterSend");
      }

      public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> dynamicLink() {
         return this.stringField("dynamicLink");
      }

      public BooleanPrefEditorField<MyPrefs_.MyPrefsEditor_> showOfferDialog() {
         return this.booleanField("showOfferDialog");
      }

      public BooleanPrefEditorField<MyPrefs_.MyPrefsEditor_> showHipekMenu() {
         return this.booleanField("showHipekMenu");
      }

      /**
       * Stores the string as given; no parsing or formatting happens on this side either.
       */
      public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> lastArenaBellShownDate() {
         return this.stringField("lastArenaBellShownDate");
      }

      public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> lastChallengeInviteUpdate() {
         return this.stringField("lastChallengeInviteUpdate");
      }

      public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> nextNearbyProposalsCheck() {
         return this.stringField("nextNearbyProposalsCheck");
      }

      public BooleanPrefEditorField<MyPrefs_.MyPrefsEditor_> showProposalGalleryDialog() {
         return this.booleanField("showProposalGalleryDialog");
      }

      public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> nextHintsDialogShow() {
         return this.stringField("nextHintsDialogShow");
      }

      public BooleanPrefEditorField<MyPrefs_.MyPrefsEditor_> classicRankingView() {
         return this.booleanField("classicRankingView");
      }

      public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> shareButtonOrder() {
         return this.stringField("shareButtonOrder");
      }

      public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> nextHouseAds() {
         return this.intField("nextHouseAds");
      }

      public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> skinNumber() {
         return this.intField("skinNumber");
      }

      /**
       * Long editor matching the long reader lastCMPShow().
       */
      public LongPrefEditorField<MyPrefs_.MyPrefsEditor_> lastCMPShow() {
         return this.longField("lastCMPShow");
      }

      public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> specialOffer() {
         return this.stringField("specialOffer");
      }

      /**
       * Adding a preference means adding both a reader in MyPrefs_ and an editor method here, with
       * the same key literal and type.
       */
      public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> specialOfferCounter() {
         return this.intField("specialOfferCounter");
      }
   }
}
