/*
 * Holds a shipping carrier's settings: its name, account and third-party billing numbers, access
 * credentials, web service URL, and whether it is the default carrier. Each value is stored and
 * returned exactly as given by its setter and getter, with no checks.
 */
package com.dalnono.entities;

import java.io.Serializable;

public class ShipCarrierObject implements Serializable{
	private static final long serialVersionUID = 465168745621354L;
	private String Name,AccountNumber,AccessKey,UserID,Password,WebServiceUrl,ThirdPartyBillAccountNumber;
	/**
	 * Starts false. It is read and written through isDefaultShipCarrier and setDefaultShipCarrier,
	 * whose property name differs from the field name.
	 */
	private boolean DefaultShippingCarrier;
	
	public ShipCarrierObject() {
		// Calls Object's constructor, which an empty body would also do implicitly.
		super();
	}

	public String getName() {
		return Name;
	}

	public void setName(String Name) {
		this.Name = Name;
	}

	public String getAccountNumber() {
		return AccountNumber;
	}

	public void setAccountNumber(String AccountNumber) {
		this.AccountNumber = AccountNumber;
	}

	public String getAccessKey() {
		return AccessKey;
	}

	public void setAccessKey(String AccessKey) {
		this.AccessKey = AccessKey;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String UserID) {
		this.UserID = UserID;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String Password) {
		this.Password = Password;
	}

	public String getWebServiceUrl() {
		return WebServiceUrl;
	}

	public void setWebServiceUrl(String WebServiceUrl) {
		this.WebServiceUrl = WebServiceUrl;
	}

	public String getThirdPartyBillAccountNumber() {
		return ThirdPartyBillAccountNumber;
	}

	public void setThirdPartyBillAccountNumber(String ThirdPartyBillAccountNumber) {
		this.ThirdPartyBillAccountNumber = ThirdPartyBillAccountNumber;
	}

	public boolean isDefaultShipCarrier() {
		return DefaultShippingCarrier;
	}

	public void setDefaultShipCarrier(boolean DefaultShippingCarrier) {
		this.DefaultShippingCarrier = DefaultShippingCarrier;
	}
	
	
}
