/*
 * A Serializable holder that pairs a UOM type id and its description with two double quantities,
 * one named on-hand and one named display. Each setter stores its argument unchanged, and each
 * getter returns the stored value, so no conversion or check happens here.
 */
package com.dalnono.entities;

import java.io.Serializable;

public class UOMQuantityObject implements Serializable {
	/**
	 * Fixed stream version, so data written with Java serialization reads back only while this
	 * value matches.
	 */
	private static final long serialVersionUID = 1L;
	private int UomTypeID;
	private String UomDescription;
	private double QuantityOnHand;
	private double QuantityDisplay;
	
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
	public double getQuantityDisplay() {
		return QuantityDisplay;
	}
	public void setQuantityDisplay(double quantityDisplay) {
		QuantityDisplay = quantityDisplay;
	}
	
}
