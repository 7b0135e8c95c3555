/*
 * Builds the NTLM Authorization header for OkHttp's retry of a 401, choosing the message from the
 * response's WWW-Authenticate headers and from the Authorization header the failed request already
 * carried. A bare "NTLM" offer with nothing sent yet gets the negotiate message. A challenge, when
 * the failed request already sent an NTLM header, gets the authenticate message built from the
 * stored credentials. Anything else returns null.
 */
package com.Utils.remote;

import java.io.IOException;
import java.util.List;

import jcifs.ntlmssp.Type1Message;
import jcifs.ntlmssp.Type2Message;
import jcifs.ntlmssp.Type3Message;
import jcifs.util.Base64;
import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * Answers a server's NTLM challenge for OkHttp: the first 401 gets the negotiate message, the
 * second (carrying the server's challenge) the authenticate message. A third 401 gives up.
 */
public class NAuthenticator implements Authenticator {
    private final String user;
    private final String password;
    private final String domain;

    public NAuthenticator(String user, String password, String domain) {
        // Null credentials become empty strings, so the jcifs message constructors below always
        // receive a string.
        this.user = user == null ? "" : user;
        this.password = password == null ? "" : password;
        this.domain = domain == null ? "" : domain;
    }

    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        List<String> challenges = response.headers("WWW-Authenticate");
        String sent = response.request().header("Authorization");
        String serverChallenge = null;
        boolean ntlmOffered = false;
        // A response may carry several WWW-Authenticate headers, and the prefix test ignores case.
        // Schemes other than NTLM match neither branch and are skipped.
        for (String c : challenges) {
            if (c.equalsIgnoreCase("NTLM")) ntlmOffered = true;
            else if (c.regionMatches(true, 0, "NTLM ", 0, 5)) serverChallenge = c.substring(5).trim();
        }
        // The challenge is answered only when the failed request already sent an NTLM header,
        // which makes this the second round.
        if (serverChallenge != null && sent != null && sent.startsWith("NTLM ")) {
            Type3Message t3 = new Type3Message(new Type2Message(Base64.decode(serverChallenge)),
                    password, domain, user, "", 0);
            return response.request().newBuilder()
                    .header("Authorization", "NTLM " + Base64.encode(t3.toByteArray())).build();
        }
        if (ntlmOffered && sent == null) {
            Type1Message t1 = new Type1Message(Type1Message.getDefaultFlags(), domain, "");
            return response.request().newBuilder()
                    .header("Authorization", "NTLM " + Base64.encode(t1.toByteArray())).build();
        }
        // Returning null tells OkHttp not to retry, so the caller receives the 401 response.
        return null;
    }
}
