package com.dalnono.entities;

import java.io.Serializable;

/**
 * A line of the bin being counted: an item (with its core value, on a license plate or loose),
 * its status ("C" counted) and its count as the server shows it.
 */
public class ObjectCountCycleCurrent implements Serializable {
	private static final long serialVersionUID = 1L;
	private int _cycleCountItemInstanceID;
	private String _itemNumber;
	private String _itemDesc;
	private String _coreItemType;
	private String _coreValue;
	private String _lpNumber;
	private String _uomDescription;
	private String _itemStatus;
	private String _count;
	private boolean _hasItemAttributes;
	private boolean _itemAttributesSaved;
	// chosen on the screen, not sent by the server
	private boolean _selected;

	public int get_cycleCountItemInstanceID() {
		return _cycleCountItemInstanceID;
	}

	public String get_itemNumber() {
		return _itemNumber;
	}

	public String get_itemDesc() {
		return _itemDesc;
	}

	public String get_coreItemType() {
		return _coreItemType;
	}

	public String get_coreValue() {
		return _coreValue;
	}

	public String get_lpNumber() {
		return _lpNumber;
	}

	public String get_uomDescription() {
		return _uomDescription;
	}

	public String get_itemStatus() {
		return _itemStatus;
	}

	public String get_count() {
		return _count;
	}

	public boolean is_hasItemAttributes() {
		return _hasItemAttributes;
	}

	public boolean is_itemAttributesSaved() {
		return _itemAttributesSaved;
	}

	public boolean is_selected() {
		return _selected;
	}

	public void set_selected(boolean selected) {
		_selected = selected;
	}
}
