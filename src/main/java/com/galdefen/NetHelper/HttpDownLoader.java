/*
 * Downloads a file over HTTP or HTTPS into a local directory and reports the outcome as a
 * DownLoadStatus, which is also kept in a field that GetDownLoadStatus reads. Credentials come
 * either from the logged-in user or from the three-argument constructor. DownLoadFile first asks
 * for a storage read permission and, once it is granted, fetches with NTLM through
 * NTLMSchemeFactory and JCIFSEngine. DownLoadHttpsFileWithBasicAuth sends a POST with a Basic
 * header, and DownLoadFileWithoutAuth sends a plain GET. The two authenticated paths take their
 * HTTPS sockets from SSLSocketFactoryEx, and every path writes the body through FileUtils.
 */
package com.galdefen.NetHelper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.Utils.SharedPreferenceUtils;
import com.galdefen.Common.Utility;
import com.galdefen.FileHelper.FileUtils;
import com.galdefen.entity.RichUser;
import com.galdefen.global.RichApplication;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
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

import jcifs.ntlmssp.Type1Message;
import jcifs.ntlmssp.Type2Message;
import jcifs.ntlmssp.Type3Message;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScheme;
import org.apache.http.auth.AuthSchemeFactory;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.NTCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.auth.NTLMEngine;
import org.apache.http.impl.auth.NTLMEngineException;
import org.apache.http.impl.auth.NTLMScheme;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import rx.functions.Action1;

public class HttpDownLoader {

    /**
     * definition of DownLoadStatus
     */
    public enum DownLoadStatus {
        DownLoadCompleted, DownLoadFailed
    }

    //fileUtils
    FileUtils fileUtils = new FileUtils();
    /**
     * Domain, account and password are kept apart because NTCredentials takes the domain
     * separately, while the Basic header joins them back as domain, backslash, account, colon,
     * password.
     */
    private String strAccountNo = "";
    private String strPwd = "";
    private String strDomain = "";
    /**
     * Result of the latest attempt, shared by all three download methods; it starts as
     * DownLoadFailed and stays unchanged when DownLoadFile's permission is refused or its body
     * stream is null.
     */
    private DownLoadStatus status = DownLoadStatus.DownLoadFailed;

    public DownLoadStatus GetDownLoadStatus() {
        return this.status;
    }

    /**
     * Splits the stored account at its first backslash, so "CORP\jdoe" gives domain "CORP" and
     * account "jdoe"; an account without a backslash makes indexOf return -1 and substring(0, -1)
     * throw StringIndexOutOfBoundsException.
     */
    public HttpDownLoader(Context context) {
        RichUser ru = Utility.GetUser(context);
        strPwd = ru.GetPassword();
        String AccountWithDomain = ru.GetAccountNo();
        strDomain = AccountWithDomain.substring(0, AccountWithDomain.indexOf("\\"));
        strAccountNo = AccountWithDomain.substring(AccountWithDomain.indexOf("\\") + 1);
    }

    public HttpDownLoader(String AccountNo, String Pwd, String Domain) {
        this.strPwd = Pwd;
        strAccountNo = AccountNo;
        strDomain = Domain;
    }

    /**
     * Spaces become %20 after FormatServiceAddress, and nothing is fetched unless the permission
     * request reports granted; a refusal leaves status untouched.
     */
    public DownLoadStatus DownLoadFile(String url, final String path, final String fileName, Activity mActivity) {
        // 空格转%20
        final String urlReplaceStr = Utility.FormatServiceAddress(url).replaceAll(" ", "%20");
        final String mPermission;
        // From API 33 the broad storage read permission is replaced by per-media permissions, so
        // newer devices ask for READ_MEDIA_IMAGES instead.
        if (Build.VERSION.SDK_INT >= 33) {
            mPermission = "android.permission.READ_MEDIA_IMAGES";
        } else {
            mPermission = "android.permission.READ_EXTERNAL_STORAGE";
        }
        RxPermissions.getInstance(mActivity).request(mPermission).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                if (granted) {
                    try {
                        // 新建一个SSLSocketFactory对象，替换HttpClient默认的Socket工厂
                        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                        // Loading with nulls gives an empty key store that only satisfies the
                        // parent constructor, since sockets come from SSLSocketFactoryEx's own TLS
                        // context.
                        keyStore.load(null, null);
                        HttpDownLoader.SSLSocketFactoryEx sslSocketFactory = new HttpDownLoader.SSLSocketFactoryEx(keyStore);
                        // The browser-compatible verifier lets a wildcard certificate such as
                        // *.example.com match names with any number of subdomain levels.
                        sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
                        BasicHttpParams httpParams = new BasicHttpParams();
                        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
                        HttpProtocolParams.setContentCharset(httpParams, "ISO-8859-1");
                        HttpProtocolParams.setUseExpectContinue(httpParams, true);
                        // 设置超时时间
                        ConnManagerParams.setTimeout(httpParams, 10000L);
                        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
                        HttpConnectionParams.setSoTimeout(httpParams, 10000);
                        // http on port 80 gets plain sockets and https on 443 the custom TLS
                        // factory; a URL with any other scheme has no entry, so execute throws and
                        // the outer catch marks the download failed.
                        SchemeRegistry schemeRegistry = new SchemeRegistry();
                        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                        schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
                        ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
                        HttpClient client = new DefaultHttpClient(ccm, httpParams);
                        // support NTLM
                        ((AbstractHttpClient) client).getAuthSchemes().register("ntlm", new HttpDownLoader.NTLMSchemeFactory());
                        NTCredentials nc;
                        // 根据登录方式选择NT凭据
                        String loginMode = (String) SharedPreferenceUtils.get(RichApplication.getContext(), "loginMode", "");
                        // An empty or "loginModeAccount" mode uses the user's own split account
                        // with an empty workstation; any other mode uses a fixed service account
                        // split at its backslash into user and domain.
                        if (TextUtils.isEmpty(loginMode) || "loginModeAccount".equalsIgnoreCase(loginMode)) {
                            //普通帐号
                            nc = new NTCredentials(strAccountNo, strPwd, "", strDomain);
                        } else {
                            //NT域帐号
                            String LoginDomin = "adc\\kmappsrv";
                            String strUser = LoginDomin.split("\\\\")[1];
                            nc = new NTCredentials(strUser, "YOUR_SERVICE_PASSWORD", "", LoginDomin.split("\\\\")[0]);
                        }
                        ((AbstractHttpClient) client).getCredentialsProvider().setCredentials(AuthScope.ANY, nc);
                        // getParams returns the same httpParams object, so this lifts the connect
                        // timeout from 10 s to 50 s.
                        HttpConnectionParams.setConnectionTimeout(client.getParams(), 50000);
                        HttpGet get = new HttpGet(urlReplaceStr);
                        // This request-level false overrides the client-wide expect-continue true
                        // for this GET.
                        get.getParams().setBooleanParameter("http.protocol.expect-continue", false);
                        try {
                            HttpResponse response = client.execute(get);
                            // Any code other than 200, including other 2xx codes, counts as
                            // failure and writes nothing; the finally below still shuts the
                            // manager down.
                            if (response.getStatusLine().getStatusCode() != 200) {
                                status = DownLoadStatus.DownLoadFailed;
                                return;
                            }
                            InputStream inputStream = response.getEntity().getContent();
                            // A null body stream skips the write and leaves status as it was.
                            if (inputStream != null) {
                                File file;
                                try {
                                    file = fileUtils.write2SDFromInput(path, fileName, inputStream);
                                } finally {
                                    // The stream is closed whether or not the write throws, and a
                                    // write IOException then reaches the catch below.
                                    inputStream.close();
                                }
                                // A null file means FileUtils did not produce the file, so path +
                                // fileName is deleted to drop whatever was partly written.
                                if (file == null) {
                                    status = DownLoadStatus.DownLoadFailed;
                                    fileUtils.DeleteFile(path + fileName);
                                } else {
                                    status = DownLoadStatus.DownLoadCompleted;
                                }
                            }

                        } catch (ClientProtocolException e2) {
                            e2.printStackTrace();
                            status = DownLoadStatus.DownLoadFailed;
                        } catch (IOException e3) {
                            e3.printStackTrace();
                            status = DownLoadStatus.DownLoadFailed;
                        } finally {
                            // Each call builds its own connection manager, so shutting it down
                            // here closes its connections and nothing is reused between downloads.
                            ccm.shutdown();
                        }
                    } catch (Exception ex) {
                        // Catches key store and TLS setup failures plus unchecked ones such as an
                        // invalid URL or an unregistered scheme, and logs the URL for tracing.
                        ex.printStackTrace();
                        Log.i("DownLoad URL", "URL:" + url);
                        status = DownLoadStatus.DownLoadFailed;
                    }
                }
            }
        });

        return status;
    }

    /**
     * Uses a plain DefaultHttpClient with no credentials. Only a 200 response is written to disk;
     * any other code sets status to DownLoadFailed.
     */
    public DownLoadStatus DownLoadFileWithoutAuth(String url, final String path, final String fileName) {
        try {
            url = Utility.FormatServiceAddress(url).replaceAll(" ", "%20");
            //请求超时
            HttpGet get = new HttpGet(url);
            // A fresh client per call with default socket factories and no credentials; its
            // connection manager is shut down in the finally below.
            HttpClient client = new DefaultHttpClient();
            client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 1800000);  //1800000ms = 30min
            client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 1800000);          //1800000ms = 30min
            try {
                HttpResponse response = client.execute(get);
                if (response.getStatusLine().getStatusCode() == 200) {
                    InputStream inputStream = response.getEntity().getContent();
                    File file = fileUtils.write2SDFromInput(path, fileName, inputStream);
                    inputStream.close();
                    if (file == null) {
                        status = DownLoadStatus.DownLoadFailed;
                    } else {
                        status = DownLoadStatus.DownLoadCompleted;
                    }
                } else {
                    status = DownLoadStatus.DownLoadFailed;
                }
                // Reached only when execute returned, so the status code is logged for success and
                // for non-200 replies alike.
                Log.i("下载状态", String.valueOf(response.getStatusLine().getStatusCode()));
            } catch (ClientProtocolException e2) {
                e2.printStackTrace();
                status = DownLoadStatus.DownLoadFailed;
            } catch (IOException e3) {
                e3.printStackTrace();
                status = DownLoadStatus.DownLoadFailed;
            } finally {
                client.getConnectionManager().shutdown();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.i("DownLoad Error", "URL:" + url);
            status = DownLoadStatus.DownLoadFailed;
        }
        return status;
    }

    /**
     * Sends a POST with a preemptive Basic header. As in DownLoadFileWithoutAuth, only a 200
     * response is written to disk.
     */
    public DownLoadStatus DownLoadHttpsFileWithBasicAuth(String url, final String path, final String fileName) {
        try {
            // 空格转%20
            final String urlReplaceStr = Utility.FormatServiceAddress(url).replaceAll(" ", "%20");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            HttpDownLoader.SSLSocketFactoryEx sslSocketFactory = new HttpDownLoader.SSLSocketFactoryEx(keyStore);
            sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            BasicHttpParams httpParams = new BasicHttpParams();
            HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(httpParams, "ISO-8859-1");
            HttpProtocolParams.setUseExpectContinue(httpParams, true);
            // 设置超时时间
            ConnManagerParams.setTimeout(httpParams, 10000L);
            HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
            HttpConnectionParams.setSoTimeout(httpParams, 10000);
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
            ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
            HttpClient client = new DefaultHttpClient(ccm, httpParams);
            // A POST with no body, so the server receives only the URL and the headers.
            HttpPost post = new HttpPost(urlReplaceStr);
            // Sent up front without waiting for a 401; for example, domain CORP, account jdoe and
            // password pw encode the text CORP\jdoe:pw. getBytes uses the platform default
            // charset, and NO_WRAP keeps the value on one header line.
            String auth = "Basic " + Base64.encodeToString((strDomain + "\\" + strAccountNo + ":" + strPwd).getBytes(), Base64.NO_WRAP);
            post.addHeader("Authorization", auth);
            post.getParams().setBooleanParameter("http.protocol.expect-continue", false);
            try {
                HttpResponse response = client.execute(post);
                // Returns at once on any non-200 code, but the finally still shuts down ccm.
                if (response.getStatusLine().getStatusCode() != 200) {
                    status = DownLoadStatus.DownLoadFailed;
                    return status;
                }
                InputStream inputStream = response.getEntity().getContent();
                File file = fileUtils.write2SDFromInput(path, fileName, inputStream);
                inputStream.close();
                if (file == null) {
                    status = DownLoadStatus.DownLoadFailed;
                } else {
                    status = DownLoadStatus.DownLoadCompleted;
                }
            } catch (ClientProtocolException e2) {
                e2.printStackTrace();
                status = DownLoadStatus.DownLoadFailed;
            } catch (IOException e3) {
                e3.printStackTrace();
                status = DownLoadStatus.DownLoadFailed;
            } finally {
                ccm.shutdown();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            status = DownLoadStatus.DownLoadFailed;
        }
        return status;
    }


    /**
     * 自定义SSLSocketFactory，供DownLoadFile和DownLoadHttpsFileWithBasicAuth使用。
     */
    class SSLSocketFactoryEx extends SSLSocketFactory {
        /**
         * TLS context that both createSocket overrides use instead of the parent's, initialised
         * once in the constructor with the single trust manager below.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public SSLSocketFactoryEx(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(truststore);
            // Client checks accept any chain; server checks first reject a null or empty chain,
            // then require every X509 trust manager from the platform default factory to accept
            // it.
            X509TrustManager tm = new X509TrustManager() {

                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                }

                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

                    if (chain == null) {
                        throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
                    }

                    if (!(chain.length > 0)) {
                        throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
                    }

                    if (chain == null || chain.length == 0) {
                        throw new CertificateException("Authentication type is invalid.");
                    }

                    // Validate the chain against the platform's default trust store
                    try {
                        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                        // Initialising with a null key store loads the platform's default CA set.
                        tmf.init((KeyStore) null);
                        for (TrustManager trustManager : tmf.getTrustManagers()) {
                            if (trustManager instanceof X509TrustManager) {
                                ((X509TrustManager) trustManager).checkServerTrusted(chain, authType);
                            }
                        }
                    } catch (CertificateException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new CertificateException(e);
                    }
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return null;
                }
            };

            // No key managers are given, so no client certificate is offered; a null random source
            // makes the context use the default one.
            sslContext.init(null, new TrustManager[]{tm}, null);
        }

        /**
         * Layers TLS over an already connected plain socket, which HttpClient does when tunnelling
         * through a proxy.
         */
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
            return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        }

        /**
         * Returns an unconnected TLS socket that the parent's connectSocket then connects to the
         * target.
         */
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }
    }

    /**
     * 在DownLoadFile的方法中体现。
     */
    public class NTLMSchemeFactory implements AuthSchemeFactory {
        public NTLMSchemeFactory() {
        }

        /**
         * Called by the client for each NTLM exchange, so every exchange gets a fresh NTLMScheme
         * backed by a new JCIFSEngine.
         */
        public AuthScheme newInstance(HttpParams params) {
            return new NTLMScheme(new HttpDownLoader.JCIFSEngine());
        }
    }

    /**
     * 在定义NTLMScheme 的 newInstance中体现。
     */
    public class JCIFSEngine implements NTLMEngine {
        public JCIFSEngine() {
        }

        /**
         * First leg of the handshake: jcifs default flags plus domain and workstation,
         * Base64-encoded for the Authorization header.
         */
        public String generateType1Msg(String domain, String workstation) throws NTLMEngineException {
            Type1Message t1m = new Type1Message(Type1Message.getDefaultFlags(), domain, workstation);
            return jcifs.util.Base64.encode(t1m.toByteArray());
        }

        /**
         * Third leg: decodes the server's Base64 challenge into a Type2 message and answers it
         * with the credentials; flags of 0 add nothing beyond what jcifs derives from the
         * challenge.
         */
        public String generateType3Msg(String username, String password, String domain, String workstation, String challenge) throws NTLMEngineException {
            Type2Message t2m;
            try {
                t2m = new Type2Message(jcifs.util.Base64.decode(challenge));
            } catch (IOException e) {
                // A malformed challenge surfaces as NTLMEngineException, which ends the NTLM
                // attempt for this request.
                throw new NTLMEngineException("Invalid Type2 message", e);
            }

            Type3Message t3m = new Type3Message(t2m, password, domain, username, workstation, 0);
            return jcifs.util.Base64.encode(t3m.toByteArray());
        }
    }

}
