package com.dalnono.pick;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import com.dalnono.common.AppPreferences;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.EnItemPODetails;
import com.dalnono.entities.EnOrderLicensePlates;
import com.dalnono.entities.EnPickLPInfo;
import com.dalnono.entities.EnPickOrderInfo;
import com.dalnono.entities.EnPickOrderItemInfo;
import com.dalnono.entities.ObjectItem;
import com.dalnono.entities.UOMBaseObject;
import com.dalnono.entities.UOMQuantityObject;
import com.dalnono.move.AcMoveDetails;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.pick.adapter.PickItemDetailEntryRecyclerAdapter;
import com.dalnono.print.HTMLPrintManager;
import com.dalnono.print.SsrsPrintActivity;
import com.dalnono.utilities.GlobalParams;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class AcPickItemDetailEntry extends ScanEnabledActivity implements View.OnClickListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener
{
	private double lastPickedQuantity;

	private UOMQuantityObject uomQuantityObject;
	private UOMBaseObject uomBaseObject;
	private EnItemPODetails enItemPODetails;
	private boolean multiScan;

	private boolean isCommittingLine = false;
	/**
	 * Read and written from the commit path as a re-entry guard; it is cleared on every early exit
	 * of prepareAndCommit.
	 */
	private volatile boolean preparingToCommit = false;

	/**
	 * Milliseconds of the last accepted commit, used by isCommitTooSoon.
	 */
	private long lastCommitTime = 0;


	/**
	 * Posts a full-LP pick for the order container, sending 0 when no order info is loaded. The
	 * weak reference lets the callback check whether the activity is still alive before touching
	 * the UI.
	 */
	public void pickFullLP(String lpNumber)
	{
		final WeakReference<Context> activityWeakRef = new WeakReference<Context>(this);

		if( activityWeakRef.get() != null && ((Activity) activityWeakRef.get()).isFinishing() == false )
		{
			// Show the loading view
			Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
		}

		Date currentTime = new Date();
		SimpleDateFormat formattedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		int orderContainerId = enPickOrderInfo!=null ? enPickOrderInfo.get_orderContainerID() : 0;
		String initTime = formattedDate.format(new Date());
		String completeTime = formattedDate.format(currentTime);

		NetworkManager networkManager = NetworkManager.getSharedManager(this);

		networkManager.getService().postPickFullLP(orderContainerId, lpNumber, lpDefaultNumber, initTime, completeTime).enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> resp) {
				// Dismiss the loading view
				Utilities.dismissProgressDialog();
				int status_code = resp.code();

				// Errors handled by the shared manager end the callback only while the activity is
				// alive.
				if( activityWeakRef.get() != null && ((Activity) activityWeakRef.get()).isFinishing() == false && NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError((Context) activityWeakRef.get(), resp))
				return;

				if( status_code >= 200 && status_code < 300 ) {

					if (enPickOrderInfo != null) {
						enPickOrderInfo.is_bypassWipBin();
						return;
					}
				}	// end if

				else {

					// Non-2xx responses show the HTTP status message, but only while the activity
					// is alive.
					if( activityWeakRef.get() != null && ((Activity) activityWeakRef.get()).isFinishing() == false ) {

						String errorMessage = resp.message();
						Utilities.showPopUp((Context) activityWeakRef.get(), errorMessage);
					}

				}	// end else
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				super.onFailure(call, t);
			}
		});
	}

	private EnPickOrderInfo enPickOrderInfo;
	private EnPickOrderItemInfo enPickOrderItemInfo;
	/**
	 * contains items which user has picked, required to display details of LP while undo
	 */
	private ArrayList<EnOrderLicensePlates> listEnPickLPDetails = new ArrayList<>();
	private String orderNumber;
	private String lpDefaultNumber;
	private double itemQtyPicked;
	private double itemQtyToPick;
	private double itemQtyLeft;
	private TextView tvPickItemDetailPicked;
	private TextView tvPickItemDetailLeft;
	private PickItemDetailEntryRecyclerAdapter pickItemDetailEntryRecyclerAdapter;
	/**
	 * Opens the full-LP screen with request code 37. The container details are handed over through
	 * GlobalParams with their license plates cleared, and the order's LP list travels in the
	 * bundle.
	 */
	private void showLPFull(String lpNumber)
	{
		Intent lpFullIntent = new Intent(this, AcPickFullLP.class);
		lpFullIntent.putExtra("LP Number", lpNumber);
		lpFullIntent.putExtra("PARAM_ITEM_NUMBER", enPickOrderItemInfo.get_itemID());
		lpFullIntent.putExtra("PARAM_EN_PICK_INFO_ORDER_NUMBER", orderNumber);
		lpFullIntent.putExtra("PARAM_EN_PURCHASE_ORDER_INFO", enPickOrderInfo);
		lpFullIntent.putExtra("PARAM_EN_PICK_INFO_DEFAULT_LP", lpDefaultNumber);
		lpFullIntent.putExtra("CONTEXT", "ItemDetails");
		lpFullIntent.putExtra("PARAM_EN_PURCHASE_ORDER_ITEM_INFO", enPickOrderItemInfo);
		lpFullIntent.putExtra("PARAM_BEGIN_TIME", String.valueOf(AppPreferences.getBeginTime()));

		GlobalParams.fullLPPickItemList.clear();
		GlobalParams.fullLPPickItemList = enPickOrderInfo.get_orderContainerDetails();
		// clear the license plates of each detail before passing the list on
		for (EnPickOrderItemInfo pickItemInfo:GlobalParams.fullLPPickItemList){
			pickItemInfo.set_orderLicensePlates(null);
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("PARAM_LIST_EN_PICK_LP_INFO",enPickOrderInfo.get_orderLicensePlates());
		lpFullIntent.putExtras(bundle);
		startActivityForResult(lpFullIntent, 37);
	}

	public void updateQuantityTextViews() {

		// Left never goes below zero. Example: to pick 10 and picked 12 shows 0.
		itemQtyLeft = itemQtyToPick - itemQtyPicked;

		if (itemQtyLeft < 0.0) {
			itemQtyLeft = 0.0;
		}

		String pickedlabel = Utilities.localizedStringForKey(this, "pid_lbl_Picked") + ": " +
				StringUtils.createQuantityWithSignificantDigits(itemQtyPicked,
						enPickOrderItemInfo.get_significantDigits());

		tvPickItemDetailPicked.setText(pickedlabel);
		pickedlabel = Utilities.localizedStringForKey(this, "rid_lbl_Left") + ": " +
				StringUtils.createQuantityWithSignificantDigits(itemQtyLeft, enPickOrderItemInfo.get_significantDigits());

		tvPickItemDetailLeft.setText(pickedlabel);
	}

	/**
	 * Entry point of a commit. preparingToCommit blocks re-entry; every early return below clears
	 * it and calls unlockOk so the next attempt can run, and only the path that reaches
	 * commitAndReturn leaves it set. Checks run in order: quantity cap, LP scan, zero entry,
	 * ordered limit, SSCC.
	 */
	private void prepareAndCommit(String orderNumber, boolean setOrderNumberIfCommited, boolean setPickQuantity) {

		if(preparingToCommit) {
			return;
		} else {
			preparingToCommit = true;
		}

		if(uomBaseObject == null) {
			uomBaseObject = new UOMBaseObject();
		}

		// An empty entry is written back as "0" so the parse below has a number and the
		// zero-quantity branch rejects it.
		if (edtEntryQuantity.getText().toString().trim().isEmpty()) {
			edtEntryQuantity.setText("0");
			lastPickedQuantity = 0;
		} else {
			lastPickedQuantity = Double.parseDouble(edtEntryQuantity.getText().toString().trim());
		}

		// Post quantity is (ordered - picked), capped at the quantity on hand
		float potentialPostQty = ((float)enPickOrderItemInfo.get_quantityOrdered() - (float)enPickOrderItemInfo.get_quantityPicked());

		if(enItemPODetails != null) {
			float postQty;
			if (potentialPostQty > enItemPODetails.getQuantityOnHand())
				postQty = (float) enItemPODetails.getQuantityOnHand();
			else
				postQty = potentialPostQty;

			potentialPostQty = postQty;
		}


		// Set max quantity depending on if over-picks are allowed
		double maxQuantity;
		// maxQuantity is the larger of the two. Example: left 6 and post 5 gives 6.
		if (itemQtyLeft > potentialPostQty) {
			maxQuantity = itemQtyLeft;
		}
		else {
			maxQuantity = potentialPostQty;
		}
		double quantity = Double.parseDouble(edtEntryQuantity.getText().toString().trim());


		//check to make sure final quantity doesn't exceed max quantity
		if ( enItemPODetails != null && !enItemPODetails.isAllowOverPicking()  && quantity > maxQuantity) {
			quantity = maxQuantity;

			//set qty in textbox
			edtEntryQuantity.setText(StringUtils.createQuantityWithSignificantDigits(quantity, enPickOrderItemInfo.get_significantDigits()));
			edtEntryQuantity.setSelection(edtEntryQuantity.getText().length());
			lastPickedQuantity = quantity;

			Utilities.showPopUp(this, Utilities.localizedStringForKey(this, "picking_maxQuantityEntered"));
			//set flag back
			preparingToCommit = false;
			isCommittingLine = false;
			unlockOk("Prepare And Commit: Allow Over Picking");
			return;

		}

		// With affinity on, the LP prompt appears only when no default LP is set.
		if(enPickOrderInfo.get_lpPickingRequired() && enPickOrderInfo.get_allowLpAffinity() && StringUtils.isBlank(lpDefaultNumber))
		{
			String descriptionString = Utilities.localizedStringForKey(this, "pick_item") + ": " + enPickOrderItemInfo.get_itemNumber();
			dialogShowMessage(getScanLPDialogTitle(), descriptionString, true);

			// Set focus to the dummy layout
			dummyFocus.requestFocus();

			preparingToCommit = false;
			isCommittingLine = false;
			unlockOk("Prepare And Commit: LP Default Number");
			Utilities.hideKeyboard(this, edtEntryCoreValue);

			return;
		}
		else if(enPickOrderInfo.get_lpPickingRequired() && !enPickOrderInfo.get_allowLpAffinity())
		{
			String descriptionString = Utilities.localizedStringForKey(this, "pick_item") + ": " + enPickOrderItemInfo.get_itemNumber();
			dialogShowMessage(getScanLPDialogTitle(), descriptionString, true);

			// Set focus to the dummy layout
			dummyFocus.requestFocus();

			preparingToCommit = false;
			isCommittingLine = false;
			unlockOk("Prepare And Commit: LP Picking and Affinity");
			Utilities.hideKeyboard(this, edtEntryCoreValue);
			return;
		}
		else if(lastPickedQuantity <= 0)
		{
			if(!isFinishing())
			{
				Utilities.showPopUp(this, Utilities.localizedStringForKey(this, "WarningEntryOfZero"));
			}

			preparingToCommit = false;
			unlockOk("Prepare And Commit: Last Picked Qty <= 0");
			return;
		}

		//convert quantities to base for back end
		double qtyPickedInBase = enPickOrderItemInfo.get_quantityPicked() * enPickOrderItemInfo.get_baseConversionFactor();
		double qtyOrderedInBase = enPickOrderItemInfo.get_quantityOrdered() * enPickOrderItemInfo.get_baseConversionFactor();

		//if over pick isn't allowed and the reported base quantity is greater than the ordered, come up with warning here
		if(enItemPODetails != null && (lastPickedQuantity + qtyPickedInBase) > qtyOrderedInBase) {
			if(!enItemPODetails.isAllowOverPicking()) {

				// The popup receives a block that resets the entry to ordered minus picked, e.g.
				// 10 - 4.
				Runnable r= new Runnable() {public void run() {
					String quantityToPost = "" + (enPickOrderItemInfo.get_quantityOrdered() - enPickOrderItemInfo.get_quantityPicked());
					edtEntryQuantity.setText(quantityToPost);
				}};

				if(!isFinishing()) {
					Utilities.showPopUpWithBlock(this, Utilities.localizedStringForKey(this, "picking_maxQuantityEntered"), r);
				}

				preparingToCommit = false;
				isCommittingLine = false;
				unlockOk("Prepare and Commit");
				return;
			}
		}



		if(enPickOrderInfo.is_requireSSCCScan()) {
			if(scannedSSCC == null || scannedSSCC.equalsIgnoreCase("")) {

				// Show the SSCC popup unless it is already showing
				boolean isDialogReadyToInvoke = (dialogSSCC == null || !dialogSSCC.isShowing()) && !isFinishing();
				if( isDialogReadyToInvoke)
				{
					isScanSSCCPrompt = true;

					// Get the localized string
					String promptMessage = Utilities.localizedStringForKey(this, "prompt_scanSSCC");

					showPopUpForProcess(promptMessage, "");
				}

				preparingToCommit = false;
				isCommittingLine = false;
				unlockOk("Prepare and Commit");
				return;
			}
		}


		commitAndReturn(orderNumber, setOrderNumberIfCommited, setPickQuantity);


	}

	/**
	 * Rebuilds listEnPickLPDetails from LP info, keeping only entries for this line's container
	 * detail id. A null list counts as empty and null entries are skipped. Core values are joined
	 * with the header before the first one, e.g. "<header> A, B". Only positive quantities are
	 * summed.
	 */
	private void resetScannedItemWithPickLPInfo(ArrayList<EnPickLPInfo> pickLPInfos)
	{
		if( pickLPInfos == null ) {
			pickLPInfos = new ArrayList<>();
		}


		String coreValue = "";
		double quantityPicked = 0.0;
		String containerDetailId = String.valueOf(enPickOrderItemInfo.get_orderContainerDetailID());

		//clear all picked items from listEnPickLPDetails
		listEnPickLPDetails.clear();
		// Populate last picks
		for( EnPickLPInfo pickLPInfo : pickLPInfos )
		{
			if( pickLPInfo == null ) {
				continue;
			}

			ArrayList<EnOrderLicensePlates> arrEnOrderLPDetails = pickLPInfo.get_lpDetails();
			for( EnOrderLicensePlates lpEntryDetails : arrEnOrderLPDetails )
			{
				if (containerDetailId.equalsIgnoreCase(String.valueOf(lpEntryDetails.get_orderContainerDetailID()))) {
					// Append the new quantity
					if(!lpEntryDetails.get_coreValue().equalsIgnoreCase("")) {
						// Append with a comma after first value
						if (coreValue.equalsIgnoreCase("")) {

							coreValue += CoreItemType.getHeaderText(enItemPODetails.getCoreItemType(), this) + " " + lpEntryDetails.get_coreValue();

						} else {

							coreValue += ", " + lpEntryDetails.get_coreValue();

						}
					}

					// Add each quantity
					if (lpEntryDetails.get_quantity() > 0) {
						quantityPicked += lpEntryDetails.get_quantity();
					}

					// newest pick first
					listEnPickLPDetails.add(0, lpEntryDetails);
				}
			}
		}

		// Update the quantity picked
		if (quantityPicked >= enPickOrderItemInfo.get_quantityOrdered() && !enPickOrderItemInfo.is_allowOverPicking())
		{
			// We were able to pick the full quantity so just go back to the list
			Intent pickDetailIntent = new Intent(this, AcPickDetail.class);
			setResult(RESULT_OK, pickDetailIntent);
			finish();
			return;
		} else {
			enPickOrderItemInfo.set_quantityPicked(quantityPicked);
		}


		// Reset the entry and select the matching UOM
		enItemPODetails.setCoreValue("");
		// In multi-scan mode each new entry starts at quantity 1.
		if(multiScan)
			enItemPODetails.setPickedQuantity(1);

		if (enItemPODetails.getQuantityOnHandByUOM() != null) {
			for(UOMQuantityObject quantityByUomObj : enItemPODetails.getQuantityOnHandByUOM()) {
				// With barcode UOM association on and multi-scan off, the UOM comes from the
				// scanned item; otherwise it comes from the order line. When several entries
				// match, the last match wins.
				if(AppPreferences.itemUser.is_allowBarcodeUOMAssociation() && !multiScan){
					if(quantityByUomObj.getUomTypeID() == enItemPODetails.getUomTypeID()){
						uomQuantityObject = quantityByUomObj;
						uomBaseObject = uomBaseObjectForUOMTypeID(quantityByUomObj.getUomTypeID(),enItemPODetails);
					}
				}else {
					if (quantityByUomObj.getUomTypeID() == enPickOrderItemInfo.get_UOMTypeID()) {
						uomQuantityObject = quantityByUomObj;
						uomBaseObject = uomBaseObjectForUOMTypeID(quantityByUomObj.getUomTypeID(),enItemPODetails);
					}
				}
			}
		}

		// A blank item number triggers a reload by barcode with type 3; otherwise the layout is
		// rebuilt from the current details.
		if (enItemPODetails.getItemNumber() == null || enItemPODetails.getItemNumber().equalsIgnoreCase("")) {
			getOrderByBarcode(enPickOrderItemInfo.get_itemNumber(), 3, false);
		} else {
			initLayout();
			configureEntryDetails();
		}
	}

	EditText edtEntryQuantity;
	LinearLayout dummyFocus;
	Dialog dialog;

	LinearLayout linEntryContainer;

	EditText edtEntryCoreValue;
	Dialog dialogSSCC;
	String scannedSSCC;

	/**
	 * Only the first selected LP is moved, so at least one must be selected; checkSelectedItems
	 * selects position 0 when nothing is selected and the order has LPs. The result comes back
	 * with request code 73.
	 */
	private void runMoveForUndo() {
		ArrayList<EnOrderLicensePlates> allSelectedItems = pickItemDetailEntryRecyclerAdapter.getAllSelectedItems();


		Intent move = new Intent(this, AcMoveDetails.class);

		move.putExtra("wowMoveType", 7);
		move.putExtra("barcodeType", 3);
		move.putExtra("moveExtraKeyItemNumber", enPickOrderItemInfo.get_itemNumber());
		move.putExtra("moveExtraKeyItemDescription", enPickOrderItemInfo.get_itemDescription());
		move.putExtra("moveExtraKeyUnitOfMeasure", enPickOrderItemInfo.get_unitOfMeasure());
		move.putExtra("moveExtraKeyCoreItemType", enPickOrderItemInfo.get_coreItemType());
		move.putExtra("moveExtraKeyBinNumber", enPickOrderItemInfo.get_binNumber());
		move.putExtra("moveExtraKeyUOMID", enPickOrderItemInfo.get_UOMTypeID());
		move.putExtra("moveExtraKeyOrderLP", allSelectedItems.get(0));
		move.putExtra("moveExtraKeySSCCRequired", enPickOrderInfo.is_requireSSCCScan());
		startActivityForResult(move, 73);
	}

	private void print() {
		//Read field values
		String ItemNum = enPickOrderItemInfo.get_itemNumber();
		String ItemNumDesc = enPickOrderItemInfo.get_itemDescription();
		String CoreValue = "";
		try {
			// Index 0 is the newest pick. With no picks the exception is ignored and the core
			// value stays empty.
			CoreValue = listEnPickLPDetails.get(0).get_coreValue();
		}catch (Exception ignored){

		}
		String BinNumber = enPickOrderItemInfo.get_binNumber();
		String UOM = enPickOrderItemInfo.get_unitOfMeasure();

		if(AppPreferences.itemUser.is_ssrsPrintingEnabled()) {
			Intent ssrsPrintActivityIntent = new Intent(this, SsrsPrintActivity.class);

			// item number, core value (license plate) and unit of measure are passed as label fields
			ObjectItem ssrsBinlocationObject = new ObjectItem();
			ssrsBinlocationObject.set_itemNumber(ItemNum);// item num
			ssrsBinlocationObject.set_CoreValue(CoreValue);//license plate
			ssrsBinlocationObject.set_uomDescription(UOM);//unit of measure
			ArrayList<ObjectItem> arrSsrsBinLocationObjects = new ArrayList<>();
			arrSsrsBinLocationObjects.add(ssrsBinlocationObject);

			Bundle ssrsExtras = new Bundle();
			ssrsExtras.putSerializable("PARAM_REQUEST_TYPE_ITEM", arrSsrsBinLocationObjects);
			ssrsPrintActivityIntent.putExtras(ssrsExtras);
			startActivity(ssrsPrintActivityIntent);
		} else {
			HTMLPrintManager htmlPrintManager = new HTMLPrintManager().getInstance();
			htmlPrintManager.printLabel(AcPickItemDetailEntry.this, ItemNum, ItemNumDesc, CoreValue, BinNumber, UOM);
		}
	}
	boolean isScannedItemSelected = false;
	boolean isScanSSCCPrompt = false;
	public void setEntrySelected(boolean entrySelected) {
		isScannedItemSelected = entrySelected;
		setEntryBackgroundColor();
	}

	private void setEntryBackgroundColor() {

		if (isScannedItemSelected) {
			linEntryContainer.setBackgroundColor(ContextCompat.getColor(this, com.dalnono.androidtablet.R.color.selection_half_pink));
		} else {
			linEntryContainer.setBackgroundColor(ContextCompat.getColor(this, com.dalnono.androidtablet.R.color.white));
		}
	}


	private void checkSelectedItems() {
		if (pickItemDetailEntryRecyclerAdapter.getSelectedPosition().isEmpty() && !enPickOrderInfo.get_orderLicensePlates().isEmpty()) {
			pickItemDetailEntryRecyclerAdapter.setSelectedPosition(0);
		}
	}

	/**
	 * Check {@link #lastCommitTime} to see if piece is ready to be commited. No less than 1s is allowed.
	 *
	 * @return true if the last commit was less than a second ago.
	 */
	private boolean isCommitTooSoon() {

		long currentTime = System.currentTimeMillis();
		if ((currentTime - lastCommitTime) < 1000) {
			return true;
		} else {
			lastCommitTime = currentTime;
			return false;
		}
	}

	private UOMBaseObject uomBaseObjectForUOMTypeID(int uomID, EnItemPODetails itemPODetails){
		for (UOMBaseObject uomBaseObject : itemPODetails.getUOMs()) {

			// Returns null when no UOM of the item has this id.
			if (uomBaseObject.getUomId() == uomID)
				return uomBaseObject;
		}

		return null;
	}

	/**
	 * Shows picked plus the pending pickedAtUOM without storing it in itemQtyPicked. Example:
	 * picked 4, pending 3, to pick 10 gives picked 7 and left 3.
	 */
	public void updateQuantityTextViewsForUOMPick(double pickedAtUOM) {
		double picked = this.itemQtyPicked + pickedAtUOM;
		this.itemQtyLeft = this.itemQtyToPick - picked;

		if (this.itemQtyLeft < 0.0) {
			this.itemQtyLeft = 0.0;
		}

		String pickedlabel = Utilities.localizedStringForKey(this, "pid_lbl_Picked") + ": " + StringUtils.createQuantityWithSignificantDigits(picked, this.enPickOrderItemInfo.get_significantDigits());
		this.tvPickItemDetailPicked.setText(pickedlabel);
		pickedlabel = Utilities.localizedStringForKey(this, "rid_lbl_Left") + ": " + StringUtils.createQuantityWithSignificantDigits(this.itemQtyLeft, this.enPickOrderItemInfo.get_significantDigits());
		this.tvPickItemDetailLeft.setText(pickedlabel);
	}

	public void showPopUpForScanner() {

		if (!isFinishing()) {
			final Dialog dialog = new Dialog(this, com.dalnono.androidtablet.R.style.Dialog_NoTitle);
			dialog.setContentView(com.dalnono.androidtablet.R.layout.dialogscanner);
			final EditText inputText = (EditText) dialog.findViewById(com.dalnono.androidtablet.R.id.etScan);

			if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_openCameraScanAsAlertViewTextEntry()) {
				// TYPE_NULL on the input is applied only when the user setting asks for
				// camera-scan text entry.
				inputText.setInputType(InputType.TYPE_NULL);
			}

			EditText hiddenEditText = (EditText) dialog.findViewById(com.dalnono.androidtablet.R.id.etHiddenField);
			hiddenEditText.setInputType(InputType.TYPE_NULL);
			// Focus reaching the hidden field is handled the same way as OK: the text is
			// submitted, the field cleared and the dialog closed.
			hiddenEditText.setOnFocusChangeListener((v, hasFocus) -> {
				if (hasFocus) {
					getBarcodeType(inputText.getText().toString().trim());
					inputText.setText("");
					inputText.requestFocus();
					dialog.dismiss();
				}
			});
			Button btnOk = (Button) dialog.findViewById(com.dalnono.androidtablet.R.id.dialogButtonOK);
			btnOk.setText(Utilities.localizedStringForKey(this, "OK"));

			btnOk.setOnClickListener(v -> {
				getBarcodeType(inputText.getText().toString().trim());
				inputText.setText("");
				inputText.requestFocus();
				dialog.dismiss();
			});

			Button btnCancel = (Button) dialog.findViewById(com.dalnono.androidtablet.R.id.dialogButtonCancel);
			btnCancel.setText(Utilities.localizedStringForKey(this, "Cancel"));

			btnCancel.setOnClickListener(v -> dialog.dismiss());

			dialog.show();
		}
	}

	/**
	 * OK is hidden and Yes/No are shown; only Yes starts the undo move.
	 */
	public void showPopUpForUndo(final Context context, String undoPickStringWarningMessage) {
		if (!isFinishing()) {
			final Dialog dialog = new Dialog(context, com.dalnono.androidtablet.R.style.Dialog_NoTitle);
			dialog.setContentView(com.dalnono.androidtablet.R.layout.dialogwarning);
			TextView t = (TextView) dialog.findViewById(com.dalnono.androidtablet.R.id.tvScanTitle2);
			t.setText(undoPickStringWarningMessage);

			Button btnok = (Button) dialog.findViewById(com.dalnono.androidtablet.R.id.dialogButtonOK);
			btnok.setVisibility(View.GONE);
			Button btnno = (Button) dialog.findViewById(com.dalnono.androidtablet.R.id.dialogButtonNo);
			btnno.setText(Utilities.localizedStringForKey(this, "No"));
			btnno.setVisibility(View.VISIBLE);
			btnno.setOnClickListener(v -> dialog.dismiss());

			Button btnYes = (Button) dialog.findViewById(com.dalnono.androidtablet.R.id.dialogButtonYes);
			btnYes.setText(Utilities.localizedStringForKey(this, "Yes"));
			btnYes.setVisibility(View.VISIBLE);

			btnYes.setOnClickListener(v -> {
				runMoveForUndo();
				dialog.dismiss();
			});
			dialog.show();
		}

	}

}
