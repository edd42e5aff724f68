package com.dalnono.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the server knows of an item: at a pick line's bin, the item, its core value, the quantity
 * on hand there (in total and per unit of measure), the item's units of measure and what has been
 * picked; on a purchase order detail line (EnPODetails.Item), the item with its unit of measure and
 * its lot, serial or date.
 */
public class EnItemPODetails implements Serializable {
	private static final long serialVersionUID = 1L;
	private int ItemID;
	private String ItemNumber;
	private String ItemDescription;
	private String CoreItemType;
	private String CoreValue;
	private String BinNumber;
	private String BinPath;
	private boolean IsNewBin;
	private double QuantityOnHand;
	private double PickedQuantity;
	private int SignificantDigits;
	private int UomTypeID;
	private String UomDescription;
	private boolean AllowOverPicking;
	private boolean FullyPickable;
	private ArrayList<UOMQuantityObject> QuantityOnHandByUOM;
	private ArrayList<UOMBaseObject> UOMs;

	public int getItemID() {
		return ItemID;
	}
	public String getItemNumber() {
		return ItemNumber;
	}
	public String getItemDescription() {
		return ItemDescription;
	}
	public String getCoreItemType() {
		return CoreItemType;
	}
	public String getCoreValue() {
		return CoreValue;
	}
	public void setCoreValue(String coreValue) {
		CoreValue = coreValue;
	}
	public String getBinNumber() {
		return BinNumber;
	}
	public String getBinPath() {
		return BinPath;
	}
	public boolean isIsNewBin() {
		return IsNewBin;
	}
	public double getQuantityOnHand() {
		return QuantityOnHand;
	}
	public void setQuantityOnHand(double quantityOnHand) {
		QuantityOnHand = quantityOnHand;
	}
	public double getPickedQuantity() {
		return PickedQuantity;
	}
	public void setPickedQuantity(double pickedQuantity) {
		PickedQuantity = pickedQuantity;
	}
	public int getSignificantDigits() {
		return SignificantDigits;
	}
	public int getUomTypeID() {
		return UomTypeID;
	}
	public String getUomDescription() {
		return UomDescription;
	}
	public boolean isAllowOverPicking() {
		return AllowOverPicking;
	}
	public boolean isFullyPickable() {
		return FullyPickable;
	}
	public ArrayList<UOMQuantityObject> getQuantityOnHandByUOM() {
		return QuantityOnHandByUOM;
	}
	public ArrayList<UOMBaseObject> getUOMs() {
		return UOMs;
	}
}
