package ua.com.garvilio.runday.classes.general.files.photo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * Reads image files at a reduced size and turns bitmaps upright.
 */
public class Decoder {
    /** Longest side kept after downsampling, in pixels. */
    private static final int MAX_SIZE = 512;

    /**
     * Decodes the file, halving its size until both sides fit MAX_SIZE. Null when the file is
     * missing or not an image.
     */
    public Bitmap decodeURI(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int scale = 1;
        while (options.outWidth / scale > MAX_SIZE || options.outHeight / scale > MAX_SIZE) {
            scale *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Rotates clockwise by the given degrees; a null bitmap or 0 degrees is returned as it is.
     */
    public Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
