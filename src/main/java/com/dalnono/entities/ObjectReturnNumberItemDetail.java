/*
 * Describes the item on one return line: identifiers, core and unit-of-measure data, on-hand
 * quantity, bin location, weight, description and a flag read by isIsLp. Fields are stored and
 * returned as given, with no validation or conversion between them.
 */
package com.dalnono.entities;

import java.io.Serializable;

public class ObjectReturnNumberItemDetail implements Serializable{

	/**
	 * Same value as ObjectReturnNumber and ObjectReturnNumberItems; each class checks only its own
	 * value during deserialization, so sharing the number links nothing.
	 */
	private static final long serialVersionUID = -337774687588708183L;
	/**
	 * Whole numbers only; BaseConversionFactor and SignificantDigits are stored here but never
	 * applied to QuantityOnHand by this class.
	 */
	private int ItemID,UomTypeID,SignificantDigits,BaseConversionFactor;
	private String ItemNumber,CoreItemType,CoreValue,
	UomDescription,BinNumber,BinPath,ItemDescription;
	/**
	 * Stored as float, so a value such as 0.1 is held only approximately, to about seven
	 * significant decimal digits.
	 */
	private float QuantityOnHand, Weight;
	private boolean  IsLp;
	
	public int getItemID() {
		return ItemID;
	}
	public void setItemID(int itemID) {
		ItemID = itemID;
	}
	public String getItemNumber() {
		return ItemNumber;
	}
	public void setItemNumber(String itemNumber) {
		ItemNumber = itemNumber;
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
	public int getUomTypeID() {
		return UomTypeID;
	}
	public void setUomTypeID(int uomTypeID) {
		UomTypeID = uomTypeID;
	}
	public String getUomDescription() {
		return UomDescription;
	}
	public void setUomDescription(String uomDescription) {
		UomDescription = uomDescription;
	}
	public float getQuantityOnHand() {
		return QuantityOnHand;
	}
	public void setQuantityOnHand(float quantityOnHand) {
		QuantityOnHand = quantityOnHand;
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
	/**
	 * Returns false when never set, since a primitive boolean defaults to false.
	 */
	public boolean isIsLp() {
		return IsLp;
	}
	public void setIsLp(boolean isLp) {
		IsLp = isLp;
	}

	public float getWeight() {
		return Weight;
	}
	public void setWeight(float weight) {
		Weight = weight;
	}
	public int getBaseConversionFactor() {
		return BaseConversionFactor;
	}
	public void setBaseConversionFactor(int baseConversionFactor) {
		BaseConversionFactor = baseConversionFactor;
	}
	public String getItemDescription() {
		return ItemDescription;
	}
	public void setItemDescription(String itemDescription) {
		ItemDescription = itemDescription;
	}
	
	
}
