/*
 * Lists the warehouses the signed-in user can reach, with a filter box. A tap on one hands its
 * name to the login flow through the preferences. getWarehouses runs once from initLayout and
 * builds the adapter. The search watcher and onItemClick both work through that adapter, so
 * filtering does nothing until the list has arrived.
 */
package com.dalnono.mainscreen;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.entities.ObjectWarehouse;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.recycleradapter.WarehouseListRecyclerAdapter;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.Utilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Screen used to switch to another warehouse of the user. The warehouse chosen is saved as the
 * site with the switching flag set, and the screen ends with RESULT_OK; the main screen then ends
 * with 74 and the login screen signs in to that site.
 */
public class ChangeWarehouse extends ScanEnabledActivity implements OnClickListener {

	LinearLayout linBack;
	Button btnBack;
	TextView tvHeader, tvSwitchWarehouse;
	private RecyclerView lvWarehouseList;
	private EditText edtWarehouseSearch;
	/**
	 * Reads the site in use, to mark it and to ignore taps on it, and stores the site chosen.
	 */
	private AppPreferences _appPrefs;

	/**
	 * Null until the site list arrives, and rebuilt on each response.
	 */
	WarehouseListRecyclerAdapter warehouseListRecyclerAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_warehouse);
		_appPrefs = new AppPreferences(this);
		initLayout();
	}

	/**
	 * Method used to initialize all layout elements
	 */
	private void initLayout() {
		linBack = (LinearLayout) findViewById(R.id.lin_button_home);
		linBack.setOnClickListener(this);
		findViewById(R.id.img_scan).setVisibility(View.INVISIBLE);
		findViewById(R.id.btn_scan).setVisibility(View.GONE);
		findViewById(R.id.btn_options).setVisibility(View.GONE);

		tvHeader = (TextView) findViewById(R.id.tvHeader);
		tvHeader.setText(Utilities.localizedOrDefault(this, "warehouse_title", "Warehouses"));
		tvSwitchWarehouse = (TextView) findViewById(R.id.tv_switch_warehouse);
		tvSwitchWarehouse.setText(Utilities.localizedOrDefault(this, "warehouse_switchTo", "Switch to:"));

		btnBack = (Button) findViewById(R.id.btn_cancel);
		btnBack.setOnClickListener(this);

		edtWarehouseSearch = (EditText) findViewById(R.id.txt_receiver_search);
		edtWarehouseSearch.setHint(Utilities.localizedOrDefault(this, "Filter_Warehouses", "Filter warehouses"));
		edtWarehouseSearch.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every keystroke is passed to the adapter's Filter. Text typed before the list
				// arrives does not filter it later.
				if (warehouseListRecyclerAdapter != null)
					warehouseListRecyclerAdapter.getFilter().filter(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		lvWarehouseList = (RecyclerView) findViewById(R.id.lvWarehouseList);
		lvWarehouseList.setLayoutManager(new LinearLayoutManager(this));
		lvWarehouseList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

		// The request goes out from initLayout, so each time this screen is created the list is
		// loaded again.
		getWarehouses();
	}

	/**
	 * Method used to handle the actions when an item from list is clicked
	 */
	public void onItemClick(int position) {
		ObjectWarehouse warehouse = warehouseListRecyclerAdapter.getItem(position);
		// Choosing the warehouse in use does nothing.
		if (warehouse == null || Utilities.isEqualIgnoreCase(this, warehouse.getWarehouseName(), _appPrefs.getSite()))
			return;
		// Both values are written before finish. LoginActivity reads the site and flag once
		// MainActivity passes result 74 back.
		_appPrefs.saveSite(warehouse.getWarehouseName());
		_appPrefs.setSwitchingWarehouse(true);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onClick(View v) {
		// Closing with no result set gives RESULT_CANCELED, which MainActivity ignores, so the
		// user stays signed in where they were.
		if (v.getId() == R.id.lin_button_home || v.getId() == R.id.btn_cancel) {
			Utilities.hideKeyboard(this);
			finish();
		}
	}

	/**
	 * Get the user's warehouses from the server, the one in use checked and first
	 */
	public void getWarehouses() {
		WeakReference<ChangeWarehouse> callerContext = new WeakReference<>(this);
		Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));

		Call<ResponseBody> sitesCall = NetworkManager.getSharedManager(getApplicationContext()).getService().getSites();
		sitesCall.enqueue(new CallbackWithRetry<ResponseBody>(callerContext.get()) {

			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				Utilities.dismissProgressDialog();
				if (callerContext.get() == null || callerContext.get().isFinishing()
						|| NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(callerContext.get(), response)) {
					return;
				}

				if (response.code() >= 200 && response.code() < 300) {
					ArrayList<ObjectWarehouse> warehouseList = DataParser.getWarehousesFromJsonArray(NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response));
					// Moves the site in use to the top, checked. For example, [A, B, C] with site
					// "b" becomes [B, A, C]. The break after changing the list stops iteration,
					// which would otherwise fail on the modified list.
					for (ObjectWarehouse warehouse : warehouseList) {
						if (Utilities.isEqualIgnoreCase(callerContext.get(), warehouse.getWarehouseName(), _appPrefs.getSite())) {
							warehouse.setChecked(true);
							warehouseList.remove(warehouse);
							warehouseList.add(0, warehouse);
							break;
						}
					}
					warehouseListRecyclerAdapter = new WarehouseListRecyclerAdapter(callerContext.get(), warehouseList);
					lvWarehouseList.setAdapter(warehouseListRecyclerAdapter);
				} else {
					Utilities.showPopUp(callerContext.get(), response.message());
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				super.onFailure(call, t);
			}
		});
	}
}
