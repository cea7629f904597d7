/*
 * Turns text into a square black-and-white bitmap by encoding it with the ZXing QR writer and
 * copying each module of the matrix into an ARGB pixel array.
 */
package com.melbevio.upiqrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Draws a text as a black-on-white QR code.
 */
public final class QrCodeImage {
    private QrCodeImage() {
    }

    public static Bitmap of(String text, int size) throws WriterException {
        // The matrix is asked for exactly size by size cells, so it maps one to one onto the
        // pixels below. Text the writer cannot encode throws WriterException to the caller.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Rows are packed one after another. With size 512, the cell x=3, y=2 lands at
                // 2*512+3 = 1027.
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // The stride equals size because the array has no padding between rows.
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        return bitmap;
    }
}
