// Stand-in for the android-swipelistview library's SwipeListView (not served by any registry); written from the app's callers.
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView whose rows can be swiped aside to show the actions behind them.
 *
 * This stand-in does not move the rows: it is a plain ListView, so each row shows all the views
 * its adapter leaves visible, its actions included. A horizontal swipe across a row (more than a
 * quarter of the list's width) opens it, closing the row that was open, or closes it when it is
 * the open one; a tap on a row (an item click) is a click on its front view. The listener is
 * told.
 */
public class SwipeListView extends ListView {

    private BaseSwipeListViewListener swipeListViewListener;
    private float downX;
    private float downY;
    private int downPosition = INVALID_POSITION;
    private int openPosition = INVALID_POSITION;

    public SwipeListView(Context context) {
        super(context);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSwipeListViewListener(final BaseSwipeListViewListener listener) {
        swipeListViewListener = listener;
        setOnItemClickListener((parent, view, position, id) -> listener.onClickFrontView(position));
    }

    /**
     * Whether a long press opens a row as a swipe does. This stand-in opens rows on a swipe only,
     * as with false (the app's only setting): a long press stays a long click.
     */
    public void setSwipeOpenOnLongPress(boolean swipeOpenOnLongPress) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            downPosition = pointToPosition((int) downX, (int) downY);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && downPosition != INVALID_POSITION) {
            float dx = event.getX() - downX;
            int position = downPosition;
            downPosition = INVALID_POSITION;
            if (Math.abs(dx) > getWidth() / 4f && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                swiped(position, dx > 0);
                // a swipe is not a tap on the row
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                boolean handled = super.dispatchTouchEvent(cancel);
                cancel.recycle();
                return handled;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private void swiped(int position, boolean toRight) {
        int closing = openPosition;
        openPosition = closing == position ? INVALID_POSITION : position;
        if (swipeListViewListener == null) return;
        if (closing != INVALID_POSITION) swipeListViewListener.onClosed(closing, !toRight);
        if (openPosition != INVALID_POSITION) {
            swipeListViewListener.onStartOpen(openPosition, 0, toRight);
            swipeListViewListener.onOpened(openPosition, toRight);
        }
    }
}
