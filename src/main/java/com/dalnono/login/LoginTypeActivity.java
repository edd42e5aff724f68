/*
 * First login screen: it lets the user choose an on-premise or cloud sign-in and remembers that
 * choice in app preferences, so later launches go straight to the matching login activity and
 * close this one. onCreate records the context label and app version in shared globals, then
 * initLayout binds the views and checks the saved choice. Each button handler saves "false" or
 * "true" and forwards in the same way.
 */
package com.dalnono.login;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.network.access.HttpUtilities;
import com.dalnono.utilities.GlobalParams;
import com.dalnono.utilities.Utilities;

public class LoginTypeActivity extends ScanEnabledActivity implements View.OnClickListener  {

	
    private AppPreferences appPreferences;
	
	Button btnOnPremise, btnCloud;
	TextView tvTitleHeader,tvDescription, tvOnPremiseHelp,tvCloudHelp;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_type);
		
		// The context label is copied into HttpUtilities as well as GlobalParams, so both hold
		// "Login".
		GlobalParams.context = "Login";
		HttpUtilities.context = GlobalParams.context;
        try {
            GlobalParams.versionName = getApplicationContext().getPackageManager()
                    .getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
            HttpUtilities.versionName = GlobalParams.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
		
        // Created before initLayout, which reads the saved choice from it.
        appPreferences = new AppPreferences(this.getApplicationContext());
		initLayout();
	}
	
	private void initLayout()
    {
		configureButtons();
		configureLabels();
		// skip the choice when a login type was already saved
	if(Utilities.isEqualIgnoreCase(this, appPreferences.getIsAzureEnabled(), "true")){
    	startActivity(new Intent(this, CloudLoginActivity.class));
        finish();
    }else if(Utilities.isEqualIgnoreCase(this, appPreferences.getIsAzureEnabled(), "false")){
    	startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
	

    }

	
    private void configureButtons(){
    	
    	
    	btnOnPremise=(Button) findViewById(R.id.activity_onpremise_button);
		btnCloud=(Button) findViewById(R.id.activity_cloud_button);
			

		btnOnPremise.setOnClickListener(this);
		
		btnCloud.setOnClickListener(this);
		
    	
    }
    
    private void configureLabels(){
    	
    	tvTitleHeader = (TextView)findViewById(R.id.tv_header);
    	tvDescription = (TextView)findViewById(R.id.tv_description_label);
    	tvOnPremiseHelp = (TextView)findViewById(R.id.tv_onpremise_help);
    	tvCloudHelp = (TextView)findViewById(R.id.tv_cloud_help);
    }

	@Override
	public void onClick(View v) {
		
		// Only the two login buttons are routed; clicks from other views do nothing.
		switch(v.getId())
		{
		case R.id.activity_onpremise_button:
			onOnPremiseButtonPressed();
			break;
		case R.id.activity_cloud_button:
			onAzureButtonPressed();
			break;
		}
	}
	
	private void onOnPremiseButtonPressed(){
		appPreferences.saveIsAzureEnabled("false");
		startActivity(new Intent(this, LoginActivity.class));
        finish();
	}
	private void onAzureButtonPressed(){
		appPreferences.saveIsAzureEnabled("true");
		startActivity(new Intent(this, CloudLoginActivity.class));
		finish();
	}

}
