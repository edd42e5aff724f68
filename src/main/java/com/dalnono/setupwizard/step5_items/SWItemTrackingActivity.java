/*
 * A wizard step where the user picks which tracking types items use besides basic tracking. The
 * chosen set lives in the host navigation activity as a list of string keys: onActivityCreated
 * reads it to restore the lot, serial and date checkboxes, and every checkbox click rebuilds the
 * whole list and writes it back. The basic key is always written. Tapping the basic info row opens
 * a help page in WebPopupActivity.
 */
package com.dalnono.setupwizard.step5_items;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.WebPopupActivity;
import com.dalnono.setupwizard.SWActivity;
import com.dalnono.setupwizard.SWNavigationActivity;
import com.dalnono.utilities.Utilities;

import java.util.ArrayList;

public class SWItemTrackingActivity extends SWActivity implements View.OnClickListener {

    private CheckBox cbBasicItem, cbLotItem, cbSerialItem, cbDateItem;
    private LinearLayout linBasicInfo, linLotInfo, linSerialInfo, linDateInfo;
    /**
     * Keys read once from the host; used only to restore checkbox states.
     */
    private ArrayList<String> itemSelectionList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sw_item_tracking_activity, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        itemSelectionList = ((SWNavigationActivity) getActivity()).getItemTrackingArray();
        // Must run before the setChecked calls below, because it assigns the checkbox fields they
        // use.
        intLayout();
        // A null list means nothing was saved yet, so the boxes keep their layout defaults.
        if (itemSelectionList != null) {
            // setChecked does not fire OnClickListener, so restoring states does not write the
            // list back to the host.
            cbLotItem.setChecked(itemSelectionList.contains("setupWizard_selected_lot"));
            cbSerialItem.setChecked(itemSelectionList.contains("setupWizard_selected_serial"));
            cbDateItem.setChecked(itemSelectionList.contains("setupWizard_selected_date"));
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        cbBasicItem = null;
        cbLotItem = null;
        cbSerialItem = null;
        cbDateItem = null;
        linBasicInfo = null;
        linLotInfo = null;
        linSerialInfo = null;
        linDateInfo = null;

        itemSelectionList = null;
    }

    @Override
    public void onResume() {
        super.onResume();

       // getView can be null here, so focus and back-key handling are skipped rather than
       // crashing.
       if(getView() != null){
           getView().setFocusableInTouchMode(true);
           getView().requestFocus();
           getView().setOnKeyListener(new View.OnKeyListener() {
               @Override
               public boolean onKey(View v, int keyCode, KeyEvent event) {
                   if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                       ((SWNavigationActivity) getActivity()).handleActivityBack(SWNavigationActivity.STEP_ITEM_TRACKING);
                       return true;
                   } else {
                       return false;
                   }
               }
           });
       }

        // Re-enable the navigation buttons after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Both navigation buttons are enabled directly on the host, and only if the
                // fragment is still attached after the delay.
                if (getActivity() != null) {
                    ((SWNavigationActivity)getActivity()).buttonBack.setEnabled(true);
                    ((SWNavigationActivity)getActivity()).buttonNext.setEnabled(true);
                }
            }
        }, 750);
    }

    /**************
     * Init all the view elements on screen
     *************/
    private void intLayout() {
        TextView tvTitle = (TextView) getView().findViewById(R.id.tv_title);
        tvTitle.setText(Utilities.localizedStringForKey(getActivity(), "setupWizard_itemTrackTitle"));

        TextView tvDesc = (TextView) getView().findViewById(R.id.tv_description);
        tvDesc.setText(Utilities.localizedStringForKey(getActivity(), "setupWizard_itemTrackDesc"));

        // The basic checkbox gets no listener; basic is always added when the list is rebuilt.
        cbBasicItem = (CheckBox) getActivity().findViewById(R.id.cb_basic_item);

        cbLotItem = (CheckBox) getActivity().findViewById(R.id.cb_lot_item);
        cbLotItem.setOnClickListener(this);

        cbSerialItem = (CheckBox) getActivity().findViewById(R.id.cb_serial_item);
        cbSerialItem.setOnClickListener(this);

        cbDateItem = (CheckBox) getActivity().findViewById(R.id.cb_date_item);
        cbDateItem.setOnClickListener(this);

        linBasicInfo = (LinearLayout) getActivity().findViewById(R.id.lin_basic_item_info);
        linBasicInfo.setOnClickListener(this);

        linLotInfo = (LinearLayout) getActivity().findViewById(R.id.lin_lot_tracking_info);
        // The lot, serial and date info rows start hidden, so only the basic info row can be
        // tapped.
        linLotInfo.setVisibility(View.GONE);

        linSerialInfo = (LinearLayout) getActivity().findViewById(R.id.lin_serial_tracking_info);
        linSerialInfo.setVisibility(View.GONE);

        linDateInfo = (LinearLayout) getActivity().findViewById(R.id.lin_date_tracking_info);
        linDateInfo.setVisibility(View.GONE);

    }




    @Override
    public void onClick(View v) {

        // The bundle is only filled for the info-row cases.
        Bundle bundle = new Bundle();
        switch (v.getId()) {

            case R.id.lin_basic_item_info:
            case R.id.lin_lot_tracking_info:
            case R.id.lin_serial_tracking_info:
            case R.id.lin_date_tracking_info:
                // Every info row opens the same help page, passed under the key supportUrl.
                Intent i = new Intent(getActivity(), WebPopupActivity.class);
                bundle.putString("supportUrl", "http://helpsite.example/app-item-types/");
                i.putExtras(bundle);
                startActivity(i);
                break;

            // A click has already toggled the checkbox when the listener runs, so the rebuild
            // reads the new state.
            case R.id.cb_lot_item:
            case R.id.cb_serial_item:
            case R.id.cb_date_item:
                setNavigationItemTrackingList();
                break;
        }
    }

    private void setNavigationItemTrackingList(){
        // Keys are added in a fixed order: basic, lot, serial, date. For example, with lot and
        // date checked the host receives [basic, lot, date].
        ArrayList<String> array = new ArrayList<>();
        array.add("setupWizard_selected_basic");

        if (cbLotItem.isChecked()) {
            array.add("setupWizard_selected_lot");
        }

        if (cbSerialItem.isChecked()) {
            array.add("setupWizard_selected_serial");
        }

        if (cbDateItem.isChecked()) {
            array.add("setupWizard_selected_date");
        }

        ((SWNavigationActivity) getActivity()).setItemTrackingArray(array);
    }



}
