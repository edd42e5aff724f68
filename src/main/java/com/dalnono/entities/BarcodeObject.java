/*
 * Serializable holder for a barcode number, its unit of measure and the _lpIND flag; the fields
 * are public and are also exposed through getters and setters, with is_lpIND reading the flag.
 */
package com.dalnono.entities;

import java.io.Serializable;

public class BarcodeObject implements Serializable {

	/**
	 * Fixed so serialized barcodes stay readable across builds while the fields match.
	 */
	private static final long serialVersionUID = -4361680164745881099L;

	public String _unitOfMeasure;
	public boolean _lpIND;
	public String _barcodeNumber;
	
	public String get_unitOfMeasure() {
		return _unitOfMeasure;
	}
	public void set_unitOfMeasure(String _unitOfMeasure) {
		this._unitOfMeasure = _unitOfMeasure;
	}
	public String get_barcodeNumber() {
		return _barcodeNumber;
	}
	public void set_barcodeNumber(String _barcodeNumber) {
		this._barcodeNumber = _barcodeNumber;
	}
	public boolean is_lpIND() {
		return _lpIND;
	}

	public void set_lpIND(boolean lpIND) {
		this._lpIND = lpIND;
	}
	
	
	
}
