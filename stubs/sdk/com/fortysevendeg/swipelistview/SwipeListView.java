// Stand-in for the android-swipelistview library's SwipeListView (not served by any registry); written from the app's callers.
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView whose rows can be swiped aside to show the actions behind them.
 *
 * This stand-in does not swipe: it is a plain ListView, so each row shows all the views its
 * adapter leaves visible, its actions included. A row counts as opened when the user touches it
 * or one of its fields takes the focus; the row opened before is closed first. A tap on a row
 * also reports a click on its front view.
 */
public class SwipeListView extends ListView {

    private BaseSwipeListViewListener listener;
    private int openedPosition = INVALID_POSITION;
    private int downPosition = INVALID_POSITION;

    public SwipeListView(Context context) {
        super(context);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int position = pointToPosition((int) event.getX(), (int) event.getY());
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downPosition = position;
            open(position);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && position != INVALID_POSITION
                && position == downPosition && listener != null) {
            listener.onClickFrontView(position);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        open(getPositionForView(child));
    }

    /**
     * Opens the row at position, closing the one open before; nothing for the open row or none.
     */
    private void open(int position) {
        if (position == INVALID_POSITION || position == openedPosition) return;
        int closed = openedPosition;
        openedPosition = position;
        if (listener == null) return;
        if (closed != INVALID_POSITION) listener.onClosed(closed, false);
        listener.onStartOpen(position, 0, false);
        listener.onOpened(position, false);
    }
}
