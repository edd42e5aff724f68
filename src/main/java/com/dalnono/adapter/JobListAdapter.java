/*
 * Lists EnOrderPickSwitchInfo jobs through a stock ArrayAdapter.
 */
package com.dalnono.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.EnOrderPickSwitchInfo;

import java.util.ArrayList;

public class JobListAdapter extends ArrayAdapter<EnOrderPickSwitchInfo> {

    public JobListAdapter(Context context,
                          ArrayList<EnOrderPickSwitchInfo> listJobs) {

        // ArrayAdapter's default getView reads listJobs, shows each job's toString() and needs
        // job_list_item to be a TextView.
        super(context, R.layout.job_list_item, listJobs);
    }

    public void updateListReceiver(ArrayList<EnOrderPickSwitchInfo> updatedListReceiver) {

    }

}
