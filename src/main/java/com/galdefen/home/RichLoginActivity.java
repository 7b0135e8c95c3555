/*
 * Signs a user in by one of several routes and, on success, replaces the single locally stored
 * user and opens MainActivity. Two animated tabs switch between an account-and-password form and a
 * phone-plus-SMS-code form, and image buttons start WeChat, Facebook, LINE or Zalo sign-in. The
 * login button and all four social buttons refuse to proceed until the terms checkbox is checked.
 * Each social route builds a BindPhoneMsg and hands it to thirdPartLogin, which either sends the
 * user to bind a phone or completes login the same way the two form routes do. Results from the
 * area-code picker, LINE, Facebook and Zalo come back through onActivityResult, and a WeChat code
 * arrives as a launch-intent extra that initData reads.
 */
package com.galdefen.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Utils.ClickUtils;
import com.Utils.DesUtil;
import com.Utils.LocationUtils;
import com.Utils.RichBaseActivity;
import com.Utils.SharedPreferenceUtils;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.Utils.remote.UploadFileApiManager;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.orhanobut.logger.Logger;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.ButtonTimeCount;
import com.galdefen.Common.Utility;
import com.galdefen.DBHelper.DBHelper;
import com.galdefen.Recipe.data.model.MessageEvent;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.entity.RichUser;
import com.galdefen.global.RichApplication;
import com.galdefen.home.model.BindPhoneMsg;
import com.galdefen.home.model.CommonResult;
import com.galdefen.home.model.HttpResult;
import com.galdefen.home.model.LoginRequest;
import com.galdefen.home.model.UserInfo;
import com.galdefen.home.model.WechatAccessToken;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zing.zalo.zalosdk.oauth.LoginVia;
import com.zing.zalo.zalosdk.oauth.OAuthCompleteListener;
import com.zing.zalo.zalosdk.oauth.OauthResponse;
import com.zing.zalo.zalosdk.oauth.ZaloOpenAPICallback;
import com.zing.zalo.zalosdk.oauth.ZaloSDK;
import com.zing.zalo.zalosdk.oauth.model.ErrorResponse;

import java.util.Arrays;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * UI state lives in plain fields that are read and written only from view listeners, SDK callbacks
 * and Retrofit callbacks, which Retrofit delivers on the Android main thread.
 */
public class RichLoginActivity extends RichBaseActivity {

    /**
     * Request code for PhoneAreaSelectActivity; onActivityResult takes the areaString extra only
     * when this code comes back with RESULT_OK and non-null data.
     */
    private static final int AREA_REQUEST_CODE = 10000;

    /**
     * One request code serves both LINE intents, the native-app one and the one without LINE app
     * auth, so onActivityResult handles them in the same branch.
     */
    private static final int LINE_REQUEST_CODE = 10001;

    /**
     * Built once in initView as a loading dialog that a tap outside cannot close; the login
     * requests below each create and dismiss their own popup instead.
     */
    private BasePopupView mLoginPopup;

    /**
     * The two tab pages are mLlDomain and mLlPhone; after a tab animation ends only the selected
     * one is VISIBLE and the other is GONE.
     */
    private LinearLayout mLlChooseLogin, mLlOtherLogin, mLlDomain, // Domain Tab Page.
            mLlPhone; // Phone Tab Page.

    private FrameLayout mFlIndicator;

    private TextView mTvDomain, // Domain Tab.
            mTvPhone, // Phone Tab.
            mTvAreaCode, // Area code.
            mTvSendCode;

    /**
     * Underline under the tabs, moved by translationX: 0 dp under the domain tab and 147 dp under
     * the phone tab.
     */
    private View mViewIndicator;

    private EditText mEtAccount, // account.
            mEtPassword, // password.
            mEtPhone, // Phone number.
            mEtCode;

    private ImageButton mIbLoginWechat, // Wechat login.
            mIbLoginFacebook, // Facebook login.
            mIbLoginLine, // Line login.
            mIbLoginZalo, // Zalo login.
            mIbShowPwd; // Show or hide password.

    /**
     * mIsDomainPage picks loginWithAccount or loginWithPhone for the login button; mIsAnimatorRun
     * blocks tab taps while a 500 ms switch runs; mIsPwdShow starts false, matching a hidden
     * password.
     */
    private boolean mNeedOtherLogin = true, // Whether need to show other login method or not.
            mIsDomainPage = true, // The recorder of domain page showing or not.
            mIsPwdShow, // The record of password showing or not.
            mIsAnimatorRun = false; // Whether the animator is run or not.

    /**
     * mAreaCode starts from LocationUtils in initData and is replaced by the picker result; it is
     * sent with checkPhone but not with firstLoginCheck.
     */
    private String mAreaCode, // The latest phone area code.
            mPhoneNum; // The latest phone number.

    /**
     * Every activity result is forwarded to this manager in onActivityResult so the Facebook SDK
     * can finish a login started by LoginManager.
     */
    private CallbackManager mFacebookCallbackManager;

    private TextView tvTerms, mTvServiceAgreement, mTvPrivacyPolicy;

    private Button mBtnLogin;

    /**
     * Gate for the login button and the four social buttons; checking it also calls
     * initAfterAgree, set up in initTvTerms.
     */
    private CheckBox cbTerms;

    /**
     * Receives the Facebook profile once login sets it and passes it to getFbInfo; stopped in
     * onDestroy.
     */
    private ProfileTracker mProfileTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rich_login);
        // Order matters: initListener and initData both use the views that initView looks up, so
        // calling either first would hit null fields.
        initView();
        initListener();
        initData();
    }

    /**
     * Find views from layout.
     */
    private void initView() {

        // Resize the window for the soft keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // dismissOnTouchOutside(false) keeps a tap outside from closing the loading dialog while a
        // request is pending.
        mLoginPopup = new XPopup.Builder(getInstance()).dismissOnTouchOutside(false).asLoading(getString(R.string.login_dialog_info));

        mLlChooseLogin = findViewById(R.id.ll_choose_login);
        mFlIndicator = findViewById(R.id.fl_indicator);
        mLlOtherLogin = findViewById(R.id.ll_other_login);

        mTvDomain = findViewById(R.id.tv_domain);
        mTvPhone = findViewById(R.id.tv_phone);

        mViewIndicator = findViewById(R.id.view_indicator);

        mLlDomain = findViewById(R.id.ll_domain);
        mLlPhone = findViewById(R.id.ll_phone);

        mEtAccount = findViewById(R.id.et_account);
        mEtPassword = findViewById(R.id.et_password);
        mBtnLogin = findViewById(R.id.btn_login);

        mTvAreaCode = findViewById(R.id.tv_area_code);
        mTvSendCode = findViewById(R.id.tv_send);

        mEtPhone = findViewById(R.id.et_phone);
        mEtCode = findViewById(R.id.et_code);

        mIbLoginWechat = findViewById(R.id.ib_wechat_login);
        mIbLoginFacebook = findViewById(R.id.ib_facebook_login);
        mIbLoginLine = findViewById(R.id.ib_line_login);
        mIbLoginZalo = findViewById(R.id.ib_zalo_login);

        mIbShowPwd = findViewById(R.id.ib_show_pwd);

        tvTerms = findViewById(R.id.tv_terms);
        cbTerms = findViewById(R.id.cb_terms);

        mTvServiceAgreement = findViewById(R.id.tv_service_agreement);
        mTvPrivacyPolicy = findViewById(R.id.tv_privacy_policy);

        // Created before any login starts so onActivityResult always has a manager to forward
        // Facebook results to.
        mFacebookCallbackManager = CallbackManager.Factory.create();

        // mNeedOtherLogin is initialised to true and not changed before this point, so the tab
        // strip, indicator and social-login row are shown.
        if(mNeedOtherLogin) {
            mLlChooseLogin.setVisibility(View.VISIBLE);
            mFlIndicator.setVisibility(View.VISIBLE);
            mLlOtherLogin.setVisibility(View.VISIBLE);
        } else {
            mLlChooseLogin.setVisibility(View.GONE);
            mFlIndicator.setVisibility(View.GONE);
            mLlOtherLogin.setVisibility(View.GONE);
        }

    }

    /**
     * Add listener to views.
     */
    private void initListener() {

        // Switches from the phone page to the domain page; taps on the already selected tab, or
        // during a running switch, do nothing.
        mTvDomain.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if(!mIsAnimatorRun) {
                    if (!mIsDomainPage) {
                        // Both flags are set before the animation starts, so a login tap during
                        // the 500 ms switch already uses the newly chosen tab.
                        mIsAnimatorRun = true;
                        mIsDomainPage = true;

                        // The incoming page is made visible first so its 0-to-1 alpha fade can be
                        // seen; the outgoing page stays visible until the animation ends.
                        mLlDomain.setVisibility(View.VISIBLE);

                        // Target 0 dp puts the indicator back under the domain tab; dpToPx
                        // converts it to pixels for the current screen density.
                        ObjectAnimator objectAnimator_indicator = ObjectAnimator.ofFloat(mViewIndicator, "translationX", ViewUtils.dpToPx(getInstance(), 0));
                        // ArgbEvaluator blends each colour channel separately; without it ofInt
                        // would interpolate the packed int and flash unrelated colours. The
                        // selected tab ends at #D31145 and the other at #BFBFBF.
                        ObjectAnimator objectAnimator_tvDomain = ObjectAnimator.ofInt(mTvDomain, "textColor", Color.parseColor("#BFBFBF"), Color.parseColor("#D31145"));
                        objectAnimator_tvDomain.setEvaluator(new ArgbEvaluator());
                        ObjectAnimator objectAnimator_tvPhone = ObjectAnimator.ofInt(mTvPhone, "textColor", Color.parseColor("#D31145"), Color.parseColor("#BFBFBF"));
                        objectAnimator_tvPhone.setEvaluator(new ArgbEvaluator());
                        ObjectAnimator objectAnimator_llDomain = ObjectAnimator.ofFloat(mLlDomain, "alpha", 0f, 1f);
                        ObjectAnimator objectAnimator_llPhone = ObjectAnimator.ofFloat(mLlPhone, "alpha", 1f, 0);

                        AnimatorSet animatorSet = new AnimatorSet();
                        // Duration and interpolator set on the set apply to all five child
                        // animators, so indicator, text colours and page fades move in step.
                        animatorSet.setDuration(500);
                        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                        animatorSet.playTogether(objectAnimator_indicator, objectAnimator_tvDomain, objectAnimator_tvPhone, objectAnimator_llDomain, objectAnimator_llPhone);
                        // Runs when the switch finishes: the faded-out page becomes GONE so it no
                        // longer takes space or touches, and tab taps are allowed again.
                        animatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mLlPhone.setVisibility(View.GONE);
                                mIsAnimatorRun = false;
                            }
                        });
                        animatorSet.start();
                    }
                }

            }
        });

        // Mirror of the domain tab handler: moves to the phone page, sliding the indicator to 147
        // dp and cross-fading the two pages.
        mTvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!mIsAnimatorRun) {
                    if(mIsDomainPage) {
                        mIsAnimatorRun = true;
                        // Changed before animating, like in the domain handler, so the login
                        // button routes to loginWithPhone straight away.
                        mIsDomainPage = false;

                        mLlPhone.setVisibility(View.VISIBLE);

                        ObjectAnimator objectAnimator_indicator = ObjectAnimator.ofFloat(mViewIndicator, "translationX", ViewUtils.dpToPx(getInstance(), 147));
                        ObjectAnimator objectAnimator_tvDomain = ObjectAnimator.ofInt(mTvDomain, "textColor", Color.parseColor("#D31145"), Color.parseColor("#BFBFBF"));
                        objectAnimator_tvDomain.setEvaluator(new ArgbEvaluator());
                        ObjectAnimator objectAnimator_tvPhone = ObjectAnimator.ofInt(mTvPhone, "textColor", Color.parseColor("#BFBFBF"), Color.parseColor("#D31145"));
                        objectAnimator_tvPhone.setEvaluator(new ArgbEvaluator());
                        ObjectAnimator objectAnimator_llDomain = ObjectAnimator.ofFloat(mLlDomain, "alpha", 1f, 0f);
                        ObjectAnimator objectAnimator_llPhone = ObjectAnimator.ofFloat(mLlPhone, "alpha", 0, 1f);

                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.setDuration(500);
                        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                        animatorSet.playTogether(objectAnimator_indicator, objectAnimator_tvDomain, objectAnimator_tvPhone, objectAnimator_llDomain, objectAnimator_llPhone);
                        animatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Hides the domain page only after its fade-out is finished and
                                // clears the lock that blocks further tab taps.
                                mLlDomain.setVisibility(View.GONE);
                                mIsAnimatorRun = false;
                            }
                        });
                        animatorSet.start();
                    }
                }

            }
        });

        // Login button: runs only when ClickUtils.isFastDoubleClick returns false for this view
        // id, then checks the terms and dispatches by tab.
        mBtnLogin.setOnClickListener(v -> {
            if (!ClickUtils.isFastDoubleClick(v.getId())) {

                // The keyboard is closed before any validation toast or loading popup appears.
                hideKeyBoard();

                // Unchecked terms: ll_terms shakes for 500 ms and the toast shows only when the
                // shake ends; no request is made.
                if(!cbTerms.isChecked()) {
                    YoYo.with(Techniques.Shake).duration(500)
                            .onEnd(animator -> XToastUtils.show(getString(R.string.please_read_and_accept)))
                            .playOn(findViewById(R.id.ll_terms));
                    return;
                }

                // mIsDomainPage reflects the last tab tapped, not the finished animation, as set
                // at the start of each tab switch.
                if (mIsDomainPage) {
                    loginWithAccount();
                } else {
                    loginWithPhone();
                }

            }
        });

        // Opens the area picker for a result; the chosen code comes back under AREA_REQUEST_CODE
        // in onActivityResult.
        mTvAreaCode.setOnClickListener(v -> {
            if (!ClickUtils.isFastDoubleClick(v.getId())) {
                Intent intent = new Intent();
                intent.setClass(getInstance(), PhoneAreaSelectActivity.class);
                startActivityForResult(intent, AREA_REQUEST_CODE);
            }
        });

        // Send-code link: the phone text is trimmed, so an all-space entry counts as empty and
        // stops with a prompt; otherwise the current mAreaCode is sent with it.
        mTvSendCode.setOnClickListener(v -> {
            String phone = mEtPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                XToastUtils.show(getString(R.string.input_phone));
                return;
            }
            getVerifyCode(mAreaCode, phone);
        });

        // WeChat button: after the terms and install checks, sends an authorization request
        // through the shared IWXAPI held by RichApplication.
        mIbLoginWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastDoubleClick(v.getId())) {

                    if(!cbTerms.isChecked()) {
                        YoYo.with(Techniques.Shake).duration(500)
                                .onEnd(animator -> XToastUtils.show(getString(R.string.please_read_and_accept)))
                                .playOn(findViewById(R.id.ll_terms));
                        return;
                    }

                    // Without the WeChat app the request cannot be handled, so only a toast is
                    // shown.
                    if (!RichApplication.mWxApi.isWXAppInstalled()) {
                        XToastUtils.show(getString(R.string.not_install_wechat));
                        return;
                    }

                    // SendAuth request with scope snsapi_userinfo and a fixed state string; the
                    // response is handled outside this activity.
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "rich_wx_login";
                    RichApplication.mWxApi.sendReq(req);

                    // This instance closes right after sending; getWechatInfo only acts when a
                    // later launch carries a wechatCode extra.
                    finish();
                }
            }
        });

        // Facebook button: starts the SDK login for the public_profile permission; the result goes
        // through onActivityResult and the profile tracker.
        mIbLoginFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastDoubleClick(v.getId())) {

                    if(!cbTerms.isChecked()) {
                        YoYo.with(Techniques.Shake).duration(500)
                                .onEnd(animator -> XToastUtils.show(getString(R.string.please_read_and_accept)))
                                .playOn(findViewById(R.id.ll_terms));
                        return;
                    }

                    // Logging out first drops any current Facebook session, so a fresh sign-in
                    // follows and the tracker then sees a change to a non-null profile.
                    LoginManager.getInstance().logOut();
                    LoginManager.getInstance().logInWithReadPermissions(getInstance(), Arrays.asList("public_profile"));
                }
            }
        });

        // ProfileTracker starts tracking when constructed; a null current profile, as after the
        // logOut above, is ignored and only a real profile starts the backend login.
        mProfileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                if (currentProfile != null) {
                    getFbInfo(currentProfile);
                }
            }
        };

        // LINE button: picks the native LINE login when the app is present and a browser-based
        // login otherwise, both under LINE_REQUEST_CODE.
        mIbLoginLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastDoubleClick(v.getId())) {

                    if(!cbTerms.isChecked()) {
                        YoYo.with(Techniques.Shake).duration(500)
                                .onEnd(animator -> XToastUtils.show(getString(R.string.please_read_and_accept)))
                                .playOn(findViewById(R.id.ll_terms));
                        return;
                    }

                    // getApplicationInfo throws when the LINE package is not found; any exception
                    // here is treated as not installed.
                    boolean isInstalled = true;
                    try {
                        getInstance().getPackageManager().getApplicationInfo("jp.naver.line.android", PackageManager.GET_UNINSTALLED_PACKAGES);
                    } catch (Exception e) {
                        e.printStackTrace();
                        isInstalled = false;
                    }

                    // Native-app path; an exception building or starting the intent is logged and
                    // its message toasted, and no login starts.
                    if (isInstalled) {
                        try {
                            Intent loginIntent = LineLoginApi.getLoginIntent(getInstance(), "YOUR_LINE_CHANNEL_ID", new LineAuthenticationParams.Builder().scopes(Arrays.asList(Scope.PROFILE)).build());
                            startActivityForResult(loginIntent, LINE_REQUEST_CODE);
                        } catch (Exception e) {
                            Logger.e("Line login failed. \n" + e.getMessage());
                            XToastUtils.show(e.getMessage());
                        }
                    } else {
                        // Fallback for devices without the LINE app:
                        // getLoginIntentWithoutLineAppAuth skips LINE app authentication, with the
                        // same PROFILE scope.
                        Intent loginIntentWithoutLineAppAuth = LineLoginApi.getLoginIntentWithoutLineAppAuth(getInstance(), "YOUR_LINE_CHANNEL_ID", new LineAuthenticationParams.Builder().scopes(Arrays.asList(Scope.PROFILE)).build());
                        startActivityForResult(loginIntentWithoutLineAppAuth, LINE_REQUEST_CODE);
                    }

                }
            }
        });

        // Zalo button: authenticates through the Zalo SDK, then fetches the profile and passes it
        // to thirdPartLogin.
        mIbLoginZalo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastDoubleClick(v.getId())) {

                    if(!cbTerms.isChecked()) {
                        YoYo.with(Techniques.Shake).duration(500)
                                .onEnd(animator -> XToastUtils.show(getString(R.string.please_read_and_accept)))
                                .playOn(findViewById(R.id.ll_terms));
                        return;
                    }

                    // Clearing any earlier Zalo authentication first makes this tap run a new
                    // sign-in.
                    ZaloSDK.Instance.unauthenticate();
                    // LoginVia.APP_OR_WEB lets the SDK sign in through the Zalo app or the web;
                    // the SDK may also route its result through onActivityResult.
                    ZaloSDK.Instance.authenticateZaloWithAuthenType(getInstance(), LoginVia.APP_OR_WEB, "rich", new OAuthCompleteListener() {
                        @Override
                        public void onAuthenError(ErrorResponse errorResponse) {
                            super.onAuthenError(errorResponse);
                            // Shows the SDK error code and message on two lines; nothing else
                            // happens.
                            XToastUtils.show(errorResponse.getErrorCode() + "\n" + errorResponse.getErrorMsg());
                        }

                        @Override
                        public void onGetOAuthComplete(OauthResponse response) {
                            super.onGetOAuthComplete(response);
                            // On OAuth success the profile is requested with the fields id, name,
                            // gender, birthday and picture.
                            ZaloSDK.Instance.getProfile(getInstance(), "rich", new ZaloOpenAPICallback() {
                                @Override
                                public void onResult(JSONObject response) {

                                    Logger.d(response);

                                    // Each getString throws JSONException when a key is missing,
                                    // so a profile without, say, birthday or picture.data.url is
                                    // only printed as a stack trace and no login request is sent.
                                    try {
                                        BindPhoneMsg bindPhoneMsg = new BindPhoneMsg();
                                        bindPhoneMsg.setAccountType("zalo");
                                        bindPhoneMsg.setZaloId(response.getString("id"));
                                        bindPhoneMsg.setZaloName(response.getString("name"));
                                        bindPhoneMsg.setZaloBirthday(response.getString("birthday"));
                                        // The picture URL is nested, read from picture, then data,
                                        // then url.
                                        bindPhoneMsg.setZaloPictureUrl(response.getJSONObject("picture").getJSONObject("data").getString("url"));
                                        bindPhoneMsg.setZaloGender(response.getString("gender"));
                                        thirdPartLogin(bindPhoneMsg);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }, new String[] {"id", "name", "gender", "birthday", "picture"});
                        }
                    });
                }
            }
        });

        // Toggles password visibility by swapping the input type and eye icon, then flips
        // mIsPwdShow.
        mIbShowPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsPwdShow) {
                    // Hide input password.
                    mIbShowPwd.setImageResource(R.drawable.icon_visible_no);
                    // Hidden mode needs TYPE_CLASS_TEXT together with the password variation so
                    // the field masks characters.
                    mEtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    // Show input password.
                    mIbShowPwd.setImageResource(R.drawable.icon_visible_yes);
                    // Visible-password variation shows the characters in plain text.
                    mEtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                mIsPwdShow = !mIsPwdShow;
                // Changing the input type can move the cursor, so it is put back after the last
                // character.
                mEtPassword.setSelection(mEtPassword.getText().length());
            }
        });

        // Separate tappable text views for the service agreement and privacy policy, each guarded
        // by isFastDoubleClick on its own id.
        mTvServiceAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickUtils.isFastDoubleClick(v.getId())) {
                    Intent intent = new Intent(getInstance(), AppServiceAgreement.class);
                    startActivity(intent);
                }
            }
        });

        mTvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickUtils.isFastDoubleClick(v.getId())) {
                    Intent intent = new Intent(getInstance(), AppPrivacyPolicy.class);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Process data for views.
     */
    private void initData() {

        // Default phone area code.
        mAreaCode = LocationUtils.getLoginCountryCode(getInstance());
        // Shown with a leading plus, e.g. area code 86 is displayed as +86.
        mTvAreaCode.setText(("+" + mAreaCode));

        // Get login user information from db.
        DBHelper dbHelper = new DBHelper(this);
        RichUser richUser = dbHelper.GetUser();
        if(richUser != null) {
            mEtAccount.setText(Utility.getAccountWithoutDomain(richUser.GetAccountNo()));
            mEtPassword.setText(richUser.GetPassword());
        } else {
            mEtAccount.setText(SharedPreferenceUtils.get(getInstance(), "account_name", "").toString());
        }

        // Runs the WeChat code exchange only when this activity was started with a wechatCode
        // extra.
        getWechatInfo();

        initTvTerms();

    }

    /**
     * Builds the terms line as one string with two clickable, black, non-underlined parts and
     * wires the checkbox.
     */
    private void initTvTerms() {
        // Text is read_and_accept + service_agreement + " & " + privacy_policy; the span offsets
        // below depend on this exact order.
        SpannableString spanPrefix = new SpannableString(getString(R.string.read_and_accept) + getString(R.string.service_agreement) + " & " + getString(R.string.privacy_policy));
        // 用户协议
        ClickableSpan spanService = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if(!ClickUtils.isFastDoubleClick(widget.getId())) {
                    Intent intent = new Intent(getInstance(), AppServiceAgreement.class);
                    startActivity(intent);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // Service span covers the service_agreement text, e.g. with read_and_accept 10 characters
        // and service_agreement 8 it spans [10, 18).
        spanPrefix.setSpan(spanService, getString(R.string.read_and_accept).length(), getString(R.string.read_and_accept).length() + getString(R.string.service_agreement).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // 隐私政策
        ClickableSpan spanPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if(!ClickUtils.isFastDoubleClick(widget.getId())) {
                    Intent intent = new Intent(getInstance(), AppPrivacyPolicy.class);
                    startActivity(intent);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // The + 3 skips " & ", so with the numbers above the privacy span runs from 21 to the end
        // of the string.
        spanPrefix.setSpan(spanPrivacy, getString(R.string.read_and_accept).length() + getString(R.string.service_agreement).length() + 3, spanPrefix.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // 用户协议颜色
        ForegroundColorSpan span1 = new ForegroundColorSpan(getResources().getColor(R.color.black));
        // 隐私政策颜色
        ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.black));
        // Colour spans use the same ranges as the clickable spans, so only the two links are drawn
        // in black.
        spanPrefix.setSpan(span1, getString(R.string.read_and_accept).length(), getString(R.string.read_and_accept).length() + getString(R.string.service_agreement).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanPrefix.setSpan(span2, getString(R.string.read_and_accept).length() + getString(R.string.service_agreement).length() + 3, spanPrefix.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        tvTerms.setText(spanPrefix);
        // LinkMovementMethod is what lets a TextView deliver taps to ClickableSpan; without it the
        // links would not respond.
        tvTerms.setMovementMethod(LinkMovementMethod.getInstance());
        // initAfterAgree is called each time the box becomes checked, including after it is
        // unchecked and checked again; unchecking does nothing here.
        cbTerms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    RichApplication.getInstance().initAfterAgree();
                }
            }
        });
    }

    /**
     * Login by domain account and password.
     */
    private void loginWithAccount() {

        // The account is not trimmed, so spaces pass the empty check and are sent as typed.
        String account = mEtAccount.getText().toString();
        if (TextUtils.isEmpty(account)) {
            XToastUtils.show(getString(R.string.input_account));
            return;
        }

        // An empty password stops here with a prompt before any network call.
        String password = mEtPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            XToastUtils.show(getString(R.string.input_password));
            return;
        }

        // A new loading popup per request; both callbacks below dismiss it.
        BasePopupView loadingPopup = new XPopup.Builder(getInstance()).dismissOnTouchOutside(false).asLoading(getString(R.string.loading)).show();

        // The password is sent through DesUtil.encrypt with a second argument of 1, unlike the
        // one-argument calls used for the sign strings elsewhere.
        LoginRequest loginRequest = new LoginRequest(account, DesUtil.encrypt(password, 1));
        ApiManager.getInstance().loginWithRichAccount(loginRequest, new Callback<HttpResult<UserInfo>>() {
            @Override
            public void onResponse(Call<HttpResult<UserInfo>> call, Response<HttpResult<UserInfo>> response) {

                // Dismissed at once on any HTTP response, before the result is examined.
                if(loadingPopup.isShow()) {
                    loadingPopup.dismiss();
                }

                // Retrofit gives a null body for non-2xx responses, which falls through to the
                // HTTP status toast at the end.
                HttpResult httpResult = response.body();
                if(httpResult != null) {

                    // Code 0 logs in, 404 means a wrong account or password, and any other code is
                    // shown to the user.
                    if(httpResult.getCode() == 0) {
                        // Success Login.
                        XToastUtils.show(getString(R.string.login_success));

                        UserInfo userInfo = (UserInfo) httpResult.getData();

                        // Record the new account name.
                        SharedPreferenceUtils.put(getInstance(), "account_name", userInfo.getAccountNo());

                        // Copies the server user into RichUser; the password saved is the field
                        // text at the time the response arrives.
                        RichUser richUser = new RichUser();
                        richUser.SetUserName(userInfo.getApplyName());
                        richUser.SetAccount(userInfo.getAccountNo());
                        richUser.SetEmail(userInfo.getEmail());
                        richUser.SetPhone(userInfo.getPhone());
                        richUser.SetTitle(userInfo.getTitle());
                        richUser.SetCountry(userInfo.getCountry());
                        richUser.SetDepartment(userInfo.getDepartment());
                        richUser.SetManagerAccount(userInfo.getManager());
                        richUser.SetDepartmentManagerAccount(userInfo.getDepartmentManager());
                        richUser.SetPassword(mEtPassword.getText().toString());
                        richUser.SetManagerName(userInfo.getManagerName());
                        richUser.SetDepartmentManagerName(userInfo.getDepartmentManagerName());
                        richUser.SetOffce(userInfo.getOffice());
                        // Region and employee number are stored through AppSystem rather than in
                        // the database row.
                        AppSystem.saveUserRegion(getInstance(), userInfo.getRegion());
                        AppSystem.saveUserEmpNo(getInstance(), userInfo.getEmpNo());

                        // The previous user must be read before DeleteAll; if its account differs
                        // from the new one, action.swithAccount is broadcast.
                        DBHelper dbHelper = new DBHelper(getInstance());
                        RichUser tmpuser = dbHelper.GetUser();
                        if (tmpuser != null && !tmpuser.GetAccountNo().equals(richUser.GetAccountNo()))
                            AppSystem.SendBroadcast("action.swithAccount", getInstance());

                        // The table is emptied and the new user inserted, so it holds one user at
                        // a time.
                        dbHelper.DeleteAll();
                        dbHelper.InsertData(richUser);

                        // loginMode records the route used; the phone and social routes write
                        // their own values under the same key.
                        SharedPreferenceUtils.put(getInstance(), "loginMode", "loginModeAccount");
                        SharedPreferenceUtils.put(getInstance(), "lastLoginCountry", richUser.GetCountry());

                        // Both API managers are cleared after the login state changes.
                        ApiManager.getInstance().clear();
                        UploadFileApiManager.getInstance().clear();

                        // Record login mode and account.
                        Logger.d("Login success.\nLogin Mode : %s\nAccount : %s", "loginModeAccount", richUser.GetAccountNo());

                        // Avatar URL and mobile phone from the response are stored for later
                        // screens.
                        SharedPreferenceUtils.put(getInstance(), "avatar_url", userInfo.getPictureURL());
                        SharedPreferenceUtils.put(getInstance(), "loginPhoneNum", userInfo.getMobilePhone());

                        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task and
                        // removes activities above it; needToRefershUser is set before the start.
                        Intent intent = new Intent(getInstance(), MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        Utility.needToRefershUser = true;
                        startActivity(intent);
                        finish();
                    } else if (404 == httpResult.getCode()) {
                        // Account or password not correct.
                        XToastUtils.show(getString(R.string.account_or_password_not_correct));
                    } else {
                        // Unknown server code: shown after the generic failure text.
                        XToastUtils.show(getString(R.string.login_failed) + "\nError Code : " + httpResult.getCode());
                    }
                } else {
                    // No parsable body: the HTTP status code is shown instead.
                    XToastUtils.show(getString(R.string.login_failed) + "\nError Code : " + response.code());
                }
            }

            @Override
            public void onFailure(Call<HttpResult<UserInfo>> call, Throwable t) {
                // On network failure the popup is closed 100 ms later, while the success path
                // closes it at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(loadingPopup.isShow()) {
                            loadingPopup.dismiss();
                        }
                    }
                }, 100L);
                // The failure is shown to the user and reported to Bugly as a caught exception
                // carrying only the message.
                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });

    }

    private String FormatAccountWithDomain(String account) {
        String accountWithDomain = "";
        if (account != null && account.length() > 0) {
            String[] arr = account.split("\\\\");
            if (arr.length == 1) {
                accountWithDomain = "adc\\" + account;
            } else {
                accountWithDomain = account;
            }
        }
        return accountWithDomain;
    }

    /**
     * Get the verify code from server via sms.
     *
     * @param areaCode The area code. For example 86.
     * @param phone The phone number.
     */
    private void getVerifyCode(String areaCode, String phone) {
        // Timestamp in milliseconds as a string; the same value goes into both the request and its
        // sign.
        final String time = String.valueOf(System.currentTimeMillis());
        // Sign text, e.g. phone 5551234 and area 86 give phone=5551234&countryCode=86&time=
        // followed by the timestamp, which DesUtil.encrypt turns into the sign.
        final String sign = DesUtil.encrypt("phone=" + phone + "&countryCode=" + areaCode + "&time=" + time);

        BasePopupView loadingPopup = new XPopup.Builder(getInstance())
                .dismissOnTouchOutside(false).asLoading(getString(R.string.loading)).show();

        // checkPhone asks the server to send the SMS code; the loading popup covers the wait.
        ApiManager.getInstance().checkPhone(phone, areaCode, time, sign, new Callback<CommonResult>() {
            @Override
            public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
                if (loadingPopup.isShow()) {
                    loadingPopup.dismiss();
                }

                CommonResult result = response.body();
                // A null body, such as on a non-2xx status, closes the popup but shows no message.
                if (null != result) {
                    // Code 0 means sent, 1000 means the phone is not on record, and other codes
                    // are shown.
                    if (0 == result.getCode()) {
                        XToastUtils.show(getString(R.string.verify_code_send_success));
                        // ButtonTimeCount is given the send link with 60000 and 1000 ms arguments.
                        new ButtonTimeCount(getInstance(), mTvSendCode, 60000, 1000).start();
                        // Recorded only on success; loginWithPhone reads the field again, so this
                        // value is overwritten there.
                        mPhoneNum = phone;
                    } else if (1000 == result.getCode()) {
                        XToastUtils.show(getString(R.string.phone_not_record));
                    } else {
                        XToastUtils.show(getString(R.string.verify_code_send_failed) + "\nError Code : " + result.getCode());
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResult> call, Throwable t) {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(loadingPopup.isShow()) {
                            loadingPopup.dismiss();
                        }
                    }
                }, 100L);

                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

    /**
     * Login by phone and verify code.
     */
    private void loginWithPhone() {

        // Both code and phone are trimmed; the phone goes into mPhoneNum, which later fills
        // loginPhoneNum.
        final String verifyCode = mEtCode.getText().toString().trim();
        mPhoneNum = mEtPhone.getText().toString().trim();

        // An empty phone asks the user to get a verification code first.
        if (TextUtils.isEmpty(mPhoneNum)) {
            XToastUtils.show(getString(R.string.get_verification_code));
            return;
        }

        if (TextUtils.isEmpty(verifyCode)) {
            XToastUtils.show(getString(R.string.input_verification_code));
            return;
        }

        // Sign text is verifyCode, phone and time in that order, with no area code, e.g.
        // verifyCode=123456&phone=5551234&time= followed by the timestamp.
        final String time = String.valueOf(System.currentTimeMillis());
        final String sign = DesUtil.encrypt("verifyCode=" + verifyCode + "&phone=" + mPhoneNum + "&time=" + time);

        BasePopupView loadingPopup = new XPopup.Builder(getInstance()).dismissOnTouchOutside(false).asLoading(getString(R.string.loading)).show();

        // firstLoginCheck sends the code, phone, timestamp and sign; the result handling mirrors
        // loginWithAccount apart from the error codes.
        ApiManager.getInstance().firstLoginCheck(verifyCode, mPhoneNum, time, sign, new Callback<HttpResult<UserInfo>>() {
            @Override
            public void onResponse(Call<HttpResult<UserInfo>> call, Response<HttpResult<UserInfo>> response) {

                if(loadingPopup.isShow()) {
                    loadingPopup.dismiss();
                }

                HttpResult httpResult = response.body();
                if (httpResult != null) {

                    // Code 0 logs in, 1007 means a wrong code, 1006 an expired code, and any other
                    // code is shown.
                    if (httpResult.getCode() == 0) {

                        // Success Login.
                        XToastUtils.show(getString(R.string.login_success));

                        UserInfo userInfo = (UserInfo) httpResult.getData();

                        // Record the new account name.
                        SharedPreferenceUtils.put(getInstance(), "account_name", userInfo.getAccountNo());

                        RichUser richUser = new RichUser();
                        richUser.SetUserName(userInfo.getApplyName());
                        richUser.SetAccount(userInfo.getAccountNo());
                        richUser.SetEmail(userInfo.getEmail());
                        richUser.SetPhone(userInfo.getPhone());
                        richUser.SetTitle(userInfo.getTitle());
                        richUser.SetCountry(userInfo.getCountry());
                        richUser.SetDepartment(userInfo.getDepartment());
                        richUser.SetManagerAccount(userInfo.getManager());
                        richUser.SetDepartmentManagerAccount(userInfo.getDepartmentManager());
                        // Phone login keeps no password, so an empty one is saved; initData will
                        // prefill an empty password field next time.
                        richUser.SetPassword("");
                        richUser.SetManagerName(userInfo.getManagerName());
                        richUser.SetDepartmentManagerName(userInfo.getDepartmentManagerName());
                        richUser.SetOffce(userInfo.getOffice());
                        AppSystem.saveUserRegion(getInstance(), userInfo.getRegion());
                        AppSystem.saveUserEmpNo(getInstance(), userInfo.getEmpNo());

                        // As in account login, the old user is compared before being deleted so a
                        // changed account triggers action.swithAccount.
                        DBHelper dbHelper = new DBHelper(getInstance());
                        RichUser tmpuser = dbHelper.GetUser();
                        if (tmpuser != null && !tmpuser.GetAccountNo().equals(richUser.GetAccountNo()))
                            AppSystem.SendBroadcast("action.swithAccount", getInstance());

                        dbHelper.DeleteAll();
                        dbHelper.InsertData(richUser);

                        // loginPhoneNum here is the number the user typed, whereas account and
                        // social login store the server's mobile phone.
                        SharedPreferenceUtils.put(getInstance(), "loginMode", "loginModePhone");
                        SharedPreferenceUtils.put(getInstance(), "loginPhoneNum", mPhoneNum);
                        SharedPreferenceUtils.put(getInstance(), "lastLoginCountry", richUser.GetCountry());

                        ApiManager.getInstance().clear();
                        UploadFileApiManager.getInstance().clear();

                        // Record login mode and account.
                        Logger.d("Login success.\nLogin Mode : %s\nAccount : %s", "loginModePhone", mPhoneNum);

                        SharedPreferenceUtils.put(getInstance(), "avatar_url", userInfo.getPictureURL());

                        // Same hand-off to MainActivity as account login, after which this
                        // activity finishes.
                        Intent intent = new Intent(getInstance(), MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        Utility.needToRefershUser = true;
                        startActivity(intent);
                        finish();
                    } else if(1007 == httpResult.getCode()) {
                        // Wrong verification.
                        XToastUtils.show(getString(R.string.verify_code_wrong));
                    } else if(1006 == httpResult.getCode()) {
                        // Verification expired.
                        XToastUtils.show(getString(R.string.verify_code_expired));
                    } else {
                        // Failed Login.
                        XToastUtils.show(getString(R.string.login_failed) + "\nError Code : " + httpResult.getCode());
                    }
                } else {
                    // Null body: the HTTP status code is shown.
                    XToastUtils.show(getString(R.string.login_failed) + "\nError Code : " + response.code());
                }

            }

            @Override
            public void onFailure(Call<HttpResult<UserInfo>> call, Throwable t) {

                // Popup closed 100 ms after a network failure, then the error is toasted and
                // reported.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(loadingPopup.isShow()) {
                            loadingPopup.dismiss();
                        }
                    }
                }, 100L);

                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });

    }

    /**
     * Get Wechat account information.
     */
    private void getWechatInfo() {

        // Without a wechatCode extra on the launch intent nothing happens, which is the usual case
        // when the activity opens normally.
        if (getIntent().hasExtra("wechatCode")) {

            BasePopupView loadingPopup = new XPopup.Builder(getInstance()).dismissOnTouchOutside(false).asLoading(getString(R.string.loading)).show();

            // Exchanges the code with grant type authorization_code for an access token through
            // ApiManager.
            ApiManager.getInstance().getAccessToken("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", getIntent().getStringExtra("wechatCode"), "authorization_code", new Callback<WechatAccessToken>() {
                @Override
                public void onResponse(Call<WechatAccessToken> call, Response<WechatAccessToken> response) {

                    if(loadingPopup.isShow()) {
                        loadingPopup.dismiss();
                    }

                    // Success needs a non-empty unionId, though only the access token and openId
                    // are passed on to thirdPartLogin.
                    if (response != null && response.body() != null && !TextUtils.isEmpty(response.body().getUnionId())) {

                        BindPhoneMsg bindPhoneMsg = new BindPhoneMsg();
                        bindPhoneMsg.setAccountType("wechat");
                        bindPhoneMsg.setAccessToken(response.body().getAccessToken());
                        bindPhoneMsg.setOpenId(response.body().getOpenId());

                        thirdPartLogin(bindPhoneMsg);
                    } else {
                        // A missing body or empty unionId gives only a generic failure toast.
                        XToastUtils.show(getString(R.string.login_failed));
                    }

                }

                @Override
                public void onFailure(Call<WechatAccessToken> call, Throwable t) {

                    // Popup closed 100 ms after a network failure, then the error is toasted and
                    // reported.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(loadingPopup.isShow()) {
                                loadingPopup.dismiss();
                            }
                        }
                    }, 100L);

                    XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                    CrashReport.postCatchedException(new Throwable(t.getMessage()));
                }
            });
        }

    }

    /**
     * Builds the Facebook BindPhoneMsg from the profile, adds the email from a Graph call when
     * available, then logs in.
     */
    private void getFbInfo(Profile profile) {
        if (profile != null) {

            BindPhoneMsg bindPhoneMsg = new BindPhoneMsg();
            bindPhoneMsg.setAccountType("facebook");
            bindPhoneMsg.setFbId(profile.getId());
            bindPhoneMsg.setFbName(profile.getName());
            // A 300 x 300 profile picture URI is stored as a string.
            bindPhoneMsg.setFbPictureUrl(profile.getProfilePictureUri(300, 300).toString());

            // The Graph /me request uses the current access token; its callback is what calls
            // thirdPartLogin.
            GraphRequest request = GraphRequest.newMeRequest(
                    AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            try {
                                if (object != null) {
                                    // getString throws when email was not returned, e.g.
                                    // permission not granted; the exception is caught and the
                                    // message is sent without an email.
                                    bindPhoneMsg.setFbEmail(object.getString("email"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } finally {
                                // In finally, so the backend login goes ahead whether or not the
                                // email could be read.
                                thirdPartLogin(bindPhoneMsg);
                            }
                        }
                    });

            Bundle parameters = new Bundle();
            // Requested fields; only email is read from the reply.
            parameters.putString("fields", "id,name,link,email,address,age_range,birthday,gender,location,website");
            request.setParameters(parameters);
            request.executeAsync();
        } else {
            // Shown only if this is called with a null profile; the tracker above already filters
            // those out.
            XToastUtils.show("Facebook error. Please restart your app to login in.");
        }
    }

    /**
     * Third part login.
     *
     * @param bindPhoneMsg The third part account information.
     */
    private void thirdPartLogin(BindPhoneMsg bindPhoneMsg) {

        final String time = String.valueOf(System.currentTimeMillis());
        // Stays empty for an account type that matches none of the four names; matching ignores
        // case.
        String accessTokenOrAccount = "";

        // WeChat sends its access token, while Facebook, LINE and Zalo send their user id.
        if("wechat".equalsIgnoreCase(bindPhoneMsg.getAccountType())) {
            // Wechat login.
            accessTokenOrAccount = bindPhoneMsg.getAccessToken();
        } else if("facebook".equalsIgnoreCase(bindPhoneMsg.getAccountType())) {
            // Facebook login.
            accessTokenOrAccount = bindPhoneMsg.getFbId();
        } else if("line".equalsIgnoreCase(bindPhoneMsg.getAccountType())) {
            // Line login.
            accessTokenOrAccount = bindPhoneMsg.getLineId();
        } else if("zalo".equalsIgnoreCase(bindPhoneMsg.getAccountType())) {
            // Zalo login.
            accessTokenOrAccount = bindPhoneMsg.getZaloId();
        }
        // The sign includes openId for every type; Java concatenation writes the text null when
        // getOpenId returns null, as for non-WeChat logins unless set.
        final String sign = DesUtil.encrypt("account=" + accessTokenOrAccount + "&accountType=" + bindPhoneMsg.getAccountType() + "&openId=" + bindPhoneMsg.getOpenId() + "&time=" + time);

        BasePopupView loadingPopup = new XPopup.Builder(getInstance()).dismissOnTouchOutside(false).asLoading(getString(R.string.loading)).show();

        // The same identifier, type, openId and timestamp are sent in plain form beside the sign.
        ApiManager.getInstance().thirdPartLogin(accessTokenOrAccount, bindPhoneMsg.getAccountType(), bindPhoneMsg.getOpenId(), time, sign, new Callback<HttpResult<UserInfo>>() {

            @Override
            public void onResponse(Call<HttpResult<UserInfo>> call, Response<HttpResult<UserInfo>> response) {

                if(loadingPopup.isShow()) {
                    loadingPopup.dismiss();
                }

                HttpResult httpResult = response.body();
                if (httpResult != null) {

                    // Code 2002 means this social account is not yet bound: BindPhoneActivity
                    // opens with the message, and this activity stays open underneath.
                    if(2002 == httpResult.getCode()) {
                        XToastUtils.show(getString(R.string.first_time_bind));
                        Intent intent = new Intent(getInstance(), BindPhoneActivity.class);
                        // Passing BindPhoneMsg as an extra requires it to be Serializable or
                        // Parcelable.
                        intent.putExtra("bindPhoneMsg", bindPhoneMsg);
                        startActivity(intent);
                    } else if (httpResult.getCode() == 0) {
                        // Success Login.
                        XToastUtils.show(getString(R.string.login_success));

                        UserInfo userInfo = (UserInfo) httpResult.getData();

                        // Record the new account name.
                        SharedPreferenceUtils.put(getInstance(), "account_name", userInfo.getAccountNo());

                        RichUser richUser = new RichUser();
                        richUser.SetUserName(userInfo.getApplyName());
                        richUser.SetAccount(userInfo.getAccountNo());
                        richUser.SetEmail(userInfo.getEmail());
                        richUser.SetPhone(userInfo.getPhone());
                        richUser.SetTitle(userInfo.getTitle());
                        richUser.SetCountry(userInfo.getCountry());
                        richUser.SetDepartment(userInfo.getDepartment());
                        richUser.SetManagerAccount(userInfo.getManager());
                        richUser.SetDepartmentManagerAccount(userInfo.getDepartmentManager());
                        richUser.SetPassword("");
                        richUser.SetManagerName(userInfo.getManagerName());
                        richUser.SetDepartmentManagerName(userInfo.getDepartmentManagerName());
                        richUser.SetOffce(userInfo.getOffice());
                        AppSystem.saveUserRegion(getInstance(), userInfo.getRegion());
                        AppSystem.saveUserEmpNo(getInstance(), userInfo.getEmpNo());

                        // Old user is read before deletion so a different account triggers the
                        // action.swithAccount broadcast.
                        DBHelper dbHelper = new DBHelper(getInstance());
                        RichUser tmpuser = dbHelper.GetUser();
                        if (tmpuser != null && !tmpuser.GetAccountNo().equals(richUser.GetAccountNo()))
                            AppSystem.SendBroadcast("action.swithAccount", getInstance());

                        dbHelper.DeleteAll();
                        dbHelper.InsertData(richUser);

                        // Record login mode and account.
                        if("wechat".equalsIgnoreCase(bindPhoneMsg.getAccountType())) {
                            Logger.d("Login success.\nLogin Mode : %s\nAccount : %s", "loginModeWechat", bindPhoneMsg.getOpenId());
                            SharedPreferenceUtils.put(getInstance(), "loginMode", "loginModeWechat");
                            SharedPreferenceUtils.put(getInstance(), "loginWechatAccessToken", bindPhoneMsg.getAccessToken());
                            SharedPreferenceUtils.put(getInstance(), "loginWechatOpenId", bindPhoneMsg.getOpenId());
                        } else if("facebook".equalsIgnoreCase(bindPhoneMsg.getAccountType())) {
                            Logger.d("Login success.\nLogin Mode : %s\nAccount : %s", "loginModeFacebook", bindPhoneMsg.getFbId());
                            SharedPreferenceUtils.put(getInstance(), "loginMode", "loginModeFacebook");
                            SharedPreferenceUtils.put(getInstance(), "loginFacebookId", bindPhoneMsg.getFbId());
                        } else if("line".equalsIgnoreCase(bindPhoneMsg.getAccountType())) {
                            Logger.d("Login success.\nLogin Mode : %s\nAccount : %s", "loginModeLine", bindPhoneMsg.getLineId());
                            SharedPreferenceUtils.put(getInstance(), "loginMode", "loginModeLine");
                            SharedPreferenceUtils.put(getInstance(), "loginLineId", bindPhoneMsg.getLineId());
                        } else if("zalo".equalsIgnoreCase(bindPhoneMsg.getAccountType())) {
                            Logger.d("Login success.\nLogin Mode : %s\nAccount : %s", "loginModeZalo", bindPhoneMsg.getZaloId());
                            SharedPreferenceUtils.put(getInstance(), "loginMode", "loginModeZalo");
                            SharedPreferenceUtils.put(getInstance(), "loginZaloId", bindPhoneMsg.getZaloId());
                        }

                        // Stored for every provider, after the mode-specific keys.
                        SharedPreferenceUtils.put(getInstance(), "lastLoginCountry", richUser.GetCountry());

                        ApiManager.getInstance().clear();
                        UploadFileApiManager.getInstance().clear();

                        // Avatar and phone come from the server response, not from the social
                        // profile.
                        SharedPreferenceUtils.put(getInstance(), "avatar_url", userInfo.getPictureURL());
                        SharedPreferenceUtils.put(getInstance(), "loginPhoneNum", userInfo.getMobilePhone());

                        // Same hand-off to MainActivity as the other routes, after which this
                        // activity finishes.
                        Intent intent = new Intent(getInstance(), MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        Utility.needToRefershUser = true;
                        startActivity(intent);
                        finish();
                    } else {
                        // Failed Login.
                        XToastUtils.show(getString(R.string.login_failed) + "\nError Code : " + httpResult.getCode());
                    }
                } else {
                    XToastUtils.show(getString(R.string.login_failed) + "\nError Code : " + response.code());
                }
            }

            @Override
            public void onFailure(Call<HttpResult<UserInfo>> call, Throwable t) {

                // Popup closed 100 ms after a network failure, then the error is toasted and
                // reported.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(loadingPopup.isShow()) {
                            loadingPopup.dismiss();
                        }
                    }
                }, 100L);

                XToastUtils.show((getString(R.string.can_not_connect_to_server)) + "\n" + t.getMessage());
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result first goes to the Zalo SDK when it has an authenticator and to the Facebook
        // manager, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);

        if(null != ZaloSDK.Instance && ZaloSDK.Instance.getAuthenticator() != null) {
            ZaloSDK.Instance.onActivityResult(this, requestCode, resultCode, data);
        }

        mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);

        // Only the area picker and LINE codes get extra handling here; other codes were consumed
        // by the SDK calls above.
        switch (requestCode) {
            case AREA_REQUEST_CODE:
                // Result from area code select.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The picker returns the code under areaString, shown with a plus prefix, e.g.
                    // 65 becomes +65.
                    mAreaCode = data.getStringExtra("areaString");
                    mTvAreaCode.setText(("+" + mAreaCode));
                }
                break;
            case LINE_REQUEST_CODE:
                // handle result
                try {
                    // Exceptions, for example from a null data intent or a missing profile, are
                    // caught below and only logged.
                    LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);

                    switch (result.getResponseCode()) {

                        case SUCCESS:

                            // On success the LINE user id, display name and picture URL go to
                            // thirdPartLogin, with a null picture URL stored as an empty string.
                            BindPhoneMsg bindPhoneMsg = new BindPhoneMsg();
                            bindPhoneMsg.setAccountType("line");
                            bindPhoneMsg.setLineId(result.getLineProfile().getUserId());
                            bindPhoneMsg.setLineName(result.getLineProfile().getDisplayName());
                            bindPhoneMsg.setLinePictureUrl(result.getLineProfile().getPictureUrl() == null ? "" : result.getLineProfile().getPictureUrl().toString());

                            thirdPartLogin(bindPhoneMsg);

                            break;

                        case CANCEL:
                            // A user cancel gives a short toast; no request is sent.
                            XToastUtils.show("Line login cancel");
                            break;

                        default:
                            // Other response codes are only logged with the error data; the user
                            // sees no message.
                            Logger.d("Line Login FAILED!\n" + result.getErrorData().toString());
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e("Line Login FAILED!\n" + e.getMessage());
                }
                break;
        }
    }

    /**
     * EventBus delivers on the main thread; event code 3000 closes this screen and other codes are
     * ignored.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(MessageEvent event) {

        switch (event.getCode()) {
            case 3000 :

                finish();

                break;
        }

    }

    private Runnable RunUI = new Runnable() {
        public void run() {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(null != mLoginPopup && mLoginPopup.isShow()) {
                        mLoginPopup.dismiss();
                    }
                }
            }, 100L);

            String result = Utility.GetThreadValue("loginResult");
            if (Utility.IsException(result)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(null != mLoginPopup && mLoginPopup.isShow()) {
                            mLoginPopup.dismiss();
                        }
                    }
                }, 100L);
                XToastUtils.show(result);
                return;
            }
            try {
                if (result.length() > 0) {
                    JSONObject object = new JSONObject(result);
                    RichUser richUser = new RichUser();
                    if (object.getString("ApplyName").length() > 0) {
                        SharedPreferenceUtils.put(getInstance(), "account_name", mEtAccount.getText().toString());
                        richUser.SetUserName(object.getString("ApplyName"));
                        richUser.SetAccount(FormatAccountWithDomain(mEtAccount.getText().toString()));
                        richUser.SetEmail(object.getString("Email"));
                        richUser.SetPhone(object.getString("Phone"));
                        richUser.SetTitle(object.getString("Title"));
                        richUser.SetCountry(object.getString("Country"));
                        richUser.SetDepartment(object.getString("Department"));
                        richUser.SetManagerAccount(object.getString("Manager"));
                        richUser.SetDepartmentManagerAccount(object.getString("DepartmentManager"));
                        richUser.SetPassword(mEtPassword.getText().toString());
                        richUser.SetManagerName(object.getString("ManagerName"));
                        richUser.SetDepartmentManagerName(object.getString("DepartmentManagerName"));
                        richUser.SetOffce(object.getString("Office"));
                        if (object.has("Region"))
                            AppSystem.saveUserRegion(getInstance(),
                                    object.getString("Region"));
                        if (object.has("MobilePhone")) {
                            AppSystem.saveSharedValue(getInstance(),
                                    "MobilePhone", object.getString("MobilePhone"));
                            SharedPreferenceUtils.put(getInstance(), "loginPhoneNum", object.getString("MobilePhone"));
                        }
                        AppSystem.saveUserEmpNo(getInstance(), object.getString("EmpNo"));
                        DBHelper dbHelper = new DBHelper(getInstance());
                        RichUser tmpuser = dbHelper.GetUser();
                        if (tmpuser != null) {
                            if (!tmpuser.GetAccountNo().equals(
                                    richUser.GetAccountNo())) {
                                AppSystem.SendBroadcast(
                                        "action.swithAccount",
                                        getInstance());
                            }
                        }
                        dbHelper.DeleteAll();
                        dbHelper.InsertData(richUser);
                        Utility.RemoveThreadValue("loginResult");
                        SharedPreferenceUtils.put(getInstance(), "loginMode", "loginModeAccount");
                        SharedPreferenceUtils.put(getInstance(), "lastLoginCountry", richUser.GetCountry());

                        ApiManager.getInstance().clear();
                        UploadFileApiManager.getInstance().clear();

                        // Record login mode and account.
                        Logger.d("Login success.\nLogin Mode : %s\nAccount : %s", "loginModeAccount", richUser.GetAccountNo());

                        String avatarUrl = object.getString("PictureURL");
                        SharedPreferenceUtils.put(getInstance(), "avatar_url", avatarUrl);

                        Intent i = new Intent(getInstance(), MainActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        Utility.needToRefershUser = true;
                        startActivity(i);
                        finish();
                    } else {
                        XToastUtils.show(getString(R.string.login_info_uncorrect));
                        SharedPreferenceUtils.remove(getInstance(), "loginMode");
                        ApiManager.getInstance().clear();
                        UploadFileApiManager.getInstance().clear();
                    }
                } else {
                    XToastUtils.show(getString(R.string.login_info_uncorrect));
                    SharedPreferenceUtils.remove(getInstance(), "loginMode");
                    ApiManager.getInstance().clear();
                    UploadFileApiManager.getInstance().clear();
                }
            } catch (JSONException e) {
                XToastUtils.show((e.getMessage()));
            }
        }
    };

    /**
     * Stops the tracker created in initListener so it no longer receives Facebook profile changes
     * after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mProfileTracker.stopTracking();
    }
}
