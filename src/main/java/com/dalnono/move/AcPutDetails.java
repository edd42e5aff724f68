/*
 * Moves every item held in the user's WIP bin into one destination bin, and also routes a fresh
 * barcode scan to another move screen. intLayout takes the destination from the "PUT MOVE" extra
 * and the items from GlobalParams.enBinItemsQty. Pressing OK runs PUT, then prepareJsonForm, then
 * PostItemAsyncTask, which clears the shared lists and finishes on success. Scans arrive from the
 * EMDK callback or the broadcast receiver, pass through AsyncDataUpdate into edtItem, and
 * BarcodeAsyncTask picks the next screen from the lookup counts. onResume and onPause register and
 * release the scanner and receiver in pairs, and the tasks check activityIsRunning before touching
 * the UI.
 */
package com.dalnono.move;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnono.adapter.BinItemsListAdapter;
import com.dalnono.androidtablet.R;
import com.dalnono.common.DalnonoEMDKCallback;
import com.dalnono.common.DalnonoException;
import com.dalnono.common.EMDKScanner;
import com.dalnono.common.LanguagePreferences;
import com.dalnono.entities.EnBarcodeExistences;
import com.dalnono.entities.DetailItemObj;
import com.dalnono.entities.EnBinTransfer;
import com.dalnono.network.NetParameter;
import com.dalnono.network.access.HttpNetServices;
import com.dalnono.scan.SingleEntryApplication;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.GlobalParams;
import com.dalnono.utilities.Logger;

import java.util.ArrayList;

import org.json.JSONException;

public class AcPutDetails extends Activity implements OnClickListener {

	private TextView tvHeader;
	private LinearLayout linBack;
	private TextView tvToBin;
	private TextView tvFromBin;
	private Button btnOK;
	private Button btnCancel;
	private TextView tvFrom;
	private TextView tvTo;
	private EditText edtItem;
	private ImageButton search;
	private Bundle bundle;
	private ImageView imgScan;
	private ProgressDialog dialog;
	/**
	 * Set to "FLAG INACTIVE" when a lookup or post starts, and back to "FLAG ACTIVE" when it ends
	 * or a popup is dismissed.
	 */
	private String scanFlag;
	private ProgressDialog diaglogPost;
	private String message;
	/**
	 * JSON text built by prepareJsonForm from enBinTransfer; PostItemAsyncTask sends it as the
	 * request body.
	 */
	private String binTransfer;
	private EnBarcodeExistences enBarcodeExistences;
	/**
	 * True from onCreate/onResume until onPause; the async tasks check it before they dismiss
	 * dialogs or show results.
	 */
	private boolean activityIsRunning = false;
	private LanguagePreferences languagePrefs;
	/**
	 * Set in the background when the scanned text equals the user's WIP bin, and cleared again
	 * after the warning is shown.
	 */
	private boolean userWIPBinScanned = false;
	private TextView getputMessage;
	private ListView binItemsList;
	/**
	 * After intLayout this may be the same list object as GlobalParams.enBinItemsQty rather than a
	 * copy, so changes to one show in the other.
	 */
	private ArrayList<DetailItemObj> enBinItemsQty = new ArrayList<DetailItemObj>();
	private BinItemsListAdapter binItemsListAdapter = null;
	/**
	 * Rebuilt by PUT on each OK press, with one entry per item in enBinItemsQty at the same index.
	 */
	private ArrayList<EnBinTransfer> enBinTransfer = new ArrayList<EnBinTransfer>();
	private String uom;
	private int listCounter = 0;
	private int counter = 0;
	private TextView tvSelect;

	// Method to initialize the variables of the page 
	private void intLayout() {
		tvHeader = (TextView) findViewById(R.id.tvHeader);
		tvHeader.setText("Put All");
		bundle = getBundle();
		tvFrom = (TextView) findViewById(R.id.tvFrom);
		getputMessage = (TextView) findViewById(R.id.getputMessage);
		tvTo = (TextView) findViewById(R.id.tvTo);
		tvFrom.setText(getLanguage("mv_lbl_From", "From") + ":");
		tvTo.setText(getLanguage("mv_lbl_To", "To") + ":");

		// When the shared list is empty, the field keeps its own empty list, so PUT builds no
		// transfers and the item popup shows nothing.
		if (!GlobalParams.enBinItemsQty.isEmpty())
			enBinItemsQty = GlobalParams.enBinItemsQty;

		tvToBin = (TextView) findViewById(R.id.tvToBin);
		tvFromBin = (TextView) findViewById(R.id.tvFromBin);
		// getBundle never returns null, so a missing "PUT MOVE" extra yields a null string here
		// rather than an exception.
		tvToBin.setText(bundle.getString("PUT MOVE"));
		tvFromBin.setText(GlobalParams.userWIP);
		linBack = (LinearLayout) findViewById(R.id.lin_buton_home);
		linBack.setVisibility(View.VISIBLE);
		imgScan = (ImageView) findViewById(R.id.imgScan);

		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnOK = (Button) findViewById(R.id.btnOK);
		search = (ImageButton) findViewById(R.id.search);

		btnOK.setText(getLanguage("OK", "OK"));
		btnCancel.setText(getLanguage("Cancel", "Cancel"));
		linBack.setOnClickListener(this);
		imgScan.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnOK.setOnClickListener(this);
		search.setOnClickListener(this);
		enBarcodeExistences = new EnBarcodeExistences();
		edtItem = new EditText(this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		languagePrefs = new LanguagePreferences(getApplicationContext());
		setContentView(R.layout.put_details);
		// Set before intLayout so any task finishing early still sees the screen as running.
		activityIsRunning = true;
		intLayout();

	}

	// Button click event
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnCancel:

			finish();
			break;
		case R.id.btnOK:
			// build transfer entries for all items and post them
			PUT();
			try {
				prepareJsonForm();
				PostItemAsyncTask postItemAsyncTask = new PostItemAsyncTask();
				postItemAsyncTask.execute();
			} catch (Exception e) {

			}

			break;
		case R.id.search:
			// Opens a list dialog backed by enBinItemsQty, showing exactly the items OK would
			// post.
			showPopUpBinItems(AcPutDetails.this, null, getLanguage("Item List:", "Item List:"));
			break;

		}

	}

	/**
	 * Looks up a translated string by key in the stored preferences, using value as the default
	 * text.
	 */
	public String getLanguage(String key, String value) {
		return languagePrefs.getPreferencesString(key, value);
	}
	
	
	//Put Moves for multiple items
	public void PUT(){
		
		String fromBin = GlobalParams.userWIP;
		String toBin = tvToBin.getText().toString();
		listCounter = enBinItemsQty.size();
		// Clearing first keeps a second OK press from appending duplicate transfers behind the old
		// ones.
		enBinTransfer.clear();
		for(int x = 0;x < enBinItemsQty.size(); x++){
			enBinTransfer.add(new EnBinTransfer());
			enBinTransfer.get(x).setFromBinNumber(fromBin);
			enBinTransfer.get(x).setItemNumber(enBinItemsQty.get(x).getItemNumber());
			enBinTransfer.get(x).setLotNumber(enBinItemsQty.get(x).getCoreValue());
			enBinTransfer.get(x).setUomDescription(enBinItemsQty.get(x).getUomDescription());
			enBinTransfer.get(x).setQuantity(enBinItemsQty.get(x).getBinQty());
			enBinTransfer.get(x).setToBinNumber(toBin);
			enBinTransfer.get(x).setIsLicensePlate(enBinItemsQty.get(x).get_isLicensePlate());
			enBinTransfer.get(x).setTransactionType("4");
			
		}
	}

	// Method to convert object to Json format string
	private void prepareJsonForm() throws JSONException {

		try {
			binTransfer = DataParser
					.convertObjectToString(enBinTransfer);
			Logger.error(binTransfer);
		} catch (Exception e) {

		}
	}

	// Method to show popup
	public void showPopUp(final Context mContext, Class<?> newClass,
			String strMessages) {

		// A message made only of two double-quote characters is replaced with the invalid-user
		// text.
		if (strMessages.equals("\"\"")) {
			strMessages = "Invalid User. Please try again.";
		}

		final Dialog dialog = new Dialog(mContext, R.style.Dialog_NoTitle);

		dialog.setContentView(R.layout.dialogwarning);
		TextView text2 = (TextView) dialog.findViewById(R.id.tvScanTitle2);
		text2.setText(strMessages);
		LanguagePreferences langPref = new LanguagePreferences(mContext);
		Button dialogButtonOk = (Button) dialog
				.findViewById(R.id.dialogButtonOK);
		dialogButtonOk.setText(langPref.getPreferencesString("OK", "OK"));
		dialogButtonOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Dismissing any warning marks scanning active again.
				scanFlag = "FLAG ACTIVE";
			}
		});
		dialog.show();

	}

	// Method to show popup for items
	public void showPopUpBinItems(final Context mContext, Class<?> newClass,
			String strMessages) {

		if (strMessages.equals("\"\"")) {

		}

		final Dialog dialog = new Dialog(mContext, R.style.Dialog_NoTitle);

		dialog.setContentView(R.layout.ac_bin_items_list);

		// The adapter wraps the same enBinItemsQty list instead of a copy.
		binItemsList = (ListView) dialog.findViewById(R.id.lvBinItems);
		binItemsListAdapter = new BinItemsListAdapter(this,
				enBinItemsQty);
		binItemsList.setAdapter(binItemsListAdapter);

		LanguagePreferences langPref = new LanguagePreferences(mContext);
		Button dialogButtonOk = (Button) dialog
				.findViewById(R.id.dialogButtonOK);
		dialogButtonOk.setText(langPref.getPreferencesString("OK", "OK"));
		dialogButtonOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				scanFlag = "FLAG ACTIVE";
			}
		});
		dialog.show();

	}

	/**
	 * Falls back to an empty Bundle so callers can read extras without a null check.
	 */
	public Bundle getBundle() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle == null) {
			bundle = new Bundle();
		}
		return bundle;
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityIsRunning = true;

		// Class.forName probes for the EMDK library; where it is missing, ClassNotFoundException
		// skips scanner setup and only the broadcast path below delivers scans.
		try {
			Class.forName("com.symbol.emdk.EMDKManager");
			EMDKScanner.initInstance(getApplicationContext(),
					new DalnonoEMDKCallback() {

						@Override
						public void emdkCallbackCall(Object result) {
							// The callback result is cast to String and routed through
							// AsyncDataUpdate so the lookup starts from the UI thread.
							new AsyncDataUpdate().execute((String) result);
						}
					});
			EMDKScanner.getInstance().initScanner();
		} catch (ClassNotFoundException e) {
			// EMDK library not present on this device
		}

		// Register our receiver for scanner arrival, removal and decoded data
		IntentFilter filter = new IntentFilter(
				SingleEntryApplication.NOTIFY_SCANNER_ARRIVAL);
		// One receiver is registered for three actions; the single unregisterReceiver in onPause
		// removes all three registrations.
		registerReceiver(_newItemsReceiver, filter);
		filter = new IntentFilter(SingleEntryApplication.NOTIFY_SCANNER_REMOVAL);
		registerReceiver(_newItemsReceiver, filter);
		filter = new IntentFilter(SingleEntryApplication.NOTIFY_DECODED_DATA);
		registerReceiver(_newItemsReceiver, filter);
		// Paired with decreaseViewCount in onPause, so each resume must be matched by a pause.
		SingleEntryApplication.getApplicationInstance().increaseViewCount();
	}

	@Override
	protected void onPause() {
		super.onPause();
		activityIsRunning = false;
		try {
			Class.forName("com.symbol.emdk.EMDKManager");
			EMDKScanner.getInstance().deInitScanner();
		} catch (ClassNotFoundException e) {
			// EMDK library not present on this device
		}
		unregisterReceiver(_newItemsReceiver);
		SingleEntryApplication.getApplicationInstance().decreaseViewCount();

	}

	private final BroadcastReceiver _newItemsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Arrival notices are ignored, removal shows the scan icon, and decoded data is turned
			// from a char array into a String and sent to AsyncDataUpdate.
			if (!intent.getAction().equalsIgnoreCase(
					SingleEntryApplication.NOTIFY_SCANNER_ARRIVAL)) {
				if (intent.getAction().equalsIgnoreCase(
						SingleEntryApplication.NOTIFY_SCANNER_REMOVAL)) {
					imgScan.setVisibility(View.VISIBLE);
				} else if (intent.getAction().equalsIgnoreCase(
						SingleEntryApplication.NOTIFY_DECODED_DATA)) {
					char[] data = intent
							.getCharArrayExtra(SingleEntryApplication.EXTRA_DECODEDDATA);
					new AsyncDataUpdate().execute(new String(data));
				}
			}
		}
	};

	/**
	 * doInBackground returns its input unchanged; the task only moves the value into onPostExecute
	 * on the UI thread. A null scan is dropped there.
	 */
	private class AsyncDataUpdate extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return params[0];
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				edtItem.setText(result);

				BarcodeAsyncTask barcodeAsyncTask = new BarcodeAsyncTask();
				barcodeAsyncTask.execute();

			}
		}
	}

	class BarcodeAsyncTask extends AsyncTask<Void, Void, String> {
		String data;
		Intent intent;

		@Override
		protected void onPreExecute() {

			// The dialog is stored in the activity field, so onPostExecute dismisses the most
			// recently created one.
			dialog = new ProgressDialog(AcPutDetails.this);
			dialog.setMessage(getLanguage("loading_msg", "Loading"));
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			scanFlag = "FLAG INACTIVE";

		}

		@Override
		protected String doInBackground(Void... params) {
			String result = "FALSE";
			try {

				if (!isCancelled()) {
					NetParameter[] netParameter = { new NetParameter(
							"barcode", edtItem
									.getEditableText().toString().trim()), };

					// Make sure a user did not scan their own WIP
					if (edtItem.getEditableText().toString().trim()
							.toUpperCase().equals(GlobalParams.userWIP)) {
						userWIPBinScanned = true;
						result = "FALSE";
					} else {
						// Any exception from the lookup or parse leaves result as "FALSE" and
						// enBarcodeExistences holding its earlier value.
						data = HttpNetServices.Instance
								.getBarcode(netParameter);
						enBarcodeExistences = DataParser
								.getBarcode(data);
						result = "TRUE";

					}
				} else {
					result = "FALSE";
				}
			} catch (DalnonoException e) {

			} catch (Exception e) {

			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			// When the screen is paused, nothing below runs, so the loading dialog is not
			// dismissed and no popup or navigation happens.
			if (activityIsRunning) {
				dialog.dismiss();
				if (!isCancelled()) {
					// Prevent a user from moving their own WIP bin.
					if (!userWIPBinScanned) {
						if (result.equals("TRUE")) {

							if (enBarcodeExistences != null) {
								// Every count is zero: the barcode matched nothing.
								if (enBarcodeExistences.getBinOnlyCount() == 0
										&& enBarcodeExistences.getGtinCount() == 0
										&& enBarcodeExistences
												.getItemIdentificationCount() == 0
										&& enBarcodeExistences
												.getItemOnlyCount() == 0
										&& enBarcodeExistences
												.getLotOnlyCount() == 0
										&& enBarcodeExistences.getLPCount() == 0
										&& enBarcodeExistences
												.getOrderCount() == 0
										&& enBarcodeExistences.getPoCount() == 0
										&& enBarcodeExistences
												.getUOMBarcodeCount() == 0) {
									showPopUp(
											AcPutDetails.this,
											null,
											getLanguage(
													"Invalid Item Number or License Plate, please try again.",
													"Invalid Item Number or License Plate, please try again."));
								} else if (
								// BIN SEARCH
								enBarcodeExistences.getBinOnlyCount() == 1
										&& enBarcodeExistences.getGtinCount() == 0
										&& enBarcodeExistences
												.getItemIdentificationCount() == 0
										&& enBarcodeExistences
												.getItemOnlyCount() == 0
										&& enBarcodeExistences
												.getLotOnlyCount() == 0
										&& enBarcodeExistences.getLPCount() == 0
										&& enBarcodeExistences
												.getOrderCount() == 0
										&& enBarcodeExistences.getPoCount() == 0
										&& enBarcodeExistences
												.getUOMBarcodeCount() == 0) {
									intent = new Intent(AcPutDetails.this,
											AcPutDetails.class);
									intent.putExtra(
											"PUT MOVE",
											edtItem.getEditableText().toString()
													.trim());
									intent.putExtra(
											"CHECK LP OR NOT LP",
											"FALSE");
									startActivity(intent);
									scanFlag = "FLAG ACTIVE";
								} else if (
								// IN
								// THEORY:
								// THIS
								// SECTION
								// ONLY
								// CONTAINS
								// THE
								// ITEM
								// SEARCH
								enBarcodeExistences.getOrderCount() == 0
										&& enBarcodeExistences.getBinOnlyCount() == 0
										&& enBarcodeExistences.getLotOnlyCount() == 0
										&& enBarcodeExistences.getPoCount() == 0) {
									if (enBarcodeExistences.getItemOnlyCount() == 0
											&& enBarcodeExistences
													.getUOMBarcodeCount() == 0) {
										// Because the all-zero case was caught earlier, the
										// ambiguous message below is reached only when GTIN is the
										// sole nonzero count, for example gtin=2 with everything
										// else 0.
										if (enBarcodeExistences
												.getItemIdentificationCount() != 0) {
											intent = new Intent(
													AcPutDetails.this,
													AcMoveDetails.class);
											intent.putExtra(
													"BARCODE MOVE",
													edtItem.getEditableText()
															.toString().trim());
											intent.putExtra(
													"CHECK LP OR NOT LP",
													"FALSE");
											startActivity(intent);
											scanFlag = "FLAG ACTIVE";
										} else if (enBarcodeExistences
												.getLPCount() != 0) {
											intent = new Intent(
													AcPutDetails.this,
													AcMoveDetails.class);
											intent.putExtra(
													"BARCODE MOVE",
													edtItem.getEditableText()
															.toString().trim());
											intent.putExtra(
													"CHECK LP OR NOT LP",
													"TRUE");
											startActivity(intent);
											scanFlag = "FLAG ACTIVE";
										} else {
											showPopUp(
													AcPutDetails.this,
													null,
													getLanguage(
															"Ambiguous Barcode Scan, this scan returns multiple results for items or license plates.",
															"Ambiguous Barcode Scan, this scan returns multiple results for items or license plates."));
										}
									} else {
										// Any item-only or UOM hit lands here with "FALSE", even
										// when a license-plate count is also nonzero, for example
										// itemOnly=1 and LP=2.
										intent = new Intent(AcPutDetails.this,
												AcMoveDetails.class);
										intent.putExtra(
												"BARCODE MOVE",
												edtItem.getEditableText()
														.toString().trim());
										intent.putExtra(
												"CHECK LP OR NOT LP",
												"FALSE");
										startActivity(intent);
										scanFlag = "FLAG ACTIVE";
									}
								} else {
									// Any order, lot or PO hit, or a bin hit mixed with other
									// hits, is rejected here.
									showPopUp(
											AcPutDetails.this,
											null,
											getLanguage(
													"Invalid Item Number or License Plate, please try again.",
													"Invalid Item Number or License Plate, please try again."));
								}
							} else {
								// The parser returned null for the response.
								showPopUp(AcPutDetails.this, null,
										"Invalid scan, please try again");
							}
						} else {

							showPopUp(AcPutDetails.this, null,
									"Invalid scan, please try again");

						}
					} else {
						showPopUp(
								AcPutDetails.this,
								null,
								getLanguage(
										"Cannot scan you own Work In Progress bin. Please try again.",
										"Cannot scan you own Work In Progress bin. Please try again."));
						// Cleared so the next scan is checked afresh.
						userWIPBinScanned = false;
					}

				} else {
					scanFlag = "FLAG ACTIVE";
				}

			}

		}
	}

	/**
	 * Posts binTransfer and acts on the response body: "TRUE" means success, and any other text is
	 * shown to the user.
	 */
	class PostItemAsyncTask extends AsyncTask<Void, Void, String> {

		String data;
		Intent intent;

		@Override
		protected void onPreExecute() {

			diaglogPost = new ProgressDialog(AcPutDetails.this);
			diaglogPost.setMessage("Procesing...");
			diaglogPost.setCancelable(false);
			diaglogPost.setCanceledOnTouchOutside(false);
			diaglogPost.show();
			scanFlag = "FLAG INACTIVE";

		}

		@Override
		protected String doInBackground(Void... params) {
			String result;
			if (!isCancelled()) {

				result = "false";
				try {
					// On success data holds the response body; on any exception data holds the
					// exception message and result stays "false".
					data = HttpNetServices.Instance
							.postItem(binTransfer);
					Logger.error(data);
					result = "true";

				} catch (DalnonoException e) {
					data = e.getMessage();
				} catch (Exception e) {
					data = e.getMessage();
				}
			} else {
				result = "false";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Also proceeds after a pause when the post succeeded with "TRUE", so the cleanup of
			// shared state still runs; isDestroyed guards the dismiss.
			if (activityIsRunning || (result.equals("true") && data != null
					&& data.equalsIgnoreCase("TRUE"))) {
				if (!AcPutDetails.this.isDestroyed()) {
					diaglogPost.dismiss();
				}
				if (!isCancelled()) {
					if (result.equals("true")) {
						if (data != null
								&& data.equalsIgnoreCase("TRUE")) {
							
							
							
							
								// When enBinItemsQty is the shared global list, this clear and the
								// global clear below empty the same list.
								enBinItemsQty.clear();
								enBinTransfer.clear();
								GlobalParams.enBinItemsQty.clear();
							
							// Make sure we do not let anyone do anything with
							// the stored WIP bin if it is empty during a PUT
							// move or a get move.
							GlobalParams.getputFrom = "";
							GlobalParams.getputTo = "";
							GlobalParams.userWIPBinScanned = false;
							scanFlag = "FLAG ACTIVE";
							// Reports RESULT_OK with an empty intent to the caller, then closes
							// this screen.
							Intent intent = new Intent();
							AcPutDetails.this.setResult(Activity.RESULT_OK,
									intent);

							AcPutDetails.this.finish();

						
						} else if (data
								.equalsIgnoreCase("Selected Bin To Does Not Allow Transfers To")) {

							// This one server reply is mapped to a translated message about WIP
							// bins.
							showPopUp(
									AcPutDetails.this,
									null,
									getLanguage(
											"Cannot transfer items into a WIP bin",
											"Cannot transfer items into a WIP bin"));
						} else {

							// Any other reply text is shown as is; appending "" turns a null into
							// the text "null".
							showPopUp(AcPutDetails.this, null, data + "");

						}
					} else {

						// On failure data holds the exception message, or null when the exception
						// had none.
						showPopUp(AcPutDetails.this, null, data + "");

					}

				} else {
					scanFlag = "FLAG ACTIVE";
				}

			}

		}

	}

}
