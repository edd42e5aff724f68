/*
 * Holds one item's stock record for an inventory adjustment: item identity, unit of measure,
 * on-hand quantity, bin placement, picking flags and the allocation set or owner it belongs to.
 * Every field is set and read through plain accessors with no validation. Each list is stored and
 * returned as the exact reference the caller passed, never copied. The one derived value is the
 * allocation set name, which folds OwnerName and AllocationSetName into a single string that is
 * never null.
 */
package com.dalnono.entities;

import java.util.ArrayList;

public class InventoryAdjObject{

	private int ItemID;
	private String ItemNumber;
	private String CoreItemType;
	private String CoreValue;
	private int UomTypeID;
	private String UomDescription;
	/**
	 * Kept as a double beside SignificantDigits; nothing here rounds or formats the quantity with
	 * that digit count.
	 */
	private double QuantityOnHand;
	private int SignificantDigits;
	private String BinNumber;
	private String BinPath;
	private boolean IsLp;
	private boolean AllowOverPicking;
	private int Weight;
	private int BaseConversionFactor;
	private String ItemDescription;
	private boolean IsNewBin;
	private boolean IsFullyPickable;
	private boolean UpdateDefaultLp;
	private String MajorProductClass;
	/**
	 * This list and the UOM list below have no initializer, so both stay null until their setters
	 * run.
	 */
	private ArrayList<UOMQuantityObject> QuantityOnHandByUOM;
	private ArrayList<UOMBaseObject> UOMs;
	private String AllocationSetName;
	/**
	 * Returned as the same reference that was set, so a caller that edits the list returned by the
	 * getter edits this object's state.
	 */
	private ArrayList<String> AvailableAllocationSets;
	/**
	 * Has a setter but no getter; its value is read only through getAllocationSetName.
	 */
	private String OwnerName;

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

	public double getQuantityOnHand() {
		return QuantityOnHand;
	}

	public void setQuantityOnHand(double quantityOnHand) {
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

	public boolean isIsLp() {
		return IsLp;
	}

	public void setIsLp(boolean isLp) {
		IsLp = isLp;
	}

	public boolean isAllowOverPicking() {
		return AllowOverPicking;
	}

	public void setAllowOverPicking(boolean allowOverPicking) {
		AllowOverPicking = allowOverPicking;
	}

	public int getWeight() {
		return Weight;
	}

	public void setWeight(int weight) {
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

	public boolean isIsNewBin() {
		return IsNewBin;
	}

	public void setIsNewBin(boolean isNewBin) {
		IsNewBin = isNewBin;
	}

	public boolean isFullyPickable() {
		return IsFullyPickable;
	}

	public void setIsFullyPickable(boolean isFullyPickable) {
		IsFullyPickable = isFullyPickable;
	}

	public boolean isUpdateDefaultLp() {
		return UpdateDefaultLp;
	}

	public void setUpdateDefaultLp(boolean updateDefaultLp) {
		UpdateDefaultLp = updateDefaultLp;
	}

	public String getMajorProductClass() {
		return MajorProductClass;
	}

	public void setMajorProductClass(String majorProductClass) {
		MajorProductClass = majorProductClass;
	}

	public ArrayList<UOMQuantityObject> getQuantityOnHandByUOM() {
		return QuantityOnHandByUOM;
	}

	public void setQuantityOnHandByUOM(ArrayList<UOMQuantityObject> quantityOnHandByUOM) {
		QuantityOnHandByUOM = quantityOnHandByUOM;
	}

	public ArrayList<UOMBaseObject> getUOMs() {
		return UOMs;
	}

	public void setUOMs(ArrayList<UOMBaseObject> uOMs) {
		UOMs = uOMs;
	}

	/**
	 * Returns OwnerName when it is non-null, otherwise AllocationSetName, and an empty string when
	 * both are null. With AllocationSetName "A" and OwnerName "B" it gives "B"; with OwnerName
	 * null it gives "A"; with both null it gives "".
	 */
	public String getAllocationSetName() {
		String tempString = AllocationSetName;
		// Replaces a null AllocationSetName with an empty string so the method never returns null.
		if(AllocationSetName == null){
			tempString = "";
		}
		// Checked after the null guard, so any non-null owner name, even an empty one, overrides
		// the allocation set name.
		if(OwnerName != null){
			tempString = OwnerName;
		}
		return tempString;
	}

	public void setAllocationSetName(String allocationSetName) {
		AllocationSetName = allocationSetName;
	}

	public void setOwnerName(String ownerName) {
		OwnerName = ownerName;
	}

	public void setAvailableAllocationSets(ArrayList<String> availableAllocationSets) {
		AvailableAllocationSets = availableAllocationSets;
	}

	public ArrayList<String> getAvailableAllocationSets() {
		return AvailableAllocationSets;
	}
}
