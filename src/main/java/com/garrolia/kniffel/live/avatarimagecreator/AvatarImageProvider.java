/*
 * Starts an image pick for the activity, either through a chooser over GET_CONTENT or through the
 * activity's own media picker. It also decodes a bitmap from a URL off the main thread. The two
 * request codes let the result handler tell whether pickGallery was set.
 */
package com.garrolia.kniffel.live.avatarimagecreator;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import androidx.activity.result.contract.ActivityResultContracts;

import com.garrolia.kniffel.live.KniffelActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class AvatarImageProvider {

    /**
     * Set to true each time a pick is launched; this class never clears it.
     */
    public static boolean isPicking = false;
    public static final int IMAGE_PICKER_CODE = 9147;
    public static final int IMAGE_PICKER_CODE_GALLERY = 9148;

    public static void pickFromGallery(KniffelActivity activity){
        pickFromGallery(activity, false);
    }

    public static void pickFromGallery(KniffelActivity activity, boolean pickGallery) {
        if(activity != null) {
            final String[] mimeTypes = {"image/jpeg", "image/png", "image/gif"}; // accepted MIME types for the image
            final Intent intent;

            isPicking = true;

            // When the photo picker is available, a GET_CONTENT chooser limited to JPEG, PNG and
            // GIF is started with the request code chosen by pickGallery; otherwise the flag is
            // passed to the activity's callMediaPicker.
            if (ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(activity)) {

                intent = new Intent(Intent.ACTION_GET_CONTENT)
                        .setType("image/*")
                        .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                activity.startActivityForResult(Intent.createChooser(intent, "Choose an image"), pickGallery ? IMAGE_PICKER_CODE_GALLERY : IMAGE_PICKER_CODE);
            } else {
                activity.callMediaPicker(pickGallery);
            }
        }
    }

    public static void getBitmapFromURL(final String src, final BitmapDecodeListener listener) {
        // Runs on AsyncTask's shared thread pool, so both callbacks arrive off the main thread.
        // decodeStream returns null for data it cannot decode, and that null goes to
        // onBitmapDecode; only an IOException, including a malformed URL, reaches onException.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(src);
                    Bitmap bitmap;
                    try (InputStream in = url.openConnection().getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                    listener.onBitmapDecode(bitmap);
                } catch (IOException e) {
                    listener.onException();
                }
            }
        });
    }

    public interface BitmapDecodeListener{
        void onBitmapDecode(Bitmap bitmap);
        void onException();
    }
}
