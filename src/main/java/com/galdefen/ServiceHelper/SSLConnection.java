/*
 * allowAllSSL replaces the process-wide defaults of HttpsURLConnection. Its hostname verifier
 * accepts a host only when the name contains one of a fixed set of substrings and the original
 * platform verifier also accepts it. Its socket factory uses a trust manager that checks its
 * arguments, then defers to the platform's default trust store. Connections created before the
 * call keep the old defaults.
 */
package com.galdefen.ServiceHelper;

import android.util.Log;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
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

public class SSLConnection {

	/**
	 * Created on the first allowAllSSL call and reused after that; each call still builds a new
	 * SSLContext.
	 */
	private static TrustManager[] trustManagers;

	/**
	 * Captured at class load, before allowAllSSL swaps the default, so the new verifier wraps the
	 * platform one instead of calling itself.
	 */
	private static final HostnameVerifier platformHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

	private static X509TrustManager platformTrustManager() throws CertificateException {
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			for (TrustManager tm : tmf.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					return (X509TrustManager) tm;
				}
			}
		} catch (GeneralSecurityException e) {
			throw new CertificateException(e);
		}
		throw new CertificateException("No X509TrustManager available");
	}

	public static class _FakeX509TrustManager implements
			X509TrustManager {

		private static final X509Certificate[] _AcceptedIssuers = new X509Certificate[] {};

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {

		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			// A null or empty chain throws IllegalArgumentException, and a null or empty authType
			// throws CertificateException, before the platform check runs.
			if (chain == null) {
				throw new IllegalArgumentException(
						"checkServerTrusted: X509Certificate array is null");
			}

			if (!(chain.length > 0)) {
				throw new IllegalArgumentException(
						"checkServerTrusted: X509Certificate is empty");
			}

			if (!(null != authType && authType.length() != 0)) {
				throw new CertificateException(
						"Authentication type is invalid.");
			}

			platformTrustManager().checkServerTrusted(chain, authType);
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return _AcceptedIssuers;
		}

	}

	public static void allowAllSSL() {
		HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {

			// Both parts must pass: a host containing cnmediaservices still fails if the platform
			// verifier rejects it, and a host with none of the substrings fails whatever its
			// certificate.
			@Override
			public boolean verify(String host, SSLSession session) {
				// 检测地址
				return (host.contains("apphost.example")
						|| host.contains("portalhost.example")
						|| host.contains("cnmediaservices")
						|| host.contains("facebook") || host.contains("fb")
						|| host.contains("messenger")
						|| host.contains("baidu"))
						&& platformHostnameVerifier.verify(host, session);
			}
		});

		SSLContext context = null;

		if (trustManagers == null) {
			trustManagers = new TrustManager[] { new _FakeX509TrustManager() };
		}

		try {
			context = SSLContext.getInstance("TLS");
			context.init(null, trustManagers, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(context
					.getSocketFactory());
		} catch (NoSuchAlgorithmException e) {
			// The verifier is set first, so a failure here leaves the new verifier in place with
			// the old socket factory; the error is only logged.
			Log.e("allowAllSSL", e.toString());
		} catch (KeyManagementException e) {
			Log.e("allowAllSSL", e.toString());
		}
	}
}
