/*
 * Finds the name of the running process by matching its own pid against ActivityManager's running
 * processes. isMainProcess uses that name to tell the main process, which is named after the
 * package, apart from any other process.
 */
package com.Utils;

import android.app.ActivityManager;
import android.content.Context;

import com.orhanobut.logger.Logger;

public class ProcessUtils {
    /**
     * 获取当前的进程名
     *
     * @param context
     * @return
     */
    public static String getCurrentProcessName(Context context) {

        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
                return processName;
            }
        }
        // Returns "" when no entry has this pid, which isMainProcess then treats as not the main
        // process.
        return processName;
    }
    /**
     * 是否主进程
     *
     * @return
     */
    public static boolean isMainProcess(Context context) {
        String currentProcessName = getCurrentProcessName(context);
        Logger.d("currentProcessName : " + currentProcessName +
                "\nisMainProcess : " + context.getPackageName().equals(currentProcessName));
        return context.getPackageName().equals(currentProcessName);
    }
}
