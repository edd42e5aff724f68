/*
 * Performs an HTTPS request to the stored URL and keeps the response body as text. doRequest
 * builds a TLS context whose trust manager forwards to the platform default and attaches a
 * hostname verifier that also defers to the default. It copies each command parameter onto the
 * request as a header through setParam, then reads the reply line by line into the inherited
 * _response field.
 */
package com.dalnono.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpsMethod extends HttpConnection {

	public HttpsMethod(String urlString) {
		super(urlString);
	}

	static class X509TrustManagerImpl implements X509TrustManager {

		private final X509TrustManager delegate;

		X509TrustManagerImpl() throws NoSuchAlgorithmException, KeyStoreException {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the system's default trusted certificates; the
			// first manager returned is assumed to be the X509 one.
			tmf.init((KeyStore) null);
			delegate = (X509TrustManager) tmf.getTrustManagers()[0];
		}

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			delegate.checkClientTrusted(chain, authType);
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			delegate.checkServerTrusted(chain, authType);
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return delegate.getAcceptedIssuers();
		}

	}

	static class HostnameVerifierImpl implements HostnameVerifier {

		@Override
		public boolean verify(String hostname, SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	}

	HttpsURLConnection setParam(HttpsURLConnection connection) {
		// This must run before the input stream is requested, because headers cannot be set once
		// the connection is made; a repeated parameter name overwrites the earlier value.
		for (NetParameter p : _command.getParams()) {
			connection.setRequestProperty(p.getName(), p.getValue());
		}
		return connection;
	}

	@Override
	protected void doRequest() throws Exception {
		TrustManager[] tm = { new X509TrustManagerImpl() };
			SSLContext sc;
			BufferedReader in = null;
			try {
				sc = SSLContext.getInstance("TLS");

			
			sc.init(null, tm, new SecureRandom());

			URL url = new URL(_urlString);
			HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
			conn.setSSLSocketFactory(sc.getSocketFactory());
			conn.setHostnameVerifier(new HostnameVerifierImpl());
			
			conn.setDoOutput(true); 
			conn.setDoInput(true);
			conn = setParam(conn);

			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = in.readLine()) != null) {
				// readLine drops line terminators, so each line gets a "\n" added back; a body of
				// "a\r\nb" becomes "a\nb\n", and an empty body gives an empty string.
				sb.append(line + "\n");
			}
			_response = sb.toString();
			} catch (NoSuchAlgorithmException e) {
				throw new NoSuchAlgorithmException(e);
			} catch (KeyManagementException e) {
				throw new KeyManagementException(e);
			} catch (IOException e) {
				throw new IOException();
			} finally {
				// The reader is null when the failure came before the response stream opened, so
				// there is nothing to close.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						throw new IOException();
					}
				}
			}
	}

	@Override
	protected void doRequest(String request) throws Exception {
		
	}

}
