package com.dalnono.entities;

import java.util.ArrayList;

/**
 * Object HoldType
 */
public class ObjectHoldType {

	/**
	 * Every Allow flag reads false until it is set explicitly, so an instance that was never
	 * populated reports false for all of them.
	 */
	private boolean AllowConsumption;
	private boolean AllowMoves;
	private boolean AllowPicking;
	private boolean AllowShipping;
	private boolean AllowTransfers;
	private boolean AllowMFG;
	private int InventoryStatusID;
	/**
	 * Null until setReasonCodes is called, so callers must handle null before iterating.
	 */
	private ArrayList<String> ReasonCodes;
	private String StatusDesc;
	private static final long serialVersionUID = -6448810846548428086L;

	/**
	 * Gets the status desc.
	 *
	 * @return the status desc
	 */
	public String getStatusDesc() {
		return StatusDesc;
	}
	
	/**
	 * Sets the status desc.
	 *
	 * @param statusDesc the new status desc
	 */
	public void setStatusDesc(String statusDesc) {
		StatusDesc = statusDesc;
	}
	
	/**
	 * Gets the reason codes.
	 *
	 * @return the reason codes
	 */
	public ArrayList<String> getReasonCodes() {
		// Returns the stored list itself, not a copy. Changes made through it alter this object,
		// and the result may be null.
		return ReasonCodes;
	}
	
	/**
	 * Sets the reason codes.
	 *
	 * @param reasonCodes the new reason codes
	 */
	public void setReasonCodes(ArrayList<String> reasonCodes) {
		// Keeps the caller's list reference without copying. Later changes to that list show up
		// here.
		ReasonCodes = reasonCodes;
	}
	
	/**
	 * Gets the inventory status id.
	 *
	 * @return the inventory status id
	 */
	public int getInventoryStatusID() {
		return InventoryStatusID;
	}
	
	/**
	 * Sets the inventory status id.
	 *
	 * @param inventoryStatusID the new inventory status id
	 */
	public void setInventoryStatusID(int inventoryStatusID) {
		// Reads 0 until set.
		InventoryStatusID = inventoryStatusID;
	}
	
	/**
	 * Checks if is allow moves.
	 *
	 * @return the allow moves
	 */
	public boolean isAllowMoves() {
		return AllowMoves;
	}
	
	/**
	 * Sets the allow moves.
	 *
	 * @param allowMoves the new allow moves
	 */
	public void setAllowMoves(boolean allowMoves) {
		AllowMoves = allowMoves;
	}
	
	/**
	 * Checks if is allow picking.
	 *
	 * @return the allow picking
	 */
	public boolean isAllowPicking() {
		return AllowPicking;
	}
	
	/**
	 * Sets the allow picking.
	 *
	 * @param allowPicking the new allow picking
	 */
	public void setAllowPicking(boolean allowPicking) {
		AllowPicking = allowPicking;
	}
	
	/**
	 * Checks if is allow shipping.
	 *
	 * @return the allow shipping
	 */
	public boolean isAllowShipping() {
		return AllowShipping;
	}
	
	/**
	 * Sets the allow shipping.
	 *
	 * @param allowShipping the new allow shipping
	 */
	public void setAllowShipping(boolean allowShipping) {
		AllowShipping = allowShipping;
	}
	
	/**
	 * Checks if is allow transfers.
	 *
	 * @return the allow transfers
	 */
	public boolean isAllowTransfers() {
		return AllowTransfers;
	}
	
	/**
	 * Sets the allow transfers.
	 *
	 * @param allowTransfers the new allow transfers
	 */
	public void setAllowTransfers(boolean allowTransfers) {
		AllowTransfers = allowTransfers;
	}
	
	/**
	 * Checks if is allow consumption.
	 *
	 * @return the allow consumption
	 */
	public boolean isAllowConsumption() {
		return AllowConsumption;
	}
	
	/**
	 * Sets the allow consumption.
	 *
	 * @param allowConsumption the new allow consumption
	 */
	public void setAllowConsumption(boolean allowConsumption) {
		AllowConsumption = allowConsumption;
	}
	
	/**
	 * Checks if is allow mfg.
	 *
	 * @return the allow mfg
	 */
	public boolean isAllowMFG() {
		return AllowMFG;
	}
	
	/**
	 * Sets the allow mfg.
	 *
	 * @param allowMFG the new allow mfg
	 */
	public void setAllowMFG(boolean allowMFG) {
		AllowMFG = allowMFG;
	}
}
