/*
 * Outlines recognised text blocks in yellow over whatever lies beneath, and hands a tapped block's
 * text to the listener. setTextBlocks and clearTextBlocks replace the list and request a redraw;
 * onDraw and onTouchEvent both read that list, so block boxes must be in this view's coordinates.
 */
package com.dalnono.utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a frame around each piece of text recognised in a captured picture; tapping a frame
 * hands its text to the listener.
 */
public class TextOverlayView extends View {

    public interface OnTextClickListener {
        void onTextClick(String text);
    }

    /**
     * A recognised text and where it lies in this view.
     */
    public static class TextBlock {
        final Rect boundingBox;
        final String text;

        public TextBlock(Rect boundingBox, String text) {
            this.boundingBox = boundingBox;
            this.text = text;
        }
    }

    private final List<TextBlock> textBlocks = new ArrayList<>();
    private final Paint framePaint = new Paint();
    private OnTextClickListener onTextClickListener;

    public TextOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4);
        framePaint.setColor(Color.YELLOW);
    }

    public void setOnTextClickListener(OnTextClickListener listener) {
        onTextClickListener = listener;
    }

    /**
     * The blocks are copied into the view's own list, so later changes to the caller's list do not
     * show.
     */
    public void setTextBlocks(List<TextBlock> blocks) {
        textBlocks.clear();
        textBlocks.addAll(blocks);
        invalidate();
    }

    public void clearTextBlocks() {
        textBlocks.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (TextBlock block : textBlocks) {
            canvas.drawRect(block.boundingBox, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && onTextClickListener != null) {
            for (TextBlock block : textBlocks) {
                // Touch coordinates are cut to whole pixels; where boxes overlap, the earliest
                // block in the list wins.
                if (block.boundingBox.contains((int) event.getX(), (int) event.getY())) {
                    onTextClickListener.onTextClick(block.text);
                    return true;
                }
            }
        }
        // Taking the down event only while blocks exist makes the lift arrive here; with none,
        // touches pass on to the views below.
        return event.getAction() == MotionEvent.ACTION_DOWN && !textBlocks.isEmpty();
    }
}
