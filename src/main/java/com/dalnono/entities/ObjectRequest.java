/*
 * Holds one inventory request as a serializable bean: its ID and priority, where stock comes from
 * and goes to, the item and quantity, status, audit fields, and the list of ObjectTask records
 * under it. Every field is plain storage behind a getter and setter pair with no checks or
 * conversion, so callers fill it field by field and read it back unchanged.
 */
package com.dalnono.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class ObjectRequest implements Serializable
{
    /**
     * Same value as in ObjectTask; Java serialization rejects a stream whose stored value differs
     * from this one, so changing it breaks reading objects written before the change.
     */
    private static final long serialVersionUID = 465168745621354L;
	/**
	 * Dates, expiration and audit values are held as plain text, so no parsing or format check
	 * happens here; the format is whatever the caller stores.
	 */
	private String RequestGroup , SourceProcess , SourceWarehouseName , SourceZone 
    				,ItemNumber,UomDesc,CoreValue,AllocationSetName,
    				DestinationWarehouseName,DestinationBinNumber,DestinationZone,
    				StatusDescription,RequestExpiration,CreatedByUser,DateCreated,LastModifiedByUser,
    				LastModified; 
    /**
     * Primitive ints default to 0 until set, so an unset ID or priority cannot be told apart from
     * a real 0.
     */
    private int InventoryRequestID,Priority;
    /**
     * Quantity is a double, so fractional amounts such as 2.5 can be held; no range or sign check
     * is made.
     */
    private double Quantity;
    /**
     * Defaults to false when never set.
     */
    private boolean RetainLP;
    
    /**
     * Stays null until setTasks is called; ArrayList and ObjectTask are both serializable, so the
     * tasks serialize together with the request.
     */
    private ArrayList<ObjectTask> Tasks ;
    
    
    
	public String getRequestGroup() {
		return RequestGroup;
	}
	public void setRequestGroup(String requestGroup) {
		RequestGroup = requestGroup;
	}
	public int getInventoryRequestID() {
		return InventoryRequestID;
	}
	public void setInventoryRequestID(int inventoryRequestID) {
		InventoryRequestID = inventoryRequestID;
	}
	public String getSourceProcess() {
		return SourceProcess;
	}
	public void setSourceProcess(String sourceProcess) {
		SourceProcess = sourceProcess;
	}
	public int getPriority() {
		return Priority;
	}
	public void setPriority(int priority) {
		Priority = priority;
	}
	public String getSourceWarehouseName() {
		return SourceWarehouseName;
	}
	public void setSourceWarehouseName(String sourceWarehouseName) {
		SourceWarehouseName = sourceWarehouseName;
	}
	public String getSourceZone() {
		return SourceZone;
	}
	public void setSourceZone(String sourceZone) {
		SourceZone = sourceZone;
	}
	public String getItemNumber() {
		return ItemNumber;
	}
	public void setItemNumber(String itemNumber) {
		ItemNumber = itemNumber;
	}
	public double getQuantity() {
		return Quantity;
	}
	public void setQuantity(double quantity) {
		Quantity = quantity;
	}
	public String getUomDesc() {
		return UomDesc;
	}
	public void setUomDesc(String uomDesc) {
		UomDesc = uomDesc;
	}
	public String getCoreValue() {
		return CoreValue;
	}
	public void setCoreValue(String coreValue) {
		CoreValue = coreValue;
	}
	public String getAllocationSetName() {
		return AllocationSetName;
	}
	public void setAllocationSetName(String allocationSetName) {
		AllocationSetName = allocationSetName;
	}
	public String getDestinationWarehouseName() {
		return DestinationWarehouseName;
	}
	public void setDestinationWarehouseName(String destinationWarehouseName) {
		DestinationWarehouseName = destinationWarehouseName;
	}
	public String getDestinationBinNumber() {
		return DestinationBinNumber;
	}
	public void setDestinationBinNumber(String destinationBinNumber) {
		DestinationBinNumber = destinationBinNumber;
	}
	public String getDestinationZone() {
		return DestinationZone;
	}
	public void setDestinationZone(String destinationZone) {
		DestinationZone = destinationZone;
	}
	public String getStatusDescription() {
		return StatusDescription;
	}
	public void setStatusDescription(String statusDescription) {
		StatusDescription = statusDescription;
	}
	public String getRequestExpiration() {
		return RequestExpiration;
	}
	public void setRequestExpiration(String requestExpiration) {
		RequestExpiration = requestExpiration;
	}
	public boolean isRetainLP() {
		return RetainLP;
	}
	public void setRetainLP(boolean retainLP) {
		RetainLP = retainLP;
	}
	public String getCreatedByUser() {
		return CreatedByUser;
	}
	public void setCreatedByUser(String createdByUser) {
		CreatedByUser = createdByUser;
	}
	public String getDateCreated() {
		return DateCreated;
	}
	public void setDateCreated(String dateCreated) {
		DateCreated = dateCreated;
	}
	public String getLastModifiedByUser() {
		return LastModifiedByUser;
	}
	public void setLastModifiedByUser(String lastModifiedByUser) {
		LastModifiedByUser = lastModifiedByUser;
	}
	public String getLastModified() {
		return LastModified;
	}
	public void setLastModified(String lastModified) {
		LastModified = lastModified;
	}
	/**
	 * Returns the stored list itself, so adding or removing through it changes this request; may
	 * be null.
	 */
	public ArrayList<ObjectTask> getTasks() {
		return Tasks;
	}
	/**
	 * Keeps the given reference without copying, so later changes to the caller's list show up
	 * here.
	 */
	public void setTasks(ArrayList<ObjectTask> tasks) {
		Tasks = tasks;
	}
    
    
    
	
	
    
    
}
