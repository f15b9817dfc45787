/*
 * Turns a bitmap into two Base64 JPEG strings, a 700x700 image and a 120x120 thumbnail, read back
 * through the getters. The constructor does all the work: for each size it rescales the original,
 * compresses it and lowers JPEG quality in steps of 5 until the encoded size falls under its limit
 * or quality reaches 30. Failures show an error dialog on the given activity and are reported to
 * Crashlytics.
 */
package com.garrolia.net;

import android.graphics.Bitmap;
import android.util.Base64;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.utils.Log;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.ByteArrayOutputStream;

public class AvatarImage {

	private int image_quality = 100;
	private int thumbnail_quality = 100;
	private String encodedImage;
	private String encodedThumbnail;
	/**
	 * Sizes are Base64 byte counts divided by 1000 with integer division, so 99,999 bytes counts
	 * as 99 and passes the 100 limit.
	 */
	private int current_image_size;
	private int current_thumbnail_size;
	private static final int MIN_QUALITY = 30;
	private static final int MAX_IMAGE_SIZE = 100;
	private static final int MAX_THUMBNAIL_SIZE = 6;

	public AvatarImage(MainActivity activity, Bitmap image) {



		try {
			Bitmap imageCopy;

			current_image_size = MAX_IMAGE_SIZE;

			// lower the JPEG quality step by step until the encoded size (in KB) fits
			do {

				// Rescales from the original on every pass, so quality loss does not compound;
				// quality runs 100, 95, down to 30, at most 15 passes, and the pass at 30 ends the
				// loop whatever the size.
				imageCopy = rescaleBitmap(image, 700, 700);
				encodedImage = bitmapToString(imageCopy, (image_quality <= MIN_QUALITY) ? MIN_QUALITY : image_quality);
				current_image_size = encodedImage.getBytes().length/1000;
				Log.d("AvatarImageSize1",current_image_size+" "+image_quality,true);
				if (image_quality<=MIN_QUALITY)
					break;
				image_quality-=5;				
			} while (current_image_size>=MAX_IMAGE_SIZE);

			// The thumbnail loop works the same way with a limit of 6, starting from its own
			// quality of 100.
			current_thumbnail_size = MAX_THUMBNAIL_SIZE;

			do {

				imageCopy = rescaleBitmap(image, 120, 120);
				encodedThumbnail = bitmapToString(imageCopy, (thumbnail_quality <= MIN_QUALITY) ? MIN_QUALITY : thumbnail_quality);
				current_thumbnail_size = encodedThumbnail.getBytes().length/1000;
				Log.d("AvatarImageSize2",current_thumbnail_size+" "+thumbnail_quality,true);

				if (thumbnail_quality<=MIN_QUALITY)
					break;
				thumbnail_quality-=5;

			} while (current_thumbnail_size>=MAX_THUMBNAIL_SIZE);

		}
		catch (OutOfMemoryError out)
		{
			// After an error in either loop, encodedImage and encodedThumbnail keep whatever was
			// last assigned, possibly null.
			activity.showErrorDialog(activity.getString(R.string.upload_picture_out_of_memory_info));
			FirebaseCrashlytics.getInstance().recordException(new Throwable("AvatarImage() ->"+out.getMessage()));
		}
		catch (Exception e)
		{
			activity.showErrorDialog(activity.getString(R.string.upload_picture_out_of_memory_info));
			FirebaseCrashlytics.getInstance().recordException(new Throwable("AvatarImage() ->"+e.getMessage()));
		}
	}

	/**
	 * Null input yields null; otherwise NO_WRAP keeps line breaks out of the Base64 string.
	 */
	public String bitmapToString(Bitmap bitmap, int quality){
		if (bitmap != null){
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

			byte[] byteArrayImage = baos.toByteArray();

			return Base64.encodeToString(byteArrayImage, Base64.NO_WRAP);
		}
		else
			return null;
	}


	/**
	 * createScaledBitmap stretches to exactly max_width by max_height, ignoring the source's
	 * aspect ratio; on OutOfMemoryError or any other exception the method returns null.
	 */
	public Bitmap rescaleBitmap(Bitmap source, int max_width, int max_height){
		Bitmap bitmap = null;



		try {
			bitmap = Bitmap.createScaledBitmap(source, max_width, max_height, true);
		}
		catch (OutOfMemoryError e){
			FirebaseCrashlytics.getInstance().recordException(new Throwable("AvatarImage.rescaleBitmap() -> OutOfMemoryError "));
			System.gc();
		}

		catch (Exception no){

		}


		return bitmap;

	}

	public String getEncodedImage() {
		return encodedImage;
	}

	public String getEncodedThumbnail() {
		return encodedThumbnail;
	}
}
