/*
 * Opens SOAP connections for ksoap2 over HTTPS. Each constructor first installs a TLS socket
 * factory as the process-wide default for HttpsURLConnection. That factory's trust manager hands
 * every check to the platform's default trust store. Every HttpsURLConnection opened afterwards
 * anywhere in the app uses that factory; the constructor then opens its own connection from the
 * url.
 */
package com.galdefen.ServiceHelper;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.ksoap2.transport.ServiceConnectionSE;

public class MyServiceConnectionSE extends ServiceConnectionSE  {  
  
    /**
     * A new connection of its own, separate from any the superclass holds; a url that does not
     * yield an HTTPS connection makes the cast throw ClassCastException.
     */
    HttpsURLConnection myConnection;  
  
    // 使用系统默认的证书校验
    X509TrustManager systemTrustManager = new X509TrustManager() { 

        @Override 
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException { 
            // The platform manager is looked up again on every check, which builds a fresh
            // TrustManagerFactory each time.
            platformTrustManager().checkClientTrusted(chain, authType);
        } 

        @Override 
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException { 
            platformTrustManager().checkServerTrusted(chain, authType);
        } 

        @Override 
        public X509Certificate[] getAcceptedIssuers() { 
            try {
                return platformTrustManager().getAcceptedIssuers();
            } catch (CertificateException e) {
                // A lookup failure yields an empty issuer list rather than an exception.
                return new X509Certificate[0];
            }
        } 
    }; 

    /**
     * Initialising with a null KeyStore loads the system's default CA set. The first
     * X509TrustManager found is used; if none is found, a CertificateException is thrown, so
     * checks fail instead of passing.
     */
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

    /**
     * Must stay after systemTrustManager: fields initialise in declaration order, so moving this
     * line up would store null in the array.
     */
    private TrustManager[] trustManagers = {systemTrustManager}; 

    public MyServiceConnectionSE(String url) throws IOException {  
        super(url);  
        try { 
            SSLContext sc = SSLContext.getInstance("TLS"); 
            sc.init(null, trustManagers, new SecureRandom()); 
            HttpsURLConnection 
                    .setDefaultSSLSocketFactory(sc.getSocketFactory()); 
        } catch (Exception e) { 
            e.getMessage(); 
        } 
        myConnection = (HttpsURLConnection) new URL(url).openConnection();  
    }  
  
 public MyServiceConnectionSE(Proxy proxy, String url) throws IOException { 
        super(proxy, url); 
        try { 
            SSLContext sc = SSLContext.getInstance("TLS"); 
            sc.init(null, trustManagers, new SecureRandom()); 
            HttpsURLConnection 
                    .setDefaultSSLSocketFactory(sc.getSocketFactory()); 
        } catch (Exception e) { 
            e.getMessage(); 
        } 
        // Opened with no proxy even in the proxy constructor, and only this constructor turns
        // caching off and input and output on.
        myConnection = (HttpsURLConnection) new URL(url).openConnection(); 
        
        myConnection.setUseCaches(false);
		myConnection.setDoOutput(true);
		myConnection.setDoInput(true);
    } 
}
