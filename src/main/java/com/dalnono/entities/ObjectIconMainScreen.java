package com.dalnono.entities;

/**
 * The Class ObjectIconMainScreen defines param which sets for items in the MainScreen
 */
public class ObjectIconMainScreen {
	
	/**
	 * All fields read null or 0 until set, and no setter validates its input. equals and hashCode
	 * are not overridden, so instances compare by identity.
	 */
	private String itemKey;
	private String nameItem;
	private int iconItem;
	private int id;
	
	/**
	 * Gets the item key.
	 *
	 * @return the item key
	 */
	public String getItemKey() {
		return itemKey;
	}
	
	/**
	 * Sets the item key.
	 *
	 * @param itemKey the new item key
	 */
	public void setItemKey(String itemKey) {
		this.itemKey = itemKey;
	}
	
	/**
	 * Gets the name item.
	 *
	 * @return the name item
	 */
	public String getNameItem() {
		return nameItem;
	}
	
	/**
	 * Sets the name item.
	 *
	 * @param nameItem the new name item
	 */
	public void setNameItem(String nameItem) {
		this.nameItem = nameItem;
	}
	
	/**
	 * Gets the icon item.
	 *
	 * @return the icon item
	 */
	public int getIconItem() {
		return iconItem;
	}
	
	/**
	 * Sets the icon item.
	 *
	 * @param iconItem the new icon item
	 */
	public void setIconItem(int iconItem) {
		// Stored as a plain int, with no check that it refers to anything.
		this.iconItem = iconItem;
	}
	
	/**
	 * Gets the id.
	 *
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	
	/**
	 * Sets the id.
	 *
	 * @param id the new id
	 */
	public void setId(int id) {
		this.id = id;
	}
}
