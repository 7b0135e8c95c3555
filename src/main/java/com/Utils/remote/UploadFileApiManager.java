/*
 * Builds one shared Retrofit client for a storage upload service and sends files to it in two
 * requests. The constructor sets up an OkHttp client. Its interceptor adds language and account
 * headers to every request, and its authenticator holds credentials chosen once from the login
 * mode. uploadFile first sends the form fields alone. When that request completes or fails, it
 * sends the same fields with the file part and reports that second result to the caller.
 */
package com.Utils.remote;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.Utils.SharedPreferenceUtils;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.data.model.UploadFileResult;
import com.galdefen.entity.RichUser;
import com.galdefen.global.RichApplication;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UploadFileApiManager {
    private RequestInterface mRequestInterface;

    private static UploadFileApiManager instance;

    /**
     * Creates the single instance on first use; the credentials chosen in the constructor stay in
     * force until clear() drops it.
     */
    public static UploadFileApiManager getInstance() {
        if (instance == null) {
            instance = new UploadFileApiManager();
        }
        return instance;
    }

    private UploadFileApiManager() {
        OkHttpClient.Builder b = new OkHttpClient.Builder();
        b.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();

                // Request customization: add request headers
                Request.Builder requestBuilder = original.newBuilder();

                requestBuilder.addHeader("language", AppSystem.getSystemFormatLanguage(RichApplication.getContext()));
                // The user is looked up on each request, so this header follows the current user
                // even though the authenticator's credentials were fixed when the client was
                // built.
                requestBuilder.addHeader("account", Utility.GetUser(RichApplication.getContext()).GetAccountNo());

                return chain.proceed(requestBuilder.build());
            }
        });

        NAuthenticator authen;
        // An empty login mode or the account mode takes the else branch and uses the stored user's
        // credentials; any other mode uses a fixed service identity.
        String loginMode = (String) SharedPreferenceUtils.get(RichApplication.getContext(), "loginMode", "");
        if (!TextUtils.isEmpty(loginMode) && !"loginModeAccount".equalsIgnoreCase(loginMode)) {
            String accountNo = "adc\\kmappsrv";
            // The regex matches a single backslash, so index 1 is the part after the domain.
            String[] acc = accountNo.split("\\\\");
            authen = new NAuthenticator(acc[1], "YOUR_PASSWORD", "");
        } else {
            RichUser user = Utility.GetUser(RichApplication.getContext());
            String accountNo = user.GetAccountNo();
            // strip the domain part of "DOMAIN\\user" if present
            String[] acc = accountNo.split("\\\\");
            authen = new NAuthenticator(acc.length > 1 ? acc[1] : accountNo, user.GetPassword(), "");
        }

        // Connection failures are not retried automatically, and connecting, reading and writing
        // each give up after 40 seconds.
        OkHttpClient client = b.authenticator(authen).retryOnConnectionFailure(false).connectTimeout(40, TimeUnit.SECONDS).readTimeout(40, TimeUnit.SECONDS).writeTimeout(40, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utility.FormatServiceAddress("https://storage.example/StorageAzureAPI/Home/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        mRequestInterface = retrofit.create(RequestInterface.class);
    }

    /**
     * Only drops the reference; the next getInstance builds a new client, which reads the login
     * mode and user credentials again.
     */
    public void clear() {
        instance = null;
    }

    /**
     * callback receives progress from the file body; cb receives only the result of the second
     * request, never the first.
     */
    public void uploadFile(File file, String location, ProgressRequestBody.UploadCallbacks callback, final Callback<UploadFileResult> cb) {
        final ProgressRequestBody fileBody = new ProgressRequestBody(file, callback);
        final MultipartBody.Part filePart = MultipartBody.Part.createFormData("File", file.getName(), fileBody);
        // Both text parts go with both requests, and location is sent as the file type field.
        final RequestBody systemBody = RequestBody.create(MediaType.parse("multipart/form-data"), "Recipe App");
        final RequestBody fileTypeBody = RequestBody.create(MediaType.parse("multipart/form-data"), location);

        // the file itself is uploaded after the first call, whether it succeeded or not
        final Call<UploadFileResult> call = mRequestInterface.uploadFile(systemBody, fileTypeBody);
        call.enqueue(new Callback<UploadFileResult>() {
            @Override
            public void onResponse(Call<UploadFileResult> call, retrofit2.Response<UploadFileResult> response) {
                mRequestInterface.uploadFile(systemBody, fileTypeBody, filePart).enqueue(cb);
            }

            @Override
            public void onFailure(Call<UploadFileResult> call, Throwable t) {
                mRequestInterface.uploadFile(systemBody, fileTypeBody, filePart).enqueue(cb);
                // A failed first request is reported to crash reporting with only its message and
                // does not stop the file upload.
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }
}
