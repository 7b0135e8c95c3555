/*
 * Home screen of the QA helpline. It draws a scaled background, loads the saved avatar and wires
 * buttons that open the apply, my-applied, my-related and my-tasks screens. InitTaskCount sends
 * the user's account and name to the GetQAHelpLineTasksCount web method and hands over RunMyTask.
 * RunMyTask takes the reply stored under myTaskResult and shows the count on the btnTaskCount
 * button, placed over the my-tasks button. The count is fetched in onCreate and again on each
 * "action.qahelpline.initTasks" broadcast, so other screens can ask for a refresh.
 */
package com.galdefen.QA;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Utils.SharedPreferenceUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.RichUser;
import com.galdefen.entity.ScreenSize;
import com.galdefen.suzhou.R;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class QAHelplineMainActivity extends Activity {
	LinearLayout layMain;
	/**
	 * This is the key under which InvokeHttpsSrv stores the reply, and RunMyTask reads and removes
	 * it.
	 */
	private final String myTaskResult = "MyTaskCount";

	Button btnmyTask;
	Button btnTaskCount;
	Button btnMyReleated;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qa_helpline_main);

		// Registered before the first fetch, so a refresh can arrive at any time while this screen
		// lives; onDestroy unregisters it.
		AppSystem.registerBroadcastReceiver("action.qahelpline.initTasks", this,
				mRefreshBroadcastReceiver);

		layMain = (LinearLayout) findViewById(R.id.layMain);
		ScreenSize screenSize = AppSystem.getScreenSize(this);
		AppSystem.SetBackground(layMain, R.drawable.qa_helpline_main_bg,
				screenSize.getWidth(), screenSize.getHeight());

		// RunMyTask closes this dialog on each of its paths: error, empty reply and parse.
		ProcessDlg.showProgressDialog(this, getApplicationContext().getString(
				R.string.Init));

		ImageView imgUser = (ImageView) findViewById(R.id.imgUser);
		String avatar_url = SharedPreferenceUtils.get(this, "avatar_url", "")
				.toString();
		RequestOptions options = new RequestOptions().circleCrop()
				.placeholder(R.drawable.avatar).error(R.drawable.avatar);
		// The bundled avatar is shown while loading and if loading fails, and the loaded image is
		// cropped to a circle.
		Glide.with(this).load(avatar_url).apply(options).into(imgUser);

		Utility.addBackFunction(this);

		Button btnApply = (Button) findViewById(R.id.btnApply);
		btnApply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProcessDlg.showProgressDialog(v.getContext(),
						getString(R.string.Init));
				Intent intent = new Intent(v.getContext(), QAHelpLineApply.class);
				startActivity(intent);

			}

		});

		// 获取任务数
		btnmyTask = (Button) findViewById(R.id.btnMyTask);
		btnTaskCount = (Button) findViewById(R.id.btnTaskCount);

		Button btnMyApply = (Button) findViewById(R.id.btnMyApplied);
		btnMyApply.setOnClickListener(Utility.startActivityListener(
				btnMyApply.getContext(), QAHelplineMyAppliedActivity.class));

		btnMyReleated = (Button) findViewById(R.id.btnMyReleated);
		btnMyReleated.setOnClickListener(Utility.startActivityListener(
				btnMyReleated.getContext(), QAHelplineMyReleatedActivity.class));

		btnmyTask.setOnClickListener(Utility.startActivityListener(this,
				QAHelplineMyTasksActivity.class));

		LinearLayout linAction = (LinearLayout) findViewById(R.id.lineAction);

		// The cast applies to getDimension before the division, so a 97.5 px size becomes 97 and
		// then 48 px of top padding.
		int imgHeight = (int) getResources().getDimension(
				R.dimen.user_info_image_size) / 2;

		linAction.setPadding(linAction.getPaddingLeft(), imgHeight,
				linAction.getPaddingRight(), linAction.getPaddingBottom());

		InitTaskCount();

	}

	private void InitTaskCount() {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		RichUser curUser = Utility.GetUser(this);

		params.put("strUserAccount", curUser.GetAccountNo());
		params.put("strUserName", curUser.GetUserName());

		InvokeService.InvokeHttpsSrv(
				"https://mobile.helpline.example/HelpLineService.asmx?WSDL",
				"http://Rich/", "GetQAHelpLineTasksCount", params, RunMyTask,
				this, myTaskResult);
	}

	@Override
	protected void onDestroy() {
		// The cast requires the background set in onCreate to be a BitmapDrawable. Clearing the
		// background and the drawable's callback drops the links between the view and the bitmap.
		BitmapDrawable bd = (BitmapDrawable) layMain.getBackground();
		layMain.setBackgroundResource(0);
		bd.setCallback(null);
		unregisterReceiver(mRefreshBroadcastReceiver);
		super.onDestroy();
	}

	// 接收刷新任务数的消息
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action.qahelpline.initTasks")) {
				InitTaskCount();
			}
		}
	};

	private Runnable RunMyTask = new Runnable() {

		@Override
		public void run() {
			// Reads the reply under the same key that InvokeHttpsSrv was given.
			String result = Utility.GetThreadValue(myTaskResult);

			// Error text is shown as returned, and the count button is not updated.
			if (Utility.IsException(result)) {
				// 关闭进度条
				ProcessDlg.closeProgressDialog();

				// 显示错误信息
				MyMessage.AlertMsg(getApplicationContext(), result);
				return;
			} else if (Utility.IsServiceMsgEmpty(result)) {// 状态判断
				Utility.RemoveThreadValue(myTaskResult);
				ProcessDlg.closeProgressDialog();
				return;
			}

			try {
				JSONObject json = new JSONObject(result);
				// getString throws JSONException when "Count" is missing; the catch then leaves
				// the count button as it was.
				String count = json.getString("Count");

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// A negative top margin moves the count button up by half of each button's height:
				// heights of 120 and 40 give -80.
				params.topMargin = 0 - (btnmyTask.getHeight() / 2)
						- (btnTaskCount.getHeight() / 2);

				int start = (int) btnmyTask.getPaint().measureText(
						btnmyTask.getText().toString());
				// The left margin is half the task label's drawn width plus the count button's own
				// width: a 200 px label and a 50 px button give 150.
				params.leftMargin = (start / 2) + (btnTaskCount.getWidth());

				btnTaskCount.setLayoutParams(params);
				btnTaskCount.setText(count);

				// Sizes are read when the reply arrives; before layout they are 0, which would
				// give zero margins above.
				btnTaskCount.setVisibility(View.VISIBLE);
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// Runs after a successful parse and after a JSON failure alike, so the stored
				// reply never lingers past this point.
				Utility.RemoveThreadValue(myTaskResult);
				ProcessDlg.closeProgressDialog();
			}
		}
	};
}
