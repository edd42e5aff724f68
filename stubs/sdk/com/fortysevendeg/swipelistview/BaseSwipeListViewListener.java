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
     * A row is open, its back view showing.
     */
    public void onOpened(int position, boolean toRight) {
    }

    /**
     * An open row has closed.
     */
    public void onClosed(int position, boolean fromRight) {
    }

    /**
     * The front view of a row was tapped.
     */
    public void onClickFrontView(int position) {
    }
}
