/*
 * Holds the settings for one environment: its name, authentication type, client and tenant ids,
 * authority, redirect URI, service URL and whether a sites dropdown is shown. Plain accessors read
 * and write these fields. objectToString serialises all of them into one JSON-style object string.
 */
package com.dalnono.entities;

/**
 * Entity to hold environment details
 *
 */
public class EnvironmentObject {
	private String EnvironmentName = null;
	private String AuthType = null;
	private String ClientID = null;
	private String ADTenant = null;
	private String Authority = null;
	private String RedirectURI = null;
	private String Url = null;
	/**
	 * Defaults to false; every string field defaults to null.
	 */
	private boolean ShowSitesDropdown = false;

	public EnvironmentObject() {

	}

	public String getEnvironmentName() {
		return EnvironmentName;
	}

	public void setEnvironmentName(String environmentName) {
		EnvironmentName = environmentName;
	}

	public String getAuthType() {
		return AuthType;
	}

	public void setAuthType(String authType) {
		AuthType = authType;
	}

	public String getClientID() {
		return ClientID;
	}

	public void setClientID(String clientID) {
		ClientID = clientID;
	}

	public String getADTenant() {
		return ADTenant;
	}

	public void setADTenant(String aDTenant) {
		ADTenant = aDTenant;
	}

	public String getAuthority() {
		return Authority;
	}

	public void setAuthority(String authority) {
		Authority = authority;
	}

	public String getRedirectURI() {
		return RedirectURI;
	}

	public void setRedirectURI(String redirectURI) {
		RedirectURI = redirectURI;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public boolean isShowSitesDropdown() {
		return ShowSitesDropdown;
	}

	public void setShowSitesDropdown(boolean showSitesDropdown) {
		ShowSitesDropdown = showSitesDropdown;
	}

	/**
	 * Concatenates each field inside quotes in a fixed key order, with no escaping. A null field
	 * appears as the text "null" in quotes. The boolean is also quoted, for example
	 * "ShowSitesDropdown":"false".
	 */
	public String objectToString() {
		StringBuilder result = new StringBuilder();
		result.append("{");
		result.append("\"EnvironmentName\":");
		result.append("\"" + EnvironmentName + "\"");
		result.append(",");
		result.append("\"AuthType\":");
		result.append("\"" + AuthType + "\"");
		result.append(",");
		result.append("\"ClientID\":");
		result.append("\"" + ClientID + "\"");
		result.append(",");
		result.append("\"ADTenant\":");
		result.append("\"" + ADTenant + "\"");
		result.append(",");
		result.append("\"Authority\":");
		result.append("\"" + Authority + "\"");
		result.append(",");
		result.append("\"RedirectURI\":");
		result.append("\"" + RedirectURI + "\"");
		result.append(",");
		result.append("\"Url\":");
		result.append("\"" + Url + "\"");
		result.append(",");
		result.append("\"ShowSitesDropdown\":");
		result.append("\"" + (ShowSitesDropdown ? "true" : "false") + "\"");
		result.append("}");
		return result.toString();
	}
}
