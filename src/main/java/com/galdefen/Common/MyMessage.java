/*
 * Static helpers for user messages: toasts through XToastUtils or a custom layout, and
 * SVProgressHUD status and success boxes. Callers pass a Context; when it is not an Activity,
 * RichApplication.getActivity() is used, and nothing is shown if that activity is null or
 * finishing. The HUD is one shared instance, tied through a weak reference to the activity that
 * created it, and CloseMessage dismisses it.
 */
package com.galdefen.Common;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.Utils.XToastUtils;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.galdefen.global.RichApplication;
import com.galdefen.suzhou.R;

import java.lang.ref.WeakReference;

public class MyMessage {
	/**
	 * The HUD most recently built by getHUD; CloseMessage dismisses this instance.
	 */
	private static SVProgressHUD mSVProgressHUD;
	/**
	 * Weak, so the static field does not keep a closed activity in memory.
	 */
	private static WeakReference<Activity> mHUDActivity;

	/**
	 * Reuses the HUD while calls come from the same activity. For another activity, or after the
	 * old one has been collected, it builds a new HUD and first dismisses the old one if its
	 * activity is still alive and not finishing. Example: ShowStatus from activity A, then
	 * AlertSuccessMsg from B, dismisses A's HUD and shows a new one for B.
	 */
	private static SVProgressHUD getHUD(Activity activity) {
		Activity owner = mHUDActivity == null ? null : mHUDActivity.get();
		if (mSVProgressHUD == null || owner != activity) {
			if (mSVProgressHUD != null && owner != null && !owner.isFinishing())
				mSVProgressHUD.dismiss();
			mSVProgressHUD = new SVProgressHUD(activity);
			mHUDActivity = new WeakReference<Activity>(activity);
		}
		return mSVProgressHUD;
	}

	//region 弹出框提示 AlertMsg
	/**弹出提示信息框(Toast样式)
	 * */
	public static void AlertMsg(Context ctx, String msg){
        Activity parentActivity;
        if (ctx instanceof Activity)
            parentActivity = (Activity)ctx;
        else
            parentActivity = RichApplication.getActivity();
        // The activity only gates the toast; XToastUtils.show is not given it.
        if (parentActivity != null &&  !parentActivity.isFinishing())
            XToastUtils.show(msg);
	}
	/**弹出提示信息框(成功状态)
	 * */
	public static void AlertSuccessMsg(Context ctx, String msg){
        Activity parentActivity;
        if (ctx instanceof Activity)
            parentActivity = (Activity)ctx;
        else
            parentActivity = RichApplication.getActivity();
        if (parentActivity != null &&  !parentActivity.isFinishing()){
            // The HUD is built for the activity that gets here, and that instance is reused while
            // later calls come from the same activity.
            getHUD(parentActivity).showSuccessWithStatus(msg);
        }
	}
    /**
     * Unlike the other helpers, this does not check for a live activity: it inflates
     * view_common_confirm with the message in white and shows it centred vertically for
     * Toast.LENGTH_LONG.
     */
    public static void ToastShow(Context mContext,String msg){
        View layout= LayoutInflater.from(mContext).inflate(R.layout.view_common_confirm,null);
        TextView tvMsgTitle=(TextView)layout.findViewById(R.id.tvMsgTitle);
        tvMsgTitle.setText(msg);
        tvMsgTitle.setTextColor(0xffffffff);
        Toast toast = new Toast(mContext);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
	//endregion

	//region Custom AlertDialog
	/*弹出提示信息(Toast样式)*/
	public static void AlertDialogMsg(Activity at,String msg)
	{
        // Shows the toast only for a non-null activity that is not finishing.
        if (at != null && !at.isFinishing())
            XToastUtils.show(msg);
	}
	//endregion

	//region  ---------------- ShowStatus ----------------------------- ---------------------------
	/**弹出提示信息框(等待状态)
	 */
	public static void ShowStatus(Context ctx, String msg){
        Activity parentActivity;
        if (ctx instanceof Activity)
            parentActivity = (Activity)ctx;
        else
            parentActivity = RichApplication.getActivity();
        if (parentActivity != null &&  !parentActivity.isFinishing()){
            getHUD(parentActivity).showWithStatus(msg);
        }
	}
	//endregion --------------------- ShowStatus --------------------------------------------------------

	//region CloseMessage 关闭
	/*关闭由ShowStatus()或AlertSuccessMsg()显示的信息框*/
	public static void CloseMessage() {
        // Does nothing before the first HUD has been built.
        if(mSVProgressHUD!=null){
           mSVProgressHUD.dismiss();
        }
	}
	//endregion

}
