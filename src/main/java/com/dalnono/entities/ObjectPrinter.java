package com.dalnono.entities;

import com.dalnono.utilities.Utilities;

import java.io.Serializable;

/**
 * A printer a print job may go to.
 */
public class ObjectPrinter implements Serializable {
	private static final long serialVersionUID = 1L;
	private String PrinterName;
	// the ID a UCC label reprint names the printer by (api/order/ucc?printerID)
	private int PrinterID;

	public String getPrinterName() {
		return PrinterName;
	}

	public int getPrinterID() {
		return PrinterID;
	}

	public String objectToString() {
		return "{\"PrinterName\":" + (PrinterName != null ? "\"" + Utilities.escapeQuotes(PrinterName) + "\"" : "null") + "}";
	}
}
