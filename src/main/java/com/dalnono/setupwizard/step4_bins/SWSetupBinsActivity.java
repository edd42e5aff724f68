/*
 * Setup wizard step fragment that lists inventory bins and lets the user add them, by scanned
 * barcode or text input, and delete them. Each add or delete goes to the server first, and the
 * local list changes only in the success callback. On start it loads the bin types and, in that
 * callback, the bins, keeping those with type ID 1 other than "00" and "NoInv". It then appends an
 * empty entry row and hands the list to a SwipeListView adapter. binsList is shared by all
 * callbacks: new bins replace the trailing empty row and a fresh one is appended, and Next is
 * enabled only when the list holds more than one entry. The hosting SWNavigationActivity owns the
 * Back and Next buttons and receives the list through setBinsList.
 */
package com.dalnono.setupwizard.step4_bins;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.common.CaptureKeyboardActivity;
import com.dalnono.entities.ObjectBinType;
import com.dalnono.entities.ObjectCreateListBin;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.setupwizard.SWActivity;
import com.dalnono.setupwizard.SWNavigationActivity;
import com.dalnono.setupwizard.adapters.SWSetupBinsAdapter;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.Utilities;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.google.zxing.integration.android.IntentIntegrator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class SWSetupBinsActivity extends SWActivity implements View.OnClickListener {

	private SwipeListView binsListView;
	private SWSetupBinsAdapter setupBinsAdapter;
	/**
	 * Holds the loaded inventory bins followed by one empty entry row; it is set to null in
	 * onDestroyView, which is why the network callbacks check it before use.
	 */
	private ArrayList<ObjectCreateListBin> binsList;
	private LinearLayout imgScan;
	/**
	 * Filled once by getBinTypes and passed to the adapter together with the bins.
	 */
	private ArrayList<ObjectBinType> binTypes; 

	public SWSetupBinsActivity() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.sw_setup_bins_activity, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both lists are created before initLayout and the network calls, and again each time the
		// view is recreated, since onDestroyView clears them.
		binsList = new ArrayList<ObjectCreateListBin>();
		binTypes = new ArrayList<ObjectBinType>();
		initLayout();
		// getBinTypes starts getBins from its success callback, so bins are only loaded after the
		// types have arrived.
		getBinTypes();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		binsListView = null;
		setupBinsAdapter = null;
		binsList = null;
		binTypes = null;
		imgScan = null;
	}

	@Override
	public void onResume() {
		super.onResume();

		//handle listener for back button
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener( new View.OnKeyListener()
		{
			@Override
			public boolean onKey( View v, int keyCode, KeyEvent event )
			{

				if( (event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK) )
				{
					((SWNavigationActivity) getActivity()).handleActivityBack(SWNavigationActivity.STEP_BINS);
					return true;
				}

				return false;
			}
		} );

		//Enable Back and Next buttons after short delay
		new Handler().postDelayed(new Runnable() {

			public void run() {
				if(null != getActivity()){
					((SWNavigationActivity) getActivity()).buttonBack.setEnabled(true);
					((SWNavigationActivity) getActivity()).buttonNext.setEnabled((binsList != null) && (binsList.size() > 1));
				}
			}

		}, 750);
	}

	private void initLayout() {
		new AppPreferences(getActivity().getApplicationContext());

		// Views are looked up through the activity, not getView(), so this relies on the
		// fragment's layout already being in the activity's view tree, which holds in
		// onActivityCreated.
		TextView tvBins = (TextView) getActivity().findViewById(R.id.tv_setupWizard_setupBins_title);
		tvBins.setText(Utilities.localizedStringForKey(getActivity(), "setupWizard_setupBinsTitle"));

		TextView tvBinsDesc = (TextView) getActivity().findViewById(R.id.tv_setupWizard_setupBins_description);
		tvBinsDesc.setText(Utilities.localizedStringForKey(getActivity(), "setupWizard_setupBinsDesc"));

		// The list view gets its adapter only in getBins, once the bins have arrived.
		binsListView = (SwipeListView) getActivity().findViewById(R.id.lv_setup_bins_list);

		imgScan = (LinearLayout) getActivity().findViewById(R.id.lin_setup_bins_button_scan);
		imgScan.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){

		case R.id.lin_setup_bins_button_scan: {

			// Without camera permission, ask for it. With permission the scan starts at once.
			if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				// REQUEST_CAMERA_PERMISSION is matched in onRequestPermissionsResult.
				ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, SWNavigationActivity.REQUEST_CAMERA_PERMISSION);
			} else {
				// The scanner uses CaptureKeyboardActivity as its capture screen, without
				// orientation lock or beep; its result comes back in onActivityResult under
				// IntentIntegrator.REQUEST_CODE.
				IntentIntegrator integrator = new IntentIntegrator(getActivity());
				integrator.setCaptureActivity(CaptureKeyboardActivity.class);
				integrator.setOrientationLocked(false);
				integrator.setBeepEnabled(false);
				integrator.initiateScan();
			}

			break;
		}
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {
			case SWNavigationActivity.REQUEST_CAMERA_PERMISSION:
				// The scan is started for REQUEST_CAMERA_PERMISSION only when the camera was granted.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// This is the same scanner setup as in onClick, so a scan started after the
					// grant behaves like one started directly.
					IntentIntegrator integrator = new IntentIntegrator(getActivity());
					integrator.setCaptureActivity(CaptureKeyboardActivity.class);
					integrator.setOrientationLocked(false);
					integrator.setBeepEnabled(false);
					integrator.initiateScan();
				}
				break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
			// request code of the barcode scanner
			case IntentIntegrator.REQUEST_CODE:
				// Only a successful scan is handled: the code is read from the "RESULTSCAN" extra
				// and goes through the same checks as typed input.
				if (resultCode == Activity.RESULT_OK) {
					String result = intent.getStringExtra("RESULTSCAN");
					editTextDidEndEditing(result);
				}
				break;
		}
	}

	/**
	 * Method to check input for the primary bin number
	 * @return true if the input is empty, "00" or already in the bins list.
	 */
	private Boolean binExists(String stBinNumber){
		boolean isBinExist =true;
		// Empty input and "00" are reported as existing before the list is searched, so neither is
		// ever created; other numbers match case-insensitively, e.g. "a1" matches a stored "A1",
		// and entries with a null number, such as the empty entry row, are skipped.
		if( stBinNumber.equalsIgnoreCase("") || stBinNumber.equalsIgnoreCase("00")) {
			isBinExist = true;
			return isBinExist;
		}
		isBinExist =false;
		for(ObjectCreateListBin bin : binsList){
			if(bin.getBinNumber()!=null &&  bin.getBinNumber().equalsIgnoreCase(stBinNumber)){
				isBinExist =true;
				break;
			}
		}
		return isBinExist;
	}


	/**
	 * Method to handle input when user has finished inputting text in the edit text input.
	 * @param stTextInput The new text to be input in the bin number.
	 */
	public void editTextDidEndEditing(String stTextInput){
		// Input is trimmed before the checks and empty input is ignored. The value sent to
		// createNewBin is uppercased, e.g. "a1 " is created as "A1".
		stTextInput = stTextInput.trim();
		if(!stTextInput.equalsIgnoreCase("")) {
			// There are three outcomes: an existing bin shows the action popup, a duplicate shows
			// a plain warning while the activity is not finishing, and anything else is created on
			// the server.
			if(binExists(stTextInput)){
				Utilities.showActionPopUp(getActivity(), Utilities.localizedStringForKey(getActivity(), "Alert_ItemsMainViewControllerGenerate"));
			}else{
				if(checkDuplicateBin(stTextInput)){
					String alertText = Utilities.localizedStringForKey(getActivity(), "setupWizard_DuplicateBinWarning");

					if(!getActivity().isFinishing()){
						Utilities.showPopUp(getActivity(), alertText);
					}
				} else {

					createNewBin(stTextInput.toUpperCase().trim());
				}
			}
		}
	}

	/**
	 * Sort our bins list A-Z
	 */
	private void sortBinsList() {

		// Bin numbers are compared with String.compareTo, which is case-sensitive and orders by
		// character code, so "B1" sorts before "a1"; a null bin number, as in the empty entry row,
		// throws a NullPointerException.
		Collections.sort(binsList, new Comparator<ObjectCreateListBin>() {

			@Override
			public int compare(ObjectCreateListBin lhs,
					ObjectCreateListBin rhs) {
				return lhs.getBinNumber().compareTo(rhs.getBinNumber());
			}
		});
	}

	/**
	 * Creates a new bin with given bin number
	 */
	private void createNewBin(final String binNumber) {
		// Only a weak reference to the host is kept for the callback, and each use rechecks it for
		// null and isFinishing before touching the activity.
		final WeakReference<SWNavigationActivity> activityWeakRef = new WeakReference<SWNavigationActivity>(
				(SWNavigationActivity)getActivity());

		if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
			String loadingMessage = 
					Utilities.localizedStringForKey(activityWeakRef.get(), "creatingBin_msg");
			Utilities.showProgressDialog(activityWeakRef.get(), loadingMessage);
		}


		// The bin number is sent with the fixed arguments "Inventory" and "9999"; the request runs
		// asynchronously and binsList changes only in onResponse.
		NetworkManager.getSharedManager(getActivity()).getService().createNewBin(binNumber, "Inventory", "9999")
				.enqueue(new CallbackWithRetry<ResponseBody>(getActivity()) {

					@Override
					public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
						// The progress dialog is dismissed first on every response, so it is gone
						// before any popup or early return.
						Utilities.dismissProgressDialog();
						int code = response.code();

						// When the shared error handler reports and handles an error, nothing else
						// runs; if the activity is already gone, the status code alone decides.
						if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()
								&& NetworkManager.getSharedManager(activityWeakRef.get()).didErrorOccurAndHandleError(
								activityWeakRef.get(), response)) {

							return;
						}

						if (code >= 200 && code < 300) {
							// The view may have been destroyed while the request ran, leaving the
							// list or adapter null, and in that case the response is dropped.
							if (binsList == null || setupBinsAdapter == null || getActivity() == null) {
								return;
							}
							ObjectCreateListBin bin = new ObjectCreateListBin();
							bin.setBinNumber(binNumber);
							// Type ID 1 matches the filter in getBins, so a created bin looks the
							// same as one loaded from the server.
							bin.setBinTypeID(1);

							// the last row is the empty entry row, replace it with the new bin
							binsList.set(setupBinsAdapter.getCount() - 1, bin);
							((SWNavigationActivity) getActivity()).buttonNext.setEnabled(true);
							((SWNavigationActivity)getActivity()).setBinsList(binsList);
							// A fresh empty row goes at the end so the next created bin can again
							// replace the last row; e.g. with adapter count 2, [A1, empty] becomes
							// [A1, B2] and then [A1, B2, empty] after B2 is created.
							bin = new ObjectCreateListBin();
							binsList.add(bin);
							setupBinsAdapter.updateListReceiver(binsList);
							return;
						} else {

							// A non-2xx response that the error handler did not take shows the
							// HTTP reason phrase from response.message().
							if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing() ) {

								String errorMessage = response.message();

								Utilities.showPopUp(activityWeakRef.get(), errorMessage);
							}
						}
					}

					@Override
					public void onFailure(Call<ResponseBody> call, Throwable t) {
						// Failures go only to the CallbackWithRetry base handling, and no local
						// state is changed.
						super.onFailure(call, t);
						return;
					}
				});
	}

	/**
	 * Check for a duplicate bin name/number when adding a new bin
	 * 
	 * @return If a duplicate is found returns true otherwise false
	 */
	private boolean checkDuplicateBin(String stBinNumber) {
		if (stBinNumber.equalsIgnoreCase("")) {
			return true;
		} else {
			for (ObjectCreateListBin bin : binsList) {
				if (bin.getBinNumber() != null && bin.getBinNumber().equalsIgnoreCase(stBinNumber)) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Delete a bin
	 */
	public void deleteBin(final int position) {
		final WeakReference<SWNavigationActivity> activityWeakRef = new WeakReference<SWNavigationActivity>(
				(SWNavigationActivity)getActivity());

		if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
			String loadingMessage = 
					Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
			Utilities.showProgressDialog(activityWeakRef.get(), loadingMessage);
		}


		// The bin is read before the request so that its number can be sent; the same position is
		// removed on success, so the list must not be reordered while the request runs.
		final ObjectCreateListBin bin = binsList.get(position);
		NetworkManager.getSharedManager(getActivity()).getService().deleteBin(bin.getBinNumber())
				.enqueue(new CallbackWithRetry<ResponseBody>(getActivity()) {

					@Override
					public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
						Utilities.dismissProgressDialog();
						int code = response.code();

						if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()
								&& NetworkManager.getSharedManager(
								activityWeakRef.get()).didErrorOccurAndHandleError(
										activityWeakRef.get(), response)) {

							return;
						}

						if (code >= 200 && code < 300) {
							if (binsList == null || setupBinsAdapter == null) {
								return;
							}
							// Removal uses the index given at call time; e.g. deleting position 0
							// of [A1, B2, empty] leaves [B2, empty], and Next stays enabled
							// because the size is 2.
							binsList.remove(position);
							setupBinsAdapter.updateListReceiver(binsList);
							if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
								activityWeakRef.get().buttonNext.setEnabled((binsList != null) && (binsList.size() > 1));
							}

						} else {

							if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {

								String errorMessage = response.message();

								Utilities.showPopUp(activityWeakRef.get(), errorMessage);
							}
						}
					}

					@Override
					public void onFailure(Call<ResponseBody> call, Throwable t) {
						super.onFailure(call, t);
						return;
					}
				});
	}

	/**
	 * Fetch the available bin types, then load the bins
	 */
	private void getBinTypes() {
		final WeakReference<SWNavigationActivity> activityWeakRef = new WeakReference<SWNavigationActivity>(
				(SWNavigationActivity)getActivity());

		if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
			String loadingMessage = 
					Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
			Utilities.showProgressDialog(activityWeakRef.get(), loadingMessage);
		}


		NetworkManager.getSharedManager(getActivity()).getService().getBinTypes()
				.enqueue(new CallbackWithRetry<ResponseBody>(getActivity()) {

					@Override
					public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
						Utilities.dismissProgressDialog();
						int code = response.code();

						// The error handler is consulted only while the activity is live.
						if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()
								&& NetworkManager.getSharedManager(
								activityWeakRef.get()).didErrorOccurAndHandleError(
										activityWeakRef.get(), response)) {

							return;
						}

						if (code >= 200 && code < 300) {
							// Once the view is destroyed binTypes is null, and then getBins is not
							// started either.
							if (getActivity() == null || binTypes == null) {
								return;
							}
							String result = NetworkManager.getSharedManager(getActivity()).getStringFromResponse(response);
							// A null parse result adds no types, but getBins still runs, so the
							// bins load even without types.
							ArrayList<ObjectBinType> bins = DataParser.getAllBinTypesFromJsonArray(result);
							if(null != bins){
								binTypes.addAll(bins);
							}
							getBins();
							return;
						} else {

							if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {

								String errorMessage = response.message();

								Utilities.showPopUp(getActivity(), errorMessage);
							}
						}
					}

					@Override
					public void onFailure(Call<ResponseBody> call, Throwable t) {
						super.onFailure(call, t);
					}
				});
	}

	/**
	 * Load all bins and show the inventory bins in the list
	 */
	private void getBins() {
		final WeakReference<SWNavigationActivity> activityWeakRef = new WeakReference<SWNavigationActivity>(
				(SWNavigationActivity)getActivity());

		if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
			String loadingMessage = 
					Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
			Utilities.showProgressDialog(activityWeakRef.get(), loadingMessage);
		}

		NetworkManager.getSharedManager(activityWeakRef.get()).getService().getBins()
				.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {

					  @Override
					  public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
						  Utilities.dismissProgressDialog();
						  int code = response.code();

						  // Go on only while the activity and the list are live and no error was
						  // handled.
						  if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing() && binsList != null
								  && !NetworkManager.getSharedManager(
								  activityWeakRef.get()).didErrorOccurAndHandleError(
										  activityWeakRef.get(), response)) {
							  if (code >= 200 && code < 300) {
								  String result = NetworkManager.getSharedManager(activityWeakRef.get()).getStringFromResponse(response);
								  ArrayList<ObjectCreateListBin> bins = DataParser.getAllBinsFromJsonArray(result);
								  if(null != bins){
									  // Matching bins are appended, in server order, after
									  // whatever binsList already holds; the list is not cleared
									  // here.
									  for(int i = 0; i < bins.size(); i++){
										  ObjectCreateListBin bin = bins.get(i);
										  // only bins with BinTypeID 1, except "00" and "NoInv", are added
										  if((bin.getBinTypeID() == 1) && !bin.getBinNumber().equalsIgnoreCase("00") && !bin.getBinNumber().equalsIgnoreCase("NoInv")){
											  binsList.add(bin);
										  }
									  }

								  }

								  if(null != activityWeakRef.get() && !activityWeakRef.get().isFinishing()){
									  // setBinsList is called before the empty entry row is
									  // appended below.
									  activityWeakRef.get().setBinsList(binsList);

									  // empty entry row at the end of the list
									  ObjectCreateListBin bin= new ObjectCreateListBin();
									  binsList.add(bin);
									  // A new adapter is built on each successful load and is
									  // given this fragment, the list and binTypes; createNewBin
									  // and deleteBin later refresh it through updateListReceiver.
									  setupBinsAdapter = new SWSetupBinsAdapter(SWSetupBinsActivity.this, binsList, binTypes);
									  binsListView.setAdapter(setupBinsAdapter);
									  // E.g. if the server returns no inventory bins, the list
									  // holds only the empty row (size 1), so Next stays disabled.
									  activityWeakRef.get().buttonNext.setEnabled((binsList.size() > 1) ? true : false);
								  }
								  return;
							  } else {

								  if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {

									  String errorMessage = response.message();

									  Utilities.showPopUp(activityWeakRef.get(), errorMessage);
								  }
							  }
						  }
					  }

					@Override
					public void onFailure(Call<ResponseBody> call, Throwable t) {
						super.onFailure(call, t);
						return;
					}
				});
	}


	@Override
	public void didReceiveData(String barcodeData) {
		if(null != barcodeData){
			// Newlines and surrounding whitespace are removed before the checks, e.g. "A1 \n"
			// becomes "A1".
			String barCode =barcodeData.replace("\n", "").trim();
			// Scanned data goes through the same checks as editTextDidEndEditing, but the
			// duplicate warning here is shown without checking isFinishing.
			if(!barCode.equalsIgnoreCase("")){
				if(binExists(barCode)){
					Utilities.showActionPopUp(getActivity(), Utilities.localizedStringForKey(getActivity(), "Alert_ItemsMainViewControllerGenerate"));
				}else if(checkDuplicateBin(barCode)){
					Utilities.showPopUp(getActivity(), Utilities.localizedStringForKey(getActivity(), "setupWizard_DuplicateBinWarning"));
				} else {
					createNewBin(barCode.toUpperCase().trim());
				}
			}
		}

	}
}
