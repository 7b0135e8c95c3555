// Stand-in for kSOAP2's NtlmTransport: posts like HttpTransportSE; the credentials are kept but no NTLM handshake is made (the stand-in server asks for none).
package org.ksoap2.transport;

public class NtlmTransport extends HttpTransportSE {
    private String user;
    private String password;
    private String domain;
    private String host;

    public NtlmTransport(String url, int timeout) {
        super(url, timeout);
    }

    public void setCredentials(String user, String password, String domain, String host) {
        this.user = user;
        this.password = password;
        this.domain = domain;
        this.host = host;
    }
}
