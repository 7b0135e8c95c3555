/*
 * Checks the pieces the other tests build on, each on its own: the application object created from
 * the manifest with its notification channels, stored keys and push receiver, one SOAP call
 * through InvokeService whose JSON comes back by key, and one Retrofit call through ApiManager
 * whose parsed model reaches the callback. Only the SOAP test signs a user in, since that call
 * needs one.
 */
package com.galdefen.global;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import com.Utils.SharedPreferenceUtils;
import com.Utils.remote.ApiManager;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.home.MyReceiver;
import com.galdefen.home.model.BDTranslateResult;
import com.galdefen.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The ground every job stands on: the application's start-up, a SOAP call and a REST call through the stand-in. */
public class FoundationTest extends AppTest {

    @Test
    public void applicationStartsFromTheManifest() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof RichApplication);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // At least one notification channel must exist once the application has started.
        assertFalse(nm.getNotificationChannels().isEmpty());
        assertTrue(SharedPreferenceUtils.contains(app, "desKey"));
        assertTrue(SharedPreferenceUtils.contains(app, "apiPlatformDesKey"));
        boolean pushReceiver = false;
        // Scans the receivers registered at run time for a MyReceiver instance; the |= keeps the
        // flag true once any one matches.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            pushReceiver |= w.getBroadcastReceiver() instanceof MyReceiver;
        }
        assertTrue(pushReceiver);
    }

    @Test
    public void soapCallReachesTheStandInAndHandsItsJsonToTheRunnable() {
        signIn("RICH\\demo", "Malaysia");
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        Hashtable<String, Object> paras = new Hashtable<>();
        paras.put("strListName", "M Cloud");
        final boolean[] ran = {false};
        // The runnable flags completion, and the reply is stored under the last argument, files,
        // which is the key passed to GetThreadValue below.
        InvokeService.InvokeHttpsSrv("https://mobile.docservice.example/commonservice.asmx?WSDL", "http://Rich/",
                "GetFile", paras, () -> ran[0] = true, act, "files");
        assertTrue(await(() -> ran[0]));
        String json = Utility.GetThreadValue("files");
        assertTrue(json, json.contains("Product Guide.pdf"));
        assertFalse(json.contains("Market Share"));
    }

    @Test
    public void apiManagerCallReachesItsRouteAndTheCallbackGetsTheModel() {
        AtomicReference<BDTranslateResult> got = new AtomicReference<>();
        ApiManager.getInstance().getTranslateResult("你好", "zh", "en", "app", "1", "sign", new Callback<BDTranslateResult>() {
            @Override
            public void onResponse(Call<BDTranslateResult> call, Response<BDTranslateResult> response) {
                got.set(response.body());
            }

            @Override
            public void onFailure(Call<BDTranslateResult> call, Throwable t) {
            }
        });
        assertTrue(await(() -> got.get() != null));
        // The model's first translation result carries the translated text.
        assertEquals("Hello", got.get().getTransResult().get(0).getDst());
    }
}
