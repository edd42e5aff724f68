package com.dalnono.common;

import android.app.Activity;

/**
 * Base of the screens that report to analytics: mTracker is the tracker they hand to
 * Utilities.trackException. No analytics service is set up, so it stays null and the reports go
 * to the log.
 */
public class AnalyticsActivity extends Activity {
    protected Object mTracker;
}
