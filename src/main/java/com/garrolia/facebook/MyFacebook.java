/*
 * Shares a link through the Facebook share dialog and turns the dialog's outcome into game
 * effects. onCreate must run first because it creates the CallbackManager that both share methods
 * register on. The activity's onActivityResult must then pass results on through
 * handleActivityResult. shareLink builds its URL from a title, description and image: it packs
 * them into JSON, encodes that as URL-safe Base64 and appends an MD5 hex check value.
 * shareLinkDirect shares a given link as it is. In both, success records a share event and applies
 * the share bonus, while cancel or error resets the bonus category to "NewDice".
 */
package com.garrolia.facebook;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.utils.Log;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class MyFacebook {
	private static final String LOG_ID = "MyFacebook";
	private static final boolean SHOW_LOG = false;

	public static final String FACEBOOK = "Facebook";

	/**
	 * Assigned from outside (MyFacebook_ sets it when its context is a MainActivity); while it is
	 * null, both share methods return at once without showing a dialog or calling the listener.
	 */
	MainActivity mainActivity;

	/**
	 * Created in onCreate and shared by every dialog this object opens, so Facebook results reach
	 * the callbacks only through handleActivityResult.
	 */
	CallbackManager callbackManager;

	public void onCreate() {
		Log.d(LOG_ID, "onCreate() ", SHOW_LOG);
		callbackManager = CallbackManager.Factory.create();
		FacebookSdk.setAutoLogAppEventsEnabled(false);
		FacebookSdk.setAdvertiserIDCollectionEnabled(true);
	}

	/**
	 * The shared URL carries name, description and imageUrl inside its path, so the landing page
	 * can show them without a server-side record.
	 */
	public void shareLink(String name, String description, String imageUrl, final FacebookShareListener shareListener) {

		if (mainActivity == null)
			return;

		ShareLinkContent shareContent = new ShareLinkContent.Builder()
				.setContentUrl(Uri.parse(shareURL(name, description, imageUrl)))
				.build();

		// shareURL is deterministic, so the logged URL is the same one placed in the dialog
		// content.
		Log.d("FacebookShare", shareURL(name, description, imageUrl), true);
		Log.d("FacebookShare", name + " " + description + " " + imageUrl, true);
		ShareDialog shareDialog = new ShareDialog(mainActivity);
		// The listener is told first, and game effects follow only if mainActivity is still set
		// when Facebook reports back.
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				if (shareListener != null)
					shareListener.onSuccess();

				if (mainActivity != null) {
					mainActivity.getAppFlyerEventManager().share();
					mainActivity.applyShareBonus(FACEBOOK);
				}
			}

			@Override
			public void onCancel() {
				if (shareListener != null)
					shareListener.onCancel();

				// A cancelled or failed share grants nothing; the bonus category is reset to
				// "NewDice" instead.
				if (mainActivity != null)
					mainActivity.setShareBonusCategory("NewDice");
			}

			@Override
			public void onError(FacebookException e) {
				if (shareListener != null)
					shareListener.onError();

				if (mainActivity != null)
					mainActivity.setShareBonusCategory("NewDice");
			}
		});
		shareDialog.show(shareContent, ShareDialog.Mode.AUTOMATIC);
	}

	/**
	 * Same dialog and callback handling as shareLink, but the caller's link is parsed unchanged,
	 * with no encoding, check value or logging.
	 */
	public void shareLinkDirect(String link, final FacebookShareListener shareListener) {
		if (mainActivity == null)
			return;

		ShareLinkContent shareContent = new ShareLinkContent.Builder()
				.setContentUrl(Uri.parse(link))
				.build();

		ShareDialog shareDialog = new ShareDialog(mainActivity);
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				if (shareListener != null)
					shareListener.onSuccess();

				if (mainActivity != null) {
					mainActivity.getAppFlyerEventManager().share();
					mainActivity.applyShareBonus(FACEBOOK);
				}
			}

			@Override
			public void onCancel() {
				if (shareListener != null)
					shareListener.onCancel();

				if (mainActivity != null)
					mainActivity.setShareBonusCategory("NewDice");
			}

			@Override
			public void onError(FacebookException e) {
				if (shareListener != null)
					shareListener.onError();

				if (mainActivity != null)
					mainActivity.setShareBonusCategory("NewDice");
			}
		});
		shareDialog.show(shareContent, ShareDialog.Mode.AUTOMATIC);
	}

	/**
	 * Keys are put into a LinkedHashMap in the order desc, title, img, and the JSON is built from
	 * it; the string is Base64-encoded without line breaks and then made URL-safe.
	 */
	private String shareURL(String name, String description, String imageUrl) {
		LinkedHashMap<String, String> contentParams = new LinkedHashMap<>();
		contentParams.put("desc", description);
		contentParams.put("title", name);
		contentParams.put("img", imageUrl);
		JSONObject json = new JSONObject(contentParams);

		byte[] encodedBytesChange = Base64.encode(json.toString().getBytes(), Base64.NO_WRAP);
		String encodedBytes = new String(encodedBytesChange, Charset.forName("UTF-8"));
		encodedBytes = correctBase64String(encodedBytes);
		// The second path segment is the MD5 of a fixed prefix plus the encoded payload, so a
		// payload edited in the URL no longer matches its check value.
		return String.format("https://diceshare.example/fs/%s/%s", encodedBytes, getMD5EncryptedString("tbontb" + encodedBytes));
	}

	/**
	 * Turns standard Base64 into the URL-safe alphabet and drops padding, e.g. "ab+/c==" becomes
	 * "ab-_c".
	 */
	private String correctBase64String(String toRet) {
		toRet = toRet.replaceAll("/", "_");
		toRet = toRet.replaceAll("\\+", "-");
		toRet = toRet.replaceAll("=", "");
		return toRet;
	}

	/**
	 * Returns the MD5 digest as 32 lowercase hex digits.
	 */
	private static String getMD5EncryptedString(String encTarget) {
		MessageDigest mdEnc = null;
		try {
			mdEnc = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			System.out.println("Exception while encrypting to md5");
			e.printStackTrace();
		}
		mdEnc.update(encTarget.getBytes(), 0, encTarget.length());
		// The signum 1 makes BigInteger read the digest as positive, and toString(16) drops
		// leading zeros, e.g. a digest starting with byte 0x0a yields only 31 digits.
		String md5 = new BigInteger(1, mdEnc.digest()).toString(16);
		// Pads back to 32 digits so the check value always has a fixed width.
		while (md5.length() < 32) {
			md5 = "0" + md5;
		}
		return md5;
	}

	public void publishFeedDialog(String name, String caption) {}

	/**
	 * Returns true when the CallbackManager handled the result for a registered share dialog.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	public void onSaveInstanceState(Bundle outState) {}
}
