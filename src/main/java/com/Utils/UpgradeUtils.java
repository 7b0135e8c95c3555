package com.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for checking installed apps and opening the app market.
 */
public class UpgradeUtils {

    /**
     * 用来判断指定应用是否已安装.
     *
     * @param context     the context
     * @param packageName the package name
     * @return true if the package is installed
     */
    public static boolean isAvilible(Context context, String packageName) {
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> pName = new ArrayList<String>();
        //从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            // A null package list leaves pName empty, so the method returns false.
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        //判断pName中是否有目标程序的包名，有TRUE，没有FALSE
        return pName.contains(packageName);
    }

    /**
     * 跳转到应用市场中指定应用的详情页
     *
     * @param context
     * @param packageName 目标应用的包名
     * @param marketPkg   应用市场的包名，可为空
     */
    public static void launchAppDetail(Context context, String packageName, String marketPkg) {
        try {
            // A missing package name opens nothing.
            if (TextUtils.isEmpty(packageName))
                return;
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Without a market package, the system chooses any app that handles market: links.
            if (!TextUtils.isEmpty(marketPkg))
                intent.setPackage(marketPkg);
            // This flag is required when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // Failures such as no app handling market: links are printed and ignored, so the
            // caller gets no signal.
            e.printStackTrace();
        }
    }
}
