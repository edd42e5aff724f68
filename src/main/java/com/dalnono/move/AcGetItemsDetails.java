/*
 * Runs one inventory move screen. It loads either an item or a license plate from the barcode
 * passed in the launch extras, lets the user confirm lot, From bin, quantity and UOM, and posts a
 * single bin transfer. Each server step is an AsyncTask whose onPostExecute updates the views and
 * the four isXxxValidated flags, and okButtonShouldEnabled turns those flags into the OK button
 * state. The check*Focus flags record which field a scan belongs to, so camera results, the
 * scanner dialog and scanner broadcasts all feed the same lot, From or To check. scanFlag gates
 * broadcast scans while a request runs, and activityIsRunning holds back the post result while the
 * screen is paused.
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
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.DalnonoException;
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
import com.dalnono.utilities.GlobalParams;
import com.dalnono.utilities.Logger;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * The activity is its own click listener. initLayout registers it on Cancel, OK, the home row and
 * the scan icon, and onClick dispatches on the view id.
 */
public class AcGetItemsDetails extends Activity implements View.OnClickListener {
	// Khai bao bien
	private TextView tvHeader, tvTransfer, tvItemDescription, tvmaxQty, tvUOM, tvLot, tvFrom, tvQtyView, tvTo;
	private TextView textView_move, tvTitleTransfer, tvTitleMaxQty;
	private EnBarcodeExistences enBarcodeExistences;
	/**
	 * These EditTextBackEvent fields accept an IME back listener, which is used below to start a
	 * check when the keyboard is closed with text still in the field.
	 */
	private EditTextBackEvent edtLotValue, edt_move_from, et_move_qty, et_move_to;
	private Button btnCancel, btnOK;
	private LinearLayout linBack, linLot, linMaxQty, linUOM, LinSelectOrScan;
	private Spinner spn_Move_UOM;
	/**
	 * UOM choices for the spinner. GetDataAsyncTask either appends one entry built from the item
	 * itself or replaces the whole list with one parsed from the server.
	 */
	private ArrayList<EnUom> enUom;

	/**
	 * The intent extras, or an empty Bundle when there are none. initLayout sets it through
	 * getBundle, so onCreate reads it only after initLayout.
	 */
	Bundle bundle;
	/**
	 * The current item record. GetData, CheckLotNumber, CheckFromBin and UpdateMaxQty each
	 * overwrite it from their response, and later steps such as prepareJsonForm and
	 * okButtonShouldEnabled read whichever value was stored last.
	 */
	private EnItemNumber itemNumber;
	private EnBinTransfer enBinTransfer;

	private ImageView imgScan;
	private LanguagePreferences languagePrefs;
	private ProgressDialog dialog, diaglogPost;
	/**
	 * Pattern and formatter built from the item's significant digit count. They are rebuilt each
	 * time before tvmaxQty is written.
	 */
	DecimalFormat df;
	String _significantDigits;
	/**
	 * The From bin to preset. It comes from the "Bin" extra, and is replaced by the item
	 * response's bin when that is not blank. A non-blank value locks the From field in
	 * GetDataAsyncTask.
	 */
	private String defaultFromBinNumber;
	private String lotNumber;
	private EnLPNumber enLPNumber;

	/**
	 * The four isXxxValidated flags are the only inputs okButtonShouldEnabled uses besides the
	 * quantity text. The lot flag counts only when the item is lot tracked.
	 */
	private boolean isLotValidated = false;
	private boolean isFromValidated = false;
	private boolean isQuantityValidated = false;
	private boolean isToValidated = false;
	/**
	 * Every assignment sets all three together, so at most one is true at a time. The true one
	 * decides which field a scan result fills and which check it starts.
	 */
	private boolean checkLotFocus = false, checkFromFocus = false, checkToFocus = false;
	/**
	 * True while a hardware scanner is attached, per the arrival and removal broadcasts. While it
	 * is true, focus changes update only the focus flags and leave imgScan as it is.
	 */
	private boolean checkSocket = false;
	/**
	 * Stays false until fromBinValidated first runs, so spinner selections before that only update
	 * uom and do not start UpdateMaxQtyAsyncTask.
	 */
	private boolean checkFirstUom = false;

	/**
	 * False from onPause until onResume or onActivityResult. While false, PostItemAsyncTask defers
	 * all of its result handling, including dismissing diaglogPost, to onResume.
	 */
	private boolean activityIsRunning = false;

	/**
	 * Barcode from the "BARCODE MOVE" extra. It is sent as the barcode or item number in most
	 * requests, and prefixes the lot text in the lot lookup.
	 */
	private String barCode;
	/**
	 * Text of the selected spinner entry, which is its description rather than its id.
	 * prepareJsonForm substitutes "1" while it is still null.
	 */
	private String uom;
	private List<EnBinTransfer> listBinTransfer;
	/**
	 * JSON payload built by prepareJsonForm and sent by PostItemAsyncTask. The OK click rebuilds
	 * it immediately before posting.
	 */
	private String binTransfer;
	private String message;
	/**
	 * Holds "FLAG ACTIVE" or "FLAG INACTIVE", or the empty string set in onCreate. Only the active
	 * value lets a decoded scanner broadcast start a check.
	 */
	private String scanFlag;
	/**
	 * Value of the "CHECK LP OR NOT LP" extra. "TRUE", compared ignoring case, selects the license
	 * plate flow.
	 */
	private String checkLP;
	/**
	 * Kept so that fromBinValidated can remove the watcher from an earlier call before it adds a
	 * new one.
	 */
	private TextWatcher qtyWatcher;
	/**
	 * Set by PostItemAsyncTask when its result arrives while paused. onResume takes the task,
	 * clears this field, and replays onPostExecute with pendingPostResult.
	 */
	private PostItemAsyncTask pendingPostTask;
	private String pendingPostResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be created before initLayout, because every label there is read through
		// getLanguage.
		languagePrefs = new LanguagePreferences(getApplicationContext());
		setContentView(R.layout.get_items_details_layout);

		// Neither active nor inactive, so scanner broadcasts are ignored until a load task
		// finishes and sets the flag active.
		scanFlag = "";
		activityIsRunning = true;
		
		// initLayout also assigns bundle, which is why the extras are read only after this call.
		initLayout();
		// Without this extra no load task starts, and the form keeps the state initLayout gave it.
		if (bundle.containsKey("BARCODE MOVE")) {
			barCode = bundle.getString("BARCODE MOVE");
			if (bundle.containsKey("LOT NUMBER") && bundle.getString("LOT NUMBER") != null) {
				lotNumber = bundle.getString("LOT NUMBER");
			} else {
				lotNumber = "";
			}
			if (bundle.containsKey("Bin") && bundle.getString("Bin") != null) {
				defaultFromBinNumber = bundle.getString("Bin");
			} else {
				defaultFromBinNumber = "";
			}
			checkLP = bundle.getString("CHECK LP OR NOT LP");

			// License plate path. The whole plate moves, so only the To field gets a focus
			// listener, and GetLPDataAsyncTask locks the other inputs.
			if (checkLP.equalsIgnoreCase("TRUE")) {
				// Runs before the plate data arrives. The quantity is still empty, so the button
				// starts disabled.
				okButtonShouldEnabled();
				GetLPDataAsyncTask getLPDataAsyncTask = new GetLPDataAsyncTask();
				getLPDataAsyncTask.execute();

				// Without a hardware scanner, the scan icon is visible only while this field has
				// focus. With a scanner attached, the icon is left alone and only the focus flags
				// change.
				et_move_to.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!checkSocket) {
							if (hasFocus) {
								imgScan.setVisibility(View.VISIBLE);
								checkLotFocus = false;
								checkFromFocus = false;
								checkToFocus = true;
							} else {
								imgScan.setVisibility(View.GONE);
							}
						} else {
							if (hasFocus) {
								checkLotFocus = false;
								checkFromFocus = false;
								checkToFocus = true;
							}
						}
					}
				});

			} else {
				// Item path. The item and its UOMs load in the background, and each input gets a
				// focus listener that marks it as the current scan target.
				GetDataAsyncTask getDataAsyncTask = new GetDataAsyncTask();
				getDataAsyncTask.execute();

				edtLotValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!checkSocket) {
							if (hasFocus) {
								imgScan.setVisibility(View.VISIBLE);
								checkLotFocus = true;
								checkFromFocus = false;
								checkToFocus = false;
							} else {
								imgScan.setVisibility(View.GONE);
							}
						} else {
							if (hasFocus) {
								checkLotFocus = true;
								checkFromFocus = false;
								checkToFocus = false;
							}
						}
					}
				});

				// Leaving From with text that has not been accepted starts the bin check, whether
				// or not a hardware scanner is attached.
				edt_move_from.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!checkSocket) {
							if (hasFocus) {
								imgScan.setVisibility(View.VISIBLE);
								checkLotFocus = false;
								checkFromFocus = true;
								checkToFocus = false;
							} else {
								imgScan.setVisibility(View.GONE);
								// isFromValidated stops a second server check once the bin has
								// been accepted, for example when focus leaves From after a scan
								// was validated.
								if (!isFromValidated && edt_move_from.getText().length() > 0) {
									CheckFromBinAsyncTask checkFromBinAsyncTask = new CheckFromBinAsyncTask(
											edtLotValue.getEditableText().toString(), edt_move_from
													.getEditableText().toString());
									checkFromBinAsyncTask.execute();
								}
							}
						} else {
							if (hasFocus) {
								checkLotFocus = false;
								checkFromFocus = true;
								checkToFocus = false;
							} else if (!isFromValidated && edt_move_from.getText().length() > 0) {
								CheckFromBinAsyncTask checkFromBinAsyncTask = new CheckFromBinAsyncTask(
										edtLotValue.getEditableText().toString(), edt_move_from
												.getEditableText().toString());
								checkFromBinAsyncTask.execute();

							}
						}

					}
				});

				et_move_qty.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!checkSocket || !hasFocus) {
						}
					}
				});

				et_move_to.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!checkSocket) {
							if (hasFocus) {
								imgScan.setVisibility(View.VISIBLE);
								checkLotFocus = false;
								checkFromFocus = false;
								checkToFocus = true;
							} else {
								imgScan.setVisibility(View.GONE);
							}
						} else {
							if (hasFocus) {
								checkLotFocus = false;
								checkFromFocus = false;
								checkToFocus = true;
							}
						}
					}
				});
			}

		}
		// Sets the initial OK state on every path, including when no barcode extra was passed. The
		// button stays disabled until the quantity is positive and all required flags pass.
		okButtonShouldEnabled();
	}

	/**
	 * Binds the views, fills labels and hints from language preferences, creates empty entity
	 * objects and registers click handlers. It must run after setContentView, or findViewById
	 * returns nothing.
	 */
	public void initLayout() {
		// FIND VIEW BY ID
		enLPNumber = new EnLPNumber();
		itemNumber = new EnItemNumber();
		enUom = new ArrayList<EnUom>();
		enBarcodeExistences = new EnBarcodeExistences();
		bundle = getBundle();
		tvHeader = (TextView) findViewById(R.id.tvHeader);
		tvHeader.setText(getLanguage("getput_move_item", "Get"));
		linBack = (LinearLayout) findViewById(R.id.lin_buton_home);
		linBack.setVisibility(View.VISIBLE);

		imgScan = (ImageView) findViewById(R.id.imgScan);
		// Hidden until a field gains focus without a hardware scanner, or until a scanner is
		// removed.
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
		LinSelectOrScan = (LinearLayout) findViewById(R.id.LinSelectOrScan);

		// language
		textView_move = (TextView) findViewById(R.id.textView_move);
		tvTitleTransfer = (TextView) findViewById(R.id.tvTitleTransfer);
		tvTitleMaxQty = (TextView) findViewById(R.id.tvTitleMaxQty);
		tvUOM = (TextView) findViewById(R.id.tvUOM);
		tvLot = (TextView) findViewById(R.id.tvLot);
		tvFrom = (TextView) findViewById(R.id.tvFrom);
		tvQtyView = (TextView) findViewById(R.id.tvQtyView);
		tvTo = (TextView) findViewById(R.id.tvTo);

		textView_move.setText(getLanguage("mv_msg_SelectOrScan", "Select or Scan Location to Move To"));
		tvTitleTransfer.setText(getLanguage("Transfer", "Transfer") + ":");
		tvTitleMaxQty.setText(getLanguage("mv_lbl_MaxQty", "Max Qty"));
		tvUOM.setText(getLanguage("mv_lbl_UOM", "UOM") + ":");
		tvLot.setText(getLanguage("reST_grd_Lot", "Lot") + ":");
		edtLotValue.setHint(getLanguage("LotNumber", "Lot Number"));
		tvFrom.setText(getLanguage("mv_lbl_From", "From") + ":");
		et_move_to.setHint(getLanguage("BinNumber", "BinNumber"));
		tvQtyView.setText(getLanguage("rid_grd_Qty", "Qty:"));
		et_move_qty.setHint(getLanguage("reST_grd_qty", "Quantity"));
		et_move_qty.setEnabled(true);
		tvTo.setText(getLanguage("mv_lbl_To", "To") + ":");
		// To is pre-filled with GlobalParams.userWIP. It is disabled and marked validated, so it
		// needs no scan in the item flow.
		et_move_to.setText(GlobalParams.userWIP);
		isToValidated = true;
		et_move_to.setEnabled(false);
		btnOK.setText(getLanguage("OK", "OK"));
		btnCancel.setText(getLanguage("Cancel", "Cancel"));

		// SET ON CLICK
		linBack.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnOK.setOnClickListener(this);
		imgScan.setOnClickListener(this);

	}

	/**
	 * Looks the key up through LanguagePreferences, passing value as the default text. Every
	 * visible label in this screen goes through it.
	 */
	public String getLanguage(String key, String value) {
		return languagePrefs.getPreferencesString(key, value);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel finishes with RESULT_FIRST_USER. This differs from the RESULT_OK set after a
		// successful post, so the caller can tell the two outcomes apart.
		case R.id.btnCancel:
			Intent cancelIntent = new Intent();
			setResult(Activity.RESULT_FIRST_USER, cancelIntent);
			finish();
			break;
		case R.id.btnOK:
			try {
				// The payload is rebuilt from the current fields just before posting. If building
				// it throws, the exception is caught and no post starts.
				prepareJsonForm();
				PostItemAsyncTask postItemAsyncTask = new PostItemAsyncTask();
				postItemAsyncTask.execute();
			} catch (Exception e) {

			}
			break;

		// Home hides the keyboard and opens MainActivity with CLEAR_TOP under request code 10.
		// onActivityResult handles only code 32 beyond marking the activity running.
		case R.id.lin_buton_home:
			Utilities.hideKeyboard(this);
			Intent intent = new Intent(AcGetItemsDetails.this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 10);
			break;
		// The logged-in user's setting picks either the in-screen scanner dialog or the camera
		// activity under request code 32. With no logged-in user the click does nothing.
		case R.id.imgScan:
			if (LoginActivity.itemUser != null) {
				if (LoginActivity.itemUser.is_openCameraScanAsAlertView()) {
					showPopUpForScanner(this);
				} else {
					Intent intentScan = new Intent(this, CaptureBarcodeCamera.class);
					startActivityForResult(intentScan, 32);
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Runs once the From bin is accepted. It shows the formatted max quantity, prefills the
	 * quantity, wires the To field and the quantity watcher, and marks From as validated.
	 */
	private void fromBinValidated() {
		_significantDigits = Utilities.getSignificantDigits(itemNumber.get_significantDigits());
		df = new DecimalFormat(_significantDigits);
		// With zero significant digits, every "." is removed from the formatted on-hand text
		// before it is shown.
		if (itemNumber.get_significantDigits() == 0) {
			tvmaxQty.setText(df.format(itemNumber.get_quantityOnHand()).replace(".", ""));
		} else {
			tvmaxQty.setText(df.format(itemNumber.get_quantityOnHand()));
		}
		// tvmaxQty must be written first, because the quantity default and the watcher's upper
		// bound are both read from its text.
		et_move_qty.setText(Utilities.getDefaultQuantity(tvmaxQty.getText().toString()));
		isQuantityValidated = true;
		et_move_qty.setEnabled(true);
		et_move_qty.requestFocus();
		et_move_qty.setSelection(et_move_qty.getText().length());
		// Enter, Done, Next or Send on To, or closing the keyboard with text in To, starts the To
		// barcode check. Returning false lets the default editor action still run.
		et_move_to.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)
						|| (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_SEND)) {
					BarcodeAsyncTask barcodeAsyncTask = new BarcodeAsyncTask();
					barcodeAsyncTask.execute();
				}
				return false;
			}
		});
		et_move_to.setOnEditTextImeBackListener(new EditTextBackEvent.EditTextImeBackListener() {
			@Override
			public void onImeBack(EditTextBackEvent ctrl, String text) {
				if (et_move_to.getText().length() > 0) {
					BarcodeAsyncTask barcodeAsyncTask = new BarcodeAsyncTask();
					barcodeAsyncTask.execute();
				}
			}
		});

		// addTextChangedListener adds a watcher rather than replacing one, so the copy from an
		// earlier call of fromBinValidated is removed first.
		et_move_qty.removeTextChangedListener(qtyWatcher);
		// On each edit the text is checked against tvmaxQty, the input filter may be reset, the
		// validated flag is recomputed and the OK state is refreshed.
		et_move_qty.addTextChangedListener(qtyWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A lone "." is cleared. A value above the max shows a popup and resets to the
				// default. Anything else installs a decimal filter with the item's significant
				// digits. Example: with max 10, typing 12 shows the popup and refills from
				// getDefaultQuantity("10").
				if (s.toString().contains(".") && s.length() == 1) {
					// Setting text here re-enters this watcher with an empty value. That falls to
					// the filter branch and then marks the quantity unvalidated.
					et_move_qty.setText("");
					isQuantityValidated = false;
				} else if (s.length() > 0
						&& Double.parseDouble(s.toString()) > Double.parseDouble(String.valueOf(tvmaxQty
								.getText()))) {
					Utilities.showPopUp(
							AcGetItemsDetails.this,
							null,
							getLanguage("Quantity to move can't be greater than max quantity",
									"Quantity to move can't be greater than max quantity"));
					et_move_qty.setText(Utilities.getDefaultQuantity(tvmaxQty.getText().toString()));
					isQuantityValidated = true;
				} else {
					et_move_qty.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(itemNumber
							.get_significantDigits()) });
				}

				// Only the exact text "0" or a blank field clears the flag here. Example: "0.0"
				// passes this test, but okButtonShouldEnabled then clears the flag because the
				// parsed value is not positive.
				if (!et_move_qty.getText().toString().equals("0")
						&& !StringUtils.isBlank(et_move_qty.getText().toString())) {
					isQuantityValidated = true;
				} else {
					isQuantityValidated = false;
				}
				okButtonShouldEnabled();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Set after the listeners are attached. From here on a UOM change reloads the max
		// quantity, and scanner broadcasts are accepted again.
		isFromValidated = true;
		okButtonShouldEnabled();
		checkFirstUom = true;
		scanFlag = "FLAG ACTIVE";
	}

	/**
	 * Builds a one-element list describing the move from the current fields and serializes it into
	 * binTransfer. A blank quantity is written back to the field as "0" and sent as 0.0.
	 */
	private void prepareJsonForm() throws JSONException {
		if (uom == null) {
			uom = "1";
		}
		// The UOM text goes through Utilities.encodeUTF_8 before it is put into the payload.
		String encodeUom = Utilities.encodeUTF_8(uom.toString());
		enBinTransfer = new EnBinTransfer();
		enBinTransfer.setFromBinNumber(edt_move_from.getEditableText().toString());
		// The flag is read from itemNumber. In the license plate flow no item is loaded, so this
		// is still the object initLayout created.
		enBinTransfer.setIsLicensePlate(itemNumber.is_licensePlateInd());
		// The item number is taken from tvTransfer. That holds the item number in the item flow
		// and the plate's bin number in the license plate flow.
		enBinTransfer.setItemNumber(tvTransfer.getText().toString());
		enBinTransfer.setLotNumber(edtLotValue.getEditableText().toString());
		if (StringUtils.isNotBlank(et_move_qty.getEditableText().toString())) {
			enBinTransfer.setQuantity(Double.parseDouble(et_move_qty.getEditableText().toString()));
		} else {
			// Writing "0" also runs the quantity watcher when one is attached, and
			// okButtonShouldEnabled then disables OK.
			et_move_qty.setText("0");
			isQuantityValidated = false;
			okButtonShouldEnabled();
			enBinTransfer.setQuantity(0.0);
		}
		enBinTransfer.setToBinNumber(et_move_to.getEditableText().toString());
		enBinTransfer.setTransactionType("Bin Transfer");
		enBinTransfer.setUomDescription(encodeUom);
		listBinTransfer = new ArrayList<EnBinTransfer>();
		listBinTransfer.add(enBinTransfer);
		// The same string is logged and later sent unchanged by PostItemAsyncTask.
		binTransfer = DataParser.convertObjectToString(listBinTransfer);
		Logger.error(binTransfer);
	}

	/**
	 * Turns the flags into the OK state. It can clear isQuantityValidated but never sets it, so
	 * callers must set that flag themselves before calling.
	 */
	private void okButtonShouldEnabled() {

		// An empty quantity, or one that parses to zero or less such as "0" or "-2", forces the
		// quantity flag false.
		if (et_move_qty.getText().toString().equalsIgnoreCase("")
				|| Double.valueOf(et_move_qty.getText().toString()) <= 0) {
			isQuantityValidated = false;
		}

		// Lot is required only for lot tracked items. From, quantity and To are always required.
		// Example: a non-tracked item with From accepted and quantity 3 enables OK, because To
		// starts validated in initLayout.
		if ((itemNumber.is_LotTrackingInd() && !isLotValidated) || !isFromValidated || !isQuantityValidated
				|| !isToValidated) {
			btnOK.setEnabled(false);
		} else
			btnOK.setEnabled(true);
	}

	/**
	 * Shows a one-button warning dialog. Its OK dismisses the dialog and sets scanFlag active, so
	 * scanner broadcasts are accepted again after an error that left the flag inactive.
	 */
	public void showPopUp(Context mContext, final Class<?> newClass, final String strMessages) {
		String message = strMessages;

		// A message made only of two double-quote characters is replaced by the fixed invalid user
		// text.
		if (strMessages.equals("\"\"")) {
			message = "Invalid User. Please try again.";
		}

		// Uses the Dialog_NoTitle style and the dialogwarning layout. The OK label comes from
		// language preferences of the given context.
		final Dialog dialog = new Dialog(mContext, R.style.Dialog_NoTitle);
		dialog.setContentView(R.layout.dialogwarning);

		TextView text2 = (TextView) dialog.findViewById(R.id.tvScanTitle2);
		text2.setText(message);

		LanguagePreferences langPref = new LanguagePreferences(mContext);
		Button dialogButtonOk = (Button) dialog.findViewById(R.id.dialogButtonOK);
		dialogButtonOk.setText(langPref.getPreferencesString("OK", "OK"));
		dialogButtonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				scanFlag = "FLAG ACTIVE";
			}

		});
		dialog.show();

	}

	/**
	 * TYPE_NULL keeps the soft keyboard closed so scanner input goes into etScan. When focus
	 * reaches the hidden field, the scanned text is routed as if OK were pressed.
	 */
	public void showPopUpForScanner(Context mContext) {
		// The dialog is built on this activity. mContext is used only to read the button labels.
		final Dialog dialog = new Dialog(this, R.style.Dialog_NoTitle);
		dialog.setContentView(R.layout.dialogscanner);

		final EditText edit = (EditText) dialog.findViewById(R.id.etScan);
		edit.setInputType(InputType.TYPE_NULL);

		EditText hiddenTxt = (EditText) dialog.findViewById(R.id.etHiddenField);

		hiddenTxt.setInputType(InputType.TYPE_NULL);
		// The hidden field's focus and the OK button route the captured text the same way: into
		// lot, From or To according to the focus flags, then start that field's check. When no
		// flag is set the text is discarded.
		hiddenTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					if (checkLotFocus) {
						edtLotValue.setText(edit.getText().toString());
						CheckLotNumberAsyncTask checkLotNumberAsyncTask = new CheckLotNumberAsyncTask();
						checkLotNumberAsyncTask.execute();
					} else if (checkFromFocus) {
						edt_move_from.setText(edit.getText().toString());
						CheckFromBinAsyncTask checkFromBinAsyncTask = new CheckFromBinAsyncTask(edtLotValue
								.getEditableText().toString(), edt_move_from.getEditableText().toString());
						checkFromBinAsyncTask.execute();
					} else if (checkToFocus) {
						et_move_to.setText(edit.getText().toString());
						BarcodeAsyncTask barcodeAsyncTask = new BarcodeAsyncTask();
						barcodeAsyncTask.execute();
					}
					// The dialog closes after one scan. Each tap on the scan icon builds a new
					// one.
					edit.setText("");
					edit.requestFocus();
					dialog.dismiss();
				}
			}
		});
		LanguagePreferences langPref = new LanguagePreferences(mContext);
		Button dialogButtonOK = (Button) dialog.findViewById(R.id.dialogButtonOK);
		dialogButtonOK.setText(langPref.getPreferencesString("OK", "OK"));
		dialogButtonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkLotFocus) {
					edtLotValue.setText(edit.getText().toString());
					CheckLotNumberAsyncTask checkLotNumberAsyncTask = new CheckLotNumberAsyncTask();
					checkLotNumberAsyncTask.execute();
				} else if (checkFromFocus) {
					edt_move_from.setText(edit.getText().toString());
					CheckFromBinAsyncTask checkFromBinAsyncTask = new CheckFromBinAsyncTask(edtLotValue
							.getEditableText().toString(), edt_move_from.getEditableText().toString());
					checkFromBinAsyncTask.execute();
				} else if (checkToFocus) {
					et_move_to.setText(edit.getText().toString());
					BarcodeAsyncTask barcodeAsyncTask = new BarcodeAsyncTask();
					barcodeAsyncTask.execute();
				}
				edit.setText("");
				edit.requestFocus();
				dialog.dismiss();
			}

		});

		Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);
		dialogButtonCancel.setText(langPref.getPreferencesString("Cancel", "Cancel"));
		dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	// AsyncTask
	class BarcodeAsyncTask extends AsyncTask<Void, Void, String> {

		/**
		 * Validates the To barcode. It asks the server which bins and license plates match the To
		 * text, and on a match rebuilds the payload and rechecks the quantity.
		 */
		String data;
		Intent intent;

		@Override
		protected void onPreExecute() {

			// Every task except the post and the From bin check reassigns this shared dialog
			// field. The post task uses diaglogPost, the From bin check its own field.
			dialog = new ProgressDialog(AcGetItemsDetails.this);
			dialog.setMessage(getLanguage("loading_msg", "Loading"));
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			// Inactive until a path in onPostExecute sets it active again, so broadcast scans
			// cannot start another check during the request.
			scanFlag = "FLAG INACTIVE";
		}

		@Override
		protected String doInBackground(Void... arg0) {
			// Becomes "true" only when the request and the parse both complete. Any exception is
			// swallowed and leaves "false", which clears the To field.
			String status = "false";
			try {
				if (!isCancelled()) {
					NetParameter[] netParameter = { new NetParameter("barcode", et_move_to.getEditableText()
							.toString()) };
					data = HttpNetServices.Instance.getBarcode(netParameter);

					// Replaces the shared result object. onPostExecute reads its bin and plate
					// counts.
					enBarcodeExistences = DataParser.getBarcode(data);
					status = "true";
				} else {
					status = "false";
				}
			} catch (DalnonoException dalnonoException) {

			} catch (Exception e) {

			}
			return status;
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			// A cancelled task restores scanner input and leaves the fields untouched.
			if (isCancelled()) {
				scanFlag = "FLAG ACTIVE";
				return;
			}
			if (result.equals("true")) {
				// From and To with the same text, compared trimmed and ignoring case, are refused
				// with a popup. Example: From "A1" and To "a1 ". isToValidated is not changed
				// here.
				if (edt_move_from.getEditableText().toString().trim()
						.equalsIgnoreCase(et_move_to.getEditableText().toString().trim())) {
					showPopUp(AcGetItemsDetails.this, null, getLanguage("Cannot move an LP onto itself.", "Cannot move an LP onto itself."));
				} else if (enBarcodeExistences != null) {
					// If the barcode matches neither a bin nor a plate (both counts 0), To is
					// invalidated but its text kept. A null parse or a failed request invalidates
					// To and also clears its text.
					if (enBarcodeExistences.getBinOnlyCount() == 0 && enBarcodeExistences.getLPCount() == 0) {
						showPopUp(AcGetItemsDetails.this,
								null,
								getLanguage("Bin_messageBoxInvalidLocationScan",
										"Invalid Location Scan. Please scan a valid Location"));
						isToValidated = false;
						okButtonShouldEnabled();
					} else {
						try {
							// Refreshes binTransfer with the new To value. The OK click rebuilds
							// it again before posting.
							prepareJsonForm();

						} catch (JSONException e) {
							Logger.error(e);
						}
						// Rechecks the quantity with the same rule as the watcher, because
						// prepareJsonForm may have written "0".
						if (!et_move_qty.getText().toString().equals("0")
								&& !StringUtils.isBlank(et_move_qty.getText().toString())) {
							isQuantityValidated = true;
						} else {
							isQuantityValidated = false;
						}
						okButtonShouldEnabled();
						scanFlag = "FLAG ACTIVE";
					}
				} else {
					showPopUp(AcGetItemsDetails.this,
							null,
							getLanguage("Bin_messageBoxInvalidLocationScan",
									"Invalid Location Scan. Please scan a valid Location"));
					et_move_to.setText("");
					isToValidated = false;
					okButtonShouldEnabled();
				}
			} else {
				showPopUp(AcGetItemsDetails.this,
						null,
						getLanguage("Bin_messageBoxInvalidLocationScan",
								"Invalid Location Scan. Please scan a valid Location"));
				et_move_to.setText("");
				isToValidated = false;
				okButtonShouldEnabled();
			}
		}
	}

	/**
	 * Reloads the max quantity after a UOM change. It queries bins for the item, lot, selected UOM
	 * and From bin, then clears the entered quantity.
	 */
	class UpdateMaxQtyAsyncTask extends AsyncTask<Void, Void, String> {

		String data;
		Intent intent;

		@Override
		protected void onPreExecute() {

			dialog = new ProgressDialog(AcGetItemsDetails.this);
			dialog.setMessage("Loading");
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			scanFlag = "FLAG INACTIVE";
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String status = "FALSE";
			try {
				if (!isCancelled()) {
					// Always sends barCode as the item number, whereas CheckFromBinAsyncTask sends
					// the loaded item number when a lot is set.
					NetParameter[] netParameter = {
							new NetParameter("itemNumber", barCode),
							new NetParameter("lotnumber", edtLotValue.getEditableText().toString().trim()),
							new NetParameter("uom", uom),
							new NetParameter("binNumber", edt_move_from.getEditableText().toString()) };
					data = HttpNetServices.Instance.getBins(netParameter);

					// A null parse leaves itemNumber null, and onPostExecute then shows the
					// connection error.
					itemNumber = DataParser.getItemNumber(data);

					status = "TRUE";
				} else {
					status = "FALSE";
				}
			} catch (DalnonoException dalnonoException) {

			} catch (Exception e) {

			}
			return status;
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			if (isCancelled()) {
				return;
			}
			if (result.equals("TRUE")) {
				if (itemNumber != null) {
					_significantDigits = Utilities.getSignificantDigits(itemNumber.get_significantDigits());
					df = new DecimalFormat(_significantDigits);
					// Uses the same formatting rule as fromBinValidated: with zero significant
					// digits every "." is removed.
					if (itemNumber.get_significantDigits() == 0) {
						tvmaxQty.setText(df.format(itemNumber.get_quantityOnHand()).replace(".", ""));
					} else {
						tvmaxQty.setText(df.format(itemNumber.get_quantityOnHand()));
					}
					// Clearing the quantity disables OK until a new amount is entered against the
					// new max.
					et_move_qty.setText("");
					isQuantityValidated = false;
					okButtonShouldEnabled();
					scanFlag = "FLAG ACTIVE";
				} else {
					String msg = languagePrefs.getPreferencesString("ErrorUnableToContactServer",
							"Cannot connect to Dalnono server. Please check your internet connection settings");
					showPopUp(AcGetItemsDetails.this, null, msg);
				}
			} else {
				String msg = languagePrefs.getPreferencesString("ErrorUnableToContactServer",
						"Cannot connect to Dalnono server. Please check your internet connection settings");
				showPopUp(AcGetItemsDetails.this, null, msg);
			}
		}
	}

	/**
	 * Posts binTransfer and reports the outcome. Success is decided by the reply body, not only by
	 * the request completing.
	 */
	class PostItemAsyncTask extends AsyncTask<Void, Void, String> {

		String data;
		Intent intent;

		@Override
		protected void onPreExecute() {
			// Uses diaglogPost rather than the shared dialog field, so another task's onPreExecute
			// cannot replace the reference this task dismisses.
			diaglogPost = new ProgressDialog(AcGetItemsDetails.this);
			diaglogPost.setMessage("Procesing...");
			diaglogPost.setCancelable(false);
			diaglogPost.setCanceledOnTouchOutside(false);
			diaglogPost.show();
			scanFlag = "FLAG INACTIVE";
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String status = "false";
			try {
				if (!isCancelled()) {

					// data holds the reply body on success, or the exception message on failure,
					// and the error popups show it as it is.
					data = HttpNetServices.Instance.postItem(binTransfer);
					Logger.error(data);

					status = "true";
				} else {
					status = "false";
				}
			} catch (DalnonoException dalnonoException) {
				data = dalnonoException.getMessage();
			} catch (Exception e) {
				data = e.getMessage();
			}
			return status;
		}

		@Override
		protected void onPostExecute(String result) {
			if (!activityIsRunning) {
				// Only one parked task is kept. A second result arriving while paused would
				// replace the first.
				pendingPostTask = this;
				pendingPostResult = result;
				return;
			}
			diaglogPost.dismiss();
			if (isCancelled()) {
				scanFlag = "FLAG ACTIVE";
				return;
			}
			// result is "true" whenever the request returned without an exception. The body in
			// data then decides between success and the error popups.
			if (result.equals("true")) {
				// Success is the literal reply "TRUE". The shared get/put state in GlobalParams is
				// reset, and the result is set to RESULT_OK at once, but finish runs only from the
				// popup's OK action.
				if (data != null && data.equalsIgnoreCase("TRUE")) {
					GlobalParams.enBinItemsQty.clear();
					GlobalParams.getputFrom = "";
					GlobalParams.getputTo = "";
					GlobalParams.userWIPBinScanned = false;

					Runnable okAction = new Runnable() {
						@Override
						public void run() {
							finish();
						}
					};

					Utilities.showActionPopUp(AcGetItemsDetails.this, "Inventory move successful.", null,
							okAction, null);

					scanFlag = "FLAG ACTIVE";
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);

				} else if (data != null && data.equalsIgnoreCase("Selected Bin To Does Not Allow Transfers To")) {
					showPopUp(AcGetItemsDetails.this, null,
							getLanguage("Cannot transfer items into a WIP bin", "Cannot transfer items into a WIP bin"));
				} else {
					// String concatenation shows the word null when data is null.
					showPopUp(AcGetItemsDetails.this, null, "" + data);
				}
			} else {
				showPopUp(AcGetItemsDetails.this, null, "" + data);
			}
		}
	}

	/**
	 * Checks a From bin for the item and lot. It runs on focus loss, editor actions, scans and
	 * after a lot check. On success it calls fromBinValidated. Otherwise it clears From, and also
	 * the lot when that field is editable.
	 */
	private class CheckFromBinAsyncTask extends AsyncTask<Void, Void, String> {
		Intent intent;
		/**
		 * lotNumber here hides the activity field and holds the lot passed to the constructor.
		 */
		String data, lotNumber = "", binNumber = "";
		private ProgressDialog dialog;
		/**
		 * Captured when the task is constructed, before the response overwrites itemNumber, so a
		 * rejected bin can put the earlier item back.
		 */
		private EnItemNumber previousItemNumber = itemNumber;

		public CheckFromBinAsyncTask(String lotNumber, String binNumber) {
			this.lotNumber = lotNumber;
			this.binNumber = binNumber;
		}

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(AcGetItemsDetails.this);
			dialog.setMessage("Checking data...");
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			scanFlag = "FLAG INACTIVE";
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String status = "false";
			try {
				if (!isCancelled()) {
					NetParameter netParameter[];
					
					// Four fixed parameters are sent: item number, lot, UOM and bin.
					netParameter = new NetParameter[4];
					// When the current itemNumber carries a lot number, its own item number is
					// sent. Otherwise the scanned barCode is sent. The response replaces
					// itemNumber, and a null result puts the previously loaded item back.
					if (StringUtils.isNotBlank(itemNumber.get_LotNumber())) {
						netParameter[0] = new NetParameter("itemNumber", itemNumber.get_itemNumber());
					} else {
						netParameter[0] = new NetParameter("itemNumber", barCode);
					}
					// Empty when the lot field is empty, as it is for items that are not lot
					// tracked.
					netParameter[1] = new NetParameter("lotnumber", lotNumber);
					netParameter[2] = new NetParameter("uom", uom);
					netParameter[3] = new NetParameter("binNumber", binNumber);

					data = HttpNetServices.Instance.getBins(netParameter);

					itemNumber = DataParser.getItemNumber(data);

					Logger.error(data);
					status = "true";
				} else {
					status = "false";
				}

			} catch (DalnonoException dalnonoException) {

			} catch (Exception e) {

			}
			return status;

		}

		@Override
		protected void onPostExecute(String result) {

			dialog.dismiss();
			if (isCancelled()) {
				scanFlag = "FLAG ACTIVE";
				return;
			}
			if (result.equals("true")) {
				// A parsed item means the bin holds it, and fromBinValidated then formats the max
				// quantity from this new itemNumber.
				if (itemNumber != null) {
					fromBinValidated();
				} else {
					showPopUp(AcGetItemsDetails.this, null,
							getLanguage("Bin_messageBoxInvalidLocationScan", "Invalid Location Scan. Please scan a valid Location"));
					// A lot that was prefilled and disabled is kept. Only an editable lot is
					// cleared along with From.
					if (edtLotValue.isEnabled()) {
						edtLotValue.setText("");
					}
					edt_move_from.setText("");
					itemNumber = previousItemNumber;
					isFromValidated = false;
					okButtonShouldEnabled();
				}
			} else {
				showPopUp(AcGetItemsDetails.this, null,
						getLanguage("Bin_messageBoxInvalidLocationScan", "Invalid Location Scan. Please scan a valid Location"));
				if (edtLotValue.isEnabled()) {
					edtLotValue.setText("");
				}
				edt_move_from.setText("");
				isFromValidated = false;
				okButtonShouldEnabled();
			}

		}
	}

	/**
	 * Checks a typed or scanned lot by looking up barCode joined directly to the trimmed lot text.
	 * For example, barcode "123" with lot "L7" sends "123L7". A reply with a non-blank lot
	 * validates the lot.
	 */
	class CheckLotNumberAsyncTask extends AsyncTask<Void, Void, String> {

		String data;
		Intent intent;

		@Override
		protected void onPreExecute() {

			dialog = new ProgressDialog(AcGetItemsDetails.this);
			dialog.setMessage("Checking data...");
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			scanFlag = "FLAG INACTIVE";
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String status = "false";
			try {
				if (!isCancelled()) {
					NetParameter[] netParameter = {
							new NetParameter("barcode", barCode
									+ edtLotValue.getEditableText().toString().trim()) };
					data = HttpNetServices.Instance.getItemBarcode(netParameter);

					itemNumber = DataParser.getItemNumber(data);

					Logger.error(data);
					status = "true";
				} else {
					status = "false";
				}
			} catch (DalnonoException dalnonoException) {

			} catch (Exception e) {

			}
			return status;
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			if (isCancelled()) {
				scanFlag = "FLAG ACTIVE";
				return;
			}
			if (result.equals("true")) {
				if (itemNumber != null && itemNumber.get_LotNumber() != null
						&& StringUtils.isNotBlank(itemNumber.get_LotNumber())) {
					isLotValidated = true;
					scanFlag = "FLAG ACTIVE";

					// With nothing on hand the quantity flag is cleared. Otherwise it is set,
					// though okButtonShouldEnabled still requires a positive typed quantity.
					if (itemNumber.get_quantityOnHand() <= 0) {
						isQuantityValidated = false;
					} else {
						isQuantityValidated = true;
					}

					// If the reply names a bin, From is filled and checked at once. Otherwise
					// focus moves to From, and its editor and keyboard-back actions start the
					// check.
					if (itemNumber.get_BinNumber() != null && StringUtils.isNotBlank(itemNumber.get_BinNumber())) {
						edt_move_from.setText(itemNumber.get_BinNumber());
						CheckFromBinAsyncTask checkFromBinAsyncTask = new CheckFromBinAsyncTask(edtLotValue
								.getEditableText().toString(), itemNumber.get_BinNumber());
						checkFromBinAsyncTask.execute();
					} else {
						edt_move_from.requestFocus();
						edt_move_from.setOnEditorActionListener(new TextView.OnEditorActionListener() {
							@Override
							public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
								if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
										|| (actionId == EditorInfo.IME_ACTION_DONE)
										|| (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_SEND)) {
									CheckFromBinAsyncTask checkFromBinAsyncTask = new CheckFromBinAsyncTask(
											edtLotValue.getEditableText().toString(), edt_move_from
													.getEditableText().toString());
									checkFromBinAsyncTask.execute();
								}
								return false;
							}
						});
						edt_move_from.setOnEditTextImeBackListener(new EditTextBackEvent.EditTextImeBackListener() {
							@Override
							public void onImeBack(EditTextBackEvent ctrl, String text) {
								if (edt_move_from.getText().length() > 0) {
									CheckFromBinAsyncTask checkFromBinAsyncTask = new CheckFromBinAsyncTask(
											edtLotValue.getEditableText().toString(), edt_move_from
													.getEditableText().toString());
									checkFromBinAsyncTask.execute();
								}
							}
						});
					}
					okButtonShouldEnabled();
				} else {
					// An invalid lot clears From but leaves the lot text and isLotValidated as
					// they were.
					showPopUp(AcGetItemsDetails.this, null,
							getLanguage("ErrorInvalidLotNumForItem", "Lot number not valid for this item"));
					edt_move_from.setText("");
				}
			} else {
				showPopUp(AcGetItemsDetails.this, null,
						getLanguage("ErrorInvalidLotNumForItem", "Lot number not valid for this item"));
				edt_move_from.setText("");
			}

		}
	}

	/**
	 * Initial load for the item flow. It fetches the item by barcode, applies the lot and bin
	 * presets, builds the UOM list, then decides which of lot and From the user must still supply.
	 */
	class GetDataAsyncTask extends AsyncTask<Void, Void, String> {

		String data, dataUOM;

		Intent intent;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(AcGetItemsDetails.this);
			dialog.setMessage(getLanguage("loading_msg", "Loading"));
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			scanFlag = "FLAG INACTIVE";
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String status = "FALSE";
			try {
				if (!isCancelled()) {

					NetParameter[] netParameter = { new NetParameter("barcode", barCode) };
					data = HttpNetServices.Instance.getItemBarcode(netParameter);

					itemNumber = DataParser.getItemNumber(data);
					// A lot from the intent overrides the response's lot. For a lot tracked item
					// this selects the locked-lot branch in onPostExecute.
					if (!lotNumber.equals("")) {
						itemNumber.set_LotNumber(lotNumber);

					}

					// A bin in the response overrides the "Bin" extra.
					if (itemNumber.get_BinNumber() != null && StringUtils.isNotBlank(itemNumber.get_BinNumber())) {

						defaultFromBinNumber = itemNumber.get_BinNumber();

					}
					Logger.error(data);

					
					// UOMs are chosen in this order: the item's own UOM as a single entry;
					// otherwise the server list for the loaded item number when a lot is set;
					// otherwise the list for the raw barcode.
					if (itemNumber.get_uomDescription() != null
							&& StringUtils.isNotBlank(itemNumber.get_uomDescription())) {
						EnUom uom = new EnUom();
						uom.setUomDescription(itemNumber.get_uomDescription());
						uom.setUomId(itemNumber.get_uomTypeID());
						enUom.add(uom);
					} else if (StringUtils.isNotBlank(itemNumber.get_LotNumber())) {
						NetParameter[] netParameterUOM = { new NetParameter("itemNumber",
								itemNumber.get_itemNumber()) };
						dataUOM = HttpNetServices.Instance.getUOMItemNumber(netParameterUOM);
						enUom = DataParser.getUom(dataUOM);
					} else {
						NetParameter[] netParameterUOM = { new NetParameter("itemNumber", barCode) };
						dataUOM = HttpNetServices.Instance.getUOMItemNumber(netParameterUOM);
						enUom = DataParser.getUom(dataUOM);
					}

					Logger.error(dataUOM);
					status = "TRUE";
				} else {
					status = "FALSE";
				}
			} catch (DalnonoException dalnonoException) {

			} catch (Exception e) {

			}
			return status;
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			if (isCancelled()) {
				scanFlag = "FLAG ACTIVE";
				return;
			}

			if (result.equals("TRUE")) {
				if (itemNumber != null && enUom != null) {
					// OK is held disabled while the form is set up. Later steps re-enable it
					// through okButtonShouldEnabled.
					btnOK.setEnabled(false);
					
					tvTransfer.setText(itemNumber.get_itemNumber());
					tvItemDescription.setText(itemNumber.get_itemDescription());
					// Shows the raw on-hand value. The formatted value replaces it once From is
					// accepted.
					tvmaxQty.setText("" + itemNumber.get_quantityOnHand());

					ArrayList<String> listUom = new ArrayList<String>();
					for (int i = 0; i < enUom.size(); i++) {
						listUom.add(enUom.get(i).getUomDescription());
					}
					ArrayAdapter<String> uomAdapter = new ArrayAdapter<String>(AcGetItemsDetails.this,
							R.layout.custom_spinner_item, listUom);
					spn_Move_UOM.setAdapter(uomAdapter);
					// Picks the last entry whose id equals the item's UOM type, or index 0 when
					// none matches. Example: ids 3, 5, 5 with item type 5 selects index 2.
					int checkIndexUOM = 0;
					for (int i = 0; i < enUom.size(); i++) {
						if (itemNumber.get_uomTypeID() == enUom.get(i).getUomId()) {
							checkIndexUOM = i;
						}
					}
					spn_Move_UOM.setSelection(checkIndexUOM);

					uom = spn_Move_UOM.getSelectedItem().toString();

					// Each selection stores the description in uom. Once checkFirstUom is set, a
					// selection also reloads the max quantity for that UOM.
					spn_Move_UOM.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							uom = spn_Move_UOM.getSelectedItem().toString();
							if (checkFirstUom) {

								UpdateMaxQtyAsyncTask updateMaxQtyAsyncTask = new UpdateMaxQtyAsyncTask();
								updateMaxQtyAsyncTask.execute();
							}

						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {

						}
					});

					// A preset From bin is locked and counted as validated. For non-tracked items
					// the max quantity is shown at once. For tracked items with a known lot, the
					// branch below checks the bin with the server.
					if (StringUtils.isNotBlank(defaultFromBinNumber)) {

						edt_move_from.setText(defaultFromBinNumber);
						edt_move_from.setEnabled(false);
						isFromValidated = true;
						if (!itemNumber.is_LotTrackingInd()) {
							fromBinValidated();
						}
					}
					// Three cases follow. A non-tracked item hides the lot row and counts it as
					// validated. A tracked item with a known lot shows it locked. A tracked item
					// without a lot waits for the user to enter or scan one.
					if (!itemNumber.is_LotTrackingInd()) {
						linLot.setVisibility(View.INVISIBLE);
						isLotValidated = true;

						edt_move_from.setOnEditorActionListener(new TextView.OnEditorActionListener() {
							@Override
							public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
								if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
										|| (actionId == EditorInfo.IME_ACTION_DONE)
										|| (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_SEND)) {
									CheckFromBinAsyncTask checkFromBinAsyncTask = new CheckFromBinAsyncTask(
											edtLotValue.getEditableText().toString(), edt_move_from
													.getEditableText().toString());
									checkFromBinAsyncTask.execute();
								}
								return false;
							}
						});
						edt_move_from.setOnEditTextImeBackListener(new EditTextBackEvent.EditTextImeBackListener() {
							@Override
							public void onImeBack(EditTextBackEvent ctrl, String text) {
								if (edt_move_from.getText().length() > 0) {
									CheckFromBinAsyncTask checkFromBinAsyncTask = new CheckFromBinAsyncTask(
											edtLotValue.getEditableText().toString(), edt_move_from
													.getEditableText().toString());
									checkFromBinAsyncTask.execute();
								}
							}
						});

					} else if (itemNumber.is_LotTrackingInd()
							&& StringUtils.isNotBlank(itemNumber.get_LotNumber())) {
						linLot.setVisibility(View.VISIBLE);
						edtLotValue.setEnabled(false);
						isLotValidated = true;
						edtLotValue.setBackgroundResource(R.color.transparent);
						edtLotValue.setText(itemNumber.get_LotNumber());
						if (StringUtils.isNotBlank(defaultFromBinNumber)) {
							CheckFromBinAsyncTask checkFromBinAsyncTask = new CheckFromBinAsyncTask(
									itemNumber.get_LotNumber(), defaultFromBinNumber);
							checkFromBinAsyncTask.execute();
						} else {

							edt_move_from.setOnEditorActionListener(new TextView.OnEditorActionListener() {
								@Override
								public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
									if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
											|| (actionId == EditorInfo.IME_ACTION_DONE)
											|| (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_SEND)) {
										CheckFromBinAsyncTask checkFromBinAsyncTask = new CheckFromBinAsyncTask(
												edtLotValue.getEditableText().toString(), edt_move_from
														.getEditableText().toString());
										checkFromBinAsyncTask.execute();
									}
									return false;
								}
							});
							edt_move_from.setOnEditTextImeBackListener(new EditTextBackEvent.EditTextImeBackListener() {
								@Override
								public void onImeBack(EditTextBackEvent ctrl, String text) {
									if (edt_move_from.getText().length() > 0) {
										CheckFromBinAsyncTask checkFromBinAsyncTask = new CheckFromBinAsyncTask(
												edtLotValue.getEditableText().toString(), edt_move_from
														.getEditableText().toString());
										checkFromBinAsyncTask.execute();
									}
								}
							});
						}
					} else {
						linLot.setVisibility(View.VISIBLE);
						edtLotValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
							@Override
							public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
								if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
										|| (actionId == EditorInfo.IME_ACTION_DONE)
										|| (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_SEND)) {
									CheckLotNumberAsyncTask checkLotNumberAsyncTask = new CheckLotNumberAsyncTask();
									checkLotNumberAsyncTask.execute();
								}
								return false;
							}
						});
						edtLotValue.setOnEditTextImeBackListener(new EditTextBackEvent.EditTextImeBackListener() {
							@Override
							public void onImeBack(EditTextBackEvent ctrl, String text) {
								if (edtLotValue.getText().length() > 0) {
									CheckLotNumberAsyncTask checkLotNumberAsyncTask = new CheckLotNumberAsyncTask();
									checkLotNumberAsyncTask.execute();
								}
							}
						});
					}
					// Scanner input resumes only when the load succeeded. The failure paths rely
					// on the popup's OK to set the flag.
					scanFlag = "FLAG ACTIVE";
				} else {
					showPopUp(AcGetItemsDetails.this, null, getResources().getString(R.string.LOADING_FAIL));
				}
			} else {
				// With tvTransfer still empty, the numeric overflow text is shown. Otherwise the
				// connection error is shown.
				if (tvTransfer.getText().toString().equals("")) {
					String msg = languagePrefs
							.getPreferencesString("Arithmetic overflow error converting numeric to data type numeric",
									"Arithmetic overflow error converting numeric to data type numeric");
					showPopUp(AcGetItemsDetails.this, null, msg);
				} else {
					String msg = languagePrefs.getPreferencesString("ErrorUnableToContactServer",
							"Cannot connect to Dalnono server. Please check your internet connection settings");
					showPopUp(AcGetItemsDetails.this, null, msg);
				}

			}

		}
	}

	/**
	 * License plate flow. It loads the plate by barcode, hides the item-only rows, locks From to
	 * the plate's top bin and the quantity to 1, and leaves only To for the user.
	 */
	class GetLPDataAsyncTask extends AsyncTask<Void, Void, String> {

		String data, dataUOM;

		Intent intent;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(AcGetItemsDetails.this);
			dialog.setMessage(getLanguage("loading_msg", "Loading"));
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			scanFlag = "FLAG INACTIVE";
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String status = "false";
			try {
				if (!isCancelled()) {
					NetParameter[] netParameter = { new NetParameter("barcode", barCode) };
					data = HttpNetServices.Instance.getLpByBarcode(netParameter);

					enLPNumber = DataParser.getBinLPNumber(data);

					Logger.error(data);

					status = "true";
				} else {
					status = "false";
				}
			} catch (DalnonoException dalnonoException) {

			} catch (Exception e) {

			}
			return status;
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			if (isCancelled()) {
				scanFlag = "FLAG ACTIVE";
				return;
			}
			if (result.equals("true")) {
				if (enLPNumber != null) {
					
					LinSelectOrScan.setVisibility(View.INVISIBLE);
					linMaxQty.setVisibility(View.INVISIBLE);
					linUOM.setVisibility(View.INVISIBLE);
					linLot.setVisibility(View.INVISIBLE);
					edt_move_from.setEnabled(false);
					edt_move_from.setBackgroundResource(R.color.transparent);
					et_move_qty.setEnabled(false);
					et_move_qty.setBackgroundResource(R.color.transparent);
					// The quantity is fixed at "1" and disabled, so isQuantityValidated can be set
					// directly.
					et_move_qty.setText("1");
					isQuantityValidated = true;
					et_move_to.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
							if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
									|| (actionId == EditorInfo.IME_ACTION_DONE)
									|| (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_SEND)) {
								BarcodeAsyncTask barcodeAsyncTask = new BarcodeAsyncTask();
								barcodeAsyncTask.execute();
							}
							return false;
						}
					});
					et_move_to.setOnEditTextImeBackListener(new EditTextBackEvent.EditTextImeBackListener() {
						@Override
						public void onImeBack(EditTextBackEvent ctrl, String text) {
							if (et_move_to.getText().length() > 0) {
								BarcodeAsyncTask barcodeAsyncTask = new BarcodeAsyncTask();
								barcodeAsyncTask.execute();
							}
						}
					});
					// tvTransfer shows the plate's bin number, which prepareJsonForm later sends
					// as the item number.
					tvTransfer.setText(enLPNumber.get_binNumber());
					tvItemDescription.setText(languagePrefs.getPreferencesString("License Plate", "License Plate"));
					edt_move_from.setText(enLPNumber.get_topBinNumber());
					isFromValidated = true;

					scanFlag = "FLAG ACTIVE";

					okButtonShouldEnabled();
				} else {
					showPopUp(AcGetItemsDetails.this, null, getResources().getString(R.string.LOADING_FAIL));
				}
			} else {
				String msg = languagePrefs.getPreferencesString("ErrorUnableToContactServer",
						"Cannot connect to Dalnono server. Please check your internet connection settings");
				showPopUp(AcGetItemsDetails.this, null, msg);
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Set here as well as in onResume, because Android delivers this callback before onResume
		// when the camera returns.
		activityIsRunning = true;

		switch (requestCode) {
		case 32:
			if (resultCode == RESULT_OK) {
				// Camera results are routed by the focus flags, like the other scan sources.
				// scanFlag is not checked here.
				message = data.getStringExtra("RESULTSCAN");

				if (checkLotFocus) {
					edtLotValue.setText(message);
					CheckLotNumberAsyncTask checkLotNumberAsyncTask = new CheckLotNumberAsyncTask();
					checkLotNumberAsyncTask.execute();
				} else if (checkFromFocus) {
					edt_move_from.setText(message);
					CheckFromBinAsyncTask checkFromBinAsyncTask = new CheckFromBinAsyncTask(edtLotValue
							.getEditableText().toString(), edt_move_from.getEditableText().toString());
					checkFromBinAsyncTask.execute();
				} else if (checkToFocus) {
					et_move_to.setText(message);
					BarcodeAsyncTask barcodeAsyncTask = new BarcodeAsyncTask();
					barcodeAsyncTask.execute();
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * The same receiver is registered once for each action, and the single unregisterReceiver call
	 * in onUnregisterReceiver removes all three registrations.
	 */
	public void onRegisterReceiver() {
		IntentFilter filter = new IntentFilter(SingleEntryApplication.NOTIFY_SCANNER_ARRIVAL);
		registerReceiver(_newItemsReceiver, filter);

		IntentFilter filter1 = new IntentFilter(SingleEntryApplication.NOTIFY_SCANNER_REMOVAL);
		registerReceiver(_newItemsReceiver, filter1);

		IntentFilter filter2 = new IntentFilter(SingleEntryApplication.NOTIFY_DECODED_DATA);
		registerReceiver(_newItemsReceiver, filter2);

		// Paired with decreaseViewCount in onUnregisterReceiver. onResume and onPause keep the two
		// calls balanced.
		SingleEntryApplication.getApplicationInstance().increaseViewCount();
	}

	public void onUnregisterReceiver() {
		unregisterReceiver(_newItemsReceiver);
		SingleEntryApplication.getApplicationInstance().decreaseViewCount();

	}

	@Override
	protected void onResume() {
		super.onResume();
		activityIsRunning = true;
		onRegisterReceiver();
		// The field is cleared before the replay, so the parked result is handled only once.
		if (pendingPostTask != null) {
			PostItemAsyncTask task = pendingPostTask;
			pendingPostTask = null;
			task.onPostExecute(pendingPostResult);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// From here until onResume, post results are parked and scanner broadcasts are no longer
		// received.
		activityIsRunning = false;
		onUnregisterReceiver();
	}

	/**
	 * Tracks whether a hardware scanner is attached and routes decoded data by the focus flags.
	 * Decoded scans are dropped unless scanFlag is active.
	 */
	private final BroadcastReceiver _newItemsReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, final Intent intent) {

			if (intent.getAction().equalsIgnoreCase(SingleEntryApplication.NOTIFY_SCANNER_ARRIVAL)) {

				checkSocket = true;
				
				
			} else if (intent.getAction().equalsIgnoreCase(SingleEntryApplication.NOTIFY_SCANNER_REMOVAL)) {

				// On removal the scan icon is shown regardless of which field has focus.
				imgScan.setVisibility(View.VISIBLE);
				checkSocket = false;
				
			} else if (intent.getAction().equalsIgnoreCase(SingleEntryApplication.NOTIFY_DECODED_DATA)) {

				char[] data = intent.getCharArrayExtra(SingleEntryApplication.EXTRA_DECODEDDATA);
				
				// Inactive while any task runs, so a scan cannot start a second check before the
				// first one's result is applied.
				if (scanFlag.equals("FLAG ACTIVE")) {
					if (checkLotFocus) {
						edtLotValue.setText(new String(data));
						CheckLotNumberAsyncTask checkLotNumberAsyncTask = new CheckLotNumberAsyncTask();
						checkLotNumberAsyncTask.execute();
					} else if (checkFromFocus) {
						edt_move_from.setText(new String(data));
						CheckFromBinAsyncTask checkFromBinAsyncTask = new CheckFromBinAsyncTask(edtLotValue
								.getEditableText().toString(), edt_move_from.getEditableText().toString());
						checkFromBinAsyncTask.execute();
					} else if (checkToFocus) {
						et_move_to.setText(new String(data));
						BarcodeAsyncTask barcodeAsyncTask = new BarcodeAsyncTask();
						barcodeAsyncTask.execute();
					}
				}

			}
		}
	};

	/**
	 * Never returns null, so the containsKey calls in onCreate work even when the intent carries
	 * no extras.
	 */
	public Bundle getBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			bundle = new Bundle();
		}
		return bundle;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
	}

}
