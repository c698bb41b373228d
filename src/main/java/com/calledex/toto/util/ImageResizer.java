package com.calledex.toto.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a picture before it is uploaded.
 */
public class ImageResizer {

    /**
     * Scales the bitmap down, keeping its aspect ratio, until it takes at most maxBytes in
     * memory. A bitmap already small enough is returned as it is.
     */
    public static Bitmap reduceBitmapSize(Bitmap bitmap, int maxBytes) {
        double ratioSquare = (double) bitmap.getByteCount() / maxBytes;
        if (ratioSquare <= 1) {
            return bitmap;
        }
        double ratio = Math.sqrt(ratioSquare);
        int width = Math.max(1, (int) (bitmap.getWidth() / ratio));
        int height = Math.max(1, (int) (bitmap.getHeight() / ratio));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Writes the bitmap as a JPEG into the app's cache directory and returns that file.
     */
    public static File getBitMapFile(Bitmap bitmap, Context context) {
        File file = new File(context.getCacheDir(), "upload_image_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
