/*
 * Drives a four-step progress strip of marker and connector images for setup wizard screens.
 * initLayout binds the seven image views from the current layout, and updateProgressTracker then
 * redraws markers 2 and 3 from the shared setup flags. initLayout must run before
 * updateProgressTracker, or the fields it reads are still null.
 */
package com.dalnono.setupwizard.components;

import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.dalnono.androidtablet.R;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.entities.ObjectSetupInfo;

public class SWProgressTrackerActivity extends ScanEnabledActivity {

    ImageView imageState1;
    ImageView imageConnector1;
    private ImageView imageState2;
    private ImageView imageConnector2;
    private ImageView imageState3;
    ImageView imageConnector3;
    ImageView imageState4;

    /**
     * Call after the activity's content view is set, since findViewById searches that layout. A
     * layout without these ids leaves the fields null.
     */
    protected void initLayout() {

        imageState1 = (ImageView) findViewById(R.id.imageView_state1);
        imageConnector1 = (ImageView)findViewById(R.id.imageViewConnector1);
        imageState2 = (ImageView)findViewById(R.id.imageView_state2);
        imageConnector2 = (ImageView)findViewById(R.id.imageViewConnector2);
        imageState3 = (ImageView)findViewById(R.id.imageView_state3);
        imageConnector3 = (ImageView)findViewById(R.id.imageViewConnector3);
        imageState4 = (ImageView)findViewById(R.id.imageView_state4);
    }

    /**
     * Only marker 2, marker 3 and connector 2 change here. For example, bin complete and items not
     * complete gives marker 2 complete, connector 2 orange and marker 3 plain. A null setupInfo
     * throws on the first getter.
     */
    public void updateProgressTracker(final ObjectSetupInfo setupInfo) {

        if (setupInfo.get_binSetupComplete())
            imageState2.setImageResource(R.drawable.sw_progress_marker_complete);
        else
            imageState2.setImageResource(R.drawable.sw_progress_marker);

        // Connector 2 is colored orange whatever the flags are.
        imageConnector2.setBackgroundColor(ContextCompat.getColor(this, R.color.orange));

        if (setupInfo.get_itemSetupComplete())
            imageState3.setImageResource(R.drawable.sw_progress_marker_complete);
        else
            imageState3.setImageResource(R.drawable.sw_progress_marker);
    }
}
