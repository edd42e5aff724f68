/*
 * Holds the parameters of a print process event: order, purchase-order, license-plate, container,
 * picking-batch, vendor and customer identifiers, a warehouse name, a list of ObjectIdentity
 * entries and a process-event code. Gson fills it through the @SerializedName mappings, which
 * accept either a camelCase or a PascalCase key for each field, and the setters let callers fill
 * it by hand. objectToString writes the fields back out as a JSON-style object with PascalCase
 * keys and hands each identity to its own objectToString. PrintJobObject embeds this text under
 * its ProcessEventParameters key.
 */
package com.dalnono.entities;

import com.dalnono.utilities.Utilities;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PrintEventParamsObject implements Serializable {
	/**
	 * Fixed version number for Java serialization; a stream written with a different value fails
	 * to deserialize into this class.
	 */
	private static final long serialVersionUID = -6183753621916549183L;
	
	/**
	 * With Gson, value is the key written on output and tried first on input, while alternate is
	 * also accepted on input, so both "customerID" and "CustomerID" fill this field; an int field
	 * left out of the input stays 0.
	 */
	@SerializedName(alternate = "CustomerID", value = "customerID")
	private int customerID;
	
	@SerializedName(alternate = "LicensePlateNumber", value = "licensePlateNumber")
	private String licensePlateNumber;
	
	@SerializedName(alternate = "OrderContainerDetailID", value = "orderContainerDetailID")
	private int orderContainerDetailID;
	
	@SerializedName(alternate = "OrderContainerID", value = "orderContainerID")
	private int orderContainerID;
	
	@SerializedName(alternate = "OrderLicensePlateDetailAttributeID", value = "orderLicensePlateDetailAttributeID")
	private int orderLicensePlateDetailAttributeID;
	
	@SerializedName(alternate = "OrderLicensePlateDetailID", value = "orderLicensePlateDetailID")
	private int orderLicensePlateDetailID;
	
	@SerializedName(alternate = "OrderNumber", value = "orderNumber")
	private String orderNumber;
	
	@SerializedName(alternate = "PickingBatchID", value = "pickingBatchID")
	private int pickingBatchID;
	
	@SerializedName(alternate = "PONumber", value = "poNumber")
	private String poNumber;
	
	@SerializedName(alternate = "PurchaseOrderItemShipID", value = "purchaseOrderItemShipID")
	private int purchaseOrderItemShipID;
	
	@SerializedName(alternate = "VendorID", value = "vendorID")
	private int vendorID;
	
	@SerializedName(alternate = "WarehouseName", value = "warehouseName")
	private String warehouseName;
	
	/**
	 * The alternate key is spelled "Identites", which is the same key objectToString writes, so
	 * that output maps back onto this field when read by Gson.
	 */
	@SerializedName(alternate = "Identites", value = "identities")
	private ArrayList<ObjectIdentity> identities;
	
	@SerializedName(alternate = "ProcessEvent", value = "processEvent")
	private int processEvent;

	public PrintEventParamsObject() {
	}
	
	public String getPoNumber() {
		return poNumber;
	}

	public void setPoNumber(String poNumber) {
		this.poNumber = poNumber;
	}

	public int getPurchaseOrderItemShipID() {
		return purchaseOrderItemShipID;
	}

	public void setPurchaseOrderItemShipID(int purchaseOrderItemShipID) {
		this.purchaseOrderItemShipID = purchaseOrderItemShipID;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public int getOrderContainerID() {
		return orderContainerID;
	}

	public void setOrderContainerID(int orderContainerID) {
		this.orderContainerID = orderContainerID;
	}

	public int getOrderContainerDetailID() {
		return orderContainerDetailID;
	}

	public void setOrderContainerDetailID(int orderContainerDetailID) {
		this.orderContainerDetailID = orderContainerDetailID;
	}

	public int getOrderLicensePlateDetailID() {
		return orderLicensePlateDetailID;
	}

	public void setOrderLicensePlateDetailID(int orderLicensePlateDetailID) {
		this.orderLicensePlateDetailID = orderLicensePlateDetailID;
	}

	public String getLicensePlateNumber() {
		return licensePlateNumber;
	}

	public void setLicensePlateNumber(String licensePlateNumber) {
		this.licensePlateNumber = licensePlateNumber;
	}

	public int getVendorID() {
		return vendorID;
	}

	public void setVendorID(int vendorID) {
		this.vendorID = vendorID;
	}

	public int getCustomerID() {
		return customerID;
	}

	public void setCustomerID(int customerID) {
		this.customerID = customerID;
	}

	public String getWarehouseName() {
		return warehouseName;
	}

	public void setWarehouseName(String warehouseName) {
		this.warehouseName = warehouseName;
	}

	public int getOrderLicensePlateDetailAttributeID() {
		return orderLicensePlateDetailAttributeID;
	}

	public void setOrderLicensePlateDetailAttributeID(int orderLicensePlateDetailAttributeID) {
		this.orderLicensePlateDetailAttributeID = orderLicensePlateDetailAttributeID;
	}

	public int getPickingBatchID() {
		return pickingBatchID;
	}

	public void setPickingBatchID(int pickingBatchID) {
		this.pickingBatchID = pickingBatchID;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes to it show up in this object and
	 * in later objectToString output.
	 */
	public ArrayList<ObjectIdentity> getIdentities() {
		return identities;
	}

	public void setIdentities(ArrayList<ObjectIdentity> identities) {
		this.identities = identities;
	}

	public int getProcessEvent() {
		return processEvent;
	}

	public void setProcessEvent(int processEvent) {
		this.processEvent = processEvent;
	}

	/**
	 * Builds the JSON text by hand rather than through Gson, using each field's PascalCase key in
	 * a fixed order that differs from the declaration order. Each non-null string is passed
	 * through Utilities.escapeQuotes and wrapped in double quotes, and a null string becomes the
	 * literal null. Int fields are written as bare numbers, so an unset ID appears as 0.
	 */
	public String objectToString() {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("{");
		sBuilder.append("\"PONumber\":");
		sBuilder.append(poNumber != null ? "\"" + Utilities.escapeQuotes(poNumber) + "\"" : "null");
		sBuilder.append(",\"PurchaseOrderItemShipID\":");
		sBuilder.append(purchaseOrderItemShipID);
		sBuilder.append(",\"OrderNumber\":");
		sBuilder.append(orderNumber != null ? "\"" + Utilities.escapeQuotes(orderNumber) + "\"" : "null");
		sBuilder.append(",\"OrderContainerID\":");
		sBuilder.append(orderContainerID);
		sBuilder.append(",\"OrderContainerDetailID\":");
		sBuilder.append(orderContainerDetailID);
		sBuilder.append(",\"OrderLicensePlateDetailID\":");
		sBuilder.append(orderLicensePlateDetailID);
		sBuilder.append(",\"LicensePlateNumber\":");
		sBuilder.append(licensePlateNumber != null ? "\"" + Utilities.escapeQuotes(licensePlateNumber) + "\"" : "null");
		sBuilder.append(",\"VendorID\":");
		sBuilder.append(vendorID);
		sBuilder.append(",\"CustomerID\":");
		sBuilder.append(customerID);
		sBuilder.append(",\"WarehouseName\":");
		sBuilder.append(warehouseName != null ? "\"" + Utilities.escapeQuotes(warehouseName) + "\"" : "null");
		sBuilder.append(",\"OrderLicensePlateDetailAttributeID\":");
		sBuilder.append(orderLicensePlateDetailAttributeID);
		sBuilder.append(",\"PickingBatchID\":");
		sBuilder.append(pickingBatchID);	    
	    sBuilder.append(",\"Identites\":");
		// A null list is written as null, while an empty list gives []. Each element must be
		// non-null, because its objectToString is called directly. Example: a list of two
		// identities yields [first,second] with one comma between them.
		if (identities != null) {
            sBuilder.append("[");
            for (int i = 0; i < identities.size(); i++) {
				ObjectIdentity ident = identities.get(i);
				sBuilder.append(ident.objectToString());
				// A comma follows every element except the one in the last position in the list,
				// which is what keeps a trailing comma out of the array.
				if (i < identities.size() - 1) {
					sBuilder.append(",");
				}
			}
            sBuilder.append("]");
        } else {
            sBuilder.append("null");
        }
		sBuilder.append(",\"ProcessEvent\":");
		sBuilder.append(processEvent);
		sBuilder.append("}");
		return sBuilder.toString();
	}
}
