/*
 * Setup wizard step fragment where the user picks one of two data options, shown as radio buttons,
 * and can open a help page for each option. The help page opens in a web popup when the user taps
 * the info row below each option. initLayout runs once the activity has been created: it fetches
 * the views from this fragment's own view, sets localized texts on them and registers this
 * fragment as their click listener. onClick keeps the two buttons from both staying checked, and
 * onResume takes over the back key for the hosting SWNavigationActivity and re-enables its Back
 * and Next buttons after a delay.
 */
package com.dalnono.setupwizard.step3_yourdataorours;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.WebPopupActivity;
import com.dalnono.setupwizard.SWActivity;
import com.dalnono.setupwizard.SWNavigationActivity;
import com.dalnono.utilities.Utilities;

public class SWDataActivity extends SWActivity implements View.OnClickListener{

	/**
	 * These four references are set in initLayout, so they are null before onActivityCreated and
	 * again after onDestroyView.
	 */
	public RadioButton rbSampleInventory, rbCannedDemo;
	public LinearLayout linSampleInventory, linCannedDemo;
	
	public SWDataActivity() {
		super();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated without attaching it to the container, and the host attaches the
		// returned view; its children are looked up later, in initLayout.
		return inflater.inflate(R.layout.sw_data_activity, container, false);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initLayout needs getView(), which is only available after onCreateView has returned, so
		// it runs here and not in onCreate.
		initLayout();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drop the radio button and info row references so the fragment does not hold on to the
		// destroyed view hierarchy.
		rbCannedDemo = null;
		rbSampleInventory = null;
		linCannedDemo = null;
		linSampleInventory = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		//handle listener for back button
		if(null != getView()){
			getView().setFocusableInTouchMode(true);
			getView().requestFocus();
			getView().setOnKeyListener( new View.OnKeyListener()
	        {
	            @Override
	            public boolean onKey( View v, int keyCode, KeyEvent event )
	            {

	                // Only ACTION_UP of the back key is consumed, so handleActivityBack runs once
	                // per press and not for both the down and the up event.
	                if( (event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK) )
	                {
	                	((SWNavigationActivity) getActivity()).handleActivityBack(SWNavigationActivity.STEP_DATA);
	                	return true;
	                }

	                return false;
	            }
	        } );
		}
		
		//Enable Back and Next buttons after short delay
		new Handler().postDelayed(new Runnable() {
            
            public void run() {
            	// The delayed run may come after the fragment is detached, so getActivity() is
            	// checked; here both buttons are enabled with no further condition.
            	if(null != getActivity()){
            		((SWNavigationActivity) getActivity()).buttonBack.setEnabled(true);
            		((SWNavigationActivity) getActivity()).buttonNext.setEnabled(true);
            	}
            }
            
        }, 750);
		
	}

	
	
	private void initLayout() {
		
		TextView tvData = (TextView) getView().findViewById(R.id.tv_setupWizard_data_title);
		tvData.setText(Utilities.localizedStringForKey(getActivity(), "setupWizard_dataTitle"));
		
		TextView tvDataDesc = (TextView) getView().findViewById(R.id.tv_setupWizard_data_description);
		tvDataDesc.setText(Utilities.localizedStringForKey(getActivity(), "setupWizard_dataDesc"));
		
		rbCannedDemo = (RadioButton) getView().findViewById(R.id.rb_canned_demo);
		rbCannedDemo.setText(Utilities.localizedStringForKey(getActivity(), "setupWizard_CannedDemo"));
		rbCannedDemo.setOnClickListener(this);
		
		rbSampleInventory = (RadioButton) getView().findViewById(R.id.rb_sample_inventory);
		rbSampleInventory.setText(Utilities.localizedStringForKey(getActivity(), "setupWizard_SampleInventory"));
		rbSampleInventory.setOnClickListener(this);
		
		linCannedDemo = (LinearLayout) getView().findViewById(R.id.lin_canned_demo_info);
		linCannedDemo.setOnClickListener(this);
		
		linSampleInventory = (LinearLayout) getView().findViewById(R.id.lin_sample_inventory_info);
		linSampleInventory.setOnClickListener(this);
		
	}


	@Override
	public void onClick(View view) {
		// One bundle is made per click, but only the two info-row cases fill it, passing the help
		// page address to WebPopupActivity under the "supportUrl" key.
		Bundle bundle = new Bundle();
		switch (view.getId()){
		// Each radio click clears the other button, so a tap on one option unchecks the one chosen
		// before.
		case R.id.rb_canned_demo:
			rbSampleInventory.setChecked(false);
			break;
		case R.id.rb_sample_inventory:
			rbCannedDemo.setChecked(false);
			break;
		case R.id.lin_canned_demo_info:
		{
			Intent intent = new Intent(getActivity(), WebPopupActivity.class);
			bundle.putString("supportUrl", "http://vendor.example/app-canned-demo-data/");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
		case R.id.lin_sample_inventory_info:
		{
			Intent intent = new Intent(getActivity(), WebPopupActivity.class);
			bundle.putString("supportUrl", "http://vendor.example/app-sample-data/");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
		}
		
	}

}
