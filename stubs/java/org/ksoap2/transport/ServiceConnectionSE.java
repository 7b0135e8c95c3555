// Stand-in for kSOAP2's ServiceConnectionSE: a ServiceConnection over java.net.HttpURLConnection.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * Unlike kSOAP2's class, this has no getResponseProperties, fixed-length or chunked streaming, or
 * host, path and port getters.
 */
public class ServiceConnectionSE implements ServiceConnection {
    protected HttpURLConnection connection;

    public ServiceConnectionSE(String url) throws IOException {
        this(null, url, 20000);
    }

    public ServiceConnectionSE(Proxy proxy, String url) throws IOException {
        this(proxy, url, 20000);
    }

    public ServiceConnectionSE(Proxy proxy, String url, int timeout) throws IOException {
        connection = (HttpURLConnection) (proxy == null ? new URL(url).openConnection() : new URL(url).openConnection(proxy));
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
    }

    public void connect() throws IOException {
        connection.connect();
    }

    public void disconnect() {
        connection.disconnect();
    }

    public void setRequestProperty(String key, String value) {
        connection.setRequestProperty(key, value);
    }

    public void setRequestMethod(String method) throws IOException {
        connection.setRequestMethod(method);
    }

    public OutputStream openOutputStream() throws IOException {
        return connection.getOutputStream();
    }

    public InputStream openInputStream() throws IOException {
        return connection.getInputStream();
    }

    public InputStream getErrorStream() {
        return connection.getErrorStream();
    }

    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }
}
