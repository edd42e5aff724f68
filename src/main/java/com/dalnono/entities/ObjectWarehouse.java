/*
 * Holds one warehouse's settings: eleven permission and behavior flags, five numeric IDs,
 * distributor address text, ERP name, user name, web API text, plus an isChecked flag. Every
 * setter stores its argument unchanged and every getter returns it, so the class adds no rules of
 * its own; it is serializable, so an instance can be written and read back whole.
 */
package com.dalnono.entities;

import java.io.Serializable;

public class ObjectWarehouse implements Serializable
{
	/**
	 * Declared as 1L; altering it makes Java serialization refuse instances written under the old
	 * value.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Primitive booleans, so any flag never set reads as false.
	 */
	private boolean AllowAutoPutAwayInd, AllowCycleCountInd, AllowInventoryCreation, AllowInventoryRequests, AllowLoadingInd, AllowMultipleReceivers, AllowPutAwayInd,
			AllowReceivingInd, AllowRouteMgmtInd, PersistLogin, ProcessTransferAsStandardPO;

	/**
	 * Primitive ints default to 0, so an unset ID reads as 0 rather than null.
	 */
	private int DistributorID, PostLabelActionID, PostPickActionID, WarehouseID, ZoneLogicID;

	/**
	 * All text fields start null; DateCreated is text, so no date parsing happens here.
	 */
	private String DateCreated, DefaultLPSelection, DistributorAddress, DistributorAddress2, DistributorCity, DistributorCountry, DistributorState,
			DistributorZipCode, ErpName, UserName, WarehouseFax, WarehouseName, WarehousePhone, WebApi;

	/**
	 * Package-private with no access modifier, so classes in com.dalnono.entities can read and
	 * write it without the accessors; it is not transient, so Java serialization includes it.
	 */
	boolean isChecked;

	public void setAllowAutoPutAwayInd(boolean allowAutoPutAwayInd)
	{
		this.AllowAutoPutAwayInd = allowAutoPutAwayInd;
	}

	public boolean isAllowAutoPutAwayInd()
	{
		return AllowAutoPutAwayInd;
	}

	public void setAllowCycleCountInd(boolean allowCycleCountInd)
	{
		this.AllowCycleCountInd = allowCycleCountInd;
	}

	public boolean isAllowCycleCountInd()
	{
		return AllowCycleCountInd;
	}

	public void setAllowInventoryCreation(boolean allowInventoryCreation)
	{
		this.AllowInventoryCreation = allowInventoryCreation;
	}

	public boolean isAllowInventoryCreation()
	{
		return AllowInventoryCreation;
	}

	public void setAllowInventoryRequests(boolean allowInventoryRequests)
	{
		this.AllowInventoryRequests = allowInventoryRequests;
	}

	public boolean isAllowInventoryRequests()
	{
		return AllowInventoryRequests;
	}

	public void setAllowLoadingInd(boolean allowLoadingInd)
	{
		this.AllowLoadingInd = allowLoadingInd;
	}

	public boolean isAllowLoadingInd()
	{
		return AllowLoadingInd;
	}

	public void setAllowMultipleReceivers(boolean allowMultipleReceivers)
	{
		this.AllowMultipleReceivers = allowMultipleReceivers;
	}

	public boolean isAllowMultipleReceivers()
	{
		return AllowMultipleReceivers;
	}

	public void setAllowPutAwayInd(boolean allowPutAwayInd)
	{
		this.AllowPutAwayInd = allowPutAwayInd;
	}

	public boolean isAllowPutAwayInd()
	{
		return AllowPutAwayInd;
	}

	public void setAllowReceivingInd(boolean allowReceivingInd)
	{
		this.AllowReceivingInd = allowReceivingInd;
	}

	public boolean isAllowReceivingInd()
	{
		return AllowReceivingInd;
	}

	public void setAllowRouteMgmtInd(boolean allowRouteMgmtInd)
	{
		this.AllowRouteMgmtInd = allowRouteMgmtInd;
	}

	public boolean isAllowRouteMgmtInd()
	{
		return AllowRouteMgmtInd;
	}

	public void setPersistLogin(boolean persistLogin)
	{
		this.PersistLogin = persistLogin;
	}

	public boolean isPersistLogin()
	{
		return PersistLogin;
	}

	public void setProcessTransferAsStandardPO(boolean processTransferAsStandardPO)
	{
		this.ProcessTransferAsStandardPO = processTransferAsStandardPO;
	}

	public boolean isProcessTransferAsStandardPO()
	{
		return ProcessTransferAsStandardPO;
	}

	/**
	 * Setters for the IDs accept any int, including 0 and negatives; no range check is made.
	 */
	public void setDistributorID(int distributorID)
	{
		this.DistributorID = distributorID;
	}

	public int getDistributorID()
	{
		return DistributorID;
	}

	public void setPostLabelActionID(int postLabelActionID)
	{
		this.PostLabelActionID = postLabelActionID;
	}

	public int getPostLabelActionID()
	{
		return PostLabelActionID;
	}

	public void setPostPickActionID(int postPickActionID)
	{
		this.PostPickActionID = postPickActionID;
	}

	public int getPostPickActionID()
	{
		return PostPickActionID;
	}

	/**
	 * Kept apart from ObjectSite's field of the same name; nothing in these classes keeps the two
	 * in step.
	 */
	public void setWarehouseID(int warehouseID)
	{
		this.WarehouseID = warehouseID;
	}

	public int getWarehouseID()
	{
		return WarehouseID;
	}

	public void setZoneLogicID(int zoneLogicID)
	{
		this.ZoneLogicID = zoneLogicID;
	}

	public int getZoneLogicID()
	{
		return ZoneLogicID;
	}

	/**
	 * Any string is accepted, including null or empty; the getter returns exactly what was set.
	 */
	public void setDateCreated(String dateCreated)
	{
		this.DateCreated = dateCreated;
	}

	public String getDateCreated()
	{
		return DateCreated;
	}

	public void setDefaultLPSelection(String defaultLPSelection)
	{
		this.DefaultLPSelection = defaultLPSelection;
	}

	public String getDefaultLPSelection()
	{
		return DefaultLPSelection;
	}

	/**
	 * Address parts are separate fields, so building a full address is left to callers that read
	 * them.
	 */
	public void setDistributorAddress(String distributorAddress)
	{
		this.DistributorAddress = distributorAddress;
	}

	public String getDistributorAddress()
	{
		return DistributorAddress;
	}

	public void setDistributorAddress2(String distributorAddress2)
	{
		this.DistributorAddress2 = distributorAddress2;
	}

	public String getDistributorAddress2()
	{
		return DistributorAddress2;
	}

	public void setDistributorCity(String distributorCity)
	{
		this.DistributorCity = distributorCity;
	}

	public String getDistributorCity()
	{
		return DistributorCity;
	}

	public void setDistributorCountry(String distributorCountry)
	{
		this.DistributorCountry = distributorCountry;
	}

	public String getDistributorCountry()
	{
		return DistributorCountry;
	}

	public void setDistributorState(String distributorState)
	{
		this.DistributorState = distributorState;
	}

	public String getDistributorState()
	{
		return DistributorState;
	}

	public void setDistributorZipCode(String distributorZipCode)
	{
		this.DistributorZipCode = distributorZipCode;
	}

	public String getDistributorZipCode()
	{
		return DistributorZipCode;
	}

	public void setErpName(String erpName)
	{
		this.ErpName = erpName;
	}

	public String getErpName()
	{
		return ErpName;
	}

	public void setUserName(String userName)
	{
		this.UserName = userName;
	}

	public String getUserName()
	{
		return UserName;
	}

	public void setWarehouseFax(String warehouseFax)
	{
		this.WarehouseFax = warehouseFax;
	}

	public String getWarehouseFax()
	{
		return WarehouseFax;
	}

	/**
	 * Stored exactly as passed; unlike ObjectSite.setName, no setter in this class trims, so
	 * surrounding spaces are kept.
	 */
	public void setWarehouseName(String warehouseName)
	{
		this.WarehouseName = warehouseName;
	}

	public String getWarehouseName()
	{
		return WarehouseName;
	}

	public void setWarehousePhone(String warehousePhone)
	{
		this.WarehousePhone = warehousePhone;
	}

	public String getWarehousePhone()
	{
		return WarehousePhone;
	}

	/**
	 * Plain text with no format check; a null argument is stored as null.
	 */
	public void setWebApi(String webApi)
	{
		this.WebApi = webApi;
	}

	public String getWebApi()
	{
		return WebApi;
	}

	/**
	 * The parameter shadows the field, so the this prefix is what makes the assignment reach the
	 * field.
	 */
	public void setChecked(boolean isChecked)
	{
		this.isChecked = isChecked;
	}

	/**
	 * Returns false until setChecked(true) is called or the field is written directly.
	 */
	public boolean isChecked()
	{
		return isChecked;
	}

}
