// Stand-in for Azure Mobile Engagement's EngagementActivity (a retired analytics SDK that no registry serves); written from the app's callers.
package com.microsoft.azure.engagement.activity;

import android.app.Activity;

/**
 * An Activity whose showing the SDK reports to the Engagement service; there is no service here,
 * so it is a plain Activity.
 */
public class EngagementActivity extends Activity {
}
