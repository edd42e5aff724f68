/*
 * Serializable value object for one item's quantity in one bin, together with bin, item and
 * unit-of-measure details. Callers fill it through setters and read it through getters.
 */
package com.dalnono.entities;

import java.io.Serializable;

public class EnBinItemsQty implements Serializable {
	/**
	 * A fixed serialVersionUID lets Java serialization read objects written by earlier builds of
	 * this class, as long as later field changes stay compatible.
	 */
	private static final long serialVersionUID = -5022964931884265977L;
	
	/**
	 * Until their setters are called, numeric fields hold 0 and strings hold null, and no setter
	 * checks its value. TransactionType has no setter.
	 */
	private int 	BinID, BinTypeID, SignificantDigits, InventoryStatusId, ItemId, TransactionType;
	/**
	 * BinQty and BinQtyDisplay are stored separately, and neither setter changes the other, so
	 * callers must set each one.
	 */
	private float   BinQty, BinQtyDisplay;
	private String 	BinNumber, BinPath, BinSeq, BinStatus, CoreValue, ItemNumber, ItemDescription, UomDescription, CoreItemType;

	public void setBinQty(float binQty) {
		BinQty = binQty;
	}

	public float getBinQty() {
		return BinQty;
	}

	public void setBinQtyDisplay(float binQtyDisplay) {
		BinQtyDisplay = binQtyDisplay;
	}
	
	public float getBinQtyDisplay() {
		return BinQtyDisplay;
	}

	public void setBinID(int binID) {
		BinID = binID;
	}

	public int getBinID() {
		return BinID;
	}

	public void setBinTypeID(int binTypeID) {
		BinTypeID = binTypeID;
	}

	public int getBinTypeID() {
		return BinTypeID;
	}

	public void setSignificantDigits(int significantDigits) {
		SignificantDigits = significantDigits;
	}

	public int getSignificantDigits() {
		return SignificantDigits;
	}

	public void setInventoryStatusId(int inventoryStatusId) {
		InventoryStatusId = inventoryStatusId;
	}

	public int getInventoryStatusId() {
		return InventoryStatusId;
	}

	public void setItemId(int itemId) {
		ItemId = itemId;
	}

	public int getItemId() {
		return ItemId;
	}

	public void setBinNumber(String binNumber) {
		BinNumber = binNumber;
	}

	public String getBinNumber() {
		return BinNumber;
	}

	public void setBinPath(String binPath) {
		BinPath = binPath;
	}

	public String getBinPath() {
		return BinPath;
	}

	public void setBinSeq(String binSeq) {
		BinSeq = binSeq;
	}

	public String getBinSeq() {
		return BinSeq;
	}

	public void setBinStatus(String binStatus) {
		BinStatus = binStatus;
	}

	public String getBinStatus() {
		return BinStatus;
	}

	public void setCoreValue(String coreValue) {
		CoreValue = coreValue;
	}

	public String getCoreValue() {
		return CoreValue;
	}

	public void setItemNumber(String itemNumber) {
		ItemNumber = itemNumber;
	}

	public String getItemNumber() {
		return ItemNumber;
	}

	public void setItemDescription(String itemDescription) {
		ItemDescription = itemDescription;
	}

	public String getItemDescription() {
		return ItemDescription;
	}

	public void setUomDescription(String uomDescription) {
		UomDescription = uomDescription;
	}

	public String getUomDescription() {
		return UomDescription;
	}

	/**
	 * The value is stored exactly as given, with no trimming or case normalization.
	 */
	public void setCoreItemType(String coreItemType) {
		CoreItemType = coreItemType;
	}

	public String getCoreItemType() {
		return CoreItemType;
	}
	
	// Always reports transaction type 4, independent of the stored field
	public int getTransactionType() {
		return 4;
	}
	
	
	
}
