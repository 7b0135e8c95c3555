/*
 * Exercises each way into the app: saved login through the welcome screen, account and password,
 * SMS code, WeChat, LINE and Facebook, binding a phone to a new social account, and the terms
 * check. Tests open RichLoginActivity through login with the terms box set, act on its views, then
 * read where next sends the user, the toast shown, the stored user from the database and the login
 * preferences. Most tests start with no stored user, which is why dbUser can be checked as null.
 */
package com.galdefen.home;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.webkit.WebView;

import com.Utils.SharedPreferenceUtils;
import com.galdefen.DBHelper.DBHelper;
import com.galdefen.entity.RichUser;
import com.galdefen.global.RichApplication;
import com.galdefen.home.model.BindPhoneMsg;
import com.galdefen.suzhou.R;
import com.facebook.FacebookActivity;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in jobs: saved login, account, SMS code, social accounts, phone binding, terms. */
public class SignInTest extends HomeTest {

    /**
     * Sets the terms checkbox before any click, since sign-in only proceeds once it is checked.
     */
    private static RichLoginActivity login(boolean accept) {
        RichLoginActivity a = open(RichLoginActivity.class);
        ((CheckBox) a.findViewById(R.id.cb_terms)).setChecked(accept);
        return a;
    }

    /**
     * Uses next, which keeps moving the main looper 50 ms at a time, so server delays and the
     * app's postDelayed work can finish before the intent is read.
     */
    private static void assertOpensMain(Activity a) {
        assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void savedAccountLoginSignsInAutomaticallyElseLoginScreen() {
        // With no stored user the welcome screen goes to the login screen; after a user with only
        // account and password is stored in account mode, it signs in, and the answer fills in the
        // country and the phone preference.
        assertEquals(RichLoginActivity.class.getName(), next(open(WelcomeActivity.class)).getComponent().getClassName());
        RichUser u = new RichUser();
        u.SetAccount("adc\\jchen");
        u.SetPassword("demo123");
        new DBHelper(RuntimeEnvironment.getApplication()).InsertData(u);
        SharedPreferenceUtils.put(RuntimeEnvironment.getApplication(), "loginMode", "loginModeAccount");
        assertOpensMain(open(WelcomeActivity.class));
        assertEquals("China", dbUser().GetCountry());
        assertEquals("13800000001", pref("loginPhoneNum"));
    }

    @Test
    public void accountLoginStoresTheUserWrongPasswordIsRefused() throws Exception {
        RichLoginActivity a = login(true);
        // With the terms accepted the application already reports init done; the terms test below
        // shows it stays false otherwise.
        assertTrue(RichApplication.getInstance().isInit());
        type(a, R.id.et_account, "jchen");
        type(a, R.id.et_password, "wrong");
        a.findViewById(R.id.btn_login).performClick();
        assertTrue(toast(a.getString(R.string.account_or_password_not_correct)));
        // A refused password stores no user at all.
        assertNull(dbUser());
        // Wall-clock time, not the looper clock, passes before the next click.
        Thread.sleep(500);
        type(a, R.id.et_password, "demo123");
        a.findViewById(R.id.btn_login).performClick();
        assertOpensMain(a);
        // The account was typed without its domain but is stored as adc\jchen.
        assertEquals("adc\\jchen", dbUser().GetAccountNo());
        assertEquals("demo123", dbUser().GetPassword());
        assertEquals("loginModeAccount", pref("loginMode"));
        assertEquals("13800000001", pref("loginPhoneNum"));
    }

    @Test
    public void nothingHappensUntilTheTermsAreAccepted() {
        RichLoginActivity a = login(false);
        type(a, R.id.et_account, "jchen");
        type(a, R.id.et_password, "demo123");
        a.findViewById(R.id.btn_login).performClick();
        // The looper is advanced so any delayed step would run; the toast, no init, no started
        // screen and no stored user together show nothing happened.
        later(1000);
        assertEquals(a.getString(R.string.please_read_and_accept), lastToast());
        assertFalse(RichApplication.getInstance().isInit());
        settle(300);
        assertNull(started(a));
        assertNull(dbUser());
    }

    @Test
    public void smsCodeThenPhoneLogin() throws Exception {
        RichLoginActivity a = login(true);
        // tv_phone switches the screen to phone sign-in; an unknown number gets phone_not_record,
        // a known one gets a code and the send button is disabled.
        a.findViewById(R.id.tv_phone).performClick();
        type(a, R.id.et_phone, "13900000000");
        a.findViewById(R.id.tv_send).performClick();
        assertTrue(toast(a.getString(R.string.phone_not_record)));
        type(a, R.id.et_phone, "0901000001");
        a.findViewById(R.id.tv_send).performClick();
        assertTrue(toast(a.getString(R.string.verify_code_send_success)));
        assertFalse(a.findViewById(R.id.tv_send).isEnabled());
        type(a, R.id.et_code, "999999");
        a.findViewById(R.id.btn_login).performClick();
        assertTrue(toast(a.getString(R.string.verify_code_wrong)));
        Thread.sleep(500);
        type(a, R.id.et_code, "123456");
        a.findViewById(R.id.btn_login).performClick();
        assertOpensMain(a);
        assertEquals("adc\\nvan", dbUser().GetAccountNo());
        // A phone sign-in stores the account with an empty password.
        assertEquals("", dbUser().GetPassword());
        assertEquals("loginModePhone", pref("loginMode"));
    }

    @Test
    public void countryCodePickedFromTheSearchableList() {
        Activity a = open(PhoneAreaSelectActivity.class);
        ListView lv = a.findViewById(R.id.lv_area);
        // The full list holds 20 areas; the search field shown by iv_function filters it, "viet"
        // leaving one row whose code 84 is returned with RESULT_OK.
        assertEquals(20, lv.getAdapter().getCount());
        a.findViewById(R.id.iv_function).performClick();
        type(a, R.id.et_search, "viet");
        assertEquals(1, lv.getAdapter().getCount());
        lv.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("84", shadowOf(a).getResultIntent().getStringExtra(PhoneAreaSelectActivity.AREA_STRING));
    }

    @Test
    public void weChatCodeSignsInTheLinkedAccount() {
        // A wechatCode extra signs in on open, with no clicks: code c1 belongs to a linked account
        // and goes to the main screen.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RichLoginActivity.class).putExtra("wechatCode", "c1");
        RichLoginActivity a = open(RichLoginActivity.class, i);
        assertOpensMain(a);
        assertEquals("loginModeWechat", pref("loginMode"));
        assertEquals("wx-openid-1001", pref("loginWechatOpenId"));
        assertEquals("adc\\jchen", dbUser().GetAccountNo());

        // new Intent(i) keeps the component and replaces only the code; c2 has no linked account,
        // so the user is sent to bind a phone with a different open id.
        Intent bind = next(open(RichLoginActivity.class, new Intent(i).putExtra("wechatCode", "c2")));
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertNotEquals("wx-openid-1001", ((BindPhoneMsg) bind.getSerializableExtra("bindPhoneMsg")).getOpenId());
    }

    @Test
    public void lineSignInKnownAccountOrFirstTimeBinding() throws Exception {
        RichLoginActivity a = login(true);
        // The result set here is what the LINE button's sign-in returns once the activity receives
        // RESULT_OK from the started intent.
        LineLoginApi.setResult(new LineLoginResult(LineApiResponseCode.SUCCESS, new LineProfile("line1001", "Pim", null), null));
        a.findViewById(R.id.ib_line_login).performClick();
        Intent line = started(a);
        shadowOf(a).receiveResult(line, Activity.RESULT_OK, null);
        assertOpensMain(a);
        assertEquals("loginModeLine", pref("loginMode"));
        assertEquals("line1001", pref("loginLineId"));

        Thread.sleep(500);
        // A second LINE id that no account knows leads to phone binding, carrying that id in the
        // BindPhoneMsg.
        RichLoginActivity b = login(true);
        LineLoginApi.setResult(new LineLoginResult(LineApiResponseCode.SUCCESS, new LineProfile("line-new", "New", null), null));
        b.findViewById(R.id.ib_line_login).performClick();
        shadowOf(b).receiveResult(started(b), Activity.RESULT_OK, null);
        Intent bind = next(b);
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("line-new", ((BindPhoneMsg) bind.getSerializableExtra("bindPhoneMsg")).getLineId());
    }

    @Test
    public void facebookButtonOpensFacebooksSignIn() {
        RichLoginActivity a = login(true);
        a.findViewById(R.id.ib_facebook_login).performClick();
        // This works only because HomeTest started Facebook's provider before the test.
        assertEquals(FacebookActivity.class.getName(), started(a).getComponent().getClassName());
    }

    @Test
    public void bindingAPhoneRegistersTheSocialAccount() throws Exception {
        BindPhoneMsg msg = new BindPhoneMsg();
        msg.setAccountType("zalo");
        msg.setZaloId("zalo-new");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class).putExtra("bindPhoneMsg", msg);
        BindPhoneActivity a = open(BindPhoneActivity.class, i);
        // Binding without a phone number is refused with verify_phone_number before any code is
        // requested.
        a.findViewById(R.id.btn_bind).performClick();
        assertEquals(a.getString(R.string.verify_phone_number), lastToast());
        type(a, R.id.et_phone, "0901000001");
        a.findViewById(R.id.tv_send).performClick();
        assertTrue(toast(a.getString(R.string.verify_code_send_success)));
        type(a, R.id.et_code, "123456");
        a.findViewById(R.id.btn_bind).performClick();
        assertOpensMain(a);
        assertEquals("loginModeZalo", pref("loginMode"));
        assertEquals("zalo-new", pref("loginZaloId"));
        assertEquals("0901000001", pref("loginPhoneNum"));
        assertTrue(kept("socialBindings").contains("\"zaloId\":\"zalo-new\""));
        // After binding, the saved Zalo mode lets the welcome screen sign in again without input.
        assertOpensMain(open(WelcomeActivity.class));
    }

    @Test
    public void termsPagesOpenFromTheLoginScreen() {
        // The terms links work with the box unchecked; the agreement page loads the English HTML
        // file in its WebView.
        RichLoginActivity a = login(false);
        a.findViewById(R.id.tv_service_agreement).performClick();
        Intent i = started(a);
        assertEquals(AppServiceAgreement.class.getName(), i.getComponent().getClassName());
        Activity page = open(AppServiceAgreement.class, i);
        WebView wv = page.findViewById(R.id.webView1);
        assertTrue(shadowOf(wv).getLastLoadedUrl().endsWith("service_agreement_en.html"));
    }
}
