package com.garrolia.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads a picked image and turns it upright by the orientation its EXIF data records (photos are
 * often stored sideways with only a tag saying how to show them).
 */
public class ExifImageRotation {

    /**
     * Null when the image cannot be opened or decoded. An image without EXIF data is returned as
     * decoded. OutOfMemoryError is left to the caller.
     */
    public static Bitmap getBitmapWithProperRotation(Uri uri, Context context) throws IOException {
        ContentResolver contentResolver = context.getContentResolver();

        Bitmap bitmap;
        InputStream inputStream = contentResolver.openInputStream(uri);
        if (inputStream == null)
            return null;
        try {
            bitmap = BitmapFactory.decodeStream(inputStream);
        } finally {
            inputStream.close();
        }
        if (bitmap == null)
            return null;

        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            // The stream is read a second time, since decoding has consumed the first one.
            inputStream = contentResolver.openInputStream(uri);
            if (inputStream != null) {
                try {
                    orientation = new ExifInterface(inputStream).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                } finally {
                    inputStream.close();
                }
            }
        } catch (IOException e) {
            // no readable EXIF data: keep the image as it is
        }

        Matrix matrix = getOrientationMatrix(orientation);
        if (matrix == null)
            return bitmap;

        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap)
            bitmap.recycle();
        return rotated;
    }

    /**
     * The transformation that shows an image with this EXIF orientation upright, or null when it
     * needs none.
     */
    private static Matrix getOrientationMatrix(int orientation) {
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                return null;
        }
        return matrix;
    }
}
