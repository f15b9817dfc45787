/*
 * Shares to Twitter through TweetComposer. sendTwitter downloads an image from a URL into the
 * cache as images/image.jpg, and shareVideo copies a bundled video, chosen by the app language,
 * into app files. Both expose the file through a FileProvider URI, store the given listener on
 * MainActivity and open a composer intent with startActivityForResult. The mainActivity field is
 * not assigned here and must be filled in before use; while it is null, the checked entry points
 * do nothing.
 */
package com.garrolia.kniffel.live.twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class MyTwitter {
	public static final String TWITTER_APP_ID = "com.twitter.android";
	/**
	 * Request code sent with the composer intent so its activity result can be matched.
	 */
	public static final int TWITTER_RESULT_CODE = 8948;
	public static final String TWITTER = "Twitter";
	MainActivity mainActivity;

	public MyTwitter() {
		super();
	}

	public void sendTwitter(String urlImage, String text) {
		// The appended tags default to the download link and hashtag strings.
		sendTwitter(urlImage, text, new String[]{mainActivity.getString(R.string.bit_link), mainActivity.getString(R.string.hashtag)}, null);
	}

	public void sendTwitter(String urlImage, String text, TwitterShareListener twitterShareListener) {
		sendTwitter(urlImage, text, new String[]{mainActivity.getString(R.string.bit_link), mainActivity.getString(R.string.hashtag)}, twitterShareListener);
	}


	public void sendTwitter(String urlImage, String text, String[] hashtags, TwitterShareListener twitterShareListener) {
		if (mainActivity == null || urlImage == null || text == null) return;

		// Every share overwrites the same cached file.
		File f = new File(mainActivity.getCacheDir(), "images");
		f.mkdirs();
		f = new File(f, "image.jpg");

		DataInputStream in = null;
		FileOutputStream out = null;

		InputStream is = null;

		try {
			URL url = new URL(urlImage);

			is = url.openStream();

			in = new DataInputStream(is);

			byte[] buffer = new byte[1024];
			int i = 0;
			out = new FileOutputStream(f);

			while ((i = in.read(buffer)) > 0) out.write(buffer, 0, i);

			out.close();
			if (is != null) is.close();

			in.close();

		} catch (Exception e) {
			// Any download or write failure ends the share silently, so no listener is set and no
			// composer opens.
			return;
		} finally {
			try {
				if (out != null) out.close();
				if (is != null) is.close();
				if (in != null) in.close();
			} catch (Exception e) {
			}

		}

		StringBuilder twitText = new StringBuilder();

		twitText.append(text);

		mainActivity.setTwitterShareListener(twitterShareListener);

		// The authority must match the app's FileProvider declaration, and the file must lie under
		// its configured paths.
		Uri uri = FileProvider.getUriForFile(mainActivity, "com.garrolia.kniffel.live.fileprovider", f);

		// A null hashtags array sends the text unchanged. Otherwise sendTweet appends each entry
		// after a space.
		if (hashtags == null)
			sendTwit(mainActivity, uri, twitText.toString());
		else
			sendTweet(mainActivity, uri, twitText.toString(), hashtags);

	}

	void sendTwit(Activity activity, Uri uri, String text) {

		if (mainActivity != null) {

			// The share event is reported before the intent is built, even if building or starting
			// it then fails.
			mainActivity.getAppFlyerEventManager().share();

			try {

				Intent intent = new TweetComposer.Builder(activity)
						.text(text)
						.image(uri)
						.createIntent();

				activity.startActivityForResult(intent, TWITTER_RESULT_CODE);

			} catch (Exception e) {
			}

		}

	}

	public void shareVideo(String text){
		shareVideo(text, null);
	}

	public void shareVideo(String text, final TwitterShareListener twitterShareListener) {

		if(mainActivity != null && text != null) {

			// The German video and file name are used only when the language resource is "de"; any
			// other value selects the other video.
			boolean isDeutsch = TextUtils.equals(mainActivity.getString(R.string.language), "de");

			File f = new File(mainActivity.getFilesDir(), "video");
			f.mkdirs();
			f = new File(f, isDeutsch ? "videoDE.mp4" : "videoEN.mp4");

			// The copy happens only once, and later calls reuse the file. After a read or write
			// error the partial file is deleted, so the next call copies again.
			if (!f.exists()) {

				InputStream in = isDeutsch ?
						mainActivity.getResources().openRawResource(R.raw.kniffel) :
						mainActivity.getResources().openRawResource(R.raw.diceclubs);

				FileOutputStream out = null;
				try {
					out = new FileOutputStream(f);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				byte[] buffer = new byte[1024];
				int i = 0;

				try {
					while ((i = in.read(buffer)) > 0) {
						out.write(buffer, 0, i);
					}
				} catch (Exception e) {
					e.printStackTrace();
					f.delete();
					return;
				} finally {
					try {
						in.close();
						if (out != null) out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			String hashtag = mainActivity.getString(R.string.hashtag);
			String downloadLink = mainActivity.getString(R.string.bit_link);

			mainActivity.setTwitterShareListener(twitterShareListener);

			Uri uri = FileProvider.getUriForFile(mainActivity, "com.garrolia.kniffel.live.fileprovider", f);

			// The text is sent as the given text, the link and the hashtag, separated by spaces,
			// for example "Hi" followed by the link and then the hashtag.
			sendTwit(mainActivity, uri, text + " " + downloadLink + " " + hashtag);

		}

	}

	public void sendTweet(Activity activity, Uri uri, String text, String[] hashtags) {

		if(mainActivity == null) return;

		mainActivity.getAppFlyerEventManager().share();

		StringBuilder hashtagText = new StringBuilder();
		// Example: text "T" with hashtags {"a", "b"} becomes "T a b".
		for (String hashtag : hashtags) {
			hashtagText.append(" ").append(hashtag);
		}

		Intent intent = new TweetComposer.Builder(activity)
				.text(text + hashtagText.toString())
				.image(uri)
				.createIntent();

		activity.startActivityForResult(intent, TWITTER_RESULT_CODE);
	}

}
