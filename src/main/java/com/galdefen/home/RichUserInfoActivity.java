/*
 * Shows a user profile card. When the intent carries an "account" extra, getUserInfo asks
 * ApiManager for that user and fills the views from the returned ContactUserInfo. Without the
 * extra, the data comes from local storage: the avatar URL and mobile number from shared
 * preferences, the employee number from AppSystem, and the rest from DBHelper.GetUser. onCreate
 * binds the views, sets up the title and pull-to-refresh, then loads. Each pull calls getUserInfo
 * again with the same account.
 */
package com.galdefen.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Utils.RichBaseActivity;
import com.Utils.SharedPreferenceUtils;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galdefen.Common.AppSystem;
import com.galdefen.DBHelper.DBHelper;
import com.galdefen.contacts.model.ContactUserInfo;
import com.galdefen.entity.RichUser;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RichUserInfoActivity extends RichBaseActivity {

    /**
     * Intent extra key for the account to show; callers that omit it get the locally stored user.
     */
    public static final String ACCOUNT = "account";
    @BindView(R.id.sr)
    SwipeRefreshLayout sr;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.tv_work_id)
    TextView tvWorkId;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_mobile)
    TextView tvMobile;
    @BindView(R.id.tv_email)
    TextView tvEmail;
    @BindView(R.id.tv_position)
    TextView tvPosition;
    @BindView(R.id.tv_department)
    TextView tvDepartment;
    @BindView(R.id.tv_manager)
    TextView tvManager;
    @BindView(R.id.tv_department_manager)
    TextView tvDepartmentManager;
    /**
     * Read once in loadData and reused by every refresh.
     */
    private String mAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rich_user_info);
        // Binding must come before initView and loadData, since the @BindView fields stay null
        // until then.
        ButterKnife.bind(this);
        initView();
        loadData();
    }

    private void initView() {
        initTitleBar(getString(R.string.user_info));
        sr.setColorSchemeResources(R.color.colorMid, R.color.colorEnd, R.color.colorStart);
        sr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getUserInfo();
            }
        });
    }

    private void loadData() {
        mAccount = getIntent().getStringExtra(ACCOUNT);
        getUserInfo();
    }

    private void getUserInfo() {
        // TextUtils.isEmpty treats a missing extra and an empty string alike, so both take the
        // local branch.
        if (!TextUtils.isEmpty(mAccount)) {
            sr.setRefreshing(true);
            ApiManager.getInstance().getUserInfo(mAccount, new Callback<ContactUserInfo>() {
                @Override
                public void onResponse(Call<ContactUserInfo> call, Response<ContactUserInfo> response) {
                    // The spinner stops before the null check, so it also stops when the body is
                    // null, as Retrofit gives for a non-2xx response. In that case the views keep
                    // their previous text.
                    sr.setRefreshing(false);
                    ContactUserInfo contactUserInfo = response.body();
                    if (contactUserInfo != null) {
                        RequestOptions options = new RequestOptions()
                                .circleCrop()
                                .placeholder(R.drawable.avatar)
                                .error(R.drawable.avatar);
                        // The avatar is cropped to a circle, with the default avatar shown while
                        // loading and on a load error.
                        Glide.with(getInstance()).load(contactUserInfo.getImage()).apply(options).into(ivAvatar);
                        tvName.setText(contactUserInfo.getName());
                        tvAddress.setText(contactUserInfo.getCountry());
                        tvAccount.setText(contactUserInfo.getAccount());
                        tvWorkId.setText(contactUserInfo.getEmpNo());
                        tvPhone.setText(contactUserInfo.getWorkPhone());
                        tvMobile.setText(contactUserInfo.getMobile());
                        tvEmail.setText(contactUserInfo.getEMail());
                        tvPosition.setText(contactUserInfo.getTitle());
                        tvDepartment.setText(contactUserInfo.getDepartment());
                        tvManager.setText(contactUserInfo.getManager());
                        tvDepartmentManager.setText(contactUserInfo.getDepartmentManager());
                    }
                }

                @Override
                public void onFailure(Call<ContactUserInfo> call, Throwable t) {
                    sr.setRefreshing(false);
                    // A network failure is shown in a toast with the throwable's message and also
                    // reported to Bugly as a caught exception.
                    XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                    CrashReport.postCatchedException(new Throwable(t.getMessage()));
                }
            });
        } else {
            // No network call is made on this branch, so the spinner is turned off at once.
            sr.setRefreshing(false);
            // query db and set data
            String icon = SharedPreferenceUtils.get(getInstance(), "avatar_url", "").toString();
            RequestOptions options = new RequestOptions()
                    .circleCrop()
                    .placeholder(R.drawable.avatar)
                    .error(R.drawable.avatar);
            Glide.with(getInstance()).load(icon).apply(options).into(ivAvatar);

            DBHelper db = new DBHelper(getApplicationContext());
            RichUser user = db.GetUser();
            // If no local user is stored, only the avatar is set and the text views keep whatever
            // they held before.
            if (user != null) {
                tvName.setText(user.GetUserName());
                tvAddress.setText(user.GetCountry());
                tvAccount.setText(user.GetAccountNo());
                tvWorkId.setText(AppSystem.getUserEmpNo(getApplicationContext()));
                tvPhone.setText(user.GetPhone());
                tvEmail.setText(user.GetEmail());
                tvPosition.setText(user.GetTitle());
                tvDepartment.setText(user.GetDepartment());
                tvManager.setText(user.GetManagerName());
                tvDepartmentManager.setText(user.GetDepartmentManagerName());
                // The mobile number comes from the "loginPhoneNum" preference, not from the stored
                // user.
                tvMobile.setText((String) SharedPreferenceUtils.get(getInstance(), "loginPhoneNum", ""));
            }

        }
    }
}
