/*
 * Holds a setup type plus completion flags and completion date text for the bin, item and
 * inventory setup steps.
 */
package com.dalnono.entities;

public class ObjectSetupInfo {

	private String _setupType;
	/**
	 * Boolean wrappers, so each flag can be null as well as true or false; unboxing a null into a
	 * primitive boolean throws NullPointerException.
	 */
	private Boolean _binSetupComplete;
	private String _binCompletionDate;
	private Boolean _itemSetupComplete;
	private String _itemCompletionDate;
	private Boolean _inventorySetupComplete;
	private String _inventoryCompletionDate;
	
	
	
	public String get_setupType() {
		return _setupType;
	}
	public void set_setupType(String _setupType) {
		this._setupType = _setupType;
	}
	/**
	 * Only _setupType has a setter here, so this and the other completion fields change only
	 * through code that writes fields directly.
	 */
	public Boolean get_binSetupComplete() {
		return _binSetupComplete;
	}
	
	public String get_binCompletionDate() {
		return _binCompletionDate;
	}
	
	
	public Boolean get_itemSetupComplete() {
		return _itemSetupComplete;
	}
	
	public String get_itemCompletionDate() {
		return _itemCompletionDate;
	}
	
	public Boolean get_inventorySetupComplete() {
		return _inventorySetupComplete;
	}
	
	
	public String get_inventoryCompletionDate() {
		return _inventoryCompletionDate;
	}
	
}
