/*
 * Records finger strokes into one Path, repaints it on each move and exports the pad as a PNG.
 * onTouchEvent grows the path and sets the signed flag, onDraw paints white and then the path,
 * isEmpty reads the flag, clear resets both, and toPng renders the view through the same onDraw.
 */
package com.dalnono.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * A pad the user signs on with a finger: each touch draws a stroke. The signature is given back as
 * a PNG picture, black on white.
 */
public class SignaturePadView extends View {

    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean signed;

    public SignaturePadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The width is 4 dp converted to pixels: at a density of 2.0 the stroke is 8 px wide.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            // Returning true on the down event is what makes the view receive the move and up
            // events of the same touch.
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Points the system batched since the last event are joined first, so a fast
                // stroke keeps its shape.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                path.lineTo(x, y);
                // A tap is a down then an up with no batched points, which marks nothing, so
                // isEmpty stays true.
                signed |= event.getActionMasked() == MotionEvent.ACTION_MOVE || event.getHistorySize() > 0;
                invalidate();
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(path, paint);
    }

    /**
     * True until a stroke has been drawn (a tap alone draws none).
     */
    public boolean isEmpty() {
        return !signed;
    }

    public void clear() {
        path.reset();
        signed = false;
        invalidate();
    }

    /**
     * The pad as drawn, as a PNG.
     */
    public byte[] toPng() {
        // Bitmap.createBitmap rejects a zero size, so an unmeasured pad gives a 1×1 picture; draw
        // runs onDraw, so the PNG gets the white background.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The pixels are already in the stream, so the bitmap's memory can be freed before
        // returning.
        bitmap.recycle();
        return png.toByteArray();
    }
}
