/*
 * Fragment that shows the signed-in user's exchange history page in a WebView and hides the
 * layout's title frame. onCreateView shows a progress dialog and builds the page address from the
 * stored user's name. It enables JavaScript plus the settings from AppSystem and loads the page;
 * with no stored user, no page is loaded.
 */
package com.galdefen.HR;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.galdefen.Common.AppSystem;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.entity.RichUser;
import com.galdefen.suzhou.R;

public class HRRecruitMyGiftList extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Each call creates a new instance. strDepartment is not kept.
     */
    public static HRRecruitMyGiftList newInstance(String strDepartment) {
        HRRecruitMyGiftList fragment = new HRRecruitMyGiftList();
        Bundle args = new Bundle();
        args.putString("", strDepartment);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_hr_recruit_my_recruit_his, container, false);
        ProcessDlg.showProgressDialog(view.getContext(),view.getContext().getString(R.string.Init));
        FrameLayout frmTitle = (FrameLayout) view.findViewById(R.id.frmTitle);
        // Hides the layout's title frame when the layout is shown in this fragment.
        frmTitle.setVisibility(View.GONE);

        RichUser richUser = Utility.GetUser(view.getContext());
        // The user name is appended to the query string as it is; a null user leaves strURL null,
        // which the check below uses to skip loading.
        String strURL = richUser == null ? null : "https://www.company.example/sites/cn/_layouts/km/mobileapp/hr/HRRecruitExchangeHistory.aspx?username="+richUser.GetUserName();

        WebView myWebView = (WebView) view.findViewById(R.id.webView1);
        myWebView.getSettings().setJavaScriptEnabled(true);
        AppSystem.SetWebViewSetting(myWebView);
        if(strURL != null)
            myWebView.loadUrl(strURL);

        return view;
    }
}
