/*
 * Lets the user pick one string from a list supplied by the launching intent and returns it as
 * this activity's result. onCreate reads the title and list extras, then intLayout sets the header
 * and fills the recycler with an adapter that is given this activity. onItemClick returns the
 * string at the given position under "typeResultString" with RESULT_OK, and the home button
 * returns RESULT_CANCELED.
 */
package com.dalnono.setupwizard.step5_items;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.setupwizard.adapters.SWTypeSelectionRecyclerAdapter;

import java.util.ArrayList;

public class SWTypeSelectionActivity extends ScanEnabledActivity implements View.OnClickListener
{
	LinearLayout linBack;
	ImageView imgScan;
	RelativeLayout linHeaderBackground;
	TextView tvHeader;
	RecyclerView lvTypeSelection;
	private String titleString;
	private ArrayList<String> selectionList;
	
    private SWTypeSelectionRecyclerAdapter typeSelectionRecyclerAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The launching intent is kept when the activity is recreated, so the extras are read from
		// it on both starts.
		Intent receivedIntent = getIntent();
		
		// Both extras are read only when the title is present. Otherwise selectionList stays null
		// and is passed to the adapter as is.
		if (receivedIntent.getExtras() != null && receivedIntent.getStringExtra("typeSelectionTitle") != null)
		{
			titleString = receivedIntent.getStringExtra("typeSelectionTitle");
			selectionList = (ArrayList<String>) getIntent().getSerializableExtra("typeSelectionArray");
		}
		
		// An empty title keeps setText and the space removal in intLayout from receiving null.
		if (titleString == null) titleString = "";
		
		setContentView(R.layout.sw_type_selection_activity);
		
		intLayout();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	private void intLayout()
	{
		linBack = (LinearLayout) findViewById(R.id.lin_button_home);
		linBack.setOnClickListener(this);
		
		imgScan = (ImageView) findViewById(R.id.img_scan);
		// The scan icon in this layout is hidden on this screen.
		imgScan.setVisibility(View.GONE);
        
		linHeaderBackground = (RelativeLayout) findViewById(R.id.header_back);
        int color = ContextCompat.getColor(this, R.color.white);
        linHeaderBackground.setBackgroundColor(color);
        
        tvHeader = (TextView) findViewById(R.id.tvHeader);
        tvHeader.setText(titleString);

        lvTypeSelection = (RecyclerView) findViewById(R.id.lv_type_selection);
        // The adapter receives the title with every space removed; for example, "Bin Type" becomes
        // "BinType".
        typeSelectionRecyclerAdapter = new SWTypeSelectionRecyclerAdapter(this, selectionList, titleString.replace(" ", ""));
        lvTypeSelection.setAdapter(typeSelectionRecyclerAdapter);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.lin_button_home:
			{
				// Cancelling returns an empty intent, so the caller finds no "typeResultString"
				// extra.
				setResult(Activity.RESULT_CANCELED, new Intent());
    			finish();
				break;
			}
		}
	}
	
	public void onItemClick(int position)
	{
		// position indexes the adapter's items, which come from the list passed in the intent.
		String typeSelected = typeSelectionRecyclerAdapter.getItem(position);
		Intent returnIntent = new Intent();
        returnIntent.putExtra("typeResultString", typeSelected);

        setResult(Activity.RESULT_OK, returnIntent);
		finish();
	}
}
