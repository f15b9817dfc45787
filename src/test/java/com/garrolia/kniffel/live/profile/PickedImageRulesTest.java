/*
 * Checks the path a picked picture takes before cropping. The first test passes JPEGs built by
 * PickedImages straight to ExifImageRotation and compares the decoded sizes: 800x600 stays 800x600
 * with no orientation tag, becomes 600x800 under a 90-degree tag and keeps its width under a
 * 180-degree one. Unreadable bytes give null. The second test launches the app and hands content
 * Uris to getBitmapFromUriAndProceed. It expects an info dialog and no crop screen for a 640x480
 * PNG and for a Uri with nothing registered behind it.
 */
package com.garrolia.kniffel.live.profile;

import static com.garrolia.kniffel.live.profile.ProfileTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.garrolia.utils.ExifImageRotation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The picked picture: turned upright by its EXIF orientation, refused when smaller than 500 px or unreadable. */
@RunWith(RobolectricTestRunner.class)
public class PickedImageRulesTest {

    /**
     * Native graphics mode, so decoding and rotating produce bitmaps whose sizes can be compared.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void exifOrientationTurnsThePictureUpright() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Bitmap plain = ExifImageRotation.getBitmapWithProperRotation(PickedImages.serve("plain.jpg", PickedImages.photo(800, 600, "jpg", 0)), context);
        assertEquals(800, plain.getWidth());
        assertEquals(600, plain.getHeight());
        // A 90-degree tag swaps width and height, which shows the tag was applied and not just
        // read.
        Bitmap sideways = ExifImageRotation.getBitmapWithProperRotation(
                PickedImages.serve("sideways.jpg", PickedImages.photo(800, 600, "jpg", ExifInterface.ORIENTATION_ROTATE_90)), context);
        assertEquals(600, sideways.getWidth());
        assertEquals(800, sideways.getHeight());
        // A half turn keeps the width at 800, so this only shows the picture still decodes with
        // that tag.
        Bitmap upsideDown = ExifImageRotation.getBitmapWithProperRotation(
                PickedImages.serve("upside.jpg", PickedImages.photo(800, 600, "jpg", ExifInterface.ORIENTATION_ROTATE_180)), context);
        assertEquals(800, upsideDown.getWidth());
        // Text bytes under a .jpg name don't decode, and the helper answers null instead of
        // throwing.
        assertNull("not an image", ExifImageRotation.getBitmapWithProperRotation(PickedImages.serve("notes.jpg", "no picture".getBytes()), context));
    }

    @Test
    public void tooSmallOrUnreadablePicturesAreRefused() {
        MainActivity_ a = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 60000));

        // 640x480 decodes but is refused for its size: the too-small text is shown and the crop
        // screen never opens.
        a.getBitmapFromUriAndProceed(PickedImages.serve("small.png", PickedImages.photo(640, 480, "png", 0)), false);
        assertTrue(AppHost.runUntil(() -> shown(a, "infoDialog") != null, 3000));
        assertEquals(a.getString(R.string.upload_picture_too_small_info), infoText(a));
        assertNull("no crop screen", shown(a, "avatarImageCreatorDialogFragment"));
        ((Fragment) shown(a, "infoDialog")).getView().findViewById(R.id.acceptButton).performClick();
        // Waits for the dialog to close, so the info dialog found next is the second one and not
        // this one.
        assertTrue(AppHost.runUntil(() -> shown(a, "infoDialog") == null, 3000));

        // No input stream is registered for missing.jpg, so opening it fails, and the app reports
        // this with its out-of-memory text.
        a.getBitmapFromUriAndProceed(Uri.parse("content://" + PickedImages.AUTHORITY + "/missing.jpg"), true);
        assertTrue(AppHost.runUntil(() -> shown(a, "infoDialog") != null, 3000));
        assertEquals(a.getString(R.string.upload_picture_out_of_memory_info), infoText(a));
        assertNull(shown(a, "avatarImageCreatorDialogFragment"));
    }

    /**
     * The info dialog must be shown; otherwise shown returns null and getView throws.
     */
    static String infoText(MainActivity_ a) {
        return ((TextView) ((Fragment) shown(a, "infoDialog")).getView().findViewById(R.id.infoTextView)).getText().toString();
    }
}
