package com.dalnono.network;

/**
 * A request to one URL with the parameters of its command; doRequest keeps the answer's text in
 * _response.
 */
public abstract class HttpConnection extends Connection {
	protected Command _command;
	protected String _response;

	public HttpConnection(String urlString) {
		super(urlString);
	}

	protected abstract void doRequest() throws Exception;

	protected abstract void doRequest(String request) throws Exception;
}
