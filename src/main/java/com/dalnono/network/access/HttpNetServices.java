/*
 * Each public method here only picks an HTTP method, a path, query parameters and an optional JSON
 * body, then hands them to request, which does all the network work on the calling thread. request
 * builds the URL from the stored server address, attaches headers, sends the body for anything but
 * GET, and reads the reply from the normal or the error stream. The methods returning
 * EnHttpResponse give the caller the status to check itself; the methods returning String pass the
 * reply through text first. Apart from the single instance, the only state the calls read is the
 * base URL, the Authorization value and the two static HttpUtilities fields, all fetched again on
 * every call.
 */
package com.dalnono.network.access;

import android.content.Context;

import com.dalnono.common.AppPreferences;
import com.dalnono.common.DalnonoException;
import com.dalnono.common.DalnonoNetworkException;
import com.dalnono.common.DatabaseHandler;
import com.dalnono.entities.EnHttpResponse;
import com.dalnono.network.NetParameter;
import com.dalnono.scan.SingleEntryApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The older client of the warehouse server: each call blocks until the answer is in, so screens
 * make them from their AsyncTasks. Calls go to the server NetworkManager's service uses, with the
 * same Authorization and the values of HttpUtilities; each NetParameter is a query value under its
 * name. Calls that answer with the text alone throw DalnonoException when the server refuses them;
 * an unreachable server is a DalnonoNetworkException.
 */
public class HttpNetServices {

	/**
	 * The only instance: the constructor is private, so every screen shares this object, which
	 * holds no fields of its own.
	 */
	public static final HttpNetServices Instance = new HttpNetServices();

	private HttpNetServices() {
	}

	// Calls of ApiManager

	public EnHttpResponse GetMovementType() throws DalnonoException {
		return request("GET", "api/movementtype", null, null);
	}

	public EnHttpResponse getJobsByUnitNumber(NetParameter[] args) throws DalnonoException {
		// Several getters send a GET to api/inventoryadj and differ only in the parameters their
		// callers pass, so the server tells the queries apart by parameter names alone.
		return request("GET", "api/inventoryadj", args, null);
	}

	public EnHttpResponse getConsumeInventory(String binId) throws DalnonoException {
		// A null binId makes the parameter's value null, so request leaves it out and the URL is
		// just api/inventory.
		return request("GET", "api/inventory", new NetParameter[]{new NetParameter("binID", binId)}, null);
	}

	public EnHttpResponse putConsumeInventory(String json) throws DalnonoException {
		// With a JSON body request marks it application/json in UTF-8 and writes its bytes before
		// reading the status.
		return request("PUT", "api/inventoryadj", null, json);
	}

	public EnHttpResponse getBarcodeType(String barcode) throws DalnonoException {
		return request("GET", "api/barcode", new NetParameter[]{new NetParameter("barcode", barcode)}, null);
	}

	public EnHttpResponse getItemWithItemNumber(NetParameter[] args) throws DalnonoException {
		return request("GET", "api/item", args, null);
	}

	public EnHttpResponse getBinWithBinNumber(NetParameter[] args) throws DalnonoException {
		return request("GET", "api/bins", args, null);
	}

	public EnHttpResponse getItemsInBinWithBinId(NetParameter[] args) throws DalnonoException {
		return request("GET", "api/inventoryadj", args, null);
	}

	public EnHttpResponse getBinsWithItemWithItemNumber(NetParameter[] args) throws DalnonoException {
		return request("GET", "api/inventoryadj", args, null);
	}

	public EnHttpResponse getLotsForItemWithItemNumberAndBinNumber(NetParameter[] args) throws DalnonoException {
		return request("GET", "api/inventoryadj", args, null);
	}

	public EnHttpResponse getUomsForItemWithItemNumber(NetParameter[] args) throws DalnonoException {
		return request("GET", "api/uom", args, null);
	}

	public EnHttpResponse getReasons() throws DalnonoException {
		return request("GET", "api/inventoryadj", null, null);
	}

	public EnHttpResponse getItemWithItemNumberAndUomAndLotNumberInBinWithBinNumber(NetParameter[] args) throws DalnonoException {
		return request("GET", "api/inventoryadj", args, null);
	}

	public EnHttpResponse postInventoryAdj(String json) throws DalnonoException {
		return request("POST", "api/inventoryadj", null, json);
	}

	public EnHttpResponse getHtmlsForItemBarcodeWithItemNumberAndLotAndBinNumber(NetParameter[] args) throws DalnonoException {
		// The path has no api/ prefix, so this page is looked up directly under the base URL.
		return request("GET", "itembarcode.aspx", args, null);
	}

	public EnHttpResponse getPrinters() throws DalnonoException {
		return request("GET", "api/print", null, null);
	}

	public EnHttpResponse getPrintersWithOrderContainerId(NetParameter[] args) throws DalnonoException {
		return request("GET", "api/print", args, null);
	}

	public EnHttpResponse ssrsPrintLabel(NetParameter[] args) throws DalnonoException {
		// A POST carrying only query parameters: request still opens the output stream and writes
		// an empty body, with no Content-Type set.
		return request("POST", "api/print", args, null);
	}

	public EnHttpResponse getItems() throws DalnonoException {
		return request("GET", "api/item", null, null);
	}

	public EnHttpResponse getBins() throws DalnonoException {
		return request("GET", "api/bins", null, null);
	}

	public EnHttpResponse getBinTypes() throws DalnonoException {
		return request("GET", "api/binTypes", null, null);
	}

	// Calls of the older move screens

	public String getBarcode(NetParameter[] args) throws DalnonoException {
		// text turns any status outside 200–299 into a DalnonoException carrying the server's
		// reply text.
		return text(request("GET", "api/barcode", args, null));
	}

	public String getBins(NetParameter[] args) throws DalnonoException {
		return text(request("GET", "api/bins", args, null));
	}

	public String getBinInfo(NetParameter[] args) throws DalnonoException {
		return text(request("GET", "api/bins", args, null));
	}

	public String getItemBarcode(NetParameter[] args) throws DalnonoException {
		return text(request("GET", "api/item", args, null));
	}

	public String getLpByBarcode(NetParameter[] args) throws DalnonoException {
		return text(request("GET", "api/bins", args, null));
	}

	public String getUOMItemNumber(NetParameter[] args) throws DalnonoException {
		return text(request("GET", "api/uom", args, null));
	}

	/**
	 * query is the move's query string, "fromBinNumber=...&toBinNumber=...".
	 */
	public String postBin(String query) throws DalnonoException {
		// query goes into the path unchanged, so request does not encode it and adds any
		// parameters after it with '&'.
		return text(request("POST", "api/bins?" + query, null, null));
	}

	public String postItem(String json) throws DalnonoException {
		return text(request("POST", "api/item", null, json));
	}

	// Calls of the older pick screens

	public EnHttpResponse getOrderByBarcode(NetParameter[] args) throws DalnonoException {
		return request("GET", "api/order", args, null);
	}

	public EnHttpResponse postOrder(NetParameter[] args) throws DalnonoException {
		return request("POST", "api/order", args, null);
	}

	/**
	 * A reply counts as success only for 200 through 299; 199, 300 or 404 all throw, with the
	 * reply body as the exception message.
	 */
	private static String text(EnHttpResponse response) throws DalnonoException {
		if (response.getStatusCode() < 200 || response.getStatusCode() >= 300) {
			throw new DalnonoException(response.getResponse());
		}
		return response.getResponse();
	}

	/**
	 * Sends the request and reads the answer, whatever its status; json, when given, is the body.
	 */
	private EnHttpResponse request(String method, String path, NetParameter[] args, String json) throws DalnonoException {
		// the server URL as NetworkManager reads it: the database's, else the stored preference
		Context context = SingleEntryApplication.getApplicationInstance();
		// The preferences object is built here because its Authorization value is needed below.
		AppPreferences appPrefs = new AppPreferences(context);
		String baseUrl = new DatabaseHandler(context).getURLFirstLogin();
		if (baseUrl == null || baseUrl.trim().isEmpty()) {
			// Only a null or whitespace-only database value falls back to the preference.
			baseUrl = AppPreferences.getURLFirstLogin();
		}
		StringBuilder url = new StringBuilder(baseUrl).append('/').append(path);
		HttpURLConnection conn = null;
		try {
			// a parameter without a value is left out, as Retrofit leaves out a null query value
			char separator = path.indexOf('?') < 0 ? '?' : '&';
			// A null args array skips the loop. With [("binID","7"),("lot",null)] the URL gains
			// only "?binID=7", because the separator switches to '&' only after a parameter is
			// written.
			for (int i = 0; args != null && i < args.length; i++) {
				if (args[i].getValue() != null) {
					// URLEncoder uses form encoding, so a space becomes '+' and '&' becomes "%26"
					// in both name and value.
					url.append(separator).append(URLEncoder.encode(args[i].getName(), "UTF-8"))
							.append('=').append(URLEncoder.encode(args[i].getValue(), "UTF-8"));
					separator = '&';
				}
			}
			conn = (HttpURLConnection) new URL(url.toString()).openConnection();
			conn.setRequestMethod(method);
			conn.setRequestProperty("Authorization", appPrefs.getAuthorization(context));
			if (HttpUtilities.context != null) {
				conn.setRequestProperty("Context", HttpUtilities.context);
			}
			if (HttpUtilities.versionName != null) {
				conn.setRequestProperty("MobileVersion", HttpUtilities.versionName);
			}
			// Every non-GET opens the output stream, and that sends the request even when there is
			// nothing to write; GET requests never send a body.
			if (!method.equals("GET")) {
				conn.setDoOutput(true);
				if (json != null) {
					conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				}
				OutputStream out = conn.getOutputStream();
				try {
					out.write(json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8));
				} finally {
					out.close();
				}
			}
			// getResponseCode completes the exchange. For 400 and above getInputStream would
			// throw, so the error stream is read instead, and it can be null when the server sent
			// no body, which leaves the text empty.
			int status = conn.getResponseCode();
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				try {
					byte[] buffer = new byte[4096];
					// Reads in 4 KB chunks until read returns -1 at end of stream.
					for (int n; (n = in.read(buffer)) != -1; ) {
						body.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
			}
			conn.disconnect();
			// The body is decoded as UTF-8 whatever charset the server declares.
			return new EnHttpResponse(status, body.toString("UTF-8"));
		} catch (IOException e) {
			if (conn != null) {
				conn.disconnect();
			}
			throw new DalnonoNetworkException(e);
		}
	}
}
