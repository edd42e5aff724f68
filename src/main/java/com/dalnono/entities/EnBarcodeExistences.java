package com.dalnono.entities;

/**
 * What a scanned barcode matched on the server: for each kind of record, how many records carry
 * that barcode. All counts are 0 for an unknown barcode.
 */
public class EnBarcodeExistences {

	private int BinOnlyCount;
	private int LPCount;
	private int ItemOnlyCount;
	private int ItemIdentificationCount;
	private int UOMBarcodeCount;
	private int GtinCount;
	private int OrderCount;
	private int PoCount;
	private int LotOnlyCount;

	public int getBinOnlyCount() {
		return BinOnlyCount;
	}

	public int getLPCount() {
		return LPCount;
	}

	public int getItemOnlyCount() {
		return ItemOnlyCount;
	}

	/**
	 * Records identified by item and core value together (a serial or lot barcode of an item).
	 */
	public int getItemIdentificationCount() {
		return ItemIdentificationCount;
	}

	public int getUOMBarcodeCount() {
		return UOMBarcodeCount;
	}

	public int getGtinCount() {
		return GtinCount;
	}

	public int getOrderCount() {
		return OrderCount;
	}

	public int getPoCount() {
		return PoCount;
	}

	public int getLotOnlyCount() {
		return LotOnlyCount;
	}
}
