package com.dalnono.pick;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.View;
import android.widget.EditText;

import com.dalnono.common.AppPreferences;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.EnItemPODetails;
import com.dalnono.entities.EnPickOrderItemInfo;
import com.dalnono.entities.ObjectGS1;
import com.dalnono.entities.ObjectPickCommitParams;
import com.dalnono.entities.UOMBaseObject;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.setupwizard.step5_items.SWTypeSelectionActivity;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class AcPickItemDetailEntry extends ScanEnabledActivity 
		implements View.OnClickListener,
	GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

	private String masterSerial;

	// =========
	// dialogs
	// =========

	private Dialog messageDialog;


	// =========
	// edit texts
	// =========
	EditText edtEntryCoreValue;

	private EnItemPODetails enItemPODetails;

	private EnPickOrderItemInfo enPickOrderItemInfo;

	private UOMBaseObject uomBaseObject;

	private String lpDefaultNumber;

	String itemBarcode;

	/**
	 * Multi-scan lets a matching item barcode commit directly.
	 */
	private boolean multiScan;

	private boolean createLp;

	/**
	 * At zero or below, a serial scan commits and returns instead of adding a line.
	 */
	private double itemQtyLeft;
	
	private boolean createSerial;

	/**
	 * Barcode awaiting a type choice from the selection screen.
	 */
	String barcodeString;

	/**
	 * Barcode offered for LP creation after an ambiguous scan.
	 */
	String lpToCreate;

	/**
	 * Arguments of a commit deferred until a serial is scanned.
	 */
	private ObjectPickCommitParams objectPickCommitParams;

	private boolean shortWithLP = false;

	/**
	 * Cleared once a scan has been turned into a commit or a new line.
	 */
	boolean barcodeFromScanOrTextEntry = false;

	private void callRequestWithAltBarcode(final String barcode) {
		// Callbacks hold only a weak reference, so a finished activity is not kept alive and no
		// dialog is shown on it.
		final WeakReference<AcPickItemDetailEntry> activityWeakRef = new WeakReference<>(this);
		if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
			String message = Utilities.localizedStringForKey(AcPickItemDetailEntry.this,"loading_msg");
			Utilities.showProgressDialog(activityWeakRef.get(), message);
		}

		Call<ResponseBody> task = NetworkManager.getSharedManager(getApplicationContext()).
				getService().getBarcodeGS1(barcode);
		task.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				Utilities.dismissProgressDialog();
				int responseCode = response.code();

				// The shared error handler is consulted only while the activity is alive. If it
				// handled the response, stop here.
				if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()
						&& NetworkManager.getSharedManager(getApplicationContext())
						.didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
					return;
				}

				if (responseCode >= 200 && responseCode < 300) {
					String responseString = NetworkManager.getSharedManager(getApplicationContext())
							.getStringFromResponse(response);
					ObjectGS1 objectGS1 = DataParser.getGS1Info(responseString);
					String returnValue = "";
					// A GS1 code without an item number still counts if it holds a lot, serial or
					// expiry. The value then goes to whichever field the item's core type needs.
					if (objectGS1.isGs1Barcode() && (objectGS1.getItemNumber() == null ||
							objectGS1.getItemNumber().equalsIgnoreCase(""))) {
						//check for serial, lot or expiration date
						if (objectGS1.getLotNumber() != null || objectGS1.getSerialNumber() != null ||
								objectGS1.getExpirationDate() != null) {
							// The core value is the default. The item's core type then replaces it
							// with the lot, the formatted expiry or the serial.
							if (objectGS1.getCoreValue() != null) {
								returnValue = objectGS1.getCoreValue();
							}

							if (CoreItemType.isEqualToLotType(activityWeakRef.get(), enPickOrderItemInfo.get_coreItemType())) {
								returnValue = objectGS1.getLotNumber();
							} else if (CoreItemType.isEqualToDateType(activityWeakRef.get(), enPickOrderItemInfo.get_coreItemType())) {
								returnValue = StringUtils.convertDateTimeEnglish(objectGS1.getExpirationDate());
							} else if (CoreItemType.isEqualToSerialType(activityWeakRef.get(), enPickOrderItemInfo.get_coreItemType())) {
								returnValue = objectGS1.getSerialNumber();
							}

							if (enItemPODetails != null) {
								enItemPODetails.setCoreValue(objectGS1.getCoreValue());
							}

							// A serial scan was requested before a commit. The scanned value
							// becomes the master serial and the saved commit runs again with its
							// original arguments.
							if (createSerial && enPickOrderItemInfo.is_requireSerialScan()
									&& objectPickCommitParams != null) {
								masterSerial = objectGS1.getCoreValue();
								prepareAndCommit(objectPickCommitParams.getCoreValue(),
										objectPickCommitParams.isShouldReturn(), objectPickCommitParams.isAddLine());
							} else if (CoreItemType.isEqualToSerialType(activityWeakRef.get(), enPickOrderItemInfo.get_coreItemType())) {
								// For serial items, no quantity left means commit and return.
								// Otherwise the serial becomes another line.
								if (itemQtyLeft <= 0) {
									prepareAndCommit(returnValue, true, false);
								} else {
									addLineButtonPressed(returnValue);
								}
							} else {
								edtEntryCoreValue.setText(returnValue);
								getOrderByBarcode(returnValue, 8, true);
							}

							barcodeFromScanOrTextEntry = false;
						}
						//no serial, lot or expiration date: fall back to the barcode type lookup
						else {
							WeakReference<Activity> activityWeakReference = new WeakReference<>((Activity) AcPickItemDetailEntry.this);
							runOnUiThread(() -> {
								if (messageDialog != null) {
									messageDialog.dismiss();
									messageDialog = null;
								}
								if (barcode != null && enItemPODetails != null) {
									getBarcodeType(barcode);
								} else {
									String error = Utilities.localizedStringForKey(activityWeakReference.get(),
											"warning_unablePickReturnPreviousScreen");
									Utilities.showPopUp(activityWeakReference.get(), error);
								}
							});
						}
					} else if (!objectGS1.isGs1Barcode()) {
						WeakReference<Activity> activityWeakReference = new WeakReference<>((Activity) AcPickItemDetailEntry.this);
						runOnUiThread(() -> {
							if (messageDialog != null) {
								messageDialog.dismiss();
								messageDialog = null;
							}
							if (barcode != null && enItemPODetails != null) {
								getBarcodeType(barcode);
							} else {
								String error = Utilities.localizedStringForKey(activityWeakReference.get(),
										"warning_unablePickReturnPreviousScreen");
								Utilities.showPopUp(activityWeakReference.get(), error);
							}
						});

					} else {
						if (objectGS1.getCoreValue() != null) {
							returnValue = objectGS1.getCoreValue();
						}

						// A GS1 barcode carrying an item number acts only when it matches this
						// line's item. For any other item nothing happens: no popup, and the scan
						// flag stays set.
						if (enPickOrderItemInfo.get_itemNumber().equalsIgnoreCase(objectGS1.getItemNumber())) {
							if (enItemPODetails != null) {
								enItemPODetails.setCoreValue(objectGS1.getCoreValue());
							}

							if (createSerial && enPickOrderItemInfo.is_requireSerialScan()
									&& objectPickCommitParams != null) {
								masterSerial = objectGS1.getCoreValue();
								prepareAndCommit(objectPickCommitParams.getCoreValue(),
										objectPickCommitParams.isShouldReturn(), objectPickCommitParams.isAddLine());
							} else if (CoreItemType.isEqualToSerialType(activityWeakRef.get(), enPickOrderItemInfo.get_coreItemType())) {
								if (itemQtyLeft <= 0) {
									// This branch commits the raw scanned barcode, while the
									// lot/serial/expiry branch commits the extracted value.
									prepareAndCommit(barcode, true, false);
								} else {
									addLineButtonPressed(barcode);
								}
							} else {
								edtEntryCoreValue.setText(objectGS1.getCoreValue());
								getOrderByBarcode(returnValue, 8, true);
							}

							barcodeFromScanOrTextEntry = false;
						}
					}

				} else {
					WeakReference<Activity> activityWeakReference = new WeakReference<>((Activity) AcPickItemDetailEntry.this);
					runOnUiThread(() -> {
						if (messageDialog != null) {
							messageDialog.dismiss();
							messageDialog = null;
						}
						if (barcode != null && enItemPODetails != null) {
							getBarcodeType(barcode);
						} else {
							String error = Utilities.localizedStringForKey(activityWeakReference.get(),
									"warning_unablePickReturnPreviousScreen");
							Utilities.showPopUp(activityWeakReference.get(), error);
						}
					});
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				super.onFailure(call, t);
			}
		});
	}

	public void getBarcodeType(final String barcode) {

		// During a pending serial scan, the barcode is taken as the master serial without any
		// lookup.
		if (createSerial && enPickOrderItemInfo.is_requireSerialScan()
				&& objectPickCommitParams != null) {
			masterSerial = barcode;
			commitAndReturn(objectPickCommitParams.getCoreValue(),
					objectPickCommitParams.isShouldReturn(), objectPickCommitParams.isAddLine());
		} else {
			final WeakReference<AcPickItemDetailEntry> activityWeakRef = new WeakReference<>(this);
			if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
				String message = Utilities.localizedStringForKey(AcPickItemDetailEntry.this, "loading_msg");
				Utilities.showProgressDialog(AcPickItemDetailEntry.this, message);
			}

			Call<ResponseBody> task = NetworkManager.getSharedManager(AcPickItemDetailEntry.this).
					getService().getBarcodeType(barcode);
			task.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
				@Override
				public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
					Utilities.dismissProgressDialog();
					int responseCode = response.code();

					if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()
							&& NetworkManager.getSharedManager(getApplicationContext())
							.didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
						return;
					}

					if (responseCode >= 200 && responseCode < 300) {
						String responseString = NetworkManager.getSharedManager(getApplicationContext())
								.getStringFromResponse(response);
						ArrayList<String> typesArray = new ArrayList<>();
						typesArray.add("Bin");
						typesArray.add("LP");
						typesArray.add("ItemIdentification");
						typesArray.add("Item");
						typesArray.add("UOM");
						typesArray.add("Lot");
						typesArray.add("GTIN");
						ArrayList<String> returnedArray = Utilities.getBarcodeType(DataParser.getBarcode(responseString), typesArray);

						// An empty lookup result becomes "Ambiguous", which processResults treats
						// as a possible new LP or bin. From here on the list always has at least
						// one entry.
						if (returnedArray.isEmpty()) {
							returnedArray.add("Ambiguous");
						}

						// Lot wins over every other match while the core value field has focus,
						// even when the lookup returned several types.
						if (returnedArray.size() >= 1 && returnedArray.contains("Lot")
								&& edtEntryCoreValue.hasFocus()) {
							processResults(barcode, "Lot");
						} else if (returnedArray.size() == 1) {
							processResults(barcode, returnedArray.get(0));
						} else if (returnedArray.size() > 1) {
							// The barcode is kept so the result of the type selection screen
							// (request 75) can be matched back to it.
							barcodeString = barcode;
							Intent intent = new Intent(getApplicationContext(), SWTypeSelectionActivity.class);
							intent.putExtra("typeSelectionTitle", Utilities.localizedStringForKey(activityWeakRef.get(),
									"title_whatIsThisBarcode"));
							intent.putStringArrayListExtra("typeSelectionArray", returnedArray);
							startActivityForResult(intent, 75);
						} else {
							if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing()) {
								return;
							}
							String msgTitle = Utilities.localizedStringForKey(activityWeakRef.get(), "ErrorAmbiguousScan_part1");
							String msgTitle2 = msgTitle + " " + barcode
									+ " " + Utilities.localizedStringForKey(activityWeakRef.get(), "ErrorAmbiguousScan_part2");
							Utilities.showPopUp(activityWeakRef.get(), msgTitle2);
						}
					} else {
						if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing()) {
							return;
						}

						// A non-2xx reply shows the HTTP reason phrase as it is.
						String errorMessage = response.message();
						Utilities.showPopUp(activityWeakRef.get(), errorMessage);
					}
				}

				@Override
				public void onFailure(Call<ResponseBody> call, Throwable t) {
					super.onFailure(call, t);
				}
			});
		}
		}

	public void processResults(String barcode, String type) {

			// LP creation is allowed only if no LP prefix is required or the barcode starts with
			// "LP", in any case. This method only ever sets createLp to true, so it stays set for
			// later scans.
			if (!AppPreferences.itemUser.is_requireLPPrefix() ||
					(AppPreferences.itemUser.is_requireLPPrefix() &&
							(barcode.toUpperCase().startsWith("LP")))) {
				if (Objects.equals(type, "Ambiguous") || Objects.equals(type, "LP")) {
					createLp = true;
				}
			}

			if (Objects.equals(type, "Ambiguous") || Objects.equals(type, "Bin")) {
				if (!isFinishing()) {

					// An ambiguous code may become a new LP after confirmation. A known bin code
					// gets the LP scan error instead.
					if (createLp) {
						if (type.equals("Ambiguous")) {
							String message = Utilities.localizedStringForKey(AcPickItemDetailEntry.this, "mv_locationNotfound_msg_Part1")
									+ " " + barcode.toUpperCase()
									+ " " + Utilities.localizedStringForKey(AcPickItemDetailEntry.this, "mv_locationNotfound_msg_Part2");

							showConfirmationDialogWithTitle(message);
							lpToCreate = barcode;
						} else {
							String message = Utilities.localizedStringForKey(AcPickItemDetailEntry.this,"BatchPickingPick_lblPickMessageLPScanError");
							Utilities.showPopUp(this, message);
						}
					} else {
						String message = Utilities.localizedStringForKey(AcPickItemDetailEntry.this,"error_PickScanError");
						Utilities.showPopUp(this, message);
					}
				}
			} else if ((Objects.equals(type, "Lot") || Objects.equals(type, "ItemIdentification")) &&
					CoreItemType.isEqualToSerialType(this, enPickOrderItemInfo.get_coreItemType()) && uomBaseObject != null) {
				if (itemQtyLeft <= 0) {
					prepareAndCommit(barcode, true, false);
				} else {
					addLineButtonPressed(barcode);
				}
				barcodeFromScanOrTextEntry = false;
			} else {
				if (!isFinishing()) {
					boolean matchesItem = false;

					// Direct item matching applies only to multi-scan of basic items.
					if (multiScan &&
							CoreItemType.isEqualToBasicType(this, enItemPODetails.getCoreItemType())) {
						matchesItem = true;
                    }

                    boolean correctLP = Objects.equals(type, "LP");
					// In multi-scan, a GTIN commits at once with an empty core value.
					if (matchesItem && Objects.equals(type, "GTIN")) {
						prepareAndCommit("", false, false);
						return;
					}

					// A barcode equal to the stored item barcode commits, and a different one is
					// rejected. With no stored item barcode, the scan falls through to the order
					// lookup.
					if (matchesItem && !correctLP && (itemBarcode != null && !itemBarcode.equalsIgnoreCase("") &&
							barcode.equalsIgnoreCase(itemBarcode))) {
						prepareAndCommit("", false, false);
						return;
					}

					if (matchesItem && !correctLP && (itemBarcode != null && !itemBarcode.equalsIgnoreCase("") &&
                            !barcode.equalsIgnoreCase(itemBarcode))) {
                        Utilities.showPopUp(this,
                                Utilities.localizedStringForKey(AcPickItemDetailEntry.this,"warning_incorrectBarcodeScan"));
                        return;
                    }
                    // When shorting with an LP, the scanned LP becomes the default LP for the
                    // short request.
                    if (shortWithLP && Objects.equals(type, "LP")) {
						lpDefaultNumber = barcode;
						makeShortRequest();
						return;
					}
                    getOrderByBarcode(barcode, Utilities.getBarcodeTypeFromKey(type), true);
				}
			}
		}
}
