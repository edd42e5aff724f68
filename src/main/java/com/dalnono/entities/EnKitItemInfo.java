package com.dalnono.entities;

/**
 * A kit item that can be manufactured without a job, as the kit item check (GET api/mfg?itemNumber)
 * returns it: the item, its description and its core item type (BASIC, LOT, SERIAL, DATE).
 */
public class EnKitItemInfo {

	private String ItemNumber;
	private String ItemDescription;
	private String CoreItemType;

	public String getItemNumber() {
		return ItemNumber;
	}

	public String getItemDescription() {
		return ItemDescription;
	}

	public String getCoreItemType() {
		return CoreItemType;
	}
}
