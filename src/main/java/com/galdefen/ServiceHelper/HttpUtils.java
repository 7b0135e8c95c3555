/*
 * Wraps one static AsyncHttpClient that every caller shares, so each GET and POST made here uses
 * the same timeout, TLS setup and credentials. Each URL is first rewritten by
 * Utility.FormatServiceAddress. Two POST overloads load the stored user through Utility.GetUser
 * and put credentials on the shared client before sending: NTLM for JSON handlers and basic auth
 * for plain handlers. The other overloads send with whatever the client already holds. The static
 * block installs SSLSocketFactoryEx, whose sockets come from an SSLContext that checks server
 * chains with the platform's default trust manager.
 */
package com.galdefen.ServiceHelper;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.galdefen.Common.Utility;
import com.galdefen.entity.RichUser;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.NTCredentials;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.AbstractHttpClient;

public class HttpUtils {
	/**
	 * Settings changed here or through getClient apply to every later request from any caller.
	 */
	private static  AsyncHttpClient client = new AsyncHttpClient();

	static {
		// The value is in milliseconds: 5 * 1000 gives a 5000 ms limit.
		client.setTimeout(5 * 1000);
		try {
			// Register for port 443 our SSLSocketFactory with our keystore
			// to the ConnectionManager
			KeyStore trustStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			// Loading with a null stream and password leaves an empty keystore. It only satisfies
			// the superclass constructor, because the socket methods below use the class's own
			// SSLContext.
			trustStore.load(null, null);
			SSLSocketFactory sf = new SSLSocketFactoryEx(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			client.setSSLSocketFactory(sf);
		} catch (Exception e) {
			// If any step fails, the trace is printed and the client keeps its default socket
			// factory.
			e.printStackTrace();

		}
	}

	public static void get(Context c, String url, AsyncHttpResponseHandler responseHandler) {
		client.get(c, Utility.FormatServiceAddress(url), responseHandler);
	}

	public static void get(Context c, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.get(c, Utility.FormatServiceAddress(url), params, responseHandler);
	}

	public static void get(Context c, String url, JsonHttpResponseHandler responseHandler) {
		client.get(c, Utility.FormatServiceAddress(url),  responseHandler);
	}

	public static void get(Context c, String url, RequestParams params, JsonHttpResponseHandler responseHandler) {
		client.get(c, Utility.FormatServiceAddress(url), params, responseHandler);
	}

	public static void get(Context c, String url, BinaryHttpResponseHandler responseHandler ) {
		client.get(c, Utility.FormatServiceAddress(url), responseHandler);
	}

	/**
	 * Like every request here, the URL goes through FormatServiceAddress. The log shows the URL
	 * before that rewrite.
	 */
	public static void post(Context c, String url, RequestParams params, JsonHttpResponseHandler responseHandler) {
		// This text is built only for the log; a null params is logged as "url?null".
		String paramsText="";
		if(params==null){
			paramsText="null";
		}else{
			paramsText=params.toString();
		}
		Log.i("request_url",url+"?"+paramsText);
		RichUser user=Utility.GetUser(c);
		// The NTCredentials stay in the shared client's credentials provider, so they also apply
		// to later requests. The result of GetUser is dereferenced directly, so a stored user must
		// exist.
		setNTLMAuthentication(user.GetAccountNo(),user.GetPassword());
		client.post(c, Utility.FormatServiceAddress(url), params, responseHandler);
	}

	public static void post(Context c, String url, Header[] headers,
			RequestParams params, JsonHttpResponseHandler responseHandler) {
		// Sends with content type "text/json" and the caller's headers, and leaves the credentials
		// unchanged.
		client.post(c, Utility.FormatServiceAddress(url), headers, params,
						"text/json", responseHandler);
	}

	public static void post(Context c, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		RichUser user=Utility.GetUser(c);
		// These basic credentials for any scope also stay on the shared client after this call.
		client.setBasicAuth(user.GetAccountNo(),user.GetPassword(),AuthScope.ANY);
		client.post(c, Utility.FormatServiceAddress(url), params, responseHandler);
	}

	public static void post(Context c, String url, HttpEntity entity, String contentType,
			JsonHttpResponseHandler responseHandler)
	{
		client.post(c, Utility.FormatServiceAddress(url), entity, contentType, responseHandler);
	}

	/**
	 * Answers NTLM challenges with the account ("DOMAIN\\user") and password, on the shared client.
	 */
	private static void setNTLMAuthentication(String account, String password) {
		int i = account.indexOf('\\');
		String domain = i >= 0 ? account.substring(0, i) : "";
		String user = i >= 0 ? account.substring(i + 1) : account;
		((AbstractHttpClient) client.getHttpClient()).getCredentialsProvider()
				.setCredentials(AuthScope.ANY, new NTCredentials(user, password, "", domain));
	}

	/**
	 * Returns the shared instance itself, so any change made to it affects every request in this
	 * class.
	 */
	public static AsyncHttpClient getClient() {
		return client;
	}



	private static class SSLSocketFactoryEx extends SSLSocketFactory {
		/**
		 * Initialised by the constructor; both createSocket overrides take their sockets from it.
		 */
		SSLContext sslContext = SSLContext.getInstance("TLS");
		public SSLSocketFactoryEx(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException{
			super(truststore);
			// Server chains are validated against the system's trusted CAs
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null keystore makes the factory use the platform's default trusted CAs.
			tmf.init((KeyStore) null);
			X509TrustManager systemTm = null;
			// Takes the first X509TrustManager. If there is none, defaultTm stays null and every
			// server check below throws.
			for (TrustManager t : tmf.getTrustManagers()) {
				if (t instanceof X509TrustManager) {
					systemTm = (X509TrustManager) t;
					break;
				}
			}
			final X509TrustManager defaultTm = systemTm;
			TrustManager tm = new X509TrustManager() {
				public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
				{
				}
				public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
				{
					// A null or empty chain raises IllegalArgumentException before any delegation
					// takes place.
					if(chain == null) {
						throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
					}
					if(!(chain.length > 0)) {
						throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
					}
					if(chain == null || chain.length == 0) {
						throw new CertificateException("Authentication type is invalid.");
					}
					if (defaultTm == null) {
						throw new CertificateException("No system trust manager available.");
					}
					// The system manager decides and throws CertificateException when the chain
					// does not lead to a trusted CA.
					defaultTm.checkServerTrusted(chain, authType);
				}
				public X509Certificate[] getAcceptedIssuers() {
					return defaultTm == null ? new X509Certificate[0] : defaultTm.getAcceptedIssuers();
				}
			};

			// Only the delegating trust manager is installed; the key managers and random source
			// are left to the defaults.
			sslContext.init(null, new TrustManager[] { tm }, null);
		}
		@Override
		public Socket createSocket(Socket socket, String host, int port,boolean autoClose) throws IOException,
				UnknownHostException {
			// Layers TLS from sslContext over an existing socket, so the trust manager above also
			// applies here.
			return sslContext.getSocketFactory().createSocket(socket, host,
					port, autoClose);
		}
		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}
	}
}
