/*
 * Screen that lists inventory history records for one item passed in the launching Intent.
 * onCreate reads that item and must do so before initLayout, because initLayout wires the views
 * and immediately calls getInventoryHistory. That method picks one of two service calls, shows a
 * progress dialog, parses the response with DataParser, reverses the list and installs a fresh
 * adapter; swipe-to-refresh repeats the same path. Separately, an allocation icon is shown when
 * the logged-in user has allocation context enabled; a GestureDetector on it sends single taps to
 * the ChangeAllocation screen and double taps to a dialog showing GlobalParams.allocation.
 */
package com.dalnono.inventoryhistory;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.entities.DetailItemObj;
import com.dalnono.entities.ObjectConsumption;
import com.dalnono.inventoryhistory.adapter.InventoryHistoryRecyclerAdapter;
import com.dalnono.mainscreen.ChangeAllocation;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.GlobalParams;
import com.dalnono.utilities.Utilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class InventoryHistoryActivity extends ScanEnabledActivity implements View.OnClickListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener{
	
	/**
	 * Rebuilt by every call to setAllocationSetIcon and read only by the allocation icon's touch
	 * listener.
	 */
	private GestureDetector gestureDetector;
	
	TextView tvHeader;
	SwipeRefreshLayout swipeContainer;
	Button btnBack;
	ImageButton btnScan;
	LinearLayout linBack;
	private RecyclerView lvInvHistList;
	/**
	 * Stays null when the extra is absent, in which case all three request parameters remain empty
	 * strings.
	 */
	private DetailItemObj objItem;
	/**
	 * Replaced, not mutated, by each successful response; the initial empty list only seeds the
	 * first adapter.
	 */
	private ArrayList<ObjectConsumption> listInventoryHistoryInfo = new ArrayList<>();
	InventoryHistoryRecyclerAdapter inventoryHistoryRecyclerAdapter = null;
	ImageView imgAllocationSetIcon,imgScan;
	LinearLayout linAllocationSetIcon;
	private int checkPos = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState_) {
		super.onCreate(savedInstanceState_);

		// Inflate your layout
		setContentView(R.layout.ac_inventory_history);

// Edge-to-edge insets handling for Android 15 (API 35+)
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			View root = getWindow().getDecorView();
			// Posted so it runs after the decor view is attached, since root insets are null
			// before that; it runs once, so later inset changes are not re-applied here.
			root.post(() -> {
				androidx.core.view.WindowInsetsCompat insets = androidx.core.view.ViewCompat.getRootWindowInsets(root);
// Get both systemBars and ime insets (keyboard)
				if (insets != null) {
					int topInset = insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.systemBars()).top;
					// Footer padding uses the larger of navigation bar and keyboard height, e.g.
					// bar 48px and open keyboard 800px gives 800px.
					int bottomInset = Math.max(
							insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.systemBars()).bottom,
							insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.ime()).bottom
					);
// Apply to header and footer if they exist
					View header = findViewById(R.id.header);
					if (header != null)
						header.setPadding(header.getPaddingLeft(), topInset, header.getPaddingRight(), header.getPaddingBottom());

					View footer = findViewById(R.id.footer);
					if (footer != null)
						footer.setPadding(footer.getPaddingLeft(), footer.getPaddingTop(), footer.getPaddingRight(), bottomInset);
				}
			});
		}


		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			if(bundle.containsKey("PARAM_EN_PURCHASE_ORDER_ITEM_INFO")){
				objItem = (DetailItemObj)bundle.get("PARAM_EN_PURCHASE_ORDER_ITEM_INFO");
			}
		}
		
		// objItem must already be set here, because initLayout issues the network request that
		// reads it.
		initLayout();
	}

	@Override
	public void onResume(){
		super.onResume();
		// Re-evaluated on every resume so an allocation value set while another screen was in
		// front is reflected on return.
		setAllocationSetIcon();
	}
	
	public void initLayout() {

		linBack = (LinearLayout) findViewById(R.id.lin_button_home);
		linBack.setOnClickListener(this);

		btnBack = (Button)findViewById(R.id.btn_cancel);
		btnBack.setOnClickListener(this);
		btnBack.setVisibility(View.VISIBLE);

		LinearLayout linPlaceholder = findViewById(R.id.lin_button_placeholder);

		if(linPlaceholder != null) {
			// onClick has no branch for this id, so taps on the placeholder do nothing.
			linPlaceholder.setOnClickListener(this);
		}

		linAllocationSetIcon = findViewById(R.id.linAllocationSetIcon);
		imgAllocationSetIcon = findViewById(R.id.imgAllocationSetIcon);
		setAllocationSetIcon();

		imgScan = findViewById(R.id.img_scan);
		// GONE frees the image's space, while INVISIBLE below keeps the scan button's space in the
		// layout.
		imgScan.setVisibility(View.GONE);
		btnScan = findViewById(R.id.btn_scan);
		btnScan.setVisibility(View.INVISIBLE);
		
		
		tvHeader = (TextView)findViewById(R.id.tvHeader);
		tvHeader.setText(Utilities.localizedStringForKey(InventoryHistoryActivity.this, "MainList_menInventoryHistory"));

		swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);

// Setup refresh listener which triggers new data loading
		swipeContainer.setOnRefreshListener(() -> {
			// The swipe spinner is stopped at once; loading feedback comes from the progress
			// dialog that getInventoryHistory shows instead.
			swipeContainer.setRefreshing(false);
			getInventoryHistory();
		});

// Configure the refreshing colors
		swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		lvInvHistList = (RecyclerView)findViewById(R.id.lvInvHistList);
		lvInvHistList.setLayoutManager(new LinearLayoutManager(this));
		DividerItemDecoration divider = new DividerItemDecoration(this,DividerItemDecoration.VERTICAL);
		lvInvHistList.addItemDecoration(divider);
		// Gives the RecyclerView an adapter before any data arrives; responses swap in a new
		// adapter.
		inventoryHistoryRecyclerAdapter = new InventoryHistoryRecyclerAdapter(listInventoryHistoryInfo);
		lvInvHistList.setAdapter(inventoryHistoryRecyclerAdapter);
		
		getInventoryHistory();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.lin_button_home || id == R.id.btn_cancel) {
			Utilities.hideKeyboard(InventoryHistoryActivity.this);
			finish();
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only forwards; the ChangeAllocation result (request code 1) is not read, and the icon is
		// refreshed in onResume instead.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void getInventoryHistory()
	{
		// Each UI step below checks get() != null and !isFinishing() before showing dialogs or
		// pop-ups.
		final WeakReference<InventoryHistoryActivity> activityWeakRef = new WeakReference<InventoryHistoryActivity>(
				this);

		if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
			String alertNetworkMessage = Utilities.localizedStringForKey(
					activityWeakRef.get(), "loading_msg");
			Utilities.showProgressDialog(activityWeakRef.get(),
					alertNetworkMessage);
		}

		String itemNumber = "";
		String coreValue = "";
		String binNumber = "";

		if(objItem != null)
		{
			itemNumber = objItem.getItemNumber();
			coreValue = objItem.getCoreValue();
			binNumber = objItem.getBinNumber();

		}

		NetworkManager networkManager = NetworkManager
				.getSharedManager(getApplicationContext());

		Call<ResponseBody> call = networkManager
				.getService().getInventoryHistoryList(itemNumber, coreValue,
						binNumber);

		// When Utilities.isBlank reports the item number blank, the three-parameter call built
		// above is replaced by the parameterless endpoint and is never enqueued.
		if (Utilities.isBlank(this, itemNumber)) {

			networkManager = NetworkManager
					.getSharedManager(this);

			call = networkManager.getService()
					.getInventoryHistoryList();
		}

		call.enqueue(new CallbackWithRetry<ResponseBody>(InventoryHistoryActivity.this) {
			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				// Failure handling is left entirely to CallbackWithRetry.
				super.onFailure(call, t);
			}

			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				// Dismissed before any check, so the dialog closes on every response, errors
				// included.
				Utilities.dismissProgressDialog();

				int statusCode = response.code();

				// When the shared manager reports it handled an error, processing stops; this
				// check is skipped once the activity is finishing, so the status branch below
				// still runs then.
				if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()
						&& NetworkManager.getSharedManager(getApplicationContext())
							.didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
					return;
				}

				if (statusCode >= 200 && statusCode < 300) {
					String responseString = NetworkManager
							.getSharedManager(getApplicationContext())
							.getStringFromResponse(response);

					// The parser result replaces the field; a null or empty result falls to the
					// else branch, which installs an adapter on that same value and shows
					// InvHistEmptyMsg.
					listInventoryHistoryInfo = DataParser.getInventoryHistory(responseString);
					if (listInventoryHistoryInfo != null && !listInventoryHistoryInfo.isEmpty()) {
						// Reverses in place, so a response ordered [A, B, C] is displayed as [C,
						// B, A].
						Collections.reverse(listInventoryHistoryInfo);
						inventoryHistoryRecyclerAdapter = new InventoryHistoryRecyclerAdapter(listInventoryHistoryInfo);
						lvInvHistList.setAdapter(inventoryHistoryRecyclerAdapter);
						inventoryHistoryRecyclerAdapter.updateList(listInventoryHistoryInfo);
						inventoryHistoryRecyclerAdapter.notifyDataSetChanged();
					} else {
						inventoryHistoryRecyclerAdapter = new InventoryHistoryRecyclerAdapter(listInventoryHistoryInfo);
						lvInvHistList.setAdapter(inventoryHistoryRecyclerAdapter);
						inventoryHistoryRecyclerAdapter.updateList(listInventoryHistoryInfo);
						inventoryHistoryRecyclerAdapter.notifyDataSetChanged();
						if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
							String inventoryHistoryEmptyMessage = Utilities.localizedStringForKey(
									activityWeakRef.get(), "InvHistEmptyMsg");
							Utilities.showPopUp(activityWeakRef.get(),
									inventoryHistoryEmptyMessage);
						}
					}
				} else {
					if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
						// Non-2xx responses show the HTTP reason phrase taken from
						// response.message().
						String errorString = response.message();
						Utilities.showPopUp(
								activityWeakRef.get(), errorString);
					}
				}
			}
		});
	}



	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void setAllocationSetIcon(){
		// Also runs from onResume, so it returns early if the icon views were not found.
		if(linAllocationSetIcon == null || imgAllocationSetIcon == null) return;

		if(AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext())
		{
			linAllocationSetIcon.setVisibility(View.VISIBLE);
			// Starts with the disabled filter image and switches to the filled one below only when
			// an allocation is set.
			imgAllocationSetIcon.setImageResource(R.drawable.filter_white_disabled);

			gestureDetector = new GestureDetector(this, this);

			gestureDetector.setOnDoubleTapListener(this);

			// The listener returns the detector's result; onDown returning true makes ACTION_DOWN
			// consumed, so the view keeps receiving the rest of the gesture.
			linAllocationSetIcon.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));


			if(!GlobalParams.allocation.equalsIgnoreCase("")){
				imgAllocationSetIcon.setImageResource(R.drawable.filter_white);
			}
		} else {
			linAllocationSetIcon.setVisibility(View.GONE);
			// Clears both listeners when hidden, so a detector left from an earlier enabled state
			// no longer receives touches.
			linAllocationSetIcon.setOnClickListener(null);
			linAllocationSetIcon.setOnTouchListener(null);
		}

	}


	private void handleAllocationViewSingleTap() {
		// Re-checks the flag at tap time, since the user preferences may have changed after the
		// icon was set up.
		if(AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext()) {

			Intent settingsIntent = new Intent(InventoryHistoryActivity.this, ChangeAllocation.class);
			startActivityForResult(settingsIntent, 1);
		}
	}

	private void handleAllocationViewDoubleTap() {
		// A double tap does nothing unless an allocation is currently set; the dialog is attached
		// to the main container view.
		if(AppPreferences.itemUser.is_enableAllocationContext() && GlobalParams.allocation != null && !GlobalParams.allocation.equalsIgnoreCase("")){
			RelativeLayout relView  = findViewById(R.id.main_container_view);
			Utilities.showAllocationSetDialog(InventoryHistoryActivity.this, GlobalParams.allocation, relView);
		}
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {
		handleAllocationViewSingleTap();
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {

		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		handleAllocationViewDoubleTap();
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
