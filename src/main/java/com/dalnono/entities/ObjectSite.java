/*
 * Describes one site: its name, warehouse ID and six permission flags for cycle count, loading,
 * multi-receiving, put-away, receiving and cross-site moves. Only setName transforms its input;
 * every other setter stores the value as given.
 */
package com.dalnono.entities;

public class ObjectSite
{
	private static final long serialVersionUID = 1L;
	/**
	 * All flags default to false until set.
	 */
	private boolean AllowCycleCount, AllowLoading, AllowMultiReceiving, AllowPutAway, AllowReceiving, AllowToCrossSiteMoves;
	private String Name;
	private int WarehouseID;

	public void setAllowCycleCount(boolean allowCycleCount)
	{
		this.AllowCycleCount = allowCycleCount;
	}

	public boolean isAllowCycleCount()
	{
		return AllowCycleCount;
	}

	public void setAllowLoading(boolean allowLoading)
	{
		this.AllowLoading = allowLoading;
	}

	public boolean isAllowLoading()
	{
		return AllowLoading;
	}

	public void setAllowMultiReceiving(boolean allowMultiReceiving)
	{
		this.AllowMultiReceiving = allowMultiReceiving;
	}

	public boolean isAllowMultiReceiving()
	{
		return AllowMultiReceiving;
	}

	public void setAllowPutAway(boolean allowPutAway)
	{
		this.AllowPutAway = allowPutAway;
	}

	public boolean isAllowPutAway()
	{
		return AllowPutAway;
	}

	public void setAllowReceiving(boolean allowReceiving)
	{
		this.AllowReceiving = allowReceiving;
	}

	public boolean isAllowReceiving()
	{
		return AllowReceiving;
	}

	public void setAllowToCrossSiteMoves(boolean allowToCrossSiteMoves)
	{
		this.AllowToCrossSiteMoves = allowToCrossSiteMoves;
	}

	public boolean isAllowToCrossSiteMoves()
	{
		return AllowToCrossSiteMoves;
	}

	public void setWarehouseID(int warehouseID)
	{
		this.WarehouseID = warehouseID;
	}

	public int getWarehouseID()
	{
		return WarehouseID;
	}

	/**
	 * Trims leading and trailing whitespace, so "  Main  " is stored as "Main"; a null name throws
	 * NullPointerException from the trim call.
	 */
	public void setName(String name)
	{
		this.Name = name.trim();
	}

	/**
	 * Returns the trimmed value, or null if setName was never called.
	 */
	public String getName()
	{
		return Name;
	}

}
