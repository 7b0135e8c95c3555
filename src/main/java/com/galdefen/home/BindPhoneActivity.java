/*
 * Finishes a sign-in made through a wechat, facebook, line or zalo account by tying a phone number
 * to it in two server steps. The caller passes a BindPhoneMsg in the intent, and the user can pick
 * an area code. The user then asks for a verification code for the typed number and submits that
 * code to bind. Each request carries a millisecond timestamp and a sign built by DesUtil.encrypt
 * over the same fields it sends. On a successful bind the returned user replaces the locally
 * stored one, login preferences are written and MainActivity is brought to the front.
 */
package com.galdefen.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.Utils.ClickUtils;
import com.Utils.DesUtil;
import com.Utils.LocationUtils;
import com.Utils.RichBaseActivity;
import com.Utils.SharedPreferenceUtils;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.Utils.remote.UploadFileApiManager;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.orhanobut.logger.Logger;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.ButtonTimeCount;
import com.galdefen.Common.Utility;
import com.galdefen.DBHelper.DBHelper;
import com.galdefen.Recipe.data.model.MessageEvent;
import com.galdefen.entity.RichUser;
import com.galdefen.home.model.BindPhoneMsg;
import com.galdefen.home.model.CommonResult;
import com.galdefen.home.model.HttpResult;
import com.galdefen.home.model.UserInfo;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BindPhoneActivity extends RichBaseActivity {
    /**
     * Intent extra key under which callers must put the serializable BindPhoneMsg; bindPhone and
     * the success callback read the stored object on every request.
     */
    public static final String BIND_PHONE_MSG = "bindPhoneMsg";
    public static final int AREA_REQUEST_CODE = 10000;
    /**
     * Its account type, compared case-insensitively, picks both the register endpoint in bindPhone
     * and the login-mode preferences written after success.
     */
    private BindPhoneMsg mBindPhoneMsg;
    private TextView mTvAreaCode, mTvSendCode;
    private EditText mEtPhoneNum, mEtCode;
    private Button mBtnBind;
    /**
     * Set only when the server accepts a code request, so it holds the number the code was sent
     * to; bindPhone uses it even if the phone field has been edited since.
     */
    private String mPhoneNum;
    /**
     * Held without the "+" sign, which is only added for display; it goes out with the code
     * request but is not part of the bind request.
     */
    private String mAreaCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        // Views must be found before initData writes the area code text and before listeners are
        // attached to them.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        initTitleBar(getString(R.string.bind_phone_number));
        mTvAreaCode = findViewById(R.id.tv_area_code);
        mEtPhoneNum = findViewById(R.id.et_phone);
        mTvSendCode = findViewById(R.id.tv_send);
        mEtCode = findViewById(R.id.et_code);
        mBtnBind = findViewById(R.id.btn_bind);
        showKeyBoard(mEtPhoneNum);
    }

    private void initData() {
        mBindPhoneMsg = (BindPhoneMsg) getIntent().getSerializableExtra(BIND_PHONE_MSG);
        // Starts from the stored login country; onActivityResult replaces it when the user picks
        // another area.
        mAreaCode = LocationUtils.getLoginCountryCode(getInstance());
        mTvAreaCode.setText("+" + mAreaCode);
    }

    private void initListener() {
        mTvSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is skipped when ClickUtils reports a fast repeat on the same view id,
                // so one tap sends one request.
                if (!ClickUtils.isFastDoubleClick(v.getId())) {
                    String phoneNum = mEtPhoneNum.getText().toString().trim();
                    if (TextUtils.isEmpty(phoneNum))
                        XToastUtils.show(getString(R.string.input_phone_number));
                    else {
                        // The typed number is passed along but not stored here; it is kept only
                        // once the server confirms the code was sent.
                        getVerifyCode(mAreaCode, phoneNum);
                    }
                }
            }
        });

        mBtnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastDoubleClick(v.getId())) {
                    String verifyCode = mEtCode.getText().toString().trim();
                    // Checks mPhoneNum rather than the phone field, so binding is refused until a
                    // code has been sent successfully.
                    if (TextUtils.isEmpty(mPhoneNum) || TextUtils.isEmpty(verifyCode)) {
                        XToastUtils.show(getString(R.string.verify_phone_number));
                        return;
                    }
                    bindPhone(verifyCode);
                }
            }
        });

        mTvAreaCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(BindPhoneActivity.this, PhoneAreaSelectActivity.class);
                // The chosen code comes back through onActivityResult under AREA_REQUEST_CODE.
                startActivityForResult(intent, AREA_REQUEST_CODE);
            }
        });
    }

    /**
     * Asks the server to send a verification code, showing a loading popup until either callback
     * runs; a code of 0 starts the resend countdown and records the number.
     */
    private void getVerifyCode(String areacode, final String phoneNum) {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        // Fields are joined as phone, countryCode, time, and the same three values are also sent
        // as separate parameters beside the sign.
        String sign = DesUtil.encrypt("phone=" + phoneNum + "&countryCode=" + areacode + "&time=" + timeStamp);
        // Touching outside cannot close the popup; each callback path dismisses it.
        final BasePopupView loadingPopup = new XPopup.Builder(getInstance()).dismissOnTouchOutside(false).asLoading(getString(R.string.loading)).show();
        ApiManager.getInstance().checkPhone(phoneNum, areacode, timeStamp, sign, new Callback<CommonResult>() {
            @Override
            public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
                if (loadingPopup.isShow())
                    loadingPopup.dismiss();
                CommonResult commonResult = response.body();
                // A null body, as Retrofit returns for a non-2xx response, closes the popup with
                // no message.
                if (commonResult != null) {
                    if (commonResult.getCode() == 0) {
                        XToastUtils.show(getString(R.string.verify_code_send_success));
                        // A new countdown on the send view is started on every success, with a
                        // total of 60000 ms and a 1000 ms interval.
                        ButtonTimeCount btnTimeCount = new ButtonTimeCount(getInstance(), mTvSendCode, 60000, 1000);
                        btnTimeCount.start();
                        mPhoneNum = phoneNum;
                    } else if (commonResult.getCode() == 1000) {
                        XToastUtils.show(getString(R.string.phone_not_record));
                    } else {
                        // Any code other than 0 or 1000 is shown after the failure text, for
                        // example a code of 5 ends with "Error Code : 5".
                        XToastUtils.show(getString(R.string.verify_code_send_failed) + "\n" + "Error Code : " + commonResult.getCode());
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResult> call, Throwable t) {
                // The toast and crash report run at once, while closing the popup is deferred by
                // 100 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingPopup.isShow())
                            loadingPopup.dismiss();
                    }
                }, 100);
                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

    /**
     * Sends the bind request to the endpoint that matches the account type; every branch signs its
     * own field list plus verifyCode, phone and time, and all four share one callback that closes
     * the same popup.
     */
    private void bindPhone(String verifyCode) {
        BasePopupView loadingPopup = new XPopup.Builder(getInstance()).dismissOnTouchOutside(false).asLoading(getString(R.string.in_submission)).show();
        final String timeStamp = String.valueOf(System.currentTimeMillis());
        String sign;
        if ("wechat".equalsIgnoreCase(mBindPhoneMsg.getAccountType())) {
            // For wechat the access token is sent as the "account" field, in the same order as the
            // call's parameters.
            sign = DesUtil.encrypt("account=" + mBindPhoneMsg.getAccessToken() + "&accountType=" + mBindPhoneMsg.getAccountType() + "&openId=" + mBindPhoneMsg.getOpenId() + "&verifyCode=" + verifyCode + "&phone=" + mPhoneNum + "&time=" + timeStamp);
            ApiManager.getInstance().weRegister(mBindPhoneMsg.getAccessToken(), mBindPhoneMsg.getAccountType(), mBindPhoneMsg.getOpenId(), verifyCode, mPhoneNum, timeStamp, sign, getUserInfoCallback(loadingPopup));
        } else if ("facebook".equalsIgnoreCase(mBindPhoneMsg.getAccountType())) {
            sign = DesUtil.encrypt("fbId=" + mBindPhoneMsg.getFbId() + "&fbName=" + mBindPhoneMsg.getFbName() + "&fbEmail=" + mBindPhoneMsg.getFbEmail() + "&fbPictureUrl=" + mBindPhoneMsg.getFbPictureUrl() + "&verifyCode=" + verifyCode + "&phone=" + mPhoneNum + "&time=" + timeStamp);
            ApiManager.getInstance().fbRegister(mBindPhoneMsg.getFbId(), mBindPhoneMsg.getFbName(), mBindPhoneMsg.getFbEmail(), mBindPhoneMsg.getFbPictureUrl(), verifyCode, mPhoneNum, timeStamp, sign, getUserInfoCallback(loadingPopup));
        } else if ("line".equalsIgnoreCase(mBindPhoneMsg.getAccountType())) {
            sign = DesUtil.encrypt("lineId=" + mBindPhoneMsg.getLineId() + "&lineName=" + mBindPhoneMsg.getLineName() + "&linePictureUrl=" + mBindPhoneMsg.getLinePictureUrl() + "&verifyCode=" + verifyCode + "&phone=" + mPhoneNum + "&time=" + timeStamp);
            ApiManager.getInstance().lineRegister(mBindPhoneMsg.getLineId(), mBindPhoneMsg.getLineName(), mBindPhoneMsg.getLinePictureUrl(), verifyCode, mPhoneNum, timeStamp, sign, getUserInfoCallback(loadingPopup));
        } else if ("zalo".equalsIgnoreCase(mBindPhoneMsg.getAccountType())) {
            sign = DesUtil.encrypt("zaloId=" + mBindPhoneMsg.getZaloId() + "&zaloName=" + mBindPhoneMsg.getZaloName() + "&zaloBirthday=" + mBindPhoneMsg.getZaloBirthday() + "&zaloPictureUrl=" + mBindPhoneMsg.getZaloPictureUrl() + "&zaloGender=" + mBindPhoneMsg.getZaloGender() + "&verifyCode=" + verifyCode + "&phone=" + mPhoneNum + "&time=" + timeStamp);
            ApiManager.getInstance().zaloRegister(mBindPhoneMsg.getZaloId(), mBindPhoneMsg.getZaloName(), mBindPhoneMsg.getZaloBirthday(), mBindPhoneMsg.getZaloPictureUrl(), mBindPhoneMsg.getZaloGender(), verifyCode, mPhoneNum, timeStamp, sign, getUserInfoCallback(loadingPopup));
        }
    }

    /**
     * Builds the shared bind callback: code 0 stores the returned user locally and opens the main
     * screen, while 1007, 1006 and any other code only show a message.
     */
    private Callback<HttpResult<UserInfo>> getUserInfoCallback(final BasePopupView loadingPopup) {

        return new Callback<HttpResult<UserInfo>>() {
            @Override
            public void onResponse(Call<HttpResult<UserInfo>> call, Response<HttpResult<UserInfo>> response) {
                if (loadingPopup.isShow())
                    loadingPopup.dismiss();
                HttpResult<UserInfo> result = response.body();
                if (result != null) {
                    if (result.getCode() == 0) {
                        XToastUtils.show(getString(R.string.login_success));
                        UserInfo userInfo = result.getData();
                        // The account number is saved under "account_name" before the database
                        // user is replaced.
                        SharedPreferenceUtils.put(getInstance(), "account_name", userInfo.getAccountNo());
                        RichUser StUser = new RichUser();
                        StUser.SetUserName(userInfo.getApplyName());
                        StUser.SetAccount(userInfo.getAccountNo());
                        StUser.SetEmail(userInfo.getEmail());
                        StUser.SetPhone(userInfo.getPhone());
                        StUser.SetTitle(userInfo.getTitle());
                        StUser.SetCountry(userInfo.getCountry());
                        StUser.SetDepartment(userInfo.getDepartment());
                        StUser.SetManagerAccount(userInfo.getManager());
                        StUser.SetDepartmentManagerAccount(userInfo.getDepartmentManager());
                        StUser.SetPassword("");
                        StUser.SetManagerName(userInfo.getManagerName());
                        StUser.SetDepartmentManagerName(userInfo.getDepartmentManagerName());
                        StUser.SetOffce(userInfo.getOffice());
                        AppSystem.saveUserRegion(getInstance(), userInfo.getRegion());
                        AppSystem.saveUserEmpNo(getInstance(), userInfo.getEmpNo());
                        DBHelper dbHelper = new DBHelper(getInstance());
                        // The stored user must be read before DeleteAll; when one exists with a
                        // different account number, "action.swithAccount" is broadcast, and when
                        // none exists nothing is sent.
                        RichUser tempuser = dbHelper.GetUser();
                        if (tempuser != null && !tempuser.GetAccountNo().equals(StUser.GetAccountNo()))
                            AppSystem.SendBroadcast("action.swithAccount", getInstance());
                        // Clearing first leaves the table with only the user just returned.
                        dbHelper.DeleteAll();
                        dbHelper.InsertData(StUser);

                        // The same account-type test as bindPhone decides which third-party id is
                        // kept as the login mode.
                        if ("wechat".equalsIgnoreCase(mBindPhoneMsg.getAccountType())) {
                            Logger.d("Login success.\nLogin Mode : %s\nAccount : %s", "loginModeWechat", mBindPhoneMsg.getOpenId());
                            SharedPreferenceUtils.put(getInstance(), "loginMode", "loginModeWechat");
                            SharedPreferenceUtils.put(getInstance(), "loginWechatAccessToken", mBindPhoneMsg.getAccessToken());
                            SharedPreferenceUtils.put(getInstance(), "loginWechatOpenId", mBindPhoneMsg.getOpenId());
                        } else if ("facebook".equalsIgnoreCase(mBindPhoneMsg.getAccountType())) {
                            Logger.d("Login success.\nLogin Mode : %s\nAccount : %s", "loginModeFacebook", mBindPhoneMsg.getFbId());
                            SharedPreferenceUtils.put(getInstance(), "loginMode", "loginModeFacebook");
                            SharedPreferenceUtils.put(getInstance(), "loginFacebookId", mBindPhoneMsg.getFbId());
                        } else if ("line".equalsIgnoreCase(mBindPhoneMsg.getAccountType())) {
                            Logger.d("Login success.\nLogin Mode : %s\nAccount : %s", "loginModeLine", mBindPhoneMsg.getLineId());
                            SharedPreferenceUtils.put(getInstance(), "loginMode", "loginModeLine");
                            SharedPreferenceUtils.put(getInstance(), "loginLineId", mBindPhoneMsg.getLineId());
                        } else if ("zalo".equalsIgnoreCase(mBindPhoneMsg.getAccountType())) {
                            Logger.d("Login success.\nLogin Mode : %s\nAccount : %s", "loginModeZalo", mBindPhoneMsg.getZaloId());
                            SharedPreferenceUtils.put(getInstance(), "loginMode", "loginModeZalo");
                            SharedPreferenceUtils.put(getInstance(), "loginZaloId", mBindPhoneMsg.getZaloId());
                        }
                        // The bound number and the new user's country are saved whatever the
                        // account type.
                        SharedPreferenceUtils.put(getInstance(), "loginPhoneNum", mPhoneNum);
                        SharedPreferenceUtils.put(getInstance(), "lastLoginCountry", StUser.GetCountry());
                        // Both API managers are cleared after the new login, before the main
                        // screen opens.
                        ApiManager.getInstance().clear();
                        UploadFileApiManager.getInstance().clear();
                        SharedPreferenceUtils.put(getInstance(), "avatar_url", userInfo.getPictureURL());
                        EventBus.getDefault().post(new MessageEvent<>(3000));
                        Intent intent = new Intent(getInstance(), MainActivity.class);
                        // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity and removes
                        // activities above it, and finish then closes this screen as well.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // Set before startActivity so the main screen sees it when it comes up.
                        Utility.needToRefershUser = true;
                        startActivity(intent);
                        finish();
                    } else if (1007 == result.getCode())
                        XToastUtils.show(getString(R.string.verify_code_wrong));
                    else if (1006 == result.getCode())
                        XToastUtils.show(getString(R.string.verify_code_expired));
                    else
                        XToastUtils.show(getString(R.string.login_failed) + "\nError Code : " + result.getCode());
                } else {
                    // With no body, the HTTP status is shown instead, for example "Error Code :
                    // 500".
                    XToastUtils.show(getString(R.string.login_failed) + "\nError Code : " + response.code());
                }
            }

            @Override
            public void onFailure(Call<HttpResult<UserInfo>> call, Throwable t) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingPopup.isShow())
                            loadingPopup.dismiss();
                    }
                }, 100);
                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                // The failure message is reported to Bugly wrapped in a new Throwable, so the
                // original stack trace is not sent.
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data keeps the previous area code.
        if (requestCode == AREA_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            mAreaCode = data.getStringExtra("areaString");
            mTvAreaCode.setText("+" + mAreaCode);
        }

    }
}
