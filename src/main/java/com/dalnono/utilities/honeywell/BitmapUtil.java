/*
 * Turns the base64 image text returned by the generator page into a Bitmap.
 */
package com.dalnono.utilities.honeywell;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextPaint;
import android.util.Base64;

public class BitmapUtil {

    public static Bitmap convertFromBase64(String bitmapData) {
        // Decoding starts at the first comma, so a header such as "data:image/png;base64" before
        // it is not passed to Base64.decode.
        int startIndex = bitmapData.indexOf(",");
        bitmapData = bitmapData.substring(startIndex);
        byte[] data = Base64.decode(bitmapData, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

//    Get Width Of String
    private static float getTextWidth(String text, float textSize) {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        return textPaint.measureText(text);
    }
}
