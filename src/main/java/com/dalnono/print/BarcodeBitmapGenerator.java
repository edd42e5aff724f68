/*
 * Turns a string into a Code 128 barcode image. The ZXing writer encodes the text into a bit
 * matrix of the requested size, and each cell is copied into an ARGB bitmap as a black or white
 * pixel. Each successful call also replaces the bitmap held in the static field.
 */
package com.dalnono.print;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

public class BarcodeBitmapGenerator
{
    public static Bitmap barcodeBitmap;

    /*
    Generates a barcode bitmap from a given string.
     */
    public static Bitmap generateBarCodeBitmap(int width, int height, String text)
    {
        Writer writer = new Code128Writer();

        try
        {
            BitMatrix matrix = writer.encode(text,
                BarcodeFormat.CODE_128, width, height);
            // static variable
            barcodeBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);

            for(int x=0; x<width; x++)
            {
                for(int y=0; y<height; y++)
                {
                    barcodeBitmap.setPixel(x, y, matrix.get(x, y)
                        ? Color.BLACK : Color.WHITE);
                }
            }
        }
        catch (WriterException | IllegalArgumentException e)
        {
            Log.e("Exception", "Error with Exception: " + e);
            // On an encoding failure the error is logged and null is returned, while the static
            // field keeps whatever bitmap it held before.
            return null;
        }

        return barcodeBitmap;
    }
}
