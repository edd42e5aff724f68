// Stand-in for the android-swipelistview library's BaseSwipeListViewListener (not served by any registry); written from the app's callers.
package com.fortysevendeg.swipelistview;

/**
 * Told when a row of a SwipeListView is swiped open or closed; the methods do nothing until
 * overridden.
 */
public class BaseSwipeListViewListener {

    /**
     * The row at position was swiped open (toRight: swiped from left to right).
     */
    public void onOpened(int position, boolean toRight) {
    }

    /**
     * The open row at position was swiped closed (fromRight: swiped from right to left).
     */
    public void onClosed(int position, boolean fromRight) {
    }
}
