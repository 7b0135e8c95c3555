// Stand-in for kSOAP2's HttpTransportSE: posts the SOAP envelope over HTTP and parses the answer into it.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class HttpTransportSE {
    protected String url;
    protected int timeout = 20000;
    public boolean debug;
    public String requestDump;
    public String responseDump;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        String request = envelope.toXml();
        if (debug) requestDump = request;
        byte[] bytes = request.getBytes(StandardCharsets.UTF_8);
        ServiceConnection connection = getServiceConnection();
        connection.setRequestProperty("User-Agent", "ksoap2-android/2.6.0+");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        connection.setRequestProperty("Content-Length", String.valueOf(bytes.length));
        connection.setRequestMethod("POST");
        try (OutputStream os = connection.openOutputStream()) {
            os.write(bytes);
        }
        int status = connection.getResponseCode();
        // 500 carries a SOAP fault; any other failure status has no envelope to read.
        if (status != 200 && status != 500) {
            throw new IOException("HTTP request failed, HTTP status: " + status);
        }
        byte[] answer = readAll(status == 200 ? connection.openInputStream() : connection.getErrorStream());
        if (debug) responseDump = new String(answer, StandardCharsets.UTF_8);
        envelope.parse(new ByteArrayInputStream(answer));
    }

    public ServiceConnection getServiceConnection() throws IOException {
        // No proxy is passed, because this stub has none of the Proxy constructors that kSOAP2's
        // HttpTransportSE offers.
        return new ServiceConnectionSE(null, url, timeout);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) return out.toByteArray();
        try (InputStream s = in) {
            byte[] buf = new byte[8192];
            for (int n; (n = s.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
