/*
 * Plain holder for a shipping address: name, company, contact details, two address lines, city,
 * state, postal code and country. All are strings set and read through paired accessors, with no
 * validation and no defaults other than null.
 */
package com.dalnono.entities;

import java.io.Serializable;

public class ShipAddressObject implements Serializable{
	
	/**
	 * Java serialization version number for this class.
	 */
	private static final long serialVersionUID = 465168745621354L;
	/**
	 * Ten String fields declared in one statement; each starts as null, and its getter returns
	 * null until the matching setter is called.
	 */
	private String Name,Company,Email,Phone,Address1,Address2,City,State,ZipCode,Country;
	
	public ShipAddressObject(){}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public String getCompany() {
		return Company;
	}

	public void setCompany(String company) {
		this.Company = company;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		this.Email = email;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		this.Phone = phone;
	}

	public String getAddress1() {
		return Address1;
	}

	public void setAddress1(String address1) {
		this.Address1 = address1;
	}

	public String getAddress2() {
		return Address2;
	}

	public void setAddress2(String address2) {
		this.Address2 = address2;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		this.City = city;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		this.State = state;
	}

	public String getZipCode() {
		return ZipCode;
	}

	public void setZipCode(String zipCode) {
		this.ZipCode = zipCode;
	}

	public String getCountry() {
		return Country;
	}

	public void setCountry(String country) {
		this.Country = country;
	}
}
