package com.norriria.datacol.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Reads a stored photo for upload.
 */
public class AppHelper {

    /**
     * Returns the image file at path as JPEG bytes.
     */
    public static byte[] getFileDataFromDrawable(Context context, String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }
}
