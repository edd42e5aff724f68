/*
 * Carries the result of an inventory search: total, available and on-hold quantities plus the
 * detail rows behind them. The totals and the list are set independently, so nothing here
 * recomputes the totals from the rows or keeps them consistent.
 */
package com.dalnono.entities;

import java.util.ArrayList;

public class MainScreenSearchObject {

	private double TotalQuantity;
	private double QuantityAvailable;
	private double QuantityOnHold;
	private ArrayList<DetailItemObj> Inventory;

	public double getTotalQuantity() {
		return TotalQuantity;
	}

	public void setTotalQuantity(double totalQuantity) {
		TotalQuantity = totalQuantity;
	}

	public double getQuantityAvailable() {
		return QuantityAvailable;
	}

	public void setQuantityAvailable(double quantityAvailable) {
		QuantityAvailable = quantityAvailable;
	}

	public double getQuantityOnHold() {
		return QuantityOnHold;
	}

	public void setQuantityOnHold(double quantityOnHold) {
		QuantityOnHold = quantityOnHold;
	}

	public ArrayList<DetailItemObj> getInventory() {
		return Inventory;
	}

	public void setInventory(ArrayList<DetailItemObj> inventory) {
		Inventory = inventory;
	}

}
