/*
 * Lets the signed-in user change their password. The button handler checks the three fields, asks
 * for confirmation, then sends the account and new password to a remote service with RunSubmit as
 * the callback. RunSubmit reads the reply stored under the key "RestPassword". On a reply
 * containing "successful" it saves the new password to the local database, clears the ApiManager
 * and UploadFileApiManager instances and closes the screen. The progress dialog opened before the
 * call is closed in RunSubmit's finally block.
 */
package com.galdefen.home;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.Utils.remote.ApiManager;
import com.Utils.remote.UploadFileApiManager;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.DBHelper.DBHelper;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.suzhou.R;

import java.util.Hashtable;

public class ResetPwdActivity extends BaseActivity{

    EditText txtOldPwd, txtNewPwd, txtConfirmPwd;
    Button btnOK;
    private RelativeLayout mRlTitleBar;
    private ImageView mIvBack;
    private TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_reset_pwd);

        // From API 21 the content is laid out behind a transparent status bar, so the title bar
        // gets a top margin equal to the status bar height to keep it below the bar. The cast
        // assumes rl_title_bar sits in a LinearLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            mRlTitleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRlTitleBar.getLayoutParams();
            layoutParams.setMargins(0, ViewUtils.getStatusBarHeight(this), 0, 0);
            mRlTitleBar.setLayoutParams(layoutParams);
        }

        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText(getString(R.string.ResetPassword));

        txtOldPwd = (EditText)findViewById(R.id.txtOldPwd);
        txtNewPwd = (EditText)findViewById(R.id.txtNewPwd);
        txtConfirmPwd = (EditText)findViewById(R.id.txtConfirmPwd);
        btnOK = (Button)findViewById(R.id.btnOK);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three fields must be non-empty before any other check runs; otherwise only
                // the PleaseInputAllPassword alert is shown.
                if(txtOldPwd.getText().length() > 0 && txtNewPwd.getText().length() > 0 && txtConfirmPwd.getText().length() > 0 )
                {
                    // The checks run in order and each returns on failure, so the old password is
                    // compared with the current user's stored password before the two new entries
                    // are compared. For example, new "abc" with confirmation "abd" shows
                    // TwoPasswordNotSame and no dialog opens.
                    if(!GetCurrentUser().GetPassword().equals(txtOldPwd.getText().toString()))
                    {
                        MyMessage.AlertMsg(getInstance(), getString(R.string.OldPasswordNotCorrect));
                        return;
                    }
                    if(!txtConfirmPwd.getText().toString().equals(txtNewPwd.getText().toString()))
                    {
                        MyMessage.AlertMsg(getInstance(), getString(R.string.TwoPasswordNotSame));
                        return;
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(getInstance(), R.style.BDAlertDialog);
                    builder.setTitle(getString(R.string.ConfirmSubmit));
                    builder.setPositiveButton(getString(R.string.Confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The progress dialog shown here is closed only in RunSubmit's finally
                            // block.
                            ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));

                            Hashtable<String, Object> request = new Hashtable<String, Object>();
                            // The request carries only the account and the new password; the old
                            // password was checked locally above.
                            request.put("strAccount", GetCurrentUser().GetAccountNo());
                            request.put("strPassword", txtNewPwd.getText().toString());

                            // The key "RestPassword" must stay identical to the key RunSubmit
                            // reads and removes.
                            InvokeService.InvokeHttpsSrv("https://mobile.example/commonservice.asmx?WSDL", "http://Rich/", "ResetPassword",request, RunSubmit, getInstance(), "RestPassword",1000*60);
                        }
                    });
                    builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling sends nothing and only makes btnOK visible.
                            btnOK.setVisibility(View.VISIBLE);
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
                else
                {
                    MyMessage.AlertMsg(getInstance(), getString(R.string.PleaseInputAllPassword));
                }
            }
        });
    }



    /**
     * Passed to InvokeHttpsSrv as the callback for the reset request; it decides from the reply
     * text whether the reset succeeded.
     */
    private Runnable RunSubmit = new Runnable() {
        public void run() {
            try {
                String ServiceMsg = Utility.GetThreadValue("RestPassword");
                // An exception or an empty reply is shown as it is and ends the run early, and the
                // finally block still cleans up.
                if(Utility.IsException(ServiceMsg) || Utility.IsServiceMsgEmpty(ServiceMsg))
                {
                    MyMessage.AlertDialogMsg(getInstance(), ServiceMsg);
                    return;
                }
                // Success is a substring test, so any reply containing "successful" counts; any
                // other reply is shown to the user.
                if(ServiceMsg.contains("successful")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getInstance(), R.style.BDAlertDialog);
                    builder.setTitle(getString(R.string.PasswordReseted));
                    builder.setPositiveButton(getString(R.string.Confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DBHelper db = new DBHelper(getInstance());
                            // The local copy is updated only after the user confirms this dialog,
                            // using the new-password field as it reads at that moment. The two API
                            // manager instances are then cleared before the screen finishes.
                            db.UpdatePassword(GetCurrentUser().GetAccountNo(), txtNewPwd.getText().toString());
                            ApiManager.getInstance().clear();
                            UploadFileApiManager.getInstance().clear();
                            finish();
                        }
                    });
                    builder.show();
                } else {
                    MyMessage.AlertDialogMsg(getInstance(), ServiceMsg);
                }
            } catch (Exception e1) {
            } finally {
                // This runs on every path, including the early return and any exception. The
                // progress dialog closes, the button shows again, and the reply stored under
                // "RestPassword" is removed before another submit.
                ProcessDlg.closeProgressDialog();
                btnOK.setVisibility(View.VISIBLE);
                Utility.RemoveThreadValue("RestPassword");
            }
        }
    };
}
