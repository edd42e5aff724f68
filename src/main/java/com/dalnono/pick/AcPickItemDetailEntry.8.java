package com.dalnono.pick;
import android.content.Context;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.View;
import android.widget.EditText;

import com.dalnono.common.AppPreferences;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.EnItemPODetails;
import com.dalnono.entities.EnOrderLicensePlates;
import com.dalnono.entities.EnPickOrderInfo;
import com.dalnono.entities.EnPickOrderItemInfo;
import com.dalnono.entities.UOMBaseObject;
import com.dalnono.entities.UOMQuantityObject;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.pick.adapter.PickItemDetailEntryRecyclerAdapter;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.Utilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Entry screen for picking one order line: it resolves scanned barcodes into item, UOM and
 * license-plate details, then commits the pick or creates a plate.
 */
public class AcPickItemDetailEntry extends ScanEnabledActivity implements View.OnClickListener,
		GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

	private EnPickOrderInfo enPickOrderInfo;
	private EnPickOrderItemInfo enPickOrderItemInfo;
	private EnItemPODetails enItemPODetails;

	private PickItemDetailEntryRecyclerAdapter pickItemDetailEntryRecyclerAdapter;
	private ArrayList<EnOrderLicensePlates> listEnPickLPDetails = new ArrayList<>();
	private UOMQuantityObject uomQuantityObject;
	private UOMBaseObject uomBaseObject;
	private double itemQtyLeft;
	private double lastPickedQuantity;
	private boolean multiScan;

	private boolean createLp;
	private String lpDefaultNumber;

	private boolean wasAddLinePressed = false;

	boolean barcodeFromScanOrTextEntry = false;
	EditText edtEntryCoreValue;
	AppPreferences _appPrefs;

	/**
	 * Looks up a scanned or typed barcode for the current order. In LP-creation mode it handles
	 * the result as a license plate; otherwise it checks the item against the order line and may
	 * commit the pick.
	 */
	public void getOrderByBarcode(final String barcode, int barCodeType,
			final boolean commitAndReturn) {

		// The callback holds only a weak reference, so a pending request does not keep a closed
		// screen alive.
		final WeakReference<AcPickItemDetailEntry> activityWeakRef = new WeakReference<AcPickItemDetailEntry>(
				AcPickItemDetailEntry.this);
		if (activityWeakRef.get() != null
				&& !activityWeakRef.get().isFinishing()) {
			Utilities.showProgressDialog(
					AcPickItemDetailEntry.this,
					Utilities.localizedStringForKey(AcPickItemDetailEntry.this,
							"loading_msg"));
		}

		String orderContainerID = String.valueOf(enPickOrderInfo
				.get_orderContainerID());
		String fromLocation = "";
		String itemNumberPickList = "";
		String coreValueStr = "";

		String orderTypeID = String.valueOf(enPickOrderInfo.get_orderTypeID());

		// In LP-creation mode, item number, from-location and core value stay empty strings, so
		// the lookup sends only the barcode, order container and order type.
		if (!createLp) {
			/// get location and item number from object only if user is through process order point and not lp creation
			if (barCodeType == 8 || barCodeType == 4) {

				if (enItemPODetails != null) {
					this.enItemPODetails.setCoreValue(barcode);
				}
				coreValueStr = barcode;
			}
			itemNumberPickList = enPickOrderItemInfo.get_itemNumber();
			fromLocation = enPickOrderItemInfo.get_binNumber();
		}


		Call<ResponseBody> call = NetworkManager.getSharedManager(this)
				.getService()
				.getOrderByBarcode(barcode, orderContainerID, itemNumberPickList,
						fromLocation, coreValueStr, orderTypeID);
		// With barcode-UOM association on, this call replaces the one above so the request also
		// carries the order line's container detail ID; only the replacing call is enqueued.
		if (AppPreferences.itemUser.is_allowBarcodeUOMAssociation()) {
			int orderContainerDetailID= enPickOrderItemInfo.get_orderContainerDetailID();
			call = NetworkManager
					.getSharedManager(this)
					.getService()
					.getOrderByBarcode(barcode, orderContainerID, itemNumberPickList,
							fromLocation, coreValueStr, orderTypeID,orderContainerDetailID);
		}

		final int barCodeTypeFinal = barCodeType;
		call.enqueue(new CallbackWithRetry<ResponseBody>(
						AcPickItemDetailEntry.this) {
					@Override
					public void onResponse(Call<ResponseBody> call,
										   Response<ResponseBody> response) {
						// The progress dialog is dismissed before any status check, so it closes
						// on every response.
						Utilities.dismissProgressDialog();

						int statusCode = response.code();

						// When the activity is gone or finishing, didErrorOccurAndHandleError is
						// never called and the block still runs; otherwise it runs only when that
						// call returns false. Every UI step inside checks the reference again.
						if ((activityWeakRef.get() == null || activityWeakRef
								.get().isFinishing())
								|| !NetworkManager
								.getSharedManager(getApplicationContext())
								.didErrorOccurAndHandleError(
										activityWeakRef.get(), response)) {
							// data is OK

							String strMessage = "";
							if (statusCode >= 200 && statusCode < 300) {

								String responseString = NetworkManager
										.getSharedManager(AcPickItemDetailEntry.this)
										.getStringFromResponse(response);

								enItemPODetails = DataParser
										.getItemPurchaseOrderDetails(responseString);

								// In LP mode the barcode names a license plate: a new bin creates
								// one, a fully pickable plate is picked whole or offered for a
								// full pick, and any other plate becomes the default.
								if (createLp) {

									if (enItemPODetails.isIsNewBin()) {
										createLicensePlate(barcode
												.toUpperCase());

									} else if (AppPreferences.itemUser.is_allowOrderItemDetailsFullLPPick() && enItemPODetails.isFullyPickable()) {
										if (AppPreferences.itemUser.is_forceFullLPPick()) {

											pickFullLP(barcode.toUpperCase());

										} else {

											showLPFull(barcode.toUpperCase());
										}
									} else {
										if (enPickOrderInfo
												.get_allowLpAffinity()) {
											// The uppercased plate goes back to the caller only
											// when the order allows LP affinity.
											Intent intent = new Intent();
											intent.putExtra("PARAM_LP_DEFAULT",
													barcode.toUpperCase());
											setResult(RESULT_OK, intent);
										}

										/****barcode type LP*******/
										if(barCodeTypeFinal == 2){
											lpDefaultNumber = barcode;
										}

										// Cleared before committing, so the next lookup takes the
										// item path instead of the license-plate path.
										createLp = false;
										// A last picked quantity of zero or less gives a warning
										// instead of a commit.
										if (lastPickedQuantity > 0) {
											String coreValue = "";

											// A core value returned by the server wins; the typed
											// field is the fallback.
											if (enItemPODetails.getCoreValue() != null
													&& !enItemPODetails
															.getCoreValue()
															.equalsIgnoreCase(
																	"")) {
												coreValue = enItemPODetails
														.getCoreValue();
											} else {
												coreValue = edtEntryCoreValue
														.getText()
														.toString().trim();
											}

											boolean isAddline = false;

											// The add-line press is used once and only counts when
											// over-picking is allowed; it stays set otherwise.
											if (wasAddLinePressed&& enPickOrderItemInfo.is_allowOverPicking()) {
												wasAddLinePressed = false;
												isAddline = true;
											}
											// Nothing left to pick always passes true. A serial
											// item always passes false. Any other item passes this
											// method's own commitAndReturn.
											if (itemQtyLeft <= 0) {

												commitAndReturn(coreValue,
														true, isAddline);
											} else {

												if (CoreItemType
														.isEqualToSerialType(
																activityWeakRef
																		.get(),
																enPickOrderItemInfo
																		.get_coreItemType())) {

													commitAndReturn(coreValue,
															false, isAddline);
												} else {

													commitAndReturn(coreValue,
															commitAndReturn,
															isAddline);
												}
											}
										}

										else {

											if (activityWeakRef.get() == null
													|| activityWeakRef.get()
															.isFinishing()) {
												// do not show
												// anything

											} else {
												strMessage = Utilities
														.localizedStringForKey(
																activityWeakRef
																		.get(),
																"WarningEntryOfZero");
												Utilities
														.showPopUp(
																activityWeakRef
																		.get(),
																strMessage);
											}
										}
									}
								} else {
									if (enItemPODetails != null
											&& enItemPODetails.getUOMs() != null
											&& !enItemPODetails.getUOMs()
													.isEmpty()
											&& enItemPODetails
													.getQuantityOnHandByUOM() != null
											&& !enItemPODetails
													.getQuantityOnHandByUOM()
													.isEmpty()) {

										// With a single UOM, the first on-hand entry is used
										// whatever its type.
										if (enItemPODetails.getUOMs().size() == 1) {
											uomQuantityObject = enItemPODetails
													.getQuantityOnHandByUOM()
													.get(0);
											uomBaseObject = uomBaseObjectForUOMTypeID(
													uomQuantityObject
															.getUomTypeID(),
													enItemPODetails);

										} else {

											// The loop has no break: if several entries match, the
											// last one wins, and if none match, the previous UOM
											// selection is kept.
											for (UOMQuantityObject tempUomQuantityObject : enItemPODetails
													.getQuantityOnHandByUOM()) {

												// With barcode-UOM association on and multiScan off,
												// match the UOM type returned for the scanned
												// barcode; otherwise match the order line's UOM
												// type.
												if (AppPreferences.itemUser.is_allowBarcodeUOMAssociation() && !multiScan){
													if(tempUomQuantityObject.getUomTypeID()==enItemPODetails.getUomTypeID()){
														uomQuantityObject = tempUomQuantityObject;
														uomBaseObject = uomBaseObjectForUOMTypeID(
																uomQuantityObject
																	.getUomTypeID(),enItemPODetails);
													}
												}
												else {
													if (tempUomQuantityObject
															.getUomTypeID() == enPickOrderItemInfo
															.get_UOMTypeID()) {
														uomQuantityObject = tempUomQuantityObject;
														uomBaseObject = uomBaseObjectForUOMTypeID(
																uomQuantityObject
																	.getUomTypeID(),enItemPODetails);
													}
												}
											}
										}
									}

									if (activityWeakRef.get() == null
											|| activityWeakRef.get()
													.isFinishing()) {
										// do not show anything

									} else {
										// Only empty, non-null values stop here; a null bin number
										// or path passes this check.
										if ((enItemPODetails.getBinNumber() != null && enItemPODetails
												.getBinNumber()
												.equalsIgnoreCase(""))
												|| (enItemPODetails.getBinPath() != null && enItemPODetails
														.getBinPath()
														.equalsIgnoreCase(""))) {
											// Empty bin number or path: stop and close this screen.
											String message = Utilities
													.localizedStringForKey(
															activityWeakRef
																	.get(),
															"ErrorPickNewBin");
											Utilities.showPopUp(
													activityWeakRef.get(),
													message);
											finish();
											return;

										}
										// Item numbers are compared ignoring case; a null item
										// number skips this check.
										if (enItemPODetails.getItemNumber() != null
												&& (enItemPODetails
														.getItemNumber()
														.equalsIgnoreCase("") || !enItemPODetails
														.getItemNumber()
														.equalsIgnoreCase(
																enPickOrderItemInfo
																		.get_itemNumber()))) {

											/*
											 * Wrong item value scanned.
											 */

											String message = Utilities
													.localizedStringForKey(
															AcPickItemDetailEntry.this,
															"warning_unablePickReturnPreviousScreen");
											Utilities.showPopUp(activityWeakRef.get(), message);

											pickItemDetailEntryRecyclerAdapter
													.notifyDataSetChanged();

											return;

										} else if (enItemPODetails
												.getCoreValue() != null
												&& enItemPODetails
														.getCoreValue()
														.equalsIgnoreCase("")) {
											// Scanned core value does not match this item.

											String message = Utilities
													.localizedStringForKey(
															AcPickItemDetailEntry.this,
															"warning_unablePickReturnPreviousScreen");
											Utilities.showPopUp(activityWeakRef.get(), message);

											pickItemDetailEntryRecyclerAdapter
													.notifyDataSetChanged();

											return;
										}

										if (enItemPODetails == null) {

											String message = Utilities
													.localizedStringForKey(
															activityWeakRef
																	.get(),
															"warning_objectNotAvailable");
											Utilities.showPopUp(
													activityWeakRef.get(),
													message);
											activityWeakRef.get().finish();
											return;
										}
										if ((barCodeTypeFinal == 8 || barCodeTypeFinal == 4)
												&& enItemPODetails
														.getCoreItemType() != null) {
											// set corevalue for Serial Items
											if (CoreItemType
													.isEqualToSerialType(
															AcPickItemDetailEntry.this,
															enItemPODetails
																	.getCoreItemType())) {
												enItemPODetails
														.setCoreValue(barcode);
											}
										}
										if (enItemPODetails
												.getQuantityOnHand() > 0) {

											if (enItemPODetails.getCoreValue() != null
													&& !enItemPODetails
															.getCoreValue()
															.equalsIgnoreCase(
																	"")) {
												enItemPODetails
														.setCoreValue(enItemPODetails
																.getCoreValue());
											}
										}

										enItemPODetails
												.setQuantityOnHand(enItemPODetails
														.getQuantityOnHand());

										// Entry details are set up before the list is refreshed,
										// so the adapter shows the new item data.
										configureEntryDetails();

										pickItemDetailEntryRecyclerAdapter
												.updateList(listEnPickLPDetails);
										if (barcodeFromScanOrTextEntry) {
											if (!enPickOrderItemInfo
													.is_allowOverPicking()
													&& itemQtyLeft <= 0) {

												// When over-picking is not allowed and nothing is
												// left, commit straight away with true.
												prepareAndCommit(
														enItemPODetails
																.getCoreValue(),
														true, false);
											} else {

												if ((barCodeTypeFinal == 8 || barCodeTypeFinal == 4)
														&& enItemPODetails
																.getCoreItemType() != null) {

													if (CoreItemType
															.isEqualToSerialType(
																	AcPickItemDetailEntry.this,
																	enItemPODetails
																			.getCoreItemType())) {
														addLineButtonPressed(enItemPODetails
																.getCoreValue());
													} else if (multiScan) {

														// The barcode is passed as the core value only for
														// barcode types 8 or 4 on an item that is neither
														// serial nor basic; otherwise an empty string is
														// passed.
														prepareAndCommit(
																!CoreItemType
																		.isEqualToSerialType(
																				AcPickItemDetailEntry.this,
																				enItemPODetails
																						.getCoreItemType())
																		&& (barCodeTypeFinal == 8 || barCodeTypeFinal == 4)
																		&& !CoreItemType
																				.isEqualToBasicType(
																						AcPickItemDetailEntry.this,
																						enItemPODetails
																								.getCoreItemType()) ? barcode
																		: "",
																false, false);
													}
												} else {

													if (multiScan
															&& !CoreItemType
																	.isEqualToSerialType(
																			AcPickItemDetailEntry.this,
																			enItemPODetails
																					.getCoreItemType())) {

														prepareAndCommit(
																!CoreItemType
																		.isEqualToSerialType(
																				AcPickItemDetailEntry.this,
																				enItemPODetails
																						.getCoreItemType())
																		&& (barCodeTypeFinal == 8 || barCodeTypeFinal == 4)
																		&& !CoreItemType
																				.isEqualToBasicType(
																						AcPickItemDetailEntry.this,
																						enItemPODetails
																								.getCoreItemType()) ? barcode
																		: "",
																false, false);
													}
												}
											}
											// Reset here, so a later lookup that was not started
											// by a scan or text entry does not auto-commit.
											barcodeFromScanOrTextEntry = false;
										} else {

											if (multiScan
													&& !CoreItemType
															.isEqualToSerialType(
																	AcPickItemDetailEntry.this,
																	enItemPODetails
																			.getCoreItemType())) {

												prepareAndCommit(
														!CoreItemType
																.isEqualToSerialType(
																		AcPickItemDetailEntry.this,
																		enItemPODetails
																				.getCoreItemType())
																&& (barCodeTypeFinal == 8 || barCodeTypeFinal == 4)
																&& !CoreItemType
																		.isEqualToBasicType(
																				AcPickItemDetailEntry.this,
																				enItemPODetails
																						.getCoreItemType()) ? barcode
																: "",
														false, false);
											}
											// Reset in this branch as well, so the flag never
											// outlives one response.
											barcodeFromScanOrTextEntry = false;
										}
									}
								}
							} else {
								if (activityWeakRef.get() == null
										|| activityWeakRef.get().isFinishing()) {
									// do not show anything

								} else {
									// A non-2xx status that the error handler did not take over
									// shows the HTTP reason text.
									strMessage = response.message();
									Utilities.showPopUp(activityWeakRef.get(), strMessage);
									// For types 8 and 4 the core value field is cleared after a
									// failed lookup, so the next entry starts empty.
									if(barCodeTypeFinal==8||barCodeTypeFinal==4){
										edtEntryCoreValue.setText("");
									}
								}
							}
						}
					}

					@Override
					public void onFailure(Call<ResponseBody> call, Throwable t) {
						super.onFailure(call, t);
					}

				});
	}

	/**
	 * Creates a license plate on the current order. On success it clears LP-creation mode and
	 * records the plate as the default.
	 */
	public void createLicensePlate(final String lpName) {

		final WeakReference<AcPickItemDetailEntry> activityWeakRef = new WeakReference<AcPickItemDetailEntry>(
				AcPickItemDetailEntry.this);
		if (activityWeakRef.get() != null
				&& !activityWeakRef.get().isFinishing()) {
			String strProgressMessage = Utilities.localizedStringForKey(
					activityWeakRef.get(), "loading_msg");
			Utilities.showProgressDialog(activityWeakRef.get(),
					strProgressMessage);
		}

		Call<ResponseBody> call = NetworkManager
				.getSharedManager(getApplicationContext())
				.getService()
				.createLPForOrder(String.valueOf(enPickOrderInfo.get_orderContainerID()), lpName);

		call.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
					@Override
					public void onResponse(Call<ResponseBody> call,
										   Response<ResponseBody> response) {
						Utilities.dismissProgressDialog();
						int statusCode = response.code();

						if ((activityWeakRef.get() == null || activityWeakRef
								.get().isFinishing())
								|| !NetworkManager
								.getSharedManager(getApplicationContext())
								.didErrorOccurAndHandleError(
										activityWeakRef.get(), response)) {
							// data is OK

							String strMessage = "";
							if (statusCode >= 200 && statusCode < 300) {
								if (enPickOrderInfo.get_allowLpAffinity()) {
									Intent intent = new Intent();
									intent.putExtra("PARAM_LP_DEFAULT",
											lpName.toUpperCase());
									setResult(RESULT_OK, intent);
								}
								// Stored uppercased, matching the value returned to the caller.
								lpDefaultNumber = lpName.toUpperCase();
								createLp = false;

								// check if item is serialized and move to pick
								// item with core value
								if (CoreItemType
										.isEqualToSerialType(
												AcPickItemDetailEntry.this,
												enItemPODetails
														.getCoreItemType())
										&& !edtEntryCoreValue.getText()
												.toString().equalsIgnoreCase("")) {
									barcodeFromScanOrTextEntry = true;

									String coreValueStr = edtEntryCoreValue
											.getText().toString().trim();
									getOrderByBarcode(coreValueStr, 8, true);

								}

							} else {
								if (activityWeakRef.get() == null
										|| activityWeakRef.get().isFinishing()) {
									// do not show anything

								} else {
									strMessage = response.message();
									Utilities.showPopUp(activityWeakRef.get(),
											strMessage);
								}
							}
						}
					}

					@Override
					public void onFailure(Call<ResponseBody> call, Throwable t) {
						super.onFailure(call, t);
					}

				});
	}
}
