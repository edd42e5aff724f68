/*
 * Serializable record of one item's stock in one bin: identifiers, a numeric quantity and a
 * separate display text, status, sequence and tracking fields, each with a plain getter and
 * setter. convertToCreateListItem copies a subset of these into a new ObjectCreateListItem and
 * fixes its license-plate and new-bin flags to false.
 */
package com.dalnono.entities;

import java.io.Serializable;

public class BinInventoryObject implements Serializable{

	
	/**
	 * Fixed so serialized instances stay readable across builds while the fields match.
	 */
	private static final long serialVersionUID = -6269778013249932778L;
	/**
	 * Numeric quantity; BinQtyDisplay holds a text form, and neither is derived from the other in
	 * this class.
	 */
	private double BinQty;
	private int BinID;
	private int BinTypeID;
	private int InventoryStatusId;
	private int ItemId;
	private int SignificantDigits;
	private String BinNumber;
	private String BinPath;
	/**
	 * Text form of the quantity, set independently of BinQty.
	 */
	private String BinQtyDisplay;
	private String BinSeq;
	private String BinStatus;
	private String CoreItemType;
	private String CoreValue;
	private String ItemDescription;
	private String ItemNumber;
	private String UomDescription;

	public double getBinQty() {
		return BinQty;
	}

	public void setBinQty(double binQty) {
		BinQty = binQty;
	}

	public int getBinID() {
		return BinID;
	}

	public void setBinID(int binID) {
		BinID = binID;
	}

	public int getBinTypeID() {
		return BinTypeID;
	}

	public void setBinTypeID(int binTypeID) {
		BinTypeID = binTypeID;
	}

	public int getInventoryStatusId() {
		return InventoryStatusId;
	}

	public void setInventoryStatusId(int inventoryStatusId) {
		InventoryStatusId = inventoryStatusId;
	}

	public int getItemId() {
		return ItemId;
	}

	public void setItemId(int itemId) {
		ItemId = itemId;
	}
	
	public int getSignificantDigits() {
		return SignificantDigits;
	}

	public void setSignificantDigits(int significantDigits) {
		SignificantDigits = significantDigits;
	}

	public String getBinNumber() {
		return BinNumber;
	}

	public void setBinNumber(String binNumber) {
		BinNumber = binNumber;
	}

	public String getBinPath() {
		return BinPath;
	}

	public void setBinPath(String binPath) {
		BinPath = binPath;
	}

	public String getBinQtyDisplay() {
		return BinQtyDisplay;
	}

	public void setBinQtyDisplay(String binQtyDisplay) {
		BinQtyDisplay = binQtyDisplay;
	}

	public String getBinSeq() {
		return BinSeq;
	}

	public void setBinSeq(String binSeq) {
		BinSeq = binSeq;
	}

	public String getBinStatus() {
		return BinStatus;
	}

	public void setBinStatus(String binStatus) {
		BinStatus = binStatus;
	}

	public String getCoreItemType() {
		return CoreItemType;
	}

	public void setCoreItemType(String coreItemType) {
		CoreItemType = coreItemType;
	}

	public String getCoreValue() {
		return CoreValue;
	}

	public void setCoreValue(String coreValue) {
		CoreValue = coreValue;
	}

	public String getItemDescription() {
		return ItemDescription;
	}

	public void setItemDescription(String itemDescription) {
		ItemDescription = itemDescription;
	}

	public String getItemNumber() {
		return ItemNumber;
	}

	public void setItemNumber(String itemNumber) {
		ItemNumber = itemNumber;
	}

	public String getUomDescription() {
		return UomDescription;
	}

	public void setUomDescription(String uomDescription) {
		UomDescription = uomDescription;
	}
	
	/**
	 * Builds a fresh ObjectCreateListItem on each call; BinID, BinTypeID, InventoryStatusId,
	 * BinQtyDisplay, BinSeq and BinStatus are not carried over.
	 */
	public ObjectCreateListItem convertToCreateListItem()
	{
		ObjectCreateListItem createListItem = new ObjectCreateListItem();
		
		createListItem.set_ItemID(this.getItemId());
		createListItem.set_ItemNumber(this.getItemNumber());
		createListItem.set_CoreItemType(this.getCoreItemType());
		createListItem.set_CoreValue(this.getCoreValue());
		createListItem.set_UomDescription(this.getUomDescription());
		// Narrows the double to float, which keeps about seven significant digits, so 1234.56789
		// becomes roughly 1234.5679.
		createListItem.set_QuantityOnHand((float)this.getBinQty());
		createListItem.set_SignificantDigits(this.getSignificantDigits());
		createListItem.set_BinNumber(this.getBinNumber());
		createListItem.set_BinPath(this.getBinPath());
		// Items produced here are always marked as neither a license plate nor a new bin.
		createListItem.set_IsLP(false);
		createListItem.set_ItemDescription(this.getItemDescription());
		createListItem.set_IsNewBin(false);
		return createListItem;
	}
	
}
