/*
 * Shows every line of one picking batch in a searchable list and returns the tapped line to the
 * caller as the activity result. onCreate reads the batch id, wires the search box to the
 * adapter's filter and calls loadBatchLines. That method fetches the batch asynchronously, then
 * either builds the adapter or shows the empty state. Search text typed before the response
 * arrives does nothing, because the adapter does not exist yet.
 */
package com.dalnono.pick;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.common.SearchInputEditText;
import com.dalnono.entities.EnPickOrderInfo;
import com.dalnono.entities.EnPickOrderItemInfo;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.pick.adapter.AcBatchItemDetailAdapter;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.Utilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Lists the lines of a picking batch and returns the line the user selects.
 */
public class AcBatchItemDetail extends ScanEnabledActivity
		implements View.OnClickListener, AcBatchItemDetailAdapter.OnLineSelectedListener {
	/**
	 * Stays 0 when the intent has no extras or no batch id, and that 0 is still sent in the
	 * request.
	 */
	private int pickingBatchID;
	private boolean jobsActivity;

	private SearchInputEditText edtSearch;
	private RecyclerView recyclerView;
	private LinearLayout linEmptyState;
	private TextView tvEmptyState;
	/**
	 * Created only after a successful, non-empty load, so it is null until then.
	 */
	private AcBatchItemDetailAdapter adapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_batch_item_detail);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			pickingBatchID = extras.getInt("PARAM_PICKING_BATCH_ID", 0);
			jobsActivity = extras.getBoolean("Jobs", false);
		}

		TextView tvHeader = (TextView) findViewById(R.id.tvHeader);
		if (tvHeader != null) {
			tvHeader.setText(Utilities.localizedStringForKey(this, "BatchPickingItemDetail_title"));
		}

		LinearLayout btnHome = (LinearLayout) findViewById(R.id.lin_button_home);
		if (btnHome != null) {
			btnHome.setOnClickListener(this);
		}

		edtSearch = (SearchInputEditText) findViewById(R.id.edt_batch_search);
		if (edtSearch != null) {
			edtSearch.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (adapter != null) {
						// Each keystroke re-filters the full line list. Trimming means surrounding
						// spaces don't affect matching, and a blank query restores every line.
						adapter.getFilter().filter(s.toString().trim());
					}
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}

		recyclerView = (RecyclerView) findViewById(R.id.rv_batch_item_detail_list);
		linEmptyState = (LinearLayout) findViewById(R.id.lin_batch_empty_state);
		tvEmptyState = (TextView) findViewById(R.id.tv_batch_empty_state);

		loadBatchLines();
	}

	// region Data Loading

	/**
	 * Fetches the full line list for the batch and shows it, or the empty state when there are none.
	 */
	private void loadBatchLines() {
		Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
		// The callback reaches the activity only through this weak reference. Both handlers drop
		// the result when the activity is gone or finishing, so a late response never updates a
		// finished screen.
		final WeakReference<AcBatchItemDetail> activityWeakRef = new WeakReference<>(this);

		Call<ResponseBody> call = NetworkManager.getSharedManager(this).getService()
				.getBatchOrder(pickingBatchID, "false", null, true, false);
		call.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				Utilities.dismissProgressDialog();
				AcBatchItemDetail activity = activityWeakRef.get();
				if (activity == null || activity.isFinishing()) {
					return;
				}
				// If the shared handler reports an error, this screen returns and leaves the list
				// unchanged.
				if (NetworkManager.getSharedManager(activity.getApplicationContext()).didErrorOccurAndHandleError(
						activity, response)) {
					return;
				}
				if (response.code() >= 200 && response.code() < 300) {
					EnPickOrderInfo pickOrderInfo = DataParser.getEnPickOrderInfo(
							NetworkManager.getSharedManager(activity).getStringFromResponse(response));
					// A null parse result is treated like a batch with no lines and leads to the
					// empty state.
					ArrayList<EnPickOrderItemInfo> lines = (pickOrderInfo != null) ? pickOrderInfo.get_items() : null;

					// Populate the adapter with every line of the batch.
					if (lines != null && !lines.isEmpty()) {
						activity.setupAdapter(lines);
					} else {
						activity.showEmptyState();
					}
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				// Transport failures show the same empty-state message as a batch with no lines.
				Utilities.dismissProgressDialog();
				AcBatchItemDetail activity = activityWeakRef.get();
				if (activity != null && !activity.isFinishing()) {
					activity.showEmptyState();
				}
			}
		});
	}

	private void setupAdapter(ArrayList<EnPickOrderItemInfo> items) {
		// The adapter copies the list it is given and reports taps back to this activity through
		// onLineSelected.
		adapter = new AcBatchItemDetailAdapter(this, items, this);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter);
		if (linEmptyState != null) {
			linEmptyState.setVisibility(View.GONE);
		}
		if (recyclerView != null) {
			recyclerView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Used both for an empty batch and for a failed request, so the message does not tell the two
	 * apart.
	 */
	private void showEmptyState() {
		if (recyclerView != null) {
			recyclerView.setVisibility(View.GONE);
		}
		if (linEmptyState != null) {
			linEmptyState.setVisibility(View.VISIBLE);
		}
		if (tvEmptyState != null) {
			tvEmptyState.setText(Utilities.localizedStringForKey(this, "BatchPickingItemDetail_errNoLines"));
		}
	}
	// endregion

	// region Line Selection

	/**
	 * Called when the user taps a row. Returns the selected line to the calling activity.
	 */
	@Override
	public void onLineSelected(EnPickOrderItemInfo orderContainerDetails) {
		Intent returnToPick = new Intent();
		// Stored under the orderContainerDetails key, which the caller reads to learn which line
		// was chosen.
		returnToPick.putExtra("orderContainerDetails", orderContainerDetails);
		setResult(RESULT_OK, returnToPick);
		finish();
	}
	// endregion

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent returnData) {
		super.onActivityResult(requestCode, resultCode, returnData);
		// A result for request code 72 reloads all batch lines from the server. Other request
		// codes are ignored.
		if (requestCode == 72) {
			loadBatchLines();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.lin_button_home) {
			// Home also finishes with RESULT_OK but attaches no data, so the caller must handle a
			// missing orderContainerDetails extra.
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void didReceiveData(String upc) {
	}
}
