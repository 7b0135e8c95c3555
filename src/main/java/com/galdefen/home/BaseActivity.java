/*
 * Common base for the app's activities. It pushes each one onto MyActivityList on create and pops
 * it on destroy. It locks phones to portrait except on Android 8.0, and hides the soft keyboard
 * when a touch lands outside the focused text field. It also supplies AutoSize with its design
 * size, gives null-free intent extra getters, the app version code and the current user. On
 * destroy it closes any progress dialog and clears the shared image cache.
 */
package com.galdefen.home;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.Utils.ViewUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.galdefen.Common.MyActivityList;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.entity.RichUser;
import com.galdefen.global.RichApplication;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

public class BaseActivity extends Activity implements CustomAdapt{
    public final int Request_Code = 0;
    public final String ImagePathList = "ImagePathList";
    iHideKeyBord onHide;
    private RichUser User;




    public void setOnKeyBordHide(iHideKeyBord iHideKeyBord){
        this.onHide = iHideKeyBord;
    }

    public interface iHideKeyBord{
        void onKeyBordHide();
    }

    /**
     * Back runs onBackPressed. Every key, back included, then returns false without calling super,
     * so the default key handling is skipped.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按返回键时执行返回操作
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BaseActivity.this.onBackPressed();

        }
        return false;
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyActivityList.AddToStack(this);
        MyActivityList.LogActivity();

        // 非 8.0 且非平板时固定竖屏
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            if (!ViewUtils.isPad(this)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    //这个方法实现了点击屏幕空白退出键盘的功能
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_DOWN. The event is always passed on, so the tap still reaches its
        // target after the keyboard closes.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * True only when the focused view is an EditText and the touch falls outside its bounds. Edges
     * are strict, so a touch exactly on a border counts as outside. E.g. a field at left 10, top
     * 100, 200 by 40 spans 10 to 210 and 100 to 140; a touch at (50,120) keeps the keyboard, while
     * one at (50,200) hides it.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * On KitKat and later this marks the window's status bar translucent, then turns on a status
     * bar tint through SystemBarTintManager.
     */
    private void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            // 透明状态栏
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            win.setAttributes(winParams);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(Color.TRANSPARENT);// 通知栏所需颜色
    }

    protected void onDestroy() {
        // Closed before the layout is swapped to view_null and before super.onDestroy, so no
        // dialog outlives the activity's window.
        ProcessDlg.closeProgressDialog();
        setContentView(R.layout.view_null);

        super.onDestroy();
        // Paired with AddToStack in onCreate, keeping the stack in step with live activities.
        MyActivityList.PopFromStack();
        MyActivityList.LogActivity();

        // 当activity销毁时，清除内存缓存
        RichApplication.getLruCache().evictAll();
        System.gc();
    }

    public RichUser GetCurrentUser(){
        return Utility.GetUser(getInstance());
    }
    @Override
    public void onStart()
    {
        super.onStart();
        Utility.addBackFunction(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Never returns null: a null key or an absent extra both give an empty string.
     */
    public String getStringExtra(String key) {
        if (key == null) {
            return "";
        } else {
            String v = getIntent().getStringExtra(key);

            if (v == null)
                return "";
            return v;
        }

    }

    /**
     * An absent list gives a new empty list. Otherwise the list stored in the intent is returned.
     */
    public List<String> getStringExtraArray(String key) {
        if (key == null) {
            return new ArrayList<String>();
        } else {
            ArrayList<String> v = getIntent().getStringArrayListExtra(key);

            if (v == null)
                return new ArrayList<String>();
            return v;
        }

    }

    /**
     * Returns the package versionCode, or 0 if the lookup throws.
     */
    public int GetAppVersion() {
        int versionName = 0;
        try {
            versionName = getInstance().getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;//获取版本号
        } catch (Exception e) {
        }

        return versionName;
    }

    @Override
    public float getSizeInDp() {
        int orientation = getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            return 667;
        }else{
            return 375;
        }
    }
    /**
     * Lets anonymous listeners in subclasses reach the activity without writing ClassName.this.
     */
    public Activity getInstance() {
        return this;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }
}
