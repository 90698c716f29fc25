/*
 * Compresses a Bitmap into an in-memory buffer and returns the encoded bytes in the chosen format
 * and quality.
 */
package com.elrorio.library.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

    public byte[] bitmap2Bytes(Bitmap.CompressFormat format, int quality, Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // quality runs from 0 to 100 and is ignored by lossless formats such as PNG.
        bitmap.compress(format, quality, out);
        return out.toByteArray();
    }
}
