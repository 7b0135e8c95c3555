/*
 * Abstract base activity. In onCreate it makes the status bar transparent and edge-to-edge, hides
 * the action bar, locks phones to portrait and registers with the default EventBus; onDestroy
 * unregisters it. Subclasses call initTitleBar once their layout is set; it wires the back button,
 * sets the title and adds a top margin equal to the status bar height, finding each view by a
 * fixed id that the layout must contain. Through CustomAdapt it tells AutoSize to scale against a
 * 375 dp portrait or 667 dp landscape design width.
 */
package com.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.galdefen.Recipe.data.model.MessageEvent;
import com.galdefen.Recipe.util.AndroidBug5497Workaround;
import com.galdefen.suzhou.R;

import me.jessyan.autosize.internal.CustomAdapt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class RichBaseActivity extends AppCompatActivity implements CustomAdapt {

    protected ImageView mIvBack;  //返回按钮
    protected TextView mTvTitle;  //标题文本
    protected TextView mTvFunction; //标题栏功能按钮
    protected ImageView mIvFunction;  //标题栏功能按钮
    protected RelativeLayout mRlTitleBar; //标题栏
    private boolean mNeedTreatKeyboard = true; //是否需要处理输入法弹出状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置透明沉浸式状态栏
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Content now draws under the status bar, so setTitleBarMargin pushes the title bar
            // down by the status bar height.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // EventBus rejects registering a class with no @Subscribe method, which is why the empty
        // onReceiveEvent exists; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        // Portrait is forced only when the device is not a tablet according to ViewUtils.isPad and
        // the platform is not Android 8.0 (API 26); otherwise the orientation is left free.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O && !ViewUtils.isPad(this)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 注册返回键
     */
    protected void registerBack() {
        // Needs a view with id iv_back in the current layout; without it findViewById returns null
        // and setOnClickListener throws.
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 设置标题
     *
     * @param title
     */
    protected void setTitle(String title) {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText(title);
    }

    /**
     * 设置是否需要处理输入法弹出状态
     *
     * @param flag
     */
    protected void setNeedTreatKeyboard(boolean flag) {
        mNeedTreatKeyboard = flag;
    }

    /**
     * 设置标题栏MarginTop
     */
    protected void setTitleBarMargin() {
        mRlTitleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // The cast assumes the parent of rl_title_bar is a LinearLayout; any other parent
            // makes it fail with ClassCastException.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRlTitleBar.getLayoutParams();
            int statusBarHeight = com.galdefen.Recipe.util.ViewUtils.getStatusBarHeight(this);
            params.setMargins(0, statusBarHeight, 0, 0);
            mRlTitleBar.setLayoutParams(params);
            // The keyboard workaround is attached only here, so it applies only to screens that
            // call setTitleBarMargin, and only if setNeedTreatKeyboard(false) was not called
            // before.
            if (mNeedTreatKeyboard)
                AndroidBug5497Workaround.assistActivity(this);
        }

    }

    /**
     * 初始化标题栏基础按钮
     *
     * @param title 标题
     */
    protected void initTitleBar(String title) {
        registerBack();
        setTitle(title);
        setTitleBarMargin();
    }

    /**
     * 初始化标题栏右侧按钮
     *
     * @param text
     */
    protected void initTvFunction(String text) {
        mTvFunction = (TextView) findViewById(R.id.tv_function);
        mTvFunction.setVisibility(View.VISIBLE);
        mTvFunction.setText(text);
    }

    protected void initIvFunction() {
        mIvFunction = (ImageView) findViewById(R.id.iv_function);
        mIvFunction.setVisibility(View.VISIBLE);
    }


    /**
     * 关闭输入法
     */
    public void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 打开输入法
     */
    public void showKeyBoard(final View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // The input method is asked 100 ms later, after the focus request above has been
        // processed, since showSoftInput works on the focused view.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, 0);
            }
        }, 100);
    }

    @Override
    public float getSizeInDp() {
        // Because isBaseOnWidth returns true, AutoSize scales layouts so that the screen width
        // equals this many dp: 375 in portrait, 667 in landscape.
        int ori = getResources().getConfiguration().orientation;     //获取屏幕方向

        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            return 667;
        }
        //竖屏
        return 375;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Glide.with throws for an activity that is already destroyed, so pausing is only
        // attempted on the main thread while the activity is neither finishing nor destroyed.
        if (Util.isOnMainThread() && !this.isFinishing() && !this.isDestroyed()) {
            Glide.with(this).pauseRequests();
        }
        super.onDestroy();
    }

    public Activity getInstance() {
        return this;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(MessageEvent messageEvent) {
    }

}
