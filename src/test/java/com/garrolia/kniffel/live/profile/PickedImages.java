package com.garrolia.kniffel.live.profile;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** The host's side of a picked picture: a file the test writes, served under a content:// Uri through the host's ContentResolver. */
final class PickedImages {
    static final String AUTHORITY = "com.garrolia.test.pickedimages";

    private PickedImages() {
    }

    /** Writes the image bytes to a file and returns the content Uri under which the ContentResolver serves that file. */
    static Uri serve(String name, byte[] image) {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try {
            Files.write(file.toPath(), image);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Uri uri = Uri.parse("content://" + AUTHORITY + "/" + name);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return uri;
    }

    /** A photo of this size: a striped image as JPEG (or PNG), optionally with an EXIF orientation tag. */
    static byte[] photo(int width, int height, String format, int exifOrientation) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.ORANGE);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.BLUE);
        g.fillRect(0, 0, width, height / 4);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, format, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        byte[] bytes = out.toByteArray();
        if (exifOrientation == 0) return bytes;
        // APP1 "Exif" segment after SOI: little-endian TIFF with one IFD entry, Orientation (0x0112) SHORT = value
        byte[] app1 = {(byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0,
                'I', 'I', 42, 0, 8, 0, 0, 0,
                1, 0, 0x12, 0x01, 3, 0, 1, 0, 0, 0, (byte) exifOrientation, 0, 0, 0,
                0, 0, 0, 0};
        byte[] withExif = new byte[bytes.length + app1.length];
        System.arraycopy(bytes, 0, withExif, 0, 2);
        System.arraycopy(app1, 0, withExif, 2, app1.length);
        System.arraycopy(bytes, 2, withExif, 2 + app1.length, bytes.length - 2);
        return withExif;
    }
}
