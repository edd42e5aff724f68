/*
 * Shows the license-plate lines of one pick-order item as a list. The last row is the editable
 * entry line and the rows above it are read-only history. getView sets up the quantity and
 * core-value editors on the entry row, fills in a default quantity and reports that quantity to
 * the hosting AcPickItemDetail. Entering or scanning a core value starts VerifyLotAsyn, which asks
 * the server by barcode, replaces the shared enItemPODetails with the answer, resolves the UOM
 * objects and sets the quantity and focus. The flags isUpdatingView, isSelectingLine, lotVerified
 * and wasScanned link the text watchers, the render pass and that verification.
 */
package com.dalnono.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.dalnono.androidtablet.R;
import com.dalnono.common.LanguagePreferences;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.EnHttpResponse;
import com.dalnono.entities.EnItemPODetails;
import com.dalnono.entities.EnOrderLicensePlates;
import com.dalnono.entities.EnPickOrderInfo;
import com.dalnono.entities.EnPickOrderItemInfo;
import com.dalnono.entities.UOMBaseObject;
import com.dalnono.entities.UOMQuantityObject;
import com.dalnono.network.NetParameter;
import com.dalnono.network.access.HttpNetServices;
import com.dalnono.pick.AcPickItemDetail;
import com.dalnono.utilities.BuManagement;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.DecimalDigitsInputFilter;
import com.dalnono.utilities.Logger;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * The adapter is its own OnTouchListener, so the row view and both editors share one handler that
 * switches the editors' focusability on and off.
 */
public class PickItemDetailAdapter extends ArrayAdapter<EnOrderLicensePlates>
		implements OnTouchListener {

	private Context context;
	/**
	 * The last element is the entry line, which the update methods, the watchers and getView treat
	 * as the current pick. The constructor and updateListReceiver store the caller's list itself
	 * rather than a copy.
	 */
	private ArrayList<EnOrderLicensePlates> listEnPickLPDetails = new ArrayList<EnOrderLicensePlates>();;
	private EnPickOrderInfo enPickOrderInfo;
	private EnPickOrderItemInfo enPickOrderItemInfo;
	/**
	 * Item details for the entry line. updateScannedItem and a successful VerifyLotAsyn replace
	 * them, and they supply the on-hand quantity, the bin path, the over-picking rule and the
	 * picked quantity.
	 */
	private EnItemPODetails enItemPODetails;
	
	/**
	 * When false, the last row renders read-only like the others, and the core-value editor gets
	 * no touch listener.
	 */
	private boolean isEditable;
	/**
	 * When true, the entry row's quantity editor is disabled, and the quantity is set to 1
	 * whenever the activity's last picked quantity is zero or less.
	 */
	private boolean multiScan;
	/**
	 * Set by setSelectedPosition so that the redraw it triggers neither starts lot verification
	 * nor moves focus or the keyboard. It is cleared at the end of the editable last-row render.
	 */
	private boolean isSelectingLine;
    /**
     * Set at the start of getView and cleared at the end of it.
     * Watchers check it to tell rendering from typing.
     */
    boolean isUpdatingView;
    /**
     * Set to true by a successful verification. While it is false, a non-empty core value on the
     * entry row makes getView start verification on each render.
     */
    private boolean lotVerified;

    /**
     * Holds at most one position, because setSelectedPosition either removes the tapped position
     * or replaces the whole list with it.
     */
    private ArrayList<Integer> listPositionSelected = new ArrayList<Integer>();
	/**
	 * Must be true, together with the activity's isAddLineShowing, before the swipe button adds a
	 * line.
	 */
	public boolean isAddLineEnabled;
	private String textLocation;
	private String   textRidGrdQty;
	
	private LanguagePreferences languagePrefs;

	public UOMBaseObject uomBaseObject;
	public UOMQuantityObject uomQuantityObject;

	/**
	 * Set by updateScanResult and by Done on the core value. After a successful SERIAL
	 * verification, it causes the core value to be sent to the activity and is then cleared.
	 */
	private boolean wasScanned;

	/**
	 * Quantity still to pick. It is read from the activity at construction and again after each
	 * successful verification, and it caps the quantity together with on-hand stock.
	 */
	private double leftToPick;


	/**
	 * PickItemDetailAdapter class Constructor
	 * 
	 * @param context
	 *            activity context
	 * @param listEnPickLPDetails
	 *            list of license plate details
	 */
	public PickItemDetailAdapter(Context context,
			EnPickOrderInfo enPickOrderInfo,
			EnPickOrderItemInfo enPickOrderItemInfo,
			ArrayList<EnOrderLicensePlates> listEnPickLPDetails,
			EnItemPODetails enItemPODetails,
			boolean isEditable,
			boolean multiScan
	) {
		// The row layout goes to ArrayAdapter without a backing list. getCount and getItem are
		// overridden to use listEnPickLPDetails instead.
		super(context, R.layout.pick_item_details_item_with_swipe);
		this.context = context;
		
		
		this.listEnPickLPDetails = listEnPickLPDetails;
		this.enPickOrderInfo = enPickOrderInfo;
		this.enPickOrderItemInfo = enPickOrderItemInfo;
		this.enItemPODetails = enItemPODetails;
		languagePrefs = new LanguagePreferences(context.getApplicationContext());
		this.isEditable= isEditable;
		this.multiScan = multiScan;

		// If the host is some other context, leftToPick keeps its default of 0.
		if (context instanceof AcPickItemDetail) {
			leftToPick = ((AcPickItemDetail) context).getQtyLeft();
		}
		// Labels must be loaded before the first getView, which uses them in the location and
		// quantity texts.
		getLanguage();
	}

	/**
	 * Updates application labels according to language selected by user in
	 * Settings screen.
	 */
	public void getLanguage() {
		// Each label comes from the language preferences the user chose, and falls back to the
		// bundled string resource when no preference is stored.
		textLocation = languagePrefs.getPreferencesString("dmg_lbl_Location",
				context.getResources().getString(R.string.dmg_lbl_Location));
		textRidGrdQty =   languagePrefs.getPreferencesString(
				"rid_grd_Qty",
				context.getResources().getString(R.string.rid_grd_Qty));
		
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is never asked for a position in that case.
		return listEnPickLPDetails == null ? 0 : listEnPickLPDetails.size();
	}

	@Override
	public EnOrderLicensePlates getItem(int position) {
		// A null list gives null. A position outside the list makes the list throw.
		return listEnPickLPDetails == null ? null : listEnPickLPDetails
				.get(position);
	}

	/**
	 * Updates the list of license plate details
	 * 
	 * @param listItems
	 *            list of license plate details
	 */
	public void updateListReceiver(ArrayList<EnOrderLicensePlates> listItems) {
		// A null argument is ignored and the old list stays. No redraw is requested here, so the
		// caller must call notifyDataSetChanged.
		if (listItems != null) {
			this.listEnPickLPDetails = listItems;

		}
	}

	/**
	 * Update scanned item view
	 *
	 * @param enItemPODetails
	 *            Item Detail Bean
	 */
	public void updateScannedItem(EnItemPODetails enItemPODetails) {
		// A null argument keeps the current details. Nothing is redrawn here.
		if (enItemPODetails != null) {
			this.enItemPODetails = enItemPODetails;

		}
	}

	/**
	 * Update last pick qty view
	 *
	 * @param qty
	 *            pick qty
	 */
	public void updateLastItemQuantity(double qty) {
		// On an empty or null list this does nothing. Otherwise the quantity goes on the entry
		// line and the list is redrawn.
		if (listEnPickLPDetails == null || listEnPickLPDetails.size() == 0) {
			return;

		}

		listEnPickLPDetails.get(listEnPickLPDetails.size() - 1).set_quantity(
				qty);
		notifyDataSetChanged();

	}

	@SuppressLint("UseValueOf")
	public void setSelectedPosition(int position) {
		// The flag is set before the redraw so that getView skips verification, focus changes and
		// the keyboard during this render.
		isSelectingLine = true;
		// Tapping the selected row deselects it, and tapping any other row replaces the selection.
		// Example: with [2], tapping 2 gives [] and tapping 4 gives [4].
		if (listPositionSelected.contains(position)) {
			// The boxed Integer makes the call remove(Object), which removes by value. remove(int)
			// would remove by index instead: with [4], remove(4) would throw rather than empty the
			// list.
			listPositionSelected.remove(new Integer(position));
		} else {
			listPositionSelected.clear();
			listPositionSelected.add(position);
		}
		notifyDataSetChanged();
	}

	public void setUOMObjects (UOMBaseObject uomBaseObject, UOMQuantityObject uomQuantityObject) {
		this.uomBaseObject = uomBaseObject;
		this.uomQuantityObject = uomQuantityObject;
	}

	public ArrayList<Integer> getSelectedPosition() {
		// Returns the live list, so any change a caller makes alters the selection itself.
		return listPositionSelected;
	}

	/**
	 * Returns all items that were selected from adapter
	 * 
	 * @return List of selected items
	 */
	public ArrayList<EnOrderLicensePlates> getAllSelectedItems() {
		ArrayList<EnOrderLicensePlates> listPickItems = new ArrayList<EnOrderLicensePlates>();
		// Positions are turned into rows through getItem, in the order they were selected.
		for (int pos : listPositionSelected) {
			EnOrderLicensePlates pickItemsBean = getItem(pos);
			listPickItems.add(pickItemsBean);
		}
		return listPickItems;
	}

	/**
	 * Gets last pick item on order
	 * 
	 * @return Last pick item on order
	 */
	public EnOrderLicensePlates getLastItem() {
		// Returns null for a null or empty list rather than throwing.
		return (listEnPickLPDetails == null || listEnPickLPDetails.size() == 0)  ?  null
				: listEnPickLPDetails.get(listEnPickLPDetails
				.size() - 1);
	}

	public void updateScanResult(String code) {
		// Blank codes are ignored. Otherwise the upper-cased code is stored on the entry line and
		// copied into enItemPODetails, and the redraw shows it in the core-value editor. A
		// non-empty list and non-null details are required.
		if (StringUtils.isNotBlank(code)) {
			wasScanned = true;
			listEnPickLPDetails.get(listEnPickLPDetails.size() - 1).set_coreValue(code.toUpperCase());
			enItemPODetails.setCoreValue(listEnPickLPDetails
					.get(listEnPickLPDetails.size() - 1).get_coreValue());
			notifyDataSetChanged();
		}
	}



	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(final View v, MotionEvent event) {

		// Touching an editor makes it, and the partner editor stored under common_TagTwo,
		// focusable again. Touching the row itself makes both editors non-focusable, so tapping
		// the row opens no keyboard.
		if (v instanceof EditText) {
			EditText view = (EditText) v;
			// For the quantity editor the partner is the core-value editor, and the reverse;
			// getView stores the pair.
			EditText editCoreValue = (EditText) v.getTag(R.string.common_TagTwo);

			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			if (editCoreValue != null) {
				editCoreValue.setFocusable(true);
				editCoreValue.setFocusableInTouchMode(true);
			}

		} else {
			// The row's tag is the PickingInfoHolder that getView stored when it inflated the
			// view.
			final PickingInfoHolder viewHolder = (PickingInfoHolder) v.getTag();
			viewHolder.edtItemCoreValue.setFocusable(false);
			viewHolder.edtItemCoreValue.setFocusableInTouchMode(false);

			viewHolder.edtItemQty.setFocusable(false);
			viewHolder.edtItemQty.setFocusableInTouchMode(false);


		}

		// Returning false lets the view carry on with its normal touch handling.
		return false;


	}


	@Override
	@SuppressLint("InflateParams")
	public View getView(final int position, View v, ViewGroup parent) {
		PickingInfoHolder viewHolder;
		// Watchers check this flag and ignore text that the render itself sets.
		isUpdatingView = true;

		// A new view is inflated and gets its holder and listeners. A recycled view reuses both,
		// so listeners added in this branch stay with it across positions.
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(	R.layout.pick_item_details_item_with_swipe, null);
			viewHolder = new PickingInfoHolder();
			v.setOnTouchListener(this);

			viewHolder.tvLocation = (TextView) v.findViewById(R.id.tv_location);
			// The tag holds the position the view currently shows. Watchers compare it with
			// getCount() - 1 so that they act only on the entry line.
			viewHolder.tvLocation.setTag(position);

			viewHolder.edtItemCoreValue = (EditText) v.findViewById(R.id.edt_item_core_value);

			viewHolder.linItemCoreValue = (LinearLayout) v.findViewById(R.id.lin_item_core_value);
			viewHolder.linItemQty = (LinearLayout) v.findViewById(R.id.lin_item_qty);
			viewHolder.frontView = (LinearLayout) v.findViewById(R.id.front);
            viewHolder.backView = (LinearLayout) v.findViewById(R.id.back);

			if (isEditable) {
				viewHolder.edtItemCoreValue.setOnTouchListener(this);
			}

			viewHolder.tvQtyLabel = (TextView)  v.findViewById(R.id.tv_qty_title_lable);
			viewHolder.edtItemQty = (EditText) v.findViewById(R.id.edt_item_qty);
			viewHolder.edtItemQty.setOnTouchListener(this);
			// A lone "." is cleared so it never reaches Double.valueOf. Outside a render, text
			// typed on the entry line sets the details' picked quantity, with empty text giving
			// 0.0, and passes it to the activity.
			viewHolder.edtItemQty.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					int lastItemPos = (Integer) viewHolder.tvLocation.getTag();
					if (s != null && s.length() == 1 && s.toString().equalsIgnoreCase(".")) {
						viewHolder.edtItemQty.setText("");
						s = "";
					}
					// Example: with three rows, typing "2.5" in row 2 sets 2.5, while the same
					// typing in row 0 changes nothing.
					if ((lastItemPos == getCount() - 1) && !isUpdatingView) {

						if (!s.toString().equalsIgnoreCase("")) {
							enItemPODetails.setPickedQuantity(Double
									.valueOf(s.toString()));
						} else {
							enItemPODetails.setPickedQuantity(0.0);
						}
						((AcPickItemDetail) context)
								.setLastPickedQuantity(enItemPODetails
										.getPickedQuantity());

					}
				}

				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {
				}

				public void afterTextChanged(Editable s) {
				}
			});
			// Done on quantity: an empty field becomes "0". Without over-picking, the value is
			// clamped to min(leftToPick, on hand). Example: leftToPick 5, on hand 3, entry 8 gives
			// a dialog and 3.
			viewHolder.edtItemQty.setOnEditorActionListener(new OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_DONE) {

						// An empty field becomes "0" so that the parse that follows cannot fail on
						// empty text.
						if(viewHolder.edtItemQty.getText().toString().equals("")){
							viewHolder.edtItemQty.setText("0");
							((AcPickItemDetail) context)
									.setLastPickedQuantity(0);
						} else {
							double lastPickedQuantity = Double.parseDouble(viewHolder.edtItemQty.getText().toString());
							((AcPickItemDetail) context)
									.setLastPickedQuantity(lastPickedQuantity);
						}
						double pickedQuantity = Double.parseDouble(viewHolder.edtItemQty.getText().toString());
						if(!enItemPODetails.isAllowOverPicking()){
							double qtyOnHand = enItemPODetails.getQuantityOnHand();
							double max = Math.min(leftToPick, qtyOnHand);
							if(pickedQuantity > max ) {
								Utilities.dialogShow(Utilities.localizedStringForKey(context,
										"picking_maxQuantityEntered"), (AcPickItemDetail) context);
								pickedQuantity = max;
								viewHolder.edtItemQty.setText(BuManagement.formatDecimal(pickedQuantity));
							}
						}
						 ((AcPickItemDetail) context)
								.setLastPickedQuantity(pickedQuantity);
						// After clamping, the keyboard is hidden and, when the adapter is
						// editable, the activity's quantity labels are updated. Focus then leaves
						// the field.
						Utilities.hideKeyboard((AcPickItemDetail) context);

						if	(isEditable) {
							((AcPickItemDetail) context).updateQuantityTextViews(pickedQuantity);

						}
						viewHolder.edtItemQty.clearFocus();

					}
					// Returning false lets the default Done handling run as well.
					return false;
				}
			});
			// This tag is set only when the view is inflated, so it names the row the view was
			// first built for.
			viewHolder.edtItemQty.setTag(R.string.common_TagOne, listEnPickLPDetails.get(position));
			// Links the partner editor for onTouch. The recycled path sets both directions again.
			viewHolder.edtItemQty.setTag(R.string.common_TagTwo, viewHolder.edtItemCoreValue);


			viewHolder.swipeButtonAddLine = (Button) v.findViewById(R.id.swipeBtAddLine);
			// The add-line action goes to the activity only when the activity shows that option
			// and isAddLineEnabled is true.
			viewHolder.swipeButtonAddLine.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(((AcPickItemDetail)context).isAddLineShowing  &&  isAddLineEnabled){
						((AcPickItemDetail) context).addLineButtonPressed(null);
					}

				}
			});




			v.setTag(viewHolder);
		} else {
			viewHolder = (PickingInfoHolder) v.getTag();

			viewHolder.tvLocation.setTag(position);
			// A recycled view gets its editors paired again in both directions, because the core
			// editor's TagTwo is first set only in the entry-line branch.
			viewHolder.edtItemCoreValue.setTag(R.string.common_TagTwo, viewHolder.edtItemQty);
			viewHolder.edtItemQty.setTag(R.string.common_TagTwo, viewHolder.edtItemCoreValue);
		}

		// The selected row is blue, the editable entry line white and every other row light gray.
		// The front and back layers of the swipe row are kept the same color.
		if (listPositionSelected.contains(position)) {
			viewHolder.frontView.setBackgroundColor(context.getResources().getColor(R.color.blue));
            viewHolder.backView.setBackgroundColor(context.getResources().getColor(R.color.blue));
		} else {
			if ((position == getCount() - 1) && isEditable) {
				viewHolder.frontView.setBackgroundColor(context.getResources().getColor(R.color.white));
                viewHolder.backView.setBackgroundColor(context.getResources().getColor(R.color.white));
			}
			else{
				viewHolder.frontView.setBackgroundColor(context.getResources().getColor(R.color.gray_light));
                viewHolder.backView.setBackgroundColor(context.getResources().getColor(R.color.gray_light));
			}
		}
		// The core-value Done handler is set on every render, replacing the previous one. For DATE
		// items an invalid date shows a popup. Otherwise non-empty text builds six request
		// parameters and starts VerifyLotAsyn, unless a selection redraw is in progress.
		viewHolder.edtItemCoreValue.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// The date check reads the entry line's stored core value through getLastItem,
					// not the editor text. The DATE watcher keeps the two equal on the entry row.
					if (!Utilities.isValidExpDate(getLastItem().get_coreValue()) && enPickOrderItemInfo.get_coreItemType().equalsIgnoreCase("DATE")) {
						String msg = "Expiration date was invalid. Please use a valid date and MM/DD/YY format.";
						Utilities.showActionPopUp(context, msg);
					} else if (!viewHolder.edtItemCoreValue.getText().toString().equalsIgnoreCase("")){
						// barcodeNumber carries the row's bin number as well. binNumber falls back
						// to "" when that number is blank.
						NetParameter[] netParameters = new NetParameter[6];
						netParameters[0] = new NetParameter(
								"barcodeNumber",
								listEnPickLPDetails.get(
										position).get_binNumber());
						netParameters[1] = new NetParameter(
								"orderContainerId",
								String.valueOf(enPickOrderInfo
										.get_orderContainerID()));
						netParameters[2] = new NetParameter(
								"itemNumber",
								enPickOrderItemInfo
										.get_itemNumber());

						if (StringUtils
								.isNotBlank(listEnPickLPDetails
										.get(position)
										.get_binNumber())) {
							netParameters[3] = new NetParameter(
									"binNumber",
									listEnPickLPDetails.get(position)
											.get_binNumber());
						} else {
							netParameters[3] = new NetParameter(
									"binNumber", "");
						}


						netParameters[4] = new NetParameter(
								"coreValue", viewHolder.edtItemCoreValue.getText().toString());
						netParameters[5] = new NetParameter(
								"orderTypeID",
								String.valueOf(enPickOrderInfo
										.get_orderTypeID()));

						final AcPickItemDetail parentActivity = (AcPickItemDetail) context;
						// Marks the value as scanned so that a successful SERIAL verification
						// passes it to the activity.
						wasScanned = true;


						if (!isSelectingLine) {
							// Clearing the flag lets the entry-row render verify again if this
							// request does not succeed.
							lotVerified = false;
							VerifyLotAsyn mLoadDataTask = new VerifyLotAsyn(
									parentActivity, netParameters, viewHolder);
							// From Honeycomb on, the task runs on the thread pool so it does not
							// queue behind other AsyncTasks on the serial executor. Older releases
							// use execute.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
								mLoadDataTask.executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR,
										new Void[]{});
							else
								mLoadDataTask.execute(new Void[]{});
						}
					}

				}
				return false;
			}

		});
		// The quantity filters are applied again on each render. They limit decimals to the item's
		// significant digits and the length to 14 characters.
		InputFilter[] FilterArray = new InputFilter[2];
//		decimal input filter
		FilterArray[0] = new DecimalDigitsInputFilter(enPickOrderItemInfo.get_significantDigits());
//		max length input filter
		FilterArray[1] = new InputFilter.LengthFilter(14);

		viewHolder.edtItemQty.setFilters(FilterArray);

		// The hint text depends on the item's core type.
		viewHolder.edtItemCoreValue.setHint(CoreItemType.getNumberTypeText(enPickOrderItemInfo.get_coreItemType(),context));

		viewHolder.tvQtyLabel.setHint(textRidGrdQty);


		if ( listEnPickLPDetails != null) {

			// Prefers the row's bin number, then the item's bin path. If neither is set, the text
			// is cleared, so a reused row does not keep its old location.
			if (StringUtils.isNotBlank(listEnPickLPDetails.get(position)
					.get_binNumber())) {
				String locationText =  textLocation
						+ ": "
						+ listEnPickLPDetails.get(
						position).get_binNumber();
				viewHolder.tvLocation.setText(locationText);
			} else {
				if (enItemPODetails != null && StringUtils.isNotBlank(enItemPODetails.getBinPath())){
					String locationText = textLocation+ ": " + enItemPODetails.getBinPath();
					viewHolder.tvLocation.setText(locationText);
				} else {
					viewHolder.tvLocation.setText("");
				}
			}

			// Only the last row of an editable adapter is the entry line. Every other row takes
			// the read-only branch below.
			if ((position == getCount() - 1) && isEditable) {

				// With multiScan the quantity editor is locked, and the code below sets it to 1
				// when nothing is picked yet.
				if (multiScan) {
					viewHolder.edtItemQty.setClickable(false);
					viewHolder.edtItemQty.setEnabled(false);
					viewHolder.edtItemQty.setFocusable(false);
				} else {
					viewHolder.edtItemQty.setClickable(true);
					viewHolder.edtItemQty.setEnabled(true);
					viewHolder.edtItemQty.setFocusable(true);
				}

				// For any type other than BASIC, the core-value editor is enabled and the
				// activity's scan button is shown.
				if (!enPickOrderItemInfo.get_coreItemType().equalsIgnoreCase("BASIC")) {
					viewHolder.edtItemCoreValue.setClickable(true);
					viewHolder.edtItemCoreValue.setEnabled(true);
					viewHolder.edtItemCoreValue.setFocusable(true);
					((AcPickItemDetail) context).showButtonScan(true);

					// A stored core value is shown in the editor and verified if that has not
					// happened yet. Without one, SERIAL shows quantity 1, other types hide the
					// quantity row until verification succeeds, and focus goes to the core-value
					// editor.
					if (StringUtils.isNotBlank(enItemPODetails
							.getCoreValue())) {
						if (wasScanned || !enPickOrderItemInfo.get_coreItemType().equalsIgnoreCase("BASIC")) {
							viewHolder.edtItemCoreValue.setText(enItemPODetails
									.getCoreValue());
						}
						// This repeats on every render until a verification succeeds. Unlike the
						// Done handler, it does not clear lotVerified first.
						if (!lotVerified && !viewHolder.edtItemCoreValue.getText().toString().equalsIgnoreCase("")) {
                            NetParameter[] netParameters = new NetParameter[6];
                            netParameters[0] = new NetParameter(
                                    "barcodeNumber",
                                    listEnPickLPDetails.get(
                                            position).get_binNumber());
                            netParameters[1] = new NetParameter(
                                    "orderContainerId",
                                    String.valueOf(enPickOrderInfo
                                            .get_orderContainerID()));
                            netParameters[2] = new NetParameter(
                                    "itemNumber",
                                    enPickOrderItemInfo
                                            .get_itemNumber());

                            if (StringUtils
                                    .isNotBlank(listEnPickLPDetails
                                            .get(position)
                                            .get_binNumber())) {
                                netParameters[3] = new NetParameter(
                                        "binNumber",
                                        listEnPickLPDetails.get(position)
                                                .get_binNumber());
                            } else {
                                netParameters[3] = new NetParameter(
                                        "binNumber", "");
                            }


                            netParameters[4] = new NetParameter(
                                    "coreValue", viewHolder.edtItemCoreValue.getText().toString());
                            netParameters[5] = new NetParameter(
                                    "orderTypeID",
                                    String.valueOf(enPickOrderInfo
                                            .get_orderTypeID()));

							final AcPickItemDetail parentActivity = (AcPickItemDetail) context;

							if (!isSelectingLine) {
								VerifyLotAsyn mLoadDataTask = new VerifyLotAsyn(
										parentActivity, netParameters, viewHolder);
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
									mLoadDataTask.executeOnExecutor(
											AsyncTask.THREAD_POOL_EXECUTOR,
											new Void[]{});
								else
									mLoadDataTask.execute(new Void[]{});
							}

						}
					} else {
						if (enPickOrderItemInfo.get_coreItemType().equalsIgnoreCase("SERIAL")) {
							viewHolder.edtItemQty
									.setText("1");
							((AcPickItemDetail) context)
									.setLastPickedQuantity(1.0);
							((AcPickItemDetail) context).updateQuantityTextViews(1.0);
							viewHolder.linItemQty.setVisibility(View.VISIBLE);
						} else
							viewHolder.linItemQty.setVisibility(View.INVISIBLE);
						if (!isSelectingLine) {
							focusAndShowKeyboard(viewHolder.edtItemCoreValue);
							Utilities.showKeyboard(context);
						}
					}

					// With multiScan the quantity defaults to 1 when the activity has nothing
					// picked yet, and the labels are updated to match.
					if (multiScan && ((AcPickItemDetail) context).getLastPickedQuantity() <= 0) {
						viewHolder.edtItemQty.setText("1");
						((AcPickItemDetail) context).setLastPickedQuantity(1.0);
						((AcPickItemDetail) context).updateQuantityTextViews(1.0);
					} else {

						// Default is ordered minus picked, capped at on hand. Example: ordered 10,
						// picked 4, on hand 3 gives 3. SERIAL is always 1. The activity receives
						// this value too.
						double qty = enPickOrderItemInfo
								.get_quantityOrdered()
								- enPickOrderItemInfo
								.get_quantityPicked();
						double onHand = enItemPODetails.getQuantityOnHand();
						if (qty > onHand) {
							qty = onHand;
						}


						if (enPickOrderItemInfo.get_coreItemType()
								.equalsIgnoreCase("SERIAL")) {
							qty = 1;
						}

						// The default is shown with BuManagement formatting and becomes the
						// activity's last picked quantity.
						viewHolder.edtItemQty.setText(
								BuManagement.formatDecimal(qty));
						((AcPickItemDetail) context)
								.setLastPickedQuantity(qty);
						if (!isSelectingLine && enPickOrderItemInfo.get_coreItemType().equalsIgnoreCase("BASIC")) {
							viewHolder.edtItemQty.requestFocus();
							Utilities.showKeyboard(context);
						}

					}


					// Watchers are added only once per view. The TagOne of the core editor stays
					// null until it is set below, so a recycled, already-tagged view gets no
					// second watcher. The watcher type is fixed by the core type at that first
					// render.
					if (viewHolder.edtItemCoreValue.getTag(R.string.common_TagOne) == null) {

						if (enPickOrderItemInfo.get_coreItemType()
								.equalsIgnoreCase("SERIAL") || enPickOrderItemInfo.get_coreItemType()
								.equalsIgnoreCase("LOT")) {
							// For SERIAL and LOT items, the typed text is copied to the row stored
							// in TagOne, but only while this view shows the entry line.
							viewHolder.edtItemCoreValue.addTextChangedListener(new TextWatcher() {
								public void onTextChanged(CharSequence s, int start, int before, int count) {
									int lastItemPos = (Integer) viewHolder.tvLocation.getTag();
									if (lastItemPos == getCount() - 1) {
										EnOrderLicensePlates receivedItem = (EnOrderLicensePlates) viewHolder.edtItemCoreValue.getTag(R.string.common_TagOne);
										receivedItem.set_coreValue(s.toString());

									}
								}

								public void beforeTextChanged(CharSequence s, int start,
															  int count, int after) {
								}



								public void afterTextChanged(Editable s) {


									if (!isUpdatingView) {
										viewHolder.edtItemCoreValue.getText().toString();
									}
								}
							});
						} else if (enPickOrderItemInfo.get_coreItemType().equalsIgnoreCase("DATE")) {
							viewHolder.edtItemCoreValue.setInputType(InputType.TYPE_CLASS_NUMBER);
							// Re-formats the typed digits as MM/DD/YY and fills missing places
							// from the "MMDDYY" template. It runs only when the text differs from
							// the last formatted value and the editor has focus, so its own
							// setText does not trigger it again.
							viewHolder.edtItemCoreValue.addTextChangedListener(new TextWatcher() {
								private String current = "";
								private String mmddyy = "MMDDYY";

								@Override
								public void beforeTextChanged(CharSequence s, int start, int count, int after) {

								}

								@Override
								public void onTextChanged(CharSequence s, int start, int before, int count) {

									if (!s.toString().equals(current) && viewHolder.edtItemCoreValue.hasFocus()) {
										String clean = s.toString().replaceAll("[^\\d.]", "");
										String cleanC = current.replaceAll("[^\\d.]", "");

										int cl = clean.length();
										// The cursor moves one place per digit plus one per slash
										// already passed. Example: digits "0312" give cl 4, the
										// loop runs for i=2 and i=4, sel becomes 6, and the text
										// "03/12/YY" has the cursor after "12/".
										int sel = cl;
										for (int i = 2; i <= cl && i < 6; i += 2) {
											sel++;
										}
										//Fix for pressing delete next to a forward slash
										if (clean.equals(cleanC)) sel--;

										// Short input is padded from the template. Example: "031"
										// becomes "031DYY", shown as "03/1D/YY". Digits past the
										// sixth are dropped by the substrings.
										if (clean.length() < 6) {
											clean = clean + mmddyy.substring(clean.length());
										}


										clean = String.format("%s/%s/%s", clean.substring(0, 2),
												clean.substring(2, 4),
												clean.substring(4, 6));


										sel = sel < 0 ? 0 : sel;
										current = clean;
										viewHolder.edtItemCoreValue.setText(current);
										viewHolder.edtItemCoreValue.setSelection(sel < current.length() ? sel : current.length());

										// The formatted text is stored on the entry row, which is
										// what the Done handler's date check reads.
										int lastItemPos = (Integer) viewHolder.tvLocation.getTag();
										if (lastItemPos == getCount() - 1) {
											EnOrderLicensePlates receivedItem = (EnOrderLicensePlates) viewHolder.edtItemCoreValue.getTag(R.string.common_TagOne);
											receivedItem.set_coreValue(current);

										}
									}
								}

								@Override
								public void afterTextChanged(Editable s) {


								}
							});

						}

					}
					// The row and the partner editor are tagged on each entry-line render, so the
					// watchers and onTouch always see the current pair.
					viewHolder.edtItemCoreValue.setTag(R.string.common_TagOne,
							listEnPickLPDetails.get(position));
					viewHolder.edtItemCoreValue.setTag(R.string.common_TagTwo,
							viewHolder.edtItemQty);


				} else {
					// BASIC items reach this branch. The core-value row is hidden, and the
					// quantity comes from the details' stored picked quantity rather than ordered
					// minus picked.
					Logger.error("Pick Item Detail Adapter: Last Item Qty focus");
					viewHolder.linItemCoreValue.setVisibility(View.INVISIBLE);

					if (multiScan && ((AcPickItemDetail) context).getLastPickedQuantity() <= 0) {
						viewHolder.edtItemQty.setText("1");
						((AcPickItemDetail) context).setLastPickedQuantity(1.0);
						((AcPickItemDetail) context).updateQuantityTextViews(1.0);
					} else {

						double qty = enPickOrderItemInfo
								.get_quantityOrdered()
								- enPickOrderItemInfo
								.get_quantityPicked();
						double onHand = enItemPODetails.getQuantityOnHand();

						if (enPickOrderItemInfo.get_coreItemType()
								.equalsIgnoreCase("SERIAL")) {
						}

						// The stored picked quantity is shown and also sent to the activity and
						// its labels.
						viewHolder.edtItemQty.setText(
								BuManagement.formatDecimal(enItemPODetails.getPickedQuantity()));
						((AcPickItemDetail) context)
								.setLastPickedQuantity(enItemPODetails.getPickedQuantity());
						((AcPickItemDetail) context).updateQuantityTextViews(enItemPODetails.getPickedQuantity());

						// Focus and the keyboard move to the quantity editor, except during a
						// selection redraw.
						if (!isSelectingLine) {
							focusAndShowKeyboard(viewHolder.edtItemQty);
							Utilities.showKeyboard(context);
						}
					}
				}

				viewHolder.edtItemQty.setOnFocusChangeListener(new OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {

						if (hasFocus) {
							// Gaining focus puts the cursor at the end of the quantity text.
							viewHolder.edtItemQty.setSelection(viewHolder.edtItemQty.getText().length());
							if (context instanceof AcPickItemDetail) {
								if (!enPickOrderItemInfo.get_coreItemType()
										.equalsIgnoreCase("BASIC")) {

									if (!lotVerified &&  !viewHolder.edtItemCoreValue.getText().toString().equalsIgnoreCase("")) {

										NetParameter[] netParameters = new NetParameter[6];
										netParameters[0] = new NetParameter(
												"barcodeNumber",
												listEnPickLPDetails.get(
														position).get_binNumber());
										netParameters[1] = new NetParameter(
												"orderContainerId",
												String.valueOf(enPickOrderInfo
														.get_orderContainerID()));
										netParameters[2] = new NetParameter(
												"itemNumber",
												enPickOrderItemInfo
														.get_itemNumber());

										if (StringUtils
												.isNotBlank(listEnPickLPDetails
														.get(position)
														.get_binNumber())) {
											netParameters[3] = new NetParameter(
													"binNumber",
													listEnPickLPDetails.get(position)
															.get_binNumber());
										} else {
											netParameters[3] = new NetParameter(
													"binNumber", "");
										}


										netParameters[4] = new NetParameter(
												"coreValue", viewHolder.edtItemCoreValue.getText().toString());
										netParameters[5] = new NetParameter(
												"orderTypeID",
												String.valueOf(enPickOrderInfo
														.get_orderTypeID()));

										final AcPickItemDetail parentActivity = (AcPickItemDetail) context;

									}
								}

							}

						}
					}
				});
				// Both flags are reset here, at the end of the editable last-row render.
				isSelectingLine = false;
				isUpdatingView = false;
			}

			else {

				// History rows have both editors disabled and smaller text. The quantity shows
				// with the item's significant digits, and the core value is shown, cleared for
				// non-BASIC items or hidden for BASIC.
				viewHolder.edtItemCoreValue.setClickable(false);
				viewHolder.edtItemCoreValue.setEnabled(false);
				viewHolder.edtItemCoreValue.setFocusable(false);
				viewHolder.edtItemCoreValue.setTextSize(12);
				viewHolder.tvQtyLabel.setTextSize(12);
				viewHolder.edtItemQty.setClickable(false);
				viewHolder.edtItemQty.setEnabled(false);
				viewHolder.edtItemQty.setFocusable(false);
				viewHolder.edtItemQty.setTextSize(12);
				// The quantity is narrowed to float before it is formatted.
				String quantity = StringUtils.createQuantityWithSignificantDigits(
						(float) listEnPickLPDetails.get(position).get_quantity(),
						enPickOrderItemInfo.get_significantDigits());

				viewHolder.edtItemQty.setText(quantity);
				if (!enPickOrderItemInfo.get_coreItemType()
						.equalsIgnoreCase("BASIC")) {

					if (StringUtils.isNotBlank(listEnPickLPDetails
							.get(position).get_coreValue())) {
						viewHolder.edtItemCoreValue.setText(listEnPickLPDetails
								.get(position).get_coreValue());
					} else {
						viewHolder.edtItemCoreValue.setText("");
					}

				} else
					viewHolder.linItemCoreValue.setVisibility(View.INVISIBLE);

			}

		}
		// Also ends the render flag for read-only rows, which never reach the reset inside the
		// entry-line branch.
		isUpdatingView = false;
		return v;
	}

	/**
	 * A single UOM is used as it is. With several, the last one whose id equals the order item's
	 * UOM type id is used, and the result is null if none match or there are no details. The
	 * result is also passed to the activity.
	 */
	private UOMBaseObject getUOMBaseObjectFromItem() {
		UOMBaseObject uombase = null;
		if (enItemPODetails != null && enItemPODetails.getUOMs() != null) {
			if (enItemPODetails.getUOMs().size() == 1) {
				uombase = enItemPODetails.getUOMs().get(0);
			} else {
				for (UOMBaseObject uom : enItemPODetails.getUOMs()) {
					if (uom.getUomId() == enPickOrderItemInfo.get_UOMTypeID()) {
						uombase = uom;
					}
				}
			}
		}
		((AcPickItemDetail) context).setUomBaseObject(uombase);
		return uombase;
	}

	/**
	 * Same selection as getUOMBaseObjectFromItem, applied to on-hand quantities by UOM. The match
	 * is also passed to the activity.
	 */
	private UOMQuantityObject getUOMQuantityObjectFromItem() {

		UOMQuantityObject uomQuantity = null;
		if (enItemPODetails != null && enItemPODetails.getQuantityOnHandByUOM() != null) {
			if (enItemPODetails.getQuantityOnHandByUOM().size() == 1) {
				uomQuantity = enItemPODetails.getQuantityOnHandByUOM().get(0);
			} else {
				for (UOMQuantityObject uom : enItemPODetails.getQuantityOnHandByUOM()) {
					if (uom.getUomTypeID() == enPickOrderItemInfo.get_UOMTypeID()) {
						uomQuantity = uom;
					}
				}
			}
		}
		((AcPickItemDetail) context).setUomQuantityObject(uomQuantity);
		return uomQuantity;


	}

	/**
	 * Caches each row's views so a recycled row needs no findViewById calls. It is stored as the
	 * row view's tag.
	 */
	public  class PickingInfoHolder {
		TextView tvLocation;
		EditText edtItemCoreValue;
		LinearLayout linItemCoreValue;
		EditText edtItemQty;
		LinearLayout linItemQty;
		TextView tvQtyLabel;

		LinearLayout frontView;
		LinearLayout backView;

		Button swipeButtonAddLine;

	}
	
	/**
	 * Shows a progress dialog, runs the barcode lookup in the background and gives one of four
	 * codes: 0 for a core value found, 1 for no connection or a network error, 2 for not found or
	 * another error, and 3 for a URI syntax error. Codes 1 and 3 only dismiss the dialog.
	 */
	private class VerifyLotAsyn extends AsyncTask<Void, Void, Integer> {
		EnHttpResponse httpResponse;
		String response;
		EnItemPODetails detailsFromScan;
		NetParameter[] netParameters;
		AcPickItemDetail context;
		PickingInfoHolder pickingInfoHolder;

		public VerifyLotAsyn(AcPickItemDetail mContext,
				NetParameter[] netParameters, PickingInfoHolder pickingInfoHolder) {
			this.context = mContext;
			this.netParameters = netParameters;
			this.pickingInfoHolder = pickingInfoHolder;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isCancelled()) {
				String msg = "Verifying...";
				Utilities.showProgressDialog(context, msg);
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {
			int result = 0;
			// With no connection, the request is skipped and code 1 is returned.
			if (!Utilities.isConnected(context)) {
				result = 1;
			} else {
				try {
					if (!isCancelled()) {

						httpResponse = HttpNetServices.Instance
								.getOrderByBarcode(netParameters);
						response = httpResponse.getResponse();
						detailsFromScan = DataParser.getItemPurchaseOrderDetails(response);
						// Success needs parsed details with a non-empty core value. Anything else
						// counts as not found.
						if (detailsFromScan != null &&  !"".equals(detailsFromScan.getCoreValue())) {
							result = 0;
						} else {
							result = 2;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					result = 2;
					// Code 2 is the default for exceptions. Network exceptions become 1 and
					// URISyntaxException becomes 3.
					if (e instanceof SocketTimeoutException
							|| e instanceof SocketException
							|| e instanceof ClientProtocolException
							|| e instanceof ConnectTimeoutException
							|| e instanceof UnknownHostException
							|| e instanceof MalformedURLException) {
						result = 1;
					} else if (e instanceof URISyntaxException)
						result = 3;
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the cancellation check, so a cancelled task still
			// closes it.
			Utilities.dismissProgressDialog();

			if (!isCancelled()) {
				// Status codes of 600 or more go to the payment error dialog in place of the
				// normal result handling.
				if ( httpResponse!= null && httpResponse.getStatusCode() >= 600 ) {
					Utilities.showPaymentErrorDialog(context,httpResponse.getResponse(),httpResponse.getStatusCode());
				} else {
					switch (result) {
						case 0:
							if (context instanceof AcPickItemDetail) {
								// leftToPick is refreshed so that the cap below uses the
								// activity's current remaining quantity.
								leftToPick = context.getQtyLeft();
							}
							pickingInfoHolder.linItemQty
									.setVisibility(View.VISIBLE);
								// The server's details replace the shared object, and the activity
								// is given the same object.
								enItemPODetails = detailsFromScan;
								context.setEnItemPODetails(enItemPODetails);

								// UOM objects are resolved only when the details list some UOMs.
								// Otherwise the previous uomQuantityObject stays in place.
								if (enItemPODetails.getUOMs() != null && enItemPODetails.getUOMs().size() > 0) {
									uomQuantityObject = getUOMQuantityObjectFromItem();
									uomBaseObject = getUOMBaseObjectFromItem();
								}

								double qty = 0;
								if (uomQuantityObject != null) {
									qty = uomQuantityObject.getQuantityOnHand();
								}
								// Example: leftToPick 6 and 4 on hand give 4. With no
								// uomQuantityObject, qty is 0, so min is at most 0.
								double min = Math.min(leftToPick, qty);


							// multiScan and SERIAL set the quantity to 1 and return focus to the
							// core editor for the next scan. Other cases focus the quantity, using
							// min when nothing is picked yet and otherwise keeping the activity's
							// last picked quantity.
							if (multiScan || enPickOrderItemInfo.get_coreItemType().
									equalsIgnoreCase("SERIAL")) {
								focusAndShowKeyboard(pickingInfoHolder.edtItemCoreValue);
								Utilities.showKeyboard(context);
								pickingInfoHolder.edtItemQty.setText("1");
								context.setLastPickedQuantity(1.0);
								context.updateQuantityTextViews(1.0);

							} else {
								focusAndShowKeyboard(pickingInfoHolder.edtItemQty);
								Utilities.showKeyboard(context);
								if (context.getLastPickedQuantity() <= 0) {
									pickingInfoHolder.edtItemQty.setText(
											BuManagement.formatDecimal(min)
									);

									context.setLastPickedQuantity(min);
								} else {
									enItemPODetails.setPickedQuantity
											(context.getLastPickedQuantity());

									pickingInfoHolder.edtItemQty.setText(
											BuManagement.formatDecimal(enItemPODetails.getPickedQuantity()));
									context.setLastPickedQuantity(enItemPODetails
											.getPickedQuantity());
								}
							}
							// Stops the entry-row render from verifying the same value again.
							lotVerified = true;
							// A scanned SERIAL value is passed to the activity once, and the flag
							// is then cleared.
							if (wasScanned && enPickOrderItemInfo.get_coreItemType().equalsIgnoreCase("SERIAL")) {
								context.populateCoreValueFromScannedBarcode
										(pickingInfoHolder.edtItemCoreValue.getText().toString());
								wasScanned = false;
							}


							break;

						case 1:

							break;
						case 2:

							// The editor gets back the core value from enItemPODetails, which a
							// failure leaves unchanged. Focus returns to the editor, the error is
							// reported to analytics and the response text is shown.
							pickingInfoHolder.edtItemCoreValue.setText(enItemPODetails
									.getCoreValue());
							focusAndShowKeyboard(pickingInfoHolder.edtItemCoreValue);
							Utilities.showKeyboard(context);

							Utilities.sendAnalyticsForErrorViewName(context,"Error_PickItemDetailAdapter",response, "VerifyLotAsyn", httpResponse);
							Utilities.dialogShow(response, context);
							break;
						case 3:
							break;
					}
				}
			}
		}
	}

	/**
	 * A method that focuses on a {@link EditText} and show keyboard on it.
	 * 
	 * @param editText
	 * the editText to focus on.
	 */
	protected void focusAndShowKeyboard(final EditText editText ) {
		// The focus request is posted 200 ms later so the current render pass finishes first. It
		// then puts the cursor at the end and asks for the keyboard through both
		// Utilities.showKeyboard and showSoftInput.
		final InputMethodManager imm = (InputMethodManager) context.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		editText.postDelayed(new Runnable() {
			@Override
			public void run() {
			
				editText.requestFocus();

				int pos = editText.getText().length();
				editText.setSelection(pos);
				Utilities.showKeyboard(context);
				imm.showSoftInput(editText, 0);
				
			}
		}, 200);
	}
	
	
}
