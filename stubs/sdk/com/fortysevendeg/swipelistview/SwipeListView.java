// Stand-in for the android-swipelistview library's SwipeListView (not served by any registry); written from the app's callers.
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView whose rows can be swiped aside to show the actions behind them.
 *
 * This stand-in does not swipe: it is a plain ListView, so each row shows all the views its
 * adapter leaves visible, its actions included; a tap on a row is a tap on its front view.
 */
public class SwipeListView extends ListView {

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
        setOnItemClickListener((parent, view, position, id) -> listener.onClickFrontView(position));
    }
}
