/*
 * Runs the items step of the setup wizard. It loads the item list from the server, shows it in a
 * swipe list, opens an item when it is tapped, deletes items by position, and starts a barcode
 * scan whose result is sent to the host to open a create-item view. onActivityCreated creates an
 * empty itemsList, wires the views in initLayout, then calls getItems, which merges the server
 * items into that list, builds the adapter and sets the host's next button by whether the list is
 * empty. itemsList is shared by the list view, the click handlers and both network callbacks.
 * onDestroyView sets it to null, and the callbacks test for that before touching the list.
 */
package com.dalnono.setupwizard.step5_items;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.common.CaptureKeyboardActivity;
import com.dalnono.entities.ObjectCreateListItem;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.setupwizard.SWActivity;
import com.dalnono.setupwizard.SWNavigationActivity;
import com.dalnono.setupwizard.adapters.SWSetupItemsAdapter;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.Utilities;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.google.zxing.integration.android.IntentIntegrator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class SWSetupItemsActivity extends SWActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
    private SwipeListView itemsListView;
    private SWSetupItemsAdapter setupItemsAdapter;
    /**
     * Positions reported by the list view are used directly as indexes into this list, so its
     * order must match what is shown.
     */
    private ArrayList<ObjectCreateListItem> itemsList;
    private ImageView imgScan;
    
    @Override
    public void onCreate(Bundle savedInstanceSate)
    {
    	super.onCreate(savedInstanceSate);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.sw_setup_items_activity, container, false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        
        // Created before getItems so that its callback has a list to merge into.
        itemsList = new ArrayList<ObjectCreateListItem>();
        
        initLayout();
        
        getItems();
    }
    
    @Override
    public void onDestroyView()
    {
    	super.onDestroyView();
    	// After teardown, pending network callbacks see itemsList as null and stop before touching
    	// the views.
    	itemsListView = null;
    	setupItemsAdapter = null;
    	itemsList = null;
    	imgScan = null;
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        if (getView() != null)
        {
        	// The view must be focusable and hold focus to receive key events, so the back
        	// listener below can work.
        	getView().setFocusableInTouchMode(true);
        	getView().requestFocus();
        	getView().setOnKeyListener( new View.OnKeyListener()
        	{
        	    @Override
        	    public boolean onKey(View v, int keyCode, KeyEvent event)
        	    {
        	        // Only the release of the back key is consumed. It hands navigation to the
        	        // host with this step's constant, and every other key event, including the
        	        // back key's press, returns false.
        	        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK)
        	        {
        	        	SWNavigationActivity navigationActivity = ((SWNavigationActivity) getActivity());
        	        	navigationActivity.handleActivityBack(SWNavigationActivity.STEP_ITEMS);
        	        	
        	        	return true;
        	        } else
        	        {
        	            return false;
        	        }
        	    }
        	});
        }
        
        // After 750 ms the host's nav buttons are re-enabled. The second flag is true only if
        // itemsList holds items at that moment: it is false if getItems has not answered yet and
        // false after onDestroyView has nulled the list. The null check on the host covers a
        // screen that has been detached in the meantime.
        new Handler().postDelayed(new Runnable()
        {
			@Override
			public void run()
			{
	            SWNavigationActivity navigationActivity = (SWNavigationActivity) getActivity();
	            
	            if (navigationActivity != null)
	            {
	            	navigationActivity.setNavButtonsEnabled(true, itemsList != null && !itemsList.isEmpty());
	            }
			}
        }, 750);
    }
    
    private void initLayout()
    {
        new AppPreferences(getActivity().getApplicationContext());
        
        TextView setupItemsTitle = (TextView) getView().findViewById(R.id.tv_setupWizard_setupItems_title);
        setupItemsTitle.setText(Utilities.localizedStringForKey(getActivity(), "setupWizard_setupItemsTitle"));
        
        TextView setupItemsDescription = (TextView) getView().findViewById(R.id.tv_setupWizard_setupItems_description);
        setupItemsDescription.setText(Utilities.localizedStringForKey(getActivity(), "setupWizard_setupItemsDesc"));
        
        // The list view and scan icon are looked up in the host activity's view tree, not in
        // getView().
        itemsListView = (SwipeListView) getActivity().findViewById(R.id.lv_setup_items);
        itemsListView.setOnItemClickListener(this);
        
        imgScan = (ImageView) getActivity().findViewById(R.id.img_scan);
        
        imgScan.setOnClickListener(this);
    }

	@Override
	public void onClick(View v)
	{
        switch (v.getId())
        {
            case R.id.img_scan:
            {
            	if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                {
                    // A request is made on every tap while the permission is missing.
                    // onRequestPermissionsResult matches the same request code.
                    ActivityCompat.requestPermissions(getActivity(), new String[] {android.Manifest.permission.CAMERA},
                            SWNavigationActivity.REQUEST_CAMERA_PERMISSION);
                }else
                {
                    // The scan runs in CaptureKeyboardActivity, with the orientation unlocked and
                    // no beep. Its result arrives in onActivityResult with
                    // IntentIntegrator.REQUEST_CODE.
                    IntentIntegrator scanIntegrator = new IntentIntegrator(getActivity());
                    scanIntegrator.setCaptureActivity(CaptureKeyboardActivity.class);
                    scanIntegrator.setOrientationLocked(false);
                    scanIntegrator.setBeepEnabled(false);
                    scanIntegrator.initiateScan();
                }
            	
                break;
            }
            default:
                break;
        }
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs the same scanner setup as onClick, only when the camera permission was granted.
        switch (requestCode) {
            case SWNavigationActivity.REQUEST_CAMERA_PERMISSION:
                // An empty result array, as when the request is cancelled, or a denial leaves the
                // scanner closed.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                    break;
                IntentIntegrator scanIntegrator = new IntentIntegrator(getActivity());
                scanIntegrator.setCaptureActivity(CaptureKeyboardActivity.class);
                scanIntegrator.setOrientationLocked(false);
                scanIntegrator.setBeepEnabled(false);
                scanIntegrator.initiateScan();
                break;
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
        SWNavigationActivity navigationActivity = (SWNavigationActivity) getActivity();
        // The tapped row's position picks the item directly from itemsList.
        ObjectCreateListItem selectedItem = itemsList.get(position);
        
        if (navigationActivity != null)
            navigationActivity.shouldOpenItemListForItem(selectedItem);
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
    	super.onActivityResult(requestCode, resultCode, intent);
    	
        // Only successful scans started by IntentIntegrator are handled, and the barcode is read
        // from the "RESULTSCAN" extra.
        if (requestCode == IntentIntegrator.REQUEST_CODE && resultCode == Activity.RESULT_OK)
        {
            SWNavigationActivity navigationActivity = (SWNavigationActivity) getActivity();
            navigationActivity.shouldOpenCreateItemViewWithBarcode(intent.getStringExtra("RESULTSCAN"));
        }
    }
	
	/**
	 * Compares item numbers without regard to case and stops at the first match. As a side effect,
	 * it marks the matched existing item as not a new bin before returning true.
	 */
	private boolean isItemInList(String itemNumber)
	{
		for (ObjectCreateListItem item : itemsList)
		{
			if (item.get_ItemNumber().equalsIgnoreCase(itemNumber))
			{
				item.set_IsNewBin(false);
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Shows a progress dialog, asks the server to delete the item at position by its item number,
	 * and on a 2xx reply removes that same index from itemsList and refreshes the adapter. The
	 * next button stays enabled only while items remain, and other status codes show a localized
	 * warning.
	 */
	public void deleteItem(final int position)
	{
		// The weak reference keeps the callback from holding the host alive, so every step of the
		// callback re-checks that it still exists and is not finishing.
		final WeakReference<SWNavigationActivity> activityWeakRef = new WeakReference<SWNavigationActivity>((SWNavigationActivity) getActivity());
		
		if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing())
		{
			String progressMessage = Utilities.localizedStringForKey(getActivity(), "loading_msg");
			Utilities.showProgressDialog(getActivity(), progressMessage);
		}
		
		final ObjectCreateListItem itemToDelete = itemsList.get(position);
		
		Call<ResponseBody> call = NetworkManager.getSharedManager(getActivity()).getService().deleteItem(itemToDelete.get_ItemNumber());
		call.enqueue(new CallbackWithRetry<ResponseBody>(getActivity())
		{
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
			{
				// Dismissed first, so the dialog closes whatever the outcome.
				Utilities.dismissProgressDialog();
				int statusCode = response.code();
				
				// If the shared manager reports and handles an error for this response, nothing
				// more is done. This check only runs while the host is alive.
				if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing() && NetworkManager.getSharedManager(activityWeakRef.get()).didErrorOccurAndHandleError(SWSetupItemsActivity.this.getActivity(), response))
					return;
				
				if (statusCode >= 200 && statusCode < 300)
	            {
					if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing())
						return;
					
	                // Guards against the view having been destroyed while the request was in
	                // flight.
	                if (itemsList == null)
	                	return;
	                itemsList.remove(position);
	                setupItemsAdapter.updateListReceiver(itemsList);
	                
	                activityWeakRef.get().buttonNext.setEnabled(!itemsList.isEmpty());
	            } else
	            {
	            	if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing())
						return;
	            	
	            	String errorMessage = Utilities.localizedStringForKey(activityWeakRef.get(), "warning_cannotDeleteItem");
	                Utilities.showPopUp(activityWeakRef.get(), errorMessage);
	            }
			}
			
	        @Override
	        public void onFailure(Call<ResponseBody> call, Throwable t)
	        {
	        	// Failure handling is left entirely to CallbackWithRetry.
	        	super.onFailure(call, t);
	        }
		});
	}
	
	/**
	 * Fetches all items and appends those whose item number is not yet in itemsList. For example,
	 * with "A1" already listed and a reply of "a1" and "B2", "a1" is skipped, the existing A1 is
	 * flagged as not a new bin, and B2 is appended, giving two items. A fresh adapter is then
	 * built and the next button is set by whether the list is empty.
	 */
	private void getItems()
	{
		final WeakReference<SWNavigationActivity> activityWeakRef = new WeakReference<SWNavigationActivity>((SWNavigationActivity) getActivity());
		
		if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing())
		{
			String progressMessage = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
			Utilities.showProgressDialog(activityWeakRef.get(), progressMessage);
		}
		
		Call<ResponseBody> call = NetworkManager.getSharedManager(activityWeakRef.get()).getService().getItems();
		call.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get())
		{
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
			{
				Utilities.dismissProgressDialog();
				
				int statusCode = response.code();
				
				if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing() && NetworkManager.getSharedManager(activityWeakRef.get()).didErrorOccurAndHandleError(SWSetupItemsActivity.this.getActivity(), response))
					return;
				
				if (statusCode >= 200 && statusCode < 300)
				{
					if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing())
						return;
					
					if (itemsList == null)
						return;
					
					String responseString = NetworkManager.getSharedManager(activityWeakRef.get()).getStringFromResponse(response);
					ArrayList<ObjectCreateListItem> items = DataParser.getAllItemsFromJsonArray(responseString);
					
					// A null parse result leaves the list as it was, but the adapter and next
					// button are still refreshed.
					if (items != null)
					{
						for (int i = 0; i < items.size(); i++)
						{
							ObjectCreateListItem item = items.get(i);
							
							if (!isItemInList(item.get_ItemNumber()))
								itemsList.add(item);
						}
					}
					
					// A new adapter replaces any earlier one on each successful load.
					setupItemsAdapter = new SWSetupItemsAdapter(SWSetupItemsActivity.this, itemsList);
					itemsListView.setAdapter(setupItemsAdapter);
					activityWeakRef.get().buttonNext.setEnabled(!itemsList.isEmpty());
				} else
				{
	            	if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing())
						return;
	            	
	                // Statuses outside 2xx that the manager did not handle show the HTTP reason
	                // phrase from the response.
	                String errorMessage = response.message();
	                Utilities.showPopUp(activityWeakRef.get(), errorMessage);
				}
			}
			
	        @Override
	        public void onFailure(Call<ResponseBody> call, Throwable t)
	        {
	        	super.onFailure(call, t);
	        }
		});
	}

    @Override
    public void didReceiveData(String data)
    {
        // Strips every "\n" from the received text before passing it on as a barcode; for example,
        // "12345\n" becomes "12345". Null data is ignored.
        if (data != null)
        {
            String convertedData = data.replace("\n", "");
            SWNavigationActivity navigationActivity = (SWNavigationActivity)getActivity();
            navigationActivity.shouldOpenCreateItemViewWithBarcode(convertedData);

        }
    }
}
