/*
 * Shows a summary of the parts picked for consumption against an order and submits them to the
 * server. A tap on submit locks the button, collects an internal and then an external signature
 * through SignatureCaptureActivity when the user settings require them, and then sends the
 * consumed lines as a JSON array with putConsumeInventory. After a 2xx reply it sends the
 * signature calls queued in GlobalParams.signatureData, one after the other. When the user setting
 * asks for it, it then offers to move what is left in the bin to "Unallocated" through three
 * chained requests: bin lookup, inventory fetch and an adjustment post. It ends either by showing
 * the server's message or by clearing GlobalParams.consumePartsList and returning to
 * ConsumeActivity. The submit button is re-enabled by unlockOk on each failure path, with a timer
 * fallback in case no unlock arrives.
 */
package com.dalnono.consume;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.common.SignatureCaptureActivity;
import com.dalnono.consume.adapter.ConsumeSummaryRecyclerAdapter;
import com.dalnono.entities.EnAPLicensePlateObject;
import com.dalnono.entities.ObjectItemConsume;
import com.dalnono.mainscreen.ChangeAllocation;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.GlobalParams;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements both gesture listener interfaces so that one GestureDetector on the allocation icon
 * can tell a single tap from a double tap; the click listener serves the submit and home buttons.
 */
public class ConsumeSummaryActivity extends ScanEnabledActivity implements View.OnClickListener , GestureDetector.OnGestureListener,
		GestureDetector.OnDoubleTapListener{
	/**
	 * The order details come from the launching intent and are shown in the header rows and sent
	 * in the payloads; successResponse keeps the body of the successful consumption put so that a
	 * later signature upload can pass it on to finishConsumption.
	 */
	private String orderNumber , unitString, jobString, binString, typeString, noteString, 	successResponse;
	RecyclerView itemsListView;
	/**
	 * Refers to the same list object as GlobalParams.consumePartsList at creation, and stays null
	 * when the intent carries no extras.
	 */
	private ArrayList<ObjectItemConsume> itemsArrayList;
	ConsumeSummaryRecyclerAdapter consumeSummaryRecyclerAdapter;
	/**
	 * Becomes true only after a 2xx reply to the consumption put; commitData checks it so that a
	 * later call skips the put and goes straight to the signatures or back to ConsumeActivity.
	 */
	private boolean hasConsumptionCompleted;
	private String intentFunctionKey;
	private Button submitButton;
	/**
	 * If nothing calls unlockOk within five seconds of a tap, the fallback re-enables the button,
	 * whether or not a request is still pending.
	 */
	private static final long OK_BTN_FALLBACK_MS = 5000;
	/**
	 * Posted on the button by lockOkAndArmFallback and removed by unlockOk; it acts only while the
	 * button is still disabled.
	 */
	private final Runnable okUnlockFallback = new Runnable() {
		@Override public void run() {
			if (submitButton != null && !submitButton.isEnabled()) {
				submitButton.setEnabled(true);
				try { Log.w("Unlock Cycle", "btOk auto-unlocked by fallback timer"); } catch (Throwable ignored) {}
			}
		}
	};
	/**
	 * Bound to the main looper so that unlockOk can post itself back to the UI thread when a
	 * callback runs elsewhere.
	 */
	private final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
	LinearLayout linAllocationSetIcon;
	ImageView imgAllocationSetIcon;
	private GestureDetector gestureDetector;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The launching intent is kept when the activity is recreated, so the extras are read from it
		// on both starts.
		Intent intent = getIntent();
		if (intent.getExtras() != null) {
			orderNumber = intent.getStringExtra("PARAM_ORDER");
			jobString= intent.getStringExtra("JOB");
			unitString = intent.getStringExtra("PARAM_UNIT");
			binString = intent.getStringExtra("PARAM_BIN");
			typeString = intent.getStringExtra("PARAM_TYPE");
			noteString = intent.getStringExtra("PARAM_NOTE");
			// Default key, replaced when the caller passes one; it picks the header title and is
			// handed back to ConsumeActivity on exit.
			intentFunctionKey = "MainList_menConsumePartsSummary";
			if (intent.getStringExtra("PARAM_FUNCTION_KEY") != null){
				intentFunctionKey = intent.getStringExtra("PARAM_FUNCTION_KEY");
			}
			// The adapter and the JSON builder read this shared list, so edits made elsewhere to
			// GlobalParams.consumePartsList before submit show up here.
			itemsArrayList = GlobalParams.consumePartsList;
		}

		setContentView(R.layout.activity_consume_summary);

		// On API 35 and above the header and footer get padding from the window insets. The post
		// defers the read until the decor view is attached, so that root insets exist. The footer
		// takes the larger of the system bar and keyboard bottoms, for example max(48, 0) = 48
		// with the keyboard closed.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			final View root = getWindow().getDecorView();
			root.post(() -> {
				WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(root);
				if (insets != null) {
					int topInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
					int bottomInset = Math.max(
							insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom,
							insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
					);
					View header = findViewById(R.id.header);
					if (header != null) {
						header.setPadding(header.getPaddingLeft(), topInset, header.getPaddingRight(), header.getPaddingBottom());
					}
					View footer = findViewById(R.id.footer);
					if (footer != null) {
						footer.setPadding(footer.getPaddingLeft(), footer.getPaddingTop(), footer.getPaddingRight(), bottomInset);
					}
				}
			});
		}

		initLayout();
	}

	/**
	 * Runs after onCreate and again on return from signature capture or ChangeAllocation.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Undoes the landscape lock set by loadSignatureCaptureForType once the user comes back to
		// this screen.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		// Refreshes the icon because ChangeAllocation may have changed GlobalParams.allocation
		// while this screen was paused.
		setAllocationSetIcon();
	}

	private void initLayout() {

		// Each new layout starts before any consumption put has succeeded.
		hasConsumptionCompleted = false;

		LinearLayout buttonHome = findViewById(R.id.lin_button_home);
		buttonHome.setOnClickListener(this);

		// The placeholder is optional in the layout; onClick matches only the submit and home
		// views, so taps on it have no effect.
		LinearLayout buttonPlaceholder = findViewById(R.id.lin_button_placeholder);
		if (buttonPlaceholder != null) {
			buttonPlaceholder.setOnClickListener(this);
		}

		linAllocationSetIcon = (LinearLayout) findViewById(R.id.linAllocationSetIcon);
		imgAllocationSetIcon = (ImageView) findViewById(R.id.imgAllocationSetIcon);

		setAllocationSetIcon();

		TextView headerTitle = findViewById(R.id.tvHeader);
		// The refurb write-off flow reuses this screen and only swaps the title; every other key
		// falls back to the consume-parts title.
		if (Utilities.isEqualIgnoreCase(this, intentFunctionKey, "MainList_menRefurbWriteOff")) {
			headerTitle.setText(Utilities.localizedStringForKey(this, "MainList_menRefurbWriteOff"));
		} else {
			headerTitle.setText(Utilities.localizedStringForKey(this, "MainList_menConsumePartsSummary"));
		}

		// Scanning is hidden on this screen, though the activity extends ScanEnabledActivity.
		ImageView scanButton = findViewById(R.id.img_scan);
		scanButton.setVisibility(View.GONE);

		TextView orderTextView = findViewById(R.id.activity_consume_summary_order_text_view);
		orderTextView.setText(Utilities.localizedStringForKey(this, "label_consume_order") + ": " + orderNumber);

		TextView unitTextView = findViewById(R.id.activity_consume_summary_unit_text_view);
		TextView jobTextView = findViewById(R.id.activity_consume_summary_job_text_view);
		TextView binTextView = findViewById(R.id.activity_consume_summary_bin_text_view);
		TextView typeTextView = findViewById(R.id.activity_consume_summary_type_text_view);

		// The unit and job rows disappear when their values are blank; the bin row is always
		// shown.
		if(StringUtils.isNotBlank(unitString)){
			unitTextView.setText(Utilities.localizedStringForKey(this, "label_consume_unit") + ": " + unitString);
		}else{
			unitTextView.setVisibility(View.GONE);
		}

		if(StringUtils.isNotBlank(jobString)){
			jobTextView.setText(Utilities.localizedStringForKey(this, "label_consume_job") + ": " + jobString);
		}else{
			jobTextView.setVisibility(View.GONE);
		}

		binTextView.setText(Utilities.localizedStringForKey(this, "label_consume_bin") + ": " + binString);

		// This user setting only hides the row; typeString is still sent as MovementType in
		// createDataJsonString.
		if (!AppPreferences.itemUser.is_consumptionHideAdjustmentType()) {
			typeTextView.setText(Utilities.localizedStringForKey(this, "label_consume_type") + ": " + typeString);
		} else {
			typeTextView.setVisibility(View.GONE);
		}

		itemsListView = findViewById(R.id.activity_consume_summary_items_list_view);
		itemsListView.setLayoutManager(new LinearLayoutManager(this));
		//Load Back Line Items
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
				DividerItemDecoration.VERTICAL);
		itemsListView.addItemDecoration(dividerItemDecoration);
		// The adapter gets the same list reference that createDataJsonString later iterates.
		consumeSummaryRecyclerAdapter = new ConsumeSummaryRecyclerAdapter(this, itemsArrayList);
		itemsListView.setAdapter(consumeSummaryRecyclerAdapter);

		//Load footer with its controls
		submitButton = findViewById(R.id.btn_ok);
		submitButton.setText(Utilities.localizedStringForKey(this, "Submit"));
		submitButton.setOnClickListener(this);
		submitButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Views are matched by reference against findViewById, so only these two ids lead anywhere.
	 */
	public void onClick(View v) {
		if (v == findViewById(R.id.btn_ok)) {
			// Locking comes first, so that a second tap while the signature screen opens or a
			// request is pending cannot start a second submit.
			lockOkAndArmFallback("onClick");
			Log.d("ConsumeTest", "onClick");
			boolean internalSignatureRequired = AppPreferences.itemUser.is_consumptionRequireInternalSignature();
			boolean externalSignatureRequired = AppPreferences.itemUser.is_consumptionRequireExternalSignature();

			// The internal signature is asked for first; if an external one is also required,
			// onActivityResult requests it after the internal result comes back.
			if (internalSignatureRequired) {
				loadSignatureCaptureForType("internal");
			} else if (externalSignatureRequired){
				loadSignatureCaptureForType("external");
			} else {
				commitData();
			}
		} else if (v == findViewById(R.id.lin_button_home)) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 1011 is the request code used by loadSignatureCaptureForType. Any other result, such as
		// the user backing out, does nothing here and leaves the button to the fallback timer.
		if (requestCode == 1011
				&& resultCode == RESULT_OK) {
			boolean externalSignatureRequired = AppPreferences.itemUser.is_consumptionRequireExternalSignature();

			String currentSignatureTypeKey = data.getStringExtra("signatureTypeKey");
			// Walks the signature chain. With both required: submit → internal → result "internal"
			// → external → result "external" → commitData. With only internal required, the first
			// result goes straight to commitData.
			if(externalSignatureRequired && Utilities.isEqualIgnoreCase(this, currentSignatureTypeKey,"internal")){
				loadSignatureCaptureForType("external");
			}else{
				commitData();
			}
		}
	}

	/**
	 * Sends the consumption once, then continues with the signatures, the unallocate prompt or
	 * finishConsumption. A later call after success only resumes the part that follows the put.
	 */
	public void commitData(){
		if (hasConsumptionCompleted) {
			ArrayList<Call> signatureArray = GlobalParams.signatureData;
			if(signatureArray != null && !signatureArray.isEmpty()){
				commitSignatures(successResponse);
			} else{
				// The list is replaced with a fresh empty one so that ConsumeActivity starts with
				// no lines; FLAG_ACTIVITY_CLEAR_TOP brings back an existing ConsumeActivity in the
				// task rather than stacking a new one above this screen.
				GlobalParams.consumePartsList = null;
				GlobalParams.consumePartsList = new ArrayList<ObjectItemConsume>();
				Intent intent = new Intent(ConsumeSummaryActivity.this,
						ConsumeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("PARAM_FUNCTION_KEY",intentFunctionKey);
				startActivity(intent);
				ConsumeSummaryActivity.this.finish();
			}
			return;
		}

		// The callbacks check this weak reference before touching the UI, so a finished activity
		// is not used for dialogs.
		final WeakReference<ConsumeSummaryActivity> activityWeakRef =
				new WeakReference<>(ConsumeSummaryActivity.this);

		if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
			String loading = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
			Utilities.showProgressDialog(activityWeakRef.get(), loading);
		}

		// Only lines with a consume quantity above zero reach the payload.
		String jsonString = createDataJsonString();
		RequestBody rb = RequestBody.create( jsonString, MediaType.parse("application/json"));
		Log.d("ConsumeTest", "commitData");
		Call<ResponseBody> call = NetworkManager.getSharedManager(getApplicationContext())
				.getService().putConsumeInventory(orderNumber, rb);

		// Given to CallbackWithRetry as its network-error handler. It clears the queued signatures
		// so that they are not later sent against a consumption that never went through.
		final Runnable networkErrorAction = new Runnable() {
			@Override
			public void run() {
				Utilities.dismissProgressDialog();
				Utilities.clearSignatures();

				if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
					String error = Utilities.localizedStringForKey(activityWeakRef.get(), "ErrorInvalidNetwork");
					Utilities.showPopUp(activityWeakRef.get(), error);
				}
			}
		};

		call.enqueue(new CallbackWithRetry<ResponseBody>(getApplicationContext(), networkErrorAction) {

			@Override
			public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
				Utilities.dismissProgressDialog();
				int responseCode = response.code();

				// The reply is handled here when the activity is gone or when
				// didErrorOccurAndHandleError reports no error. When it reports and handles an
				// error itself, only the signatures are cleared.
				if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing() ||
						!NetworkManager.getSharedManager(getApplicationContext())
								.didErrorOccurAndHandleError(activityWeakRef.get(), response)) {

					if (responseCode >= 200 && responseCode < 300) {
						Log.d("ConsumeTest", "commitData: SUCCESS");
						// Kept in a field so that a later commitData, once hasConsumptionCompleted
						// is true, can pass the same body to commitSignatures.
						successResponse = NetworkManager.getSharedManager(getApplicationContext())
								.getStringFromResponse(response);
						hasConsumptionCompleted = true;
						ArrayList<Call> signatureArray = GlobalParams.signatureData;
						// Order of follow-ups: queued signatures first, then the unallocate
						// prompt, then a plain finish.
						if (signatureArray != null && !signatureArray.isEmpty()) {
							commitSignatures(successResponse);
						} else if (AppPreferences.itemUser.is_consumptionUnallocateUnused() && activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
								String message = Utilities.localizedStringForKey(activityWeakRef.get(), "MessagePrompt_RemoveAllocationUnused");
								Runnable yesAction = () -> getBinID();
								Runnable noAction = () -> finishConsumption(successResponse);
								Utilities.showActionPopUpNoYes(activityWeakRef.get(), message, null, yesAction, noAction);
						} else {
							finishConsumption(successResponse);
						}
					} else if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
						// A non-2xx reply re-enables submit so the user can try again, and shows
						// the HTTP status message.
						unlockOk("commitData failure");
						final String errorMessage = response.message();
						Utilities.showPopUp(activityWeakRef.get(), errorMessage);
					}
				} else {
					Utilities.clearSignatures();
				}
			}
			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				// The button is unlocked before the base class takes over its failure handling.
				unlockOk("commitData failure");
				super.onFailure(call, t);
			}
		});
	}
	/**
	 * Sends the prepared signature calls: index 0, then index 1 when present. Callers check that
	 * signatureData is neither null nor empty, because index 0 is read without a check.
	 * responseString is only passed on to finishConsumption.
	 */
	public void commitSignatures(final String responseString) {
		final WeakReference<ConsumeSummaryActivity> activityWeakRef =
				new WeakReference<>(ConsumeSummaryActivity.this);

		if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
			String loading = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
			Utilities.showProgressDialog(activityWeakRef.get(), loading);
		}

		// The calls are built elsewhere and queued in GlobalParams, so this method only enqueues
		// them.
		Call call = GlobalParams.signatureData.get(0);
		final Runnable networkErrorAction = new Runnable() {
			@Override
			public void run() {
				Utilities.dismissProgressDialog();
				Utilities.clearSignatures();
				if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
					String error = Utilities.localizedStringForKey(activityWeakRef.get(), "ErrorInvalidNetwork");
					Utilities.showPopUp(activityWeakRef.get(), error);
				}
			}
		};
		call.enqueue(new CallbackWithRetry<ResponseBody>(getApplicationContext(), networkErrorAction) {
			@Override
			public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
				Utilities.dismissProgressDialog();
				int responseCode = response.code();

				if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing() ||
						!NetworkManager.getSharedManager(getApplicationContext())
								.didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
					if (responseCode >= 200 && responseCode < 300) {
						ArrayList<Call> signatureArray = GlobalParams.signatureData;
						// A second queued call is sent only after the first one gets a 2xx reply.
						if (signatureArray != null && signatureArray.size() > 1) {
							Call externalPutCall = signatureArray.get(1);
							final Runnable networkErrorAction = new Runnable() {
								@Override
								public void run() {
									Utilities.dismissProgressDialog();
									Utilities.clearSignatures();
									if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
										String error = Utilities.localizedStringForKey(activityWeakRef.get(), "ErrorInvalidNetwork");
										Utilities.showPopUp(activityWeakRef.get(), error);
									}
								}
							};
							externalPutCall.enqueue(new CallbackWithRetry<ResponseBody>(getApplicationContext(), networkErrorAction) {
								@Override
								public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
									Utilities.dismissProgressDialog();
									int responseCode = response.code();

									if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing() ||
											!NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {

										if (responseCode >= 200 && responseCode < 300) {
											// The queue is cleared only after the last call
											// succeeds, so nothing is sent twice on a later
											// submit.
											Utilities.clearSignatures();
											if (AppPreferences.itemUser.is_consumptionUnallocateUnused() && activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
												String message = Utilities.localizedStringForKey(activityWeakRef.get(), "MessagePrompt_RemoveAllocationUnused");
												Runnable yesAction = () -> getBinID();
												Runnable noAction = () -> finishConsumption(responseString);
												Utilities.showActionPopUpNoYes(activityWeakRef.get(), message, null, yesAction, noAction);
											} else {
												finishConsumption(responseString);
											}
										}
									}
								}

								@Override
								public void onFailure(Call<ResponseBody> call, Throwable t) {
									super.onFailure(call, t);
								}
							});
						} else {
							// With a single queued call the chain ends here; the queue is cleared
							// and the flow goes on as in commitData.
							Utilities.clearSignatures();

							if (AppPreferences.itemUser.is_consumptionUnallocateUnused() && activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
								String message = Utilities.localizedStringForKey(activityWeakRef.get(), "MessagePrompt_RemoveAllocationUnused");
								Runnable yesAction = () -> getBinID();
								Runnable noAction = () -> finishConsumption(responseString);
								Utilities.showActionPopUpNoYes(activityWeakRef.get(), message, null, yesAction, noAction);
							} else {
								finishConsumption(responseString);
							}
						}
					}
					else {
						//Something went wrong so unlock the btOk button.
						unlockOk("CommitSignatures failure");
					}
				} else {
					// didErrorOccurAndHandleError reported the error, so the queued signatures are
					// dropped.
					Utilities.clearSignatures();
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				//Something went wrong so unlock the btOk button.
				unlockOk("CommitSignatures failure");
				super.onFailure(call, t);
			}
		});
	}
	/**
	 * Builds the consumption payload with org.json. Each line has a positive consume quantity, the
	 * bin, item, core, UOM and allocation set, the movement type, note, job and unit.
	 */
	private String createDataJsonString() {
		JSONArray jsonArray = new JSONArray();
		for (int i=0;i < itemsArrayList.size();i++) {
			ObjectItemConsume itemObj = itemsArrayList.get(i);
			if (itemObj.getConsumeQuantity() > 0) {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("BinNumber", itemObj.getActualBinNumber());
					jsonObj.put("ItemNumber", itemObj.getItemNumber());
					jsonObj.put("CoreValue", itemObj.getCoreValue());
					jsonObj.put("UOMDesc", itemObj.getUOM());
					jsonObj.put("AllocationSetName", itemObj.getAllocationSetName());
					// Quantities are sent negated and as strings, so consuming 3 gives "Qty":"-3".
					jsonObj.put("Qty", String.valueOf(-(itemObj.getConsumeQuantity())));
					jsonObj.put("MovementType", typeString);
					jsonObj.put("ERPShortCode", "default");
					jsonObj.put("Note", noteString);
					// The job string goes under OrderNumber here, while orderNumber itself travels
					// in the request path.
					jsonObj.put("OrderNumber", jobString);
					jsonObj.put("UnitNumber", unitString);
				} catch (JSONException e) {
				}
				// If a put throws, the catch leaves the object with the keys added before the
				// failing one, and it is still appended.
				jsonArray.put(jsonObj);
			}
		}
		return jsonArray.toString();
	}

	/**
	 * Shows the server's text in a dialog whose OK button returns to ConsumeActivity; an empty
	 * body shows no dialog.
	 */
	public void showSuccessPopUp(Context context, String body) {
		if (body.equals("")) return;
		Dialog alert = new Dialog(context,
				R.style.Dialog_NoTitle);
		alert.setContentView(R.layout.dialogwarning);
		TextView tvTitle = alert.findViewById(R.id.tvScanTitle2);
		tvTitle.setText(body);
		Button dialogButtonOK = (Button) alert
				.findViewById(R.id.dialogButtonOK);
		dialogButtonOK.setText(Utilities.localizedStringForKey(this, "OK"));
		dialogButtonOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ConsumeSummaryActivity.this,
						ConsumeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("PARAM_FUNCTION_KEY",intentFunctionKey);
				startActivity(intent);
				ConsumeSummaryActivity.this.finish();
			}
		});
		alert.show();
	}

	/**
	 * Forces landscape while signing; onResume resets it. The type travels in the extras and comes
	 * back as "signatureTypeKey", which onActivityResult reads.
	 */
	private void loadSignatureCaptureForType(String signatureType) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		Intent signatureCaptureIntent = new Intent(this, SignatureCaptureActivity.class);
		signatureCaptureIntent.putExtra("orderNumberKey", orderNumber);
		signatureCaptureIntent.putExtra("signatureTypeKey", signatureType);
		signatureCaptureIntent.putExtra("signatureParentKey", "Consume");
		startActivityForResult(signatureCaptureIntent, 1011);
	}

	/**
	 * First step of the unallocate chain: it looks up the bin by binString and passes its numeric
	 * id on. This callback is built with only the activity and gets no network-error action.
	 */
	private void getBinID() {

		final WeakReference<ConsumeSummaryActivity> activityWeakRef =
				new WeakReference<>(ConsumeSummaryActivity.this);

		if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
			String loading = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
			Utilities.showProgressDialog(activityWeakRef.get(), loading);
		}

		Call<ResponseBody> call = NetworkManager.getSharedManager(getApplicationContext()).getService()
				.getBinInfo(binString);

		call.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
			@Override
			public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
				Utilities.dismissProgressDialog();
				int responseCode = response.code();

				if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing() ||
						!NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {

					if (responseCode >= 200 && responseCode < 300) {
						String rawData = NetworkManager.getSharedManager(getApplicationContext())
								.getStringFromResponse(response);
						// The bin id from the parsed object is the only field used here.
						final EnAPLicensePlateObject bin = DataParser.getAPLicensePlateObject(rawData);
						getInventoryLeft(bin.getBinID());
					} else if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
						unlockOk("getBinID failure");
						final String errorMessage = response.message();
						Utilities.showPopUp(activityWeakRef.get(), errorMessage);
					}
				}
			}
			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				unlockOk("getBinID failure");
				super.onFailure(call, t);
			}
		});
	}
	/**
	 * Fetches what is still in the bin after consumption and passes on only the lines with a
	 * positive quantity; for quantities 5, 0 and 2, two lines are posted.
	 */
	private void getInventoryLeft(int binId){

		final WeakReference<ConsumeSummaryActivity> activityWeakRef =
				new WeakReference<>(ConsumeSummaryActivity.this);

		if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
			String loading = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
			Utilities.showProgressDialog(activityWeakRef.get(), loading);
		}

		Call<ResponseBody> call = NetworkManager.getSharedManager(getApplicationContext()).getService()
				.getInventory(binId);

		call.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {

			@Override
			public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
				Utilities.dismissProgressDialog();
				final int responseCode = response.code();

				if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing() ||
						!NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {

					if (responseCode >= 200 && responseCode < 300) {
						String rawData = NetworkManager.getSharedManager(getApplicationContext())
								.getStringFromResponse(response);
						ArrayList<ObjectItemConsume> binInventory =  DataParser.getItemsFromJsonArray(rawData);

						// This local list shadows the field, so the summary list shown on screen
						// is left unchanged.
						ArrayList<ObjectItemConsume> itemsArrayList = new ArrayList<>();
						for(ObjectItemConsume inventoryItem : binInventory){
							if(inventoryItem.getQuantity() > 0){
								itemsArrayList.add(inventoryItem);
							}
						}

						postInventoryUnallocate(itemsArrayList);
					} else if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
						unlockOk("getInventoryLeft failure");
						final String errorMessage = response.message();
						Utilities.showPopUp(activityWeakRef.get(), errorMessage);
					}
				}
			}
			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				unlockOk("getInventoryLeft failure");
				super.onFailure(call, t);
			}
		});
	}

	/**
	 * Posts the adjustment that moves the remaining stock to "Unallocated".
	 */
	private void postInventoryUnallocate(ArrayList<ObjectItemConsume> itemsArrayList){

		final WeakReference<ConsumeSummaryActivity> activityWeakRef =
				new WeakReference<>(ConsumeSummaryActivity.this);

		if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
			String loading = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
			Utilities.showProgressDialog(activityWeakRef.get(), loading);
		}

		String commitData = buildCommitPostData(itemsArrayList);
		RequestBody rb = RequestBody.create(commitData,
				MediaType.parse("application/json"));

		Call<ResponseBody> call = NetworkManager.getSharedManager(getApplicationContext())
				.getService().postIntegrationPropertyAdjustment(rb);

		call.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
			@Override
			public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
				Utilities.dismissProgressDialog();
				final int responseCode = response.code();

				if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing() ||
						!NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {

					if (responseCode >= 200 && responseCode < 300) {
						// An empty string counts as no message in finishConsumption, so this path
						// returns to ConsumeActivity without a popup and does not show the earlier
						// server message.
						finishConsumption("");
					} else if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()){
						unlockOk("postInventoryUnallocate failure");
						final String errorMessage = response.message();
						Utilities.showPopUp(activityWeakRef.get(), errorMessage);
					}
				}
			}
			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				unlockOk("postInventoryUnallocate failure");
				super.onFailure(call, t);
			}
		});
	}

	/**
	 * Builds the adjustment JSON by hand. Each line moves its full Qty from its AllocationSetName
	 * to "Unallocated", with empty status, reason, movement type, ERP code and note. For one line
	 * of quantity 4 the result is [{..."Qty":4,...}], with Qty as a bare number.
	 */
	private String buildCommitPostData(ArrayList<ObjectItemConsume> itemsList) {
		StringBuilder builder = new StringBuilder();
		builder.append("[");
		for (int i = 0; i < itemsList.size(); i++) {
			ObjectItemConsume lineItem = itemsList.get(i);
			builder.append("{");
			builder.append("\"UOMDesc\":\"");
			builder.append(lineItem.getUOM());
			builder.append("\",");
			builder.append("\"BinNumber\":\"");
			builder.append(Utilities.escapeQuotes(lineItem.getActualBinNumber()));
			builder.append("\",");
			builder.append("\"ItemNumber\":\"");
			builder.append(Utilities.escapeQuotes(lineItem.getItemNumber()));
			builder.append("\",");
			builder.append("\"CoreValue\":\"");
			builder.append(Utilities.escapeQuotes(lineItem.getCoreValue()));
			builder.append("\",");
			builder.append("\"AllocationSetName\":\"");
			builder.append(Utilities.escapeQuotes(lineItem.getAllocationSetName()));
			builder.append("\",");
			builder.append("\"AdjustmentAllocationSetName\":\"");
			builder.append("Unallocated");
			builder.append("\",");
			builder.append("\"Qty\":");
			builder.append(lineItem.getQuantity());
			builder.append(",");
			builder.append("\"StatusDesc\":\"\",");
			builder.append("\"ReasonCode\":\"\",");
			builder.append("\"MovementType\":\"\"");
			builder.append(",");
			builder.append("\"ERPShortCode\":\"\"");
			builder.append(",");
			builder.append("\"Note\":\"\",");
			builder.append("\"Attributes\":[]");
			builder.append("}");
			// The last element gets no trailing comma. An empty list yields "[]".
			if (i < itemsList.size() - 1) {
				builder.append(",");
			}
		}
		builder.append("]");
		return builder.toString();
	}

	/**
	 * Unlocks the button, then either shows the server's text or clears the parts list and returns
	 * to ConsumeActivity. Nothing happens once the activity is finishing.
	 */
	private void finishConsumption(String responseString){
		unlockOk("finishConsumption");
		if (!isFinishing()) {
			// A body of two double-quote characters, which is a JSON empty string, counts as no
			// message, as do blank strings.
			boolean hasNoMessage = Utilities.isEqualIgnoreCase(this, responseString, "\"\"") || Utilities.isBlank(this, responseString);

			if (!hasNoMessage) {
				showSuccessPopUp(this, responseString);
			} else {
				GlobalParams.consumePartsList = null;
				GlobalParams.consumePartsList = new ArrayList<ObjectItemConsume>();
				Intent intent = new Intent(ConsumeSummaryActivity.this,
						ConsumeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("PARAM_FUNCTION_KEY",intentFunctionKey);
				startActivity(intent);
				ConsumeSummaryActivity.this.finish();
			}
		}
	}

	/**
	 * Called from initLayout and onResume; the null check covers layouts without the icon views.
	 * When allocation context is disabled, the icon is hidden and its listeners are removed so
	 * that it cannot react.
	 */
	private void setAllocationSetIcon() {
		if (linAllocationSetIcon == null || imgAllocationSetIcon == null) return;
		if (AppPreferences.itemUser == null || !AppPreferences.itemUser.is_enableAllocationContext()) {
			linAllocationSetIcon.setVisibility(View.GONE);
			linAllocationSetIcon.setOnClickListener(null);
			linAllocationSetIcon.setOnTouchListener(null);
			return;
		}

		linAllocationSetIcon.setVisibility(View.VISIBLE);
		// The disabled image is set first and replaced below only when an allocation is chosen.
		imgAllocationSetIcon.setImageResource(R.drawable.filter_white_disabled);

		// Each call builds a new detector that replaces the one the touch listener used before.
		gestureDetector = new GestureDetector(this,this);
		gestureDetector.setOnDoubleTapListener(this);
		// The listener returns the detector's result; onDown returning true makes ACTION_DOWN
		// consumed, so the rest of the gesture keeps arriving and taps can be recognised.
		linAllocationSetIcon.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));

		if (!GlobalParams.allocation.equalsIgnoreCase("")) {
			imgAllocationSetIcon.setImageResource(R.drawable.filter_white);
		}
	}

	/**
	 * Opens ChangeAllocation with request code 1. onActivityResult ignores that code, and the icon
	 * is refreshed in onResume instead.
	 */
	private void handleAllocationViewSingleTap() {
		if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext()) {
			Intent i = new Intent(ConsumeSummaryActivity.this, ChangeAllocation.class);
			startActivityForResult(i, 1);
		}
	}

	/**
	 * Shows the chosen allocation set in a dialog anchored to the main container; a null or empty
	 * allocation shows nothing.
	 */
	private void handleAllocationViewDoubleTap() {
		if (AppPreferences.itemUser.is_enableAllocationContext() && GlobalParams.allocation != null) {
			if (!GlobalParams.allocation.equalsIgnoreCase("")) {
				RelativeLayout pWin = findViewById(R.id.main_container_view);
				Utilities.showAllocationSetDialog(this, GlobalParams.allocation, pWin);
			}
		}
	}

	/**
	 * This fires only once the double-tap timeout passes without a second tap, so a double tap
	 * does not also open ChangeAllocation.
	 */
	@Override public boolean onSingleTapConfirmed(MotionEvent ignored) { handleAllocationViewSingleTap(); return false; }
	@Override public boolean onDoubleTap(MotionEvent e) {
		handleAllocationViewDoubleTap();
		return false;
	}
	@Override public boolean onDoubleTapEvent(MotionEvent e) { return false; }
	/**
	 * Must return true, or the detector would stop receiving the events that follow.
	 */
	@Override public boolean onDown(MotionEvent e) { return true; }
	@Override public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) { return false; }
	@Override public void onLongPress(MotionEvent e) {}
	@Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float dX, float dY) { return false; }
	@Override public void onShowPress(MotionEvent e) {}
	@Override public boolean onSingleTapUp(MotionEvent e) { return false; }

	/** Disables the submit button and arms a timer that re-enables it as a fallback. */
	private void lockOkAndArmFallback(String reason) {
		if (submitButton == null) return;
		submitButton.setEnabled(false);
		submitButton.removeCallbacks(okUnlockFallback);
		// Auto recover even if something throws later
		submitButton.postDelayed(okUnlockFallback, OK_BTN_FALLBACK_MS);
		// Logging is wrapped so that a logging error cannot stop the lock from being applied.
		try { Log.d("Unlock Cycle", "btOk locked (" + reason + ")"); } catch (Throwable ignored) {}
	}

	/** Re-enables the submit button and cancels the fallback timer. */
	private void unlockOk(String reason) {
		if (submitButton == null) return;
		// Ensure UI thread
		if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
			mainHandler.post(() -> unlockOk(reason));
			return;
		}
		// The fallback is cancelled first so that it does not fire after this explicit unlock.
		submitButton.removeCallbacks(okUnlockFallback);
		if (!submitButton.isEnabled()) submitButton.setEnabled(true);
		try { Log.d("Unlock Cycle", "btOk unlocked (" + reason + ")"); } catch (Throwable ignored) {}
	}
}
