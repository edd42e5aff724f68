package com.dalnono.entities;

import com.dalnono.utilities.Utilities;
import com.google.gson.Gson;

import java.io.Serializable;

public class EnPODetails implements Serializable {
	private static final long serialVersionUID = -4716641594983663412L;
	private int ParentPosition;

	public int getParentPosition() {
		return ParentPosition;
	}

	public void setParentPosition(int parentPosition) {
		ParentPosition = parentPosition;
	}

	private int ArrayPosition;

	public int getArrayPosition() {
		return ArrayPosition;
	}

	public void setArrayPosition(int arrayPosition) {
		ArrayPosition = arrayPosition;
	}
	private EnItemPODetails Item;

	public EnItemPODetails getItem() {
		return Item;
	}

	public void setItem(EnItemPODetails item) {
		Item = item;
	}

	private double Qty;

	public double getQty() {
		return Qty;
	}

	public void setQty(double qty) {
		Qty = qty;
	}

	public int getASNDetailID() {
		return ASNDetailID;
	}

	public void setASNDetailID(int aSNDetailID) {
		ASNDetailID = aSNDetailID;
	}

	private int ASNDetailID;

	public int getPurchaseOrderItemID() {
		return PurchaseOrderItemID;
	}

	public void setPurchaseOrderItemID(int purchaseOrderItemID) {
		PurchaseOrderItemID = purchaseOrderItemID;
	}

	private int PurchaseOrderItemID;

	/**
	 * Builds JSON by hand and needs a non-null Item. Qty prints as a double, so a quantity of 5
	 * becomes "Qty":5.0.
	 */
	public String objectToString() {
		return "{\"Qty\":" + Qty + "," + "\"ASNDetailID\":" + ASNDetailID + "," + "\"PurchaseOrderItemID\":"
				+ PurchaseOrderItemID + "," + "\"Item\":{" + "\"ItemNumber\":\""
				+ checkEmptyString(Item.getItemNumber()) + "\"," + "\"ItemDescription\":\""
				+ checkEmptyString(Item.getItemDescription()) + "\"," + "\"UomDescription\":\""
				+ checkEmptyString(Item.getUomDescription()) + "\"," + "\"CoreValue\":\""
				+ checkEmptyString(Item.getCoreValue()) + "\"," + "\"CoreItemType\":\""
				+ checkEmptyString(Item.getCoreItemType()) + "\"" + "}" + "}";
	}

	/**
	 * Null and empty values both become an empty string; anything else has its quotes escaped so
	 * the hand-built JSON stays valid.
	 */
	private String checkEmptyString(String val) {
		if (val == null || val.equalsIgnoreCase("")) {
			return "";
		}
		return Utilities.escapeQuotes(val);
	}

	// Takes the ASN detail ID and a copy of the item from the given object, resets the quantity and clears the copy's core value
	public void setPropertiesFromObject(EnPODetails obj) {
		setASNDetailID(obj.getASNDetailID());
		if (this.getItem() == null) {
			this.setItem(new EnItemPODetails());
		}
		// A copy of obj's item, so clearing the core value below leaves obj's item as it was. obj's
		// item must not be null.
		this.setItem(new Gson().fromJson(new Gson().toJson(obj.getItem()), EnItemPODetails.class));
		this.setQty(0);
		this.getItem().setCoreValue("");

	}

}
