/*
 * Builds and posts the app's push notifications. Each sender turns a Bundle of push extras into a
 * NotificationCompat notification, and most of them open MainActivity_ with those extras when
 * tapped. The usual order is: ensure the channel with createNotificationChannel, wrap the launch
 * intent with createPendingIntent, start a builder on the channel from getChannelID, attach a
 * sound with playSound or playSoundDiamond, then pass title, text and image through
 * assembleNotification before notify. The "notificationSound" flag in the "MyPrefs" preferences
 * drives both the channel choice and the sound. Avatar pushes get their image through
 * getRedirectedURL and fetchBitmapFromURL and post from inside those callbacks.
 */
package com.garrolia.utils;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.garrolia.kniffel.live.DailyChallengeManager;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.Avatar;
import com.garrolia.kniffel.live.leagues.LeaguesManager;
import com.garrolia.net.AzureBasicUser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** IMPORTANT NOTE
 * All texts should be internationalized `android.content.res.Resources`
 **/
public class NotificationsSender implements NotificationNamespace {

    public static final boolean CUSTOM_LAYOUT = true;

    /**
     * Group names for bundling. sendNotificationAchievement and sendNotificationChallengeReceived
     * count active notifications whose group key contains one of these strings to decide when to
     * post a summary. The strings must stay distinct so the two groups are never counted together.
     */
    static final String GROUP_KEY_ACHIEVEMENTS = "achievements";
    static final String GROUP_KEY_CHALLENGES = "challengesgroup";


    /**
     * One of three channel IDs picked by getChannelID. This one is used whenever the sound
     * preference is off. The other two are used when it is on, split into diamond and regular
     * sound. Each channel is created once with its sound fixed, so toggling the preference moves
     * later notifications to a different channel rather than editing one.
     */
    public static final String channelNoSound = "dice_duel_notification_no_sound";
    public static final String channelSound = "dice_duel_notification_with_sound";
    public static final String channelSoundDiamond = "dice_duel_notification_with_sound_diamond";
    /**
     * Shared user-visible label for all three channels. It is passed unchanged to
     * NotificationChannel, so the channels look alike in system settings and differ only by ID and
     * sound.
     */
    public static final String channelName = "Dice Clubs";
    /**
     * Read only when createNotificationChannel first creates a channel. An existing channel keeps
     * the importance it was created with.
     */
    public static final int importance = NotificationManager.IMPORTANCE_DEFAULT;

    /**
     * Single-thread executor that holds the delayed "your move" reminder. remindMyTurnTomorrow
     * shuts it down and assigns a new one on each call, so code must read this field afresh rather
     * than keep a reference. Its queued tasks live only in this process's memory and end with the
     * process.
     */
    public static ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    /**
     * Callback for getRedirectedURL. onRedirect receives the URL to download: either the input
     * unchanged or the resolved Location header. onError is called when the lookup throws,
     * including for a null URL.
     */
    interface RedirectListener {
        void onRedirect(String targetUrl);
        void onError();
    };

    /**
     * Callback for fetchBitmapFromURL. onDone receives the decoded bitmap, or null when the
     * download or decoding failed, so implementations must accept null.
     */
    private interface FetchBitmapListener {
        void onDone(Bitmap bitmap);
    }


    
    /**
     * Overload for callers without a gallery avatar; it forwards isGallery as false.
     */
    public static NotificationCompat.Builder assembleNotification(Context context, NotificationCompat.Builder builder, String title, String content, Bitmap image, boolean isAvatar){
        return assembleNotification(context, builder, title, content, image, isAvatar, false);
    }

    /**
     * Finishes a builder the caller has already set up with channel, small icon, intent and sound,
     * and returns that same builder for build(). From Android 12 (API S) it fills the standard
     * template with title, text and large icon. Below that it fills the custom_notification_layout
     * RemoteViews. isAvatar rounds the image and, on the custom layout, shows the circle view.
     * isGallery swaps that view's drawable. A null title, content or image leaves the matching
     * view untouched.
     */
    public static NotificationCompat.Builder assembleNotification(Context context, NotificationCompat.Builder builder, String title,String content, Bitmap image, boolean isAvatar, boolean isGallery) {
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.custom_notification_layout);
    	Log.d("notifications", title+" "+content, true);
        // On API 31 and later the RemoteViews built above is never attached. The method returns
        // inside this branch, so nothing after it runs on those devices, including the gallery
        // frame.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
    		         if (image != null) {
    		             // Avatars go through Avatar.getRoundedCornerBitmap with the bitmap's own
    		             // width as the second argument, and the result replaces the local image.
    		             if (isAvatar) {
    		                 image = Avatar.getRoundedCornerBitmap(image, image.getWidth());
						 }
					 } else {
    		             // With no image, for example when an avatar download produced null, the
    		             // app's icon_org mipmap is decoded, so this path supplies a large icon
    		             // from resources instead of leaving it blank.
    		             image = BitmapFactory.decodeResource(context.getResources(), com.garrolia.kniffel.live.R.mipmap.icon_org);
					 }
    		         builder.setContentTitle(title)
                        .setContentText(content)
    		                .setLargeIcon(image);
    		         return builder;
		}
        else if (title != null) {
            contentView.setTextViewText(R.id.notif_title, title);
        }
        if (content != null) {
            contentView.setTextViewText(R.id.notif_content, content);
        }
		// Swaps the circle view's drawable for the gallery frame. Its visibility is changed only
		// further down, when isAvatar is true and an image exists, so this flag alone does not
		// make the frame visible.
		if (isGallery) {
			contentView.setImageViewResource(R.id.circle, R.drawable.gallery_avatar_frame);
		}

        // Unlike the API 31 branch there is no fallback here. A null image leaves notif_image as
        // the layout defines it, and the circle visibility is left unchanged.
        if (image != null) {
            if (isAvatar) {
                contentView.setViewVisibility(R.id.circle, View.VISIBLE);
                image = Avatar.getRoundedCornerBitmap(image, image.getWidth());
            }
            contentView.setImageViewBitmap(R.id.notif_image, image);
        }

		// Applied only below API 31. The accent colour is white, and the custom view becomes the
		// collapsed content.
		builder.setColor(ContextCompat.getColor(context, R.color.white))
				.setCustomContentView(contentView);

        return builder;
    }

    /**
     * Posts a chat message under the fixed ID 1. The title is the sender's "username", or the
     * chat_msg string when it is missing. The text is "chatmsg", and the image is the sender's
     * rounded avatar. Nothing is posted before the avatar lookup: the success callback posts with
     * the fetched bitmap and the error callback posts without one. Both first call cancelAll,
     * which removes every notification this app shows, not only earlier chats.
     */
    public static void sendNotificationChat(final Context context, final String title, final Bundle extras, final boolean isAvatar){
        final NotificationManager mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Runs before anything is posted, so the channel named by getChannelID exists when notify
        // runs inside the callbacks.
        createNotificationChannel(mNotificationManager, context);
        String username = extras.getString("username");
        Intent myIntent = new Intent(context, MainActivity_.class);
        myIntent.putExtras(extras);
        // Request code 1 is shared by every sender that posts under ID 1. With FLAG_UPDATE_CURRENT
        // and equal intents, the newest extras replace the old ones in the shared PendingIntent.
        // Those notifications replace one another anyway, since they share the ID.
        PendingIntent pendingIntent = createPendingIntent(context, 1, myIntent);

        // The title uses the same username-or-chat_msg fallback the callbacks pass to
        // assembleNotification. On API 31 and later it is set again there with the same value.
        final NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, getChannelID(context))
                        .setContentTitle(username != null ? username : context.getResources().getString(R.string.chat_msg))
                        .setSmallIcon(R.drawable.notification_icon)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

        //Check sound settings and play sound
        playSound(builder, context);


        // A null "avatar" extra makes the lookup throw inside getRedirectedURL and ends in
        // onError, so the chat is still posted, just without an image.
        getRedirectedURL(extras.getString("avatar"), new RedirectListener() {

            @Override
            public void onRedirect(String targetUrl) {

                fetchBitmapFromURL(targetUrl, new FetchBitmapListener() {

                    @Override
                    public void onDone(Bitmap bitmap) {

                        // The result of AzureBasicUser.isGallery for "customAvatar" and "avatar"
                        // only selects the circle drawable, which matters below API 31. The newer
                        // template path ignores it.
                        boolean isGallery = AzureBasicUser.isGallery(extras.getString("customAvatar"), extras.getString("avatar"));
                        // Sets the raw bitmap as the large icon first. On API 31 and later
                        // assembleNotification overwrites it with the rounded copy, or with
                        // icon_org when the bitmap is null.
                        builder.setLargeIcon(bitmap);

                        Notification notif = assembleNotification(context, builder, extras.getString("username") != null ? extras.getString("username") : context.getResources().getString(R.string.chat_msg),
																	extras.getString("chatmsg"), bitmap, true, isGallery).build();
                        // Clears all of the app's active notifications, including achievement,
                        // reward and group summaries, before reposting ID 1. An earlier chat is
                        // therefore never left alongside the new one.
                        mNotificationManager.cancelAll();
                        mNotificationManager.notify(1, notif);

                    }

                });
            }

            @Override
            public void onError() {
                // Error path with the same title and text and a null image, while isAvatar stays
                // true. API 31 and later then shows icon_org, and the older layout keeps its
                // default image view.
                boolean isGallery = AzureBasicUser.isGallery(extras.getString("customAvatar"), extras.getString("avatar"));
                Notification notf = assembleNotification(context, builder, extras.getString("username") != null ? extras.getString("username") :
                        context.getResources().getString(R.string.chat_msg), extras.getString("chatmsg"), null, true, isGallery).build();

                mNotificationManager.cancelAll();
                mNotificationManager.notify(1, notf);
            }
        });
    }


    /**
     * Downloads url on the calling thread by casting URL.getContent() to an InputStream and
     * decoding it. A null or malformed URL, a network error or a non-stream content type throws
     * and ends in onDone(null). decodeStream returns null for bytes it cannot decode, which also
     * reaches onDone as null. An exception thrown from inside the listener's own onDone also lands
     * in the catch, which then calls onDone a second time with null.
     */
    public static void fetchBitmapFromURL(String url, FetchBitmapListener listener) {
        try {
            Bitmap image = BitmapFactory.decodeStream((InputStream) new URL(url).getContent());
            if (listener != null) listener.onDone(image);
        } catch (Exception e) {
            if (listener != null) listener.onDone(null);
        }
    }
    
    /**
     * Posts the free-diamonds reminder on the diamond-sound channel. It uses a random ID, so each
     * call adds a notification rather than replacing one. The same number serves as the
     * PendingIntent request code, which keeps each notification's extras apart.
     */
    public static void sendNotificationReward(Context context, Bundle extras){
        
        Intent myIntent = new Intent(context, MainActivity_.class);
        myIntent.putExtras(extras);
        Random random = new Random();
        // Any int, negative values included. IDs only need to differ. A repeated value would
        // replace that earlier notification and update its PendingIntent extras.
        int m = random.nextInt();
        PendingIntent pendingIntent = createPendingIntent(context, m, myIntent);
        
        final NotificationCompat.Builder builder = 
                new NotificationCompat.Builder(context, getChannelID(context, true))
                        .setContentTitle(context.getResources().getString(R.string.app_name))
                        .setSmallIcon(R.drawable.notification_icon)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setContentText(context.getString(R.string.get_free_diamonds));
        
        // Play sound diamond
        playSoundDiamond(builder, context);
    
        NotificationManager mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Creating the channel after the builder is fine, because only notify needs the channel to
		// exist. The true flag here must match the one given to getChannelID above.
		createNotificationChannel(mNotificationManager, context, true);

        // No image is passed, so on API 31 and later the large icon becomes icon_org. The text
        // matches what the builder already carries.
        Notification notf = assembleNotification(context, builder, context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.get_free_diamonds), null, false).build();
		mNotificationManager.notify(m, notf);
    }

    /**
     * Invite bonus push on the diamond channel. The body names the inviter from "username", or
     * uses a guest text when there is no name.
     */
    public static void sendNotificationInviteBonus(Context context, Bundle extras){

        Intent myIntent = new Intent(context, MainActivity_.class);
        myIntent.putExtras(extras);
        Random random = new Random();
        int m = random.nextInt();
        PendingIntent pendingIntent = createPendingIntent(context, m, myIntent);

        String name = extras.getString("username");

		// TextUtils.isEmpty covers both a missing key and "". For example username "player42"
		// formats invite_push_message with that name, while "" or an absent key picks
		// invite_push_message_guest unformatted.
		String body = TextUtils.isEmpty(name) ?
				context.getResources().getString(R.string.invite_push_message_guest) :
				String.format(context.getResources().getString(R.string.invite_push_message), name);

        final NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, getChannelID(context, true))
                        .setContentTitle(context.getResources().getString(R.string.app_name))
                        .setSmallIcon(R.drawable.notification_icon)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setContentText(body);

        // Play sound diamond
        playSoundDiamond(builder, context);

        NotificationManager mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        createNotificationChannel(mNotificationManager, context, true);

        Notification notf = assembleNotification(context, builder, context.getResources().getString(R.string.app_name), body, null, false).build();
        mNotificationManager.notify(m, notf);
    }

	/**
	 * Diamond-channel push for a waiting club reward, with the bundled icon_club_reward_push
	 * drawable as its image. The same bitmap is set as the builder's large icon and passed to
	 * assembleNotification, so both layout paths show it.
	 */
	public static void sendNotificationClubReward(Context context, Bundle extras){

		Intent myIntent = new Intent(context, MainActivity_.class);
		myIntent.putExtras(extras);
		Random random = new Random();
		int m = random.nextInt();
		PendingIntent pendingIntent = createPendingIntent(context, m, myIntent);


		// Decoded from app resources, so no network lookup or callback is involved and the
		// notification is posted before this method returns.
		final Bitmap bmpImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_club_reward_push);
		final NotificationCompat.Builder builder =
				new NotificationCompat.Builder(context, getChannelID(context, true))
						.setContentTitle(context.getResources().getString(R.string.app_name))
						.setSmallIcon(R.drawable.notification_icon)
						.setAutoCancel(true)
						.setContentIntent(pendingIntent)
						.setContentText(context.getString(R.string.claim_club_reward))
						.setLargeIcon(bmpImage);

		// Play sound diamond
		playSoundDiamond(builder, context);

		NotificationManager mNotificationManager = (NotificationManager)
				context.getSystemService(Context.NOTIFICATION_SERVICE);
		createNotificationChannel(mNotificationManager, context, true);

		Notification notf = assembleNotification(context, builder, context.getString(R.string.app_name), context.getString(R.string.claim_club_reward), bmpImage, false).build();
		mNotificationManager.notify(m, notf);
	}

	/**
	 * Arena reward push on the diamond channel with the arena_icon_menu image and the
	 * arena_push_reward_waiting text, under a random ID and request code.
	 */
	public static void sendNotificationArenaReward(Context context, Bundle extras){

		Intent myIntent = new Intent(context, MainActivity_.class);
		myIntent.putExtras(extras);
		Random random = new Random();
		int m = random.nextInt();
		PendingIntent pendingIntent = createPendingIntent(context, m, myIntent);


		final Bitmap bmpImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.arena_icon_menu);
		final NotificationCompat.Builder builder =
				new NotificationCompat.Builder(context, getChannelID(context, true))
						.setContentTitle(context.getResources().getString(R.string.app_name))
						.setSmallIcon(R.drawable.notification_icon)
						.setAutoCancel(true)
						.setContentIntent(pendingIntent)
						.setContentText(context.getString(R.string.arena_push_reward_waiting))
						.setLargeIcon(bmpImage);

		// Play sound diamond
		playSoundDiamond(builder, context);

		NotificationManager mNotificationManager = (NotificationManager)
				context.getSystemService(Context.NOTIFICATION_SERVICE);
		createNotificationChannel(mNotificationManager, context, true);

		Notification notf = assembleNotification(context, builder, context.getString(R.string.app_name), context.getString(R.string.arena_push_reward_waiting), bmpImage, false).build();
		mNotificationManager.notify(m, notf);
	}

	/**
	 * Arena game-end push with the same image and channel as the arena reward push but the
	 * arena_push_game_end text. Random IDs keep the two from replacing each other.
	 */
	public static void sendNotificationArenaGameEnd(Context context, Bundle extras){

		Intent myIntent = new Intent(context, MainActivity_.class);
		myIntent.putExtras(extras);
		Random random = new Random();
		int m = random.nextInt();
		PendingIntent pendingIntent = createPendingIntent(context, m, myIntent);


		final Bitmap bmpImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.arena_icon_menu);
		final NotificationCompat.Builder builder =
				new NotificationCompat.Builder(context, getChannelID(context, true))
						.setContentTitle(context.getResources().getString(R.string.app_name))
						.setSmallIcon(R.drawable.notification_icon)
						.setAutoCancel(true)
						.setContentIntent(pendingIntent)
						.setContentText(context.getString(R.string.arena_push_game_end))
						.setLargeIcon(bmpImage);

		// Play sound diamond
		playSoundDiamond(builder, context);

		NotificationManager mNotificationManager = (NotificationManager)
				context.getSystemService(Context.NOTIFICATION_SERVICE);
		createNotificationChannel(mNotificationManager, context, true);

		Notification notf = assembleNotification(context, builder, context.getString(R.string.app_name), context.getString(R.string.arena_push_game_end), bmpImage, false).build();
		mNotificationManager.notify(m, notf);
	}

	/**
	 * Bonus-arena unlock push on the diamond channel, using arena_bonus_menu_icon as its image and
	 * arena_bonus_unlocked_push as its text.
	 */
	public static void sendNotificationBonusArenaUnlocked(Context context, Bundle extras){

		Intent myIntent = new Intent(context, MainActivity_.class);
		myIntent.putExtras(extras);
		Random random = new Random();
		int m = random.nextInt();
		PendingIntent pendingIntent = createPendingIntent(context, m, myIntent);


		final Bitmap bmpImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.arena_bonus_menu_icon);
		final NotificationCompat.Builder builder =
				new NotificationCompat.Builder(context, getChannelID(context, true))
						.setContentTitle(context.getResources().getString(R.string.app_name))
						.setSmallIcon(R.drawable.notification_icon)
						.setAutoCancel(true)
						.setContentIntent(pendingIntent)
						.setContentText(context.getString(R.string.arena_bonus_unlocked_push))
						.setLargeIcon(bmpImage);

		// Play sound diamond
		playSoundDiamond(builder, context);

		NotificationManager mNotificationManager = (NotificationManager)
				context.getSystemService(Context.NOTIFICATION_SERVICE);
		createNotificationChannel(mNotificationManager, context, true);

		Notification notf = assembleNotification(context, builder, context.getString(R.string.app_name), context.getString(R.string.arena_bonus_unlocked_push), bmpImage, false).build();
		mNotificationManager.notify(m, notf);
	}

    /**
     * Wheel push on the diamond channel, using icon_wheel_of_diamonds with the spin_bronze_wheel
     * text. Each call posts a new notification under a random ID.
     */
    public static void sendNotificationWheel(Context context, Bundle extras){

        Intent myIntent = new Intent(context, MainActivity_.class);
        myIntent.putExtras(extras);
        Random random = new Random();
        int m = random.nextInt();
        PendingIntent pendingIntent = createPendingIntent(context, m, myIntent);


        final Bitmap bmpImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_wheel_of_diamonds);
        final NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, getChannelID(context, true))
                        .setContentTitle(context.getString(R.string.app_name))
                        .setSmallIcon(R.drawable.notification_icon)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setContentText(context.getString(R.string.spin_bronze_wheel))
						.setLargeIcon(bmpImage);

        // Play sound diamond
        playSoundDiamond(builder, context);

        NotificationManager mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
		createNotificationChannel(mNotificationManager, context, true);

        Notification notf = assembleNotification(context, builder, context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.spin_bronze_wheel), bmpImage,false).build();
        mNotificationManager.notify(m, notf);
    }

    /**
     * Shows the free-text "message" extra under the fixed ID 1 on the regular channel. It replaces
     * any chat, turn or postNotification push shown under that ID. A missing message gives null
     * content, which assembleNotification leaves unset.
     */
    public static void sendNotificationMessage(Context context, Bundle extras){
        // 1. Get an instance of NotificationManager//
        NotificationManager mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
		createNotificationChannel(mNotificationManager, context);

        Intent myIntent = new Intent(context, MainActivity_.class);
        myIntent.putExtras(extras);
        // Request code 1 matches the notification ID, so the shared PendingIntent takes this
        // push's extras, as in the other ID-1 senders.
        PendingIntent pendingIntent = createPendingIntent(context, 1, myIntent);

        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.setBigContentTitle(context.getResources().getString(R.string.app_name));
		bigStyle.bigText(extras.getString("message"));

        final NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, getChannelID(context))
                        .setContentTitle(context.getResources().getString(R.string.app_name))
                        .setSmallIcon(R.drawable.notification_icon)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setContentText(extras.getString("message"));

        // Play sound
        playSound(builder, context);

		// No image is given: API 31 and later shows icon_org, and the older layout shows only
		// title and message.
		Notification notf = assembleNotification(context, builder, context.getResources().getString(R.string.app_name), extras.getString("message"), null,false).build();
		mNotificationManager.notify(1, notf);
    }

    /**
     * Schedules one "your move" notification a day after this call. shutdownNow on the old
     * executor drops any reminder still waiting there, so only the newest call's reminder can
     * fire. The reminder calls sendNotificationYourMove with isReminder false, which stops it from
     * scheduling another. Any exception is swallowed, and then no reminder is pending.
     */
    public static void remindMyTurnTomorrow(final Context context, final Bundle extras) {
    	try {
			// Must come before the reassignment. Otherwise the old executor would keep its queued
			// reminder, and both the old and new reminders would post.
			scheduler.shutdownNow();
			scheduler = Executors.newScheduledThreadPool(1);

			Runnable runnable = new Runnable() {
				public void run() {
					sendNotificationYourMove(context, extras, false);
				}
			};
			// One TimeUnit.DAYS unit is 86,400,000 ms, counted from this call rather than from any
			// game event.
			scheduler.schedule(runnable, 1, TimeUnit.DAYS);

		} catch (Exception e) {
		}
	}

    /**
     * Generic turn notification under the fixed ID 1 with no avatar image. When isReminder is true
     * it also arms remindMyTurnTomorrow, replacing any reminder armed earlier. The delayed call
     * passes false, so each armed reminder yields at most one follow-up.
     */
    public static void sendNotificationYourMove(Context context, Bundle extras, boolean isReminder) {
        NotificationManager mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        createNotificationChannel(mNotificationManager, context);

        Intent myIntent = new Intent(context, MainActivity_.class);
        myIntent.putExtras(extras);
        PendingIntent pendingIntent = createPendingIntent(context, 1, myIntent);


        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, getChannelID(context))
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(context.getResources().getString(R.string.your_move))
                .setSmallIcon(R.drawable.notification_icon)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        // Play sound
        playSound(builder, context);

        Notification notf = assembleNotification(context, builder, context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.your_move), null, false).build();
        mNotificationManager.notify(1, notf);
        
        // Runs after notify, so the current notification is shown even when scheduling fails.
        if(isReminder) remindMyTurnTomorrow(context, extras);
    }

    /**
     * Turn notification for a game with a named player, under the fixed ID and request code 2,
     * which sendNotificationNewUser also uses, so the two replace each other. The text is
     * waiting_for_your_move formatted with "username". The player's avatar is loaded through
     * getRedirectedURL and fetchBitmapFromURL, and posting happens inside those callbacks.
     */
    public static void sendNotificationYourMoveFriend(final Context context, final Bundle extras, boolean isReminder) {
        final NotificationManager mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        createNotificationChannel(mNotificationManager, context);
        String name = extras.getString("username");

        Intent myIntent = new Intent(context, MainActivity_.class);
        myIntent.putExtras(extras);
        // Request code 2 with FLAG_UPDATE_CURRENT shares one PendingIntent with
        // sendNotificationNewUser, and the latest extras win.
        PendingIntent pendingIntent = createPendingIntent(context, 2, myIntent);

        final NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, getChannelID(context))
                        .setContentTitle(context.getResources().getString(R.string.app_name))
                        .setSmallIcon(R.drawable.notification_icon)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

        // Play sound
        playSound(builder, context);


        String avatar = extras.getString("avatar");

        // If the lookup fails, the fallback posts without an image and with isAvatar false, unlike
        // the chat sender, which keeps isAvatar true on its error path.
        getRedirectedURL(avatar, new RedirectListener() {

            @Override
            public void onRedirect(String targetUrl) {

                fetchBitmapFromURL(targetUrl, new FetchBitmapListener() {

                    @Override
                    public void onDone(Bitmap bitmap) {

                        boolean isGallery = AzureBasicUser.isGallery(extras.getString("customAvatar"), extras.getString("avatar"));

                        builder.setLargeIcon(bitmap);

                        Notification notif = assembleNotification(context, builder, context.getResources().getString(R.string.app_name), String.format(context.getResources().getString(R.string.waiting_for_your_move), name), bitmap, true, isGallery).build();
                        mNotificationManager.notify(2, notif);
                    }

                });

            }

            @Override
            public void onError() {

                // Uses the same text as the success path. No isGallery check is needed because no
                // avatar is shown.
                Notification notf = assembleNotification(context, builder, context.getResources().getString(R.string.app_name), String.format(context.getResources().getString(R.string.waiting_for_your_move), name), null, false).build();
                mNotificationManager.notify(2, notf);

            }
        });

        // Called after getRedirectedURL returns. The lookup, download and notify run on this
        // thread, so the notification has already been handled by then.
        if(isReminder) remindMyTurnTomorrow(context, extras);
    }

    /**
     * Shows the "message" extra with the new user's rounded avatar under ID 2. Posting happens
     * only inside onDone. When the URL lookup fails, the empty onError runs and no notification
     * appears. A failed download still posts, with a null image.
     */
    public static void sendNotificationNewUser(final Context context, final Bundle extras){
        final NotificationManager mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        createNotificationChannel(mNotificationManager, context);

        Intent myIntent = new Intent(context, MainActivity_.class);
        myIntent.putExtras(extras);
        PendingIntent pendingIntent = createPendingIntent(context, 2, myIntent);

        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.setBigContentTitle(context.getResources().getString(R.string.app_name));
		bigStyle.bigText(extras.getString("message"));

        final NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, getChannelID(context))
                        .setContentTitle(context.getResources().getString(R.string.app_name))
                        .setSmallIcon(R.drawable.notification_icon)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

        // Play sound
        playSound(builder, context);

        String avatar = extras.getString("avatar");

        //Write notification message
        builder.setContentText(extras.getString("message"));

        // A null "avatar" throws inside getRedirectedURL and ends in the empty onError, so this
        // push needs an avatar URL to appear at all.
        getRedirectedURL(avatar, new RedirectListener() {

            @Override
            public void onRedirect(String targetUrl) {

                fetchBitmapFromURL(targetUrl, new FetchBitmapListener() {

                    @Override
                    public void onDone(Bitmap bitmap) {
                        boolean isGallery = AzureBasicUser.isGallery(extras.getString("customAvatar"), extras.getString("avatar"));
                        builder.setLargeIcon(bitmap);

                        // 2. Build the notification with all of the parameters using helper class//
                        Notification notif = assembleNotification( context, builder, context.getResources().getString(R.string.app_name), extras.getString("message"), bitmap, true, isGallery).build();

                        // As in the chat sender, cancelAll removes every notification of this app
                        // before ID 2 is posted.
                        mNotificationManager.cancelAll();
                        mNotificationManager.notify(2, notif);
                    }

                });

            }

            @Override
            public void onError() {

            }
        });
    }
    
    /**
     * Level-up push on the regular channel with the level_up image. The "level" extra is passed to
     * String.format unchanged as the argument of new_level.
     */
    public static void sendNotificationNewLevel(Context context, Bundle extras) {
        String level = extras.getString("level");
        // 1. Get an instance of NotificationManager//
        NotificationManager mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        createNotificationChannel(mNotificationManager, context);


        Intent myIntent = new Intent(context, MainActivity_.class);
        myIntent.putExtras(extras);
        Random random = new Random();
        int m = random.nextInt();
        PendingIntent pendingIntent = createPendingIntent(context, m, myIntent);

		NotificationCompat.BigTextStyle bigStyle = new androidx.core.app.NotificationCompat.BigTextStyle();
        bigStyle.setBigContentTitle(context.getResources().getString(R.string.great));
		bigStyle.bigText(String.format(context.getResources().getString(R.string.new_level), level));

        final NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, getChannelID(context))
                        .setSmallIcon(R.drawable.notification_icon)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

        // Play sound
        playSound(builder, context);

        // Title, text and icon are set on the builder and also passed to assembleNotification, so
        // both layout paths carry them.
        Bitmap bmpImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.level_up);
        builder.setContentTitle(context.getResources().getString(R.string.great));
		builder.setContentText(String.format(context.getResources().getString(R.string.new_level), level));
        builder.setLargeIcon(bmpImage);

        Notification notf = assembleNotification(context, builder, context.getResources().getString(R.string.great), String.format(context.getResources().getString(R.string.new_level), level), bmpImage, false).build();
        mNotificationManager.notify(m, notf);
    }
    
    /**
     * Best-score-this-week push with the best_score_this_week image and the "highscore" extra
     * formatted into its text. The launch intent gets no putExtras here, so tapping opens
     * MainActivity_ without this push's data.
     */
    public static void sendNotificationWeeklyHighscore(Context context, Bundle extras) {
        String highscore = extras.getString("highscore");
        // 1. Get an instance of NotificationManager//
        NotificationManager mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        createNotificationChannel(mNotificationManager, context);


        // Random request code, so this PendingIntent never shares extras with the fixed-ID
        // senders.
        Intent myIntent = new Intent(context, MainActivity_.class);
        Random random = new Random();
        int m = random.nextInt();
        PendingIntent pendingIntent = createPendingIntent(context, m, myIntent);

		NotificationCompat.BigTextStyle bigStyle = new androidx.core.app.NotificationCompat.BigTextStyle();
        bigStyle.setBigContentTitle(context.getResources().getString(R.string.great));
		bigStyle.bigText(String.format(context.getResources().getString(R.string.your_score_is_best_this_week), highscore));

        final NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, getChannelID(context))
                        .setSmallIcon(R.drawable.notification_icon)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

        // Play sound
        playSound(builder, context);

        Bitmap bmpImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.best_score_this_week);
        builder.setContentTitle(context.getResources().getString(R.string.great));
		builder.setContentText(String.format(context.getResources().getString(R.string.your_score_is_best_this_week), highscore));
        builder.setLargeIcon(bmpImage);

        Notification notf = assembleNotification(context, builder, context.getResources().getString(R.string.great), String.format(context.getResources().getString(R.string.your_score_is_best_this_week), highscore), bmpImage, false).build();
        mNotificationManager.notify(m, notf);
    }

    /**
     * Mission-complete push. When extraTask is set it uses the extra_tasks text and
     * DailyChallengeManager.getExtraTaskIcon. Otherwise a "type" of "daily" picks the daily icon
     * for the numeric "categoryId", and any other type, null included, picks the weekly icon. The
     * image comes from a drawable ID, not from the network.
     */
    public static void sendNotificationChallenge(Context context, Bundle extras, boolean extraTask) {
        String categoryId = extras.getString("categoryId");
        String type = extras.getString("type");
        // 1. Get an instance of NotificationManager//
        NotificationManager mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        createNotificationChannel(mNotificationManager, context);


        Intent myIntent = new Intent(context, MainActivity_.class);
        myIntent.putExtras(extras);
        Random random = new Random();
        int m = random.nextInt();
        PendingIntent pendingIntent = createPendingIntent(context, m, myIntent);

		NotificationCompat.BigTextStyle bigStyle = new androidx.core.app.NotificationCompat.BigTextStyle();
		bigStyle.bigText(context.getResources().getString(extraTask ? R.string.extra_tasks_push_text : R.string.mission_complete));
        bigStyle.setBigContentTitle(context.getResources().getString(R.string.app_name));

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, getChannelID(context))
                .setSmallIcon(R.drawable.notification_icon)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        // Play sound
        playSound(builder, context);

        // Only a starting value; both the try and the catch assign a resource ID before it is
        // decoded.
        int icon = 0;

        // Integer.parseInt throws NumberFormatException for a null or non-numeric categoryId. That
        // error, and any exception from the icon lookups, falls back to getDailyTaskIcon(0). For
        // example type "weekly" with categoryId "3" calls getWeeklyTaskIcon(3), while categoryId
        // "x" ends with the category-0 daily icon.
        try {
			icon = extraTask ? DailyChallengeManager.getExtraTaskIcon() :
					TextUtils.equals(type, "daily") ? DailyChallengeManager.getDailyTaskIcon(Integer.parseInt(categoryId))
							: DailyChallengeManager.getWeeklyTaskIcon(Integer.parseInt(categoryId));
        } catch (Exception e) {
            icon = DailyChallengeManager.getDailyTaskIcon(0);
        }

        Bitmap bmpImage = BitmapFactory.decodeResource(context.getResources(), icon);
		// The builder title is the completion text, but assembleNotification receives the app name
		// as its title. On API 31 and later that call overwrites the builder title with the app
		// name.
		builder.setContentTitle(context.getResources().getString(extraTask ? R.string.extra_tasks_push_text : R.string.mission_complete));
        builder.setLargeIcon(bmpImage);


        Notification notf = assembleNotification(context, builder, context.getResources().getString(R.string.app_name), context.getResources().getString(extraTask ? R.string.extra_tasks_push_text : R.string.mission_complete), bmpImage, false).build();
        mNotificationManager.notify(m, notf);
    }
    
    /**
     * Posts one achievement under a random ID in the achievements group. It first counts the app's
     * active notifications whose group key contains "achievements". When exactly one exists, the
     * summary is posted before this second grouped notification. The summary then matches too, so
     * later calls count three or more and post no further summary while those notifications stay.
     */
    public static void sendNotificationAchievement(Context context, Bundle extras) {
        String achievement = extras.getString("achievement");

        // 1. Get an instance of NotificationManager//
        NotificationManager mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        createNotificationChannel(mNotificationManager, context);

        // Returns this app's currently shown notifications, so dismissed ones no longer count
        // toward the summary threshold.
        StatusBarNotification[] notifications = mNotificationManager.getActiveNotifications();

        int notifsCount = 0;

        for (StatusBarNotification n : notifications) {
            // The key from getGroupKey embeds the group name among other parts, hence contains
            // rather than equals.
            if (n.getPackageName().equals("com.garrolia.kniffel.live") && n.getGroupKey().contains(GROUP_KEY_ACHIEVEMENTS)) {
                notifsCount++;
            }
        }
        // A count of zero posts no summary, so a single achievement stays unbundled until a second
        // one arrives.
        if (notifsCount == 1) {
            sendNotificationGroupAchievements(context);
        }
        Intent myIntent = new Intent(context, MainActivity_.class);

        myIntent.putExtras(extras);
        Random random = new Random();
        int m = random.nextInt();
        PendingIntent pendingIntent = createPendingIntent(context, m, myIntent);

        final NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, getChannelID(context))
                        .setSmallIcon(R.drawable.notification_icon)
                        .setAutoCancel(true)
                        .setGroup(GROUP_KEY_ACHIEVEMENTS)
                        .setContentIntent(pendingIntent);

        // Play sound
        playSound(builder, context);

        // Stays null for a missing or empty "achievement" extra. The plain builder is then posted
        // with only small icon, channel, group, sound and intent, and no title or text.
        AchievementNotificationData data = null;

        if (achievement != null && achievement.length() > 0){
            // GP_CONNECT_1 posts nothing itself, although the summary step above may already have
            // posted during this call.
            if (achievement.equals("GP_CONNECT_1")) return;
            data = setAchievement(context, builder, pendingIntent, achievement);
        }

        // An id that setAchievement does not recognise still returns data with only title set. The
        // notification then shows the new_achievement label and no badge, and API 31 and later
        // substitutes icon_org.
        mNotificationManager.notify(m, data != null  ? assembleNotification(context, builder, data.title, data.content, data.bitmap, false).build() : builder.build());
    }

    /**
     * Posts the bundle header for achievements: a notification in the same group with
     * setGroupSummary, under a fresh random ID. It has no content intent or auto-cancel.
     */
    public static void sendNotificationGroupAchievements(final Context context) {
        NotificationManager mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        createNotificationChannel(mNotificationManager, context);
        Random random = new Random();
        int l = random.nextInt();
        final NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, getChannelID(context))
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(context.getString(R.string.achievements))
                        .setSmallIcon(R.drawable.notification_icon)
                        .setGroup(GROUP_KEY_ACHIEVEMENTS)
                        .setGroupSummary(true);
        Notification notf = builder.build();
        mNotificationManager.notify(l, notf);
    }

    /**
     * Posts the diamonds-earned notification with icon_earn_diamonds_circle and the "diamonds"
     * amount formatted into its text. It then always broadcasts "my_notification" with the same
     * extras to receivers in this package, whether or not the app is visible.
     */
    public static void sendNotificationEarnDiamonds(Context context, Bundle extras){
        String amount = extras.getString("diamonds");

        // 1. Get an instance of NotificationManager//
        NotificationManager mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        createNotificationChannel(mNotificationManager, context);

        Intent myIntent = new Intent(context, MainActivity_.class);

        myIntent.putExtras(extras);
        Random random = new Random();
        int m = random.nextInt();
        PendingIntent pendingIntent = createPendingIntent(context, m, myIntent);

		NotificationCompat.BigTextStyle bigStyle = new androidx.core.app.NotificationCompat.BigTextStyle();
		bigStyle.bigText(String.format(context.getResources().getString(R.string.you_just_earned_x_diamonds), amount));
        bigStyle.setBigContentTitle(context.getResources().getString(R.string.app_name));

        final NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, getChannelID(context))
                        .setSmallIcon(R.drawable.notification_icon)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

        // Play sound
        playSound(builder, context);

        Bitmap bmpImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_earn_diamonds_circle);
		builder.setContentTitle(String.format(context.getResources().getString(R.string.you_just_earned_x_diamonds), amount));
        builder.setLargeIcon(bmpImage);

        Notification notf = assembleNotification(context, builder, context.getResources().getString(R.string.app_name), String.format(context.getResources().getString(R.string.you_just_earned_x_diamonds), amount), bmpImage, false).build();
        mNotificationManager.notify(m, notf);

        //Update GUI live
        Intent intent = new Intent("my_notification");
        // setPackage limits delivery to this app's own receivers. Without it the implicit
        // "my_notification" action could reach any app's receiver registered for that name.
        intent.setPackage(context.getPackageName());
        intent.putExtras(extras);
        context.sendBroadcast(intent);
    }

    /**
     * Medal push for a dice-duel result. The "my_notification" broadcast goes out first, and only
     * when isActivityRunning reports the app visible. The notification is posted only when "table"
     * is non-empty. Tables "1" to "5" pick the green, yellow, orange, red and amaranth medals. Any
     * other non-empty value still posts, with no medal image.
     */
    public static void sendNotificationDiceDuel(Context context, Bundle extras){
        String diamonds = extras.getString("diamonds");
        String table = extras.getString("table");
        String wins = extras.getString("wins");

        // Update GUI live
        if (isActivityRunning(context)) {
            Intent intent = new Intent("my_notification");
            intent.setPackage(context.getPackageName());
            intent.putExtras(extras);
            context.sendBroadcast(intent);
        }

        // 1. Get an instance of NotificationManager//
        NotificationManager mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Diamond channel, matching the true flag passed to getChannelID for the builder below.
        createNotificationChannel(mNotificationManager, context, true);

        Intent myIntent = new Intent(context, MainActivity_.class);
        myIntent.putExtras(extras);
        Random random = new Random();
        int m = random.nextInt();
        PendingIntent pendingIntent = createPendingIntent(context, m, myIntent);

        // Special case for DiceDuel wins
        final NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, getChannelID(context, true))
                        .setSmallIcon(R.drawable.notification_icon)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

        //Check sound settings and play extra sound
        playSoundDiamond(builder, context);

        // Stays null unless one of the table values below matches.
        Bitmap bmpImage = null;

        //Check what medal colour was achieved
        if(!TextUtils.isEmpty(table)){
            // Example: table "4" loads medal_red, while "7" matches none and leaves bmpImage null,
            // which on API 31 and later becomes icon_org.
            if(TextUtils.equals("1", table)) bmpImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.medal_green);
            else if(TextUtils.equals("2", table)) bmpImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.medal_yellow);
            else if(TextUtils.equals("3", table)) bmpImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.medal_orange);
            else if(TextUtils.equals("4", table)) bmpImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.medal_red);
            else if(TextUtils.equals("5", table)) bmpImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.medal_amaranth);

            builder.setContentTitle(context.getResources().getString(R.string.new_medal));
            builder.setContentText(String.format(context.getResources().getString(R.string.new_medal_extra_diamonds), diamonds));
            builder.setLargeIcon(bmpImage);

            // The text formats new_medal_extra_diamonds with the "diamonds" extra unchanged. The
            // random ID lets several medals stay shown together.
            Notification notf = assembleNotification(context, builder, context.getResources().getString(R.string.new_medal), String.format(context.getResources().getString(R.string.new_medal_extra_diamonds), diamonds), bmpImage, false).build();
            mNotificationManager.notify(m, notf);
        }
    }

    /**
     * Posts the "message" extra under the fixed ID 1 with request code 1, the same way
     * sendNotificationMessage does. A later ID-1 push from any sender replaces it.
     */
    public static void postNotification(Context context, Bundle extras){

        // 1. Get an instance of NotificationManager//
        NotificationManager mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        createNotificationChannel(mNotificationManager, context);


        Intent myIntent = new Intent(context, MainActivity_.class);
        myIntent.putExtras(extras);
        PendingIntent pendingIntent = createPendingIntent(context, 1, myIntent);

        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.setBigContentTitle(context.getResources().getString(R.string.app_name));
		bigStyle.bigText(extras.getString("message"));

        final NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, getChannelID(context))
                        .setContentTitle(context.getResources().getString(R.string.app_name))
                        .setSmallIcon(R.drawable.notification_icon)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setContentText(extras.getString("message"));

        // Play sound
        playSound(builder, context);


        Notification notf = assembleNotification(context, builder, context.getResources().getString(R.string.app_name), extras.getString("message"), null, false).build();
        mNotificationManager.notify(1, notf);
    }


    /**
     * Maps an achievement id to its badge drawable and localized name. The name goes into the
     * builder title and into data.content. data.title and the builder text are always the
     * new_achievement label. Tiered ids append a Roman numeral: for example "FULL_HOUSE_2" yields
     * the poker_face drawable and the poker_face string plus " II". Ids not in the chain leave
     * bitmap and content null.
     */
    private static AchievementNotificationData setAchievement(Context context, NotificationCompat.Builder builder, PendingIntent pendingIntent, String achievement){
    	
        AchievementNotificationData data = new AchievementNotificationData();
        Bitmap bmpImage = null;

        if(achievement.equals("WIN_IN_ROW_1")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.pro_dicer);
            builder.setContentTitle(context.getResources().getString(R.string.pro_dicer)+" I");
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.pro_dicer)+" I";
            
        }else if(achievement.equals("WIN_IN_ROW_2")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.pro_dicer);
            builder.setContentTitle(context.getResources().getString(R.string.pro_dicer)+" II");
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.pro_dicer)+" II";
            
        }else if(achievement.equals("WIN_IN_ROW_3")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.pro_dicer);
            builder.setContentTitle(context.getResources().getString(R.string.pro_dicer)+" III");
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.pro_dicer)+" III";
            
        }else if(achievement.equals("COMBO_YAHTZY_1")){
             bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.combo);
             builder.setContentTitle(context.getResources().getString(R.string.combo));
             data.bitmap = bmpImage;
             data.content = context.getResources().getString(R.string.combo);
           
        }else if(achievement.equals("FULL_HOUSE_1")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.poker_face);
            builder.setContentTitle(context.getResources().getString(R.string.poker_face)+" I");
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.poker_face)+" I";
            
        }else if(achievement.equals("FULL_HOUSE_2")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.poker_face);
            builder.setContentTitle(context.getResources().getString(R.string.poker_face)+" II");
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.poker_face)+" II";
            
        }else if(achievement.equals("FULL_HOUSE_3")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.poker_face);
            builder.setContentTitle(context.getResources().getString(R.string.poker_face)+" III");
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.poker_face)+" III";
            
        }else if(achievement.equals("SMALL_STREET_1")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.not_bad);
            builder.setContentTitle(context.getResources().getString(R.string.not_bad)+" I");
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.not_bad)+" I";
            
        }else if(achievement.equals("SMALL_STREET_2")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.not_bad);
            builder.setContentTitle(context.getResources().getString(R.string.not_bad)+" II");
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.not_bad)+" II";
            
        }else if(achievement.equals("SMALL_STREET_3")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.not_bad);
            builder.setContentTitle(context.getResources().getString(R.string.not_bad)+" III");
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.not_bad)+" III";
            
        }else if(achievement.equals("LARGE_STREET_1")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.pure_luck);
            builder.setContentTitle(context.getResources().getString(R.string.pure_luck)+" I");
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.pure_luck)+" I";
            
        }else if(achievement.equals("LARGE_STREET_2")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.pure_luck);
            builder.setContentTitle(context.getResources().getString(R.string.pure_luck)+" II");
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.pure_luck)+" II";
            
        }else if(achievement.equals("LARGE_STREET_3")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.pure_luck);
            builder.setContentTitle(context.getResources().getString(R.string.pure_luck)+" III");
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.pure_luck)+" III";
            
        }else if(achievement.equals("WIN_GAME_1")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.first_steps);
            builder.setContentTitle(context.getResources().getString(R.string.first_steps));
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.first_steps);
            
        }else if(achievement.equals("WIN_GAME_2")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.top_of_the_class);
            builder.setContentTitle(context.getResources().getString(R.string.top_of_the_class)+" I");
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.top_of_the_class)+" I";
            
        }else if(achievement.equals("WIN_GAME_3")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.top_of_the_class);
            builder.setContentTitle(context.getResources().getString(R.string.top_of_the_class)+" II");
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.top_of_the_class)+" II";
            
        }else if(achievement.equals("WIN_GAME_4")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.top_of_the_class);
            builder.setContentTitle(context.getResources().getString(R.string.top_of_the_class)+" III");
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.top_of_the_class)+" III";
            
        }else if(achievement.equals("FINISH_GAME_1")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.frequent_player);
            builder.setContentTitle(context.getResources().getString(R.string.frequent_player)+" I");
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.frequent_player)+" I";
            
        }else if(achievement.equals("FINISH_GAME_2")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.frequent_player);
            builder.setContentTitle(context.getResources().getString(R.string.frequent_player)+" II");
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.frequent_player)+" II";
            
        }else if(achievement.equals("FINISH_GAME_3")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.frequent_player);
            builder.setContentTitle(context.getResources().getString(R.string.frequent_player)+" III");
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.frequent_player)+" III";
            
        }else if(achievement.equals("NO_ZERO_1")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.perfectionist);
            builder.setContentTitle(context.getResources().getString(R.string.perfectionist));
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.perfectionist);
            
        }else if(achievement.equals("POINTS_1")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.is_that_even_possible);
            builder.setContentTitle(context.getResources().getString(R.string.is_that_even_possible)+" I");
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.is_that_even_possible)+" I";
            
        }else if(achievement.equals("POINTS_2")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.is_that_even_possible);
            builder.setContentTitle(context.getResources().getString(R.string.is_that_even_possible)+" II");
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.is_that_even_possible)+" II";
            
        }else if(achievement.equals("POINTS_3")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.is_that_even_possible);
            builder.setContentTitle(context.getResources().getString(R.string.is_that_even_possible)+" III");
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.is_that_even_possible)+" III";
            
        }else if(achievement.equals("FRIEND_GAME_1")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.dice_with_me);
            builder.setContentTitle(context.getResources().getString(R.string.dice_with_me)+" I");
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.dice_with_me)+" I";
            
        }else if(achievement.equals("FRIEND_GAME_2")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.dice_with_me);
            builder.setContentTitle(context.getResources().getString(R.string.dice_with_me)+" II");
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.dice_with_me)+" II";
            
        }else if(achievement.equals("FRIEND_GAME_3")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.dice_with_me);
            builder.setContentTitle(context.getResources().getString(R.string.dice_with_me)+" III");
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.dice_with_me)+" III";
            
        }else if(achievement.equals("RANDOM_GAME_1")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.do_i_know_you);
            builder.setContentTitle(context.getResources().getString(R.string.do_i_know_you)+" I");
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.do_i_know_you)+" I";
            
        }else if(achievement.equals("RANDOM_GAME_2")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.do_i_know_you);
            builder.setContentTitle(context.getResources().getString(R.string.do_i_know_you)+" II");
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.do_i_know_you)+" II";
            
        }else if(achievement.equals("RANDOM_GAME_3")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.do_i_know_you);
            builder.setContentTitle(context.getResources().getString(R.string.do_i_know_you)+" III");
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.do_i_know_you)+" III";
            
        }else if(achievement.equals("QUICK_GAME_1")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.quick_draw);
            builder.setContentTitle(context.getResources().getString(R.string.quick_draw)+" I");
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.quick_draw)+" I";
            
        }else if(achievement.equals("QUICK_GAME_2")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.quick_draw);
            builder.setContentTitle(context.getResources().getString(R.string.quick_draw)+" II");
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.quick_draw)+" II";
            
        }else if(achievement.equals("QUICK_GAME_3")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.quick_draw);
            builder.setContentTitle(context.getResources().getString(R.string.quick_draw)+" III");
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.quick_draw)+" III";
            
        }else if(achievement.equals("UPPER_BONUS_1")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.push_ups);
            builder.setContentTitle(context.getResources().getString(R.string.push_ups)+" I");
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.push_ups)+" I";
            
        }else if(achievement.equals("UPPER_BONUS_2")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.push_ups);
            builder.setContentTitle(context.getResources().getString(R.string.push_ups)+" II");
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.push_ups)+" II";
            
        }else if(achievement.equals("UPPER_BONUS_3")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.push_ups);
            builder.setContentTitle(context.getResources().getString(R.string.push_ups)+" III");
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.push_ups)+" III";
            
        }else if(achievement.equals("ALL_ONES_1")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.one_of_a_kind);
            builder.setContentTitle(context.getResources().getString(R.string.one_of_kind));
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.one_of_kind);
            
        }else if(achievement.equals("ALL_TWOS_1")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.diner_for_two);
            builder.setContentTitle(context.getResources().getString(R.string.dinner_for_two));
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.dinner_for_two);
            
        }else if(achievement.equals("ALL_THREES_1")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.three_little_die);
            builder.setContentTitle(context.getResources().getString(R.string.three_little_dice));
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.three_little_dice);
            
        }else if(achievement.equals("ALL_FOURS_1")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.four_by_four);
            builder.setContentTitle(context.getResources().getString(R.string.four_by_four));
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.four_by_four);
            
        }else if(achievement.equals("ALL_FIVES_1")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.high_five);
            builder.setContentTitle(context.getResources().getString(R.string.high_five));
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.high_five);
            
        }else if(achievement.equals("ALL_SIXES_1")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.six_pack);
            builder.setContentTitle(context.getResources().getString(R.string.six_pack));
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.six_pack);
            
        }else if(achievement.equals("WIN_ONE_ZERO_1")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.from_zero_to_hero);
            builder.setContentTitle(context.getResources().getString(R.string.from_zero_to_hero)+" I");
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.from_zero_to_hero)+" I";
            
        }else if(achievement.equals("WIN_TWO_ZERO_1")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.from_zero_to_hero);
            builder.setContentTitle(context.getResources().getString(R.string.from_zero_to_hero)+" II");
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.from_zero_to_hero)+" II";
            
        }else if(achievement.equals("WIN_THREE_ZERO_1")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.from_zero_to_hero);
            builder.setContentTitle(context.getResources().getString(R.string.from_zero_to_hero)+" III");
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.from_zero_to_hero)+" III";
            
        }else if(achievement.equals("LEVEL_1")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.experienced);
            builder.setContentTitle(context.getResources().getString(R.string.experienced)+" I");
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.experienced)+" I";
            
        }else if(achievement.equals("LEVEL_2")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.experienced);
            builder.setContentTitle(context.getResources().getString(R.string.experienced)+" II");
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.experienced)+" II";
            
        }else if(achievement.equals("LEVEL_3")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.experienced);
            builder.setContentTitle(context.getResources().getString(R.string.experienced)+" III");
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.experienced)+" III";
            
        }else if(achievement.equals("YAHTZY_FIRST_THROW_1")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.perfect_throw);
            builder.setContentTitle(context.getResources().getString(R.string.perfect_throw));
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.perfect_throw);
            
        }else if(achievement.equals("YAHTZY_1")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.yahtzy);
            builder.setContentTitle(context.getResources().getString(R.string.yahtzy)+" I");
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.yahtzy)+" I";
            
        }else if(achievement.equals("YAHTZY_2")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.yahtzy);
            builder.setContentTitle(context.getResources().getString(R.string.yahtzy)+" II");
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.yahtzy)+" II";
            
        }else if(achievement.equals("YAHTZY_3")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.yahtzy);
            builder.setContentTitle(context.getResources().getString(R.string.yahtzy)+" III");
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.yahtzy)+" III";
            
        }else if(achievement.equals("FB_CONNECT_1")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.full_membership);
            builder.setContentTitle(context.getResources().getString(R.string.full_membership));
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.full_membership);
            
        }else if(achievement.equals("PASSWORD_SET_1")){
            bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.better_safe_then_sorry);
            builder.setContentTitle(context.getResources().getString(R.string.better_safe_than_sorry));
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.better_safe_than_sorry);
            
        } else if(achievement.equals("LOST_WITH_MANY_POINTS_1")){
    		bmpImage  = BitmapFactory.decodeResource(context.getResources(), R.drawable.are_you_kidding_me);
            builder.setContentTitle(context.getResources().getString(R.string.are_you_kidding_me));
            data.bitmap = bmpImage;
            data.content = context.getResources().getString(R.string.are_you_kidding_me);
            
        }
        // Runs for every id, known or not, so the builder text and data.title are always the
        // new_achievement label.
        builder.setContentText(context.getResources().getString(R.string.new_achievement));
        // For an unrecognised id bmpImage is still null here, so the large icon is cleared.
        builder.setLargeIcon(bmpImage);
        data.title = context.getResources().getString(R.string.new_achievement);
        return data;
    }

    /**
     * Avatar-accepted push on the regular channel under a random ID. The builder has no title or
     * text before assembleNotification, so below API 31 only the custom view carries the text.
     */
    public static void sendNotificationAvatarAccepted(Context context, Bundle extras){
        // 1. Get an instance of NotificationManager//
        NotificationManager mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        createNotificationChannel(mNotificationManager, context);


        Intent myIntent = new Intent(context, MainActivity_.class);
        myIntent.putExtras(extras);
        Random random = new Random();
        int m = random.nextInt();
        PendingIntent pendingIntent = createPendingIntent(context, m, myIntent);

        NotificationCompat.BigTextStyle bigStyle = new androidx.core.app.NotificationCompat.BigTextStyle();
        bigStyle.setBigContentTitle(context.getResources().getString(R.string.app_name));
		bigStyle.bigText(context.getResources().getString(R.string.upload_avatar_push_accepted));

        final NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, getChannelID(context))
                        .setSmallIcon(R.drawable.notification_icon)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

        // Play sound
        playSound(builder, context);

        // String.format with no arguments returns plain text unchanged. A '%' in the translated
        // text would be read as a format specifier.
        Notification notf = assembleNotification(context, builder, context.getResources().getString(R.string.app_name), String.format(context.getResources().getString(R.string.upload_avatar_push_accepted)), null, false).build();
        mNotificationManager.notify(m, notf);
    }
    
    /**
     * Avatar-rejected push, built the same way as the accepted one but with the
     * upload_avatar_rejected text and no image.
     */
    public static void sendNotificationAvatarRejected(Context context, Bundle extras){
        // 1. Get an instance of NotificationManager//
        NotificationManager mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        createNotificationChannel(mNotificationManager, context);


        Intent myIntent = new Intent(context, MainActivity_.class);
        myIntent.putExtras(extras);
        Random random = new Random();
        int m = random.nextInt();
        PendingIntent pendingIntent = createPendingIntent(context, m, myIntent);

        NotificationCompat.BigTextStyle bigStyle = new androidx.core.app.NotificationCompat.BigTextStyle();
        bigStyle.setBigContentTitle(context.getResources().getString(R.string.app_name));
        bigStyle.bigText(context.getResources().getString(R.string.upload_avatar_rejected));

        final NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, getChannelID(context))
                        .setSmallIcon(R.drawable.notification_icon)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

        // Play sound
        playSound(builder, context);

        Notification notf = assembleNotification(context, builder, context.getResources().getString(R.string.app_name), String.format(context.getResources().getString(R.string.upload_avatar_rejected)), null, false).build();
        mNotificationManager.notify(m, notf);
    }
    
    /**
     * Returns true only when "avatar" is present and is not an integer. Null gives false, "17"
     * parses and gives false, and a URL fails parseInt and gives true. Integer.parseInt also
     * accepts a leading sign, so "-3" gives false.
     */
    public static boolean isAvatar(Bundle extras){
        boolean result = true;
        String customAvatar = extras.getString("avatar");
        if(customAvatar != null){
            try{
                        Integer.parseInt(customAvatar);
                        result = false;
                }catch(NumberFormatException ex){}
        }else result = false;
        return result;
    }

    /**
     * Result of setAchievement. title is the new_achievement label, content is the achievement's
     * name, and bitmap is its badge. For unrecognised ids, content and bitmap stay null.
     */
    static class AchievementNotificationData {
        public Bitmap bitmap;
        public String content;
        public String title;
    }

    /**
     * Resolves the image URL for an avatar. A URL containing "facebook" gets
     * "?width=128&height=128" appended and is requested without following redirects, so the
     * redirect's Location header can be handed to onRedirect. Any other URL is passed through
     * unchanged. A null url, a missing Location header or a network error calls onError. The
     * listener runs inside the try, so an exception from its own work also reaches the catch and
     * calls onError after onRedirect.
     */
    private static void getRedirectedURL(String url, RedirectListener listener) {

        if (TextUtils.equals("huawei", "google")) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (url.contains("facebook")) {
                            HttpURLConnection con = (HttpURLConnection) new URL(url + "?width=128&height=128").openConnection();
                            con.setInstanceFollowRedirects(false);
                            URL resultUrl = new URL(con.getHeaderField("Location"));
                            if (listener != null) listener.onRedirect(resultUrl.toString());
                        } else {
                            if (listener != null) listener.onRedirect(url);
                        }

                    } catch (Exception e) {
                        if (listener != null) listener.onError();
                    }
                }

            }).start();

        } else {
            // Runs the lookup on the calling thread. onRedirect or onError, together with the
            // download and notify they trigger, finish before this method returns.
            try {

                if (url.contains("facebook")) {
                    // Redirects are turned off before the request so the 3xx response itself is
                    // read, and its Location header holds the target image address.
                    HttpURLConnection con = (HttpURLConnection) new URL(url + "?width=128&height=128").openConnection();
                    con.setInstanceFollowRedirects(false);
                    // getHeaderField sends the request and is read before disconnect. A response
                    // without Location yields null, which makes new URL throw and routes the call
                    // to onError.
                    String location = con.getHeaderField("Location");
                    con.disconnect();
                    URL resultUrl = new URL(location);
                    if (listener != null) listener.onRedirect(resultUrl.toString());
                } else {
                    if (listener != null) listener.onRedirect(url);
                }

            } catch (Exception e) {
                if (listener != null) listener.onError();
            }

        }
    }
    
    /**
     * True only when a running process named like the applicationId string is at visible or
     * foreground importance and MainActivity.isActivityActive is set. A null ActivityManager or
     * process list gives false. Every process scanned is logged along the way.
     */
    public static boolean isActivityRunning(Context ctx) {
        ActivityManager am = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
        
        if(am == null)
            return false;
        
        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        
        if(procInfos == null)
            return false;
        
        for(int i = 0; i < procInfos.size(); i++)
        {
            Log.i("MyIntentService", "Polling Serivce at application " + procInfos.get(i).processName, false);
            // Compares against the applicationId string resource rather than the package name, so
            // that resource must match the process name.
            if(procInfos.get(i).processName.equals(ctx.getString(R.string.applicationId)))
            {
                if((procInfos.get(i).importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE ||
                        procInfos.get(i).importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) &&
                        MainActivity.isActivityActive)
                {
                    Log.i("MyIntentService","Polling Serivce - the app has been found!", false);
                    return true;
                }
                
            }
        }
        
        return false;
    }

	/**
	 * Attaches the app's notification_v04 raw sound as an android.resource URI when
	 * "notificationSound" is on, which is the default. On API 26 and later the channel's own sound
	 * plays instead, and getChannelID supplies a channel carrying this same sound.
	 */
	public static void playSound(NotificationCompat.Builder builder, Context context) {
		android.content.SharedPreferences sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		if (sharedPreferences.getBoolean("notificationSound", true)) {
			builder.setSound(Uri.parse("android.resource://" + context.getString(R.string.applicationId) + "/" + R.raw.notification_v04));
		}

	}

	/**
	 * Same preference rule as playSound, but with the diamond_caught_v01 sound that the diamond
	 * channel also carries.
	 */
	public static void playSoundDiamond(NotificationCompat.Builder builder, Context context) {
		android.content.SharedPreferences sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		if (sharedPreferences.getBoolean("notificationSound", true)) {
			builder.setSound(Uri.parse("android.resource://" + context.getString(R.string.applicationId) + "/" +  R.raw.diamond_caught_v01));
		}
	}

	/**
	 * Ensures the regular-sound channel, or the no-sound one when the preference is off.
	 */
	public static void createNotificationChannel(NotificationManager mNotificationManager, Context context) {
		createNotificationChannel(mNotificationManager, context, false);
	}

	/**
	 * Creates the channel named by getChannelID only if the system does not already have it. An
	 * existing channel is left untouched, so the sound it was created with stays. With sound on,
	 * the channel gets diamond_caught_v01 or notification_v04 with notification usage attributes.
	 * With sound off, the no-sound channel is created silent.
	 */
	public static void createNotificationChannel(NotificationManager mNotificationManager, Context context, boolean diamonds) {
		String channelId = getChannelID(context, diamonds);
		NotificationChannel channel = mNotificationManager.getNotificationChannel(channelId);
		// Looked up first because recreating an existing channel would not change its sound. The
		// null check also avoids redoing the preference read.
		if (channel == null) {
			channel = new NotificationChannel(channelId, channelName, importance);
			android.content.SharedPreferences sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
			if (sharedPreferences.getBoolean("notificationSound", true)) {
				AudioAttributes audioAttributes = new AudioAttributes.Builder()
						.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
						.setUsage(AudioAttributes.USAGE_NOTIFICATION)
						.build();
				// Example: preference on with diamonds true creates the diamond channel with the
				// diamond sound. Preference off always resolves to channelNoSound, whatever
				// diamonds is.
				channel.setSound(diamonds ?
						Uri.parse("android.resource://" + context.getString(R.string.applicationId) + "/" + R.raw.diamond_caught_v01) :
						Uri.parse("android.resource://" + context.getString(R.string.applicationId) + "/" + R.raw.notification_v04), audioAttributes);
			} else {
				// Explicitly silent; a channel created without setSound would get the system
				// default sound.
				channel.setSound(null, null);
			}
			mNotificationManager.createNotificationChannel(channel);
		}

	}

	/**
	 * Posts the bundle header for challenges: a group summary in the challenges group under a
	 * fresh random ID. It has no intent or auto-cancel.
	 */
	public static void sendNotificationGroupChallenges(final Context context) {
		NotificationManager mNotificationManager = (NotificationManager)
				context.getSystemService(Context.NOTIFICATION_SERVICE);
		createNotificationChannel(mNotificationManager, context);
		Random random = new Random();
		int l = random.nextInt();
		final NotificationCompat.Builder builder =
				new NotificationCompat.Builder(context, getChannelID(context))
						.setContentTitle(context.getString(R.string.app_name))
						.setContentText(context.getString(R.string.nearby_challenges_received))
						.setSmallIcon(R.drawable.notification_icon)
						.setGroup(GROUP_KEY_CHALLENGES)
						.setGroupSummary(true);
		Notification notf = builder.build();
		mNotificationManager.notify(l, notf);
	}

	/**
	 * Challenge push in the challenges group under a random ID, with the challenger's avatar from
	 * "avatar" and "customAvatar". nearby picks nearby_challenges_push_nearby over
	 * nearby_challenges_push. The summary check follows the same rule as
	 * sendNotificationAchievement.
	 */
	public static void sendNotificationChallengeReceived(final Context context, final Bundle extras, boolean nearby) {
		final NotificationManager mNotificationManager = (NotificationManager)
				context.getSystemService(Context.NOTIFICATION_SERVICE);
		createNotificationChannel(mNotificationManager, context);

		// Counted before this challenge is posted, so the count reflects only earlier grouped
		// notifications and any summary.
		StatusBarNotification[] notifications = mNotificationManager.getActiveNotifications();

		int notifsCount = 0;

		for (StatusBarNotification n : notifications) {
			if (n.getPackageName().equals("com.garrolia.kniffel.live") && n.getGroupKey().contains(GROUP_KEY_CHALLENGES)) {
				notifsCount++;
			}
		}

		// Exactly one existing grouped notification means this call adds the second, which is when
		// the summary is posted.
		if (notifsCount == 1) {
			sendNotificationGroupChallenges(context);
		}

		Intent myIntent = new Intent(context, MainActivity_.class);
		myIntent.putExtras(extras);
		// Declared final so the anonymous listeners can capture it. Both callbacks post under the
		// same ID that this PendingIntent uses as its request code.
		final int m = new Random().nextInt();
		PendingIntent pendingIntent = createPendingIntent(context, m, myIntent);

		final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, getChannelID(context))
				.setContentTitle(context.getResources().getString(R.string.app_name))
				.setSmallIcon(R.drawable.notification_icon)
				.setGroup(GROUP_KEY_CHALLENGES)
				.setAutoCancel(true)
				.setContentIntent(pendingIntent);

		// Play sound
		playSound(builder, context);

		getRedirectedURL(extras.getString("avatar"), new RedirectListener() {

			@Override
			public void onRedirect(String targetUrl) {

				fetchBitmapFromURL(targetUrl, new FetchBitmapListener() {

					@Override
					public void onDone(Bitmap bitmap) {

						boolean isGallery = AzureBasicUser.isGallery(extras.getString("customAvatar"), extras.getString("avatar"));
						builder.setLargeIcon(bitmap);

						Notification notif = assembleNotification(context, builder, context.getResources().getString(R.string.app_name), String.format(context.getResources().getString(nearby ? R.string.nearby_challenges_push_nearby : R.string.nearby_challenges_push)), bitmap, true, isGallery).build();
						mNotificationManager.notify(m, notif);
					}

				});

			}

			@Override
			public void onError() {
				// The error path drops isAvatar and isGallery. API 31 and later falls back to
				// icon_org, and the older layout shows no image.
				Notification notf = assembleNotification(context, builder, context.getResources().getString(R.string.app_name), String.format(context.getResources().getString(nearby ? R.string.nearby_challenges_push_nearby : R.string.nearby_challenges_push)), null, false).build();
				mNotificationManager.notify(m, notf);
			}
		});
	}

	/**
	 * League reward push on the diamond channel under the fixed ID and request code 3, so a newer
	 * league push replaces the one shown. The league number is passed to
	 * LeaguesManager.getLeagueIconRes to pick the drawable.
	 */
	public static void sendNotificationLeagueReward(Context context, int league, Bundle extras) {
		Intent myIntent = new Intent(context, MainActivity_.class);
		myIntent.putExtras(extras);
		PendingIntent pendingIntent = createPendingIntent(context, 3, myIntent);

		final NotificationCompat.Builder builder =
				new NotificationCompat.Builder(context, getChannelID(context, true))
						.setContentTitle(context.getResources().getString(R.string.app_name))
						.setSmallIcon(R.drawable.notification_icon)
						.setAutoCancel(true)
						.setContentIntent(pendingIntent)
						.setContentText(context.getString(R.string.leagues_push));

		// Play sound
		playSoundDiamond(builder, context);

		NotificationManager mNotificationManager = (NotificationManager)
				context.getSystemService(Context.NOTIFICATION_SERVICE);
		createNotificationChannel(mNotificationManager, context, true);

		// Decoded just before use. Being a bundled resource, no callback is needed and the push
		// goes out synchronously.
		Bitmap bmpImage = BitmapFactory.decodeResource(context.getResources(), LeaguesManager.getLeagueIconRes(league));
		Notification notf = assembleNotification(context, builder, context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.leagues_push), bmpImage, false).build();
		mNotificationManager.notify(3, notf);
	}

	/**
	 * Club-battle unlock push on the regular channel with clubs_battle_icon, under a random ID.
	 * The builder carries no title or text, so below API 31 only the custom view shows them.
	 */
	public static void sendNotificationClubBattleUnlocked(Context context, Bundle extras) {
		NotificationManager mNotificationManager = (NotificationManager)
				context.getSystemService(Context.NOTIFICATION_SERVICE);
		createNotificationChannel(mNotificationManager, context);


		Intent myIntent = new Intent(context, MainActivity_.class);
		myIntent.putExtras(extras);
		Random random = new Random();
		int m = random.nextInt();
		PendingIntent pendingIntent = createPendingIntent(context, m, myIntent);

		NotificationCompat.BigTextStyle bigStyle = new androidx.core.app.NotificationCompat.BigTextStyle();
		bigStyle.setBigContentTitle(context.getResources().getString(R.string.app_name));
		bigStyle.bigText(context.getResources().getString(R.string.clubs_battle_unlocked_push));

		final NotificationCompat.Builder builder =
				new NotificationCompat.Builder(context, getChannelID(context))
						.setSmallIcon(R.drawable.notification_icon)
						.setAutoCancel(true)
						.setContentIntent(pendingIntent);

		// Play sound
		playSound(builder, context);

		Bitmap bmpImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.clubs_battle_icon);

		Notification notf = assembleNotification(context, builder, context.getResources().getString(R.string.app_name), String.format(context.getResources().getString(R.string.clubs_battle_unlocked_push)), bmpImage, false).build();
		mNotificationManager.notify(m, notf);
	}

	/**
	 * Shows the clubs_battle_started_push text with the clubs_battle_icon image on the regular
	 * channel, under a random ID and request code.
	 */
	public static void sendNotificationClubJoin(Context context, Bundle extras) {

		NotificationManager mNotificationManager = (NotificationManager)
				context.getSystemService(Context.NOTIFICATION_SERVICE);
		createNotificationChannel(mNotificationManager, context);


		Intent myIntent = new Intent(context, MainActivity_.class);
		myIntent.putExtras(extras);
		Random random = new Random();
		int m = random.nextInt();
		PendingIntent pendingIntent = createPendingIntent(context, m, myIntent);

		NotificationCompat.BigTextStyle bigStyle = new androidx.core.app.NotificationCompat.BigTextStyle();
		bigStyle.setBigContentTitle(context.getResources().getString(R.string.app_name));
		bigStyle.bigText(context.getResources().getString(R.string.clubs_battle_started_push));

		final NotificationCompat.Builder builder =
				new NotificationCompat.Builder(context, getChannelID(context))
						.setSmallIcon(R.drawable.notification_icon)
						.setAutoCancel(true)
						.setContentIntent(pendingIntent);

		// Play sound
		playSound(builder, context);

		Bitmap bmpImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.clubs_battle_icon);

		Notification notf = assembleNotification(context, builder, context.getResources().getString(R.string.app_name), String.format(context.getResources().getString(R.string.clubs_battle_started_push)), bmpImage, false).build();
		mNotificationManager.notify(m, notf);
	}

	/**
	 * Match-started push with the same channel, image and layout as the other club-battle pushes,
	 * using the clubs_battle_match_started_push text.
	 */
	public static void sendNotificationClubBattleMatchStarted(Context context, Bundle extras) {

		NotificationManager mNotificationManager = (NotificationManager)
				context.getSystemService(Context.NOTIFICATION_SERVICE);
		createNotificationChannel(mNotificationManager, context);


		Intent myIntent = new Intent(context, MainActivity_.class);
		myIntent.putExtras(extras);
		Random random = new Random();
		int m = random.nextInt();
		PendingIntent pendingIntent = createPendingIntent(context, m, myIntent);

		NotificationCompat.BigTextStyle bigStyle = new androidx.core.app.NotificationCompat.BigTextStyle();
		bigStyle.setBigContentTitle(context.getResources().getString(R.string.app_name));
		bigStyle.bigText(context.getResources().getString(R.string.clubs_battle_match_started_push));

		final NotificationCompat.Builder builder =
				new NotificationCompat.Builder(context, getChannelID(context))
						.setSmallIcon(R.drawable.notification_icon)
						.setAutoCancel(true)
						.setContentIntent(pendingIntent);

		// Play sound
		playSound(builder, context);

		Bitmap bmpImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.clubs_battle_icon);

		Notification notf = assembleNotification(context, builder, context.getResources().getString(R.string.app_name), String.format(context.getResources().getString(R.string.clubs_battle_match_started_push)), bmpImage, false).build();
		mNotificationManager.notify(m, notf);
	}

	/**
	 * Removes this app's notification with the given ID. The fixed IDs 1, 2 and 3 can be cancelled
	 * this way, while random IDs are never returned to callers.
	 */
	public static void cancelNotification(Context context, int id) {

		NotificationManager mNotificationManager = (NotificationManager)
				context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(id);

	}

	/**
	 * Channel for regular notifications: channelSound, or channelNoSound when the preference is
	 * off.
	 */
	public static String getChannelID(Context context) {
		return getChannelID(context, false);
	}

	/**
	 * Reads "notificationSound" from "MyPrefs", defaulting to true, so a fresh install gets sound.
	 * When it is on, extraSound picks channelSoundDiamond and otherwise channelSound. When it is
	 * off, channelNoSound is returned. Senders must pass the same flag here and to
	 * createNotificationChannel so the channel they post to has been created.
	 */
	public static String getChannelID(Context context, boolean extraSound) {
		android.content.SharedPreferences sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		if (sharedPreferences.getBoolean("notificationSound", true)) return extraSound ? channelSoundDiamond : channelSound;
		else return channelNoSound;
	}

	/**
	 * Wraps the launch intent as an activity PendingIntent whose request code is the notification
	 * ID. API 31 requires an explicit mutability flag, supplied by FLAG_IMMUTABLE. With
	 * FLAG_UPDATE_CURRENT, a repeat with the same code and an equal intent reuses the existing
	 * PendingIntent with the new extras, since extras are not compared. Random codes keep extras
	 * apart, while the fixed codes 1, 2 and 3 share them.
	 */
	public static PendingIntent createPendingIntent(Context context, int notificationId, Intent anIntent) {
		return PendingIntent.getActivity(context, notificationId, anIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
