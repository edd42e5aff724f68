package com.dalnono.common;

/**
 * generic Error Code
 */
public interface ErrorCode {
	/**
	 * Shared result codes. 0 is success, -1 is a general failure, and positive values name
	 * specific failures.
	 */
	int STATUS_FAIL                            = -1; //unknown or general failure
	int	STATUS_SUCCESS               		   = 0; //success
	int STATUS_NETWORK_NOT_CONNECT             = 1; //no network connection
	int STATUS_EXCEPTION                       = 2;
	int STATUS_SCAN_ERROR					   = 3;
	int STATUS_SCAN_UNSUPPORTED_BARCODE		   = 4;
	int STATUS_JSON_EXCEPTION                  = 5;
	int STATUS_RESPONSE_BLANK				   = 6;
	
}
