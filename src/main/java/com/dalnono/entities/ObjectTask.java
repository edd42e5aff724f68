/*
 * Describes one task within an inventory request: its number and description, the item, quantity
 * and unit of measure, a status text, and the source and destination warehouse, bin and zone.
 * ObjectRequest keeps a list of these, and this class is serializable so that list serializes
 * together with its request.
 */
package com.dalnono.entities;

import java.io.Serializable;

public class ObjectTask implements Serializable
{
    /**
     * Same value as in ObjectRequest; Java serialization compares it per class, so changing it
     * stops tasks serialized earlier from reading back.
     */
    private static final long serialVersionUID = 465168745621354L;
	/**
	 * Unlike ObjectRequest, a task has no source zone field, only a source warehouse name; all
	 * text fields start null.
	 */
	private String TaskNumber , TaskDescription , ItemNumber,
					UomDesc ,StatusDescription ,SourceWarehouseName ,
					DestinationWarehouseName ,DestinationBinNumber ,
					DestinationZone ; 
    
    /**
     * Double, matching the request's Quantity type; nothing here ties a task's quantity to its
     * request's.
     */
    private double Quantity;
    
    
	public String getTaskDescription() {
		return TaskDescription;
	}
	public void setTaskDescription(String taskDescription) {
		TaskDescription = taskDescription;
	}
	
	public String getTaskNumber() {
		return TaskNumber;
	}
	public void setTaskNumber(String taskNumber) {
		TaskNumber = taskNumber;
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
	public String getStatusDescription() {
		return StatusDescription;
	}
	public void setStatusDescription(String statusDescription) {
		StatusDescription = statusDescription;
	}
	public String getSourceWarehouseName() {
		return SourceWarehouseName;
	}
	public void setSourceWarehouseName(String sourceWarehouseName) {
		SourceWarehouseName = sourceWarehouseName;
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
	
    
}
