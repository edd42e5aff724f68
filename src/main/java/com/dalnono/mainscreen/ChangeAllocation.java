/*
 * Lists the allocation sets fetched from the server and lets the user pick one by tapping a row or
 * scanning its name, or clear the current one with the options button. Any choice is written to
 * GlobalParams.allocation. getUser_2 then reloads the user record, refreshes the shared user
 * fields in AppPreferences and GlobalParams, and reopens MainActivity before this screen finishes.
 * The search box filters the list through the adapter, which exists only after the first
 * successful fetch. Scans arrive either from the camera capture activity or from a text-entry
 * dialog, and both end in didReceiveData.
 */
package com.dalnono.mainscreen;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.common.CaptureKeyboardActivity;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.entities.ObjectAllocationSet;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.recycleradapter.AllocationSetListRecyclerAdapter;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.GlobalParams;
import com.dalnono.utilities.Utilities;
import com.google.zxing.integration.android.IntentIntegrator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Screen used to select the allocation set
 * 
 */
public class ChangeAllocation extends ScanEnabledActivity implements OnClickListener,GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

	LinearLayout linBack, linAllocationSetIcon;
	ImageView imgScan, btnScan, imgAllocationSetIcon;
	Button btnClear, btnBack;

	TextView tvHeader, tvSwitchAllocation;
	private RecyclerView lvAllocationList;
	private EditText edtAllocationSearch;
	/**
	 * Rebuilt on every resume while the allocation context is enabled; it turns touches on the
	 * allocation icon into double-tap callbacks.
	 */
	private GestureDetector gestureDetector = null;

	/**
	 * Replaced with the parsed server response, so it can be null if parsing yields nothing;
	 * didReceiveData checks for that.
	 */
	private ArrayList<ObjectAllocationSet> allocationList;
	/**
	 * Stays null until the first successful allocation fetch, which is why the text watcher checks
	 * it before filtering.
	 */
	AllocationSetListRecyclerAdapter allocationSetListRecyclerAdapter = null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_warehouse);

		// On API 35 and later the window draws behind the system bars, so the header and footer
		// are padded here. Posting to the decor view runs this after it is attached, when root
		// insets are available.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			View decorView = getWindow().getDecorView();
			decorView.post(() -> {
				WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(decorView);
				if (insets == null) return;
				int statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
				// The larger of the navigation bar and keyboard heights is used, so the footer
				// stays above an open keyboard: with a 48px bar and a 300px keyboard the bottom
				// padding is 300px.
				int navBarHeight = Math.max(insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom,
						insets.getInsets(WindowInsetsCompat.Type.ime()).bottom);
				View header = findViewById(R.id.header);
				if(header != null){
					header.setPadding(header.getPaddingLeft(), statusBarHeight, header.getPaddingRight(), header.getPaddingBottom());
				}
				View footer = findViewById(R.id.footer);
				if(footer != null){
					footer.setPadding(footer.getPaddingLeft(), footer.getPaddingTop(),
							footer.getPaddingRight(), navBarHeight);
				}
			});
		}
		initLayout();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after onCreate as well as on every return to the screen, so its visibility rule,
		// based on the allocation context, overrides the editing-based rule set in initLayout.
		setAllocationSetIcon();
	}

	/**
	 * Method used to initialize all layout elements
	 */
	private void initLayout() {
		linBack = (LinearLayout) findViewById(R.id.lin_button_home);
		linBack.setOnClickListener(this);
		imgScan = (ImageView) findViewById(R.id.img_scan);
		imgScan.setOnClickListener(this);
		imgScan.setVisibility(View.VISIBLE);
		btnScan = (ImageView) findViewById(R.id.btn_scan);
		btnScan.setVisibility(View.VISIBLE);
		btnScan.setVisibility(View.VISIBLE);
		btnScan.setOnClickListener(this);
		tvHeader = (TextView) findViewById(R.id.tvHeader);
		tvHeader.setText(Utilities.localizedStringForKey(this, "Header_SetAllocation"));
		LinearLayout linBtnPlaceHolder = (LinearLayout) findViewById(R.id.lin_button_placeholder);
		if(linBtnPlaceHolder != null){
			linBtnPlaceHolder.setOnClickListener(this);
		}

		tvSwitchAllocation = (TextView) findViewById(R.id.tv_switch_warehouse);
		tvSwitchAllocation.setText(Utilities.localizedStringForKey(this, "Detail_SelectAllocationSet"));

		btnClear = (Button) findViewById(R.id.btn_options);
		btnClear.setText(Utilities.localizedStringForKey(this, "Clear"));
		btnClear.setOnClickListener(this);
		btnClear.setVisibility(View.VISIBLE);

		btnBack = (Button) findViewById(R.id.btn_cancel);
		btnBack.setOnClickListener(this);
		btnBack.setVisibility(View.VISIBLE);

		edtAllocationSearch = (EditText) findViewById(R.id.txt_receiver_search);
		edtAllocationSearch.setHint(Utilities.localizedStringForKey(this, "Hint_FilterAllocation"));

		linAllocationSetIcon = (LinearLayout) findViewById(R.id.linAllocationSetIcon);
		imgAllocationSetIcon = (ImageView) findViewById(R.id.imgAllocationSetIcon);

		
		// Sets the first icon state from whether allocation editing is allowed. The disabled
		// filter image means no allocation is selected, and the plain one means
		// GlobalParams.allocation is non-empty.
		if(AppPreferences.itemUser.is_allocationAllowEditing()){
			linAllocationSetIcon.setVisibility(View.VISIBLE);
			imgAllocationSetIcon.setImageResource(R.drawable.filter_white_disabled);
			if(!GlobalParams.allocation.equalsIgnoreCase(""))
				imgAllocationSetIcon.setImageResource(R.drawable.filter_white);
		} else{
			linAllocationSetIcon.setVisibility(View.GONE);
		}

		edtAllocationSearch.setOnEditorActionListener((textView, actionId, keyEvent) ->
		{
			// dismiss keyboard
			if (actionId == EditorInfo.IME_ACTION_DONE
					|| actionId == EditorInfo.IME_ACTION_NEXT) {

				// Records in the base-class flag that the user finished typing with Done or Next.
				isKeyboardUsed = true;
				Utilities.hideKeyboard(ChangeAllocation.this);
			}
			// Returning false lets the editor still run its default action after the keyboard is
			// hidden.
			return false;
		});

		edtAllocationSearch.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A deletion inserts nothing (count 0), so shortening or clearing the box also
				// refilters; clearing passes an empty string to the filter.
				if (s.length() > 0 || count == 0) {
					if (allocationSetListRecyclerAdapter != null)
						allocationSetListRecyclerAdapter.getFilter().filter(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		lvAllocationList = (RecyclerView) findViewById(R.id.lvWarehouseList);
		lvAllocationList.setLayoutManager(new LinearLayoutManager(this));
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		lvAllocationList.addItemDecoration(dividerItemDecoration);

		allocationList = new ArrayList<>();
		// Fetched only on create, not on resume, so the list is not reloaded when the user comes
		// back to this screen.
		getAllocationSets();
	}

	/**
	 * Method used to handle the actions when an item from list is clicked
	 */
	public void onItemClick(int position) {
		// The row is read through the adapter. Choosing the allocation that is already current
		// (compared ignoring case) does nothing, so no user reload starts.
		String selectedAllocation = allocationSetListRecyclerAdapter.getItem(position).getAllocationSetName();
		if (!Utilities.isEqualIgnoreCase(this, selectedAllocation, GlobalParams.allocation)) {
			// The choice is stored before the request, so a failed user reload keeps the new
			// allocation without leaving this screen.
			GlobalParams.allocation = selectedAllocation;
			this.getUser_2();
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.lin_button_home) {
			Utilities.hideKeyboard(this);
			finish();
		} else if (v.getId() == R.id.img_scan || v.getId() == R.id.btn_scan) {

			// Without a loaded user the scan buttons do nothing, since the scan mode comes from
			// the user's settings.
			if(AppPreferences.itemUser!=null){
				if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
					// The request is sent only when no rationale is due; when the system says one
					// should be shown, the click ends here.
					if(!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)){
						// 1001 is the request code that onRequestPermissionsResult checks before
						// opening the scanner.
						ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1001);
						return;
					}
				} else {
					// The user's setting chooses between the scan entry dialog and the camera
					// capture activity; the camera result comes back through onActivityResult.
					if(AppPreferences.itemUser.is_openCameraScanAsAlertView()){
						showPopUpForScanner();
					}else{
						IntentIntegrator scanIntegrator = new IntentIntegrator(this);
						scanIntegrator.setCaptureActivity(CaptureKeyboardActivity.class);
						scanIntegrator.setOrientationLocked(false);
						scanIntegrator.setBeepEnabled(false);
						scanIntegrator.initiateScan();
					}
				}
			}
		}else if (v.getId() == R.id.btn_options) { // clear allocation
			// Clearing stores an empty name and then reloads the user; an empty allocation also
			// selects the disabled filter icon on later screens built here.
			GlobalParams.allocation = "";
			getUser_2();
		}
		else if (v.getId() == R.id.btn_cancel) { // Back button clicked
			finish();
		}
		
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Repeats the scan branch of onClick once the camera permission has just been granted.
		if(requestCode == 1001 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
			if(AppPreferences.itemUser.is_openCameraScanAsAlertView()){
				showPopUpForScanner();
			}else{
				IntentIntegrator scanIntegrator = new IntentIntegrator(this);
				scanIntegrator.setCaptureActivity(CaptureKeyboardActivity.class);
				scanIntegrator.setOrientationLocked(false);
				scanIntegrator.setBeepEnabled(false);
				scanIntegrator.initiateScan();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if(requestCode == IntentIntegrator.REQUEST_CODE && resultCode == Activity.RESULT_OK){
			// CaptureKeyboardActivity returns the scanned text under the RESULTSCAN extra, and it
			// goes through the same matching as dialog entries.
			String scanTxt = intent.getStringExtra("RESULTSCAN");
			this.didReceiveData(scanTxt);
		}
	}
	
	/**
	 * Get the allocation set list from the server
	 */
	public void getAllocationSets()
	{
		// The weak reference lets the callback find out whether the activity is gone or finishing
		// before it touches views.
		WeakReference<ChangeAllocation> callerContext = new WeakReference<>(this);
		if (callerContext.get() != null && !callerContext.get().isFinishing()){
			String sLoading = Utilities.localizedStringForKey(ChangeAllocation.this, "loading_msg");

			Utilities.showProgressDialog(callerContext.get(), sLoading);
		}
		
		Call<ResponseBody> allocationsCall = NetworkManager.getSharedManager(getApplicationContext()).getService().getAllocations();

		// asynchronous call (background thread)
		allocationsCall.enqueue(new CallbackWithRetry<ResponseBody>(callerContext.get()) {

			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				// Retrofit delivers enqueued callbacks on the Android main thread, so dialogs and
				// views can be updated here directly.
				Utilities.dismissProgressDialog();
				
				int status = response.code();

				//decide on error handling
                if (callerContext.get() == null || callerContext.get().isFinishing()
                        || NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(callerContext.get(), response)) {
                    return;
                }

				//request success
				if(status >= 200 && status < 300){

					//the call response body comes as a response body object
					String responseStr = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
					// Checked again because reading the body comes after the first check, and the
					// screen may be finishing by then.
					if (callerContext.get() == null || callerContext.get().isFinishing()){
						return;
					}
					//parse json string response to a standard Java object
                    allocationList = DataParser.getAllocationSets(responseStr);
					int allocationIndex = -1; // needs to reside outside the "if", ensuring that it does not show an error in the "if(allocationIndex >=0)" statement
                    // The loop marks at most one set: the first whose name matches the current
                    // allocation ignoring case. It also records that set's position.
                    if (allocationList != null)
                    {
                        for (ObjectAllocationSet allocation: allocationList)
                        {
                            // find the selected allocation and set its field to be checked.
                            if (Utilities.isEqualIgnoreCase(callerContext.get(), allocation.getAllocationSetName(), GlobalParams.allocation))
                            {
                                allocation.setChecked(true);
                                allocationIndex = allocationList.indexOf(allocation);
                                break;
                            }
                        }
                    }

					//move selected allocation to the beginning of the list
					if(allocationIndex >=0){
						// With [A, B, C] and current allocation "b", B is checked, index 1 is
						// removed and reinserted at 0, giving [B, A, C].
						ObjectAllocationSet selectedAllocation = allocationList.get(allocationIndex);
						allocationList.remove(allocationIndex);
						allocationList.add(0, selectedAllocation);
					}

					//Start the allocation set list adapter
					allocationSetListRecyclerAdapter = new AllocationSetListRecyclerAdapter(callerContext.get(), allocationList);
					// A new adapter is built for each successful fetch, and from then on the
					// search box can filter it.
					lvAllocationList.setAdapter(allocationSetListRecyclerAdapter);


				}else{
					if(callerContext.get() == null || callerContext.get().isFinishing()){
						return;
					}
					// A non-2xx response that the shared error handler did not take shows the HTTP
					// reason phrase in a popup.
					String resStr = response.message();
					Utilities.showPopUp(callerContext.get(), resStr);	
				}
				
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				super.onFailure(call, t);
			}

		});
	}
	
	
	
	/**
	 * Method used to show the scanner popup
	 */
	public void showPopUpForScanner(){
	    
	    // Both the OK button and the hidden field pass the trimmed text to didReceiveData, clear
	    // the field, refocus it and close the dialog.
	    final Dialog dialog = new Dialog(this, R.style.Dialog_NoTitle);
	    dialog.setContentView(R.layout.dialogscanner);
	    
	    final EditText etScan =(EditText) dialog.findViewById(R.id.etScan);
	    
	    if(AppPreferences.itemUser!=null){
	        if(AppPreferences.itemUser.is_openCameraScanAsAlertViewTextEntry()){
	            // With the text-entry setting the input type is TYPE_NULL, so no soft keyboard
	            // opens for the field.
	            etScan.setInputType(InputType.TYPE_NULL); 
	        }
	    }
	    
	    final EditText etHiddenField =(EditText) dialog.findViewById(R.id.etHiddenField);
	    etHiddenField.setInputType(InputType.TYPE_NULL);

	    // Whenever focus moves onto the hidden field, for example when input in etScan advances
	    // focus, the entry is submitted just as the OK button would submit it.
	    etHiddenField.setOnFocusChangeListener((view, hasFocus) -> {
			if (hasFocus) { // get the hidden etHiddenField to capture data
				String scanText = etScan.getText().toString().trim();
				didReceiveData(scanText);
				etScan.setText("");
				etScan.requestFocus();
				dialog.dismiss();
						
			}
		});

	    Button dialogButtonOk = (Button) dialog.findViewById(R.id.dialogButtonOK);
	    dialogButtonOk.setText(Utilities.localizedStringForKey(ChangeAllocation.this, "OK"));

	    dialogButtonOk.setOnClickListener(view -> {
			String scanText = etScan.getText().toString().trim();
			didReceiveData(scanText);
			etScan.setText("");
			etScan.requestFocus();
			dialog.dismiss();
		});

	    Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);
	    dialogButtonCancel.setText(Utilities.localizedStringForKey(ChangeAllocation.this,"Cancel"));
	    dialogButtonCancel.setOnClickListener(view -> dialog.dismiss());

	    dialog.show();
	}
	
	/**
	 * Method used to get the updated user data from the server
	 * and return to the main screen.
	 */
	private void getUser_2(){
		// Uses the same weak-reference and progress-dialog pattern as getAllocationSets, here to
		// fetch the current user after the allocation changed.
		WeakReference<ChangeAllocation> callerContext = new WeakReference<>(this);
		if (callerContext.get() != null && !callerContext.get().isFinishing()){
			String sLoading = Utilities.localizedStringForKey(callerContext.get(), "loading_msg");

			Utilities.showProgressDialog(callerContext.get(), sLoading);
		}
		
		Call<ResponseBody> userCall = NetworkManager.getSharedManager(getApplicationContext()).getService().getUser();
		
		userCall.enqueue(new CallbackWithRetry<ResponseBody>(callerContext.get()) {

			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				Utilities.dismissProgressDialog();
				
				int status = response.code();
				
				//decide on error handling
				boolean errorHandled = NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(callerContext.get(), response);
                // When the shared handler has already dealt with an error response, nothing more
                // is done and the screen stays open.
                if (errorHandled) {
                    return;
                }

				if(status >= 200 && status < 300){

					String responseStr = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
					// The parsed user replaces the shared one. If parsing gives null, the role,
					// WIP and warehouse fields keep their previous values.
					AppPreferences.itemUser = DataParser.getUser(responseStr);
					if(AppPreferences.itemUser!=null){
						AppPreferences.userRoles = AppPreferences.itemUser.get_userRoles();
						GlobalParams.userWIP = AppPreferences.itemUser.get_userBinNumber();
						// A get_userBin that is not a decimal integer string leaves userWIPBinID
						// unchanged.
						try {
							GlobalParams.userWIPBinID = Integer.parseInt(AppPreferences.itemUser.get_userBin());
						} catch (NumberFormatException nfe) {
							Log.d("exceptionTag", nfe.toString());
						}
					}

					if(AppPreferences.itemUser!=null && AppPreferences.itemUser.get_userWarehouses()!= null){
						// Only a single assigned warehouse becomes the current one; with zero or
						// several, for example two, userWarehouse keeps its previous value.
						if(AppPreferences.itemUser.get_userWarehouses().length == 1){
							GlobalParams.userWarehouse = AppPreferences.itemUser.get_userWarehouses()[0];
						}
					}

					//navigate to main activity
					Intent i = new Intent(ChangeAllocation.this, MainActivity.class);
					// CLEAR_TOP brings an existing MainActivity in the task to the front and drops
					// the screens above it, and PARAM_RELOAD is passed as true for it to read.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("PARAM_RELOAD", true);
					startActivity(i);

					// Finishing here makes sure this screen does not stay behind once the main
					// screen is shown.
					callerContext.get().finish();

				}else{
					if(callerContext.get() == null || callerContext.get().isFinishing()){
						return;
					}
					String resStr = response.message();
					Utilities.showPopUp(callerContext.get(), resStr);	
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				super.onFailure(call, t);
			}
		});
		
	}


	@Override
	public void didReceiveData(String scan) {		
		// Newlines added by a scanner are removed before matching. The match runs against the full
		// fetched list, not the filtered rows.
		scan = scan.replace("\n", "");
		// Scans are ignored before the first fetch finishes, or when parsing gave null.
		if (allocationList == null) return;

		for (ObjectAllocationSet allocation: allocationList){
			// Names are compared ignoring case, but the server's spelling is stored. Scanning
			// "zone-a\n" becomes "zone-a", matches "ZONE-A", and sets GlobalParams.allocation to
			// "ZONE-A".
			if(allocation.getAllocationSetName().equalsIgnoreCase(scan)){
				GlobalParams.allocation = allocation.getAllocationSetName();
				this.getUser_2();
			}

			
		}
	}

	private void setAllocationSetIcon(){
		// These views are null only before initLayout has run. The icon shows only while the
		// user's allocation context is enabled.
		if (linAllocationSetIcon != null && imgAllocationSetIcon != null) { // change the icon based
			// on whether an allocation set is selected or not
			if(AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext()) // show the allocation set icon
			{
				linAllocationSetIcon.setVisibility(View.VISIBLE);
				imgAllocationSetIcon.setImageResource(R.drawable.filter_white_disabled);

				// The detector is fed every touch on the icon, so a double tap there can open the
				// allocation dialog.
				gestureDetector = new GestureDetector(this, this);
				gestureDetector.setOnDoubleTapListener(this);
				linAllocationSetIcon.setOnTouchListener((view, event) -> gestureDetector.onTouchEvent(event));

				if(!GlobalParams.allocation.equalsIgnoreCase(""))
				{
					imgAllocationSetIcon.setImageResource(R.drawable.filter_white);
				}
			} else
			{
				// reset the view so that no actions can be taken
				linAllocationSetIcon.setVisibility(View.GONE);
				// Both listeners are removed so the hidden icon cannot react to touches.
				linAllocationSetIcon.setOnClickListener(null);
				linAllocationSetIcon.setOnTouchListener(null);
			}
		}
	}

	private void handleAllocationViewDoubleTap(){
		// The dialog opens only while an allocation is selected; with none, a double tap does
		// nothing.
		if (AppPreferences.itemUser.is_enableAllocationContext() && GlobalParams.allocation != null && !GlobalParams.allocation.equalsIgnoreCase("")) {
			RelativeLayout mainRL = (RelativeLayout) findViewById(R.id.main_container_view);
			Utilities.showAllocationSetDialog(this, GlobalParams.allocation, mainRL);

		}
	}

	@Override
	public boolean onDoubleTap(MotionEvent motionEvent) {
		handleAllocationViewDoubleTap();
		// Returning false leaves the event unclaimed by this callback; the dialog has already been
		// shown either way.
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent motionEvent) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent motionEvent) {
		// Returning true from onDown claims the gesture, so the touch listener keeps receiving its
		// events. Without that the detector never sees the first tap's release, and onDoubleTap
		// could not fire.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float x, float y) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent motionEvent) {

	}

	@Override
	public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float x, float y) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent motionEvent) {

	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent motionEvent) {
		return false;
	}
}
