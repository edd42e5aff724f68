/*
 * Describes one carrier package choice: carrier, package name and code, and whether it is the
 * default choice. It only stores and returns these values for serialization.
 */
package com.dalnono.entities;

import java.io.Serializable;

public class ShippingPackageObject implements Serializable {

	/**
	 * Checked by Java serialization on read; changing it breaks reading of previously written
	 * instances.
	 */
	private static final long serialVersionUID = 465168745621354L;

	private String Carrier;
	private String ShippingPackageName;
	private String ShippingPackageCode;
	/**
	 * Defaults to false until setShippingPackageDefault is called; nothing here stops several
	 * packages from being flagged as default.
	 */
	private boolean ShippingPackageDefault;

	public String getCarrier() {
		return Carrier;
	}

	public void setCarrier(String carrier) {
		Carrier = carrier;
	}

	public String getShippingPackageName() {
		return ShippingPackageName;
	}

	public void setShippingPackageName(String shippingPackageName) {
		ShippingPackageName = shippingPackageName;
	}

	public String getShippingPackageCode() {
		return ShippingPackageCode;
	}

	public void setShippingPackageCode(String shippingPackageCode) {
		ShippingPackageCode = shippingPackageCode;
	}

	public boolean isShippingPackageDefault() {
		return ShippingPackageDefault;
	}

	public void setShippingPackageDefault(boolean shippingPackageDefault) {
		ShippingPackageDefault = shippingPackageDefault;
	}

}
