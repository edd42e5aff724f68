/*
 * Holds one shipping method of a carrier: the carrier, the method's name and code, and whether it
 * is the default method, each read and set through plain accessors.
 */
package com.dalnono.entities;

import java.io.Serializable;

public class ShipMethodObject implements Serializable{

	private static final long serialVersionUID = 465168745621354L;
	private String Carrier,ShippingMethodName,ShippingMethodCode;
	/**
	 * Defaults to false until set.
	 */
	private boolean ShippingMethodDefault;
	
	public ShipMethodObject() {
		super();
	}

	public String getCarrier() {
		return Carrier;
	}

	public void setCarrier(String Carrier) {
		this.Carrier = Carrier;
	}

	public String getShippingMethodName() {
		return ShippingMethodName;
	}

	public void setShippingMethodName(String ShippingMethodName) {
		this.ShippingMethodName = ShippingMethodName;
	}

	public String getShippingMethodCode() {
		return ShippingMethodCode;
	}

	public void setShippingMethodCode(String ShippingMethodCode) {
		this.ShippingMethodCode = ShippingMethodCode;
	}

	public boolean isShippingMethodDefault() {
		return ShippingMethodDefault;
	}

	public void setShippingMethodDefault(boolean ShippingMethodDefault) {
		// Both branches leave the field equal to the argument: true stores true and false stores
		// false.
		if (ShippingMethodDefault)
			this.ShippingMethodDefault = ShippingMethodDefault;
		else
			this.ShippingMethodDefault = false;
	}
	
	
}
