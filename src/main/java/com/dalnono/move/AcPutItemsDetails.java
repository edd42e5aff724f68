/*
 * Runs the "Put" screen, which moves either an item or a license plate from a from-bin to a
 * scanned destination location. onCreate reads the intent extras and, depending on the "CHECK LP
 * OR NOT LP" flag, starts GetLPDataAsyncTask or GetDataAsyncTask. On the item path, results chain
 * onward: a lot check leads to a from-bin check, which leads to a max-quantity refresh. On both
 * paths BarcodeAsyncTask validates the To field. Scans from the camera activity, the scanner
 * dialog, the socket-scanner broadcast or the EMDK callback are routed into the lot, From or To
 * field by the three focus flags. The OK button builds the JSON transfer in prepareJsonForm and
 * posts it with PostItemAsyncTask, and a successful post clears the shared get/put state in
 * GlobalParams and finishes with RESULT_OK.
 */
package com.dalnono.move;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.DalnonoEMDKCallback;
import com.dalnono.common.DalnonoException;
import com.dalnono.common.EMDKScanner;
import com.dalnono.common.LanguagePreferences;
import com.dalnono.entities.EnBarcodeExistences;
import com.dalnono.entities.EnBinTransfer;
import com.dalnono.entities.EnItemNumber;
import com.dalnono.entities.EnLPNumber;
import com.dalnono.entities.EnUom;
import com.dalnono.login.LoginActivity;
import com.dalnono.mainscreen.MainActivity;
import com.dalnono.network.NetParameter;
import com.dalnono.network.access.HttpNetServices;
import com.dalnono.scan.CaptureBarcodeCamera;
import com.dalnono.scan.SingleEntryApplication;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.DecimalDigitsInputFilter;
import com.dalnono.utilities.EditTextBackEvent;
import com.dalnono.utilities.EditTextBackEvent.EditTextImeBackListener;
import com.dalnono.utilities.GlobalParams;
import com.dalnono.utilities.Logger;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * The activity is its own click listener; initLayout wires the home row, Cancel, OK and the scan
 * icon to onClick.
 */
public class AcPutItemsDetails extends Activity implements OnClickListener
{

	/**
	 * Visible only while a scannable field has focus and no socket scanner is attached, or after
	 * the scanner is removed; tapping it opens either the scanner dialog or the camera.
	 */
	private ImageView imgScan;

	private TextView tvQtyView, tvTransfer, tvItemDescription,
			tvmaxQty, textView_move, tvTitleTransfer, tvTitleMaxQty, tvUOM,
			tvLot, tvFrom, tvTo, tvHeader;

	/**
	 * Taken from the "BARCODE MOVE" extra; used as the item or license-plate barcode, and as the
	 * item-number parameter when no lot number is known.
	 */
	private String barCode;
	/**
	 * Compared with "TRUE" ignoring case to choose the license-plate path over the item path.
	 */
	private String checkLP;
	/**
	 * dialog is replaced by each lookup task's onPreExecute and dismissed in its onPostExecute;
	 * the post has its own diaglogPost, so the posting dialog is dismissed separately.
	 */
	private ProgressDialog dialog, diaglogPost;

	/**
	 * Starts empty so prepareJsonForm can read is_licensePlateInd on the license-plate path;
	 * GetDataAsyncTask, CheckLotNumberAsyncTask and UpdateMaxQtyAsyncTask replace it, while
	 * CheckFromBinAsyncTask only copies quantity and significant digits into it.
	 */
	private EnItemNumber itemNumber;
	private Button btnCancel;
	private Button btnOK;
	/**
	 * Filled in by GetDataAsyncTask; its order is the spinner's order, and CheckFromBinAsyncTask
	 * sends the description of its first entry.
	 */
	private ArrayList<EnUom> enUom;
	private Spinner spn_Move_UOM;
	/**
	 * These fields report keyboard dismissal through onImeBack, which the tasks use to start the
	 * same checks as the Enter key.
	 */
	private EditTextBackEvent edtLotValue, edt_move_from, et_move_qty,
			et_move_to;
	private LinearLayout linBack, linLot, linMaxQty, linUOM;
	/**
	 * prepareJsonForm wraps enBinTransfer in a one-element list; binTransfer holds that list as a
	 * string and is the body PostItemAsyncTask sends.
	 */
	private EnBinTransfer enBinTransfer;
	private String binTransfer;
	private EnLPNumber enLPNumber;
	/**
	 * Reply to the To-field lookup; BarcodeAsyncTask treats zero bin-only and zero LP counts as an
	 * invalid location.
	 */
	private EnBarcodeExistences enBarcodeExistences;
	/**
	 * Set to the spinner's selected description by its listener; the license-plate path never sets
	 * it, so prepareJsonForm falls back to "1" there.
	 */
	private String uom;
	/**
	 * Never null, because getBundle substitutes an empty Bundle when the intent has no extras.
	 */
	Bundle bundle;
	private String lotNumber;

	/**
	 * df is rebuilt from _significantDigits each time the max quantity is refreshed, so its format
	 * follows the latest reply from the server.
	 */
	DecimalFormat df;
	String _significantDigits;

	// Which input field receives a scan result
	private boolean checkLotFocus = false;
	/**
	 * The focus listeners set all three flags together, so at most one is true; before any field
	 * gains focus all are false and scans are dropped.
	 */
	private boolean checkFromFocus = false;
	/**
	 * Set only by the To field's listener; on the license-plate path it is the only flag a
	 * listener ever sets.
	 */
	private boolean checkToFocus = false;
	/**
	 * Set by the scanner-arrival broadcast; while true, the focus listeners only route scans and
	 * leave the scan icon alone.
	 */
	private boolean checkSocket = false;

	/**
	 * The socket broadcast routes decoded data only while this equals "FLAG ACTIVE"; every task
	 * sets "FLAG INACTIVE" in onPreExecute and most paths restore it, including the OK button of
	 * showPopUp.
	 */
	private String scanFlag;

	/**
	 * Read only by PostItemAsyncTask.onPostExecute, so a post result that arrives after onPause is
	 * kept and handled from onResume.
	 */
	private boolean activityIsRunning = false;
	/**
	 * Created first in onCreate because getLanguage, and therefore initLayout, reads through it.
	 */
	private LanguagePreferences languagePrefs;

	/**
	 * Last result from the camera scan activity, request code 32.
	 */
	private String message;
	/**
	 * Stays false until a from-bin check succeeds, so the selection event fired by setSelection
	 * when the spinner is first filled does not start UpdateMaxQtyAsyncTask.
	 */
	private boolean checkFirstUom = false;
	/**
	 * Holds the single transfer that binTransfer is serialised from.
	 */
	private List<EnBinTransfer> listBinTransfer;
	/**
	 * Kept so CheckFromBinAsyncTask can remove the previous watcher before adding a new one;
	 * repeated bin checks would otherwise stack watchers on the quantity field.
	 */
	private TextWatcher qtyWatcher;
	/**
	 * Set together with pendingPostResult when a post finishes while the activity is paused;
	 * onResume clears it and replays onPostExecute.
	 */
	private PostItemAsyncTask pendingPostTask;
	private String pendingPostResult;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// languagePrefs must exist before initLayout, which labels every view through getLanguage;
		// initLayout also sets bundle before the containsKey check below.
		super.onCreate(savedInstanceState);
		languagePrefs = new LanguagePreferences(getApplicationContext());
		setContentView(R.layout.put_items_details_layout);

		// With an empty flag the socket broadcast ignores scans until the first lookup task
		// finishes and sets "FLAG ACTIVE".
		scanFlag = "";

		activityIsRunning = true;
		initLayout();
		setupUI(findViewById(R.id.linRootView));

		// Without a "BARCODE MOVE" extra no lookup runs and no focus listeners are attached, so
		// the screen stays empty.
		if (bundle.containsKey("BARCODE MOVE"))
		{
			barCode = bundle.getString("BARCODE MOVE");

			// A missing or null "LOT NUMBER" becomes "", which GetDataAsyncTask reads as "no lot
			// passed in".
			if (bundle.containsKey("LOT NUMBER")
					&& bundle.getString("LOT NUMBER") != null)
			{
				lotNumber = bundle.getString("LOT NUMBER");
			} else
			{
				lotNumber = "";
			}

			checkLP = bundle.getString("CHECK LP OR NOT LP");
			if (checkLP.equalsIgnoreCase("TRUE"))
			{
				// Only the To field gets a focus listener on this path, because GetLPDataAsyncTask
				// disables the From and quantity fields.
				btnOK.setEnabled(true);

				GetLPDataAsyncTask getLPDataAsyncTask = new GetLPDataAsyncTask();
				getLPDataAsyncTask.execute();

				// Listeners are attached right after execute; onPostExecute runs later on the same
				// UI thread, so they are in place before any result arrives.
				et_move_to.setOnFocusChangeListener(new OnFocusChangeListener()
				{

					@Override
					public void onFocusChange(View v, boolean hasFocus)
					{
						// With no socket scanner, focus shows the scan icon and the soft keyboard;
						// with one attached, focus only selects the To field as the scan target.
						if (checkSocket == false)
						{
							if (hasFocus)
							{
								imgScan.setVisibility(View.VISIBLE);
								checkLotFocus = false;
								checkFromFocus = false;
								checkToFocus = true;

								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.showSoftInput(et_move_to,
										InputMethodManager.SHOW_IMPLICIT);

							} else
							{
								imgScan.setVisibility(View.GONE);
							}
						} else
						{
							if (hasFocus)
							{
								checkLotFocus = false;
								checkFromFocus = false;
								checkToFocus = true;
							}
						}

					}
				});
			} else
			{
				// On the item path the lot, From and To fields each claim scans when focused, and
				// each hides the scan icon again when it loses focus.
				GetDataAsyncTask getDataAsyncTask = new GetDataAsyncTask();
				getDataAsyncTask.execute();
				edtLotValue.setOnFocusChangeListener(new OnFocusChangeListener()
				{

					@Override
					public void onFocusChange(View v, boolean hasFocus)
					{
						if (checkSocket == false)
						{
							if (hasFocus)
							{
								imgScan.setVisibility(View.VISIBLE);
								checkLotFocus = true;
								checkFromFocus = false;
								checkToFocus = false;
							} else
							{
								imgScan.setVisibility(View.GONE);
							}
						} else
						{
							if (hasFocus)
							{
								checkLotFocus = true;
								checkFromFocus = false;
								checkToFocus = false;
							}
						}
					}
				});
				// The From field starts disabled in initLayout, so these listeners fire only if it
				// is enabled elsewhere.
				edt_move_from
						.setOnFocusChangeListener(new OnFocusChangeListener()
						{

							@Override
							public void onFocusChange(View v, boolean hasFocus)
							{
								if (checkSocket == false)
								{
									if (hasFocus)
									{
										imgScan.setVisibility(View.VISIBLE);

										checkLotFocus = false;
										checkFromFocus = true;
										checkToFocus = false;
									} else
									{
										imgScan.setVisibility(View.GONE);
									}
								} else
								{
									if (hasFocus)
									{
										checkLotFocus = false;
										checkFromFocus = true;
										checkToFocus = false;
									}
								}
							}
						});
				et_move_qty.setOnFocusChangeListener(new OnFocusChangeListener()
				{

					@Override
					public void onFocusChange(View v, boolean hasFocus)
					{
						if (checkSocket == false)
						{
							if (hasFocus)
							{
							} else
							{
							}
						} else
						{
							if (hasFocus)
							{
							}
						}
					}
				});
				et_move_to.setOnFocusChangeListener(new OnFocusChangeListener()
				{

					@Override
					public void onFocusChange(View v, boolean hasFocus)
					{
						if (checkSocket == false)
						{
							if (hasFocus)
							{
								imgScan.setVisibility(View.VISIBLE);
								checkLotFocus = false;
								checkFromFocus = false;
								checkToFocus = true;
							} else
							{
								imgScan.setVisibility(View.GONE);
							}
						} else
						{
							if (hasFocus)
							{
								checkLotFocus = false;
								checkFromFocus = false;
								checkToFocus = true;
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Creates empty entities so later code can call methods on them before any reply arrives,
	 * finds every view and sets each label through getLanguage with an English default.
	 */
	public void initLayout()
	{
		enLPNumber = new EnLPNumber();
		itemNumber = new EnItemNumber();
		enUom = new ArrayList<EnUom>();
		enBarcodeExistences = new EnBarcodeExistences();
		bundle = getBundle();
		tvHeader = (TextView) findViewById(R.id.tvHeader);
		tvHeader.setText(getLanguage("getput_move_item", "Put"));
		linBack = (LinearLayout) findViewById(R.id.lin_buton_home);
		linBack.setVisibility(View.VISIBLE);
		imgScan = (ImageView) findViewById(R.id.imgScan);
		imgScan.setVisibility(View.GONE);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnOK = (Button) findViewById(R.id.btnOK);
		tvTransfer = (TextView) findViewById(R.id.tvTransfer);
		tvItemDescription = (TextView) findViewById(R.id.tvItemDescription);
		spn_Move_UOM = (Spinner) findViewById(R.id.spn_Move_UOM);
		edtLotValue = (EditTextBackEvent) findViewById(R.id.edtLotValue);
		edt_move_from = (EditTextBackEvent) findViewById(R.id.edt_move_from);
		tvmaxQty = (TextView) findViewById(R.id.tvmaxQty);
		et_move_qty = (EditTextBackEvent) findViewById(R.id.et_move_qty);
		et_move_to = (EditTextBackEvent) findViewById(R.id.et_move_to);
		linLot = (LinearLayout) findViewById(R.id.linLot);
		linMaxQty = (LinearLayout) findViewById(R.id.linMaxQty);
		linUOM = (LinearLayout) findViewById(R.id.linUOM);
		textView_move = (TextView) findViewById(R.id.textView_move);
		tvTitleTransfer = (TextView) findViewById(R.id.tvTitleTransfer);
		tvTitleMaxQty = (TextView) findViewById(R.id.tvTitleMaxQty);
		tvUOM = (TextView) findViewById(R.id.tvUOM);
		tvLot = (TextView) findViewById(R.id.tvLot);
		tvFrom = (TextView) findViewById(R.id.tvFrom);
		tvQtyView = (TextView) findViewById(R.id.tvQtyView);
		tvTo = (TextView) findViewById(R.id.tvTo);

		textView_move.setText(this.getLanguage("mv_msg_SelectOrScan",
				"Select or Scan Location to Move To"));
		tvTitleTransfer.setText(getLanguage("Transfer", "Transfer") + ":");
		tvTitleMaxQty.setText(this.getLanguage("mv_lbl_MaxQty", "Max Qty"));
		tvUOM.setText(this.getLanguage("mv_lbl_UOM", "UOM") + ":");
		tvLot.setText(getLanguage("reST_grd_Lot", "Lot") + ":");
		edtLotValue.setHint(getLanguage("LotNumber", "Lot Number"));
		tvFrom.setText(this.getLanguage("mv_lbl_From", "From") + ":");
		// A put starts from the user's WIP bin; the license-plate path later replaces this with
		// the plate's top bin number.
		edt_move_from.setText(GlobalParams.userWIP);
		edt_move_from.setEnabled(false);
		tvQtyView.setText(this.getLanguage("rid_grd_Qty", "Qty:"));
		et_move_qty.setHint(this.getLanguage("reST_grd_qty", "Quantity"));
		et_move_qty.setEnabled(true);
		tvTo.setText(this.getLanguage("mv_lbl_To", "To") + ":");
		et_move_to.setHint(this.getLanguage("BinNumber", "BinNumber"));
		btnOK.setText(this.getLanguage("OK", "OK"));
		btnCancel.setText(this.getLanguage("Cancel", "Cancel"));
		// All four clickable views are handled by the switch in onClick.
		linBack.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnOK.setOnClickListener(this);
		imgScan.setOnClickListener(this);
	}

	/**
	 * Walks the view tree depth first; each view that is not an edit field gets a touch listener
	 * that hides the keyboard, so tapping outside an input closes it.
	 */
	public void setupUI(View view)
	{
		if (!(view instanceof EditText) && !(view instanceof EditTextBackEvent))
		{

			view.setOnTouchListener(new OnTouchListener()
			{

				@Override
				public boolean onTouch(View view, MotionEvent motionEvent)
				{
					hideSoftKeyboard(AcPutItemsDetails.this);
					// Returning false leaves the touch unconsumed, so buttons and other views
					// still get their normal click handling.
					return false;
				}
			});
		}

		// If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupUI(innerView);
			}
		}
	}

	/**
	 * Returns the localized text stored under key, or defaultVal when languagePrefs has none.
	 */
	public String getLanguage(String key, String defaultVal)
	{
		return languagePrefs.getPreferencesString(key, defaultVal);
	}

	@Override
	public void onClick(View v)
	{
		// Home restarts MainActivity with CLEAR_TOP, and Cancel returns RESULT_FIRST_USER to the
		// caller. OK builds and posts the transfer. The scan icon opens either the scanner dialog
		// or the camera activity, as the logged-in user's setting chooses.
		switch (v.getId())
		{
		case R.id.lin_buton_home:
			Utilities.hideKeyboard(this);
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 10);
			break;
		case R.id.btnCancel:
			Intent cancelIntent = new Intent();
			setResult(Activity.RESULT_FIRST_USER, cancelIntent);
			finish();
			break;
		case R.id.btnOK:

			// Any exception while building the form, such as a JSONException or a quantity that
			// Double.parseDouble rejects, is shown in a popup and nothing is posted.
			try
			{
				prepareJsonForm();
				PostItemAsyncTask postItemAsyncTask = new PostItemAsyncTask();
				postItemAsyncTask.execute();

			} catch (Exception e)
			{
				e.getMessage();
				showPopUp(this, null, e.getMessage() != null ? e.getMessage()
						: e.toString());
			}
			break;
		case R.id.imgScan:
			// With no logged-in user the scan icon does nothing.
			if (LoginActivity.itemUser != null)
			{
				if (LoginActivity.itemUser.is_openCameraScanAsAlertView())
				{

					showPopUpForScanner(this);
				} else
				{
					intent = new Intent(this, CaptureBarcodeCamera.class);
					// Request code 32 is the one onActivityResult handles; its result is routed by
					// the same focus flags as the other scan sources.
					startActivityForResult(intent, 32);
				}
			}

			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// onActivityResult is delivered before onResume, so the flag is set here already.
		activityIsRunning = true;
		switch (requestCode)

		{

		case 32:
			if (resultCode == Activity.RESULT_OK)
			{
				// The scanned text is routed exactly as AsyncDataUpdate routes it: lot gets a lot
				// check, From a bin check, To a location check.
				message = data.getStringExtra("RESULTSCAN");
				// Lot Focus
				if (checkLotFocus)
				{
					edtLotValue.setText(message);
					CheckLotNumberAsyncTask checkLotNumberAsyncTask = new CheckLotNumberAsyncTask();
					checkLotNumberAsyncTask.execute();
				} else if (checkFromFocus)
				{
					// From focus
					edt_move_from.setText(message);
					CheckFromBinAsyncTask checkFromBinAsyncTask = new CheckFromBinAsyncTask();
					checkFromBinAsyncTask.execute();

				} else if (checkToFocus)
				{
					// To focus
					et_move_to.setText(message);
					BarcodeAsyncTask barcodeAsyncTask = new BarcodeAsyncTask();
					barcodeAsyncTask.execute();
				}
			}
			break;
		// Other request codes, including 10 from the home button, are ignored.
		default:
			break;
		}

	}

	/**
	 * One receiver is registered for scanner arrival, removal and decoded data; onResume calls
	 * this and onPause calls onUnregisterReceiver, which keeps the application's view count
	 * balanced.
	 */
	public void onRegisterReceiver()
	{
		IntentFilter arrivalFilter = new IntentFilter(
				SingleEntryApplication.NOTIFY_SCANNER_ARRIVAL);
		registerReceiver(_newItemsReceiver, arrivalFilter);

		IntentFilter removalFilter = new IntentFilter(
				SingleEntryApplication.NOTIFY_SCANNER_REMOVAL);
		registerReceiver(_newItemsReceiver, removalFilter);

		IntentFilter decodedDataFilter = new IntentFilter(
				SingleEntryApplication.NOTIFY_DECODED_DATA);
		registerReceiver(_newItemsReceiver, decodedDataFilter);

		SingleEntryApplication.getApplicationInstance().increaseViewCount();
	}

	/**
	 * A single unregister call detaches the receiver registered by onRegisterReceiver.
	 */
	public void onUnregisterReceiver()
	{
		unregisterReceiver(_newItemsReceiver);
		SingleEntryApplication.getApplicationInstance().decreaseViewCount();
	}

	/**
	 * Arrival and removal toggle checkSocket. Decoded data arrives as a char array, is turned into
	 * a String and is passed to AsyncDataUpdate only while scanFlag is "FLAG ACTIVE".
	 */
	private final BroadcastReceiver _newItemsReceiver = new BroadcastReceiver()
	{
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equalsIgnoreCase(
					SingleEntryApplication.NOTIFY_SCANNER_ARRIVAL))

			{

				checkSocket = true;
			} else if (intent.getAction().equalsIgnoreCase(
					SingleEntryApplication.NOTIFY_SCANNER_REMOVAL))

			{

				// Once the socket scanner is gone the camera or dialog becomes the only way to
				// scan, so the icon is shown again.
				imgScan.setVisibility(View.VISIBLE);
				checkSocket = false;

			} else if (intent.getAction().equalsIgnoreCase(
					SingleEntryApplication.NOTIFY_DECODED_DATA))

			{
				char[] str = intent
						.getCharArrayExtra(SingleEntryApplication.EXTRA_DECODEDDATA);

				if (scanFlag.equals("FLAG ACTIVE"))
				{
					AsyncDataUpdate asyncUI = new AsyncDataUpdate();
					asyncUI.execute(new String(str));
				}
			}
		}

	};

	@Override
	protected void onResume()
	{
		super.onResume();
		// Set before the pending post is replayed below, so the replay takes the running branch of
		// onPostExecute.
		activityIsRunning = true;
		try
		{
			// Class.forName probes for the EMDK library; on devices without it the
			// ClassNotFoundException is ignored and only the socket and camera sources remain.
			Class.forName("com.symbol.emdk.EMDKManager");

			EMDKScanner.initInstance(getApplicationContext(),
					new DalnonoEMDKCallback()
					{

						@Override
						public void emdkCallbackCall(Object result)
						{
							// EMDK results go straight to AsyncDataUpdate without checking
							// scanFlag, unlike socket broadcasts.
							String str = (String) result;
							AsyncDataUpdate asyncUI = new AsyncDataUpdate();
							asyncUI.execute(str);
						}
					});

			EMDKScanner.getInstance().initScanner();
		} catch (ClassNotFoundException e)
		{

		}
		onRegisterReceiver();
		// The field is cleared before the replay, so a replayed result is handled only once.
		if (pendingPostTask != null)
		{
			PostItemAsyncTask task = pendingPostTask;
			pendingPostTask = null;
			task.onPostExecute(pendingPostResult);
		}
	}

	/**
	 * doInBackground returns its input unchanged; the task only serves to deliver scanned text to
	 * onPostExecute on the UI thread, where the focus flags route it.
	 */
	private class AsyncDataUpdate extends AsyncTask<String, Void, String>
	{

		@Override
		protected String doInBackground(String... params)
		{

			return params[0];
		}

		@Override
		protected void onPostExecute(String result)
		{
			// A null result, or a result arriving when no focus flag is set, is dropped without
			// effect.
			if (result != null)
			{
				if (checkLotFocus)
				{
					edtLotValue.setText(result);
					CheckLotNumberAsyncTask checkLotNumberAsyncTask = new CheckLotNumberAsyncTask();
					checkLotNumberAsyncTask.execute();
				} else if (checkFromFocus)
				{
					edt_move_from.setText(result);
					CheckFromBinAsyncTask checkFromBinAsyncTask = new CheckFromBinAsyncTask();
					checkFromBinAsyncTask.execute();
				} else if (checkToFocus)
				{
					et_move_to.setText(result);
					BarcodeAsyncTask barcodeAsyncTask = new BarcodeAsyncTask();
					barcodeAsyncTask.execute();
				}
			}
		}

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// While false, PostItemAsyncTask parks its result instead of showing popups or finishing.
		activityIsRunning = false;
		try
		{
			// The same class probe as in onResume, so deInitScanner is called only where the
			// library exists.
			Class.forName("com.symbol.emdk.EMDKManager");
			EMDKScanner.getInstance().deInitScanner();
		} catch (ClassNotFoundException e)
		{

		}
		onUnregisterReceiver();
	}

	/**
	 * Loads the item and its units of measure on the item path, then sets up the lot, From and
	 * quantity fields according to the item's lot tracking.
	 */
	class GetDataAsyncTask extends AsyncTask<Void, Void, String>
	{
		String data, dataUOM;
		Intent intent;

		@Override
		protected void onPreExecute()
		{
			dialog = new ProgressDialog(AcPutItemsDetails.this);
			dialog.setMessage(AcPutItemsDetails.this.getLanguage(
					"loading_msg", "Loading"));
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);

			scanFlag = "FLAG INACTIVE";
		}

		@Override
		protected String doInBackground(Void... params)
		{
			// Stays "FALSE" if any call or parse throws, since both catch blocks are empty;
			// onPostExecute then shows an error popup.
			String result = "FALSE";

			if (!isCancelled())
			{

				try
				{
					// get itemNumber
					NetParameter netParameter[] = { new NetParameter("barcode",
							barCode) };
					data = HttpNetServices.Instance
							.getItemBarcode(netParameter);
					// itemNumber and enUom are shared fields written here on the background thread
					// and read by onPostExecute.
					itemNumber = DataParser.getItemNumber(data);

					// A lot passed in through the intent overrides whatever lot the barcode lookup
					// returned.
					if (!lotNumber.equals(""))
					{
						itemNumber.set_LotNumber(lotNumber);
					}

					Logger.error(data);
					// With a known lot the UOM list is requested for the item number from the
					// reply; otherwise the raw barcode is sent as the item number.
					if (StringUtils.isNotBlank(itemNumber.get_LotNumber()))
					{
						netParameter = new NetParameter[] { new NetParameter(
								"itemNumber", itemNumber.get_itemNumber()) };
						dataUOM = HttpNetServices.Instance
								.getUOMItemNumber(netParameter);
						enUom = DataParser.getUom(dataUOM);

					} else
					{
						netParameter = new NetParameter[] { new NetParameter(
								"itemNumber", barCode) };
						dataUOM = HttpNetServices.Instance
								.getUOMItemNumber(netParameter);
						enUom = DataParser.getUom(dataUOM);
					}

					Logger.error(dataUOM);
					result = "TRUE";
				} catch (DalnonoException e)
				{
				} catch (Exception ex)
				{

				}

			} else
			{
				result = "FALSE";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result)
		{
			dialog.dismiss();
			if (!isCancelled())
			{
				if (result.equals("TRUE"))
				{
					// A parser that returns null leads to the loading-failed popup instead of
					// filling the screen.
					if (itemNumber != null && enUom != null)
					{
						tvTransfer.setText(itemNumber.get_itemNumber());
						tvItemDescription.setText(itemNumber
								.get_itemDescription());
						tvmaxQty.setText(itemNumber.get_quantityOnHand() + "");
						btnOK.setEnabled(true);

						ArrayList<String> listUom = new ArrayList<String>();
						for (int i = 0; i < enUom.size(); i++)
						{
							listUom.add(enUom.get(i).getUomDescription());
						}
						ArrayAdapter<String> uomAdapter = new ArrayAdapter<String>(
								AcPutItemsDetails.this,
								R.layout.custom_spinner_item, listUom);
						spn_Move_UOM.setAdapter(uomAdapter);
						// The last UOM whose id equals the item's uomTypeID is selected, or index
						// 0 if none matches; for example, ids [3, 5, 7] with uomTypeID 5 select
						// index 1.
						int checkIndexUOM = 0;
						for (int i = 0; i < enUom.size(); i++)
						{
							if (itemNumber.get_uomTypeID() == enUom.get(i)
									.getUomId())
							{
								checkIndexUOM = i;
							}
						}
						spn_Move_UOM.setSelection(checkIndexUOM);

						spn_Move_UOM
								.setOnItemSelectedListener(new OnItemSelectedListener()
								{

									@Override
									public void onItemSelected(
											AdapterView<?> arg0, View arg1,
											int arg2, long arg3)
									{

										uom = spn_Move_UOM.getSelectedItem()
												.toString();
										// && binds tighter than ||, so this reads "(lot tracked
										// and lot known) or not lot tracked": the max quantity is
										// refreshed only when no lot still has to be entered.
										if (checkFirstUom
												&& (itemNumber
														.is_LotTrackingInd()
														&& StringUtils
																.isNotBlank(itemNumber
																		.get_LotNumber()) || !itemNumber
														.is_LotTrackingInd()))
										{
											UpdateMaxQtyAsyncTask updateMaxQtyAsyncTask = new UpdateMaxQtyAsyncTask();
											updateMaxQtyAsyncTask.execute();
										}
									}

									@Override
									public void onNothingSelected(
											AdapterView<?> arg0)
									{

									}
								});

						// Three cases follow. Untracked items hide the lot row. Tracked items with
						// a known lot show it read-only. Tracked items without a lot focus the lot
						// field and run a lot check first.
						if (!itemNumber.is_LotTrackingInd())
						{
							linLot.setVisibility(View.INVISIBLE);

							edt_move_from
									.setOnEditorActionListener(new TextView.OnEditorActionListener()
									{
										@Override
										public boolean onEditorAction(
												TextView v, int actionId,
												KeyEvent event)
										{

											// Returning false keeps the keyboard's default action.
											if ((event != null
													&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
													|| actionId == EditorInfo.IME_ACTION_DONE
													|| actionId == EditorInfo.IME_ACTION_NEXT)

											{
												CheckFromBinAsyncTask checkFromBinAsyncTask = new CheckFromBinAsyncTask();
												checkFromBinAsyncTask
														.execute();
											}
											return false;
										}
									});
							edt_move_from
									.setOnEditTextImeBackListener(new EditTextImeBackListener()
									{

										@Override
										public void onImeBack(
												EditTextBackEvent ctrl,
												String text)
										{
											// Pressing Back to close the keyboard also checks the
											// bin, but only when the field has text.
											if (edt_move_from.getText()
													.length() > 0)
											{
												CheckFromBinAsyncTask checkFromBinAsyncTask = new CheckFromBinAsyncTask();
												checkFromBinAsyncTask
														.execute();
											}
										}
									});
						} else if (itemNumber.is_LotTrackingInd()
								&& StringUtils.isNotBlank(itemNumber
										.get_LotNumber()))
						{
							linLot.setVisibility(View.VISIBLE);

							edtLotValue.setEnabled(false);
							edtLotValue.setBackgroundResource(R.color.transparent);

							edtLotValue.setText(itemNumber.get_LotNumber());
							edt_move_from
									.setOnEditorActionListener(new TextView.OnEditorActionListener()
									{
										@Override
										public boolean onEditorAction(
												TextView v, int actionId,
												KeyEvent event)
										{

											if ((event != null
													&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
													|| actionId == EditorInfo.IME_ACTION_DONE
													|| actionId == EditorInfo.IME_ACTION_NEXT)

											{
												CheckFromBinAsyncTask checkFromBinAsyncTask = new CheckFromBinAsyncTask();
												checkFromBinAsyncTask
														.execute();
											}
											return false;
										}
									});
							edt_move_from
									.setOnEditTextImeBackListener(new EditTextImeBackListener()
									{

										@Override
										public void onImeBack(
												EditTextBackEvent ctrl,
												String text)
										{
											if (edt_move_from.getText()
													.length() > 0)
											{
												CheckFromBinAsyncTask checkFromBinAsyncTask = new CheckFromBinAsyncTask();
												checkFromBinAsyncTask
														.execute();
											}
										}
									});
						} else
						{
							// A successful CheckLotNumberAsyncTask chains into
							// CheckFromBinAsyncTask, so the From field's own handlers are not
							// needed here.
							linLot.setVisibility(View.VISIBLE);
							edtLotValue.requestFocus();
							edtLotValue
									.setOnEditorActionListener(new TextView.OnEditorActionListener()
									{
										@Override
										public boolean onEditorAction(
												TextView v, int actionId,
												KeyEvent event)
										{

											if ((event != null
													&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
													|| actionId == EditorInfo.IME_ACTION_DONE
													|| actionId == EditorInfo.IME_ACTION_NEXT)

											{
												CheckLotNumberAsyncTask checkLotNumberAsyncTask = new CheckLotNumberAsyncTask();
												checkLotNumberAsyncTask
														.execute();
											}
											return false;
										}
									});
							edtLotValue
									.setOnEditTextImeBackListener(new EditTextImeBackListener()
									{

										@Override
										public void onImeBack(
												EditTextBackEvent ctrl,
												String text)
										{
											if (edtLotValue.getText().length() > 0)
											{
												CheckLotNumberAsyncTask checkLotNumberAsyncTask = new CheckLotNumberAsyncTask();
												checkLotNumberAsyncTask
														.execute();
											}
										}
									});
						}

						// Any editor action in the quantity field moves focus to the To field;
						// returning false keeps the keyboard's own action.
						et_move_qty
								.setOnEditorActionListener(new TextView.OnEditorActionListener()
								{

									@Override
									public boolean onEditorAction(TextView v,
											int actionId, KeyEvent event)
									{
										et_move_to.requestFocus();

										return false;
									}
								});
						scanFlag = "FLAG ACTIVE";
						// The From field is prefilled with the WIP bin, so the bin check runs at
						// once unless a lot must first be entered.
						if (!edt_move_from.getText().toString().trim()
								.equalsIgnoreCase(""))
						{
							if (!itemNumber.is_LotTrackingInd()
									|| (itemNumber.is_LotTrackingInd() && StringUtils
											.isNotBlank(itemNumber
													.get_LotNumber())))
							{
								CheckFromBinAsyncTask checkFromBinAsyncTask = new CheckFromBinAsyncTask();
								checkFromBinAsyncTask.execute();
							}
						}
					} else
					{
						AcPutItemsDetails.this.showPopUp(AcPutItemsDetails.this, null,
								getResources()
										.getString(R.string.LOADING_FAIL));
					}
				} else
				{
					// The message depends only on whether the transfer label is still empty: the
					// overflow text if it is, the connection error otherwise.
					if (tvTransfer.getText().toString().equals(""))
					{
						String msg = languagePrefs
								.getPreferencesString(
										"Arithmetic overflow error converting numeric to data type numeric",
										"Arithmetic overflow error converting numeric to data type numeric");
						AcPutItemsDetails.this.showPopUp(AcPutItemsDetails.this, null, msg);
					} else
					{
						String msg = languagePrefs
								.getPreferencesString(
										"ErrorUnableToContactServer",
										"Cannot connect to Dalnono server. Please check your internet connection settings");
						AcPutItemsDetails.this.showPopUp(AcPutItemsDetails.this, null, msg);
					}
				}

			} else
				scanFlag = "FLAG ACTIVE";
		}
	}

	/**
	 * Loads a license plate by barcode and turns the screen into a whole-plate move, where only
	 * the To location is entered; its local uom field hides the activity's uom.
	 */
	class GetLPDataAsyncTask extends AsyncTask<Void, Void, String>
	{
		String data, dataUOM, uom = "0";
		Intent intent;

		@Override
		protected void onPreExecute()
		{
			dialog = new ProgressDialog(AcPutItemsDetails.this);
			dialog.setMessage(AcPutItemsDetails.this.getLanguage(
					"loading_msg", "Loading"));
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			scanFlag = "FLAG INACTIVE";
		}

		@Override
		protected String doInBackground(Void... params)
		{
			// Lower-case "true" and "false" here, while GetDataAsyncTask uses upper case; each
			// onPostExecute compares only against its own task's strings.
			String result = "false";

			if (!isCancelled())
			{

				try
				{
					// get license plate
					NetParameter netParameter[] = { new NetParameter("barcode",
							barCode) };
					data = HttpNetServices.Instance.getLpByBarcode(netParameter);
					enLPNumber = DataParser.getBinLPNumber(data);
					Logger.error(data);
					result = "true";

				} catch (DalnonoException e)
				{
				} catch (Exception ex)
				{

				}

			} else
			{
				result = "false";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result)
		{
			dialog.dismiss();
			if (!isCancelled())
			{
				if (result.equals("true"))
				{
					if (enLPNumber != null)
					{
						// A plate moves as one unit: max quantity, UOM and lot rows are hidden,
						// and From and quantity are locked with the quantity fixed at "1".
						linMaxQty.setVisibility(View.GONE);
						linUOM.setVisibility(View.GONE);
						linLot.setVisibility(View.GONE);
						edt_move_from.setEnabled(false);
						edt_move_from
								.setBackgroundResource(R.color.transparent);
						et_move_qty.setEnabled(false);
						et_move_qty
								.setBackgroundResource(R.color.transparent);
						et_move_qty.setText("1");
						btnOK.setEnabled(true);
						et_move_to
								.setOnEditorActionListener(new TextView.OnEditorActionListener()
								{
									@Override
									public boolean onEditorAction(TextView v,
											int actionId, KeyEvent event)
									{

										// && binds tighter than ||: Enter counts only with
										// non-empty text, while IME Done or Next start the
										// location check even when the field is empty.
										if (((!et_move_to.getEditableText()
												.toString().equals("")) && (event != null)
												&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
												|| (actionId == EditorInfo.IME_ACTION_DONE)
												|| (actionId == EditorInfo.IME_ACTION_NEXT))
										{
											BarcodeAsyncTask barcodeAsyncTask = new BarcodeAsyncTask();
											barcodeAsyncTask.execute();
										}
										return false;
									}
								});
						et_move_to
								.setOnEditTextImeBackListener(new EditTextImeBackListener()
								{

									@Override
									public void onImeBack(
											EditTextBackEvent ctrl, String text)
									{
										if (et_move_to.getText().length() > 0)
										{
											BarcodeAsyncTask barcodeAsyncTask = new BarcodeAsyncTask();
											barcodeAsyncTask.execute();
										}
									}
								});
						// The plate's bin number goes in the transfer label, which prepareJsonForm
						// later sends as the item number.
						tvTransfer.setText(enLPNumber.get_binNumber());
						tvItemDescription.setText(languagePrefs
								.getPreferencesString("License Plate",
										"License Plate"));
						edt_move_from.setText(enLPNumber.get_topBinNumber());
						scanFlag = "FLAG ACTIVE";
					} else
					{
						AcPutItemsDetails.this.showPopUp(AcPutItemsDetails.this, null,
								getResources()
										.getString(R.string.LOADING_FAIL));
					}
				} else
				{
					String msg = languagePrefs.getPreferencesString(
							"ErrorUnableToContactServer",
							"Cannot connect to Dalnono server. Please check your internet connection settings");
					AcPutItemsDetails.this.showPopUp(AcPutItemsDetails.this, null, msg);
				}

			} else
			{
				scanFlag = "FLAG ACTIVE";
			}
		}
	}

	/**
	 * Asks the server about the item in the From bin, then sets the max quantity and default
	 * quantity. It also wires the To field and installs the quantity watcher.
	 */
	class CheckFromBinAsyncTask extends AsyncTask<Void, Void, String>
	{
		String data;
		EnItemNumber returnedItem;
		Intent intent;

		@Override
		protected void onPreExecute()
		{
			dialog = new ProgressDialog(AcPutItemsDetails.this);
			dialog.setMessage("Checking data...");
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			scanFlag = "FLAG INACTIVE";
		}

		@Override
		protected String doInBackground(Void... params)
		{
			String result = "false";
			if (!isCancelled())
			{
				try
				{
					// Four parameters are sent: the item number (from the reply if a lot is known,
					// else the barcode), the lot text, the first UOM's description and the From
					// bin.
					NetParameter netParameter[] = new NetParameter[4];

					if (StringUtils.isNotBlank(itemNumber.get_LotNumber()))
					{
						netParameter[0] = new NetParameter("itemNumber",
								itemNumber.get_itemNumber());
					} else
					{
						netParameter[0] = new NetParameter("itemNumber",
								barCode);
					}

					netParameter[1] = new NetParameter("lotnumber",
							edtLotValue.getEditableText().toString());
					// An empty enUom makes get(0) throw; the exception is swallowed, returnedItem
					// stays null and the invalid-location popup follows.
					netParameter[2] = new NetParameter("uom", enUom.get(0)
							.getUomDescription().toString());
					netParameter[3] = new NetParameter("binNumber",
							edt_move_from.getEditableText().toString());

					data = HttpNetServices.Instance.getBinInfo(netParameter);
					returnedItem = DataParser.getItemNumber(data);
					Logger.error(data);
					result = "true";
				} catch (DalnonoException e)
				{
				} catch (Exception ex)
				{
				}
			} else
			{
				result = "false";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result)
		{
			dialog.dismiss();
			if (!isCancelled())
			{
				// Success is judged by returnedItem alone, not by result, so a parse that yields
				// null counts as an invalid location.
				if (returnedItem != null)
				{
					itemNumber.set_quantityOnHand(returnedItem
							.get_quantityOnHand());
					itemNumber.set_significantDigits(returnedItem
							.get_significantDigits());

					_significantDigits = Utilities.getSignificantDigits(itemNumber.get_significantDigits());
					df = new DecimalFormat(_significantDigits);

					// With zero significant digits, every "." that the format leaves in the text
					// is removed before the value is shown.
					if (itemNumber.get_significantDigits() == 0)
					{
						tvmaxQty.setText(df
								.format(itemNumber.get_quantityOnHand())
								.replace(".", ""));
					} else
					{
						tvmaxQty.setText(df.format(itemNumber
								.get_quantityOnHand()));
					}

					// The quantity field gets the default derived from the max quantity, focus,
					// and a cursor at the end so the user can edit it at once.
					et_move_qty.setText(Utilities.getDefaultQuantity(tvmaxQty
							.getText().toString()));
					et_move_qty.setEnabled(true);
					et_move_qty.requestFocus();
					et_move_qty.setSelection(et_move_qty.getText().length());

					et_move_to
							.setOnEditorActionListener(new TextView.OnEditorActionListener()
					{
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event)
						{
							if (((!et_move_to.getEditableText().toString()
									.equals("")) && (event != null) && (event
									.getKeyCode() == KeyEvent.KEYCODE_ENTER))
									|| (actionId == EditorInfo.IME_ACTION_DONE)
									|| (actionId == EditorInfo.IME_ACTION_NEXT))
							{
								BarcodeAsyncTask barcodeAsyncTask = new BarcodeAsyncTask();
								barcodeAsyncTask.execute();
							}
							return false;
						}
					});

					et_move_to
							.setOnEditTextImeBackListener(new EditTextImeBackListener()
					{

						@Override
						public void onImeBack(EditTextBackEvent ctrl,
								String text)
						{
							if (et_move_to.getText().length() > 0)
							{
								BarcodeAsyncTask barcodeAsyncTask = new BarcodeAsyncTask();
								barcodeAsyncTask.execute();
							}
						}
					});

					// Same rule as the spinner listener: a refresh only when no lot still has to
					// be entered.
					if (itemNumber.is_LotTrackingInd()
							&& StringUtils.isNotBlank(itemNumber
									.get_LotNumber())
							|| !itemNumber.is_LotTrackingInd())
					{
						UpdateMaxQtyAsyncTask updateMaxQtyAsyncTask = new UpdateMaxQtyAsyncTask();
						updateMaxQtyAsyncTask.execute();
					}
					et_move_qty.removeTextChangedListener(qtyWatcher);
					qtyWatcher = new TextWatcher()
					{

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count)
						{
							// A lone "." is cleared, so a value that does not parse as a number
							// never reaches the comparison below.
							if (s.toString().contains(".") && s.length() == 1)
							{
								et_move_qty.setText("");
							}
							else if (s.length() > 0
									&& (Double.parseDouble(s.toString()) > Double
											.parseDouble(String
													.valueOf(tvmaxQty.getText()))))
							{
								Utilities.showPopUp(
										AcPutItemsDetails.this,
										null,
										getLanguage("Quantity to move can't be greater than max quantity",
												"Quantity to move can't be greater than max quantity"));
								et_move_qty.setText(Utilities
										.getDefaultQuantity(tvmaxQty.getText()
												.toString()));
							} else
							{
								// Below the max, input is limited to the item's number of
								// significant decimal digits.
								et_move_qty.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(
										itemNumber.get_significantDigits()) });
							}
							// "0" or blank disables OK; the watcher never re-enables it, which
							// BarcodeAsyncTask does after a valid To location.
							if (et_move_qty.getText().toString().equals("0")
									|| StringUtils.isBlank(et_move_qty
											.getText().toString()))
							{
								btnOK.setEnabled(false);
							}
						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after)
						{
						}

						@Override
						public void afterTextChanged(Editable s)
						{
						}

					};
					et_move_qty.addTextChangedListener(qtyWatcher);

					// From here on, spinner changes refresh the max quantity for the newly chosen
					// UOM.
					checkFirstUom = true;
					scanFlag = "FLAG ACTIVE";
				} else
				{
					AcPutItemsDetails.this.showPopUp(
							AcPutItemsDetails.this,
							null,
							getLanguage(
									"Bin_messageBoxInvalidLocationScan",
									"Invalid Location Scan. Please scan a valid Location"));
					// The lot field is editable only on the path where a lot had to be entered, so
					// that lot is cleared and must be scanned again.
					if (edtLotValue.isEnabled())
					{
						edtLotValue.setText("");
					}
				}
			} else
			{
				scanFlag = "FLAG ACTIVE";
			}

		}
	}

	// Check Lot
	class CheckLotNumberAsyncTask extends AsyncTask<Void, Void, String>
	{
		String data;
		Intent intent;

		@Override
		protected void onPreExecute()
		{
			dialog = new ProgressDialog(AcPutItemsDetails.this);
			dialog.setMessage("Checking data...");
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			scanFlag = "FLAG INACTIVE";
		}

		@Override
		protected String doInBackground(Void... params)
		{
			String result = "false";
			if (!isCancelled())
			{
				try
				{
					NetParameter netParameter[] = { new NetParameter("barcode",
							barCode + edtLotValue.getEditableText().toString().trim() ) };
					data = HttpNetServices.Instance
							.getItemBarcode(netParameter);
					// The reply replaces itemNumber entirely, so a later bin check uses the item
					// number and lot from this reply.
					itemNumber = DataParser.getItemNumber(data);
					Logger.error(data);
					result = "true";
				} catch (DalnonoException e)
				{
				} catch (Exception ex)
				{

				}
			} else
			{
				result = "false";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result)
		{
			dialog.dismiss();
			if (!isCancelled())
			{
				if (result.equals("true"))
				{
					if (itemNumber != null)
					{
						// A reply counts as a valid lot only if it carries a non-blank lot number;
						// then the bin check runs at once with the From field's current text.
						if ((itemNumber.get_LotNumber() != null)
								&& StringUtils.isNotBlank(itemNumber
										.get_LotNumber()))
						{
							scanFlag = "FLAG ACTIVE";
							CheckFromBinAsyncTask checkFromBinAsyncTask = new CheckFromBinAsyncTask();
							checkFromBinAsyncTask.execute();
						} else
						{
							AcPutItemsDetails.this
									.showPopUp(
											AcPutItemsDetails.this,
											null,
											getLanguage(
													"ErrorInvalidLotNumForItem",
													"Lot number not valid for this item"));
							edtLotValue.setText("");
						}

					} else
					{
						AcPutItemsDetails.this
								.showPopUp(
										AcPutItemsDetails.this,
										null,
										getLanguage(
												"ErrorInvalidLotNumForItem",
												"Lot number not valid for this item"));
						edtLotValue.setText("");
					}
				} else
				{
					AcPutItemsDetails.this
							.showPopUp(
									AcPutItemsDetails.this,
									null,
									getLanguage(
											"ErrorInvalidLotNumForItem",
											"Lot number not valid for this item"));
					edtLotValue.setText("");
				}
			} else
			{
				scanFlag = "FLAG ACTIVE";
			}
		}
	}

	// Check To
	class BarcodeAsyncTask extends AsyncTask<Void, Void, String>
	{
		String data;
		Intent intent;

		@Override
		protected void onPreExecute()
		{
			dialog = new ProgressDialog(AcPutItemsDetails.this);
			dialog.setMessage(AcPutItemsDetails.this.getLanguage(
					"loading_msg", "Loading"));
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);

			scanFlag = "FLAG INACTIVE";
		}

		@Override
		protected String doInBackground(Void... params)
		{
			String result = "false";
			if (!isCancelled())
			{

				try
				{
					// The To text is sent untrimmed, but the From and To comparison in
					// onPostExecute trims both sides.
					NetParameter netParameter[] = { new NetParameter("barcode",
							et_move_to.getEditableText().toString()) };
					data = HttpNetServices.Instance.getBarcode(netParameter);

					enBarcodeExistences = DataParser.getBarcode(data);

					result = "true";
				} catch (DalnonoException e)
				{
				} catch (Exception ex)
				{
				}
			} else
			{
				result = "false";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result)
		{
			dialog.dismiss();

			if (!isCancelled())
			{
				if (result.equals("true"))
				{
					// Same From and To, ignoring case and surrounding spaces, is refused before
					// the server reply is looked at.
					if (edt_move_from.getEditableText().toString().trim()
							.equalsIgnoreCase(
									et_move_to.getEditableText().toString()
											.trim()))
					{
						AcPutItemsDetails.this
								.showPopUp(
										AcPutItemsDetails.this,
										null,
										getLanguage(
												"Cannot move an LP onto itself.",
												"Cannot move an LP onto itself."));
					} else
					{
						if (enBarcodeExistences != null)
						{

							// A reply that finds neither a bin nor a license plate is invalid;
							// unlike the null-reply case below, the To text is kept.
							if (enBarcodeExistences.getBinOnlyCount() == 0
									&& enBarcodeExistences.getLPCount() == 0)
							{

								AcPutItemsDetails.this
										.showPopUp(
												AcPutItemsDetails.this,
												null,
												getLanguage(
														"Bin_messageBoxInvalidLocationScan",
														"Invalid Location Scan. Please scan a valid Location"));
							} else
							{
								try
								{
									// The form is built here so it reflects the validated
									// location; a JSONException is only logged and OK is still set
									// below.
									prepareJsonForm();
								} catch (JSONException e)
								{
									Logger.error(e);
								}

								// OK is enabled only when the quantity is neither "0" nor blank.
								if ((et_move_qty.getText().toString()
										.equals("0"))
										|| (StringUtils.isBlank(et_move_qty
												.getText().toString())))
								{
									btnOK.setEnabled(false);
								} else
								{
									btnOK.setEnabled(true);
								}
								scanFlag = "FLAG ACTIVE";
							}
						} else
						{

							AcPutItemsDetails.this
									.showPopUp(
											AcPutItemsDetails.this,
											null,
											getLanguage(
													"Bin_messageBoxInvalidLocationScan",
													"Invalid Location Scan. Please scan a valid Location"));
							et_move_to.setText("");
						}
					}
				} else
				{

					AcPutItemsDetails.this
							.showPopUp(
									AcPutItemsDetails.this,
									null,
									getLanguage(
											"Bin_messageBoxInvalidLocationScan",
											"Invalid Location Scan. Please scan a valid Location"));
					et_move_to.setText("");
				}

			} else
			{
				scanFlag = "FLAG ACTIVE";
			}
		}
	}

	/**
	 * Refreshes the max quantity for the current UOM, lot and From bin, and resets the quantity
	 * field to the default for it.
	 */
	class UpdateMaxQtyAsyncTask extends AsyncTask<Void, Void, String>
	{
		String data;
		String msg;

		@Override
		protected void onPreExecute()
		{
			dialog = new ProgressDialog(AcPutItemsDetails.this);
			dialog.setMessage("Loading");
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			scanFlag = "FLAG INACTIVE";
		}

		@Override
		protected String doInBackground(Void... params)
		{
			String result = "FALSE";
			if (!isCancelled())
			{
				try
				{
					// Unlike CheckFromBinAsyncTask, this sends the raw barcode as the item number
					// and the spinner's selected uom instead of the first UOM.
					NetParameter netParameter[] = {
							new NetParameter("itemNumber", barCode),
							new NetParameter("lotnumber", edtLotValue
									.getEditableText().toString().trim()),
							new NetParameter("uom", uom),
							new NetParameter("binNumber", edt_move_from
									.getEditableText().toString()), };

					data = HttpNetServices.Instance.getBins(netParameter);
					// The reply replaces itemNumber, so its quantity and significant digits drive
					// the formatting below.
					itemNumber = DataParser.getItemNumber(data);
					result = "TRUE";
				} catch (DalnonoException e)
				{
				} catch (Exception ex)
				{
				}
			} else
			{
				result = "FALSE";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result)
		{
			dialog.dismiss();

			if (!isCancelled())
			{
				if (result.equals("TRUE"))
				{

					if (itemNumber != null)
					{
						_significantDigits = Utilities.getSignificantDigits(itemNumber.get_significantDigits());
						df = new DecimalFormat(_significantDigits);

						// As in CheckFromBinAsyncTask, every "." is removed when the item has zero
						// significant digits.
						if (itemNumber.get_significantDigits() == 0)
						{
							tvmaxQty.setText(df.format(
									itemNumber.get_quantityOnHand()).replace(
									".", ""));
						} else
						{
							tvmaxQty.setText(df.format(itemNumber
									.get_quantityOnHand()));
						}

						et_move_qty.setText(Utilities
								.getDefaultQuantity(tvmaxQty.getText()
										.toString()));
						scanFlag = "FLAG ACTIVE";
					} else
					{
						msg = languagePrefs
								.getPreferencesString(
										"ErrorUnableToContactServer",
										"Cannot connect to Dalnono server. Please check your internet connection settings");
						AcPutItemsDetails.this
								.showPopUp(AcPutItemsDetails.this, null, msg);
					}
				} else
				{
					// The raw server reply is shown as the error text, or the connection error
					// when there is no reply.
					msg = data != null ? data : languagePrefs
							.getPreferencesString(
									"ErrorUnableToContactServer",
									"Cannot connect to Dalnono server. Please check your internet connection settings");
					AcPutItemsDetails.this
							.showPopUp(AcPutItemsDetails.this, null, msg);
				}
			}
		}
	}

	/**
	 * Posts the prepared transfer and either finishes the screen or shows the server's message; a
	 * result that arrives while paused is kept for onResume.
	 */
	class PostItemAsyncTask extends AsyncTask<Void, Void, String>
	{
		String data;
		Intent intent;

		@Override
		protected void onPreExecute()
		{
			diaglogPost = new ProgressDialog(AcPutItemsDetails.this);
			diaglogPost.setMessage("Procesing...");
			diaglogPost.setCancelable(false);
			diaglogPost.setCanceledOnTouchOutside(false);
			diaglogPost.show();

			scanFlag = "FLAG INACTIVE";
		}

		@Override
		protected String doInBackground(Void... params)
		{

			String result = "false";
			if (!isCancelled())
			{
				try
				{
					// data holds the server reply on success, or the exception's message on
					// failure, so onPostExecute can show it either way.
					data = HttpNetServices.Instance.postItem(binTransfer);
					Logger.error(data);

					result = "true";
				} catch (DalnonoException e)
				{
					data = e.getMessage();
				} catch (Exception ex)
				{
					data = ex.getMessage();
				}
			} else
			{
				result = "false";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result)
		{
			// The progress dialog is dismissed only while the activity still exists.
			if (!AcPutItemsDetails.this.isDestroyed())
			{
				diaglogPost.dismiss();
			}
			if (activityIsRunning)
			{

				if (!isCancelled())
				{
					if (result.equals("true"))
					{
						// A successful post is signalled by the reply text "TRUE" (any case), not
						// by the call completing.
						if (data != null && data.equalsIgnoreCase("TRUE"))
						{
							// clear items that have been moved.
							GlobalParams.enBinItemsQty.clear();
							GlobalParams.getputFrom = "";
							GlobalParams.getputTo = "";
							GlobalParams.userWIPBinScanned = false;

							scanFlag = "FLAG ACTIVE";
							Intent intent = new Intent();
							setResult(RESULT_OK, intent);
							finish();

						} else if (data
								.equalsIgnoreCase("Selected Bin To Does Not Allow Transfers To"))
						{
							AcPutItemsDetails.this
									.showPopUp(
											AcPutItemsDetails.this,
											null,
											getLanguage(
													"Cannot transfer items into a WIP bin",
													"Cannot transfer items into a WIP bin"));
						} else
						{
							AcPutItemsDetails.this.showPopUp(
									AcPutItemsDetails.this, null, "" + data);
						}
					} else
					{
						AcPutItemsDetails.this.showPopUp(
								AcPutItemsDetails.this, null, "" + data);
					}
				} else
				{
					scanFlag = "FLAG ACTIVE";
				}
			} else
			{
				scanFlag = "FLAG ACTIVE";
				// Paused: the result is handled again from onResume.
				pendingPostTask = this;
				pendingPostResult = result;
			}
		}
	}

	/**
	 * Shows a warning dialog with a localized OK button; pressing OK sets scanFlag back to "FLAG
	 * ACTIVE", so socket scans resume after the user acknowledges an error.
	 */
	public void showPopUp(Context mContext, Class<?> newClass, String strMessages)
	{
		String message;
		// A message made of just two double-quote characters is shown as the invalid-user text.
		if (strMessages.equals("\"\""))
		{
			message = "Invalid User. Please try again.";
		} else
		{
			message = strMessages;
		}

		final Dialog dialog = new Dialog(mContext, R.style.Dialog_NoTitle);
		dialog.setContentView(R.layout.dialogwarning);

		LanguagePreferences languagePref = new LanguagePreferences(mContext);

		TextView text2 = (TextView) dialog.findViewById(R.id.tvScanTitle2);

		text2.setText(message);

		Button dialogButtonOk = (Button) dialog
				.findViewById(R.id.dialogButtonOK);
		dialogButtonOk.setText(languagePref.getPreferencesString("OK", "OK"));

		dialogButtonOk.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				scanFlag = "FLAG ACTIVE";
			}
		});

		dialog.show();
	}

	/**
	 * Returns the intent's extras, or a new empty Bundle when there are none, so callers can use
	 * containsKey without a null check.
	 */
	public Bundle getBundle()
	{
		Bundle bundle = getIntent().getExtras();
		if (bundle == null)
		{
			bundle = new Bundle();
		}
		return bundle;
	}

	/**
	 * Builds the one-element transfer list from the current field values and stores it as a string
	 * in binTransfer for PostItemAsyncTask.
	 */
	private void prepareJsonForm() throws JSONException
	{
		if (uom == null)
		{
			// The license-plate path never sets uom, so it is sent as "1" there.
			uom = "1";
		}
		String encodeUom = Utilities.encodeUTF_8(uom);
		enBinTransfer = new EnBinTransfer();
		enBinTransfer
				.setFromBinNumber(edt_move_from.getEditableText().toString());
		enBinTransfer.setIsLicensePlate(itemNumber.is_licensePlateInd());
		// The item number comes from the transfer label, which on the license-plate path holds the
		// plate's bin number.
		enBinTransfer.setItemNumber(tvTransfer.getText().toString());
		enBinTransfer
				.setLotNumber(edtLotValue.getEditableText().toString());
		// A blank quantity is written back as "0" and sent as 0.0; non-numeric text makes
		// Double.parseDouble throw, and onClick catches that.
		if (StringUtils.isNotBlank(et_move_qty.getEditableText().toString()))
		{
			enBinTransfer.setQuantity(Double.parseDouble(et_move_qty
					.getEditableText().toString()));
		} else
		{
			et_move_qty.setText("0");
			enBinTransfer.setQuantity(0.0);
		}
		enBinTransfer.setToBinNumber(et_move_to.getEditableText().toString());
		enBinTransfer.setTransactionType("Bin Transfer");
		enBinTransfer.setUomDescription(encodeUom);

		listBinTransfer = new ArrayList<EnBinTransfer>();
		listBinTransfer.add(enBinTransfer);
		binTransfer = DataParser.convertObjectToString(listBinTransfer);
		Logger.error(binTransfer);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Hides the soft keyboard using the window token of the view that currently has focus.
	 */
	public static void hideSoftKeyboard(Activity activity)
	{
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus()
				.getWindowToken(), 0);
	}

	/**
	 * Opens a dialog for a hardware scanner that types into an input field; focus reaching the
	 * hidden field is taken as the end of a scan.
	 */
	public void showPopUpForScanner(Context mContext)
	{
		final Dialog dialog = new Dialog(this, R.style.Dialog_NoTitle);
		dialog.setContentView(R.layout.dialogscanner);

		final EditText edit = (EditText) dialog.findViewById(R.id.etScan);
		// TYPE_NULL keeps the soft keyboard closed, so these fields take key events from a
		// hardware scanner.
		edit.setInputType(InputType.TYPE_NULL);

		final EditText hiddenTxt = (EditText) dialog
				.findViewById(R.id.etHiddenField);
		hiddenTxt.setInputType(InputType.TYPE_NULL);
		hiddenTxt.setOnFocusChangeListener(new OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// On focus the typed text is routed by the same flags as the other scan sources,
				// then the field is cleared and the dialog closes.
				if (hasFocus)
				{
					if (checkLotFocus)
					{
						edtLotValue.setText(edit.getText().toString());
						CheckLotNumberAsyncTask checkLotNumberAsyncTask = new CheckLotNumberAsyncTask();
						checkLotNumberAsyncTask.execute();
					} else if (checkFromFocus)
					{
						edt_move_from.setText(edit.getText().toString());
						CheckFromBinAsyncTask checkFromBinAsyncTask = new CheckFromBinAsyncTask();
						checkFromBinAsyncTask.execute();
					} else if (checkToFocus)
					{
						et_move_to.setText(edit.getText().toString());
						BarcodeAsyncTask barcodeAsyncTask = new BarcodeAsyncTask();
						barcodeAsyncTask.execute();
					}
					edit.setText("");
					edit.requestFocus();
					dialog.dismiss();
				}
			}
		});

		LanguagePreferences languagePref = new LanguagePreferences(mContext);

		Button dialogButtonOk = (Button) dialog
				.findViewById(R.id.dialogButtonOK);
		dialogButtonOk.setText(languagePref.getPreferencesString("OK", "OK"));
		// OK routes whatever has been typed the same way, for scans that do not move focus on
		// their own.
		dialogButtonOk.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (checkLotFocus)
				{
					edtLotValue.setText(edit.getText().toString());
					CheckLotNumberAsyncTask checkLotNumberAsyncTask = new CheckLotNumberAsyncTask();
					checkLotNumberAsyncTask.execute();
				} else if (checkFromFocus)
				{
					edt_move_from.setText(edit.getText().toString());
					CheckFromBinAsyncTask checkFromBinAsyncTask = new CheckFromBinAsyncTask();
					checkFromBinAsyncTask.execute();
				} else if (checkToFocus)
				{
					et_move_to.setText(edit.getText().toString());
					BarcodeAsyncTask barcodeAsyncTask = new BarcodeAsyncTask();
					barcodeAsyncTask.execute();
				}
				edit.setText("");
				edit.requestFocus();
				dialog.dismiss();
			}
		});

		Button dialogButtonCancel = (Button) dialog
				.findViewById(R.id.dialogButtonCancel);
		dialogButtonCancel.setText(languagePref.getPreferencesString("Cancel",
				"Cancel"));
		dialogButtonCancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Cancel closes the dialog without routing anything.
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
