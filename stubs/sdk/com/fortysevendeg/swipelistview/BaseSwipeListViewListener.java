// Stand-in for the android-swipelistview library's BaseSwipeListViewListener (not served by any registry); written from the app's callers.
package com.fortysevendeg.swipelistview;

/**
 * What a SwipeListView reports about its rows; each method does nothing unless overridden.
 */
public class BaseSwipeListViewListener {

    /**
     * A row starts to open (action: how it was swiped; right: towards the right).
     */
    public void onStartOpen(int position, int action, boolean right) {
    }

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

    /**
     * The front view of a row was tapped.
     */
    public void onClickFrontView(int position) {
    }
}
