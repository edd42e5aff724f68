// Stand-in for the android-swipelistview library's BaseSwipeListViewListener (not served by any registry); written from the app's callers.
package com.fortysevendeg.swipelistview;

/**
 * What a SwipeListView tells about its rows; each method does nothing until overridden.
 */
public class BaseSwipeListViewListener {

    /**
     * A row's front view was swiped aside.
     */
    public void onOpened(int position, boolean toRight) {
    }

    /**
     * A row's front view came back over its actions.
     */
    public void onClosed(int position, boolean fromRight) {
    }

    /**
     * A row's front view was tapped.
     */
    public void onClickFrontView(int position) {
    }

    /**
     * A swipe of a row began.
     */
    public void onStartOpen(int position, int action, boolean right) {
    }
}
