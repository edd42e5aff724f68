package com.dalnono.pick;

import android.animation.ObjectAnimator;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.EnItemPODetails;
import com.dalnono.entities.EnOrderLicensePlates;
import com.dalnono.entities.EnPickLPInfo;
import com.dalnono.entities.EnPickOrderInfo;
import com.dalnono.entities.EnPickOrderItemInfo;
import com.dalnono.entities.UOMBaseObject;
import com.dalnono.entities.UOMQuantityObject;
import com.dalnono.pick.adapter.PickItemDetailEntryRecyclerAdapter;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;
import java.util.ArrayList;

/**
 * Entry screen for one pick line. It collects the picked quantity and, for non-basic items, a core
 * value, then takes the results of the scan, UOM, type-selection and commit screens in
 * onActivityResult.
 */
public class AcPickItemDetailEntry extends ScanEnabledActivity implements View.OnClickListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

	private ArrayList<EnOrderLicensePlates> listEnPickLPDetails = new ArrayList<>();
	private ArrayList<EnPickLPInfo> committedListPickLPInfo;
	String barcodeString;
	private String orderNumber;
	private String lpDefaultNumber;

	private PickItemDetailEntryRecyclerAdapter pickItemDetailEntryRecyclerAdapter;
	private boolean hadChangeFlag = false;
	private boolean jobsActivity = false;
	private boolean makeShort = false;
	private boolean shouldReturn = false;
	private volatile boolean preparingToCommit = false; // true if the line is currently being preped
	private boolean isCommittingLine = false; // Flag to indiciate if the there is a commit in-progress.
	private boolean doubleTap;
	private boolean multiScan;

	LinearLayout linEntryContainer;
	RecyclerView lvPickItemDetail;
	Dialog dialogSSCC;
	EditText edtEntryCoreValue, edtEntryQuantity;
	TextView tvEntryLocationLabel;
	DatePickerDialog datePickerDialog;

	private EnItemPODetails enItemPODetails;
	private double lastPickedQuantity;
	private EnPickOrderItemInfo enPickOrderItemInfo;

	private UOMBaseObject uomBaseObject;
	private UOMQuantityObject uomQuantityObject;
	private EnPickOrderInfo enPickOrderInfo;
	private double itemQtyLeft;
	private String previousAction;

	boolean wasScanned = false;
	boolean barcodeFromScanOrTextEntry = false;

	boolean isAddLineShowing = false, isScanSSCCPrompt = false;

	/**
	 * SSCCs scanned for a single-scan commit. When the order requires SSCC scans, the commit waits
	 * until this list holds at least lastPickedQuantity entries.
	 */
	ArrayList<String> scannedSSCCSingleScanList = new ArrayList<>();
	boolean commitAction = false;

	/**
	 * Slides the container left by add_line_width to show the add-line control. isAddLineShowing
	 * lets a touch on either entry field slide it back.
	 */
	public void onLeftSwipe(View container) {
		ObjectAnimator mover = ObjectAnimator.ofFloat(container, "translationX", -getResources().getDimensionPixelOffset(R.dimen.add_line_width));
		mover.setDuration(200);
		mover.start();

		isAddLineShowing = true;
	}

	public void onRightSwipe(View container) {

		isAddLineShowing = false;
		ObjectAnimator mover = ObjectAnimator.ofFloat(container, "translationX", 0.0f);
		mover.setDuration(200);
		mover.start();

	}

	/**
	 * Walks the whole view tree and gives every view except edit fields, lists, buttons and the
	 * entry container a touch listener that calls performClick. The listener returns false, so the
	 * touch still reaches the view's normal handling.
	 */
	public void setupUI(View view) {

		if (!(view instanceof EditText) && !(view instanceof RecyclerView) && !(view instanceof Button) && !(view.equals(linEntryContainer))) {
			view.setOnTouchListener((v, event) -> {

				v.performClick();

				return false;
			});
		}

		// If a layout container, iterate over children
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupUI(innerView);
			}
		}
	}

	private void configureEntryDetails() {

		edtEntryQuantity.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {

				// A lone "." cannot be parsed as a double, so it is cleared. The setText call runs
				// this watcher again with empty text, which sets the picked quantity to 0.
				if (s != null && s.length() == 1 && s.toString().equalsIgnoreCase(".")) {
					edtEntryQuantity.setText("");
					s = "";
				}

				if (s != null && !s.toString().equalsIgnoreCase("")) {
					try {
						double result = Double.parseDouble(s.toString().trim());
						enItemPODetails.setPickedQuantity((result));
					} catch (NumberFormatException ex) {
						// Text that cannot be parsed counts as a picked quantity of 0, not as an
						// error.
						enItemPODetails.setPickedQuantity(0);
					}
				} else {
					enItemPODetails.setPickedQuantity(0);
				}
				lastPickedQuantity = enItemPODetails.getPickedQuantity();


			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		edtEntryQuantity.setOnTouchListener((v, event) -> {

			if (isAddLineShowing) {
				onRightSwipe(linEntryContainer);
			}

			return false;
		});

		edtEntryQuantity.setOnEditorActionListener((v, actionId, event) -> {
			if ((actionId == EditorInfo.IME_ACTION_SEARCH
					|| actionId == EditorInfo.IME_ACTION_DONE
					|| actionId == EditorInfo.IME_ACTION_NEXT)) {
				isKeyboardUsed = true;

				// An empty field is written back as "0" so the parse below has a number to read.
				if (edtEntryQuantity.getText().toString().trim().isEmpty()) {
					edtEntryQuantity.setText("0");
					lastPickedQuantity = Double.parseDouble("0" );
				} else {
					lastPickedQuantity = Double.parseDouble(edtEntryQuantity.getText().toString().trim());
				}

				// The cap is ordered minus picked, limited to quantity on hand, then raised to
				// itemQtyLeft if that is larger. Example: ordered 10, picked 4, on hand 5,
				// itemQtyLeft 3 gives a cap of 5. An entry of 8 is then clamped to 5 and a popup
				// is shown, unless over-picking is allowed.
				float valueMax = (float)enPickOrderItemInfo.get_quantityOrdered() - (float)enPickOrderItemInfo.get_quantityPicked();
				if ( valueMax > enItemPODetails.getQuantityOnHand()){
					valueMax =(float) enItemPODetails.getQuantityOnHand();
				}
				double tmpMaximumItem = Math.max(itemQtyLeft,valueMax);
				double currentQty = Double.parseDouble(edtEntryQuantity.getText().toString().trim());
				if (!enItemPODetails.isAllowOverPicking() && currentQty > tmpMaximumItem) {
					currentQty = tmpMaximumItem;
					edtEntryQuantity.setText(StringUtils.createQuantityWithSignificantDigits(currentQty, enPickOrderItemInfo.get_significantDigits()));
					edtEntryQuantity.setSelection(edtEntryQuantity.getText().length());
					Utilities.showPopUp(this, Utilities.localizedStringForKey(this,"picking_maxQuantityEntered"));
				}
				lastPickedQuantity = currentQty;
				Utilities.hideKeyboard(AcPickItemDetailEntry.this);
				updateQuantityTextViews();
			}
				// Returning false leaves the default editor-action handling in place.
				return false;
		});

		edtEntryCoreValue.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_DONE
					|| actionId == EditorInfo.IME_ACTION_NEXT
					|| actionId == EditorInfo.IME_ACTION_GO) {

				isKeyboardUsed = true;
				String coreValue = edtEntryCoreValue.getText().toString().trim();
				if (!coreValue.isEmpty()) {
					barcodeFromScanOrTextEntry = true;
					getBarcodeType(coreValue);
				}
			}

			return false;
		});

		edtEntryCoreValue.setOnTouchListener((v, event) -> {

			if (isAddLineShowing) {
				onRightSwipe(linEntryContainer);
			}

			// For date core types, releasing a touch opens a date picker, with a camera-scan
			// option, instead of the soft keyboard. A chosen date is submitted the same way as
			// typed text. The event is consumed, so the field's own touch handling does not run.
			if (CoreItemType.isEqualToDateType(AcPickItemDetailEntry.this, enPickOrderItemInfo.get_coreItemType())) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					edtEntryCoreValue.setShowSoftInputOnFocus(false);

					Runnable scanRunnable = this::loadCameraScan;

					Runnable onDateSetListener = () -> {
						String _coreValue = edtEntryCoreValue.getText().toString().trim();
						if (!_coreValue.isEmpty()) {
							barcodeFromScanOrTextEntry = true;
							getBarcodeType(_coreValue);
						}
					};

					datePickerDialog = Utilities.loadDatePicker(AcPickItemDetailEntry.this, edtEntryCoreValue, onDateSetListener, scanRunnable);
				}

				return true;
			}

			return false;
		});

		// For serial and lot items, every edit is copied straight into the detail's core value, so
		// it holds whatever the field shows.
		if (CoreItemType.isEqualToSerialType(this, enItemPODetails.getCoreItemType()) || CoreItemType.isEqualToLotType(this, enItemPODetails.getCoreItemType())) {
			edtEntryCoreValue.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {

					enItemPODetails.setCoreValue(s.toString());

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}

		// A negative picked quantity means no quantity has been set. It defaults to the quantity
		// on hand, or to a fixed 1 with the field locked when multiScan is on.
		if (enItemPODetails.getPickedQuantity() < 0) {
			if (!multiScan)
				enItemPODetails.setPickedQuantity(enItemPODetails.getQuantityOnHand());
			else {
				enItemPODetails.setPickedQuantity(1);
				edtEntryQuantity.setEnabled(false);
			}

		}

		if ((enItemPODetails.getBinPath() != null) && (Utilities.isBlank(AcPickItemDetailEntry.this, enItemPODetails.getBinPath())))
			tvEntryLocationLabel.setText(Utilities.localizedStringForKey(this,"pid_grd_Location") + ": " + enItemPODetails.getBinPath());
		else
			tvEntryLocationLabel.setText(Utilities.localizedStringForKey(this,"pid_grd_Location") + ": " + enItemPODetails.getBinNumber());

		String hintText = CoreItemType.getHintText(enPickOrderItemInfo.get_coreItemType(), this);
		edtEntryCoreValue.setHint(hintText);

		// No core value yet. Basic items hide the core field and go straight to quantity. Other
		// types clear the core field and focus it so it can be scanned.
		if ((enItemPODetails.getCoreValue() == null) || (enItemPODetails.getCoreValue().equalsIgnoreCase(""))) {

			if (CoreItemType.isEqualToBasicType(AcPickItemDetailEntry.this, enPickOrderItemInfo.get_coreItemType())) {
				edtEntryCoreValue.setEnabled(false);
				edtEntryCoreValue.setHint("");
				edtEntryCoreValue.setVisibility(View.GONE);
				if (multiScan) {
					edtEntryQuantity.setText(StringUtils.createQuantityWithSignificantDigits(1, 0));
					edtEntryQuantity.setEnabled(false);
				} else {
					if (AppPreferences.itemUser.is_promptForQuantity() || enPickOrderItemInfo.isPromptForQuantity()) {
						edtEntryQuantity.setText("");
					} else {
						// The prefill is ordered minus picked, limited to the UOM on-hand
						// quantity, and 0 when there is no UOM object. Example: ordered 12, picked
						// 2, UOM on hand 6 gives 6.
						float availablePickItemLeft = (float) enPickOrderItemInfo.get_quantityOrdered() - (float) enPickOrderItemInfo.get_quantityPicked();
						if (uomQuantityObject != null && availablePickItemLeft >= uomQuantityObject.getQuantityOnHand()) {
							availablePickItemLeft = (float) uomQuantityObject.getQuantityOnHand();
						} else if (uomQuantityObject == null) {
							availablePickItemLeft = 0;
						}

						if (AppPreferences.itemUser.is_allowBarcodeUOMAssociation()) {

							// When the detail's UOM type differs from the line's, the field is
							// left blank so the quantity is typed in the detail's unit.
							if (enItemPODetails != null && enItemPODetails.getUomTypeID() != enPickOrderItemInfo.get_UOMTypeID() && !multiScan)
								edtEntryQuantity.setText("");
							else {
								edtEntryQuantity.setText(StringUtils.createQuantityWithSignificantDigits(availablePickItemLeft, enItemPODetails.getSignificantDigits()));
							}
						} else {
							edtEntryQuantity.setText(StringUtils.createQuantityWithSignificantDigits(availablePickItemLeft, enItemPODetails.getSignificantDigits()));

						}
					}
				}


				edtEntryQuantity.requestFocus();

			} else {
				// Core item type is not Basic...
				// check for multi-scan enabled
				if (!CoreItemType.isEqualToSerialType(AcPickItemDetailEntry.this, enPickOrderItemInfo.get_coreItemType()) && !multiScan) {
					hintText = CoreItemType.getHintText(enPickOrderItemInfo.get_coreItemType(), this);
					edtEntryCoreValue.setHint(hintText);

					edtEntryQuantity.setText("");
					edtEntryQuantity.setVisibility(View.GONE);
				} else {
					// Serial type has same handling as MultiScan
					edtEntryQuantity.setText(StringUtils.createQuantityWithSignificantDigits(1, 0));
					edtEntryQuantity.setEnabled(false);
					edtEntryCoreValue.setEnabled(true);
				}
				edtEntryCoreValue.setText("");
				edtEntryCoreValue.requestFocus();
			}

		} else {

			edtEntryCoreValue.setText(enItemPODetails.getCoreValue());

			if (multiScan) {
				edtEntryQuantity.setText(StringUtils.createQuantityWithSignificantDigits(1, enItemPODetails.getSignificantDigits()));
				edtEntryQuantity.setEnabled(false);
				edtEntryCoreValue.setEnabled(true);

			} else {

				if (((enPickOrderItemInfo.isPromptForQuantity()) || (AppPreferences.itemUser.is_promptForQuantity())) &&
						!CoreItemType.isEqualToSerialType(AcPickItemDetailEntry.this, enItemPODetails.getCoreItemType())) {
					edtEntryQuantity.setText("");
				} else {
					float availablePickItemLeft = (float) enPickOrderItemInfo.get_quantityOrdered() - (float) enPickOrderItemInfo.get_quantityPicked();
					if (uomQuantityObject != null && availablePickItemLeft >= uomQuantityObject.getQuantityOnHand()) {
						availablePickItemLeft = (float) uomQuantityObject.getQuantityOnHand();
					} else if (uomQuantityObject == null) {
						availablePickItemLeft = 0;
					}

					if (AppPreferences.itemUser.is_allowBarcodeUOMAssociation() && (enItemPODetails != null && enItemPODetails.getUomTypeID() != enPickOrderItemInfo.get_UOMTypeID() && !multiScan)) {
						edtEntryQuantity.setText("");
					}else {

						edtEntryQuantity.setText(StringUtils.createQuantityWithSignificantDigits(availablePickItemLeft, enItemPODetails.getSignificantDigits()));
					}
					// With nothing left to pick and over-picking allowed, a blank field replaces
					// the 0 prefill.
					if (availablePickItemLeft <= 0){
						if ((enPickOrderItemInfo.is_allowOverPicking())){
							edtEntryQuantity.setText("");
						}
					}

				}
				edtEntryCoreValue.setEnabled(true);
				edtEntryQuantity.setVisibility(View.VISIBLE);
				Utilities.requestFocus(this, edtEntryQuantity);
			}

			// While the core field is editable, a non-serial value already in it is stored on the
			// detail. Serial or empty values send focus there for a scan.
			if (edtEntryCoreValue.isEnabled() && edtEntryCoreValue.getVisibility() == View.VISIBLE) {
				if (!CoreItemType.isEqualToSerialType(AcPickItemDetailEntry.this, enItemPODetails.getCoreItemType()) && !(edtEntryCoreValue.getText().toString().trim().equalsIgnoreCase("")))
					enItemPODetails.setCoreValue(edtEntryCoreValue.getText().toString().trim());
				else
					edtEntryCoreValue.requestFocus();

			} else {
				edtEntryQuantity.requestFocus();
			}
		}
	}

	private void setListData() {

		if (enItemPODetails != null && uomQuantityObject != null) {
			// Defaults to the full itemQtyLeft unless both on-hand amounts fall short of it, in
			// which case it defaults to 1. multiScan always forces 1.
			if ((enItemPODetails.getQuantityOnHand() < itemQtyLeft) && (uomQuantityObject.getQuantityOnHand() < itemQtyLeft)) {
				enItemPODetails.setPickedQuantity(1);
			} else {
				enItemPODetails.setPickedQuantity(itemQtyLeft);
			}
			if (multiScan) {
				enItemPODetails.setPickedQuantity(1);
			}
		}

		pickItemDetailEntryRecyclerAdapter = new PickItemDetailEntryRecyclerAdapter(AcPickItemDetailEntry.this, listEnPickLPDetails, enPickOrderItemInfo, enItemPODetails);
		lvPickItemDetail.setAdapter(pickItemDetailEntryRecyclerAdapter);
		lvPickItemDetail.setFocusable(true);
		lvPickItemDetail.setLongClickable(true);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 37:
				// Adopts the license plates and order state returned by the called screen. Any
				// other result sends the user back to AcPickDetail with a refresh request.
				if (resultCode == RESULT_OK) {
					committedListPickLPInfo = (ArrayList<EnPickLPInfo>) data
							.getSerializableExtra("orderLicensePlates");
					enPickOrderItemInfo = (EnPickOrderItemInfo) data.getSerializableExtra("PARAM_EN_PURCHASE_ORDER_ITEM_INFO");
					enPickOrderInfo = (EnPickOrderInfo) data.getSerializableExtra("PARAM_EN_PURCHASE_ORDER_INFO");
					orderNumber = data.getStringExtra("PARAM_EN_PICK_INFO_ORDER_NUMBER");
					lpDefaultNumber = data.getStringExtra("PARAM_EN_PICK_INFO_DEFAULT_LP");
					wasScanned = data.getBooleanExtra("PARAM_WAS_SCANNED",false);
					jobsActivity = data.getBooleanExtra("JOB",false);
					previousAction = data.getStringExtra("wowPreviousActionType");

					resetScannedItemWithPickLPInfo(committedListPickLPInfo);

				} else {
                    // Return to AcPickDetail and ask it to refresh
                    Intent returnIntent;

                    returnIntent = new Intent(this, AcPickDetail.class);
                    returnIntent.putExtra("refreshPickDetail", true);
                    setResult(RESULT_OK, returnIntent);

                    finish();
				}
				break;

			case 49374:
				// The camera scan has returned, so the double-tap state is reset whether or not a
				// code was read.
				doubleTap = false;
				if (resultCode == RESULT_OK) {
					String result = data.getStringExtra("RESULTSCAN");
					barcodeFromScanOrTextEntry = true;

					didReceiveData(result);
				}
				break;

			case 49376:
				// Runs after a commit. A pending short request takes priority, then returning to
				// the caller, then staying on this screen for the next entry.
				if (makeShort) {
					makeShortRequest();
				} else {
					hadChangeFlag = true;
					if (shouldReturn){
						Intent returnIntent;

						// Create the result intent and add the custom extra data
						returnIntent = new Intent(this, AcPickDetail.class);
						returnIntent.putExtra("PARAM_LP_DEFAULT", lpDefaultNumber);
						returnIntent.putExtra("refreshNextBin", shouldRefreshNextBinOnReturn());
						returnIntent.putExtra("orderLicensePlates", committedListPickLPInfo);
						returnIntent.putExtra("orderContainerDetails", enPickOrderItemInfo);

						setResult(RESULT_OK, returnIntent);
						finish();
					}else {
						if (enPickOrderInfo.is_requireSSCCScan() && !multiScan){
							// Fewer SSCCs than picked units: prompt for more scans, release both
							// commit flags and unlock, then return before the entry is reset.
							if (scannedSSCCSingleScanList.size() < lastPickedQuantity){
								commitAction = true;
								if ((dialogSSCC == null || !dialogSSCC.isShowing()) && !isFinishing()){
									isScanSSCCPrompt = true;
                                    showPopUpForProcess(Utilities.localizedStringForKey(this,"prompt_scanSSCC"), "");
								}

                                preparingToCommit = false;
                                isCommittingLine = false;

                                unlockOk("Prepare and Commit");
								return;
							}
						}
						// Starts the next entry with an empty SSCC list.
						scannedSSCCSingleScanList.clear();
						scannedSSCCSingleScanList = new ArrayList<>();

						setEntrySelected(false);
						resetScannedItemWithPickLPInfo(committedListPickLPInfo);
					}
				}
				break;

			case 152:
				if (resultCode == RESULT_OK) {
					uomBaseObject = (UOMBaseObject) data.getSerializableExtra("uomBaseSelectedKey");
					double quantity_product = data.getDoubleExtra("uomBaseQuantityKey", 0);
					if(uomBaseObject == null){
                        Utilities.showPopUp(AcPickItemDetailEntry.this, Utilities.localizedStringForKey(this,"UOMCurrentNotFound"));
						return;
					}
					if(quantity_product > uomBaseObject.getMaxQuantity() && !enItemPODetails.isAllowOverPicking()){
						showPopUpForUOM(AcPickItemDetailEntry.this, Utilities.localizedStringForKey(this, "uomWarning_cannotExceedMaximum"));
						uomBaseObject = null;
						return;
					}else{
						// The conversion factor is cut to an int before multiplying. Example:
						// factor 12 and quantity 2 give 24.
						double quantityToBeUpdated = (int) uomBaseObject.getConversionFactor() * quantity_product;
						String updatedQty = StringUtils.createQuantityWithSignificantDigits(quantityToBeUpdated, enItemPODetails.getSignificantDigits());
						edtEntryQuantity.setText(updatedQty);
						updateQuantityTextViewsForUOMPick(quantityToBeUpdated);
					}
					// This zero check runs after the field has already been updated above.
					if(quantity_product <= 0.0D) {
						Utilities.showPopUp(AcPickItemDetailEntry.this, Utilities.localizedStringForKey(this,"WarningEntryOfZero"));
						return;
					}
					lastPickedQuantity = quantity_product;

					quantity_product = lastPickedQuantity;
					String quantityToBeUpdated = StringUtils.createQuantityWithSignificantDigits(quantity_product, enItemPODetails.getSignificantDigits());
					edtEntryQuantity.setText(quantityToBeUpdated);

					prepareAndCommit(enItemPODetails.getCoreValue(), false, false);

				}
				break;
			case 75:
				if (resultCode == RESULT_OK) {
					String result = data.getStringExtra("typeResultString");
					// The chosen type is applied to the barcode stored before the type screen was
					// opened.
					processResults(barcodeString, result);
				}
				break;
		}
	}

	public void onItemClick(int position) {

		pickItemDetailEntryRecyclerAdapter.setSelectedPosition(position);
	}

	/**
	 * Returns true if the next pick location should be refreshed when returning to the
	 * AcPickDetail activity.
	 */
	private boolean shouldRefreshNextBinOnReturn() {
		// Outside batch picking (batch ID 0) the next bin is always refreshed. In a batch, it is
		// refreshed only when the line is known and its pick task status ID is 3.
		if (enPickOrderInfo != null &&
				enPickOrderInfo.get_pickingBatchID() != 0){
			if (enPickOrderItemInfo != null) {
				if (enPickOrderItemInfo.get_pickTaskStatusID() != 3) {
					return false;
				}
			} else {
				return false;
			}
		}

		return true;
	}
}
