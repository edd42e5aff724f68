/*
 * Holds one read-only row of the pick-order list. Every field has only a getter, so its values
 * come from however the object is filled and are never changed in this class.
 */
package com.dalnono.entities;

import java.io.Serializable;

/**
 * One row of the pick-order list: an order's container (or a picking batch) with its customer,
 * date, progress, zone and owner.
 */
public class EnOrderPickSwitchInfo implements Serializable {
	/**
	 * Fixed at 1, so Java serialization still accepts a stream written before a compatible change
	 * to the fields; fields added later read back as their defaults.
	 */
	private static final long serialVersionUID = 1L;
	private int _orderID;
	private String _orderNumber;
	private int _orderContainerID;
	private String _batchNumber;
	private int _pickingBatchID;
	/**
	 * Kept as text; this class neither parses the date nor checks its format.
	 */
	private String _requestedDeliveryDate;
	private String _customerName;
	/**
	 * This class enforces no range, and an unfilled object also reports 0.
	 */
	private int _orderContainerPercentComplete;
	private String _allocationSetName;
	private String _destinationWarehouseName;
	private String _zoneDescription;
	private String _orderTypeCode;

	public int get_orderID() {
		return _orderID;
	}
	public String get_orderNumber() {
		return _orderNumber;
	}
	public int get_orderContainerID() {
		return _orderContainerID;
	}
	public String get_batchNumber() {
		return _batchNumber;
	}
	public int get_pickingBatchID() {
		return _pickingBatchID;
	}
	public String get_requestedDeliveryDate() {
		return _requestedDeliveryDate;
	}
	public String get_customerName() {
		return _customerName;
	}
	public int get_orderContainerPercentComplete() {
		return _orderContainerPercentComplete;
	}
	public String get_allocationSetName() {
		return _allocationSetName;
	}
	public String get_destinationWarehouseName() {
		return _destinationWarehouseName;
	}
	public String get_zoneDescription() {
		return _zoneDescription;
	}
	public String get_orderTypeCode() {
		return _orderTypeCode;
	}
}
