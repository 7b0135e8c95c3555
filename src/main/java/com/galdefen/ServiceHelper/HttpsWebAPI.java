/*
 * Sends GET requests and form or multipart POST requests with OkHttp and returns the body text.
 * Each public method builds a Request, then hands it to execute together with a new client from
 * client(), so no connection pool or settings are shared between calls. The NTLM methods attach an
 * authenticator that answers the server's challenge, while POSTApiData puts a Basic header on the
 * request itself. Form fields come from form() or, for uploads, from an inline multipart builder.
 */
package com.galdefen.ServiceHelper;

import com.Utils.remote.NAuthenticator;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Credentials;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Plain HTTP(S) web API calls that return the response text. The NTLM variants answer the
 * server's NTLM challenge with the account ("DOMAIN\\user") and password; POSTApiData sends
 * them as Basic credentials. A status other than 2xx throws, with the status in the message.
 */
public class HttpsWebAPI {

    private static OkHttpClient client(String account, String password, int timeoutSeconds, boolean ntlm) {
        OkHttpClient.Builder b = new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS);
        if (ntlm) {
            String domain = "";
            String user = account == null ? "" : account;
            int slash = user.indexOf('\\');
            if (slash >= 0) {
                domain = user.substring(0, slash);
                user = user.substring(slash + 1);
            }
            b.authenticator(new NAuthenticator(user, password, domain));
        }
        return b.build();
    }

    private static String execute(OkHttpClient client, Request request) throws Exception {
        Response response = client.newCall(request).execute();
        try {
            // The body is read before the status check, so an error response is still drained and
            // then closed by the finally block; a missing body counts as empty text.
            String body = response.body() == null ? "" : response.body().string();
            // isSuccessful covers codes 200 to 299; anything else, such as 404, becomes an
            // exception carrying the code and the reason phrase.
            if (!response.isSuccessful()) {
                throw new Exception("HTTP " + response.code() + " " + response.message());
            }
            return body;
        } finally {
            response.close();
        }
    }

    private static FormBody form(Map<String, String> params) {
        FormBody.Builder fb = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // A null value is sent as an empty field rather than dropped, and a null map
                // yields an empty form.
                fb.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        return fb.build();
    }

    public String GetApiNTLMData(String url, String account, String password, int timeoutSeconds) throws Exception {
        Request request = new Request.Builder().url(url).get().build();
        return execute(client(account, password, timeoutSeconds, true), request);
    }

    public String POSTApiData(String url, String account, String password, int timeoutSeconds,
                              Map<String, String> params) throws Exception {
        // Basic credentials go on the first request and the client is built without an
        // authenticator, so no NTLM exchange follows; a null account or password becomes an empty
        // string.
        Request request = new Request.Builder().url(url)
                .header("Authorization", Credentials.basic(account == null ? "" : account, password == null ? "" : password))
                .post(form(params)).build();
        return execute(client(account, password, timeoutSeconds, false), request);
    }

    public String POSTApiNTLMData(String url, String account, String password, int timeoutSeconds,
                                  Map<String, String> params) throws Exception {
        Request request = new Request.Builder().url(url).post(form(params)).build();
        return execute(client(account, password, timeoutSeconds, true), request);
    }

    /** A multipart post: the parameters as fields and each file under its key. */
    public String POSTFileApiNTLMData(String url, String account, String password, int timeoutSeconds,
                                      Map<String, String> params, Map<String, File> files) throws Exception {
        MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                mb.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        if (files != null) {
            for (Map.Entry<String, File> e : files.entrySet()) {
                File f = e.getValue();
                mb.addFormDataPart(e.getKey(), f.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), f));
            }
        }
        // OkHttp refuses to build a multipart body with no parts, so a request with no fields and
        // no files gets one blank field.
        if ((params == null || params.isEmpty()) && (files == null || files.isEmpty())) {
            mb.addFormDataPart("", "");
        }
        Request request = new Request.Builder().url(url).post(mb.build()).build();
        return execute(client(account, password, timeoutSeconds, true), request);
    }
}
