package com.dalnono.entities;

/**
 * The status code and body text of one server call.
 */
public class EnHttpResponse {
	private final int statusCode;
	private final String response;

	public EnHttpResponse(int statusCode, String response) {
		this.statusCode = statusCode;
		this.response = response;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getResponse() {
		return response;
	}
}
